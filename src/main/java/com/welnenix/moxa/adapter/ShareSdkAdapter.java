/*
 * Declares an empty public class with no fields or methods.
 */
package com.welnenix.moxa.adapter;

public class ShareSdkAdapter {
}
