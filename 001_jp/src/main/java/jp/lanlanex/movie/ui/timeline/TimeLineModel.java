/*
 * Holds the timeline's view state: zoom in pixels per frame, duration, fps, workspace offset,
 * selected frame, and the follow and scroll-lock modes. It links the document's scene, the
 * StateManager registry and the MvTimeLinePanel. setDoc copies the movie info into these fields
 * and subscribes a SceneChangeListener. setRegistry subscribes a ScrollFollowListener to the caret
 * selection and a ViewRepaintListener to the ResizeTool state, so both the doc and the registry
 * must be set before track refreshes or caret-driven scrolling work. Helpers map frames to panel x
 * and back, and turn selected row ranges into attribute arrays taken from the view.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Rectangle;
import java.util.ArrayList;

import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.IntSliderProperty;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackIterator;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;

/**
 * <p>タイムラインの各種のstate値を保持し、コントローラビューに情報を提供する
 */
public class TimeLineModel implements TimelineStyle {
	/**
	 * Null until setDoc is called; getScene returns null while it is.
	 */
	MvDoc doc;
	/**
	 * Supplies the edit state read by isPlaying and by both frame listeners, so it must be set
	 * through setContext before frames change.
	 */
	MvApp context;

	/*
	 * View paramaters
	 */
  protected double zoom = 10.0;

  protected int duration;
  protected double fps = 30.0;
  protected int offset = 0;

  /**
   * -1 means no frame is selected; getSelectedFrame(true) then falls back to the last frame.
   */
  protected int selectedFrame = -1;

  // view
  MvTimeLinePanel view;
  /**
   * Source of the caret selection and ResizeTool states; while it is null, getTimeController
   * returns null, getLength returns 0 and setCurrentFrame only clamps.
   */
  StateManager registry;

  protected boolean followCursor = false;

  protected boolean lockScroll = false;


  /**
   * These listeners are created once per model, so the same instances can be removed when the doc
   * or registry is replaced.
   */
  SceneChangeListener sceneListener = new SceneChangeListener(this);

  transient boolean updating = true;
  ScrollFollowListener scrollListener = new ScrollFollowListener(this);
  ViewRepaintListener repaintListener = new ViewRepaintListener(this);

  /**
   * Only in developer mode, registers three test sliders in the PropertyEditor (pixels per frame,
   * duration and fps), each wired to a listener that writes the model field and re-lays out the
   * view.
   */
  public TimeLineModel(MvTimeLinePanel view){
  	this.view = view;

  	// テスト用
	  if( DebugUtil.isDeveloperMode() ){
	    PropertyEditor editor = PropertyEditor.getInstance();
	    // TEST
	    DoubleSliderEditor pixelframe = new DoubleSliderEditor(
	      "Pixel/Frame",
	      10.0,
	      0.001,
	      100.0,
	      1,
	      new PixelFrameListener( this )
	    );
	    pixelframe.adjustSlider(0.01f);
	    editor.addProperty( pixelframe );
	    IntSliderProperty prop = new IntSliderProperty(
	      "Duration",
	      10218,
	      1,
	      1080000,
	      new DurationListener( this )
	    );
	    prop.setStep(1.0f);
	    editor.addProperty( prop );
	    editor.addProperty(new DoubleSliderEditor(
	      "FPS",
	      30.0,
	      1.0,
	      60.0,
	      1,
	      new FpsListener( this )
	    ));

	  }
  }

  void setContext(MvApp context){
  	this.context = context;
  }

  public MvTimeLinePanel getView(){
  	return view;
  }

  /**
   * Collects the attribute arrays of every row covered by the caret ranges, rows y through
   * y+height-1, so y=2 with height 3 visits rows 2, 3 and 4. Null rows are skipped, and contains
   * compares arrays by identity, so only a repeat of the very same array instance is dropped. With
   * no ranges the result is an empty array.
   */
  public IMvAttr[][] getAttrsInRects(){

    LDRect[] rs = getTimeController().getRanges();
    if( rs==null )return new IMvAttr[0][0];

    ArrayList lst = new ArrayList();
    for( int i = 0 ; i < rs.length ; i ++ ){
    	int sy = rs[i].y;
    	int ey = sy + rs[i].height;

    	//////////////////////////////////////////////////////////////////
    	// 行ごとに処理
    	for( int j = sy ; j < ey ; j ++ ){
    		IMvAttr[] attrs = this.view.getAttrsAt(j);
    		if( attrs==null )continue;
    		if( lst.contains(attrs) )continue;
    		lst.add(attrs);
    	}
    }

    return (IMvAttr[][])lst.toArray(new IMvAttr[0][0]);
  }

