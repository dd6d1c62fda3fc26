package com.evdelix.fastpass.base;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.PropertyReference0Impl;

/**
 * Property reference to the Kotlin class of the given Java class.
 */
final class KotlinClassLookup extends PropertyReference0Impl {
    /**
     * The class is the bound receiver, so get() can read it back from the inherited receiver
     * field.
     */
    KotlinClassLookup(Class clazz) {
        super(clazz, JvmClassMappingKt.class, "kotlin", "getKotlinClass(Ljava/lang/Class;)Lkotlin/reflect/KClass;", 1);
    }


    @Override
    public Object get() {
        // Returns the KClass for the Java class passed to the constructor.
        return JvmClassMappingKt.getKotlinClass((Class) receiver);
    }
}
