// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox.exception;

public class UniqueViolationException extends DbException {
    public UniqueViolationException(String message) {
        super(message);
    }
}
