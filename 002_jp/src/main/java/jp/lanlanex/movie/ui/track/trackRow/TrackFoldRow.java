/*
 * A timeline row for a folding track that shows an indented icon, a fold toggle and an inline name
 * editor, and also lets the user drag the row to a new place in the group tree. Folding writes
 * straight to trackSettings through updateCursor. Name edits from foldModel become undoable
 * TrackNameEdit steps. The shared mouseHandler runs on both contentPanel and the inline editor. A
 * press creates the drag preview and XOR painters, a drag draws the drop target and a ghost box,
 * and a release calls moveTrack, which records the move as one compound undoable edit.
 */
package jp.lanlanex.movie.ui.track.trackRow;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.MouseDispatcher;
import jp.lanlanex.framework.event.MouseEventAdapter;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.graphics.draw.StrokedRect;
import jp.lanlanex.graphics.xor.XorPainter;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineController.TimelineContext;
import jp.lanlanex.movie.ui.track.TrackDragPreview;
import jp.lanlanex.movie.ui.track.TrackDragPreview.DropEvent;
import jp.lanlanex.movie.ui.track.TrackDragPreview.DropZone;
import jp.lanlanex.movie.ui.track.edit.undo.TrackGroupEdit;
import jp.lanlanex.movie.ui.track.edit.undo.TrackNameEdit;
import jp.lanlanex.ui.folding.InlineTextEditor;
import jp.lanlanex.ui.swing.GradientPanel;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.util.ComponentUtil2;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import i18n.MovieText;

public class TrackFoldRow extends AbstractTrackRow {


	int indent;

	InlineTextEditor foldModel;
	JToggleButton foldToggle = new JToggleButton();
	JPanel contentPanel;
	JLabel titleLabel;
	

	/**
	 * Instance field initializers, mouseHandler among them, run after super() and before this
	 * body, so buildPanel already sees a non-null handler; foldModel must be set first because
	 * buildPanel adds its container and listeners.
	 */
	public TrackFoldRow(TimelineController timeline, IMvTrack track, TimelineContext context) {
		super(timeline, track, context);
		this.indent = timeline.scale;
		this.foldModel = new InlineTextEditor(track.getName());
		
		buildPanel();
	}
	
