/*
 * Builds and drives a timeline row for a group track. The row is a gradient content panel holding
 * the track icon, an active toggle and an inline name editor, wrapped in a border panel that
 * outlines the row while the track is selected. User actions arrive through the helper listeners
 * and the shared mouse handler, and end up in setChecked, applyEdit or moveTrack. Renames and
 * moves are performed at once, wrapped in a compound edit registered with the document's undo
 * manager, and the timeline's undo and redo selection is saved. A change event is then fired, and
 * the compound's listener refires it whenever the edit reports a state change.
 */
package jp.lanlanex.movie.ui.track.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TrackItem;
import jp.lanlanex.movie.ui.track.DropZone;
import jp.lanlanex.movie.ui.track.TrackDropTarget;
import jp.lanlanex.movie.ui.track.edit.undo.TrackGroupEdit;
import jp.lanlanex.movie.ui.track.edit.undo.TrackResourceEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.folding.InlineTextEditor;
import jp.lanlanex.util.GuiUtils;
import a.MovieStrings;

public class GroupTrack extends GroupTrackBase {
	//==============================
	// fields
	//==============================
	int level ;
	/**
	 * Seeded with the track name; its change events reach applyEdit through GroupEditListener.
	 */
	InlineTextEditor zoomControl;

	//==============================
	// fields ui
	//==============================
	JToggleButton toggle = new JToggleButton();
	JPanel content;
	JLabel label;
	/**
	 * One handler instance serves both the content panel and the name editor, so both share its
	 * drag state.
	 */
	GroupMouseHandler mouseHandler = new GroupMouseHandler(this);

	//==============================
	// constructors
	//==============================
	public GroupTrack(TimelineController editor, IMvTrack track, TrackItem mode) {
		super(editor, track, mode);
		level = editor.rowCount;
		zoomControl = new InlineTextEditor( track.getName() );

		// Runs after the base constructor has created the outer panel, which addContent fills.
		buildUi();
	}

	//==============================
	// methods
	//==============================
	private void buildUi() {
		label = new JLabel(track.getIcon(editor.getLabelWidth()-1));

		content = new GroupTrackContent(this, gradient);
		content.setAutoscrolls(true);
		content.setBorder(whiteCell);

		int totalLabelWidth = editor.getTotalWidth();

		JPanel panel = new GroupTrackBorder(this, new BorderLayout());
		panel.setOpaque(false);
		panel.add(content, BorderLayout.CENTER);
		// The west strut reserves the controller's total width so the content sits to the right of
		// it.
		panel.add(Box.createHorizontalStrut(totalLabelWidth), BorderLayout.WEST);

		addContent(panel);

			toggle.setIcon(IconFactory.normalIcon());
			toggle.setSelectedIcon(IconFactory.selectedIcon());
			// The toggle is 20 pixels wide and 6 pixels shorter than the label width.
			toggle.setPreferredSize(new Dimension(20, editor.getLabelWidth() - 6));
			GuiUtils.centerOnScreen(toggle);
			GuiUtils.isWindowActive(toggle);
			toggle.setCursor(CursorFactory.getHandCursor());
			toggle.addActionListener(new GroupToggleListener(this));

		zoomControl.addChangeListener(new GroupEditListener(this));

		// The dispatcher routes the content panel's mouse events to the handler; the dispatcher
		// object itself is not kept.
		new MouseDispatcher(content, mouseHandler);
		zoomControl.addEventHandler(mouseHandler);

		content.setCursor(CursorFactory.getHandCursor());
		content.setLayout(new BorderLayout());

		JPanel labels = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		labels.setOpaque(false);
		// The leading strut indents the labels by the controller's visibleCount in pixels.
		labels.add(Box.createHorizontalStrut(editor.visibleCount));
		labels.add(label);
		labels.add(toggle);
		labels.add(zoomControl.getContainer());

		content.add(labels, BorderLayout.WEST);
		content.add(Box.createHorizontalGlue(), BorderLayout.EAST);
	}
	/**
	 * JToggleButton.setSelected does not fire action events, so calling this from
	 * GroupToggleListener does not recurse.
	 */
	public void setChecked(boolean flag) {
		toggle.setSelected(flag);
		info.setActive(flag);
	}

	void applyEdit(ValueEvent e) {
		// String concatenation turns a null key or value into the text "null" instead of failing.
		String from = ""+ e.getKey();
		String to  = "" + e.getValue();
		TrackResourceEdit edit = new TrackResourceEdit(track, from, to);
		// redo performs the change immediately; the edit is registered afterwards as one that is
		// already done.
		edit.redo();

		CompoundEdit combined = new CompoundEdit(MovieStrings.lookup("MOVI-0140"));
		combined.addEdit(edit);
		// The listener refires the same track-changed event as the last line of this method
		// whenever the compound reports a state change.
		combined.addListener(new RenameEditListener(this));
		track.getDoc().getUndoManager().addEdit(combined);
		// The same compound is saved as both the undo and the redo selection.
		editor.getUndoManager().saveUndoSelection(combined);
		editor.getUndoManager().saveRedoSelection(combined);

		track.getScene().fireTrackChanged(this, track, 1, false );
	}


	/**
	 * Moves this track next to, into, or below a drop target by removing it and inserting it
	 * again, recorded as one compound edit.
	 */
	void moveTrack(TrackDropTarget target) {
		IMvTrack targetTrack = null;
		MvTrack_Group parent;
		// For BOTTOM, targetTrack stays null and the scene's root group becomes the parent.
		if(target.getPosition() == DropZone.BOTTOM) {
			parent = track.getScene().getRootTrack();
		} else {
			targetTrack = target.getTrack();
			parent = targetTrack.getParentTrack();
		}
		IMvTrack movedTrack = this.track;

		// removeEdit is applied before the index below is computed, so that index reflects the tree
		// after removeEdit.
		TrackGroupEdit removeEdit = TrackGroupEdit.removeTrack(movedTrack.getParentTrack(), movedTrack);
		removeEdit.redo();

		int index = -1;
		switch(target.getPosition()) {
		// FRONT inserts after the target and BACK inserts at the target's index. For example, with
		// children [A, B, C] and target B, FRONT gives index 2 and BACK gives index 1. If the
		// moved track was A in the same parent, the removal leaves [B, C], so BACK gives index 0.
		case FRONT: index = parent.indexOfChild(targetTrack); index += 1;break;
		case BACK: index = parent.indexOfChild(targetTrack); break;
		// INSIDE appends as the last child of the target, which must then be a group for the cast
		// to succeed.
		case INSIDE: parent = (MvTrack_Group)targetTrack; index = parent.getChildCount();break;
		// BOTTOM appends as the last child of the root.
		case BOTTOM: index = parent.getChildCount(); break;
		default: throw new RuntimeException("Not Implemented");
		}

		TrackGroupEdit insertEdit = TrackGroupEdit.addTrackAt(parent, movedTrack, index);
		insertEdit.redo();

		// The compound holds the removal before the insertion, the same order in which they were
		// performed.
		CompoundEdit combined = new CompoundEdit(MovieStrings.lookup("MOVI-0141"));
		combined.addEdit(removeEdit);
		combined.addEdit(insertEdit);
		combined.addListener(new MoveEditListener(this));

		track.getDoc().getUndoManager().addEdit(combined);
		editor.getUndoManager().saveUndoSelection(combined);
		editor.getUndoManager().saveRedoSelection(combined);

		// The scene-level event here matches what MoveEditListener fires later.
		track.getScene().fireSceneChanged(this, track.getScene(), 4, false);
	}

}
