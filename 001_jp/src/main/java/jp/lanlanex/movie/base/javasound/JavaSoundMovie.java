/*
 * MovieBase for sound-only media: it forwards duration, rate, volume and tracks to a JavaSoundFile
 * and wraps any exception from it in MovieException. It has no images: getFrame returns null and
 * the bounds are all zero. Each createTimer call returns a new JavaSoundPlayer on the same file,
 * and that player does the audio output.
 */
package jp.lanlanex.movie.base.javasound;

import java.awt.image.BufferedImage;

import a.MovieStrings;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.MovieSegment;
import jp.lanlanex.movie.base.PlaybackTimer;

//--------------------------------------------------------------------------------
/**
 * <p><b><i> [ MovieBase - JavaSound実装 ] </i></b>
 * 
 */
//--------------------------------------------------------------------------------
public class JavaSoundMovie
    extends MovieBase
{
    /**
     * This field hides MovieBase.source, so setSource and getSource act on the other field; only
     * the one-argument constructor sets this one, and the no-argument constructor leaves it null.
     */
    JavaSoundFile source;
    
    // [constructor] --------------------------------------------------------
    public JavaSoundMovie()
    {
    }
    
    public JavaSoundMovie(JavaSoundFile source)
    {
        this.source = source;
    }
    
    @Override
    public void open()
    {
        if (source != null)
        {
            // open only calls tick and starts no load; loading begins lazily from the file's
            // getters.
            source.tick();
        }
    }
    
    @Override
    public BufferedImage getFrame(double time)
    {
        return null;
    }
    
    @Override
    public PlaybackTimer createTimer()
    {
        return new JavaSoundPlayer(source);
    }

    // インスタンスメソッド --------------------------------------------

    @Override
    public double getDuration()
            throws MovieException
    {
        try{
            return source.getDuration();
        }catch (Exception e)
        { throw new MovieException(e);
        }
    }

    @Override
    public Bounds getBounds()
    {
        return new Bounds(0.0,0.0,0.0,0.0);
    }

    @Override
    public double getLength()
            throws MovieException
    {
        try{
            // JavaSoundFile.getRate always returns 1.0, so the length equals the duration, for
            // example 10.0 s stays 10.0 s.
            return source.getDuration() / source.getRate();
        }catch (Exception e)
        { throw new MovieException(e);
        }
    }

    @Override
    public float getVolume()
            throws MovieException
    {
        try{
            return source.getVolume();
        }catch (Exception e)
        { throw new MovieException(e);
        }
    }
    @Override
    public void setVolume(float volume)
            throws MovieException
    {
        try{
            source.setVolume(volume);
        }catch (Exception e)
        { throw new MovieException(e);
        }
    }
        
    @Override
    public double getRate()
            throws MovieException
    {
        try{
            return source.getRate();
        }catch (Exception e)
        { throw new MovieException(e);
        }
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
        // The file's cached one-track array, shared by every caller.
        return source.getTracks();
    }
    
    @Override
    public void reset() throws MovieException
    {
        try{
            // Only prints a looked-up message; no state is reset.
            System.err.printf(MovieStrings.lookup("MOVI-0159"));
        }catch(Exception e){
            throw new MovieException(e);
        }
    }



}
