/*
 * MovieBase with no media behind it: it opens at once, reports ready, gives zero duration, length,
 * volume and bounds, rate 1, never loops and returns no frames. Its single segment is a
 * ClipSegment and its timer is a ClipTimer, so callers can drive it like any other movie.
 */
package jp.lanlanex.movie.base.clip;

import a.MovieStrings;

import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.MovieSegment;
import jp.lanlanex.movie.base.PlaybackTimer;

public class EmptyMovie
    extends MovieBase
{
    /**
     * Built once per instance; getSegments returns this same array every time, so a change made to
     * it is seen by later callers.
     */
    ClipSegment[] sources = new ClipSegment[]{new ClipSegment()};

    // [constructor] --------------------------------------------------------
    public EmptyMovie(){
    }
    
    @Override
    public void open(){}
    @Override
    public BufferedImage getFrame(double time){
        return null;
    }
    
    @Override
    public PlaybackTimer createTimer()
    {
        return new ClipTimer();
    }

    @Override
    public double getDuration()
    {
        return 0;
    }

    @Override
    public Bounds getBounds()
    {
        return new Bounds(0.0,0.0,0.0,0.0);
    }

    @Override
    public double getLength()
    {
        return 0;
    }

    @Override
    public float getVolume()
    {
        return 0;
    }
    @Override
    public void setVolume(float volume){
    
    }
    @Override
    public double getRate(){
        return 1;
    }

    @Override
    public void close()
    {
    }

    @Override
    public boolean isLooping()
    {
        return false;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
    
    @Override
    public MovieSegment[] getChildren()
    {
        return null;
    }

    @Override
    public MovieSegment[] getSegments()
    {
        return sources;
    }
    
    @Override
    public void reset() throws MovieException
    {
        try{
            // Reset only prints a looked-up message to stderr; a failure in the lookup or in
            // printing is wrapped as MovieException.
            System.err.printf(MovieStrings.lookup("MOVI-0159"));
        }catch(Exception e){
            throw new MovieException(e);
        }
    }
}
