/*
 * Abstract base for one track on a movie timeline. It holds the track's name, id, timing (start,
 * duration, internal offset) and play flags, its parent group and scene, an origin point, two
 * built-in effects, and optional sound and visual effects owned by an effect manager, plus memo
 * markers at local frames. Most getters first call the subclass's update() while the dirty flag is
 * set, so derived state is rebuilt lazily, and setDirty(true) drops the cached key times, resets
 * the manager's effects and clears the calling thread's cached transforms. Frames map between
 * movie time and local time as local = movie − start + internalOffset. Per-frame transforms come
 * from the built-in transform effect, are cached per thread, and are chained up through parent
 * groups to give world and parent transforms.
 */
package jp.lanlanex.movie.track;

import i18n.MovieText;

import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.MvEffectVolume;
import jp.lanlanex.movie.effect.MvEffect_SoundDefault;
import jp.lanlanex.movie.effect.MvEffect_VisualDefault;
import jp.lanlanex.movie.effect.VisualDefaultTransform;
import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.ui.AttrUiState;
import jp.lanlanex.movie.effect.attr.curve.XY_TNSSequence;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.scene.SceneCanvas;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.ui.track.TrackRowBuilder;
import jp.lanlanex.movie.ui.track.trackRow.TrackRowPaintContext;
import jp.lanlanex.ui.undo.UndoHistory;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.ui.undo.ValueProvider;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.CacheManager;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Subclasses must supply getValue, bounds and hit testing, sound-level caching, update() and
 * invalidate(); draw, onRowChanged and isGroup have default bodies they may override.
 */
public abstract class IMvTrack implements ValueAccessor, XmlSerializable, ValueProvider {

    // **********************************************************
    //
    // Copy/Read/Write/Release
    //
    // **********************************************************

    public void release() {
        // The sound and visual effects stay null until they are created, read or copied, so each
        // effect is null-checked before reset; the manager then releases every effect it holds.
        if (movieEffect != null)
            movieEffect.reset();
        if (attrEffect != null)
            attrEffect.reset();
        if (soundEffect != null)
            soundEffect.reset();
        if (visualEffect != null)
            visualEffect.reset();

        effectManager.releaseEffects();

    }

    /**
     * Linear scan with an exact match on local frame; the first marker at that frame wins, and
     * null means no marker is there.
     */
    public String getMarkerLabel(int track_time) {
        for (int i = 0; i < markers.length; i++) {
            TrackMarker l = markers[i];
            if (l.localPos == track_time) {
                return l.memo;
            }
        }
        return null;
    }

    /**
     * An existing marker at local_time is deleted when memo is null or empty, or else has its memo
     * replaced. When no marker is there, a new one is appended at the end, so the array is kept in
     * insertion order and not sorted by time.
     */
    public void setMarker(int local_time, String memo) {
        for (int i = 0; i < markers.length; i++) {
            TrackMarker l = markers[i];
            if (l.localPos == local_time) {
                if (memo == null || memo.length() == 0) {
                    // The array field is replaced, so an array obtained earlier from getMarkers no
                    // longer reflects later changes.
                    markers = (TrackMarker[]) ArrayUtil.removeAt(markers, i);
                } else {
                    l.memo = memo;
                }
                return;
            }
        }
        // 追加.
        TrackMarker l = new TrackMarker(local_time, memo);
        markers = (TrackMarker[]) ArrayUtil.append(markers, l);
    }

    /**
     * Returns the field itself, not a copy, so editing an element's fields changes this track's
     * markers directly.
     */
    public TrackMarker[] getMarkers() {
        return markers;
    }

    @Override
    public void read(XmlReader r, Element cur) throws XmlSerializeException {
        // The version attribute gates fields added later: below 1001 internalOffset is 0, and
        // below 1002 the markers are empty. For example, a version-1001 element keeps its offset
        // but loads no markers.
        int v = r.parseVersion(cur);
        this.name = (String) r.readObject(cur, "name");
        this.id = (TrackID) r.readObject(cur, "id");
        this.start = r.readInt(cur, "start");
        this.duration = r.readInt(cur, "duration");
        this.editable = r.readBoolean(cur, "editable");
        this.visible = r.readBoolean(cur, "visible");
        this.mute = r.readBoolean(cur, "mute");
        this.parentTrack = (MvTrack_Group) r.readObject(cur, "parentTrack");
        this.scene = (MvScene) r.readObject(cur, "scene");
        this.originPoint = (UndoablePoint) r.readObject(cur, "originPoint");

        this.effectManager = (MvEffectManager) r.readObject(cur, "effectManager");

        this.soundEffect = (MvEffect_SoundDefault) r.readObject(cur, "soundEffect");
        this.visualEffect = (MvEffect_VisualDefault) r.readObject(cur, "visualEffect");

        if (v >= 1001) {
            this.internalOffset = r.readInt(cur, "internalOffset");
        } else {
            this.internalOffset = 0;
        }

        if (v >= 1002) {
            markers = (TrackMarker[]) r.readObject(cur, "markerList");
        } else {
            markers = new TrackMarker[0];
        }

        // The manager is read as a separate object, so its back-reference to this track is set
        // only after every field is in place.
        effectManager.setTrack(this);
    }

