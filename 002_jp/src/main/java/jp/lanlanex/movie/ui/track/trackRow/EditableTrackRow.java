/*
 * Draws one editable timeline track row and turns mouse and key input on it into edit tools, whose
 * undoable edits go to the timeline's undo manager. RowCanvas paints the row: background, track
 * span, frame dividers, keys, range highlights, selection handles and markers. It routes its mouse
 * events through a MouseDispatcher to mouseListener. On each move or key change, findEditTool
 * picks a TrackEditTool from the pointer's x relative to the track's start and end, the Space key,
 * Ctrl and the row's selection state. A press starts that tool and the matching release registers
 * its edit. currentEvent, currentEdit and editListener carry state between these handlers across
 * one gesture.
 */
package jp.lanlanex.movie.ui.track.trackRow;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateMemento;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.framework.property.ColorEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackMarker;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TrackItem;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.movie.ui.track.TrackAttrProvider;
import jp.lanlanex.movie.ui.track.TrackRowMarker;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.controls.GroupTrackBase;
import jp.lanlanex.movie.ui.track.controls.TrackPaintContext;
import jp.lanlanex.movie.ui.track.edit.SimpleEdit;
import jp.lanlanex.movie.ui.track.edit.EditMenuItem;
import jp.lanlanex.movie.ui.track.edit.TrackEditTool;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.movie.ui.track.edit.TrackSelectionEdit;
import jp.lanlanex.movie.ui.track.edit.PlainAttrEdit;
import jp.lanlanex.movie.ui.track.edit.GroupDragEdit;
import jp.lanlanex.movie.ui.track.edit.TimeDragEdit;
import jp.lanlanex.movie.ui.track.edit.ViewportScrollEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.ScrollSupport;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 編集可能な通常のトラック行を表すクラス
 */
public class EditableTrackRow extends GroupTrackBase implements TimelineStyle, TrackAttrProvider
{
	/**
	 * 移動ハンドルとトラック端との間隔
	 */
	int handleOffset = 30;
	
	/**
	 * 移動ハンドルの幅
	 */
	int handleWidth = 23;
	
	/**
	 * 終了マーカーの位置補正
	 */
	int rightOffset = 0;
	
	/**
	 * トラックの終了マーカーの幅
	 */
	int endHandleWidth = 20;
	
	/**
	 * トラック編集可能ペイン
	 */
	RowCanvas canvas;

	/**
	 * コンテキストメニューオブジェクト
	 */
	TrackEditMenu popupMenu;
	
	/**
	 * 最後のマウスイベント
	 */
	DragController currentEvent;
	
	//--------------------------------------------------
	//	色定義
	//--------------------------------------------------
	static LDColor darkColor = mutedColor;
	
	/**
	 * Both colors are static, so every row shares them. They form the vertical gradient used for
	 * MvTrack_Group spans and are replaced together when the color2 property changes.
	 */
	static LDColor baseColor = paleYellowColor;
	
	static {
		// Runs once when the class loads, so a single color2 editor drives all rows.
		PropertyEditor.getInstance().addProperty(
			new ColorEditor("color2", baseColor, new ValueListener(){
				@Override
				public void valueChanged(final ValueEvent e)
				{
					baseColor = (LDColor) e.getValue();
					
					// darkColor is always re-derived from the new base with offsets 0, 0, -0.2,
					// keeping the gradient's two ends in step.
					darkColor = ColorUtils.adjust(baseColor, 0.0, 0.0, -0.2);
					
					// Needs MvApp.instance and its frame to exist when the property
					// changes.
					MvApp.instance.getFrame().repaint();
				}
			})
		);	
	}
	
	/**
	 * 現在の編集ツール
	 */
	TrackEditTool currentEdit;

	/**
	 * アンドゥイベントリスナ
	 */
	StateMemento editListener;

	//============================================================
	//	Constructor
	//============================================================
	
	public EditableTrackRow(final TimelineController timeline, final IMvTrack track, final TrackItem settings)
	{
		super(timeline, track, settings);
		
		// Built after super, which has already created the base panel that buildContent adds to.
		popupMenu	= new TrackEditMenu(this);
		
		// Field initializers, mouseListener among them, have already run at this point, so the
		// RowCanvas created here can hand a non-null mouseListener to its MouseDispatcher.
		buildContent();
	}
	
	/**
	 * パネルを構築する
	 */
	private void buildContent()
	{
		//================================================================================
		//	編集可能ペイン
		//================================================================================
		canvas = new RowCanvas();
		// The canvas sits in its own BorderLayout wrapper, and that wrapper is what goes to
		// addContent.
		canvas.setBorder(whiteCell);
		
		final JPanel content = new JPanel(new BorderLayout());
		content.add(canvas, BorderLayout.CENTER);
		
		//================================================================================
		//	継承元へコンポーネント登録
		//		抽象クラスの表示領域にコンポーネントを登録する
		//================================================================================
		addContent(content);
	}
	
