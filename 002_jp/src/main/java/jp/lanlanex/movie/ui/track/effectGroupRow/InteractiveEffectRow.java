/*
 * Draws and edits the key-frame lane of one effect group on the timeline. A MarkerPanel paints the
 * track's span as a band, the selected frame ranges for this row, and a dot for each key frame,
 * and passes mouse input to mouseListener. On each press or move, createEdit picks an edit tool
 * from the modifier keys, the row's selection and whether the pointer sits on a key frame. A
 * button-1 press starts the tool, drags feed it, and the release hands its undoable edit to the
 * editor's undo manager along with the saved selection, with activeEdit and recorder carrying that
 * state between the events.
 */
package jp.lanlanex.movie.ui.track.effectGroupRow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateMemento;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.KeyItem;
import jp.lanlanex.movie.ui.track.row.EffectTrackRow;
import jp.lanlanex.movie.ui.track.TrackAttrProvider;
import jp.lanlanex.movie.ui.track.TrackRowMarker;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.AttrGroupEdit;
import jp.lanlanex.movie.ui.track.edit.AttrEdit;
import jp.lanlanex.movie.ui.track.edit.EditMenuItem;
import jp.lanlanex.movie.ui.track.edit.TrackEditTool;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.movie.ui.track.edit.ViewportScrollEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.ScrollSupport;
import jp.lanlanex.util.GuiUtils;

public class InteractiveEffectRow extends EffectTrackRow implements TrackAttrProvider {

	/**
	 * @param timeline
	 * @param track
	 * @param effectGroup
	 * @param row
	 */
	public InteractiveEffectRow(
		TimelineController timeline,
		IMvTrack track,
		AttrGroup effectGroup,
		KeyItem row) {
		super(timeline, track, effectGroup, row.getPosY());
		// mouseListener is set by its field initializer, which runs after super returns and before
		// this line, so it is ready when initMarkerPanel passes it on.
		editManager = new TrackEditMenu(this);
		rowState = row;
		initMarkerPanel();
	}

	TrackEditMenu     editManager;
	KeyItem  rowState;
	
	public AttrGroup getAttr() {
		// Reads the group from the row state, whereas getAttrs reads the attr field.
		return rowState.getAttr();
	}

	private void initMarkerPanel() {

		int h = 20;

		MarkerPanel marker = new MarkerPanel();
		marker.setBorder(grayCell);
		// Placing the marker in the CENTER of a BorderLayout panel makes it fill the row's content
		// area.
		JPanel markerPanel = new JPanel(new BorderLayout());
		markerPanel.add(marker, BorderLayout.CENTER);
		addContent(markerPanel);
	}
	
	/* （非 Javadoc）
	 * @see jp.lanlanex.movie.ui.track.TrackAttrProvider#getAttrs()
	 */
	public IMvAttr[] getAttrs() {
		return attr.getAttrs();
	}
	

	/**
	 * Always returns a new tool for the pointer's frame and this row's index. Holding Space wins
	 * and gives a viewport scroll. On a selected row with Ctrl held, frame 30 that is not a key
	 * frame gives AttrGroupEdit with true, and a key frame gives false. Without Ctrl, AttrEdit
	 * needs both a key frame and TrackPanel.containsPoint; otherwise, or on an unselected row, the
	 * result is EditMenuItem.
	 */
	TrackEditTool createEdit(DragController e) {
		
		TrackEditTool rval = null;
		TimeLineModel model = timeline.getEditor();
		// The pointer's x in pixels is converted to a frame number and truncated.
		int x = (int)model.xToFrame(e.currentPointer.location.x);
		int y = getIndex();
		Region pt = new Region(x, y);
		FrameTime frame = new FrameTime(x);
		boolean cutEnable = isSelected();
		
		if (GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
			rval = new ViewportScrollEdit(this,timeline.getRightPanel());
		}
		else if (cutEnable) {
			boolean contains = containsFrame(frame);

			if (e.currentPointer.isCtrlDown()) {
				if (contains) {
					rval = new AttrGroupEdit(this,frame, attr, false);
				} else {
					rval = new AttrGroupEdit(this,frame, attr, true);
				}
			} else {
				boolean hit = TrackPanel.containsPoint(model, x, y);
				if (contains && hit) {
					rval = new AttrEdit(this, frame, attr, false);
				} else {
					rval = new EditMenuItem(this);
				}
			}
		} else {
			rval = new EditMenuItem(this);
		}

		return rval;
	}
	

