/*
 * Abstract base for a timeline track in a movie scene: it holds the track's timing (start,
 * duration, internal offset), its flags, parent group and scene, markers and effects, and maps
 * scene frames to the track's local frame indices. Most getters call the subclass's prepare()
 * while the dirty flag is set, so derived state is rebuilt lazily just before use. Transforms come
 * from the draw effect controller and are cached per calling thread for one frame at a time, and
 * setDirty(true) drops the key-frame cache and the caller's cached matrices. Tracks are saved and
 * restored through the XML reader and writer, with older data handled by checking the stored
 * version number, and copyFrom copies a track by duplicating its effect manager and markers.
 */
package jp.lanlanex.movie.track;

import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import a.MovieStrings;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.MvEffect_SoundDefault;
import jp.lanlanex.movie.effect.MvEffect_VisualDefault;
import jp.lanlanex.movie.effect.SoundVolume;
import jp.lanlanex.movie.effect.VisualEffectController;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.movie.effect.attr.xy.XY_TNSSequence;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.track.resource.listeners.ResourceEvent;
import jp.lanlanex.movie.track.resource.listeners.ResourceListener;
import jp.lanlanex.movie.ui.timeline.TimelineItem;
import jp.lanlanex.movie.ui.track.TrackViewBuilder;
import jp.lanlanex.movie.ui.track.controls.TrackPaintContext;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.DeepCopyable;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.CacheManager;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

// ==================
// IMvTrack
// ==================
public abstract class IMvTrack implements ResourceListener, DeepCopyable, Duplicable, XsSerializable
{
	// プロパティ、設定可能
	
	/**
	 * トラック名。
	 */
	protected String name;
	
	/**
	 * 名前をユーザが変更したことを示すフラグ。
	 */
	protected boolean userRenamed = false;
	
	/**
	 * トラック ID。
	 */
	protected TrackID id;
	
	/**
	 * トラックの開始時間(フレーム)。
	 */
	protected int start = 0;

	/**
	 * 内部的なオフセット値。フレーム番号を計算する際に利用される。通常は 0。
	 */
	protected int internalOffset = 0;
	
	/**
	 * トラックの再生時間(フレーム)。
	 */
	protected int duration = 1;
	
	/**
	 * 編集可能か否かを示すフラグ。
	 */
	protected boolean editable = true;
	
	/**
	 * 可視性を示すフラグ。
	 */
	protected boolean visible = true;
	
	/**
	 * ミュート（消音）を示すフラグ
	 */
	protected boolean mute = false;
	

	
	
	// ----------------------------------------
	// 内部データ
	// ----------------------------------------
	/**
	 * このトラックを追加しているトラックグループ。
	 */
	protected transient MvTrack_Group parentTrack = null;

	/**
	 * 親のシーン。
	 */
	protected transient MvScene scene;

	/**
	 * 原点位置。
	 */
	protected Point2 originPoint = new Point2();

	/**
	 * 変換行列を計算するエフェクト処理。
	 */
	protected final VisualEffectController drawEffects = new VisualEffectController(this);

	/**
	 * その他のエフェクト処理。
	 */
	protected final SoundVolume otherEffects = new SoundVolume(this);

	/**
	 *  音関連のエフェクト
	 */
	private MvEffect_SoundDefault soundEffect = null;

	/**
	 *  映像関連のエフェクト。
	 */
	private MvEffect_VisualDefault visualEffect = null;

	/**
	 * IMvEffectを管理するクラス
	 */
	private MvEffectManager effectManager = new MvEffectManager();

	/**
	 * このトラックを表示する UI オブジェクト。
	 */
	protected transient TrackViewBuilder uiTrack = null;

	/**
	 * Set and read only through setUiInvalid and isUiInvalid here; copyFrom resets it to false on
	 * the copy.
	 */
	protected transient boolean uiInvalid;

	/**
	 * dirty フラグ。
	 * true の場合、アクセス時に prepare() を呼び出す。
	 */
	private transient boolean dirty = true;

	/**
	 * 既定 ID に付ける番号。
	 */
	private static int nextId = 0;


	/**
	 * Held per track and not copied by copyFrom.
	 */
	private TimelineItem uiTrackNode = null;
	
	
	/**
	 * マーカーリスト
	 */
	private TrackMarker[] markers = new TrackMarker[0];

