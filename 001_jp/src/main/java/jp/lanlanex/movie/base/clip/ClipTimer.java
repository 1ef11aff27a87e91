/*
 * PlaybackTimer that only records state: updateTime stores a position and the wall-clock moment of
 * the update, and setRate and getRate keep a rate that drives no audio.
 */
package jp.lanlanex.movie.base.clip;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;

import jp.lanlanex.movie.base.FrameTiming;
import jp.lanlanex.movie.base.PlaybackTimer;

//--------------------------------------------------------------------------------
/**
 * <p><b><i> [ PlaybackTimer 再生タイマー - Clip版 ] </i></b>
 * 
 */
//--------------------------------------------------------------------------------
public class ClipTimer
    extends PlaybackTimer
{
	static float maxVolume = 1.0f;
	static float minVolume = 0.0f;
	
       int timeMillis = 0;
       long startTime = 0;
       double rate = 1.0;
       Clip clip = null;
       AudioFormat format = null;

   //  ----------------------------------------------------------------------<
   // PlaybackTimer インターフェース実装
   //  ----------------------------------------------------------------------<
   @Override
   public int getTime()
   {
       // Returns the last value set by updateTime; it does not advance with real time.
       return timeMillis;
   }
   
   @Override
   public void updateTime(FrameTiming timing)
   {
       // Position in ms is the frame index times the frame duration; frame 30 with a frame time of
       // 0.05 gives 1500.
       this.timeMillis = (int)(1000.0 * timing.getFrame() * timing.getFrameTime());
       this.startTime = System.currentTimeMillis();
   }

   @Override
   public void setRate(double rate)
   {
       this.rate = rate;
       
   }
   
   @Override
   public double getRate()
   {
       return this.rate;
   }
}
