/*
 * Static entry point that sends Kotlin reflection requests to one shared factory, chosen once when
 * the class initializes. Each static method passes its argument straight to that factory and
 * returns the factory's result. What callers get therefore depends only on which factory was
 * picked, and no setup call is needed before use.
 */
package O0000Oo.O000O0o0.O00000o;

import kotlin.SinceKotlin;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.KProperty1;

public class Reflection {
    public static final O000O00o factory;

    static {
        // Use the full reflection implementation when it is on the classpath, otherwise the basic one
        O000O00o reflectionFactory = null;
        try {
            Object newInstance = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
            // The loaded object is kept only if it is an O000O00o, so a class with that name but a
            // different type is ignored instead of causing a cast failure.
            if (newInstance instanceof O000O00o) {
                reflectionFactory = (O000O00o) newInstance;
            }
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        // A null here means the lookup, construction or type check failed, so a plain O000O00o is
        // built instead; factory is never left null.
        factory = reflectionFactory != null ? reflectionFactory : new O000O00o();
    }

    @SinceKotlin(version = "1.1")
    public static String renderLambdaToString(O0000Ooo_2 lambda) {
        return factory.renderLambdaToString(lambda);
    }

    public static KClass getOrCreateKotlinClass(Class javaClass) {
        return factory.getOrCreateKotlinClass(javaClass);
    }

    public static KDeclarationContainer getOrCreateKotlinPackage(Class javaClass, String moduleName) {
        return factory.getOrCreateKotlinPackage(javaClass, moduleName);
    }

    public static KFunction function(O0000Oo0_2 functionReference) {
        return factory.function(functionReference);
    }

    public static KProperty1 property1(O0000oOO propertyReference) {
        return factory.property1(propertyReference);
    }

    public static KMutableProperty1 mutableProperty1(O0000o0_2 mutablePropertyReference) {
        return factory.mutableProperty1(mutablePropertyReference);
    }
}