	/**
	 * Maps each calling Thread to its ThreadCache for getTransform; the map itself is the lock for
	 * lookups and inserts.
	 */
	HashMap threadCachesByTime = new HashMap();
	/**
	 * Same layout as threadCachesByTime, but holds the inverse matrices built by
	 * getInverseTransform, so a forward and an inverse matrix can be cached for the same frame at
	 * once.
	 */
	HashMap threadCachesByTransform = new HashMap();

	/**
	 * 1スレッド分の変換行列キャッシュ（フレーム番号と、そのフレームの行列）
	 */
	static class ThreadCache
	{
		/**
		 * Set from the owning track on creation and not read by the code shown here.
		 */
		IMvTrack track;
		/**
		 * A null transform marks the entry as empty, so the next lookup recomputes it whatever
		 * frame is stored.
		 */
		AffineMatrix transform;
		/**
		 * The frame number from FrameTime.getFrame() that transform was computed for; a lookup for
		 * any other frame replaces the entry.
		 */
		int frame;

		ThreadCache(IMvTrack track)
		{
			this.track = track;
		}
	}

	/**
	 * Sorted, de-duplicated key frames of all effect attributes; null means not yet built, and
	 * setDirty(true) sets it back to null.
	 */
	transient int[] keyFrames;

	
	// ----------------------------------------
	// Constructors
	// ----------------------------------------
	public IMvTrack()
	{
		// The default ID is the prefix joined with the current value of the static counter; the
		// name starts as a placeholder.
		id = new TrackID("no_id" + nextId);
		name = "Untitled";
	}
	
	public IMvTrack(TrackID id, String name)
	{
		this.id = id;
		this.name = name;
	}
	
	// ----------------------------------------
	// Public Methods
	// ----------------------------------------
	public void clearEffects()
	{
		// Each effect holder is checked for null before it is reset, since the sound and visual
		// effects exist only after initSoundEffect or initVisualEffect.
		if (drawEffects != null) drawEffects.clearState();
		if (otherEffects != null) otherEffects.reset();
		if (soundEffect != null) soundEffect.reset();
		if (visualEffect != null) visualEffect.reset();
		// Runs after every reset so the manager works on the cleared effect state.
		effectManager.updateEffects();
	}
	
	public String getMarker(int frame)
	{
		// Linear scan; the first marker whose local frame equals the argument wins, and null is
		// returned when none matches.
		for (int i=0; i<markers.length; i++){
			TrackMarker marker = markers[i];
			if (marker.localPos == frame) return marker.memo;
		}
		return null;
	}
	
	public void setMarker(int frame, String label)
	{
		// One marker per local frame: an existing marker gets its memo replaced, or is removed
		// when the label is null or empty.
		for (int i=0; i<markers.length; i++){
			TrackMarker marker = markers[i];
			if (marker.localPos == frame){
				if (label == null || label.length() == 0){
					markers = (TrackMarker[])ArrayUtil.removeAt(markers, i);
				} else {
					marker.memo = label;
				}
				return;
			}
		}
		// When no marker sits at the frame, a new one is appended with the label as given,
		// including a null or empty one.
		TrackMarker tm = new TrackMarker(frame,label);
		markers = (TrackMarker[])ArrayUtil.appendElement(markers,tm);
	}
	
	public TrackMarker[] getMarkers()
	{
		// Returns the live array, not a copy.
		return markers;
	}
	
	// ----------------------------------------
	// XML Serialization
	// ----------------------------------------
	public static final int VERSION_SIMPLE = 1001;
	/**
	 * Version numbers gate which fields read() expects: internalOffset from VERSION_SIMPLE on, the
	 * marker list from VERSION_MARKERLIST on.
	 */
	public static final int VERSION_MARKERLIST = 1002;
	
