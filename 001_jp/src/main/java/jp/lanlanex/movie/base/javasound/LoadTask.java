/*
 * Decodes a JavaSoundFile's URL into memory as signed 16-bit little-endian PCM, keeping the
 * source's sample rate and channel count. It fills in the file's format, bytesPerSecond and
 * pcmData. Any failure, including data made only of zero bytes, shows a message dialog and sets
 * loadFailed. The finally block always clears pendingLoad and loading, which lets the waits in
 * JavaSoundFile.load end.
 */
package jp.lanlanex.movie.base.javasound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.swing.JOptionPane;

import a.MovieStrings;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.util.GuiUtils;

class LoadTask
	extends AsyncTask
{
	final JavaSoundFile source;
	LoadTask(JavaSoundFile source)
	{
		this.source = source;
	}

	@Override
	public void execute(ProgressHandler progress)
	{
		AudioInputStream ain = null;
		try
		{	
		    progress.setStep(1, MovieStrings.lookup("MOVI-0161"), false);
		    progress.setIndeterminate(true);
		    
		    System.out.printf("load :: %s\t\t\t\t\t@@JavaSound\n", source.url.getFile());
	
		    // まずデコードを試す
			ain = javax.sound.sampled.AudioSystem.getAudioInputStream(source.url);
		    AudioFormat baseFormat = ain.getFormat();
		    source.format = new AudioFormat(
		    	AudioFormat.Encoding.PCM_SIGNED,
		        baseFormat.getSampleRate(),
		        16,
		        baseFormat.getChannels(),
		        baseFormat.getChannels()
		            * 2,
		        baseFormat.getSampleRate(),
		        false);
		    // The frame size is channels × 2, so stereo at 48000 Hz gives 192000 bytes per second.
		    source.bytesPerSecond = (int)(source.format.getFrameRate() * source.format.getFrameSize());
		    
		    // AudioSystem converts the stream to the target format and throws when no conversion
		    // exists; that exception lands in the catch below.
		    AudioInputStream din = javax.sound.sampled.AudioSystem.getAudioInputStream(source.format, ain);
		    source.pcmData = AudioStreamReader.readAll(din);

		    // バイトデータの内容が全て0の場合は失敗とする
		    boolean hasData = false;
	    	for (int i = 0; i < source.pcmData.length; i++)
	    	{
	    		if (source.pcmData[i] != 0)
	    		{
	    			hasData = true;
	    			break;
	    		}
	    	}
		    // A stream that decodes only to silence, or to no bytes at all, counts as a failed
		    // load.
		    if (!hasData)
		    {
		    	throw new Exception("zero data / " + baseFormat);
		    }
            
		} catch (Exception e2) {
		    e2.printStackTrace();

		    JOptionPane.showMessageDialog(
                GuiUtils.getDefaultFrame(),
	            MovieStrings.lookup("MOVI-0162")
	            	+ MovieStrings.lookup("MOVI-0163") + "\n"
	            	+ MovieStrings.lookup("MOVI-0164")
	            	+ e2.getLocalizedMessage());
		    
		    source.loadFailed = true;
		    
		} finally {
			
			source.pendingLoad = false;
			source.loading = false;
			try
			{
				if (ain != null)
				{
					ain.close();
				}
				
				progress.reset();
			}
			catch (Exception e)
			{ e.printStackTrace();
			}
		}
	}
}
