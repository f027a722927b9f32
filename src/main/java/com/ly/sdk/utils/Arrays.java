/*
 * Linear search for a string in an array, where a null array holds nothing.
 */
package com.ly.sdk.utils;

public class Arrays {

    public static boolean contain(String[] arr, String value) {
        if (arr == null) {
            return false;
        }
        for (String s : arr) {
            // The element's equals is called with value, so a null value matches no non-null
            // element.
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
