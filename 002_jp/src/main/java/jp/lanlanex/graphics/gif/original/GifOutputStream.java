/*
 * Adds nothing to BitWriter; gives the GIF block writers their own stream type.
 */
package jp.lanlanex.graphics.gif.original;

import jp.lanlanex.io.BitWriter;

public class GifOutputStream extends BitWriter {
}
