/*
 * Holds one movie scene: its movie settings, a tree of tracks under a root group, a link to its
 * document and an optional key/value map of extra settings. The scene is saved and restored
 * through the XML reader and writer, and `setRootTrack` gives every track in the tree a
 * back-reference to the scene. Change notices first call `onChanged` on the affected tracks (or on
 * the root), then go to the registered scene listeners. `newScene` and `copy` build scenes with
 * default settings and a fresh root, so a root track is in place before rendering, firing events
 * or searching.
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
import jp.lanlanex.movie.track.TrackIterator;
import jp.lanlanex.movie.track.TrackDebug;
import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ムービー情報、トラック構造などシーンの内容を保持する
 */
public class MvScene implements XsSerializable {

    /**
     * Starts as a fresh instance, but `read`, `newScene` and `copy` each replace it.
     */
    MvMovieInfo movieInfo = new MvMovieInfo();
    MvTrack_Group rootTrack;
    /**
     * Stays null until `setOption` is first called or a version 1001 file is read, so readers must
     * handle a null map.
     */
    protected HashMap options = null;
    MvDoc doc;

    /**
     * Holds only scene listeners, stored by the Swing list as pairs of class and listener.
     */
    EventListenerList listeners = new EventListenerList();

    /**
     * トラック構造の最上位にあたるトラック(root)をリセットする
     */
    public void reset() {
        // With no root yet, reset does nothing. Otherwise only the root's effects are cleared.
        if (rootTrack != null) {
            rootTrack.clearEffects();
        }
    }
    
    //
    // XsSerializable
    //
    @Override
    public void read(XsReader reader, Element elem) {

        // The version decides which keys are present, so it is read before anything that depends
        // on it.
        int ver = reader.readVersion(elem);
        movieInfo = (MvMovieInfo) reader.readObject(elem, "movieInfo");
        rootTrack = (MvTrack_Group) reader.readObject(elem, "rootTrack");
        doc = (MvDoc) reader.readObject(elem, "doc");

        // set options from >=1.001
        if (ver >= 1001) {
            // Data written before version 1001 has no options entry. For example, version 1000
            // leaves the map null, and every `getOption` call then returns its default.
            options = (HashMap) reader.readObject(elem, "options");
        } else {
            options = null;
        }
        
        if (DebugFlag.enabled) {
            TrackDebug.dump(rootTrack);
        }
    }

    @Override
    public void write(XsWriter writer, Element elem) {

        // Must stay in step with the version check in `read`, so that options written here are
        // read back.
        writer.writeVersion(elem, 1001);
        writer.writeObject(elem, "movieInfo", movieInfo);
        writer.writeObject(elem, "rootTrack", rootTrack);
        writer.writeObject(elem, "doc", doc);
        writer.writeObject(elem, "options", options);
    }

    public MvMovieInfo getMovieInfo() {
        return movieInfo;
    }

    public void handleChange(SceneRenderer renderer) {
        rootTrack.render(renderer);
    }

    public MvTrack_Group getRootTrack() {
        return rootTrack;
    }

    public void setRootTrack(MvTrack_Group rootTrack) {
        // The new root is stored before the walk so that the scene is complete by the time tracks
        // are pointed at it.
        this.rootTrack = rootTrack;
        //シーンをセット
        {
            TrackIterator itr = new TrackIterator(rootTrack, true);
            while (itr.hasNext()) {
                IMvTrack track = itr.nextTrack();
                // Each track reached by the iterator gets this scene as its owner, so tracks moved
                // here from another scene point to the right one.
                track.setScene(this);
            }
        }
        
        if (DebugFlag.enabled) {
            TrackDebug.dump(rootTrack);
        }
    }

    public MvDoc getDoc() {
        return doc;
    }

