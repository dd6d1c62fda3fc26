/*
 * Key-value preference contract with boolean, string and long writers, plus readers that take a
 * default for missing keys.
 */
package com.evdelix.fastpass.util;

public interface PreferenceStore
{
    void putBoolean2(String key, boolean value);
    void putString2(String key, String value);
    void putLong2(String key, long value);

    boolean contains(String key);
    boolean getBoolean(String key, boolean defaultValue);
    long getLong(String key, long defaultValue);
    String getString(String key, String defaultValue);
}
