/*
 * Runnable that calls decode() on the given JavaSoundFile when it runs.
 */
package jp.lanlanex.movie.base.javasound;

class DecodeTask implements Runnable
{
	final JavaSoundFile source;
	DecodeTask(JavaSoundFile source)
	{
		this.source = source;
	}
	
	@Override
	public void run()
	{
		source.decode();
	}
}
