/*
 * Holds mutable static int offsets, a line top, and canvas and screen sizes, each starting at
 * zero.
 */
package com.selrivel.tvhunter_Enitiy;

public class StaticCount {

	public static int leftOffset = 0;
	public static int topOffset = 0;
	public static int canvasHeight = 0;
	public static int canvasWidth = 0;
	public static int line_top = 0;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
}
