/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.MediaHandler, the component that
 * handles one kind of media; callers tell the kinds apart by AudioMediaHandler/VisualMediaHandler.
 */
package quicktime.std.movies.media;

import quicktime.QTObject;

public abstract class MediaHandler extends QTObject {
}
