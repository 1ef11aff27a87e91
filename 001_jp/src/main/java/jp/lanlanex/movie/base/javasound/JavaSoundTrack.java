package jp.lanlanex.movie.base.javasound;

import jp.lanlanex.movie.base.MovieSegment;

/**
 * The single sound segment of a JavaSoundFile (JavaSoundFile.getTracks).
 */
public class JavaSoundTrack extends MovieSegment {

	JavaSoundFile file;

	public JavaSoundTrack(JavaSoundFile file) {
		this.file = file;
	}

	@Override
	public double getValue() {
		return file.getRate();
	}
}