    @Override
    public void write(XsWriter w, Element p) throws XmlSerializeException {
        // Must be at least the highest version that read() checks; a new field needs a higher
        // number here and a matching version gate in read().
        final int LATEST_VERSION = 1002;
        w.setVersionAttribute(p, LATEST_VERSION);

        // parentTrack and scene are transient, which only affects Java serialization; this XML
        // writer still stores them by name.
        w.writeObject(p, "name", this.name);
        w.writeObject(p, "id", this.id);
        w.writeInt(p, "start", this.start);
        w.writeInt(p, "duration", this.duration);
        w.writeBoolean(p, "editable", this.editable);
        w.writeBoolean(p, "visible", this.visible);
        w.writeBoolean(p, "mute", this.mute);
        w.writeObject(p, "parentTrack", this.parentTrack);
        w.writeObject(p, "scene", this.scene);
        w.writeObject(p, "originPoint", this.originPoint);

        w.writeObject(p, "effectManager", this.effectManager);

        // Effect
        w.writeObject(p, "soundEffect", this.soundEffect);
        w.writeObject(p, "visualEffect", this.visualEffect);

        w.writeInt(p, "internalOffset", internalOffset);

        // Marker
        w.writeObject(p, "markerList", markers);
    }

    // **********************************************************
    //
    // Variable
    //
    // **********************************************************

    /** MovieDoc上での名前 */
    protected String name;

    /** MvTrackを一意に指定するIDクラス */
    protected TrackID id;

    /** 開始時刻 (1 Indexed) */
    protected int start = 0;

    /**
     * 開始時刻のオフセット量.
     * 動画上にあてはまる前にこのMvTrackの先頭何Frameをskipするか、という指定.
     */
    protected int internalOffset = 0;

    /** 継続時間 */
    protected int duration = 1;

    /** このTrackの編集制限　 */
    protected boolean editable = true;

    /** Trackの再生時の表示/非表示 */
    protected boolean visible = true;

    /** Trackの再生時の音声 ON/OFF */
    protected boolean mute = false;

    /** 親Track. 親がないRootを示すときはnullが入る */
    protected transient MvTrack_Group parentTrack = null;

    /** このMvTrackが所属するScene. dirtyフラグをたてずに更新されうる. */
    protected transient MvScene scene;

    /**
     * 原点の座標.
     * 
     * 軌跡追加前に置かれた位置座標
     * 
     */
    protected UndoablePoint originPoint = new UndoablePoint();

    /** movie_effect */
    protected final VisualDefaultTransform movieEffect = new VisualDefaultTransform(this);

    /** movie_effect */
    protected final MvEffectVolume attrEffect = new MvEffectVolume(this);

    // Effectsを追加.
    /** sound */
    private MvEffect_SoundDefault soundEffect = null;

    /** visual */
    private MvEffect_VisualDefault visualEffect = null;

    /** エフェクトをまとめて所有するためのmanager. 内部構造は隠蔽される. */
    private MvEffectManager effectManager = new MvEffectManager();

    /** このlinkを編集・表示するためのUI部品 */
    protected transient TrackRowBuilder uiTrack = null;

    /**
     * Set through setEditing, cleared by copyFrom, and neither written nor read in XML.
     */
    protected transient boolean editing;

    // Cache等.

    /** このTrackがDirtyであるかどうかのフラグ */
    private transient boolean dirty = true;

    /** id生成用のカウンタ */
    private static int idCounter = 0;

    // *********************************************************
    //
    // UI 用状態変数
    //
    // *********************************************************

    private AttrUiState uiState = null;

    /** 被編集点 */
    private TrackMarker[] markers = new TrackMarker[0];

