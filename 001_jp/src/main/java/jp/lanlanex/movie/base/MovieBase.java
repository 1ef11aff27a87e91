/*
 * Abstract media source: subclasses open and close the media, report duration, length, rate,
 * volume and bounds, return frames by time and their segments, and create a PlaybackTimer that
 * tracks the playback position. The JavaSoundFile field is only stored and returned through
 * setSource and getSource; nothing in this class reads it.
 */
package jp.lanlanex.movie.base;

import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.movie.base.javasound.JavaSoundFile;

public abstract class MovieBase
{
    JavaSoundFile source;
    
    public abstract void open() throws MovieException;
    public abstract void close();
    public abstract double getRate() throws MovieException;
    public abstract void setVolume(float volume) throws MovieException;
    public abstract float getVolume() throws MovieException;
    public abstract Bounds getBounds();
    public abstract double getDuration() throws MovieException;
    public abstract boolean isLooping();
    public abstract boolean isReady();
    public abstract MovieSegment[] getChildren();
    public abstract MovieSegment[] getSegments();
    public abstract double getLength() throws MovieException;
    public abstract BufferedImage getFrame(double time) throws MovieException;
    public abstract PlaybackTimer createTimer();
    public abstract void reset() throws MovieException;
    
    public void setSource(JavaSoundFile source)
    {
        this.source = source;
    }
    public JavaSoundFile getSource()
    {
        return source;
    }
}
