/*
 * Process-wide mutable town selection, read by the screens and defaulting to 4.
 */
package com.pelmetor.hb;

public class Conf {
	
	public static int townId = 4;

}
