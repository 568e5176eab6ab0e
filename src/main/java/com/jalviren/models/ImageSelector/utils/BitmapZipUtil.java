/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalviren.models.ImageSelector.utils;

public class BitmapZipUtil {
}
