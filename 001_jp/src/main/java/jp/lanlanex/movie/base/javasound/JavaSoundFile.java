/*
 * Holds one audio file decoded completely into 16-bit PCM bytes and supplies its format, data,
 * duration and loudness to the movie and player classes. Loading is lazy: pendingLoad stays true
 * until LoadTask finishes, and most getters call load first. That load either decodes on the
 * calling thread or queues a DecodeTask. The loading flag keeps a second decode from starting
 * while one is running.
 */
package jp.lanlanex.movie.base.javasound;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;

import a.MovieStrings;
import jp.lanlanex.framework.property.FloatSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.movie.base.MovieSegment;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PerfTimer;

public class JavaSoundFile
{
    // [property] -----------------------------------------------------------
    static float latencyOffset = 0.1f;
    /**
     * Multiplier for the averaged amplitude in computeLoudness; LoudnessListener overwrites it at
     * run time.
     */
    static float loudnessScale = 0.75f;
    
    static {
    	// パラメータ調整用プロパティ --------------------------------------

    	PropertyEditor p = PropertyEditor.getInstance();
    	// Slider ranges: latency from -1 to 1 second and loudness from 0.0001 to 2, each starting
    	// at its field's current value.
    	p.addProperty(new FloatSliderEditor(
    			MovieStrings.lookup("MOVI-0028"), latencyOffset, -1f, 1f,
    			new LatencyListener()));
    	p.addProperty(new FloatSliderEditor(
    			MovieStrings.lookup("MOVI-0029"), loudnessScale, 0.0001f, 2f,
    			new LoudnessListener()));
    }
    // [attr static] --------------------------------------------------------
    static String[] extensions = new String[]{
        ".wav"
    };
    
    // [attr] --------------------------------------------------------
    URL url = null;
    /**
     * pendingLoad turns false when LoadTask ends, even after a failure; loadFailed tells the two
     * outcomes apart.
     */
    boolean pendingLoad = true;
    boolean loading = false;
    AudioFormat format = null;
    byte[] pcmData = null;
    boolean loadFailed = false;
    int bytesPerSecond = -1;
    private float volume = 1;
    private MovieSegment[] trackCache = null;

    
    // [constructor] --------------------------------------------------------
    private JavaSoundFile(){}

    public void tick()
    {

    }

    // [static] -------------------------------------------------------------
    public static JavaSoundFile loadFromFile(File file)
        throws MalformedURLException
    {
    	// Cache key built from the path hash, the name and the modification time, so an edited
    	// file is tested again.
    	String uid = file.getAbsolutePath().hashCode()
    		+ "_" + file.getName() + "_" + file.lastModified();
        // Stored result: 1 means the file loaded before, 2 means it failed, and the default 0
        // means it was never tried.
        int r = ((Integer)ComponentSetup.getValueOrDefault("UtQuickTime2", "js_available" + uid, 0)).intValue();
        JavaSoundFile sound = null;
        if (r == 1)
        {
            sound = JavaSoundFile.loadFromUrl(file.toURI().toURL(), false);
            if (DebugUtil.isDeveloperMode())
            {
            	System.out.printf("load javasound available : %s\n", uid);
            }
        }
        else if (r == 2)
        {
        	sound = null;
            if (DebugUtil.isDeveloperMode())
            {
            	System.out.printf("load javasound not available : %s\n", uid);
            }
        }
        else
        {
            // On the first try the load blocks so its outcome is known, then 1 or 2 is recorded
            // for later calls.
            sound = JavaSoundFile.loadFromUrl(file.toURI().toURL(), true);
            if (DebugUtil.isDeveloperMode())
            {
                System.out.printf("save javasound available : %5s << %s \t\t\t\t\t\t@@JavaSound\n", 
                    (sound == null ? "false" : "true"), uid);
            }
            ComponentSetup.putValue("UtQuickTime2", "js_available" + uid, 
                sound == null ? 2 : 1);
        }
        
        return sound;
    }

    public static JavaSoundFile loadFromUrl(URL url, boolean blocking)
    {
    	JavaSoundFile sound = new JavaSoundFile();
    	sound.reloadFrom(url, blocking);
        // With blocking false, loadFailed is still false here, so a non-null result does not yet
        // prove that the file decodes.
        return (sound.loadFailed ? null : sound);
    }
    
    public static boolean isSupported(File file)
    {
        if (FileUtil.hasExtension(file, extensions))
        {
            return true;
        }else{
            return false;
        }
    }
    
  
    public double getDuration()
    {
        if (this.pendingLoad){
            this.load(true);
        }

        // Example: 16-bit stereo at 44100 Hz gives 176400 bytes per second, so 1764000 bytes last
        // 10.0 s.
        double duration = (double)this.pcmData.length / bytesPerSecond;
        
        System.out.printf(
            "------ get duration(=%f) is test impl -------"
                + "\t\t\t\t\t@@JavaSound#getDuration() \n", duration);
        return duration;
    }
    
    public double getRate()
    {
        return 1.0;
    }

