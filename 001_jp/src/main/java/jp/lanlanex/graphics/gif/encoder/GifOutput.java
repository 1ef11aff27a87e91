/*
 * Named byte and bit writer that the GIF block writers in this package write into.
 */
package jp.lanlanex.graphics.gif.encoder;

import jp.lanlanex.io.BitWriter;

public class GifOutput extends BitWriter {

}