	/**
	 * Maps the global frame to the track's local frame, then scans the key-frame list; an empty
	 * list gives false. With key frames {0, 10, 25}, a frame that maps to local 10 returns true,
	 * and one that maps to 11 returns false.
	 */
	public boolean containsFrame(FrameTime frame) {

		boolean rval = false;
		int[] info = attr.getKeyFrames();
		int localFrame = track.getFrameIndex(frame);

		
		//変化点の中に含まれるか。
		for (int i=0;i<info.length;i++) {
			if (info[i] == localFrame) {
				rval = true;
				break;
			}
		}
		
		return rval;
	}


	//TODO:ヘッダーとまとめる
	class MarkerPanel extends JPanel implements TrackRowMarker {

		public MarkerPanel() {
			init();
		}
		
		private void init() {
			ScrollSupport.enableAutoscroll(this);
			// Hands this panel and the row's mouseListener to a new MouseDispatcher; the
			// dispatcher object itself is not stored.
			new MouseDispatcher(this, mouseListener);
		}	

		/* (非 Javadoc)
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			Rectangle _clip = g2.getClipBounds();
			TimeLineModel tm = timeline.getEditor();
			int OFFSET = 100;
			tm.getDuration();

			double w = tm.getZoom();
			int h = getWidth();
			int H = getHeight();
			Rectangle viewRect = tm.getViewBounds(); //clip rect
			int CLIP_MARGIN = 20;
			// Key frames are drawn only within the visible bounds widened by 20 pixels on each
			// side.
			int CLIP_RECT_START = viewRect.x - CLIP_MARGIN;
			int CLIP_RECT_END 	= viewRect.x + viewRect.width + CLIP_MARGIN;
			int totalWidth = tm.getPixelWidth();
			int f = (int) tm.getFps();

			int start = track.getStart();
			int duration = track.getDuration();

			// The band covers the track's span. For start 10, duration 30 and zoom 2, it begins at
			// 100 + 20 = 120 and is 60 pixels wide.
			int x1 = (int) (OFFSET + start * w);
			int x2 = (int) Math.ceil(duration * w);

			g2.setPaint(gradient);
			g2.fillRect(0, 0, getWidth(), getHeight());
			
			// Selection ranges are painted over the background before the band and the markers, so
			// they lie beneath them.
			drawRects(g2,tm);

			//帯を描画
			int BAND_MARGIN = 0;
			Rectangle2D.Double r = new Rectangle2D.Double(
				x1 - BAND_MARGIN,
				0,
				(x2) + BAND_MARGIN*2,
				getHeight());
			// Color(int, true) takes the top byte as alpha, so this is black at low opacity.
			g2.setPaint( new Color(0x10000000, true) );
			g2.fill(r);

			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON  );

			int EX_MARKER_V = 4;
			// The marker half-width is half the zoom, capped at 4 and at least 1. Zoom 10 gives 4,
			// zoom 3 gives 1, and zoom 1 gives 0, which is raised to 1.
			int EX_MARKER_W = (int)(w/2 > 4 ? 4 : w/2);
			if (EX_MARKER_W < 1) {
				EX_MARKER_W = 1;
			}
			int MARKER_V = 4;
			int MARKER_H = 4;


			//	変化するエフェクトならば点を描画
			int[] info = attr.getKeyFrames();
			int    startTime = track.getStart();
			
			for (int i=0;i<info.length;i++) {
				//表示フレーム量で展開
				int actualFrame = track.getTimeAt(info[i]).getFrame();
				int pt = (int)tm.frameToX(actualFrame);
				//実位置を描画
				if ((CLIP_RECT_START <= pt) &&
					(pt <= CLIP_RECT_END)) { 
					// Key frames outside the track's start and end frames are drawn hollow in
					// pink, and those inside are filled in magenta, centred on the middle of the
					// frame's cell.
					if (actualFrame < track.getStart() || track.getEndFrame() < actualFrame) {
						g.setColor(Color.PINK);
						g2.drawOval(
							(int)(pt + w/2- EX_MARKER_W),(H/2 -EX_MARKER_V),
							 2*EX_MARKER_W -1, 2*EX_MARKER_V -1);
					}
					else {
						g.setColor(Color.MAGENTA);
						g2.fillOval(
							(int)(pt + w/2- EX_MARKER_W),(H/2 -EX_MARKER_V),
							 2*EX_MARKER_W, 2*EX_MARKER_V);
					}
				}
			}
			
			
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);

			//線を描画
			g2.setColor(new Color(0x40000000, true));
			g2.draw(r);

			//外を灰色に塗る
			g2.setColor(new Color(0x80ffffff, true));
			// The areas left of OFFSET and right of the timeline's pixel width are washed with
			// translucent white.
			g2.fillRect(0,
				0,
				OFFSET,
				getHeight());
			g2.fillRect(OFFSET+totalWidth,
				0,
				getWidth(),
				getHeight());

			//名前を記述
			if (InteractiveEffectRow.detailsVisible) {
				// Whether the label is drawn depends on the static detailsVisible flag.
				g.setFont(InteractiveEffectRow.monoFont);
				g.setColor(new Color(0x40000000, true));
				g.drawString(attr.getLabel(),CLIP_RECT_START+80, H-4);
			}

			g2.setColor(Color.BLACK);

		}

		private void drawRects(Graphics2D g2, TimeLineModel tm) {
			// In each range, x and width give the start frame and frame count, and y and height
			// give the first row and row count.
			LDRect[] selection = timeline.getEditor().getTimeController().getRanges();
			
			if (selection == null) {
				return;
			}
			
			int x,y,w,h,pt1,pt2;
			for (int i=0,imax=selection.length;i<imax;i++) {
				x = selection[i].x;
				w = selection[i].width;
				y = selection[i].y;
				h = selection[i].height;
				// A range covers rows y through y+h-1, so with y 2 and h 3, rows 2, 3 and 4 are
				// shaded.
				if (y <= index && index < y+h) {
					pt1 = (int) tm.frameToX(x);
					pt2 = (int) tm.frameToX(x+w);
					g2.setColor(translucentWhiteAlt);
					g2.fillRect(pt1,0,pt2-pt1,getHeight());
				}
				
			}
			
			
		}


	}
	
	NoOpMouseHandler mouseListener = new NoOpMouseHandler() {
		// Set only by a button-1 press on an editable track, so drags and releases from any other
		// press are ignored.
		boolean pressed = false;
		public void onPressed(MouseEvent me, DragController e) {
			timeline.focusTimeline();
			if (me.isPopupTrigger()) {
				editManager.showContextMenu(track, e);
				return;
			}

			if (track.isEditable()) {

				//TODO:まとめる。
				if (me.getButton() == MouseEvent.BUTTON1) {
					pressed = true;
					activeEdit = createEdit(e);
					if (activeEdit != null) {
						activeEdit.onPressed(e);
						// Saves the selection before the edit. The returned memento later receives
						// the finished edit.
						recorder = timeline.getUndoManager().saveUndoSelection(null);
					}
				}
			}
		}
		
		public void onDragged(MouseEvent me, DragController e) {
			if (!pressed) {
				return;
			}

			if (activeEdit != null) {
				activeEdit.onDragged(e);
			}
		}
		
		public void onReleased(MouseEvent me, DragController e) {
			if (me.isPopupTrigger()) {
				editManager.showContextMenu(track, e);
				return;
			}

			if (!pressed) {
				return;
			}
			pressed = false;

			if (activeEdit != null) {
				activeEdit.onReleased(e);
				UndoableEdit edit = activeEdit.getEdit();
				if (edit != null) {
					// A tool that produced no edit adds nothing to the undo history.
					timeline.getEditor().getUndoManager().addEdit(edit);
					if (recorder != null) {
						// comp edit
						recorder.setEdit(edit);
					}
					timeline.getUndoManager().saveRedoSelection(edit);
				}
			}
			// Cleared after every release that gets past the pressed check, so the next hover or
			// press starts fresh.
			activeEdit = null;
		}
		
		public void onMoved(MouseEvent me, DragController e) {
			// Rebuilds the tool on every move only to pick the cursor, so the cursor follows
			// modifier keys and key-frame hits. A null tool or null cursor falls back to the
			// default cursor.
			activeEdit = createEdit(e);
			Cursor cursor;
			if (activeEdit == null || (cursor = activeEdit.getCursor()) == null )  {
				buildPanel().setCursor(
					CursorFactory.getDefaultCursor()
				);
			} else {
				buildPanel().setCursor(cursor);
			}
		}
		
		public void onEntered(MouseEvent me, DragController e) {
			// Entering or leaving drops the hover tool unless a drag is in progress.
			if (!e.isDragging()) {
				activeEdit = null;
				timeline.getPanel().repaintPanel();
			}
		}
		
		public void onExited(MouseEvent me, DragController e) {
			if (!e.isDragging()) {
				activeEdit = null;
				timeline.getPanel().repaintPanel();
			}
			
		}

		public void onClicked(MouseEvent me, DragController e) {

			if (me.isPopupTrigger()) {
				editManager.showContextMenu(track, e);
				return;
			}

			// Only a plain double-click, with no modifier held, toggles the row state.
			if (me.getClickCount() == 2 && !e.currentPointer.isAnyModifierDown()) {
				rowState.setActive(!rowState.isActive());
			}

		}
		
	};
	
	/**
	 * Shared by hovering, which uses it for the cursor, and by editing from press to release.
	 */
	TrackEditTool  activeEdit;
	/**
	 * Memento saved on press and given the finished edit on release. It can be null.
	 */
	StateMemento   recorder;


}
