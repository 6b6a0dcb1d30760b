/*
 * Holds the row index of the last song tapped, shared statically.
 */
package app.zaltatix;

public class Util {
	public static int CURRENT_p = 0;
}
