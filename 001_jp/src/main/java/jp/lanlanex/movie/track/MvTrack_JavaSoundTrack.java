/*
 * Links a timeline track to a loaded movie resource, plays its sound in step with the scene and,
 * when a visual effect is present, draws its frames. The resource reference feeds reloadMovie,
 * which caches the movie content and the resource key. initSoundClip then opens a separate clip
 * and a JavaSoundPlayer for that movie. renderFrame maps each scene frame to movie time, keeps the
 * player within a drift threshold and paints the frame through the track transform. Most entry
 * points call refreshState first, so the cache follows resource changes before any cached movie,
 * size, image or player is used. XML read and write persist the reference, speed and computed
 * sound level.
 */
package jp.lanlanex.movie.track;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.Icon;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Size2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.movie.base.FrameTiming;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.PlaybackTimer;
import jp.lanlanex.movie.base.javasound.JavaSoundPlayer;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;
import jp.lanlanex.movie.quicktime.MovieFrameGrabber;
import jp.lanlanex.movie.quicktime.MovieSoundLevel;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.track.resource.ARes_File;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResOptionID;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.track.resource.ResourceVersion;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.controls.TrackPaintContext;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.Translator;
import resources.MovieLibRes;

/**
 * QuickTimeトラックメタ情報
 */

public class MvTrack_JavaSoundTrack extends IMvTrack_Linked implements FrameDrawable {

	/**
	 * Key under which a computed sound level is stored on the resource; loadSoundLevel reads it
	 * back before computing a new one.
	 */
	private static final ResOptionID soundLevelOption = new ResOptionID("MvTrack_QuickTime_MovieSoundLevel");
    /**
     * Offset, in milliseconds, subtracted from each sample time in paintTimelineRow; 250 makes
     * each bar show the level 0.25 s earlier.
     */
    public static int sampleWindowMs = 250;

    /**
     * Resource key captured when cachedMovie was taken; reloadMovie compares it through
     * differsFrom to detect a changed resource.
     */
    transient ResourceVersion resourceVersion;
    transient MovieBase cachedMovie;

    protected double speed = 100.0; // %指定
    protected MovieSoundLevel soundLevel;
    /**
     * Movie length taken in initSoundClip; loadMovie scales it by speed and fps to get the track
     * duration.
     */
    protected transient double movieDuration;
    protected transient Size2 size = new Size2();

    /**
     * Segment frame index of the image held in cachedImage; -1 means no frame has been fetched
     * yet.
     */
    transient int lastFrameIndex = -1;
    transient BufferedImage cachedImage;
    transient MovieFrameGrabber frameRenderer;

    /**
     * Own clip opened from a Res_Linked_QTClone resource; soundPlayer plays its source, and
     * defaultVolume is its volume when opened, later multiplied by the amplitude effect.
     */
    transient MovieBase soundClip;
    transient PlaybackTimer soundPlayer;
    transient float defaultVolume;

    @Override
    public void clearEffects(){
    	if( cachedImage != null ) cachedImage.flush();
    	if( frameRenderer != null ) frameRenderer.flush();
    }

    static Random random = new Random(1);static int counter = 0;
    @Override
    public Object duplicate() throws CloneException {
        // The copy is built empty and filled through copyFrom, so cloning and copyFrom share one
        // path.
        MvTrack_JavaSoundTrack track = new MvTrack_JavaSoundTrack();
        track.copyFrom(this);
        return track;
    }

    @Override
    public void copyFrom(Object objSrc) throws CloneException {
    	MvTrack_JavaSoundTrack srcTrack = (MvTrack_JavaSoundTrack)objSrc;
        // Shares the same resource reference, then caches the movie without sound setup, because
        // the sound clip is opened explicitly once the resource is loaded.
        super.copyFrom(srcTrack, false);

        setResourceRef(srcTrack.getResourceRef());

        this.speed = srcTrack.speed;

        reloadMovie(true);
        try {
        	getResourceRef().load(ResourceContext.create());
        	// A copy whose resource cannot be loaded is rejected; every failure in this block
        	// surfaces as a CloneException.
        	if (! getResourceRef().isMovieLoaded()) throw new CloneException("Failed to init ");
        	initSoundClip(getMovie());
        } catch (Exception e) {
        	e.printStackTrace();
        	throw new CloneException(e);
        }
    }

    @Override
    public Object copy() throws CloneException {
    	return this.duplicate();
    }