	//============================================================
	//	Event Handler
	//============================================================
	
	/**
	 * マウスイベントを扱うハンドラ
	 */
	NoOpMouseHandler mouseListener = new NoOpMouseHandler() {
		
		// True only between an accepted left-button press and its release. Drags and releases that
		// follow a rejected press (popup trigger, non-editable track, other button) therefore do
		// nothing.
		boolean pressed = false;

		@Override
		public void onPressed(final MouseEvent e, final DragController event)
		{
			//--------------------------------------------------
			//	選択状態に切替
			//--------------------------------------------------
			timeline.focusTimeline();
			
			// The popup check comes before the editability check, so the context menu still opens
			// on tracks that cannot be edited.
			if(e.isPopupTrigger()) {
				popupMenu.showContextMenu(track, event);
				return;
			}
			
			//--------------------------------------------------
			//	処理可否を判定 - 編集可能か?
			//--------------------------------------------------
			if(!track.isEditable()) {
				return;
			}
			
			//--------------------------------------------------
			//	処理可否を判定 - 左クリックか?
			//--------------------------------------------------
			if(e.getButton() !=MouseEvent.BUTTON1) {
				return;
			}
			
			//--------------------------------------------------
			//	編集フラグON
			//--------------------------------------------------
			pressed	= true;
			
			//--------------------------------------------------
			//	現在の編集ツールを検索
			//--------------------------------------------------
			currentEdit = findEditTool(event);
			
			if(currentEdit != null) {
				// The tool starts before the undo selection snapshot is taken. The snapshot is
				// stored only when a tool exists, for use at release.
				currentEdit.onPressed(event);
				
				//--------------------------------------------------
				//	UNDO用のリスナを生成
				//--------------------------------------------------
				editListener	= timeline.getUndoManager().saveUndoSelection(null);				
			}
		}

		@Override
		public void onDragged(final MouseEvent e, final DragController event)
		{
			if(!pressed) {
				return;
			}
			
			// The pointer is recorded only while a press is active, so drags that began elsewhere
			// do not replace currentEvent.
			currentEvent	= event;
			
			if(currentEdit != null) {
				currentEdit.onDragged(event);
			}
		}

		@Override
		public void onReleased(final MouseEvent e, final DragController event)
		{
			// Recorded even when no press is active, so handleKey afterwards evaluates tools at
			// the latest pointer position.
			currentEvent	= event;
			
			//--------------------------------------------------
			//	ポップアップトリガーか?
			//--------------------------------------------------
			if(e.isPopupTrigger()) {
				// Popup triggers are checked on release as well as on press, because Swing reports
				// the trigger on either event depending on the platform.
				popupMenu.showContextMenu(track, event);
				return;
			}
			
			//--------------------------------------------------
			//	ドラッグ処理か?
			//--------------------------------------------------
			if(!pressed) {
				return;
			}
			
			// Cleared before the edit is registered, so an exception in the tool still leaves
			// later drags ignored.
			pressed	= false;
			
			if(currentEdit != null) {
				currentEdit.onReleased(event);
				
				//--------------------------------------------------
				//	アンドゥ編集があるか?
				//--------------------------------------------------
				final UndoableEdit edit = currentEdit.getEdit();					
				// A tool that produced no change returns null, and nothing is registered.
				// Otherwise the edit goes to the editor's undo manager, is attached to the
				// snapshot from the press, and a redo selection snapshot is saved for it.
				if(edit != null) {
					//--------------------------------------------------
					//	アンドゥ管理APIへ登録
					//--------------------------------------------------
					timeline.getEditor().getUndoManager().addEdit(edit);
					
					//--------------------------------------------------
					//	UNDOリスナへ通知
					//--------------------------------------------------
					if(editListener != null) {
						editListener.setEdit(edit);
					}
					
					timeline.getUndoManager().saveRedoSelection(edit);
				}
			}		
			
			// Reset after each completed press and release, so the next gesture starts with a
			// freshly found tool.
			currentEdit = null;
		}

		@Override
		public void onMoved(final MouseEvent e, final DragController event)
		{
			currentEvent	= event;
			
			// Re-evaluating the tool on every move keeps the cursor matched to the zone under the
			// pointer.
			updateCursor(false);	
		}

		@Override
		public void onEntered(final MouseEvent e, final DragController event)
		{
			// During a drag the current tool survives leaving or re-entering the row, so the
			// gesture continues outside it.
			if(!event.isDragging()) {
				currentEdit = null;
				timeline.getPanel().repaintPanel();		
			}
		}

		@Override
		public void onExited(final MouseEvent e, final DragController event)
		{
			if(!event.isDragging()) {
				currentEdit = null;
				timeline.getPanel().repaintPanel();		
			}
		}
		
		@Override
		public void onClicked(final MouseEvent e, final DragController event)
		{
			if(e.isPopupTrigger()) {
				popupMenu.showContextMenu(track, event);
				return;
			}
			
			// A double click toggles info's active flag, unless Shift is held. Shift is read from
			// the stored pointer, which handleKey keeps in sync with the keyboard.
			if(e.getClickCount() == 2) {
				if(!event.currentPointer.isShiftDown()) {
					info.setActive(!info.isActive());
				}
			}
			
		}
	};

