/*
 * Holds one movie scene: its movie info, a root track group, a document reference and a lazily
 * created option map, and saves and restores them through the XML reader and writer. Changes are
 * announced by the fire methods, which first invalidate the root track or the given tracks and
 * then call each registered MvSceneListener. setRootTrack walks the new tree with a TrackCursor
 * and hands each track this scene, and findTrack walks it the same way to look a track up by id.
 * newScene and copyScene both build a scene with a fresh root group, and copyScene carries over
 * only movie settings.
 */
package jp.lanlanex.movie.scene;

import java.util.HashMap;

import javax.swing.event.EventListenerList;

import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.scene.event.MvSceneEvent;
import jp.lanlanex.movie.scene.event.MvSceneListener;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.movie.track.TrackCursor;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * タイムラインを保持するクラスです。
 */
public class MvScene implements XmlSerializable
{
    /**
     * Starts as a plain MvMovieInfo; newScene and copyScene replace it with
     * MvMovieInfo.createDefault(), and read replaces it with the stored one.
     */
    MvMovieInfo movieInfo = new MvMovieInfo();

    /**
     * ルートになるトラックグループを保持します。
     */
    MvTrack_Group rootTrack;

    /**
     * 保持データ
     */
    protected HashMap options = null;

    /**
     * 本シーンを保持するドキュメント
     */
    MvDoc doc;

    /**
     * シーン変更通知を受け取るリスナー
     */
    EventListenerList listeners = new EventListenerList();

    /**
     * トラック情報を更新します
     */
    public void refreshTracks()
    {
        // Guarded so that a scene with no root track yet can still be refreshed without failing.
        if(this.rootTrack != null) {
            this.rootTrack.release();
        }
    }

    @Override
    public void read(XmlReader reader, Element parent) throws XmlSerializeException
    {
        // The options entry is read only when the stored version is 1001 or higher; for a stored
        // version of 1000, options is reset to null instead.
        int version=reader.parseVersion(parent);
        this.movieInfo = (MvMovieInfo)reader.readObject(parent,"movieInfo");
        this.rootTrack = (MvTrack_Group)reader.readObject(parent,"rootTrack");
        this.doc = (MvDoc)reader.readObject(parent,"doc");
        if(version>=1001){
            this.options = (HashMap)reader.readObject(parent,"options");
        } else {
            this.options = null;
        }
    }

    @Override
    public void write(XsWriter writer, Element parent) throws XmlSerializeException
    {
        // Always stamps version 1001 and always writes options, even when it is null, so read
        // takes the options branch for anything this method produced.
        writer.setVersionAttribute(parent,1001);
        writer.writeObject(parent,"movieInfo",this.movieInfo);
        writer.writeObject(parent,"rootTrack",this.rootTrack);
        writer.writeObject(parent,"doc",this.doc);
        writer.writeObject(parent,"options",this.options);
    }

    /**
     * 動画情報を取得します。
     */
    public MvMovieInfo getMovieInfo()
    {
        return this.movieInfo;
    }

    /**
     * ルートのトラックグループにキャンバスを渡します。
     *
     * @param canvas
     *            この動画を表示または操作するキャンバス。
     */
    public void setCanvas(SceneCanvas canvas)
    {
        // Requires a root track; called on a bare new MvScene() before setRootTrack, this
        // dereferences null.
        this.rootTrack.createSoundLevel(canvas);
    }

    public MvTrack_Group getRootTrack()
    {
        return this.rootTrack;
    }

    /**
     * ルートのトラックグループを設定します。
     * @param rootTrack　ルートのトラックグループ。
     */
    public void setRootTrack(MvTrack_Group rootTrack)
    {
        // Only tracks the cursor reaches from the new root get this scene; tracks of a previous
        // root keep whatever scene they had.
        this.rootTrack = rootTrack;
        
        // すべてのトラックに親シーンをセットします。
        TrackCursor i = new TrackCursor(rootTrack, true);
        while(i.hasCurrent()) {
            IMvTrack t = i.next();
            t.setScene(this);
        }
    }

    /**
     * このシーンを保持しているドキュメントを返します。
     * @return ドキュメント。
     */
    public MvDoc getDoc()
    {
        return this.doc;
    }

    /**
     * このシーンを保持しているドキュメントを設定します。
     * @param doc ドキュメント。
     */    
    public void setDoc(MvDoc doc)
    {
        this.doc = doc;
    }

    /**
     * キーとオブジェクトのペアをシーンに保持させます。
     */
    public void setOption(String key, Object object)
    {
        // The map is created on first use, so options stays null for a scene that never stored
        // anything; putting an equal key again replaces the earlier value.
        if(this.options==null) this.options = new HashMap();
        this.options.put(key,object);
    }

    /**
     * setOption で保持させたオブジェクトを取り出します。
     */
    public Object getOption(String key, Object defaultValue)
    {
    	
        try {
	        // A missing map, a missing key and a stored null all yield defaultValue, so
	        // setOption(key, null) makes the key read back as the default; any exception is
	        // printed and also yields the default.
	        if(this.options==null) return defaultValue;
	        Object o = this.options.get(key);
	        if(o==null) return defaultValue;
	        else return o;
        
        } catch (Exception e) {
        	e.printStackTrace();
        	return defaultValue;
        }
    }

