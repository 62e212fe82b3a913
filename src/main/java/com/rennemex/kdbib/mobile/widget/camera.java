/*
 * Declares an empty public class with no fields or methods.
 */
package com.rennemex.kdbib.mobile.widget;

public class camera {
}