    public void loadMovie(IResourceRef movieRef, MvMovieInfo movieInfo, Point2 point) {
        try {
        	// The resource must load before it is attached; otherwise the exception reaches
        	// rethrow and is passed on unwrapped.
        	movieRef.load(ResourceContext.create());
        	if (! movieRef.isMovieLoaded()) throw new Exception("Invalid movie Resource ");
    		setResourceRef(movieRef);
            reloadMovie(false);

            MovieBase movieHandler = getMovie();
            initSoundClip(movieHandler);

            // Movies with children get a visual effect whose origin is the centre of the current
            // size; movies with segments get a sound effect.
            if( movieHandler.getChildren() != null){
                initVisualEffect( new Point2(0,0), new Point2(size.getWidth()/2.0, size.getHeight()/2.0),
                		point);
            }
            if( movieHandler.getSegments() != null){
                initSoundEffect();
            }

            // Track length in scene frames, truncated and at least 1; for example a length of 10,
            // speed 100 and 30 fps give 10 × 1.0 × 30 = 300.
            duration = (int)(this.movieDuration * speed * 0.01 * movieInfo.getFps());
            if (duration < 1) duration = 1;
        }catch(Throwable e){
            throw rethrow(e);
        }
    }

    private void initSoundClip(MovieBase movieHandler) throws MovieException {
    	try{
    		// Sound is set up only when the movie is ready and the resource is a
    		// Res_Linked_QTClone; other resource types throw in developer mode and otherwise get
    		// no clip.
    		movieDuration = movieHandler.getLength();
    		movieHandler.isLooping();
    		if (movieHandler.isReady()) {
    			if(getResourceRef() instanceof Res_Linked_QTClone){
    	    		// Halts the player about to be replaced before the new clip and player are
    	    		// created.
    	    		if (soundPlayer != null) soundPlayer.setRate(0.0);
    	    		soundClip = ((Res_Linked_QTClone)getResourceRef())
    	    						.openMovie();
    	    		soundPlayer = new JavaSoundPlayer(soundClip.getSource());
    				defaultVolume = soundClip.getVolume();
    		System.out.printf("soundDefaultVolume : %s\t\t\t\t\t@MvTrack_QuickTime\n",
    				defaultVolume);
    			} else {
    				if (DebugUtil.isDeveloperMode()) {
    					throw new RuntimeException("Not supported _" + getResourceRef());
    				}
    			}
    		}
    	}catch(Exception e){
    		// Any failure here is wrapped in MovieException; reloadMovie prints it, while copyFrom
    		// and read pass it on.
    		throw new MovieException(e);
    	}
    }

    @Override
    public void read(XsReader reader, Element tag) throws XmlSerializeException {
        // The base class reads its own child element first, and the version decides which fields
        // follow.
        super.read(reader, reader.getSuperElement(tag));
        int version = reader.readVersion(tag);

        this.setResourceRef((IResourceRef)reader.readObject(tag, "movieRef"));
        speed = reader.readDouble(tag, "speed");
        // The sound level is written only from version 1001 on, so older documents leave it null
        // and it is computed on demand.
        if( version >= 1001){
        	soundLevel = (MovieSoundLevel)reader.readObject(tag, "soundLevel");
        }
		try {
			if (readResource(reader, getResourceRef())) {
		        boolean isSlientMode = false;
		        if (getResourceRef() instanceof ARes_File) {
					isSlientMode = ((ARes_File)getResourceRef()).isOutOfDate();
		        }
		    	// Only an out-of-date file resource also runs sound setup inside reloadMovie; the
		    	// sound clip is set up on the next line either way.
		    	this.reloadMovie(! isSlientMode);
		    	initSoundClip(getMovie());
			}
		} catch (Exception e) {
			// With error ignoring on, a failed resource setup is only printed and reading goes on,
			// so updateRenamedFlag still runs.
			if (!reader.isIgnoreErrors()) {
        		throw new XmlSerializeException(e);
        	} else {
        		e.printStackTrace();
        	}
		}

		updateRenamedFlag();
    }

    @Override
    public void write(XsWriter writer, Element tag) {
    	// Brings the cached state up to date before the reference is written.
    	refreshState();
        super.write(writer, writer.addSuper(tag));

        // Must stay in step with the version 1001 check in read.
        writer.writeVersion(tag, 1001);
        writer.writeObject(tag, "movieRef", getResourceRef());
        writer.writeDouble(tag, "speed", speed);
        writer.writeObject(tag, "soundLevel", soundLevel);
    }

