/*
 * Embeds another scene as a track that is drawn inside the current one. The target scene supplies
 * the track's name, display size and default duration, so setTargetScene must run before
 * initPosition or updateSize, which read its movie info. drawFrame applies the track's transform
 * and alpha and shifts the renderer's frame time by the track start while a SceneDrawTask is
 * built. It then restores the frame time, transform and composite. The track reports no sound
 * level and paints nothing in its timeline row.
 */
package jp.lanlanex.movie.track;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Random;

import javax.swing.Icon;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Size2;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.ui.track.controls.TrackPaintContext;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import resources.MovieLibRes;

public class MvTrack_Scene2 extends IMvTrack
    implements FrameDrawable
{
    private static final long serialVersionUID = 1L;
    // serialize
    protected MvScene targetScene; 
    /**
     * Percentage of normal speed, copied and saved with the track.
     */
    protected double speed = 100.0;
    /**
     * Transient, so updateSize fills it again after read and copyFrom.
     */
    protected transient Size2 displaySize=new Size2();
    
    /**
     * Set on each draw inside the track range.
     */
    transient int lastFrame=-1;

    /**
     * Leaves targetScene null; duplicate and read fill it afterwards.
     */
    public MvTrack_Scene2(){}

    /**
     * setTargetScene must come first, because initPosition reads its sizes from targetScene.
     */
    public MvTrack_Scene2(MvScene scene,Point2 position)
    {
        setTargetScene(scene);
        initPosition(position);
    }
    public MvScene getTargetScene()
    {
        return targetScene;
    }

    public void setTargetScene(MvScene scene)
    {
        // The scene must be non-null, because its document name is read first.
        setName(scene.getDoc().getName());
        this.targetScene=scene;
    }
    @Override
    public Object duplicate() throws CloneException
    {
        MvTrack_Scene2 copy =
            new MvTrack_Scene2();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public void copyFrom(Object source) throws CloneException
    {
        MvTrack_Scene2 sourceTrack = (MvTrack_Scene2)source;
        super.copyFrom(sourceTrack,false);
        // The copy shares the same target scene object, so changes to that scene show in both
        // tracks.
        this.targetScene = sourceTrack.targetScene;
        this.speed = sourceTrack.speed;
        try {
            updateSize();
        }
        catch (Exception e){
            e.printStackTrace();
            throw new CloneException(e);
        }
    }
    @Override
    public Object copy() throws CloneException{
        return duplicate();
    }
    @Override
    public void read(XsReader reader, Element root) throws XmlSerializeException
    {
        super.read(reader, reader.getSuperElement(root));
        this.speed = reader.readDouble(root, "speed");
        this.targetScene = (MvScene)reader.readObject(root, "targetScene");
        // Recomputes the transient display size from the scene just read.
        updateSize();
    }
    @Override
    public void write(XsWriter writer, Element root)
    {
        refresh();
        super.write(writer, writer.addSuper(root));
        // The version is written but not checked by read in this class.
        writer.writeVersion(root,1001);
        writer.writeDouble(root, "speed", speed);
        writer.writeObject(root, "targetScene", targetScene);
    }
    private void refresh(){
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
    public void initPosition(Point2 position){
        updateSize();
        // The anchor is the center of the scene, and the track is placed at position.
        initVisualEffect(
            new Point2(0,0),
            new Point2(
                displaySize.getWidth()/2.0,
                displaySize.getHeight()/2.0),
            position);
        initSoundEffect();
        // Default length is the scene's duration, kept at one frame at least.
        duration=targetScene.getMovieInfo().getDuration();
        if(duration<1){
            duration=1;
        }
    }
    private void updateSize(){
        int w=targetScene.getMovieInfo().getWidth();
        int h=targetScene.getMovieInfo().getHeight();
        displaySize.setSize(w,h);
    }
    @Override
    public void render(SceneRenderer sceneRenderer)
    {
        refresh();
        drawFrame(sceneRenderer);
    }
    @Override
    protected void reloadResource(){
        // Follows the scene's name unless the user renamed the track.
        if(! userRenamed){
            name = targetScene.getDoc().getName();
        }
    }
    public void drawFrame(SceneRenderer renderer)
    {
        try
        {
            FrameTime frame = renderer.getFrameTime();
            int trackFrame = getFrameIndex(frame);
            
            // fromRange
            //    true  : トラック範囲外
            //    false : トラック範囲内
            boolean fromRange = containsFrame(trackFrame);
            fromRange = (fromRange?
                    false:true);
            if(!fromRange){
                double d = drawEffects.getScale(frame);
                double compositeScale=0.01*d;
                AffineMatrix af = getTransform(frame);
                Graphics2D g2 = renderer.getGraphics();
                AffineTransform prev = g2.getTransform();
                Composite iprev = GraphicsUtil.applyAlpha(g2,compositeScale);
                lastFrame=trackFrame;
                g2.transform(af);
                g2.translate( -originPoint.x, -originPoint.y);
                // Nested scenes count frames from the track start: frame 120 with start 100
                // becomes 20.
                renderer.setFrameTime(new FrameTime(frame.getFrame() - start));
                try {
                    SceneDrawTask task=new SceneDrawTask(
                        this, renderer, renderer.getGraphics(), compositeScale);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if building the task failed, because the inner catch handles that
                // error.
                renderer.setFrameTime(frame);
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

    @Override
    public IMovieSoundLevel getSoundLevel(ProgressHandler progress){
        // Scene tracks offer no sound envelope.
        return null;
    }
    @Override
    public boolean hitTest(FrameTime frame,Point2 point)
    {
        refresh();
        if (!isActiveAt(frame)){
            return false;
        }
        Bounds drawable =createDrawable(frame);
        // Unlike movie tracks there is no pixel alpha test, so any point inside the bounds is a
        // hit.
        if (drawable.contains(point))
        {
            return true;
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
        // Matches the translate by -originPoint in drawFrame.
        return new Bounds(-originPoint.x,-originPoint.y,
            displaySize.getWidth(), displaySize.getHeight());
    }
    @Override
    public void onChanged(){
        super.setDirty(true);
    }
    /**
     * Shared by all scene tracks and sized at the first request.
     */
    static Icon icon;
    @Override
    public Icon getIcon(int imgSize)
    {
        refresh();
        try
        {
            if (icon == null) {
               icon = new LazyUrlIcon(
                UtURL.getResource(MovieLibRes.getResourceBase(),
                "jp_lanlanex_movie_track_picts/icon_movie.png"),16,16);
                icon = IconFactory.resize(icon, imgSize);
            }
            return icon;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    @Override
    public void paintTimelineRow(TrackPaintContext context){

    }
    /**
     * The fixed seed of 1 gives the same sequence on every run.
     */
    static Random random=new Random(1);
    static boolean defaultEnabled=true;
}
