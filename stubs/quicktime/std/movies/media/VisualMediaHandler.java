/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.VisualMediaHandler, the mark of a
 * handler of pictures (video media).
 */
package quicktime.std.movies.media;

public interface VisualMediaHandler {
}
