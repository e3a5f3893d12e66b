/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.bu54;

public class BigPictureViewActivity {
}
