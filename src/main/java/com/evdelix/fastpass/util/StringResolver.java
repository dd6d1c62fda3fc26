package com.evdelix.fastpass.util;

public interface StringResolver
{
    /**
     * Returns the string for id with args filled into its format.
     */
    String getFormattedString(int id, Object... args);
}