    // **********************************************************
    //
    // コンストラクタ
    //
    // **********************************************************

    public IMvTrack() {
        // Each no-arg construction takes the next value of the shared static counter, so the first
        // track gets id "no_id0" and the next "no_id1". The parent group and scene are left unset.
        this.id = new TrackID("no_id" + idCounter++);
        this.name = "Untitled";
        // 接続先等は、その後.
    }

    /**
     * The caller supplies the id, so the static counter does not advance.
     */
    public IMvTrack(TrackID id, String name) {
        this.id = id;
        this.name = name;
    }

    // **********************************************************
    //
    // 複製
    //
    // **********************************************************

    @Override
    public abstract Object getValue() throws UndoStateException;

    /**
     * Scalar fields are copied, while id, parentTrack and scene end up as shared references to the
     * source's objects. originPoint is written into this track's own point object.
     */
    public void copyFrom(Object src, boolean deep) throws UndoStateException {
        IMvTrack e = (IMvTrack) src;

        this.name = e.name;
        this.id = e.id;
        this.start = e.start;
        this.duration = e.duration;
        this.editable = e.editable;
        this.visible = e.visible;
        this.mute = e.mute;
        this.parentTrack = e.parentTrack;
        this.scene = e.scene;
        this.originPoint.setLocation(e.originPoint);
        // The manager is assigned before cloneEffect runs below, because cloneEffect looks effects
        // up in this track's manager.
        this.effectManager = (MvEffectManager) e.effectManager.getValue();
        this.effectManager.setTrack(this);

        // The UI row is not carried over; getUiTrack builds a fresh one bound to this track on
        // next use.
        this.uiTrack = null;
        this.editing = false;

        this.visualEffect = (MvEffect_VisualDefault) cloneEffect(e.getVisualEffect());
        this.soundEffect = (MvEffect_SoundDefault) cloneEffect(e.getSoundEffect());

        this.internalOffset = e.internalOffset;
        {
            // Markers get new TrackMarker objects, so editing a memo on the copy leaves the
            // source's markers untouched.
            markers = new TrackMarker[e.markers.length];
            for (int i = 0; i < e.markers.length; i++) {
                TrackMarker m = e.markers[i];
                markers[i] = new TrackMarker(m.localPos, m.memo);
            }
        }

        // Marking dirty makes the next property access run update() for the copied state.
        this.dirty = true;

    }

    /**
     * Maps one of the source's effects to the effect with the same effect id in this track's
     * manager, so visualEffect and soundEffect point into the manager this track owns. A null
     * input gives null.
     */
    private IMvEffect cloneEffect(IMvEffect en) {
        if (en == null) return null;
        return this.effectManager.getEffect(en.getEffectId());
    }

    /**
     * Empty hook for subclasses that react to a change in their timeline row.
     */
    public void onRowChanged(TrackRowPaintContext ctxt) {

    }

    // **********************************************************
    //
    // ダイアログなど
    //
    // **********************************************************

