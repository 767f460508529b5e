// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Transient {
}