	//============================================================
	//	Method
	//============================================================	
	
	/**
	 * キーイベントハンドラ
	 * 
	 * @param e
	 */
	void handleKey(final KeyEvent e)
	{
		try {
			// Before any mouse event has reached the row there is no pointer position to test, so
			// key presses are ignored.
			if(currentEvent == null) {
				return;
			}
			
			// Copying the modifier keys onto the stored pointer lets the tool choice react to keys
			// without mouse movement. For example, pressing Ctrl over the body of a selected row
			// switches the cursor to PlainAttrEdit's.
			currentEvent.currentPointer.setCtrlDown(e.isControlDown());
			currentEvent.currentPointer.setAltDown(e.isAltDown());
			currentEvent.currentPointer.setShiftDown(e.isShiftDown());
			
			final TrackEditTool tool = findEditTool(currentEvent);
			if(tool == null) {
				return;
			}
			
			// Unlike updateCursor, this does not fall back to the default cursor or store the tool
			// as currentEdit. A tool without its own cursor leaves the current one in place.
			final Cursor cursor = tool.getCursor();
			if(cursor != null) {
				canvas.setCursor(cursor);
			}
		}catch(final Throwable t) {
			// Throwables are printed and swallowed so key dispatch to other listeners continues.
			t.printStackTrace();
		}
	}	
	
	//============================================================
	//	Method
	//============================================================	

