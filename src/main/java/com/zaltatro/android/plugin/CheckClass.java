/*
 * Declares an empty class with no fields or methods.
 */
package com.zaltatro.android.plugin;

public class CheckClass {

}