  /**
   * 指定の位置のエフェクトを得る。
   */
  public IMvAttr[][] getAttrsAt( LDRect r ){

  	// One entry per row of r, where index 0 is row r.y: r.y=4 with height 2 gives view rows 4 and
  	// 5 at indices 0 and 1; entries are null where the view returns null.
  	int sy = r.y;
  	int ey = sy + r.height;

  	IMvAttr[][] attrs = new IMvAttr[r.height][];
  	for(int y = sy, y2 = 0; y < ey ; y ++, y2 ++ ){
  		attrs[y2] = this.view.getAttrsAt(y);
  	}
  	return attrs;
  }

  /**
   * 指定の位置のエフェクトを得る。
   */
  public AttrID[][] getAttrIdsAt( LDRect r ){

  	// Same row-by-row layout as getAttrsAt, but filled with the view's attribute IDs.
  	int sy = r.y;
  	int ey = sy + r.height;

  	AttrID[][] attrs = new AttrID[r.height][];
  	for(int y = sy, y2 = 0; y < ey ; y ++, y2 ++ ){
  		attrs[y2] = this.view.getAttrIDsAt(y);
  	}
  	return attrs;
  }

  public MvDoc getDoc(){
  	return this.doc;
  }

  public MvScene getScene(){
  	if( this.doc==null )return null;
  	return this.doc.getScene();
  }

  /**
   * Unsubscribes from the old scene first, while this.doc still points at it, then copies
   * duration, fps, workspace start and workspace end from the new scene and subscribes to it; doc
   * must be non-null.
   */
  public void setDoc(MvDoc doc){
  	if( this.doc!=null ){
  		getScene().removeSceneListener(this.sceneListener);
  	}
    this.doc = doc;
    MvScene scene = doc.getScene();
    this.duration = scene.getMovieInfo().getDuration();
    this.fps      = scene.getMovieInfo().getFps();
    this.offset   = scene.getMovieInfo().getWorkspaceStart();
    this.selectedFrame = scene.getMovieInfo().getWorkspaceEnd(false);

    scene.addSceneListener(this.sceneListener);
  }

  /**
   * A 100 pixel left margin plus frame times zoom: frame 5 at zoom 10 gives 150, and xToFrame maps
   * 150 back to 5.0.
   */
  public double frameToX(double frame){
    return 100.0 + frame * this.zoom;
  }

  public double xToFrame(double x){
    return (x - 100.0)/ this.zoom;
  }

  /**
   * Width of the whole duration rounded up, without the 100 pixel margin; the developer defaults
   * of 10218 frames at zoom 10 give 102180.
   */
  public int getPixelWidth() {
    return (int)Math.ceil(getDuration() * this.getZoom());
  }

  /**
   * @return Returns the zoom.
   */
  public double getZoom() {
    return this.zoom;
  }

  /**
   * @param zoom The zoom to set.
   */
  public void setZoom(double zoom) {
    this.zoom = zoom;
  }

  /**
   * タイムラインの表示設定を返す
   */
  public ResizeTool getViewSettings(){
  	// The cast expects a ResizeTool under this selector, and the registry must already be set.
  	return (ResizeTool)this.registry.getState(ResizeTool.layerSelector);
  }
  
  /**
   * Returns the caret position, or 0 when there is no registry.
   */
  public int getLength() {
  	MvCaretSelection ts = getTimeController();
  	if( ts==null )return 0;
    return ts.getPos();
  }

  public MvCaretSelection getTimeController() {
    if( this.registry == null ) return null;
    return (MvCaretSelection)this.registry.getState(MvCaretSelection.selector);
  }

  /* ========================================================================
   * ViewState バリエーション
   * ======================================================================== */

  // 時刻スライダの位置。
  /**
   * 時刻スライダ位置を設定する
   *
   * @param frame 設定する時刻位置
   */
  public int setCurrentFrame(int frame) {
    // Negative frames clamp to 0, so -5 becomes 0; the clamped value goes to the caret, listeners
    // are notified, and it is returned even without a time controller.
    if( frame<0 ) frame = 0;

    MvCaretSelection ts = getTimeController();
    if( ts != null ) {
      ts.setPos(frame);
      ts.fireChanged(0);
    }

    return frame;
  }

  /**
   * 矩形を加える
   * @param x1
   * @param y1
   * @param x2
   * @param y2
   */
  public int addRects( TimelineController con, LDRect[] org_rect, int x1, int x2, int y1, int y2 ) {
    // Builds an inclusive rectangle from two corners, clamping only x at zero, expands it to whole
    // groups through the panel, and makes it the caret's only range. Example: x1=7, x2=3, y1=y2=2
    // gives x 3, y 2, width 5, height 1. Because rs starts null, the array always holds just the
    // expanded rectangle.
    LDRect rs[] = null;
    if( x1 < 0 ) x1 = 0;
    if( x2 < 0 ) x2 = 0;

    int sx = Math.min(x1,x2);
    int ex = Math.max(x1,x2);

    MvCaretSelection ts = getTimeController();

    int sy = Math.min(y1,y2);
    int ey = Math.max(y1,y2);

    LDRect _r = new LDRect(
      sx,
      sy,
      ex - sx + 1,
      ey - sy + 1
    );


    LDRect r = new LDRect();

    con.getPanel().expandToGroups(_r, r);

    if( rs == null ) rs = new LDRect[]{r};
    else rs = (LDRect[])ArrayUtil.appendElement(rs, r);

    // The caret end is set to the clamped x2 and the unclamped y2; without a time controller,
    // nothing is stored, but x2 is still returned.
    if( ts != null ) {
      ts.setState(x2,y2,rs);
      ts.fireChanged(0);
    }

    return x2;
  }