	/**
	 * マウス位置に応じた編集ツールを返します
	 */
	TrackEditTool findEditTool(final DragController e)
	{
		// This local shadows the timeline field, which is reached as this.timeline further down.
		final TimeLineModel timeline	= this.timeline.getEditor();
		final Point p	= e.currentPointer.location;

		//--------------------------------------------------
		// ドラッグ位置のフレーム
		//--------------------------------------------------
		final int frame	= (int) timeline.xToFrame(p.x);
		
		// The frame comes from xToFrame cast to int. It is wrapped as FrameTime for the key lookup
		// and for the attribute tools built below.
		final FrameTime f	= new FrameTime(frame);
		
		track.isInRange(f);
	
		//--------------------------------------------------
		//	表示対象の行であるか?
		//--------------------------------------------------
		final boolean container	= isSelected(); 
		
		//================================================================================
		//	範囲選択ツール
		//		スペースキー押下時のビュー移動ツール
		//================================================================================
		if(GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
			// While Space is held, view scrolling overrides every other zone.
			return new ViewportScrollEdit(this, this.timeline.getRightPanel());
		}
		
		//================================================================================
		//	Start位置 〜 End位置への移動ツール
		//		トラックのin/outポイントをスライドさせるためのツール
		//================================================================================
		final int msl	= (int) timeline.frameToX(track.getStart()) - handleOffset - handleWidth;
		// Zone edges in pixels. Example: with start at x 200, msl is 200-30-23 = 147 and middlePx
		// is 197. er is the x of the frame after the last one, plus rightOffset.
		final int middlePx          = (int) timeline.frameToX(track.getStart()) - 3;
		final int er	= (int) timeline.frameToX(track.getEndFrame() + 1) + rightOffset;

	
		//================================================================================
		//	スライドツール
		//================================================================================
		//--------------------------------------------------
		//	範囲判定
		//--------------------------------------------------
		final int iMiddleWidth                      = 15;
		
		// With er at 400, the time-edit zone covers x 400 to 420, and with middlePx at 197 the
		// middle marker covers 182 to 197. Both are tested before the selection-dependent handles.
		final boolean inTimeEditZone	= (er <= p.x) && (p.x <= er + endHandleWidth);
		final boolean inMiddleMarker	= (middlePx-iMiddleWidth <= p.x) && (p.x <= middlePx);

		//--------------------------------------------------
		// Start位置 〜 End位置への移動ツール
		//--------------------------------------------------
		if(inTimeEditZone) {
			// A non-editable track in this zone skips the remaining else-if branches and receives
			// EditMenuItem.
			if(track.isEditable()) {
				return new TimeDragEdit(this);
			}
		}

		//--------------------------------------------------
		//	中央マーカーのツール
		//--------------------------------------------------
		else if( inMiddleMarker ) {
			if(track.isEditable()) {
				return new GroupDragEdit(this);
			}
		}else {
			//================================================================================
			//	補助ツール(座標編集ツールなど)の処理
			//================================================================================
			if(container) {
				// Computed once here for both the Ctrl branch and the hit branch below.
				final boolean skey	= containsKeyTime(f);

				//================================================================================
				//	Start位置からドラッグさせるツールの判定
				//================================================================================
				//--------------------------------------------------
				//	範囲判定
				//--------------------------------------------------
				final boolean inStartHandle  = (msl <= p.x) && (p.x <= msl + handleWidth);
				
				//================================================================================
				//	End位置からドラッグさせるツールの判定
				//================================================================================
				//--------------------------------------------------
				//	範囲判定
				//--------------------------------------------------
				final boolean inEndHandle	= (er + handleOffset <= p.x) && (p.x <= er + handleOffset + handleWidth);
				
				//--------------------------------------------------
				//	Start位置からドラッグさせるツール
				//--------------------------------------------------
				if(inStartHandle) {
					// With msl 147 the start handle spans x 147 to 170. This is the same rectangle
					// RowCanvas paints for a selected row.
					if(track.isEditable()) {
						return new TrackSelectionEdit(this);
					}
				}
				
				//--------------------------------------------------
				//	End位置からドラッグさせるツール
				//--------------------------------------------------
				else if(inEndHandle) {
					// With er 400 the end handle spans x 430 to 453, matching the painted end
					// handle. Both handles yield the same tool.
					if(track.isEditable()) {
						return new TrackSelectionEdit(this);
					}
				}
				
				//================================================================================
				//	Activeを設定するツールを判定
				//================================================================================
				else if(e.currentPointer.isCtrlDown()) {
					
					//--------------------------------------------------
					//	キーを含む場合の設定
					//--------------------------------------------------
					if(skey) {
						// The third argument is false when the frame already holds a key and true
						// when it does not.
						return new PlainAttrEdit(this, f, false);
					}
					
					//--------------------------------------------------
					//	キーを含まない場合の設定
					//--------------------------------------------------
					return new PlainAttrEdit(this, f, true);
				}
				
				//================================================================================
				//	上記に該当しない場合
				//================================================================================
				boolean hitResult	= TrackPanel.containsPoint(timeline, frame, index);					
				// The hit test uses the truncated frame and this row's index. SimpleEdit is
				// returned only on a hit that also lands on a key; other cases fall through.
				if(hitResult) {
					//--------------------------------------------------
					//	キーの上にいる場合、ツールを変更
					//--------------------------------------------------
					if(skey) {
						return new SimpleEdit(this, f, false);
					}
					
				}
			}
		}

		// Every path ends in a newly created tool, so callers get a tool for any pointer position.
		return new EditMenuItem(this);
	}
		
	
	//============================================================
	//	Method
	//============================================================
	
	/**
	 * 指定フレームがキー時間に含まれるかを判定します
	 * 
	 * @param frame
	 * @return
	 */
	public boolean containsKeyTime(final FrameTime frame)
	{
		//--------------------------------------------------
		//	キー時間を取得
		//--------------------------------------------------
		final int[] times	= track.getKeyFrames();
		// The absolute frame is converted to the track's own frame index, the same space as
		// getKeyFrames. Example: index 12 with keys {0, 12, 30} gives true. An empty key array
		// always gives false.
		final int f	= track.getFrameIndex(frame);
		
		//--------------------------------------------------
		//	指定時間を含むか?
		//--------------------------------------------------
		boolean iskey	= false;
		for(int i = 0; i < times.length; i++) {
			if(times[i] == f) {
				iskey	= true;
				break;
			}
		}
		
		return iskey;
	}

	/**
	 * トラックの属性を返します
	 * 
	 * @see jp.lanlanex.movie.ui.track.TrackAttrProvider#getAttrs()
	 */
	@Override
	public IMvAttr[] getAttrs()
	{
		// Attribute collection is delegated to TrackEditMenu so the menu and this provider report
		// the same list.
		return TrackEditMenu.collectAttrs(track);
	}
	
	//============================================================
	//	Method
	//============================================================	
	
	/**
	 * 編集ツールに応じてカーソルを更新します
	 * 
	 * @param defaultState
	 */
	private void updateCursor(final boolean defaultState)
	{
		if(currentEvent == null) {
			return;
		}
		
		final TrackEditTool tool = findEditTool(currentEvent);
		// Storing the tool means currentEdit reflects the zone under the pointer between gestures.
		// onEntered and onExited clear it.
		currentEdit = tool;
		
		Cursor c;
		if(tool != null && ((c = tool.getCursor() ) != null)) {
			// If the tool supplies no cursor, the branch below restores the default, so a cursor
			// from a previous zone does not linger.
			canvas.setCursor(c);
		}
		else {
			//--------------------------------------------------
			//	カーソルをデフォルトに変更
			//--------------------------------------------------
			canvas.setCursor(CursorFactory.getDefaultCursor());
		}
	}
	