	private void buildPanel() {
		titleLabel = new JLabel(track.getIcon(timeline.getRowHeight() - 1));
		// Preferred width 0 lets the BorderLayout center stretch the panel to fill the row, while
		// its height follows the timeline row height.
		contentPanel = new GradientPanel(backgroundPaint) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(0, timeline.getRowHeight());
			}
		};	
		contentPanel.setAutoscrolls(true);
		contentPanel.setBorder(rowBorder);
		
		int indentWidth = timeline.getContentWidth();
		// When the track is selected, a 2-pixel outline is painted over the children; its width of
		// getWidth() + 2 runs past the right edge, so the right side is clipped.
		JPanel base = new JPanel(new BorderLayout()) {
			public void paint(Graphics g) {
				super.paint(g);
				Graphics2D g2d = (Graphics2D)g;
				if(timeline.getTimeline().getOwner().isTrackSelected(track)) {
					g.setColor(borderColor);
					g2d.setStroke(new BasicStroke(2));
					g.drawRect(1, 1, getWidth() + 2, getHeight() - 3);
				}
			}
			
		};

		base.setOpaque(false);
		base.add(contentPanel, BorderLayout.CENTER);
		// A strut as wide as timeline.getContentWidth() on the west pushes the gradient content
		// right of that column.
		base.add(Box.createHorizontalStrut(indentWidth), BorderLayout.WEST);
		addContent(base);

		foldToggle.setIcon(Icons.getTriangleIcon());
		foldToggle.setSelectedIcon(Icons.getTriangleSouthIcon());
		foldToggle.setPreferredSize(new Dimension(20, timeline.getRowHeight() - 6));
		UtGui.centerOnScreen(foldToggle);
		UtGui.disableFocus(foldToggle);
		foldToggle.setCursor(CursorManager.getTextCursor());
		
		// The new fold state is the negation of trackSettings, not the button's own selection, so
		// the button and settings stay tied to the model.
		foldToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateCursor(!trackSettings.isFolded());
			}});
		foldModel.addChangeListener(new ValueListener() {
			public void valueChanged(ValueEvent e) {
				onFoldChanged(e);
			}
		});
		
		// add handlers to content Panel
		new MouseDispatcher(contentPanel, mouseHandler);
		// The inline editor gets the same handler, so presses and drags on the name also select
		// and move the track.
		foldModel.addEventHandler(mouseHandler);
		
		// layout
		contentPanel.setCursor(CursorManager.getTextCursor());
		contentPanel.setLayout(new BorderLayout());
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.setOpaque(false);
		// A leading strut of timeline.scrollX offsets the icon, toggle and editor inside the row.
		p.add(Box.createHorizontalStrut(timeline.scrollX));
		p.add(titleLabel);
		p.add(foldToggle);
		p.add(foldModel.getContainer());

		contentPanel.add(p, BorderLayout.WEST);
		contentPanel.add(Box.createHorizontalGlue(), BorderLayout.EAST);
		
	}


	//**********************************************************************
	// State change handlers
	//**********************************************************************
	/**
	 * UI状態からモデルを更新
	 * @param isFolded 
	 */
	public void updateCursor(boolean isFolded) {
		// Both are set together to keep button and settings in step; setSelected does not fire
		// actionPerformed, so this does not re-enter the toggle's listener.
		foldToggle.setSelected(isFolded);
		trackSettings.setFolded(isFolded);
	}

	//**********************************************************************
	// Model changed handlers
	//**********************************************************************


	/**
	 * タイトルの変更をレコードする。
	 * @param e
	 */
	private void onFoldChanged(ValueEvent e) {
		// Concatenating with "" turns a null key or value into the text "null" instead of
		// throwing.
		String oldValue = e.getKey() + "";
		String newValue = e.getValue() + "";
		TrackNameEdit edit = new TrackNameEdit(track, oldValue, newValue);
		// The rename is applied here before it is wrapped and passed to the undo managers.
		edit.redo();

		GroupUndoableEdit sequential = new GroupUndoableEdit(
				MovieText.getText("MOVI-0140"));
		sequential.addEdit(edit);
		// The listener re-notifies the scene whenever the group's undo state changes, so undo and
		// redo refresh views the same way the first edit does.
		sequential.addListener(new UndoEditListener() {
			@Override
			public void onStateChanged(UndoStateEvent e) {
				track.getScene().notifyChanged(TrackFoldRow.this,
						track, 1, false);
			}
		});
		
		// The same group is registered with the document's undo manager and then recorded and
		// executed through the timeline's manager, and the scene is notified after that.
		track.getDocument().getUndoManager().addEdit(sequential);
		timeline.getUndoManager().record(sequential);
		timeline.getUndoManager().execute(sequential);
		track.getScene().notifyChanged(this, track, 1, false);
	}

	//**********************************************************************
	// Event Handling
	//**********************************************************************

	MouseEventAdapter mouseHandler = new MouseEventAdapter() {
		TrackDragPreview dragPreview ;
		XorPainter xorPainter;
		XorPainter ghostPainter;
		
		@Override
		public void mousePressed(MouseEvent e, ClickTarget t) {
			// Each press makes a fresh preview and painters; drag and release return early until a
			// press has set dragPreview.
			dragPreview = new TrackDragPreview(
					timeline, contentPanel, timeline.getMainPanel(), track); 
			xorPainter = new XorPainter(timeline.getMainPanel());
			ghostPainter = new XorPainter(timeline.getMainPanel());
			timeline.selectTrack(track, t.event.isShiftDown());
		}
		
		
		@Override
		public void mouseDragged(MouseEvent e, ClickTarget t) {
			if(dragPreview == null) return;
			
			Point p = UtGui.getScreenPoint(e);
			DropEvent ev = dragPreview.hitTest(p, timeline.getRootGroup(), track);

			// Both overlays are erased before anything is redrawn, so each move leaves only the
			// current drop shape and ghost.
			xorPainter.erase();
			ghostPainter.erase();
			if(ev != null) {
				xorPainter.draw(ev.getShape(timeline.getMainPanel()));
			}
			if (ComponentUtil2.checkEvent(e, false, true)) {
				xorPainter.erase();
				ghostPainter.erase();
				timeline.getMainPanel().repaint();
			}

			Point ep = UtGui.convertPoint(e.getPoint(), 
					e.getComponent(), timeline.getMainPanel());
			// The ghost is a 16 by 22 box centred on the pointer; a pointer at (100, 50) in
			// main-panel coordinates gives a box from (92, 39) to (108, 61).
			ghostPainter.draw(new StrokedRect(ep.x - 8, ep.y - 11, 16, 22)
					.withStrokeWidth(2.0F));
		}

		@Override
		public void mouseReleased(MouseEvent e, ClickTarget t) {
			if(dragPreview == null) return;

			Point p = UtGui.getScreenPoint(e);
			DropEvent ev = dragPreview.hitTest(p, timeline.getRootGroup(), track);
			// A null hit means no valid drop zone, so the track stays put, and the overlays are
			// still cleared.
			if(ev != null) {
				moveTrack(ev);
			}
			xorPainter.erase();
			ghostPainter.erase();
			timeline.getMainPanel().repaint();
		}

		@Override
		public void mouseClicked(MouseEvent e, ClickTarget t) {
			if(e.getClickCount() == 1) {
			} else if (e.getClickCount() == 2) {
				// Only a double-click on contentPanel itself toggles folding; double-clicks inside
				// the name editor are left to it.
				if(e.getComponent() == contentPanel) {
					updateCursor(!trackSettings.isFolded());
				}
			}
				
		}	
	};
	
	void moveTrack(DropEvent ev) {
		IMvTrack baseTrack, newTrack ;
		MvTrack_Group baseGroup, newGroup ;
		
		// BOTTOM has no reference track and targets the scene's root group; every other zone is
		// relative to ev.getTrack() and its parent.
		if(ev.getZone() == DropZone.BOTTOM ) {
			baseTrack = null;
			baseGroup = track.getScene().getRootGroup();
		} else {
			baseTrack = ev.getTrack();
			baseGroup = baseTrack.getParentGroup();
		}
		
		int newIndex;
		
		newTrack = this.track ;
		
		//
		// 移動の実行
		//
		// 移動前のUndoRedo情報
		TrackGroupEdit edit1 = TrackGroupEdit.create(
				newTrack.getParentGroup(), newTrack);
		edit1.redo();
		
		// ドロップ先のグループ、インデックスを判断
		switch(ev.getZone()) {
		case FRONT:
			newGroup = baseGroup;
			// FRONT goes just after the reference and BACK takes its index; with the reference at
			// index 2, FRONT gives 3 and BACK gives 2.
			newIndex = baseGroup.indexOfChild(baseTrack) + 1;
			break;
		case BACK:
			newGroup = baseGroup;
			newIndex = baseGroup.indexOfChild(baseTrack);
			break;
		case INSIDE:
			// INSIDE needs the reference track to be a MvTrack_Group, otherwise the cast throws
			// ClassCastException; the track is appended after its last child.
			newGroup = (MvTrack_Group)baseTrack;
			newIndex = newGroup.getChildCount();
			break;
		case BOTTOM:
			newGroup = baseGroup;
			newIndex = newGroup.getChildCount();
			break;
		default:
			throw new RuntimeException("Not Implemented");
		}


		// 移動後のUndoRedo情報
		TrackGroupEdit edit2 = TrackGroupEdit.createAt(newGroup, newTrack, newIndex);
		edit2.redo();
		
		// Both edits go into one group so a single undo or redo covers removal and insertion
		// together.
		GroupUndoableEdit compound = new GroupUndoableEdit(
				MovieText.getText("MOVI-0141"));
		compound.addEdit(edit1);
		compound.addEdit(edit2);
		compound.addListener(new UndoEditListener() {
			@Override
			public void onStateChanged(UndoStateEvent e) {
				track.getScene().notifyChanged(TrackFoldRow.this, 
						track.getScene(), 4, false);
			}
		});
		track.getDocument().getUndoManager().addEdit(compound);
		timeline.getUndoManager().record(compound);
		timeline.getUndoManager().execute(compound);
		track.getScene().notifyChanged(this, track.getScene(), 4, false);
	}

}