  /* ========================================================================
   * MvScene から持ってきたインターフェイス
   * ======================================================================== */
  public int getDuration() {
    return this.duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public double getFps() {
    return this.fps;
  }

  public void setFps(double fps) {
    this.fps = fps;
  }

  public int getOffset() {
    return this.offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * With true, an unset (-1) frame becomes duration-1, so a duration of 300 gives 299.
   */
  public int getSelectedFrame(boolean lastIfUnset) {
    if( lastIfUnset && this.selectedFrame < 0 ) return this.duration - 1;
    return this.selectedFrame;
  }

  public void setSelectedFrame(int selectedFrame) {
    this.selectedFrame = selectedFrame;
  }

  /* ========================================================================
   * 親コンテナから持ってきたインターフェイス
   * ======================================================================== */
  /**
   * MvTimeLine のクリッピング矩形を返す。
   */
  public Rectangle getViewBounds(){
  	return this.view.getVisibleRect();
  }

  /**
   * Needs a doc, since the undo history is reached through the scene's document.
   */
  public HistorySource getUndoManager(){
  	return getScene().getDoc().getUndoManager();
  }

  /* ========================================================================
   * スタイル定義
   * ======================================================================== */
  public void setRegistry(StateManager registry) {
    // Detaches both listeners from the old registry's states before the swap, then attaches them
    // to the new one; passing null only detaches. Each registry must hold an MvCaretSelection and
    // a ResizeTool under these selectors, or the casts fail.
    if( this.registry != null ) {
      ((MvCaretSelection)this.registry.getState(MvCaretSelection.selector)).removeListener(this.scrollListener);
      ((ResizeTool)this.registry.getState(ResizeTool.layerSelector)).removeListener(this.repaintListener);
    }
    this.registry = registry;
    if( this.registry != null ) {
      ((MvCaretSelection)this.registry.getState(MvCaretSelection.selector)).addListener(this.scrollListener);
      ((ResizeTool)this.registry.getState(ResizeTool.layerSelector)).addListener(this.repaintListener);
    }
  }


  /**
   * トラックの表示を更新する。
   */
  void refreshAllTracks(){
    // Takes one frame snapshot from the caret and applies it to every track's effect attributes,
    // walking from the root group with TrackIterator(root, true). Any exception, including one
    // caused by a missing doc or registry, is printed and swallowed, so callers never see a
    // failure.
    try{
      MvCaretSelection ts = (MvCaretSelection)this.registry.getState(MvCaretSelection.selector);
      MvTrack_Group root = this.doc.getScene().getRootTrack();
      TrackIterator it = new TrackIterator(root, true);
      FrameTime snapshot = ts.createSnapshot();
      while( it.hasNext() ){
        IMvTrack track = it.nextTrack();
        track.getEffectManager().applyToAttrs(snapshot);
      }

    }catch( Exception ex ){
      ex.printStackTrace();
    }
  }

  /**
   * トラックの表示を更新する。
   */
  void refreshTracks( IMvTrack[] tracks ){
    // Like refreshAllTracks but limited to the given tracks, and it takes a fresh snapshot for
    // each track.
    try{
      MvCaretSelection ts = (MvCaretSelection)this.registry.getState(MvCaretSelection.selector);
      for( int i = 0 ; i < tracks.length ; i ++ ){
        tracks[i].getEffectManager().applyToAttrs( ts.createSnapshot() );
      }
    }catch( Exception ex ){
      ex.printStackTrace();
    }
  }

  /**
   * カーソル追従モードを得る。
   */
  public boolean isFollowCursor(){
  	return this.followCursor;
  }

  /**
   * カーソル追従モードを設定する。
   */
  public void setFollowCursor(boolean v){
  	this.followCursor = v;
  	this.view.setCurveMode(v);
  }

  /**
   * スクロールロックモードを得る。
   */
  public boolean isLockScroll(){
  	return this.lockScroll;
  }

  /**
   * スクロールロックモードを設定する。
   */
  public void setLockScroll(boolean b){
  	this.lockScroll = b;
  	this.view.onModelChanged(b);
  }

  /**
   * 背景色
   */
  public LDColor getBackgroundColor(){
  	// Returns the hoverColor constant inherited from TimelineStyle, not a stored field.
  	return hoverColor;
  }

  public MvApp getContext(){
  	return this.context;
  }

  /**
   * 再生中かどうか
   */
  public boolean isPlaying(){
  	// Playback is read from the edit state's looping flag, so context must be set.
  	return this.context.getEditState().isLooping();
  }


}
