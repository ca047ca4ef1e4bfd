/*
 * Mutable pair of integer dimensions, with and height, held in public fields.
 */
package com.welnenix.moxa.model;

public class Size {

	public int with;
	public int height;
}