    public MovieSegment[] getTracks()
    {
        if (trackCache == null)
        {
            trackCache = new MovieSegment[]{ new JavaSoundTrack(this) };        
        }
        
        return trackCache;
    }
    public void prepare(boolean blocking)
    {
        if (pendingLoad){
            load(blocking);
        }
    }
    public boolean isLoading()
    {
        return loading;
    }
    public AudioFormat getFormat()
    {
        if (pendingLoad){
            load(false);
        }

        return format;
    }
    public byte[] getPcmData()
    {
        if (pendingLoad){
            load(false);
        }

        return pcmData;
    }
    public void setVolume(float volume)
    {
        if (pendingLoad){
            load(false);
        }
        this.volume = volume;
    }
    public float getVolume()
    {
        if (pendingLoad){
            load(false);
        }
        return this.volume;
    }
    
    /**
     * Reads one window of samples starting at startSec + latencyOffset into buff, passes buff to
     * callback and returns a level built from buff's mean amplitude plus the mean absolute sample.
     * It returns 0 while no data is loaded, so calls made before a queued load finishes give 0.
     */
    public double computeLoudness(double startSec, SampleSink callback, double[] buff)
    {
    	// 読み込めていなければ読み込み
        if (pendingLoad){
            load(false);
        }
        if (format == null || pcmData == null){
            return 0.0;
        }

    	float rate = format.getFrameRate();
    	int bytesPerSample = (format.getChannels() * format.getSampleSizeInBits()) / 8;
    	// Byte offset of the first frame: at 44100 Hz with 4 bytes per frame, startSec 1.0 and an
    	// offset of 0.1 give frame 48510, byte 194040.
    	int index = (int)(rate * (startSec + latencyOffset)) * bytesPerSample;
    	int len = buff.length * 2 * 2;  // 0-1 16bit * 2 channels
    	int maxIndex = pcmData.length;
    	
    	int start = Math.max(index, 0);
    	int end = index + len;
    	
    	end = end >= maxIndex ? maxIndex : end;

    	double values = -1.0;
    	double amount = 0.0;
    	int count = 0;
    	
    	double tmp = 0d;
    	// Steps one 4-byte frame at a time and decodes its first 16-bit little-endian sample,
    	// scaled to about -1 to 1; tmp sums the absolute values.
    	for (int i = start; i < end; i+=4)
    	{
    		double val = 0;
    			val = (
                		(short)(
                    		(pcmData[i + 1] & 0xff) << 8  |
                    	  	(pcmData[i]     & 0xff)
                    	)
                	) / 32767.0;
    		buff[count++] = val;
    		
    		if (val <= 0)
    		{
    			tmp -= val;
    		}
    		else
    		{
    			tmp += val;
    		}
    	}
    	
    	callback.accept(buff);
    	
    	double result = 0;
    	
    	// The divisor is half of buff.length, using integer division, so this part is twice the
    	// mean absolute value before it is scaled and clamped to 0..1.
    	double mult = 1.0 / (buff.length / 2);
    	for (int i = 0; i < buff.length; i++)
    	{
    		double val = buff[i];
    		if (val < 0)
    		{
    			val = -val;
    		}
    		
    		result += val * mult;
    	}
    	
    	result *= loudnessScale;
    	
    	if (result < 0)
    	{
    		result = 0;
    	}else if (result > 1.0)
    	{
    		result = 1.0;
    	}
    	
    	
    	if (count > 0)
    	{
    		// Example: 512 slots all at 0.1 give 51.2 × 1/256 = 0.2, times 0.75 is 0.15, plus 5 ×
    		// 0.1 is 0.65, and halving gives 0.325.
    		result = result + (5.0 * (tmp / count));
    	}
    	else
    	{
    		result = 0.0;
    	}
    	result *= 0.5;
    	
    	return result;
    }    

    // [utility] ------------------------------------------------------------
    private void reloadFrom(URL url, boolean blocking)
    {
        // Only marks the data as stale; decoding starts now only when blocking is true, and
        // otherwise on first use.
        this.url = url;
        pendingLoad = true;

        if (blocking){
            load(true);
        }
    }
    
	/**
	 * When sync is true and a load is running, it waits up to 60 one-second sleeps and returns
	 * whether or not the load finished; otherwise it decodes on this thread. When sync is false,
	 * it queues a DecodeTask through UtThread.invokeLater.
	 */
	private void load(boolean sync)
	{
		if (sync)
		{
			if (loading)
			{
				for (int i = 0; i < 60 && loading; i++)
				{
					UtThread.sleep(1000);
				}
				return;
			}
			decode();
		}
		else
		{ UtThread.invokeLater(new DecodeTask(this));
		}
	}

    final void decode()
    {
		if (loading){
			return;
		}
        loading = true;
        
        PerfTimer.start("load file @JavaSound");
        // LoadTask fills format, pcmData, bytesPerSecond and the load flags of this object.
        Progress.run(GuiUtils.getActiveWindow(), new LoadTask(this));
        PerfTimer.printElapsed("load file @JavaSound");
    }
}
