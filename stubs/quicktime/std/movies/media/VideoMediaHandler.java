/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.VideoMediaHandler, the handler of
 * video media.
 */
package quicktime.std.movies.media;

public class VideoMediaHandler extends MediaHandler implements VisualMediaHandler {
	VideoMediaHandler() {
	}
}
