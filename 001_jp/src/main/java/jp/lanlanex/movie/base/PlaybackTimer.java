/*
 * Base for playback clocks; each instance takes its id from a static counter, so the first timer
 * gets 0 and the next gets 1.
 */
package jp.lanlanex.movie.base;

public abstract class PlaybackTimer
{
    static int instanceCount = 0;
    int id;
    
    protected PlaybackTimer(){
        this.id = instanceCount++;
    }
    public int getId()
    {
        return id;
    }

    public abstract int getTime();
    public abstract void updateTime(FrameTiming timing);
    public abstract void setRate(double rate);
    public abstract double getRate();
}
