/*
 * Stand-in for QuickTime for Java: quicktime.std.image.CodecComponent, the choice of compressor.
 * The stand-in has one: frames are kept as pixels and H.264-encoded when added to a movie.
 */
package quicktime.std.image;

public class CodecComponent {
	public static final CodecComponent bestFidelityCodec = new CodecComponent();

	private CodecComponent() {
	}
}
