/*
 * A track row holding a visibility toggle and a lock toggle. Each click sets the flag on the
 * track, wraps a TrackFlagsEdit in a CompoundEdit for the document's undo manager, and saves it in
 * the timeline's undo and redo selections. A listener on each compound sets the button back from
 * the track after undo or redo. Pressing the row selects the track.
 */
package jp.lanlanex.movie.ui.track.trackRow;

import a.MovieStrings;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TrackItem;
import jp.lanlanex.movie.ui.track.controls.GroupTrackBase;
import jp.lanlanex.movie.ui.track.edit.undo.TrackFlagsEdit;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.util.GuiUtils;

public class TrackRowToggles extends GroupTrackBase {

	
	JToggleButton visibleToggle = new JToggleButton();
	JToggleButton lockToggle = new JToggleButton();

	JPanel contentPanel;
	
	public TrackRowToggles(TimelineController timeline, IMvTrack track,
			TrackItem context) {
		super(timeline, track, context);

		buildContent();
	}

	private void buildContent() {
		contentPanel = new GradientPanel(gradient) {
			@Override
			public Dimension getPreferredSize() {
				// The height comes from timeline.getLabelWidth(), and the width of 0 lets the
				// BorderLayout center stretch the panel.
				return new Dimension(0, timeline.getLabelWidth());
			}
		};	
		contentPanel.setBorder(whiteCell);
		
		JPanel base = new JPanel(new BorderLayout()) {
			public void paint(Graphics g) {
				super.paint(g);
				Graphics2D g2d = (Graphics2D)g;
				// When the view settings contain this track, a 2-pixel outline is drawn starting
				// at x = -2 and 3 pixels wider than the component, so its left and right sides run
				// past the edges.
				if(timeline.getEditor().getViewSettings().contains(track)) {
					g.setColor(selectedColor);
					g2d.setStroke(new BasicStroke(2));
					g.drawRect(-2, 1, getWidth() - 3 + 6, getHeight() - 3);
				}
			}
		};
		base.add(contentPanel, BorderLayout.CENTER);
		addContent(base);
		
		GuiUtils.styleIconButton(visibleToggle, IconFactory.getDotIcon(), IconFactory.getEyeIcon(), null);
		GuiUtils.styleIconButton(lockToggle, IconFactory.getDotIcon(), IconFactory.getLockIcon(), null);

		GuiUtils.makeComponentUnfocusable(visibleToggle);
		GuiUtils.makeComponentUnfocusable(lockToggle);
		visibleToggle.setCursor(CursorFactory.getPredefinedHandCursor());
		lockToggle.setCursor(CursorFactory.getPredefinedHandCursor());
		
		visibleToggle.setSelected(track.isVisible());
		// The lock button is selected when the track is not editable, the inverse of the track
		// flag.
		lockToggle.setSelected(!track.isEditable());
		int size = 20;
		visibleToggle.setPreferredSize(new Dimension(size, size));
		lockToggle.setPreferredSize(new Dimension(size, size));
		
		
		visibleToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleVisible();
			}});
		lockToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleLock();
			}});

		// add handlers to content Panel
		contentPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Shift held while pressing is passed on, so selectTrack can treat it as an added
				// selection.
				timeline.selectTrack(track, e.isShiftDown());
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2) {
					// A double-click flips the fold state directly in info.
					info.setActive(!info.isActive());
				}
			}

		});

		// layout
		contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

		contentPanel.add(visibleToggle);
		contentPanel.add(lockToggle);
		
		

	}

	//**********************************************************************
	// State change handlers
	//**********************************************************************

	private void toggleVisible() {
		// The flags edit is built from the track before setVisible changes it.
		TrackFlagsEdit edit = new TrackFlagsEdit(track);
		CompoundEdit compound = new CompoundEdit(MovieStrings.lookup("MOVI-0142"));
		compound.addEdit(edit);
		track.getDoc().getUndoManager().addEdit(compound);
		
		// The flag is taken from the button's new selection after the click, so the track follows
		// what the user sees.
		boolean toggled = visibleToggle.isSelected();
		track.setVisible(toggled);
		
		compound.addListener(new EditChangeListener() {
			@Override
			public void stateChanged(EditChangeEvent e) {
				// After an undo or redo the button is set from the track, not the other way round,
				// keeping the two matched.
				visibleToggle.setSelected(track.isVisible());
				track.getScene().fireTrackChanged(TrackRowToggles.this,
						track, 1, false);
			}
		});

		timeline.getUndoManager().saveUndoSelection(compound);
		timeline.getUndoManager().saveRedoSelection(compound);
		track.getScene().fireTrackChanged(this, track, 1, false);
	}
	
	private void toggleLock() {
		TrackFlagsEdit edit = new TrackFlagsEdit(track);
		CompoundEdit compound = new CompoundEdit(MovieStrings.lookup("MOVI-0143"));
		compound.addEdit(edit);
		track.getDoc().getUndoManager().addEdit(compound);

		boolean toggled = lockToggle.isSelected();
		// The negation keeps the inverse mapping: a selected lock button calls setEditable(false),
		// and a deselected one makes the track editable again.
		track.setEditable(!toggled);
		
		compound.addListener(new EditChangeListener() {
			@Override
			public void stateChanged(EditChangeEvent e) {
				lockToggle.setSelected(!track.isEditable());
				track.getScene().fireTrackChanged(TrackRowToggles.this,
						track, 1, false);
			}
		});
		
		timeline.getUndoManager().saveUndoSelection(compound);
		timeline.getUndoManager().saveRedoSelection(compound);
		track.getScene().fireTrackChanged(this, track, 1, false);
	}
	
}