	@Override
	public void read(XsReader xsr, Element elem) throws XmlSerializeException
	{
		// Read first so the optional fields below can be chosen by version, e.g. data stored as
		// 1001 gets its internalOffset but an empty marker list.
		int version = xsr.readVersion(elem);

		name = (String) xsr.readObject(elem, "name");
		id = (TrackID) xsr.readObject(elem, "id");
		start = xsr.readInt(elem, "start");
		duration = xsr.readInt(elem, "duration");
		editable = xsr.readBoolean(elem, "editable");
		visible = xsr.readBoolean(elem, "visible");
		mute = xsr.readBoolean(elem, "mute");
		parentTrack = (MvTrack_Group) xsr.readObject(elem, "parentTrack");
		scene = (MvScene) xsr.readObject(elem, "scene");
		originPoint = (Point2) xsr.readObject(elem, "originPoint");
		effectManager = (MvEffectManager) xsr.readObject(elem, "effectManager");
		soundEffect = (MvEffect_SoundDefault) xsr.readObject(elem, "soundEffect");
		visualEffect = (MvEffect_VisualDefault) xsr.readObject(elem, "visualEffect");

		// Older data has no offset entry, so it falls back to 0, matching the field's default.
		if (version >= VERSION_SIMPLE){
			internalOffset = xsr.readInt(elem, "internalOffset");
		} else {
			internalOffset = 0;
		}
		
		if (version >= VERSION_MARKERLIST){
			markers = (TrackMarker[])xsr.readObject(elem,"markerList");
		} else {
			markers = new TrackMarker[0];
		}

		// The effect manager is a fresh object from the reader, so it is pointed back at this
		// track before use.
		effectManager.setTrack(this);
	}

	@Override
	public void write(XsWriter xsw, Element elem)
	{
		// Always writes the newest version together with every field, so a file written here
		// passes both version checks in read().
		xsw.writeVersion(elem, VERSION_MARKERLIST);
		xsw.writeObject(elem, "name", name);
		xsw.writeObject(elem, "id", id);
		xsw.writeInt(elem, "start", start);
		xsw.writeInt(elem, "duration", duration);
		xsw.writeBoolean(elem, "editable", editable);
		xsw.writeBoolean(elem, "visible", visible);
		xsw.writeBoolean(elem, "mute", mute);
		xsw.writeObject(elem, "parentTrack", parentTrack);
		xsw.writeObject(elem, "scene", scene);
		xsw.writeObject(elem, "originPoint", originPoint);
		xsw.writeObject(elem, "effectManager", effectManager);
		xsw.writeObject(elem, "soundEffect", soundEffect);
		xsw.writeObject(elem, "visualEffect", visualEffect);
		xsw.writeInt(elem, "internalOffset", internalOffset);
		xsw.writeObject(elem, "markerList",markers);
	}
	
	// ----------------------------------------
	// XML Serialization ここまで
	// ----------------------------------------

	/**
	 * このトラックの複製を行う。<br>
	 */
	public abstract Object duplicate() throws CloneException;

	/**
	 * トラックの複製（クリップボード用）。グループは子トラックも複製する（MvTrack_Group が上書きする）。
	 */
	public Object copy() throws CloneException
	{
		return duplicate();
	}
	
	/**
	 * このトラックへ o の内容をコピーする（各トラックが実装する）。
	 */
	public abstract void copyFrom(Object o) throws CloneException;

	// duplicate() 用のコピー
	public void copyFrom(Object o, boolean deep)
	{
		// Throws ClassCastException when o is not an IMvTrack.
		IMvTrack src = (IMvTrack) o;
		
		name = src.name;
		// The ID object is shared with the source, not copied.
		id = src.id;
		start = src.start;
		duration = src.duration;

		editable = src.editable;
		visible = src.visible;
		mute = src.mute;

		// Parent group and scene are shared references, so the copy sits under the same group and
		// scene as the source.
		parentTrack = src.parentTrack;
		scene = src.scene;

		// Copies the coordinates into this track's own point instead of sharing the source's
		// point.
		originPoint.setLocation(src.originPoint);

		// The manager is duplicated before the effects are looked up, and setTrack binds it to
		// this track rather than the source.
		effectManager = (MvEffectManager) src.effectManager.duplicate();
		effectManager.setTrack(this);
		uiTrack = null;
		uiInvalid = false;

		// 複製したマネージャから対応するエフェクトを取得する
		visualEffect = (MvEffect_VisualDefault) copyEffect(src.getVisualEffect());
		soundEffect = (MvEffect_SoundDefault) copyEffect(src.getSoundEffect());
		internalOffset = src.internalOffset;
		
		// Each marker is rebuilt so editing a memo on the copy leaves the source untouched.
		markers = new TrackMarker[src.markers.length];
		for (int i=0; i<src.markers.length; i++){
			TrackMarker tm = src.markers[i];
			markers[i] = new TrackMarker(tm.localPos, tm.memo);
		}
		
		// Forces prepare() on the next access so derived state follows the copied fields.
		dirty = true;
	}
	
