package jp.lanlanex.movie.base.javasound;

/**
 * Receives the samples that JavaSoundFile.computeLoudness has read, before it averages them; it may
 * change them in place.
 */
public interface SampleSink {

	void accept(double[] buff);
}