    /**
     * 外部ファイルを利用するレンダラーは、ここで
     */
    protected boolean resolveResource(XmlReader r, IResourceRef resource) throws XmlSerializeException,
            ProgressAbortedException {

        // MovieDataはフォルダに退避された状態のリソースを読み込む.
        boolean retry = !resource.isEmbedded();
        // Only non-embedded resources go through loading and the shared-directory search; embedded
        // ones go straight to the result checks below. Load failures are only logged here, and the
        // checks below decide the outcome.
        if (retry) {
            try {
                resource.load(ResourceContext.create());
            } catch (FileNotFoundException e) {
                System.out.printf("file not found :: %s\t\t\t\t\t@@MvTrack\n", e.getLocalizedMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // 再試行時の、他の同case処理に自動で対応するためのShared情報の格納.
            if ((!resource.isLinked()) && r.isValidate()) {
                // Search directories and the skip-all flag are kept as shared reader state, so
                // later resources in the same read reuse a directory that worked or skip the
                // search once skip-all is set.
                try {
                    ResourceContext ctxt = ResourceContext.create();
                    ctxt.put("KEY_SEARCH_DIRS", (File[]) r.getShared("KEY_SEARCH_DIRS"));
                    // Defaults to false when no earlier resource stored the flag.
                    boolean skip_all = (Boolean) r.getShared("KEY_SKIP_ALL", Boolean.FALSE);

                    if (!skip_all) {
                        // On success the possibly updated search directories are stored back; on
                        // failure only the skip-all choice found in the context is stored.
                        if (resource.canLoad(ctxt)) {
                            r.putShared("KEY_SEARCH_DIRS", (File[]) ctxt
                                    .get("KEY_SEARCH_DIRS"));
                        } else {
                            boolean skip = (Boolean) ctxt.getOrDefault("KEY_SKIP_ALL", Boolean.FALSE);
                            r.putShared("KEY_SKIP_ALL", skip);
                        }
                    }

                } catch (ProgressAbortedException e) {
                    // An abort is rethrown so cancelling stops the whole read, while any other
                    // search error is only printed.
                    throw e;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Returns true only for a linked resource; an available resource gives false, as does a
        // failure when the reader ignores errors.
        try {
            if (resource.isLinked()) {
                return true;
            }
            if (resource.isAvailable()) {
                return false;
            }
            // When errors are ignored, a warning dialog is shown only for a non-embedded resource
            // while validating, and the method returns false.
            if (r.isIgnoreErrors()) {
                if (retry && r.isValidate()) {
                    // ファイルが読み込めない場合に警告を行う.
                    JOptionPane.showMessageDialog(UtGui.getLastFrame(), MovieText.getText("MOVI-0085")
                            + resource.getName());
                }
            } else {
                // Thrown inside the try, this is caught by the handler below and rethrown as a new
                // exception with the same message, so every failure leaves as
                // XmlSerializeException.
                throw new XmlSerializeException(MovieText.getText("MOVI-0084") + resource.getName());
            }
            return false;
        } catch (Exception e) {
            throw new XmlSerializeException(MovieText.getText("MOVI-0084") + resource.getName(), e);
        }
    }

    // **********************************************************
    //
    // 変形
    //
    // **********************************************************

    /**
     * source 座標系でのrectangle を返す.
     * 
     * @param version
     *        読み込むversion
     */
    public abstract UndoableRectangle getBounds(VersionNumber version);

    /**
     * 適用済みの変形を返す.
     * 
     * @param version
     * @param ut
     * @return
     */
    public abstract UndoableRectangle getBoundsWithTransform(VersionNumber version, UndoableTransform ut);

    /**
     * 位置のヒットテスト
     * 
     * @param ver
     * @param p
     */
    public abstract boolean isHit(VersionNumber ver, UndoablePoint p);

    // **********************************************************
    //
    // Property
    //
    // **********************************************************

    public boolean isEditable() {
        // This refresh-when-dirty step repeats across the getters so that the value read reflects
        // the subclass's update().
        if (dirty) {
            update();
        }
        return editable;
    }

    /** @param editable The editable to set. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisible() {
        if (dirty) {
            update();
        }
        return visible;
    }

    /** @param visible The visible to set. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * True exactly when visualEffect is non-null, that is, after createVisualEffect, a read or a
     * copy has set it.
     */
    public boolean hasVisualEffect() {
        if (dirty) {
            update();
        }
        if (visualEffect != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasSoundEffect() {
        if (dirty) {
            update();
        }
        if (soundEffect != null) {
            return true;
        } else {
            return false;
        }
    }

    /** 現在有効な軌跡であるかどうかを確認する */
    public boolean isActiveAt(VersionNumber version) {
        // All three must hold, so a hidden or locked track is inactive even when the frame falls
        // inside its span.
        return visible && editable && isInRange(version);
    }

    /**
     * 現在再生時に目に見えるTrackであるかどうかを調べる
     * 
     * @param version
     *        version nav
     * @return 再生時に見えるかどうか
     */
    public boolean isInRange(VersionNumber version) {

        if (dirty) {
            update();
        }

        // Converts the movie frame to a local frame, which includes internalOffset.
        int ni = toLocalFrame(version);
        return isFrameInRange(ni);
    }

    public boolean isFrameInRange(int fni) {
        // Accepts local frames f where 0 ≤ f − internalOffset < duration. Combined with
        // toLocalFrame, this means movie frames start through getEnd(). For example, with start
        // 10, duration 3 and offset 5, movie frame 12 gives local 7, and 7 − 5 = 2 is in range;
        // movie frame 13 gives 3 and is out of range.
        if (fni - internalOffset < 0 || fni - internalOffset >= getDuration()) return false;
        return true;
    }

    /**
     * このトラックがローカル時刻versionで持つ変形を返す。
     * 
     * @param version
     *        local frameであること
     */
    public UndoableTransform getLocalTransform(VersionNumber version) {

        if (dirty) {
            update();
        }

        // Each thread has one cache entry, found under a lock on the map. The entry itself is used
        // only by its own thread, so it is read and written without the lock.
        Thread tr = Thread.currentThread();
        TransformCache tc;
        synchronized (localCache) {
            tc = (TransformCache) localCache.get(tr);
            if (tc == null) {
                tc = new TransformCache();
                localCache.put(tr, tc);
            }
        }
        // A hit needs a non-null transform, so the entry's default frame 0 cannot match before
        // anything is computed. A hit returns the same cached object, so callers that change the
        // returned transform also change later results for that frame.
        if (tc.transform != null) {
            if (tc.frame == version.getVersion()) return tc.transform;
        }

        // A miss recomputes from the built-in transform effect and overwrites the single entry, so
        // alternating between two frames recomputes on each call.
        UndoableTransform ut = movieEffect.getTransform(version);
        tc.transform = ut;
        tc.frame = version.getVersion();
        return ut;
    }

    public UndoableTransform getInverseLocalTransform(VersionNumber version) throws NoninvertibleTransformException {

        if (dirty) {
            update();
        }

        Thread tr = Thread.currentThread();
        TransformCache tc;
        // The inverse has its own per-thread map, so caching an inverse does not evict the forward
        // transform for the same frame.
        synchronized (inverseCache) {
            tc = (TransformCache) inverseCache.get(tr);
            if (tc == null) {
                tc = new TransformCache();
                inverseCache.put(tr, tc);
            }
        }
        if (tc.transform != null) {
            if (tc.frame == version.getVersion()) return tc.transform;
        }

        // Reuses the cached forward transform. A non-invertible local transform propagates out as
        // NoninvertibleTransformException.
        UndoableTransform ut = getLocalTransform(version).inverse();
        tc.transform = ut;
        tc.frame = version.getVersion();
        return ut;
    }

    /**
     * このLinkの親Groupより継承された変形も含めた全体の変形を取得する
     * 
     * @return Local->World の変形
     */
    public UndoableTransform getWorldTransform(VersionNumber version) {

        if (dirty) {
            update();
        }

        // A track without a parent returns identity, so the root's own local transform is not
        // applied. Each level otherwise starts from a copy of its parent's world transform.
        MvTrack_Group branch = getParentGroup();

        if (branch != null) {
            try {
                UndoableTransform ret = new UndoableTransform(branch.getWorldTransform(version));
                // Inverting the cached inverse gives the local transform back, and it routes a
                // non-invertible local transform into the exception branch below.
                ret.concatenate(getInverseLocalTransform(version).inverse());
                return ret;

            } catch (NoninvertibleTransformException e) {
                try {
                    if (DebugUtil.getDeveloperMode()) {
                        System.err.printf("force converted Transform as invertable ,  \t\t\t\t\t@@IMvTrack\n");
                    }

                    // The fallback keeps the parent's world transform and puts ut1 in place of the
                    // local transform. ut1 is prepared by setToScale(0.001, 0.001) followed by the
                    // inverse() call.
                    UndoableTransform ret = new UndoableTransform(branch.getWorldTransform(version));
                    UndoableTransform ut1 = new UndoableTransform();
                    ut1.setToScale(0.001, 0.001);
                    ut1.inverse(); // modfy

                    ret.concatenate(ut1);

                    return ret;

                } catch (NoninvertibleTransformException e2) {
                    // In developer mode this becomes a RuntimeException; otherwise null is
                    // returned, so callers can receive null here.
                    e2.printStackTrace();
                    if (DebugUtil.getDeveloperMode()) {
                        throw new RuntimeException("Illegal State");
                    }
                    return null;
                }
            }
        } else {
            return new UndoableTransform();
        }
    }

    /**
     * 親Groupからこのトラックのスケール・位置決め・アンカー設定の変形を外した変形を返します。
     * このトラック自身の回転・歪みは消えずに残ります。
     * 
     * @param version
     * @return
     */
    public UndoableTransform getParentTransform(VersionNumber version) {

        if (dirty) {
            update();
        }

        // Recurses up the parent chain, with identity at the root, and at each level
        // pre-concatenates this track's inverse local transform onto the parent's result.
        MvTrack_Group branch = getParentGroup();

        if (branch != null) {
            UndoableTransform ret = new UndoableTransform(branch.getParentTransform(version));
            try {
                ret.preConcatenate(getInverseLocalTransform(version));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        } else {
            return new UndoableTransform();
        }
    }

    // **********************************************************
    //
    // General Property
    //
    // **********************************************************

    public void printInfo() {
        System.out.printf("%s [%s]\n", name, id);
    }

    /**
     * Base tracks report false; a group subclass can override this.
     */
    public boolean isGroup() {
        return false;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TrackID getId() {
        return id;
    }

    public void setId(TrackID id) {
        this.id = id;
    }

    // **********************************************************
    //
    // Time Property
    //
    // **********************************************************

    /**
     * 開始時刻.
     * 1以上の値が入る.
     */
    public int getStart() {
        // The time setters below store values directly and, unlike attachToGroup and setScene,
        // never call invalidate().
        return this.start;
    }

    public void setStart(int newStart) {
        this.start = newStart;
    }

    public int getInternalOffset() {
        return internalOffset;
    }

    public void setInternalOffset(int internalOffset) {
        this.internalOffset = internalOffset;
    }

    /**
     * 継続時間.
     * 有効な値は、1以上.
     */
    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int newDuration) {
        this.duration = newDuration;
    }

    /**
     * 終了時刻.
     * 1以上の値が入る.
     */
    public int getEnd() {
        // Inclusive last frame: start 10 and duration 3 give 12.
        return this.start + this.duration - 1;
    }

    /**
     * 彩色など、計算セッションをまたぐ曲線Attrを実装したEffectをcollectionとして
     * 所有し、必要に応じてセッションごとの変更を集計するためのcollection.
     */
    public MvEffectManager getEffectManager() {

        if (dirty) {
            update();
        }

        return effectManager;

    }

    public TrackRowBuilder getUiTrack() {
        if (dirty) update();
        // Built once and kept until copyFrom clears it.
        if (uiTrack == null) {
            uiTrack = new TrackRowBuilder(this);
        }
        return uiTrack;
    }

    /**
     * このトラックのサウンド情報をキャッシュする。
     */
    public abstract void createSoundLevel(SceneCanvas canvas);

    /**
     * 対象とreadableなキャンバスのイメージを書く
     * 
     * @param g2
     * @param current
     * @param mt
     *        フレームごとの変形。Localの値のみ有効
     */
    public void draw(Graphics2D g2, VersionNumber current, UndoableTransform mt) {
    }

    /**
     * tlg is dereferenced and so must be non-null. The group's scene replaces this track's scene
     * only when it is non-null. This does not add the track to the group's children, yet
     * getNextTrack and getPreviousTrack throw unless the group lists it.
     */
    public void attachToGroup(MvTrack_Group tlg) {
        this.parentTrack = tlg;

        if (tlg.getScene() != null) {
            this.scene = tlg.getScene();
        }

        invalidate();
    }

    /**
     * このリンクが含まれるGroupを返す
     * 
     * @return
     */
    public MvTrack_Group getParentGroup() {
        return parentTrack;
    }

    /**
     * このトラックの次のトラックを参照する.
     * この動画木がルートである場合はnullが返る.
     */
    public IMvTrack getNextTrack() {

        if (dirty) {
            update();
        }

        MvTrack_Group group = getParentGroup();
        if (group == null) return null;

        // −1 means a parent is set but the group does not list this track, which is treated as an
        // illegal state. For example, at index 2 of 3 children there is no next track, so the
        // result is null.
        int ct = group.indexOfChild(this);
        if (ct < 0) throw new RuntimeException("Illegal State");

        if (ct + 1 < group.getChildCount()) {
            IMvTrack it = group.getChild(ct + 1);
            return it;
        } else
            return null;
    }

    /**
     * 前のトラックをとってくる
     */
    public IMvTrack getPreviousTrack() {

        if (dirty) {
            update();
        }

        MvTrack_Group group = getParentGroup();
        if (group == null) return null;

        int ct = group.indexOfChild(this);
        if (ct < 0) throw new RuntimeException("Illegal State");

        // The first child has no previous track and gets null, as does a track with no parent.
        if (ct - 1 >= 0) {
            IMvTrack it = group.getChild(ct - 1);
            return it;
        } else
            return null;
    }

    /**
     * ローカルフレームを返す.
     * 
     * @return
     */
    public int toLocalFrame(VersionNumber time) {
        if (dirty) {
            update();
        }
        // With start 10 and internalOffset 5, movie frame 12 maps to local frame 7.
        int li = time.getVersion() - start + internalOffset;
        return li;
    }

    /**
     * ムービーフレームを返す.
     * @param localTime 
     * @return
     */
    public VersionNumber toMovieFrame(int localTime) { 
        if (dirty) {
            update();
        }
        // Inverse of toLocalFrame: local 7 with start 10 and offset 5 gives movie frame 12.
        int mi = (localTime + start - internalOffset);
        return new VersionNumber(mi);
    }

    public VisualDefaultTransform getMovieEffect() {
        if (dirty) {
            update();
        }
        return movieEffect;
    }

    
    
    /**
     * 
     * @return
     */
    public MvEffectVolume getAttrEffect() {
        if (dirty) {
            update();
        }

        return attrEffect;
    }

    public MvScene getScene() {
        if (dirty) {
            update();
        }
        return scene;
    }

    public void setScene(MvScene scene) {
        this.scene = scene;

        invalidate();
    }

    public MvDoc getDoc() {
        if (dirty) {
            update();
        }
        // Null whenever no scene has been attached, and getUndoManager then returns null as well.
        return (scene == null) ? null : scene.getDoc();
    }

    public UndoHistory getUndoManager() {
        AppContext doc = getDoc();
        return (doc == null) ? null : doc.getUndoManager();
    }

    public void setEditing(boolean newEditing) {
        this.editing = newEditing;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * @return
     */
    public MvEffect_SoundDefault getSoundEffect() {
        // Unlike hasSoundEffect, these two getters do not refresh a dirty track.
        return soundEffect;
    }

    /**
     * @return
     */
    public MvEffect_VisualDefault getVisualEffect() {
        return visualEffect;
    }

    protected void createSoundEffect() {
        // The new effect is registered through getEffectManager(), which itself refreshes a dirty
        // track first.
        soundEffect = new MvEffect_SoundDefault(this);
        getEffectManager().addEffect(soundEffect);
    }

    /**
     * The origin coordinates are copied by value. Position and anchor become sequences keyed at
     * time 0, scales start at 100.0, and rotate and shear start at 0.0. invalidate() runs last,
     * after every attribute is set.
     */
    protected void createVisualEffect(UndoablePoint origin, UndoablePoint anchor, UndoablePoint position) {
        visualEffect = new MvEffect_VisualDefault(this);
        getEffectManager().addEffect(visualEffect);
        this.originPoint.x = origin.x;
        this.originPoint.y = origin.y;

        XY_TNSSequence pos = new XY_TNSSequence(position.x, position.y, 0);
        visualEffect.position.setValue(pos);

        visualEffect.scaleX.setValue(AttrUtil.createOriginalSequence(0, 100.0));
        visualEffect.scaleY.setValue(AttrUtil.createOriginalSequence(0, 100.0));
        XY_TNSSequence a = new XY_TNSSequence(anchor.x, anchor.y, 0);
        visualEffect.anchor.setValue(a);
        visualEffect.rotate.setValue(AttrUtil.createOriginalSequence(0, 0.0));
        visualEffect.shear.setValue(AttrUtil.createOriginalSequence(0, 0.0));

        invalidate();
    }

    @Override
    public String toString() {
        return "IMvTrack[ " + name + "/" + id + " ]";
    }

    // **********************************************************
    //
    // そのTrackのすべてのEffect のKeyTimeを取得する
    //
    // **********************************************************

    /** このLink に存在するKeyの時刻を返す. */
    transient int[] keyTimes;

    /**
     * Lazily builds, and caches in keyTimes until setDirty(true), the ascending and duplicate-free
     * list of key indices from every attribute of every effect in the manager.
     */
    public int[] getKeyTimes() {

        if (dirty) {
            update();
        }

        if (keyTimes == null) {
            // 登録された全てのエフェクトを取得する.
            IMvEffect[] effects = getEffectManager().getEffects();

            int n = 0;
            int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
            for (int i = 0, e = new int[2].length; i < effects.length; i++) {
                IMvAttr[] attrs = effects[i].getAttrs();
                for (int j = 0, ee = attrs.length; j < ee; j++) {
                    IMvAttr attr = attrs[j];
                    // The window's lower bound is taken from the smallest end index and its upper
                    // bound from the largest start index; indices outside the window are not
                    // recorded.
                    if (start > attr.getEndIndex()) {
                        start = attr.getEndIndex();
                    }
                    if (end < attr.getStartIndex()) {
                        end = attr.getStartIndex();
                    }
                }
            }
            // With no attributes, start stays at MAX_VALUE and end at MIN_VALUE, which gives an
            // empty array.
            if (start > end) {
                keyTimes = new int[0];
            } else {
                int len = end - start + 1;
                final int int_size = 32;

                // A bitset of ceil(len / 32) words taken from CacheManager is cleared before use.
                // For example, len 40 needs 2 words.
                int[] sieve = CacheManager.obtainIntArray((int) Math.ceil(len / (double) int_size));
                for (int i = sieve.length - 1; i >= 0; i--) {
                    sieve[i] = 0x00000000;
                }
                for (int i = 0, ie = effects.length; i < effects.length; i++) {
                    IMvEffect effect = effects[i];
                    IMvAttr[] attrs = effect.getAttrs();
                    for (int j = 0, je = attrs.length; j < je; j++) {
                        IMvAttr attr = attrs[j];

                        int[] inds = attr.getIndices();
                        for (int n1 = 0; n1 < inds.length; n1++) {
                            int nn = inds[n1];
                            int ii = nn - start;

                            // bit 計算ルーチン
                            int b = ii / int_size;
                            if (b >= 0 && b < sieve.length) {
                                // Offset ii lives in word ii / 32 at bit 31 − ii % 32, most
                                // significant first; for example, ii 33 is word 1, bit 30. n grows
                                // only when a bit goes from 0 to 1, so repeated indices count
                                // once.
                                if (((sieve[b] >>> (int_size - 1 - ii % int_size)) & 0x00000001) == 0x00000000) {

                                    n++;

                                    sieve[ii / int_size] |= 0x00000001 << (int_size - 1 - ii % int_size);

                                }
                            } else {
                                // In developer mode an index outside the window throws; otherwise
                                // it is silently skipped.
                                if (DebugUtil.getDeveloperMode()) {
                                    throw new RuntimeException("Illegal State : ");
                                }
                            }
                        }
                    }
                }

                keyTimes = new int[n];
                int idx = 0;
                // Offsets are scanned upward, so the output is ascending, and the loop stops as
                // soon as all n set bits are copied.
                for (int i = 0; i <= len; i++) {
                    boolean ok = (((sieve[i / int_size] >>> (int_size - 1 - i % int_size)) & 0x00000001) != 0x00000000);
                    if (ok) {
                        keyTimes[idx++] = i + start;
                        if (n == idx) break;
                    }
                }

                // The pooled array goes back to CacheManager once the result array is filled.
                CacheManager.release(sieve);
            }
        }
        return keyTimes;
    }

    // **********************************************************
    //
    // Cache
    //
    // **********************************************************

    /**
     * dirtyな状態でプロパティを参照したときに呼ばれる。
     * 
     * <p>
     * 各ローカル計算をこのLinkごとに毎度毎度行うのでなく、 ここにKeyとして存在する要素をKeyとして登録しておいて、 必要な場合だけ再計算をかけるという方針。
     * </p>
     */
    protected abstract void update();

    public abstract void invalidate();

    public boolean isDirty() {
        return dirty;
    }

    /**
     * One entry per thread in each cache map. frame holds the movie-frame number from
     * getVersion(), and a null transform means the entry is empty.
     */
    private static class TransformCache {
        UndoableTransform transform;
        int frame;
    }

    /**
     * Raw maps keyed by Thread, each used as its own lock.
     */
    HashMap localCache = new HashMap();
    HashMap inverseCache = new HashMap();

    /**
     * Only true does extra work: it clears keyTimes, resets the manager's effects and empties the
     * calling thread's two transform entries, creating them if absent. Entries belonging to other
     * threads keep their cached transforms.
     */
    public void setDirty(boolean isDirty) {
        dirty = isDirty;

        if (isDirty) {
            keyTimes = null;
            effectManager.resetEffects();

            Thread t = Thread.currentThread();
            TransformCache tc;
            synchronized (localCache) {
                tc = (TransformCache) localCache.get(t);
                if (tc == null) {
                    tc = new TransformCache();
                    localCache.put(t, tc);
                } else {
                    tc.transform = null;
                }
            }

            synchronized (inverseCache) {
                tc = (TransformCache) inverseCache.get(t);
                if (tc == null) {
                    tc = new TransformCache();
                    inverseCache.put(t, tc);
                } else {
                    tc.transform = null;
                }
            }
        }
    }

    /**
     * Every track shows the generic file icon sized to the request; subclasses can override to
     * show their own.
     */
    public Icon getIcon(int biggest_Dimension) {
        return Icons.centerIcon(Icons.getFileIcon(), biggest_Dimension);
    }
}