    /**
     * 新しいシーンを作成します。
     */
    public static MvScene newScene()
    {
        // The document and options stay null here until setDoc or setOption is called.
        MvScene scene = new MvScene();

        // 動画情報を設定。
        scene.movieInfo = MvMovieInfo.createDefault();

        // ルートトラックを作成。
        scene.setRootTrack(MvTrack_Group.createRoot());

        return scene;
    }

    /**
     * シーンをコピーします。
     * @param scene コピー元のシーン。
     * @return  コピーしたシーン。
     */
    public static MvScene copyScene(MvScene scene)
    {
        MvScene newscene = new MvScene();

        // 動画情報を設定。
        MvMovieInfo info = scene.getMovieInfo();
        // Starts from defaults and copies only the listed settings; the source's tracks, document,
        // options and listeners are not carried over, and the copy gets a new root from
        // createRoot.
        newscene.movieInfo = MvMovieInfo.createDefault();
        newscene.movieInfo.setWidth(info.getWidth());
        newscene.movieInfo.setHeight(info.getHeight());
        newscene.movieInfo.setFps(info.getFps());
        newscene.movieInfo.setBackground(info.getBackground());
        newscene.movieInfo.setDuration(info.getDuration());

        newscene.movieInfo.setWorkspaceStart(info.getWorkspaceStart());
        newscene.movieInfo.setWorkspaceEnd(info.getWorkspaceEnd(false));
        newscene.movieInfo.setQtTimeScale(info.getQtTimeScale());

        // ルートトラックを作成。
        newscene.setRootTrack(MvTrack_Group.createRoot());

        return newscene;
    }

    /**
     * シーンの変更通知を受け取るリスナを追加します。
     *
     * @param listener
     *            シーンから通知を受けるリスナ。
     * @see MvSceneListener
     */
    public void addSceneListener(MvSceneListener listener)
    {
        // Keyed by MvSceneListener.class so the fire methods can pick these entries out of the
        // list; adding the same listener twice gives it two calls per event.
        this.listeners.add(MvSceneListener.class, listener);
    }

    public void removeSceneListener(MvSceneListener listener)
    {
        this.listeners.remove(MvSceneListener.class, listener);
    }

    /**
     * このシーン内部でイベントを発火させます。
     */
    public void fireSceneEvent(Object source,MvScene scene, int flags, boolean propagate)
    {
        // The scene passed in is stored on the event and need not be this one; the root track is
        // invalidated before any listener runs.
        MvSceneEvent evt = new MvSceneEvent(source,flags,propagate);
        evt.setScene(scene);
        this.rootTrack.invalidate();

        // 登録されている各リスナーに通知。
        Object[] listeners = this.listeners.getListenerList();
        // getListenerList holds class and listener pairs, so stepping back by two from length - 2
        // puts i on each class and i + 1 on its listener, newest registration first; with two
        // listeners the array has length 4 and i takes 2, then 0.
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == MvSceneListener.class)
                ((MvSceneListener) listeners[i + 1]).sceneChanged(evt,propagate);
        }
    }

    public void fireTrackEvent(Object source,IMvTrack track, int flags, boolean propagate)
    {
        // Wraps the single track in a one-element array so both paths share one notification loop.
        this.fireTracksEvent(source,new IMvTrack[] { track },flags,propagate);
    }
    public void fireTracksEvent(Object source,IMvTrack[] tracks, int flags, boolean propagate)
    {
        MvSceneEvent evt = new MvSceneEvent(source,flags,propagate);
        evt.setTracks(tracks);

        // Each listed track is invalidated before any listener is told; unlike fireSceneEvent, the
        // root track is not invalidated here.
        for(int i=0;i<tracks.length;i++){
            tracks[i].invalidate();
        }

        // 登録されている各リスナーに通知。
        Object[] listeners = this.listeners.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == MvSceneListener.class)
                ((MvSceneListener) listeners[i + 1]).tracksChanged(evt,evt.getTracks(),propagate);
        }
    }

    /**
     * このムービーの幅と高さを持つキャンバスを作成。
     */
    public ImageCanvas createImageCanvas()
    {
        // Width and height are read from the movie info at the moment of the call.
        return new ImageCanvas(this.movieInfo.getWidth(),this.movieInfo.getHeight());
    }

    public IMvTrack findTrack(TrackID id)
    {
        // Returns the first track in cursor order whose id equals the argument, or null if none
        // does; calling id.equals rather than t.getId().equals lets a track with a null id simply
        // not match.
        if(id==null) return null;
        
        TrackCursor i = new TrackCursor(this.rootTrack,true);
        while(i.hasCurrent()){
            IMvTrack t = i.next();
            if(id.equals(t.getId())) return t;
        }
        return null;
    }
}
