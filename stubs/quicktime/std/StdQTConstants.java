/*
 * Stand-in for QuickTime for Java: quicktime.std.StdQTConstants, the QuickTime constants the code
 * names (values as QuickTime defines them).
 */
package quicktime.std;

public interface StdQTConstants {
	/** 'PICT' */
	int kQTFileTypePicture = 0x50494354;
	/** 'TVOD', the QuickTime player as creator of a movie file */
	int kMoviePlayer = 0x54564F44;
	int codecMaxQuality = 1023;
}