	/**
	 * Falls back to the default movie when nothing is cached or the refresh throws, so callers get
	 * that movie rather than an exception.
	 */
	private MovieBase getMovie() {
		try {
			refreshState();
			if (cachedMovie != null) {
				return cachedMovie;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return QuickTimeSupport.getDefaultMovie();
	}

	private void refreshState() {
		// Reloading calls onChanged, which sets the dirty flag, so the check after it sees every
		// reload and prepare clears the flag again.
		reloadMovie(false);
		if (isDirty()) this.prepare();
	}

	@Override
	public boolean isDirty() {
		return super.isDirty();
	}

	@Override
	protected void prepare() {
    	// Preparation consists only of clearing the dirty flag.
    	setDirty(false);
    }

    /**
     * リソースと連動している場合は必要に応じてムービーを再読み込み
     */
    private void reloadMovie(boolean supressSound) {
    	// Reloads only when nothing is cached or the resource key changed; an unloaded resource
    	// caches the default movie and leaves resourceVersion untouched.
    	if (cachedMovie == null || getResourceRef().differsFrom(resourceVersion)) {
	    	if (getResourceRef().isMovieLoaded()) {
	    		cachedMovie = (MovieBase)getResourceRef().getContent();
	    		resourceVersion = getResourceRef().getKey();

	            if (! supressSound) {
	            	try {
	                	// Sound setup errors are printed, not thrown, so a bad clip still leaves
	                	// the movie cached.
	                	initSoundClip(cachedMovie);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	            }
	    	} else {
	    		cachedMovie = QuickTimeSupport.getDefaultMovie();
	    	}
	    	// Every reload marks the track dirty, whichever branch ran.
	    	onChanged();
    	}
    }
    /**
     * 時間軸が変化されたときの処理
     */
    @Override
    public void render(SceneRenderer scene) {
    	// The resource may have changed since the last frame, so the cache is refreshed before the
    	// loaded check.
    	refreshState();
    	if (getResourceRef().isMovieLoaded()) {
    		renderFrame(scene);
    	}
    }

    public void renderFrame(SceneRenderer scene) {
    try{
	    MovieBase movieHandler = getMovie();
    	FrameTime time = scene.getFrameTime();
    	// frameIndex is in movie time units, while frameIndexSeg is the track frame; out of range
    	// means outside the track, out of stream means outside 0 to the movie duration.
    	int frameIndex = getMovieTime(time);
    	int frameIndexSeg = getFrameIndex(time);
    	boolean outOfRange = !containsFrame(frameIndexSeg);
    	boolean outOfStream = (frameIndex < 0 || frameIndex >= movieHandler.getDuration());

    	if( hasSoundEffect() && soundClip != null){
    	    // 400 ms of clip time, added as lead when the player is repositioned; for example a
    	    // rate of 600 gives 240.
    	    int sndBuffer = (int)(soundClip.getRate() * 400 / 1000);

    	    if (outOfRange || outOfStream) {
    	    	// Outside the track or the stream, the player is halted and the clip closed.
    	    	soundPlayer.setRate(0.0);
    	    	soundClip.close();
    	    }
    	    else {
    			try {
    				double volumeR = otherEffects.getAmplitude(time);
    				soundClip.setVolume((float)(defaultVolume * volumeR));

    	    		int pTime = soundPlayer.getTime();
        			int delay = 800;
	    			double rate = soundClip.getRate();
    	        	double diff = Math.abs(pTime - frameIndex);
    	        	// 差が0.8秒を越えたら同期
					int threshold = (int)(rate * delay / 1000 );
	    			// A halted player is always repositioned before its rate is set again.
	    			if ((float)soundPlayer.getRate() == 0) {
        				soundPlayer.updateTime(new FrameTiming(soundClip.getRate(), frameIndex + sndBuffer));

    				} else if(pTime - threshold > frameIndex || pTime + threshold < frameIndex) {
						soundPlayer.updateTime(new FrameTiming(soundClip.getRate(), frameIndex + sndBuffer));
    				}

					float rate2 = scene.getPlayRate();
					// A zero play rate while the scene reports playing is treated as normal speed.
					if (rate2 == 0 && scene.isPlaying()) rate2 = 1;
					soundPlayer.setRate(rate2);

    				if( scene.getOptions() != null){
    					try{
    			        	// Schedules a SoundPlayStopTask 500 ms later through invokeLaterOnce,
    			        	// keyed by the player id.
    			        	UtThread.invokeLaterOnce(500L,
    			        		"sound_play_stop_"+soundPlayer.getId(),
    			        		new SoundPlayStopTask(this));
    					}catch(Exception e){
    						e.printStackTrace();
    					}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}

    		}
    	}

    	if(hasVisualEffect() && !(outOfRange || outOfStream)){
            if( frameRenderer != null){
        		// The effect value is read as a percentage, so 50 gives alpha 0.5.
        		double alpha = (drawEffects.getScale(time)) * 0.01;
        		AffineMatrix trns = getTransform(time);
        		Graphics2D g = scene.getGraphics();
    	        AffineTransform preAt = g.getTransform();
                Composite beforeComp = GraphicsUtil.setAlpha(g, alpha);
                BufferedImage image;

                // A new frame is grabbed only when the segment frame changes; otherwise the image
                // in cachedImage is reused, which hitTest also reads.
                if (frameIndexSeg != lastFrameIndex) {
	                image = frameRenderer.getFrame(frameIndex);
	                cachedImage = image;
                } else {
                	image = cachedImage;
                }
                lastFrameIndex = frameIndexSeg;
		        g.transform(trns);
                // 絵の中心あわせ
		        g.translate(-originPoint.x, -originPoint.y);
                // Mode 3 and up uses bicubic, mode 2 bilinear, both drawn with a margin; mode 1
                // bilinear and mode 0 or below nearest neighbour, drawn plainly.
                if (scene.getMode() >= 3) {
                	g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                	UtImage.drawImageWithMargin(g, image, 0, 0);
                } else if (scene.getMode() >= 2) {
                	g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                			RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                	UtImage.drawImageWithMargin(g, image, 0, 0);
                } else {
    	        	if( scene.getMode() <= 0)
    	        		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
    	        			RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    	        	else
    	        		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
    	        			RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    g.drawImage(image, 0,0,null);
                }
		        g.setTransform(preAt);
        		if (beforeComp != null) g.setComposite(beforeComp);
		        g.setTransform(preAt);
            }
        }
    }catch(Exception e){
    	// Errors are printed so one failing track does not abort the scene render.
    	e.printStackTrace();
    }
	}

    public int getMovieTime(FrameTime time) throws MovieException {
    	MovieBase movieHandler = getMovie();
    	int frameIndex = super.getFrameIndex(time);
		// Converts a track frame to movie time by rate × frame ÷ fps, truncated; rate 600, frame
		// 45 and 30 fps give 900.
		return (int)(movieHandler.getRate() * frameIndex / getScene().getMovieInfo().getFps());
    }

    public double getSeconds(FrameTime time) {
    	MovieBase movieHandler = getMovie();
    	int frameIndex = super.getFrameIndex(time);
		// Track frame divided by the scene frame rate.
		return frameIndex / getScene().getMovieInfo().getFps();
    }

	@Override
	public boolean hitTest(FrameTime time, Point2 p) {
		refreshState();
		int frameIndex = getFrameIndex(time);
    	// ヒットテスト
		if (! isActiveAt(time)) return false;
    	if (createDrawable(time).contains(p)) {

    		if (frameRenderer != null && frameRenderer.isDirty() && cachedImage != null) {
    			// Bounds start at minus the origin, so adding the origin gives image coordinates;
    			// with origin (50, 40), point (-10, 5) reads pixel (40, 45).
    			int rgb = (cachedImage.getRGB((int)(p.x + originPoint.x), (int)(p.y + originPoint.y)));
    	        int alpha = (rgb >>> 24) & 0xFF;
    			// Pixels with alpha 64 or more out of 255 count as a hit; without a cached frame,
    			// the bounds alone decide.
    			if (alpha >= 64) {
    				return true;
    			} else {
    				return false;
    			}
    		} else {
    			return true;
    		}
    	}
    	else
    		return false;
    }

	@Override
	public Bounds createDrawable(FrameTime time, AffineMatrix m) {
		refreshState();
	    // Transforms the local bounds from the overload below by the given matrix.
	    return CircleSolver.transform(createDrawable(time), m);
	}

	@Override
	public Bounds createDrawable(FrameTime time) {
		refreshState();
		// Rectangle of the movie size starting at minus the origin, the same placement renderFrame
		// draws at.
		return new Bounds(-originPoint.x, -originPoint.y, size.getWidth(), size.getHeight());
	}

    @Override
    public void onChanged() {
    	super.setDirty(true);
    }

	/**
	 * Icons are cached statically and shared by every instance, so the variant requested first is
	 * the one kept; the movie icon is used when a visual effect exists, the sound icon otherwise.
	 */
	static Icon movieIcon;
	static Icon soundIcon;
    @Override
    public Icon getIcon(int variant) {
    	refreshState();
        try {
        	if ( hasVisualEffect() ) {
        		if (movieIcon == null) {
        			movieIcon = new LazyUrlIcon(
        					UtURL.getResource(MovieLibRes.getResourceBase(), "jp_lanlanex_movie_track_picts/icon_movie.png"), 16, 16);
        			movieIcon = IconFactory.createVariant(movieIcon, variant);
        		}
        		return movieIcon;
        	} else {
        		if (soundIcon == null) {
        			soundIcon = new LazyUrlIcon(
        					UtURL.getResource(MovieLibRes.getResourceBase(), "jp_lanlanex_movie_track_picts/icon_sound.png"), 16, 16);
        			soundIcon = IconFactory.createVariant(soundIcon, variant);
        		}
        		return soundIcon;
        	}
        }
		catch (Exception e) {
			e.printStackTrace();
			// なにもICONダミー
			return null;
		}
    }


    /**
     * Returns null without a player, sound effect or clip; otherwise it uses the field, then the
     * resource option, and only then computes a new level.
     */
    public MovieSoundLevel loadSoundLevel(ProgressHandler h) {
try{if(false) throw new CancelException();
    if( soundPlayer == null || !hasSoundEffect() || soundClip == null)
    	return null;

    if(soundLevel == null)
    	soundLevel = (MovieSoundLevel)getResourceRef().getOption(soundLevelOption);

	// The whole computation runs as a 100-unit step, with loadDefault reporting inside a subtask
	// of that size.
	h.setStep(100, Translator.tr2("CUBI-1375"), true);
    if(soundLevel == null){
		MovieSoundLevel level = new MovieSoundLevel();
		level.setMovie(getMovie());

		h.beginSubtask(100);
		boolean done = level.loadDefault( h );
		h.endSubtask();

    	// Only a completed computation is stored, on the track and the resource, so an unfinished
    	// one is dropped and recomputed on the next call.
    	if(done) {
    		soundLevel = level;
    		getResourceRef().setOption(soundLevelOption, soundLevel);
    	}
    }

    if( soundLevel == null)
    	return null;
    else
    	return soundLevel;
}catch(CancelException e){
System.out.printf("cancel\n");
	return null;
}catch (Exception e) {
	e.printStackTrace();
	return null;
}
finally{
	// The progress handler is reset on every exit, including cancel and error.
	h.reset();
}

    }

	@Override
	public void paintTimelineRow(TrackPaintContext context) {
		// Draws nothing until a sound level exists and track details are shown.
		if( soundLevel == null || !TrackPanel.detailsVisible) return;

		TimeLineModel model = context.view;
		int left = context.left;
		int right = context.right;
		int height = context.height;
		Graphics2D g = context.graphics;

    	double scale = model.getZoom();
    	// Each frame gets one column per zoom unit, and deltaTime splits a frame's duration across
    	// them; zoom 4 at 30 fps gives about 0.0083 s per column.
    	int intScale = Math.max(1, (int)scale);

    	int startFrame = getStart();
		int endFrame = startFrame + getDuration();

		float deltaTime = (float)(1.0 / model.getFps()) / intScale;

		g.setColor(Color.GRAY);
    	for(int frame = getStart(); frame < endFrame; frame ++){
    		try {
    			if (false) throw (MovieException) null;

    			int x = (int)model.frameToX( (double)frame );
    			// Frames left of the visible area are skipped, and drawing stops at the first
    			// frame past the right edge.
    			if (x < left) continue;
    			if (right < x) return;

    			for (int i = 0; i < scale; i ++) {
    				double sec = getSeconds(new FrameTime(frame)) + i * deltaTime - sampleWindowMs / 1000.;
    				double level = soundLevel.getLevel(sec);
    				// Half bar height is at most 60% of the row height, drawn centred on the row.
    				// For example, height 40 and level 0.5 give h 12, y 8 and a height of 24.
    				int h = (int)(level * 0.6 * height);	// マージン
    				int y = height /2 - h;
    				// A bar of height 2h centred on the row; as with height 40 and level 0.5, h
    				// comes out as 12 and the bar spans 24 pixels from y 8.
    				g.fillRect(x + i, y, 1, h*2);
    			}
			} catch (MovieException e) {
				e.printStackTrace();
			}
    	}
	}


	@Override
	public IMovieSoundLevel getSoundLevel(ProgressHandler h) {
		// Computes or reuses the level through loadSoundLevel, with its null cases.
		return loadSoundLevel(h);
	}

	// rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so any checked throwable passes through undeclared; the
		// RuntimeException return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
