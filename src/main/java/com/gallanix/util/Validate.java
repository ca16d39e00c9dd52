/*
 * Treats null, blank text and the word null in any case as empty.
 */
package com.gallanix.util;

public class Validate {

    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null");
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }
}