	private IMvEffect copyEffect(IMvEffect src)
	{
		// A source with no such effect leaves the copy without one; otherwise the result is
		// whatever the duplicated manager holds under that effect ID.
		if (src == null) return null;
		return effectManager.getEffect(src.getEffectId());
	}
	
	
	public void paintTimelineRow(TrackPaintContext context)
	{
	}

	
	
	protected boolean readResource(XsReader xsr, IResourceRef ref)
			throws XmlSerializeException
	{
		// Only an unloaded reference is loaded here; reloading also decides below whether a dialog
		// may be shown.
		boolean reloading = ! ref.isLoaded();
		
		if (reloading)
		{
			try{
				// Load failures are only printed here; the checks below decide the outcome from
				// the reference's state.
				ref.load(ResourceContext.create());
			} catch(FileNotFoundException fnf){
				String msg = "file not found :: " + fnf.getLocalizedMessage();
				System.out.printf("%s\t\t\t\t\t@@MvTrack\n", msg);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			// Checked in order: a loaded movie succeeds, a reference with no file gives false,
			// otherwise the reader's ignore-errors setting chooses between throwing and returning
			// false.
			if (ref.isMovieLoaded()){
				return true;
				
			} if (ref.getFile() == null){
				return false;
				
			} if (! xsr.isIgnoreErrors()){
				throw new XmlSerializeException(MovieStrings.lookup("MOVI-0084")
						+ ref.getName());
			} if (reloading && xsr.isValidate()){
				// The dialog appears only when this call did the load and the reader validates.
				JOptionPane.showMessageDialog(GuiUtils.getActiveFrame(),
						(MovieStrings.lookup("MOVI-0085")) + ref.getName());
			}
			return false;

		} catch (Exception e){
			// Any exception in the checks, including the one thrown above, is wrapped in a new
			// XmlSerializeException with the same message.
			throw new XmlSerializeException(MovieStrings.lookup("MOVI-0084")
					+ ref.getName(), e);
		}
	}
	
	
	
	// ----------------------------------------
	// Abstract Methods
	// ----------------------------------------
	public abstract Bounds createDrawable(FrameTime ft);

	public abstract Bounds createDrawable(FrameTime ft, AffineMatrix lastMatrix);


	/**
	 * 指定された点が、このトラックの表示と交わっているかをチェックする。
	 */
	public abstract boolean hitTest(FrameTime lt, Point2 p);
	
	
	// ----------------------------------------
	// accessors
	// ----------------------------------------
	/**
	 * 編集可能か否かを取得する。
	 * @return
	 */
	public boolean isEditable()
	{
		// Like the other getters that check dirty, this runs the subclass's prepare() first so the
		// value reflects rebuilt state; the flag stays set until setDirty(false).
		if (dirty) prepare();
		return editable;
	}

	public void setEditable(boolean b)
	{
		editable = b;
	}

	public boolean isVisible()
	{
		if (dirty) prepare();
		return visible;
	}

	public void setVisible(boolean b)
	{
		visible = b;
	}

	public boolean hasVisualEffect()
	{
		if (dirty) prepare();
		if (visualEffect != null) return true;
		return false;
	}
	
	public boolean hasSoundEffect()
	{
		if (dirty) prepare();
		if (soundEffect != null) return true;
		return false;
	}
	
	/**
	 * 可視かつ編集可能で、タイムがこのトラックの範囲内か否かを判定する。
	 * @return
	 */
	public boolean isInRange(FrameTime time)
	{
		// All three conditions must hold: a hidden or locked track never counts as in range, even
		// at a frame it covers.
		if (visible && editable && isActiveAt(time)) return true;
		return false;
	}

	/**
	 * タイムがこのトラックの範囲内か否かを判定する。
	 * @return
	 */
	public boolean isActiveAt(FrameTime time)
	{
		if (dirty) prepare();
		// Example: start 10, internalOffset 0, scene frame 15 gives local index 5, which
		// containsFrame accepts when duration is above 5.
		int findex = getFrameIndex(time);
		return containsFrame(findex);
	}

	
	public boolean containsFrame(int frame)
	{
		// The offset is taken off again, so the accepted indices run from internalOffset to
		// internalOffset + duration - 1.
		if (frame - internalOffset >= 0
				&& frame - internalOffset < getDuration()) return true;
		
		return false;
	}

	
	// 変換行列をスレッドごと、フレーム単位でキャッシュする
	public AffineMatrix getTransform(FrameTime time)
	{
		// The cached matrix is valid only for the same calling thread and the same frame number.
		if (dirty) prepare();
		
		Thread currentThread = Thread.currentThread();
		ThreadCache cache;
		// Only the map access is locked; the entry itself is used by its own thread alone.
		synchronized (threadCachesByTime){
			cache = (ThreadCache) threadCachesByTime.get(currentThread);
			
			if (cache == null){
				cache = new ThreadCache(this);
				threadCachesByTime.put(currentThread, cache);
			}
		}
			
		// A hit needs both a stored matrix and a matching frame, so a null transform left by
		// setDirty always forces a fresh computation.
		if (cache.transform != null && cache.frame == time.getFrame()){
			return cache.transform;
		}
		// The returned matrix is the cached object itself, so a caller that changes it changes the
		// cache for this frame.
		AffineMatrix m = drawEffects.computeTransform(time);
		cache.transform = m;
		cache.frame = time.getFrame();
		return m;
	}

	
	// 逆変換行列をスレッドごと、フレーム単位でキャッシュする
	public AffineMatrix getInverseTransform(FrameTime time) throws NoninvertibleTransformException
	{
		if (dirty) prepare();
		
		Thread currentThread = Thread.currentThread();
		ThreadCache cache;
		// Has its own map so a cached inverse never replaces the forward matrix in the other
		// cache.
		synchronized (threadCachesByTransform){
			cache = (ThreadCache) threadCachesByTransform.get(currentThread);
			
			if (cache == null){
				cache = new ThreadCache(this);
				threadCachesByTransform.put(currentThread, cache);
			}
		}
			
		if (cache.transform != null && cache.frame == time.getFrame()){
			return cache.transform;
		}
		// Built from getTransform, which may itself be served from the forward cache for this
		// frame.
		AffineMatrix m = getTransform(time).getInverse();
		cache.transform = m;
		cache.frame = time.getFrame();
		return m;
	}

	
	
	/**
	 * グローバル座標の変換行列を取得する。
	 * 親が無い場合は単位行列を返す。
	 */
	public AffineMatrix getGlobalTransform(FrameTime time)
	{
		if (dirty) prepare();
		
		// A track without a parent group returns a fresh identity matrix.
		MvTrack_Group parent = getParentTrack();
		if (parent == null) return new AffineMatrix();

		try {
			// Recursive: the parent's global matrix is copied, then this track's transform,
			// obtained by inverting the cached inverse, is appended.
			AffineMatrix a = new AffineMatrix(parent.getGlobalTransform(time));
			a.concatenate(getInverseTransform(time).getInverse());
			return a;
		} catch(NoninvertibleTransformException e){
			try {
				// 反転不能な場合は、縮小した行列で代用する
				if (DebugUtil.isDeveloperMode()){
					System.err.printf("force converted Transform as invertable ,  \t\t\t\t\t@@IMvTrack\n");
				}
				
				// Fallback when the track's transform can't be inverted: the parent's global
				// matrix scaled by 0.001 on both axes.
				AffineMatrix a = new AffineMatrix(parent.getGlobalTransform(time));
				AffineMatrix m = new AffineMatrix();
				m.setToScale(0.001, 0.001);				
				m.getInverse();
				a.concatenate(m);
				return a;
				
			} catch(NoninvertibleTransformException e2) {
				e2.printStackTrace();
				if (DebugUtil.isDeveloperMode()){
					throw new RuntimeException("Illegal State");
				}
				return null;
			}
		}
	}

	/**
	 * 親のワールド変換行列に、このトラックの逆変換行列を前から掛けたものを取得する。
	 * 親が無い場合は単位行列を返す。
	 * @return
	 */
	public AffineMatrix getWorldTransform(FrameTime time)
	{
		if (dirty) prepare();
		
		MvTrack_Group parent = getParentTrack();
		// Recursion up the group chain ends at a track without a parent, which gives the identity
		// matrix.
		if (parent == null) return new AffineMatrix();

		AffineMatrix a = new AffineMatrix(parent.getWorldTransform(time));

		try {
			// On failure the stack trace is printed and the parent's world matrix is returned
			// unchanged.
			a.preConcatenate(getInverseTransform(time));
		} catch (Exception e){
			e.printStackTrace();
		}
		return a;
	}


	public void printInfo()
	{
		System.out.printf("%s [%s] (%s)\n", name, id, getClass().getSimpleName());
	}

	public boolean isLocked()
	{
		return false;
	}
	

	public String getName()
	{
		return name;
	}
	
	public void setName(String s)
	{
		name = s;
	}

	public void setUserRenamed(boolean userRenamed) {
		this.userRenamed = userRenamed;
	}

	public TrackID getId()
	{
		return id;
	}
	
	public void setId(TrackID id)
	{
		this.id = id;
	}
	
	/**
	 * このトラックの開始時間を取得する。<br>
	 * @return
	 */
	public int getStart()
	{
		return start;
	}

	/**
	 * このトラックの開始時間を設定する。<br>
	 */
	public void setStart(int start)
	{
		this.start = start;
	}
	
	public int getInternalOffset()
	{
		return internalOffset;
	}
	
	public void setInternalOffset(int internalOffset)
	{
		this.internalOffset = internalOffset;
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public int getEndFrame()
	{
		// Last frame covered, inclusive: start 10 with duration 30 gives 39.
		return start + duration - 1;
	}
	
	public MvEffectManager getEffectManager()
	{
		if (dirty) prepare();
		return effectManager;
	}
	
	public TrackViewBuilder getUiTrack()
	{
		if (dirty) prepare();
		// The view builder is created on first request and kept; copyFrom clears it so a copy
		// builds its own.
		if (uiTrack == null){
			uiTrack = new TrackViewBuilder(this);
		}
		return uiTrack;
	}
		
	
	public abstract void render(SceneRenderer renderer);
	
	
	
	
	public void drawOverlay(Graphics2D g, FrameTime eft, AffineMatrix transform)
	{
	}

	/**
	 * 親トラックを設定する。親にシーンがあれば、それを引き継ぐ。
	 */
	public void setParentTrack(MvTrack_Group track)
	{
		parentTrack = track;
		// The argument must not be null, as its scene is read at once; a parent without a scene
		// leaves this track's scene unchanged.
		if (parentTrack.getScene() != null){
			scene = parentTrack.getScene();
		}
		onChanged();
	}

	/**
	 * 親トラックを取得する。
	 * @return
	 */
	public MvTrack_Group getParentTrack()
	{
		return parentTrack;
	}

	/**
	 * 親トラック内の次のトラックがある場合には、それを返す。
	 */
	public IMvTrack getNextTrack()
	{
		if (dirty) prepare();
		MvTrack_Group p = getParentTrack();
		if (p == null) return null;

		// A track missing from its own parent's child list is treated as a broken state and
		// throws.
		int idx = p.indexOfChild(this);
		if (idx<0){
			// 親に含まれていない
			throw new RuntimeException("Illegal State");
		}
		// The last child has no next track and gets null.
		if (idx+1 < p.getChildCount()) return p.getChild(idx+1);

		return null;
	}


	/**
	 * 親トラック内の前のトラックがある場合には、それを返す。
	 * @return
	 */
	public IMvTrack getPreviousTrack()
	{
		if (dirty) prepare();
		MvTrack_Group p = getParentTrack();
		if (p == null) return null;
		int idx = p.indexOfChild(this);
		if (idx<0){
			// 親に含まれていない
			throw new RuntimeException("Illegal State");
		}
		// The first child has no previous track and gets null.
		if (idx-1 >= 0) return p.getChild(idx-1);

		return null;
	}

	public int getFrameIndex(FrameTime mft)
	{
		if (dirty) prepare();
		// Scene frame to local index; getTimeAt is the exact reverse, so
		// getTimeAt(getFrameIndex(t)) gives back t's frame.
		return mft.getFrame() - start + internalOffset;
	}

	
	public FrameTime getTimeAt(int frameIndex)
	{
		if (dirty) prepare();
		// Example: start 10, internalOffset 0, index 5 gives scene frame 15.
		return new FrameTime(frameIndex + start - internalOffset);
	}

	
	public VisualEffectController getDrawEffects()
	{
		if (dirty) prepare();
		return drawEffects;
	}

	public SoundVolume getOtherEffects()
	{
		if (dirty) prepare();
		return otherEffects;
	}


	public MvScene getScene()
	{
		if (dirty) prepare();
		return scene;
	}

	/**
	 * 親シーンの設定。
	 */
	public void setScene(MvScene scene)
	{
		this.scene = scene;
		onChanged();
	}
	
	// シーンが属するドキュメント
	public MvDoc getDoc()
	{
		if (dirty) prepare();
		// A track without a scene has no document and gets null.
		return (scene == null) ? null : scene.getDoc();
	}

	/**
	 * ドキュメントの HistorySource を取得する。
	 */
	public HistorySource getUiDoc()
	{
		// The document doubles as an AppContext; with no document the result is null.
		AppContext doc = getDoc();
		return (doc == null) ? null : doc.getView();
	}

	public void setUiInvalid(boolean uiInvalid)
	{
		this.uiInvalid = uiInvalid;
	}

	public boolean isUiInvalid()
	{
		return uiInvalid;
	}

	public MvEffect_SoundDefault getSoundEffect()
	{
		return soundEffect;
	}

	public MvEffect_VisualDefault getVisualEffect()
	{
		return visualEffect;
	}

	protected void initSoundEffect()
	{
		soundEffect = new MvEffect_SoundDefault(this);
		// The effect is registered with the manager so it is saved, copied and found by ID with
		// the others.
		getEffectManager().addEffect(soundEffect);
	}

	/**
	 * VisualEffect の初期化を行う。新しく作られた MvEffect_VisualDefault の属性にシーケンスをセットする。<br>
	 * @param origin  originPoint にセットする値
	 * @param anchor  アンカー位置
	 * @param shift   位置
	 */
	protected void initVisualEffect(Point2 origin, Point2 anchor, Point2 shift)
	{
		visualEffect = new MvEffect_VisualDefault(this);
		getEffectManager().addEffect(visualEffect);

		// Coordinates are copied, so later changes to the caller's point don't reach originPoint.
		originPoint.x = origin.x;
		originPoint.y = origin.y;

		// Every sequence below starts at index 0: position from shift, anchor from anchor.
		XY_TNSSequence slist =  new XY_TNSSequence(shift.x, shift.y, 0);
		visualEffect.positionAttr.setValueSequence(slist);

		// Both scales start at 100.0, the same value on each axis.
		visualEffect.scaleXAttr.setValueSequence(SequenceUtil.createOriginalSequence(0, 100.0));

		visualEffect.scaleYAttr.setValueSequence(SequenceUtil.createOriginalSequence(0, 100.0));

		slist = new XY_TNSSequence(anchor.x, anchor.y, 0);
		visualEffect.anchorAttr.setValueSequence(slist);

		// Rotation and shear start at 0.0.
		visualEffect.rotateAttr.setValueSequence(SequenceUtil.createOriginalSequence(0, 0.0));

		visualEffect.shearAttr.setValueSequence(SequenceUtil.createOriginalSequence(0, 0.0));
		
		// Notifies the subclass once after all attributes are set.
		onChanged();
	}
	

	
	@Override
	public String toString()
	{
		return "IMvTrack[ " + name + "/" + id + " ]"; 
	}	
	
	public int[] getKeyFrames()
	{
		if (dirty) prepare();
		// Built lazily and kept until setDirty(true) clears it.
		if (	keyFrames == null){

			int cnt = 0;

			IMvEffect[] effects = getEffectManager().getEffects();
			// These locals shadow the start field. The bounds come from each attribute's
			// getStartIndex and getEndIndex.
			int start = Integer.MAX_VALUE;
			int last = Integer.MIN_VALUE;
			int[] keys = new int[2];
			
			int i, j, k;
			
			// First pass: finds the lowest start index and highest end index over every attribute
			// of every effect.
			for (i=0; i<effects.length; i++){
				IMvAttr[] il = effects[i].getAttrs();
				for (j=0; j<il.length; j++){
					IMvAttr an = il[j];
					if (start > an.getStartIndex()) start = an.getStartIndex();
					if (last < an.getEndIndex()) last = an.getEndIndex();
				}
			}

			// With no attributes the bounds stay at their initial extremes, start exceeds last,
			// and the result is an empty array.
			if (start > last){
				keyFrames = new int[0];
				
			} else {

				// start を 0 とするビット列に、キーフレームの位置を 1 として記録する
				int range = last - start + 1;
				// One bit per frame in the range, 32 per int: a range of 38 frames needs ceil(38 /
				// 32) = 2 ints.
				int[] ar = CacheManager.obtainIntArray((int)
						Math.ceil((double)range / 32));

				// Cleared before use, since the test below treats any set bit as a key already
				// counted.
				for (i=ar.length-1; i>=0; i--) ar[i] = 0;

				for (i=0; i<effects.length; i++){
					IMvAttr[] il = effects[i].getAttrs();
					for (j=0; j<il.length; j++){
						keys = il[j].getKeyFrames();
						for (k=0; k<keys.length; k++){
							// The key's offset from start picks word p/32; an offset outside the
							// array throws in developer mode and is skipped otherwise.
							int p = keys[k] - start;
							if (p/32<0 || p/32>=ar.length){
								if (DebugUtil.isDeveloperMode()){
									throw new RuntimeException("Illegal State : ");
								}
							}
							// すでにあったらカウントさせない。同じキーフレームを重複させないため
							else if ( (ar[p/32] >>> (31-(p%32)) & 1) == 0){
								cnt ++;
								// Bits are filled from the most significant end: offset 32 sets
								// bit 31 of word 1, offset 33 sets bit 30.
								ar[p/32] |= (1 << (31-p%32));
							}
						}
					}
				}

				keyFrames = new int[cnt];
				int asum = 0;
				// Scans offsets in ascending order, so keyFrames comes out sorted, and stops once
				// all cnt counted keys are written.
				for (i=0; i<=range; i++){
					int n = ar[i/32] >>> (31-(i%32)) & 1;
					if (n != 0){
						keyFrames[asum++] = i + start;
						if (cnt == asum) break;
					}
				}

				// The work array goes back to the cache manager once the result is built.
				CacheManager.release(ar);
			}
		}
		return keyFrames;
	}
	
	/**
	 * dirty フラグが立っているときに、アクセスの前に呼ばれる。
	 */
	protected abstract void prepare();
	
	/**
	 * この IMvTrack が変更されたときに呼び出す。
	 */
	public abstract void onChanged();
	
	
	public boolean isDirty()
	{
		return dirty;
	}

	/**
	 * dirty フラグを設定する。
	 * true の場合は、キーフレームと変換行列のキャッシュを破棄する。
	 * @param b
	 */
	public void setDirty(boolean b)
	{
		// Setting false only clears the flag; every cache reset below happens on true.
		dirty = b;
		if (dirty){
			keyFrames = null;
			// Each true call also runs the effect manager's processing, not just the first one.
			effectManager.processEffects();
			Thread cThread;
			ThreadCache cache;

			cThread = Thread.currentThread();
			// Only the calling thread's entries are touched: a missing one is created, an existing
			// one has its matrix cleared, and other threads' entries keep their stored matrix.
			synchronized (threadCachesByTime){
				cache = (ThreadCache) threadCachesByTime.get(cThread);
				if (cache == null){
					cache = new ThreadCache(this);
					threadCachesByTime.put(cThread, cache);
				} else {
					cache.transform = null;
				}
			}
				
			cThread = Thread.currentThread();
			synchronized (threadCachesByTransform){
				cache = (ThreadCache) threadCachesByTransform.get(cThread);
				if (cache == null){
					cache = new ThreadCache(this);
					threadCachesByTransform.put(cThread, cache);
				} else {
					cache.transform = null;
				}
			}
		}
	}
	
	/**
	 * 指定されたサイズ種別のアイコンを取得する。
	 * @param iconSizeKind サイズ種別
	 * @return アイコンオブジェクト
	 */
	public Icon getIcon(int iconSizeKind)
	{
		// Every track shows the factory's default image unless a subclass overrides this.
		return IconFactory.getIcon(IconFactory.getDefaultImage(), iconSizeKind);
	}
	
	// ----------------------------------------
	// Source Manager
	// ----------------------------------------
	
	protected abstract void reloadResource();
	
	
	/**
	 * リソースの変更を通知するイベントを受け取り、リソースを再読み込みする。<br>
	 * @param event
	 */
	@Override
	public void sourceChanged(ResourceEvent event)
	{
		// Any Throwable from the reload is printed and not passed back to the resource that sent
		// the event.
		try {
			System.out.printf("reload" +
					"\t\t\t\t\t@@IMvTrack\n");
			reloadResource();
		} catch (Throwable t){
			t.printStackTrace();
		}
	}

	/** Duplicable: the value is a copy of this object (duplicate). */
	@Override
	public Object getValue() throws CloneException {
		return duplicate();
	}

	/** Duplicable: takes over the content of the given copy (copyFrom). */
	@Override
	public void setValue(Object value) throws CloneException {
		copyFrom(value);
	}
}
