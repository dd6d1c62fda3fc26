package app.util;

import androidx.annotation.NonNull;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;

/**
 * Safe cast of a value to the type of the given class. Returns null if the
 * value is null, its type is unrelated to the class, or the cast fails;
 * a failed cast is logged.
 *
 * @param <T> the type to which the value should be cast
 *
 * @return either the value cast to type T, or null
 */
public final class SafeCast {

    public static <T> T castOrNull(final Object obj, @NonNull KClass<T> clazz) {
        Intrinsics.checkNotNullParameter(clazz,"clazz");

        if (obj == null) return null;

        // the types must be related in either direction
        if (!(kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz).isAssignableFrom(obj.getClass())
                || obj.getClass().isAssignableFrom(kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz)))) {
            return null;
        }

        try {
            // If obj's class is a strict supertype of the target, the relation check passes but
            // this cast throws, so the catch logs and returns null.
            return kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz).cast(obj);
        } catch (java.lang.Exception e) {
            Logger.INSTANCE.logError("Failed to cast " + obj + " to " + kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz).getSimpleName());
            return null;
        }
    }

}