	//================================================================================
	//	class RowCanvas
	//		トラック行の描写と入力を扱うパネル
	//================================================================================
	class RowCanvas extends JPanel implements TrackRowMarker
	{
		/**
		 * キーリスナ
		 */
		KeyListener keyListener;
		
		//============================================================
		//	Constructor
		//============================================================
		
		
		public RowCanvas()
		{
			super();
			
			initListeners();
		}
		
		/**
		 * リスナを登録します
		 */
		private void initListeners()
		{
			// Autoscroll is enabled before any listener is attached.
			ScrollSupport.enableAutoscroll(this);
			
			//--------------------------------------------------
			//	コンテキストキーリスナ
			//--------------------------------------------------
			keyListener = new KeyListener()
			{
				@Override
				public void keyTyped(final KeyEvent e) { }
				// Both press and release are forwarded, so releasing Ctrl also re-evaluates the
				// tool and cursor. Typed keys are ignored.
				@Override
				public void keyPressed(final KeyEvent e) { getRow().handleKey(e); }
				@Override
				public void keyReleased(final KeyEvent e) { getRow().handleKey(e); }
			};
			
			//--------------------------------------------------
			//	マウスハンドラ登録
			//--------------------------------------------------
			new MouseDispatcher(this, mouseListener);
						
			//--------------------------------------------------
			//	キーリスナ、登録・抹消
			//	・表示時に登録し、非表示時に抹消する
			//--------------------------------------------------
			addAncestorListener(new AncestorListener()
			{
				@Override
				public void ancestorAdded(final AncestorEvent e) 
				{
					try {
						// The key listener is registered only while the canvas is in a displayed
						// hierarchy, so hidden rows do not respond to keys.
						GuiUtils.addKeyListener(RowCanvas.this, keyListener);
					}catch(final Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void ancestorRemoved(final AncestorEvent e)
				{
					try {
						// Removal on detach pairs with the registration above. Errors are printed,
						// and the panel keeps working without the key hook.
						GuiUtils.removeKeyListener(keyListener);						
					}catch(final Exception ex) {
						ex.printStackTrace();
					}
				}
				
				@Override
				public void ancestorMoved(final AncestorEvent e)
				{	
				}
			});
		}
		
		@Override
		protected void finalize() throws Throwable
		{
			super.finalize();
		}

		//============================================================
		//	Override	JComponent
		//============================================================
		
		/**
		 * 行背景、キー、マーカーを描写します
		 */
		@Override
		protected void paintComponent(final Graphics graphics)
		{
			//================================================================================
			//	描写矩形を取得
			//================================================================================
			final Graphics2D g	= (Graphics2D) graphics;
			final Rectangle paintRect	= g.getClipBounds();

		
			//================================================================================
			//	情報取得
			//================================================================================
			//--------------------------------------------------
			//	タイムライン
			//--------------------------------------------------
			final TimeLineModel timelineModel	= timeline.getEditor();
			
			//--------------------------------------------------
			//	選択状態
			//--------------------------------------------------
			final boolean select	= timelineModel.getViewSettings().contains(track);

			//--------------------------------------------------
			//	測定値
			//--------------------------------------------------
			final int width	= getWidth();
			final int height	= getHeight();
			// This value, from getLabelWidth, sets the vertical layout of the dividers, keys and
			// handle icons below.
			final int rowHeight	= timeline.getLabelWidth();
			
			final int leftPx                     = 100;
			
			final int duration	= timelineModel.getDuration();
			final double pixelsPerFrame	= timelineModel.getZoom();
			
			final int totalWidth	= timelineModel.getPixelWidth();
			final double fps	= timelineModel.getFps();
			
			//--------------------------------------------------
			//	もろもろ計算
			//--------------------------------------------------
			
			final int start                      = track.getStart();
			final int iDuration                  = track.getDuration();
			
			// Example: start 10 at zoom 2 gives startX = 100 + 20 = 120. endX is a width, not an x
			// position: duration 30 at zoom 2.5 gives ceil(75) = 75.
			final int startX	= (int) (leftPx + start * pixelsPerFrame);
			final int endX	= (int) Math.ceil(iDuration * pixelsPerFrame);

			
			//================================================================================
			// 描画
			//================================================================================
			//--------------------------------------------------
			//	トラックの背景色を描写
			//--------------------------------------------------
			g.setPaint(gradient);
			// The row background fills the whole canvas first, and everything else is drawn over
			// it.
			g.fillRect(0,0,width,height);

			
			//--------------------------------------------------
			//	表示範囲の左右端
			//--------------------------------------------------
			final Rectangle r	= timelineModel.getViewBounds();
			// Widening the visible bounds by 20 px on each side keeps marks that straddle the
			// view's edges drawn.
			final int left	= r.x - 20;
			final int right	= r.x + r.width + 20;
			
			// Group tracks use the shared color2 gradient. Other tracks use the fixed pink-to-red
			// gradient, running from y 0 to the getLabelWidth value.
			boolean isWall	= track instanceof MvTrack_Group;
			
			// A value of 1 widens the span fill by one pixel on each side. With startX 120 and
			// endX 60, the fill starts at x 119 with width 61, from y 1 down height-4 px.
			int MARK_HEIGHT	= 1;
			
			//--------------------------------------------------
			//	色を変更
			//--------------------------------------------------
			if(isWall) {
				g.setPaint(new GradientPaint(0, 0, baseColor, 0, timeline.getLabelWidth(), darkColor));
			}else {
				g.setPaint(new GradientPaint(0, 0, pinkColor, 0, timeline.getLabelWidth(), redColor));
			}	
			
			//--------------------------------------------------
			//	トラック範囲を塗りつぶし
			//--------------------------------------------------
			g.fillRect(startX-MARK_HEIGHT, 1, endX+MARK_HEIGHT*2-1, height-4);
			
			//--------------------------------------------------
			// トラックに描画を依頼する
			//--------------------------------------------------
			TrackPaintContext context	= new TrackPaintContext();
			// The track paints its own content over the span, before the dividers, keys and
			// markers drawn here.
			context.graphics	= g;
			context.left		= left;
			context.right 		= right;
			context.height		= height;
			context.view	= timelineModel;
			
			track.paintTimelineRow(context);

			
			//-------------------------------------------------
			// 1フレームの幅が3pxを超える場合、フレーム区切り線を描写する
			//--------------------------------------------------
			if(pixelsPerFrame > 3) {
				// Exclusive end frame of the divider loop: start 10 with duration 30 draws frames
				// 10 to 39.
				final int endX2	= track.getStart() + track.getDuration();
				// Dividers are drawn only above 3 px per frame, so fade starts above 1/6. Example:
				// zoom 5 gives 0.5, and zoom 8 or more clamps to 1.
				double fade = (timelineModel.getZoom()-2) / 6;
				
				//--------------------------------------------------
				//	0〜1に制限
				//--------------------------------------------------
				if(fade < 0) {
					fade = 0;
				}
				else if(fade > 1) {
					fade = 1;
				}
				
				final LDColor color = new LDColor(0xFFA08080);
				// Blends between pinkColor and the fixed color by fade, so dividers change color
				// as the zoom rises.
				graphics.setColor(ColorUtils.blend(pinkColor, color, fade));
				
				final int wse	= rowHeight - 8;
				final int a	= (rowHeight - wse)/2;
				// Dividers are inset 4 px top and bottom. Example: with a value of 24, wse is 16,
				// a is 4 and b is 20.
				final int b	= (rowHeight + wse)/2;
				
				
				for(int currentFrame=track.getStart();  currentFrame<endX2; currentFrame++) {
					final int lpx	= (int) timelineModel.frameToX(currentFrame);

					// Frames left of the widened view are skipped. The loop stops at the first
					// frame right of it.
					if(lpx < left) {
						//--------------------------------------------------
						//	左端を超えるまで
						//--------------------------------------------------
						continue;
					}
					
					if(right < lpx) {
						//--------------------------------------------------
						//	右端を超えたら終了
						//--------------------------------------------------
						break;
					}
					
					//--------------------------------------------------
					//	縦線
					//--------------------------------------------------
					graphics.drawLine(lpx, a, lpx, b);
				}
			}
			
			//--------------------------------------------------
			//	アンチエイリアス
			//--------------------------------------------------
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			//--------------------------------------------------
			//	キーの位置を描写
			//--------------------------------------------------
			final int nowX                       = 0;
			// Key half-width is half a frame's pixels, capped at 4 and raised to at least 1.
			// Example: zoom 3 gives 1 (2 px wide), zoom 10 gives 4 (8 px wide).
			int iMaxi	= (int)(pixelsPerFrame/2 > 4 ? 4: pixelsPerFrame/2);
			if(iMaxi<1) {
				iMaxi	= 1;
			}
			final int round_Y          = 5;
			// The key is inset 5 px from the top. With a value of 24 its height is 24-10-2 = 12.
			final int round_Height     = rowHeight-round_Y*2-2;
			final int round_width                = iMaxi*2;
			final int round_arc                  = 4;
			
			final int keys[]	= track.getKeyFrames();
			final int keyStart                   = track.getStart();
			for(int i=0 ; i<keys.length ; i++) {
				// Key entries are track-local values, converted here to absolute frames for
				// positioning and the range test.
				final int f	= track.getTimeAt(keys[i]).getFrame();
				
				final int lx	= (int) timelineModel.frameToX(f);
				if(lx < left) {
					continue;
				}
				
				// The loop ends at the first key past the right edge, so any later keys in the
				// array are not drawn.
				if(right < lx) {
					break;
				}

			
				//--------------------------------------------------
				//	トラック範囲内のキー
				//--------------------------------------------------
				if(f >= track.getStart() && track.getEndFrame()>=f){
					// Keys inside start..endFrame inclusive are filled with blueColorAlt. Keys
					// outside are outlined in blueColor. Each one is centered in its frame cell at
					// lx + zoom/2.
					graphics.setColor(blueColorAlt);
					
					//--------------------------------------------------
					//	塗りつぶし
					//--------------------------------------------------
					g.fillRoundRect((int)(lx+pixelsPerFrame/2-iMaxi), round_Y, round_width, round_Height, round_arc,round_arc);
				}
				else{
					//--------------------------------------------------
					//	トラック範囲外のキー
					//--------------------------------------------------
					graphics.setColor(blueColor);
					
					//--------------------------------------------------
					//	枠のみ描写
					//--------------------------------------------------
					g.drawRoundRect((int)(lx+pixelsPerFrame/2-iMaxi), round_Y, round_width, round_Height, round_arc,round_arc);
				}
			}
			
			//--------------------------------------------------
			//	アンチエリアスをもとに戻す
			//--------------------------------------------------
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			
			//--------------------------------------------------
			//	選択範囲を描写
			//--------------------------------------------------
			paintRangeHighlight(g, timelineModel);
			
			//--------------------------------------------------
			//	トラック範囲を囲む枠を描写
			//--------------------------------------------------
			
				//--------------------------------------------------
				//　前のストロークを保存
				//--------------------------------------------------
				final Stroke originalStroke	= g.getStroke();
			
				// A selected row gets a half-transparent red outline 3 px wide. Other rows get a
				// half-transparent black outline with the current stroke. The alpha is 0x80, 128
				// of 255.
				if(select) {
					g.setColor(new Color(0x80ff0000, true));
					g.setStroke(new BasicStroke(3));
				}
				else {
					g.setColor(new Color(0x80000000, true));
				}
				
				// The outline spans x startX-1 with width endX, so it frames the same span as the
				// fill above.
				g.drawRect(startX-MARK_HEIGHT, MARK_HEIGHT, endX+MARK_HEIGHT*2-2, height-4);
				
				//--------------------------------------------------
				//　前のストロークを復帰
				//--------------------------------------------------
				g.setStroke(originalStroke);


			//--------------------------------------------------
			// タイムライン範囲外を半透明の白で覆う
			//--------------------------------------------------
			g.setColor(new Color(0x80ffffff, true));
			// Half-transparent white covers x 0 to leftPx and everything from leftPx+totalWidth
			// rightward, dimming the area outside the timeline's length.
			g.fillRect(0, 0, leftPx, height);
			g.fillRect(leftPx+totalWidth, 0, width, height);
			
			//--------------------------------------------------
			//　　　選択状態・トラック描写
			//--------------------------------------------------
			if(select) {
				//================================================================================
				//	Start位置からドラッグさせるツール
				//================================================================================
				//--------------------------------------------------
				//	位置を計算
				//--------------------------------------------------
				final int x	= (int) timelineModel.frameToX(track.getStart()) - handleOffset - handleWidth;

				//--------------------------------------------------
				//	カラーコードを変更
				//--------------------------------------------------
				final int marginTop	= 8;
				// The start handle's x uses the same formula as msl in findEditTool, so the drawn
				// handle and its hit zone line up.
				g.setColor(Color.GRAY);
				
				//--------------------------------------------------
				//	ハンドル描写
				//--------------------------------------------------
				g.drawRoundRect(x, 5, handleWidth-1, height - marginTop - 4, 4, 4);
				// This local Icon shadows the canvas field, so the component is passed as
				// EditableTrackRow.this.canvas.
				final Icon canvas	= IconFactory.getSlideIcon();
				canvas.paintIcon(EditableTrackRow.this.canvas, g, x+3, (rowHeight - canvas.getIconHeight())/2);
				
				//================================================================================
				//	End位置からドラッグさせるツール
				//================================================================================
				//--------------------------------------------------
				//	位置を計算
				//--------------------------------------------------
				final int x2	= (int) timelineModel.frameToX(track.getEndFrame()+1) + handleOffset;
				
				//--------------------------------------------------
				//	カラーコードを変更
				//--------------------------------------------------
				final int marginTop2 = 8;
				// The end handle sits handleOffset px after the frame past the end, matching the
				// end-handle hit zone in findEditTool.
				g.setColor(Color.GRAY);

				//--------------------------------------------------
				//　　ハンドル描写
				//--------------------------------------------------
				g.drawRoundRect(x2, 5, handleWidth-1, height - marginTop2 - 4, 4, 4);
				
				final Icon c4	= IconFactory.getSlideIcon();
				// The icon is inset 3 px and centered vertically using the getLabelWidth value.
				c4.paintIcon(EditableTrackRow.this.canvas, g, x2+3, (rowHeight - c4.getIconHeight())/2);
			}
			
			
			//--------------------------------------------------
			//	アンチエリアスを有効に
			//--------------------------------------------------
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			//--------------------------------------------------
			//	マーカーの位置を描写
			//--------------------------------------------------
			int my	= 3;
	
			int mh	= 10;
			// Marker half-width is half a frame's pixels, capped at 4 and at least 2. Markers are
			// 10 px tall at y 3 with 4 px rounding.
			int mx	= (int)(pixelsPerFrame/2 > 4 ? 4: pixelsPerFrame/2);
			if(mx<2) {
				mx	= 2;
			}
			int ma	= 4;
			
			final TrackMarker markers[]	= track.getMarkers();
			for(int i=0 ; i<markers.length ; i++) {
				// Marker positions are track-local and are converted to absolute frames the same
				// way keys are.
				final int f	= track.getTimeAt(markers[i].getLocalPos()).getFrame();
				final int lx	= (int) timelineModel.frameToX(f);

				
				if(lx < left) {
					continue;
				}
				
				if(right < lx) {
					break;
				}
			
				//--------------------------------------------------
				//	トラック範囲内は塗りつぶし、範囲外は枠のみ
				//--------------------------------------------------
				if(f >= track.getStart() && track.getEndFrame()>=f){
					// Markers inside the track span are filled, and those outside are outlined,
					// both in red.
					graphics.setColor(Color.RED);
					
					g.fillRoundRect((int)(lx+pixelsPerFrame/2-mx),
							my,
							mx*2,
							mh,
							ma,ma);
				}
				else{
					graphics.setColor(Color.RED);
					
					g.drawRoundRect((int)(lx+pixelsPerFrame/2-mx),
							my,
							mx*2,
							mh,
							ma,ma);
				}
			}
			
			//--------------------------------------------------
			//	アンチエリアスをOFF
			//--------------------------------------------------
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			GraphicsUtil.reset(g);
			
			//================================================================================
			//	フォーカスペインを描写
			//================================================================================
			if(timeline.getEditor().getViewSettings().contains(track) ) {
				// The focus frame starts at x -2 so its left edge falls outside the canvas. It is
				// drawn with a 2 px stroke in selectedColor.
				graphics.setColor(selectedColor);
				g.setStroke(new BasicStroke(2));
				graphics.drawRect(-2, 1, getWidth(), getHeight()-3);
			}

			//--------------------------------------------------
			//	色を戻す
			//--------------------------------------------------
			g.setColor(Color.BLACK);
			
		}
		
		
		/**
		 * この行にかかる選択範囲を強調表示します
		 * @param g
		 * @param timelineModel
		 */
		private void paintRangeHighlight(final Graphics2D g, final TimeLineModel timelineModel)
		{
			//--------------------------------------------------
			//	選択範囲の取得
			//--------------------------------------------------
			final LDRect sects[]	= timeline.getEditor().getTimeController().getRanges();
			// With no ranges nothing is highlighted.
			if(sects == null) {
				return;
			}
			
			for(int i = 0; i < sects.length; i++) {
				final int sx	= sects[i].x;
				final int sw	= sects[i].width;
				final int sy	= sects[i].y;
				final int sh	= sects[i].height;
				
				//--------------------------------------------------
				//	上限と下限の間にdepthがないと描写されない
				//--------------------------------------------------
				if(sy <= index && index < sy+sh) {
					// Ranges hold frames in x and width, and row indices in y and height. A row is
					// covered when sy <= index < sy+sh. Example: y 2, height 3 covers rows 2, 3
					// and 4.
					final int x1	= (int) timelineModel.frameToX(sx);
					final int x2	= (int) timelineModel.frameToX(sx + sw);
					
					g.setColor( overlayColor );
					// The highlight fills the full canvas height from the range's start x to its
					// end x, drawn over the keys.
					g.fillRect(x1, 0, x2-x1, getHeight());
					
				}
			}
		}
		
		/**
		 * 外部クラスを返す
		 * @return 外部クラス
		 */
		final EditableTrackRow getRow()
		{
			// Lets the anonymous key listener reach the outer row, since this inside that listener
			// refers to the listener itself.
			return EditableTrackRow.this;
		}
	}
}