    public void setDoc(MvDoc doc) {
        this.doc = doc;
    }
    /**
     * 追加オプション情報を設定する
     * @param key
     * @param value
     */
    public void setOption(String key, Object value) {
        // The map is created lazily on the first write.
        if (options == null) {
            options = new HashMap();
        }
        options.put(key, value);
    }
    /**
     * 追加オプション情報を取得する
     * @param key
     * @param defaultValue
     * @return 設定された値、未設定なら defaultValue
     */
    public Object getOption(String key, Object defaultValue) {
        try {
            if (options == null) {
                return defaultValue;
            }
            
            Object ret = options.get(key);
            // A key stored with a null value is treated as unset and falls through to the default.
            if (ret != null) {
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return defaultValue;
    }
    
    
    /**
     * 新たに作った場合に利用する、ひな形となる MvScene を生成する
     */
    public static MvScene newScene() {
        
        MvScene scene = new MvScene();
        scene.movieInfo = MvMovieInfo.createDefault();
        // Goes through `setRootTrack` rather than assigning the field, so the new root's tracks
        // get their scene set.
        scene.setRootTrack(MvTrack_Group.createRoot());
        return scene;
    }
    
    /**
     * source の MovieInfo の設定をコピーし、空のルートトラックを持つ
     * 新たな MvScene を生成して返す
     * 
     * @param source
     * @return 新たな MvScene
     */
    public static MvScene copy(MvScene source) {
        MvScene copy = new MvScene();

        MvMovieInfo srcInfo = source.getMovieInfo();
        // Only the listed settings are carried over. The document link, options, listeners and all
        // tracks are left out, so the copy starts with an empty root.
        copy.movieInfo = MvMovieInfo.createDefault();
        copy.movieInfo.setWidth(srcInfo.getWidth());
        copy.movieInfo.setHeight(srcInfo.getHeight());
        copy.movieInfo.setFps(srcInfo.getFps());
        copy.movieInfo.setBackground(srcInfo.getBackground());
        copy.movieInfo.setDuration(srcInfo.getDuration());
        copy.movieInfo.setWorkspaceStart(srcInfo.getWorkspaceStart());
        copy.movieInfo.setWorkspaceEnd(srcInfo.getWorkspaceEnd(false));
        copy.movieInfo.setQtTimeScale(srcInfo.getQtTimeScale());
        copy.movieInfo.setFadeInMSec(srcInfo.getFadeInMSec());
        copy.movieInfo.setFadeOutMSec(srcInfo.getFadeOutMSec());
        
        copy.setRootTrack(MvTrack_Group.createRoot());
        
        return copy;
    }
    
    //
    // SceneListener support
    //
    /**
     * シーンの状態の変化を通知する SceneListener を追加する
     * 
     * @param listener
     */
    public void addSceneListener(MvSceneListener listener) {
        listeners.add(MvSceneListener.class, listener);
    }

    /**
     * SceneListener を削除する
     * 
     * @param listener
     */
    public void removeSceneListener(MvSceneListener listener) {
        listeners.remove(MvSceneListener.class, listener);
    } 
    /**
     * SceneListener にシーンの状態の変化を通知する
     * 
     * @param src
     * @param scene
     * @param command
     * @param isConfirmed
     */
    public void fireSceneChanged(Object src, 
                                 MvScene scene, 
                                 int command, boolean isConfirmed) {
        MvSceneEvent e = new MvSceneEvent(src, command, isConfirmed);
        e.setScene(scene);
        // The root is told of the change before any listener runs, so listeners see its updated
        // state. This needs a root track to be set.
        rootTrack.onChanged();
        
        {
            Object[] listenerList = listeners.getListenerList();
            // The list holds class and listener pairs, so the loop steps by two from the last
            // pair. Listeners added later are therefore notified first.
            for (int i = listenerList.length - 2; i >= 0; i -= 2) {
                if (listenerList[i] == MvSceneListener.class) {
                    ((MvSceneListener) listenerList[i + 1]).sceneChanged(e, isConfirmed);
                }
            }
        }
    }

    /**
     * SceneListener に1つのトラックの変化を通知する
     * 
     * @param src
     * @param track
     * @param command
     * @param isConfirmed
     */
    public void fireTrackChanged(Object src, 
                                 IMvTrack track, 
                                 int command, boolean isConfirmed) {
        // A single track is wrapped in a one-element array so that both methods share one
        // notification path.
        fireTracksChanged(src, new IMvTrack[]{track}, command, isConfirmed);
    }

    /**
     * SceneListener に複数のトラックの変化を通知する
     * 
     * @param src
     * @param tracks
     * @param command
     * @param isConfirmed
     */
    public void fireTracksChanged(Object src, 
                                  IMvTrack[] tracks, 
                                  int command, boolean isConfirmed) {
        MvSceneEvent e = new MvSceneEvent(src, command, isConfirmed);
        e.setTracks(tracks);
        for (int i = 0; i < tracks.length; i++) {
            // Every element must be non-null, and each track updates itself before any listener is
            // called.
            tracks[i].onChanged();
        }

        {
            Object[] listenerList = listeners.getListenerList();
            for (int i = listenerList.length - 2; i >= 0; i -= 2) {
                if (listenerList[i] == MvSceneListener.class) {
                    ((MvSceneListener) listenerList[i + 1]).tracksChanged(e, e.getTracks(), isConfirmed);
                }
            }
        }
    }
    /**
     * 現在の MovieInfo の幅と高さで ImageCanvas を生成して返す
     * 
     * @return 新たな ImageCanvas
     */
    public ImageCanvas createCanvas() {
        return new ImageCanvas(movieInfo.getWidth(), movieInfo.getHeight());
    }

    /**
     * 指定した ID を持つトラックを検索する
     * 
     * @param id
     * @return 見つかったトラック、見つからなければ null
     */
    public IMvTrack findTrack(TrackID id) {
        // A null id returns at once without walking the tree.
        if (id == null) {
            return null;
        }
        
        TrackIterator itr = new TrackIterator(rootTrack, true);
        while (itr.hasNext()) {
            IMvTrack t = itr.nextTrack();
            // Calling `equals` on the given id means a track whose id is null never matches and
            // never throws. The first match in iteration order is returned.
            if (id.equals(t.getId())) {
                return t;
            }
        }
        
        return null;
    }
    
}
