/*
 * Plays a JavaSoundFile through a javax.sound Clip and follows an outside clock. updateTime
 * records a target position; setRate then stops the clip, pulls a running clip back when it
 * drifts, or rebuilds it through startPlayback. Speed comes from opening the clip at the sample
 * rate times the rate, so the pitch changes with the speed. The file's volume becomes the clip's
 * master gain in decibels.
 */
package jp.lanlanex.movie.base.javasound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;

import jp.lanlanex.framework.property.FloatSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.movie.base.FrameTiming;
import jp.lanlanex.movie.base.PlaybackTimer;
import a.MovieStrings;

//--------------------------------------------------------------------------------
/**
 * <p><b><i> [ PlaybackTimer 再生タイマー - Clip版 ] </i></b>
 * 
 */
//--------------------------------------------------------------------------------
public class JavaSoundPlayer
    extends PlaybackTimer
{
	static float defaultVolume = 1.0f;
	static float defaultPan = 0.0f;
	static {
		
		PropertyEditor p = PropertyEditor.getInstance();

		// Registers sliders for volume (0 to 10) and pan (-50 to 50) whose listeners store into
		// defaultVolume and defaultPan.
		p.addProperty(new FloatSliderEditor(
				MovieStrings.lookup("MOVI-0030"),
				defaultVolume, 0.0f, 10.0f,
				new VolumeListener()));
		FloatSliderEditor pan = new FloatSliderEditor(
				MovieStrings.lookup("MOVI-0031"),
				defaultPan, -50.0f, 50.0f,
				new PanListener());
		pan.adjustSlider(0.001f);
		p.addProperty(pan);
	}
	
       JavaSoundFile source = null;
       int positionMillis = 0;
       long startTime = 0;
       double rate = 1.0;
       Clip clip = null;
       AudioFormat format = null;
       /**
        * Master gain of the current clip, or null when the line has none; minGain and maxGain hold
        * its range, read in startPlayback.
        */
       FloatControl gainControl;
       float minGain;
       float maxGain;
       
    public JavaSoundPlayer(JavaSoundFile source)
    {
        this.source = source;
    }
    //  ----------------------------------------------------------------------<
    // PlaybackTimer インターフェース実装
    //  ----------------------------------------------------------------------<
	@Override
	public int getTime()
    {
        return positionMillis;
    }
    
    @Override
    public void updateTime(FrameTiming timing)
    {
        // startTime lets startPlayback add the time that has passed since this call.
        this.positionMillis = (int)(1000.0 * timing.getFrame() * timing.getFrameTime());
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void setRate(double rate)
    {
    	double oldRate = this.rate;
    	this.rate = rate;
    	
        // Rate 0 stops the clip. Any other rate starts playback, or, if the clip is running at
        // the same rate, reseeks it when it drifts more than 150 ms from positionMillis.
        if (rate == 0.0d)
        {
        	if (this.clip != null)
        	{
        		clip.stop();        		
        	}
        }
        else
        {
            if (clip != null && clip.isRunning() && rate == oldRate)
            {
            	long current = (long)(clip.getMicrosecondPosition() * this.rate);
            	// Example: positionMillis 5000 gives next = 5,000,000 µs; at rate 1, a clip at
            	// 4,800,000 µs is 200,000 behind, past the 150,000 limit, so it moves to
            	// 5,000,000.
            	long next = positionMillis * 1000L;
            	long maxDiff = 150000;
            	if (current < next - maxDiff)
            	{
            		clip.setMicrosecondPosition((long)(next / this.rate));
            	}
            	else if (current > next + maxDiff)
            	{
            		clip.setMicrosecondPosition((long)(next / this.rate));
            	}
            }
            else
            {
            	// Not running (new, stopped or finished) or rate changed: reopen at the current
            	// position with the new rate.
            	startPlayback();
            }

            // Gain is refreshed on every non-zero rate call, so a volume change takes effect on
            // the next setRate.
            updateGain();
        }
    }
    
    protected void updateGain()
    {
    	if (gainControl != null)
    	{
    		// Gain in dB is 20·log10(volume) − 4: volume 1 gives −4 dB and 0.5 gives about −10.0
    		// dB; volume 0 gives negative infinity, which is clamped to minGain.
    		float gain = (float)((20 * Math.log10(this.source.getVolume()) - 4));
        	if(gain < minGain)
        	{
        		gain = minGain;
        	}
        	else if (gain > maxGain)
        	{
        		gain = maxGain;
        	}
        	gainControl.setValue(gain);
    	}
    }
    
    @Override
    public double getRate()
    {
        return this.rate;
    }
    


   //--------------------------------------------------------------------------
   // utility
   //--------------------------------------------------------------------------        
    private void startPlayback()
    {
        try
        {
            if (source == null)
            {
                return;
            }

            source.prepare(false);

            // Returns while a decode is running; if prepare only queued the load, format is still
            // null below and the call stops there instead.
            if (source.isLoading())
            {
                return;
            }
            
        	if (clip != null)
        	{
                // The old clip is stopped and closed before the checks below, so a call that
                // returns early leaves nothing playing.
                clip.stop();
                clip.close();
        	}

            if (rate == 0.0d)
            {
                System.err.printf("play rate == 0"
                	+ "\t\t\t\t\t@@JavaSoundController\n");
                return;
            }
            AudioFormat srcFormat = source.getFormat();
                
            if (srcFormat == null)
            {
                System.err.printf("srcFormat is null"
                		+ "\t\t\t\t\t@@JavaSoundController\n");
                return;
            }

            byte[] pcmData = source.getPcmData();

            DataLine.Info lineInfo = new DataLine.Info(Clip.class, source.getFormat());

            if (srcFormat == null)
            {
                return;
            }
            
            // Same channels and sample size as the data, but the sample and frame rates are
            // multiplied by rate: at rate 2, 44100 Hz data plays at 88200 Hz, twice as fast.
            format = new AudioFormat(
            	AudioFormat.Encoding.PCM_SIGNED,
                (float)(srcFormat.getSampleRate() * rate),
                srcFormat.getSampleSizeInBits(),
                srcFormat.getChannels(),
                srcFormat.getChannels()
                    * (srcFormat.getSampleSizeInBits() / 8),
                (float)(srcFormat.getSampleRate() * rate),
                false);
            clip = (Clip)AudioSystem.getLine(lineInfo);

            clip.open(format,
                pcmData,
                0,
                pcmData.length);
            
            // The start point is the target position plus the ms elapsed since updateTime plus 20
            // ms, divided by rate for the clip's own timeline; 3000 ms, 100 ms elapsed and rate 2
            // give (3000 + 120) × 1000 / 2 = 1,560,000 µs.
            long advanceMsec = 20;
            advanceMsec = System.currentTimeMillis() - this.startTime + advanceMsec;
            long pos = (long)((this.positionMillis + advanceMsec) * 1000L / this.rate);
            clip.setMicrosecondPosition(pos);


            this.gainControl = findGainControl(clip);
            if (gainControl != null)
            {
            	minGain = gainControl.getMinimum();
            	maxGain = gainControl.getMaximum();
            }

            updateGain();
            clip.start();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    protected FloatControl findGainControl(Clip clip)
    {
    	try
    	{
            // Clip.getControl throws IllegalArgumentException when the line has no master gain;
            // that is printed and null is returned, which switches gain updates off.
            return (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
    	} 
    	catch (Exception e) 
    	{
            e.printStackTrace();
    	}
    	return null;
    }
}
