/*
 * Places a linked movie resource on the timeline as a track that draws the movie's frames and
 * plays its sound. loadMovie, copyFrom and read each set the resource reference, then run
 * updateMovie and applyMovie. Together these cache the resolved MovieBase, its length and display
 * size, and for Res_Linked_QTClone resources open a separate sound movie with its own timer. On
 * each render, drawFrame maps the scene frame to a movie frame and stops or drives sound through
 * either the JavaSoundPlayer path or the timer-seek path. It then paints the frame with the
 * track's transform and alpha, reusing the last image while the track frame is unchanged. The
 * sound level envelope is computed on demand, cached as a resource option, saved with the track
 * and drawn as bars in the timeline row.
 */
package jp.lanlanex.movie.track;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.util.Random;

import javax.swing.Icon;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Size2;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.movie.base.FrameTiming;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.PlaybackTimer;
import jp.lanlanex.movie.base.javasound.JavaSoundFile;
import jp.lanlanex.movie.base.javasound.JavaSoundPlayer;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.playback.EditorOptions;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;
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
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.Translator;
import resources.MovieLibRes;

public class MvTrack_QuickTime extends IMvTrack_Linked
    implements FrameDrawable
{
    /**
     * Key under which getSoundLevel stores the computed level on the resource, so later calls can
     * fetch it from there instead of scanning the movie again.
     */
    private static final ResOptionID soundLevelOption=
        new ResOptionID("MvTrack_QuickTime_MovieSoundLevel");

    /**
     * Bounds for soundOffset, in milliseconds. paintTimelineRow subtracts soundOffset/1000 seconds
     * from each sampled time, so 250 looks the level up 0.25 s earlier.
     */
    public static int minSoundOffset=0;
    public static int maxSoundOffset=250;
    /**
     * Starts at minSoundOffset, so by default the timeline bars are not shifted in time.
     */
    public static int soundOffset=minSoundOffset;
    
    /**
     * Resource key seen when activeMovie was last resolved; updateMovie compares it with
     * differsFrom to notice that the resource changed.
     */
    transient ResourceVersion movieHandle;
    transient MovieBase activeMovie;
    /**
     * Percentage of normal speed; loadMovie multiplies by 0.01, so 100 leaves the length unchanged
     * and 50 halves the frame count.
     */
    protected double speed=100;
    protected IMovieSoundLevel soundLevel; // serialize
    protected transient double movieLength;
    protected transient Size2 displaySize=new Size2();

    /**
     * -1 matches no real track frame, so the first drawFrame always fetches an image; hitTest also
     * samples lastImage for its alpha test.
     */
    transient int lastFrame=-1;
    transient BufferedImage lastImage;

    /**
     * Set only by applyMovie for Res_Linked_QTClone resources; while soundMovie is null, drawFrame
     * skips sound and getSoundLevel returns null.
     */
    transient MovieBase soundMovie;
    transient PlaybackTimer soundChannel;
    /**
     * Volume read from the sound movie when it is opened; both sound paths multiply it by the
     * frame's amplitude effect.
     */
    transient float soundVolume;
    /**
     * When true, playSound always takes the timer-seek path, even if a JavaSound source exists;
     * the static block loads it from ComponentSetup with false as default.
     */
    static boolean soundTypeOld=false;
    /** 音声の再生位置を表示フレームより先に合わせる量（ミリ秒）。描画時のシークと同じ 400ms。 */
    public static final int AUDIO_OFFSET_MS = 400;
    static{
        // Registers a check box editor that starts at the loaded value and reports changes to
        // SoundTypeListener.
        PropertyEditor props=PropertyEditor.getInstance();
        soundTypeOld=(Boolean)ComponentSetup.getValueOrDefault(
            "jp.lanlanex.movie.track.MvTrack_QuickTime",
            "soundTypeOld",Boolean.valueOf(false));
        props.addProperty(
            new CheckBoxEditor(
                Translator.tr2("CUBI-1374"),
                soundTypeOld,
                new SoundTypeListener()));
    }
    /**
     * Created on the first playAudio call from the current source and reused afterwards.
     */
    JavaSoundPlayer soundPlayer;

    /**
     * The fixed seed of 1 gives the same sequence on every run.
     */
    static Random random=new Random(1);
    static int playCounter = 0;
    
    @Override
    public Object duplicate() throws CloneException
    {
        // Copying goes through copyFrom, so a resource that fails to load makes duplicate throw
        // CloneException.
        MvTrack_QuickTime quickTimeTrack = new MvTrack_QuickTime();
        quickTimeTrack.copyFrom(this);
        return quickTimeTrack;
    }
    @Override
    public void copyFrom(Object source) throws CloneException
    {
        MvTrack_QuickTime quickTimeTrack = (MvTrack_QuickTime)source;
        super.copyFrom(quickTimeTrack, false);
        setResourceRef(quickTimeTrack.getResourceRef());
        this.speed = quickTimeTrack.speed;
        // skipApply is true here, so the movie is resolved without applying it; applyMovie runs
        // once below, after the load is confirmed.
        updateMovie(true);
        try {
            // Any failure here, including a resource that loads but has no movie, is printed and
            // rethrown as CloneException.
            getResourceRef().load(ResourceContext.create());
            if(!getResourceRef().isMovieLoaded()) {
                throw new CloneException("Failed to init ");
            }
            applyMovie(currentMovie());
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new CloneException(e);
        }
    }
    @Override
    public Object copy() throws CloneException{
        return duplicate();
    }
    public void loadMovie(
        IResourceRef resource,
        MvMovieInfo mvInfo,
        Point2 layoutPoint)
    {
        // Checked exceptions leave through sneakyThrow unwrapped, so callers see the original
        // exception even though loadMovie declares none.
        try {
            resource.load(ResourceContext.create());
            if(!resource.isMovieLoaded()) {
                throw new Exception("Invalid movie Resource ");
            }
            setResourceRef(resource);
            updateMovie(false);
            MovieBase movie=currentMovie();
            applyMovie(movie);
            // Children enable visual effects, anchored at half the display size and placed at
            // layoutPoint; segments enable sound. A movie may have both or neither.
            if(movie.getChildren()!=null){
                initVisualEffect(
                    new Point2(0,0),
                    new Point2(
                        displaySize.getWidth()/2.0,
                        displaySize.getHeight()/2.0),
                    layoutPoint);
            }
            if(movie.getSegments()!=null){
                initSoundEffect();
            }
            // Track length in scene frames: a movieLength of 10 at speed 100 and 30 fps gives
            // 10*100*0.01*30 = 300.
            duration =(int)(movieLength*speed*0.01*mvInfo.getFps());
            // Truncation can reach 0, for example 0.02*100*0.01*30 = 0.6, so the track is kept at
            // least one frame long.
            if(duration<1){
                duration=1;
            }
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    /**
     * Display size changes only when the movie reports looping; otherwise the earlier size stays.
     * Sound is opened only when the movie is ready.
     */
    private void applyMovie(MovieBase movie) throws FileNotFoundException, MovieException{
        movieLength = movie.getLength();
        if (movie.isLooping()) {
            Bounds bounds = movie.getBounds();
            displaySize.setSize(bounds.getWidth(), bounds.getHeight());
        }
        if(movie.isReady()){
            if( getResourceRef() instanceof Res_Linked_QTClone){
                // Rate 0 stops the timer that is about to be replaced by the new one below.
                if(soundChannel!=null) soundChannel.setRate(0.0);
                soundMovie=((Res_Linked_QTClone)getResourceRef()).openMovie();
                soundChannel=soundMovie.createTimer();
                soundVolume=soundMovie.getVolume();
                System.out.printf(
                    "soundDefaultVolume : %s" +
                    "\t\t\t\t\t" +
                    "@MvTrack_QuickTime\n",
                    soundVolume+"");
            }
            else{
                // Resources of other types are rejected only in developer mode; elsewhere the
                // track simply has no sound movie.
                if(DebugUtil.isDeveloperMode()){
                    throw new RuntimeException(
                        "Not supported _"+
                        getResourceRef());
                }
            }
        }
    }
    public float updateRenamedFlagFromFile(){
        // Returns the volume captured in applyMovie, or 0 before any sound movie has been opened.
        return soundVolume;
    }
    /**
     * Streams from version 1001 on carry soundLevel; older ones leave it null. Cancellation always
     * becomes XmlSerializeException. Other failures are only printed when the reader is checked, and thrown
     * otherwise.
     */
    @Override
    public void read(XsReader reader, Element root) throws XmlSerializeException
    {
        super.read(reader, reader.getSuperElement(root));
        int version=reader.readVersion(root);
        // The resource reference must be set before readResource and updateMovie below, which both
        // work on it.
        setResourceRef( (IResourceRef) reader.readObject(root, "movieRef"));
        this.speed = reader.readDouble(root, "speed");
        // Version 1001 matches what write emits; older streams leave soundLevel null, so it is
        // computed again on demand.
        if(version>=1001){
            soundLevel=(MovieSoundLevel)reader.readObject(root, "soundLevel");
        }
        try {
            // When readResource returns false, no movie is resolved here and activeMovie stays as
            // it was.
            boolean b=readResource(reader,getResourceRef());
            if(b){
                // skipApply is false only for an out-of-date ARes_File; applyMovie below runs in
                // either case.
                updateMovie( 
                    !( getResourceRef() instanceof ARes_File ?
                        ((ARes_File)getResourceRef()).isOutOfDate(): false));
                applyMovie(currentMovie());
            }
        }
        catch (CancelException e) {
            throw new XmlSerializeException(e);
        }
        catch (Exception e){
            if(reader.isIgnoreErrors()){
                e.printStackTrace();
            }
            else{
                throw new XmlSerializeException(e);
            }
        }
        // Runs even when a load error was ignored, so the renamed flag is updated for every read
        // that does not throw.
        updateRenamedFlag();
    }


    @Override
    public void write(XsWriter writer, Element root)
    {
        // Resolves the current movie before the resource reference is saved.
        refresh();
        super.write(writer, writer.addSuper(root));
        writer.writeVersion(root,1001);
        writer.writeObject(root, "movieRef", getResourceRef());
        writer.writeDouble(root, "speed", speed);
        writer.writeObject(root, "soundLevel", soundLevel);
    }

    private MovieBase currentMovie(){
        // A failure in refresh is printed, and callers get the default movie, as they do when no
        // movie is active.
        try {
            refresh();
            if(activeMovie!=null){
                return activeMovie;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return QuickTimeSupport.getDefaultMovie();
    }
    
    private void refresh(){
        // prepare only clears the dirty flag, so refresh mainly serves to re-resolve the movie.
        updateMovie(false);
        if(isDirty()){
            prepare();
        }
    }
    @Override
    public boolean isDirty(){
        return super.isDirty();
    }
    @Override
    protected void prepare(){
        setDirty(false);
    }
    private void updateMovie(boolean skipApply){
        // Re-resolves when there is no active movie yet or the resource key changed since the last
        // resolve.
        if (activeMovie==null ||
            getResourceRef().differsFrom(movieHandle) ) {
            if (getResourceRef().isMovieLoaded()) {
                activeMovie = (MovieBase)getResourceRef().getContent();
                movieHandle =  getResourceRef().getKey();
                if(! skipApply ){
                    try {
                        // Errors while applying are printed and not thrown, so a bad movie still
                        // becomes activeMovie.
                        applyMovie(activeMovie);
                    }
                    catch (Exception e) {e.printStackTrace();}
                }
            }
            else {
                // movieHandle is left unchanged here, so a later call compares against the last
                // loaded key.
                activeMovie = QuickTimeSupport.getDefaultMovie();
            }
            // Each re-resolve marks the track dirty through onChanged.
            onChanged();
        }
    }
    @Override
    public void render(SceneRenderer sceneRenderer){
        refresh();
        // An unloaded resource draws nothing and plays no sound.
        if (getResourceRef().isMovieLoaded()) {
            drawFrame(sceneRenderer);
        }
    }
    private void drawFrame(SceneRenderer renderer)
    {
        try
        {
            MovieBase movie = currentMovie();
            FrameTime frame = renderer.getFrameTime();
            // targetFrame is in movie units (see toFrame); trackFrame is the frame index within
            // the track.
            int targetFrame=toFrame(frame);
            int trackFrame = getFrameIndex(frame);
            boolean fromTrackRange=containsFrame(trackFrame);
            // fromTrackRange
            //    true  : トラック範囲外
            //    false : トラック範囲内
            fromTrackRange= (fromTrackRange?
                    false:true);
            // fromMovieRange
            //    true  : 動画範囲外
            //    false : 動画範囲内
            boolean fromMovieRange =targetFrame >= 0 &&
                                    targetFrame < movie.getDuration();
            fromMovieRange = (fromMovieRange? false: true );
            // Outside either range the sound timer is stopped and the sound movie closed; inside
            // both, playSound keeps the audio in step.
            if(hasSoundEffect() &&
               soundMovie!=null)
            {
                if( fromTrackRange || fromMovieRange ){
                    soundChannel.setRate(0.0); // stop sound
                    soundMovie.close();
                }
                else{
                    playSound(renderer, frame, targetFrame);
                }
            }
            if(hasVisualEffect()){
                if( fromTrackRange || fromMovieRange ){
                    return;
                }
                // 数値は0〜100の百分率
                double d = drawEffects.getScale(frame);
                // The scale effect is a percentage, so 50 becomes an alpha of 0.5.
                double compositeScale = 0.01 * d;
                AffineMatrix af = getTransform(frame);
                Graphics2D g2 = renderer.getGraphics();
                AffineTransform prev = g2.getTransform();
                Composite iprev = GraphicsUtil.applyAlpha(g2,compositeScale);

                BufferedImage img;
                // Several renders of the same track frame, such as repaints while paused, reuse
                // the cached image instead of fetching it again.
                boolean reuse=(trackFrame==lastFrame);
                if(!reuse){
                    img = currentMovie().getFrame((double)targetFrame);
                    lastImage=img;
                }
                else{
                    img = lastImage;
                }
                lastFrame=trackFrame;
                g2.transform(af);
                // Shifting by -originPoint lines the image up with the bounds built by
                // createDrawable.
                g2.translate( -originPoint.x, -originPoint.y);


                // Mode 3 and above uses bicubic and mode 2 bilinear, both with margin; mode 1 uses
                // bilinear and mode 0 or below nearest neighbor, both drawn directly.
                if(renderer.getMode() >= 3 ){
                    g2.setRenderingHint(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                    UtImage.drawImageWithMargin(g2,img, 0, 0);
                }
                else if(renderer.getMode() >= 2 ){
                    g2.setRenderingHint(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    UtImage.drawImageWithMargin(g2,img, 0, 0);
                }
                else{
                    if(renderer.getMode() <= 0){
                        g2.setRenderingHint(
                            RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                    }
                    else{
                        g2.setRenderingHint(
                            RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    }
                    g2.drawImage(img, 0,0,null);
                }
                // Restores the caller's transform; the composite is restored only when applyAlpha
                // returned a previous one.
                g2.setTransform(prev);
                if(iprev!=null){
                    g2.setComposite(iprev);
                }
                g2.setTransform(prev);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void playSound(SceneRenderer renderer,
            FrameTime frame, int targetFrame) throws MovieException{
        // The JavaSound path needs a decoded source and the new sound type; otherwise the timer is
        // seeked.
        if(soundMovie.getSource()!=null && !soundTypeOld){
            playAudio(renderer, frame, targetFrame);
        }
        else{
            seekAudio(renderer, frame, targetFrame);
        }
    }
    private void playAudio(SceneRenderer renderer,
                           FrameTime frame,
                           int targetFrame)
    {
        JavaSoundFile source=soundMovie.getSource();
        if(source==null){
            return;
        }
        // While the source is still loading this render plays nothing, and a later render starts
        // the sound.
        source.prepare(false);
        if(source.isLoading()){
            return;
        }
        if(soundPlayer==null){
             soundPlayer = new JavaSoundPlayer(source);
        }

        double volume=otherEffects.getAmplitude(frame);
        source.setVolume((float)(soundVolume*volume));

        // Seconds into the track: index 45 at 30 fps gives 1.5.
        double movieTrackTime=getFrameIndex(frame)/
                     getScene().getMovieInfo().getFps();
        FrameTiming timing
            =new FrameTiming(1.0, movieTrackTime);
        soundPlayer.updateTime(timing);

        float rate = renderer.getPlayRate();
        // A rate of 0 while playing is treated as normal speed, so the sound is not left silent
        // during playback.
        if (rate == 0 && renderer.isPlaying()) {
            rate += 1.0f;
        }
        soundPlayer.setRate(rate);

        EditorOptions options = renderer.getOptions();
        if (options != null) {
            // With options present, StopSoundTask is scheduled 500 ms later under a key built from
            // the sound channel id.
            int taskId=soundChannel.getId();
            Runnable task=new StopSoundTask(this);
            UtThread.invokeLaterOnce(
                500,"sound_play_stop_"+taskId+"",task);
        }
    }
    private void seekAudio(SceneRenderer renderer,
                           FrameTime frame,
                           int targetFrame) throws MovieException{
        // Look-ahead of 400 ms in movie units: a rate of 600 gives 600*400/1000 = 240.
        int window=(int)(soundMovie.getRate()*400.0/1000.0);
        try{
            double volume;
            volume=otherEffects.getAmplitude(frame);
            soundMovie.setVolume( (float)(soundVolume * volume) );

            int currentTime=soundChannel.getTime();
            int tolerance = 800;
            int middle=targetFrame-currentTime;
            middle = (middle<0?-middle:middle);
            // The tolerance band is rate*800/1000 on each side of targetFrame, so 480 at a rate of
            // 600.
            middle = (int)(soundMovie.getRate()*tolerance/1000.0);
            // A stopped timer is always seeked; a running one is seeked only when it has drifted
            // outside the band.
            if((float)soundChannel.getRate()==0.0f){
                soundChannel.updateTime(
                    new FrameTiming((int)soundMovie.getRate(),
                        targetFrame+window));
            }
            else{
                if( targetFrame-middle > currentTime ||
                          currentTime > targetFrame+middle )
                {
                    soundChannel.updateTime(
                        new FrameTiming((int)soundMovie.getRate(),
                            targetFrame+window));
                }
            }
            float rate = renderer.getPlayRate();
            if (rate == 0f && renderer.isPlaying()) {
                rate = 1f;
            }
            soundChannel.setRate(rate);
            EditorOptions options = renderer.getOptions();
            if (options != null) {
                // With options present, the stop task is scheduled 500 ms later under a key built
                // from the channel id.
                UtThread.invokeLaterOnce(
                    500, "sound_play_stop_qt_"+soundChannel.getId(), new StopSoundWithOptionsTask(this, options));
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    private int toFrame(FrameTime frame)
        throws MovieException{
        MovieBase movie = currentMovie();
        int trackFrame = getFrameIndex(frame);
        // Converts the track frame to movie units: rate 600, frame 45 and 30 fps give 600*45/30 =
        // 900, then truncated.
        double rate = (
            movie.getRate() * trackFrame)/
            getScene().getMovieInfo().getFps();
        return (int) rate;
    }
    public double toSeconds(FrameTime frame) throws MovieException {
        MovieBase movie = currentMovie();
        // Time from the track start in seconds, with no speed factor applied.
        return getFrameIndex(frame) / getScene().getMovieInfo().getFps();
    }
    @Override
    public boolean hitTest(FrameTime frame,Point2 point)
    {
        refresh();
        int index = getFrameIndex(frame);
        if (!isActiveAt(frame)){
            return false;
        }
        // Inside the bounds, a pixel of the last drawn image counts as a hit when its alpha is 64
        // or more (top two bits not both zero); with no image yet, any point inside is a hit.
        Bounds drawable =createDrawable(frame);
        if (drawable.contains(point)){
            if(lastImage==null){
                return true;
            }
            // Adding originPoint turns track-local coordinates back into image pixels, undoing the
            // translate in drawFrame.
            int color = lastImage.getRGB( (int) (point.x + originPoint.x),
                                          (int) (point.y + originPoint.y));
            int alpha = color >>> 24 & 0xFF;
            return (alpha>>6)>0;
        }
        return false;
    }
    @Override
    public Bounds createDrawable(FrameTime frame,AffineMatrix af)
    {
        refresh();
        return CircleSolver.transform(createDrawable(frame), af);
    }
    @Override
    public Bounds createDrawable(FrameTime frame)
    {
        refresh();
        // The rectangle starts at -originPoint so the anchor sits at 0,0, matching the translate
        // in drawFrame.
        return new Bounds(-originPoint.x,-originPoint.y,
            displaySize.getWidth(), displaySize.getHeight());
    }
    @Override
    public void onChanged(){
        super.setDirty(true);
    }
    /**
     * Icons are shared by all tracks and sized at the first request; later requests get the same
     * icon at that size.
     */
    static Icon movieIcon;
    static Icon soundIcon;
    @Override
    public Icon getIcon(int imgSize)
    {
        refresh();
        try
        {
            // Tracks with visual effects show the movie icon; all others show the sound icon.
            if(hasVisualEffect()){
                if (movieIcon == null) {
                    movieIcon =
                        new LazyUrlIcon(
                            UtURL.getResource(MovieLibRes.getResourceBase(),
                            "jp_lanlanex_movie_track_picts/icon_movie.png"),
                            16,16);
                    movieIcon = IconFactory.resize(movieIcon, imgSize);
                }
                return movieIcon;
            }
            else{
                if (soundIcon == null) {
                    soundIcon =
                        new LazyUrlIcon(
                            UtURL.getResource(MovieLibRes.getResourceBase(),
                            "jp_lanlanex_movie_track_picts/icon_sound.png"),
                            16,16);
                    soundIcon = IconFactory.resize(soundIcon, imgSize);
                }
                return soundIcon;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    public IResourceRef getResource(){
        return getResourceRef();
    }
    @Override
    public IMovieSoundLevel getSoundLevel(ProgressHandler progress){
        try {
            // Without a timer, sound effect or sound movie there is no level to offer, so null is
            // returned.
            if(soundChannel==null || !hasSoundEffect()){
                return null;
            }
            if(soundMovie==null){
                return null;
            }
            if(soundLevel==null){
                // Reuses a level stored on the resource before scanning the movie.
                soundLevel=(MovieSoundLevel)getResourceRef().getOption(soundLevelOption);
            }
            progress.setStep(100 ,Translator.tr2("CUBI-1375"), true);
            if(soundLevel==null){
                progress.beginSubtask(100);
                IMovieSoundLevel sl=MovieSoundLevel.load(
                    currentMovie(),progress,
                    Translator.tr2("CUBI-1376"));
                progress.endSubtask();
                // Only a successful scan is stored, both on the track and on the resource, so a
                // failed scan is tried again next time.
                if(sl!=null){
                    soundLevel=sl;
                    getResourceRef().setOption(soundLevelOption,soundLevel);
                }
            }
            if(soundLevel==null){
                return null;
            }
            return soundLevel;
        }
        catch (CancelException e) {
            System.out.printf("cancel\n");
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally{
            progress.reset();
        }
    }
    @Override
    public void paintTimelineRow(TrackPaintContext context){
        if(soundLevel==null || TrackPanel.detailsVisible==false){
            return;
        }
        TimeLineModel view=context.view;
        int left=context.left;
        int right=context.right;
        int height=context.height;

        Graphics2D g2=context.graphics;
        double zoom=view.getZoom();
        // Zoom sets the sub-columns per frame: 30 fps and zoom 4 give a step of 1/120 s and four
        // one-pixel bars per frame.
        int subFrames=Math.max(1, (int)zoom);
        int endFrame=getStart()+getDuration();
        float step=(float)(1/view.getFps())/(float)(subFrames);

        g2.setColor(Color.GRAY);

        for(int i=getStart();i<endFrame;i++){
            try{

                int x=(int)view.frameToX(i);
                // Frames left of the visible area are skipped.
                if(x<left){
                    continue;
                }
                // The loop ends at the first frame whose x passes right.
                if(right<x){
                    break;
                }
                for(int j=0;j<zoom;j++){
                    double sec=toSeconds(new FrameTime(i))+(step*j)-(soundOffset/1000.0);
                    double dv=soundLevel.getLevel(sec);
                    // Bars are centered on the row: a level of 0.5 in a 40-pixel row gives h = 12,
                    // so a bar from y 8 that is 24 pixels tall.
                    int h=(int)(0.6*dv*height);
                    g2.fillRect(x+j, height/2-h, 1, h*2);
                }
            }
            catch(MovieException ex){
                ex.printStackTrace();
            }
        }
    }
    @Override
    public void printInfo() {
        super.printInfo();

        System.out.printf(
            "lastImage :: %sMB" +
            "\t\t\t\t\t" +
            "@@MvTrack_QuickTime\n",
                (lastImage==null?"0":
                    (lastImage.getWidth()*lastImage.getHeight()*4/(double)0x100000)));
    }

    // チェック例外をそのまま投げ直す
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable escapes unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
