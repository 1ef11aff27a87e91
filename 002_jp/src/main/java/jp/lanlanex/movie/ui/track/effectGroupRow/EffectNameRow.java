/*
 * Builds the header row for one effect group in the timeline: a triangle toggle that expands or
 * collapses the row, the group's label, and a one-item context menu that deletes the effect. The
 * toggle button, a double-click on the header and the row state are kept in step through
 * setActive. Deleting runs the remove edit at once and registers it with the document's undo
 * manager, wrapped in a compound edit. It then refreshes the track and the editor view, both right
 * away and whenever that compound edit changes state.
 */
package jp.lanlanex.movie.ui.track.effectGroupRow;

import a.MovieStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.EffectUndoEdit;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.KeyItem;
import jp.lanlanex.movie.ui.track.row.EffectTrackRow;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * エフェクト名の行
 */
public class EffectNameRow extends EffectTrackRow {

	//■インスタンス変数
	JToggleButton toggleButton;
	/**
	 * Shared expand/collapse state of this row. Its active flag is read when the toggle is built
	 * and flipped on each toggle click or double-click.
	 */
	KeyItem rowState;
	/**
	 * Built on the first popup and then reused.
	 */
	JPopupMenu     popupMenu;

	/**
	 * @param track
	 */
	public EffectNameRow(TimelineController timeline,
	IMvTrack track,
	AttrGroup effectGroup,
	KeyItem rowState) {
		// The row's vertical position comes from the row state, so rowState must be non-null here.
		super(timeline, track, effectGroup, rowState.getPosY());
		toggleButton = new JToggleButton();
		this.rowState = rowState;

		// Captures the timeline's row count as it stands when this row is constructed.
		this.level          = timeline.rowCount;

		nameLabel           = new JLabel(effectGroup.getLabel());

		// The toggle and nameLabel must exist before this call, since initHeaderPanel configures
		// and adds them.
		initHeaderPanel();
	}


	JLabel  nameLabel;


	int level;


	private void initHeaderPanel() 
	{
		this.toggleButton.setIcon(IconFactory.getTriangleIcon());
		this.toggleButton.setSelectedIcon(IconFactory.getTriangleSouthIcon());
		this.toggleButton.setPreferredSize(new Dimension(20, 15));
		this.toggleButton.setMargin(InsetsUtil.uniformInsets(0));
		GuiUtils.centerOnScreen(this.toggleButton);
		GuiUtils.stripButtonBorder(this.toggleButton);
		this.toggleButton.setCursor(CursorFactory.getPredefinedHandCursor());
		// Starts the toggle in the row state's current expanded state so the icon matches it.
		this.toggleButton.setSelected(this.rowState.isActive());

		JPanel panel = new GradientPanel(gradient);
		panel.setBorder( grayCell );

		// A click flips the stored state rather than reading the button, and setActive then writes
		// that same value back to the button.
		this.toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setActive(!rowState.isActive());
			}
		});

		// The popup trigger is checked on press, release and click because platforms differ on
		// which mouse event reports it. A plain double-click toggles the row like the button does.
		panel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				if (me.isPopupTrigger()) {
					showPopup(me);
				}
			}
            public void mouseReleased(MouseEvent me) {
                if (me.isPopupTrigger()) {
                    showPopup(me);
                }
            }
			public void mouseClicked(MouseEvent me) {
				if (me.isPopupTrigger()) {
				    showPopup(me);
				} else if (me.getClickCount() == 2) {
				    setActive(!rowState.isActive());
				}
			}
		});
		
		panel.setLayout(new BorderLayout());
		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.setOpaque(false);
		// Indent strut before the toggle, timeline.visibleCount pixels wide.
		p.add(Box.createHorizontalStrut(this.timeline.visibleCount));
		p.add(this.toggleButton);
		
		panel.add(p, BorderLayout.WEST);
		panel.add(nameLabel, BorderLayout.CENTER);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setOpaque(false);
		// A strut as wide as the timeline's total width sits to the west, so the header content
		// starts to its right.
		contentPanel.add(Box.createHorizontalStrut(this.timeline.getTotalWidth()), BorderLayout.WEST);
		contentPanel.add(panel,BorderLayout.CENTER);
		
		addContent(contentPanel);

		return;
	}
	
	/**
	 * Updates the button and the row state together to keep them in step.
	 */
	public void setActive(boolean val) {
		toggleButton.setSelected(val);
		rowState.setActive(val);
	}

	/**
	 * @param name
	 * @param command
	 * @return
	 */
	protected JMenuItem createMenuItem(String name, final String command) {
		JMenuItem mi = new JMenuItem(name);
		
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onCommand(command);
			}
		});
		
		return mi;

	}

	/**
	 * @param me
	 */
	public void showPopup(MouseEvent me) {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			JMenuItem mi = createMenuItem(MovieStrings.lookup("MOVI-0074"), "CMD_DELETE");
			popupMenu.add(mi);
			IMvEffect eff = this.attr.getEffect();
			// The enabled state comes from the effect's delete permission, read when the menu is
			// first built.
			mi.setEnabled(eff.getCanDelete());
		}
		popupMenu.show(me.getComponent(),me.getX(), me.getY());
	}

	protected void onCommand(String action) {

		// intern() returns the pooled instance, and string literals are pooled, so the reference
		// comparison is true exactly when the text equals "CMD_DELETE". Any other command does
		// nothing.
		if (action.intern() == "CMD_DELETE") {
			deleteEffect();
		}
		

	}

	private void deleteEffect() {
		IMvEffect eff = this.attr.getEffect();
		final IMvTrack track = this.attr.getTrack();
		//カメラ移動は無視
		if (!eff.getCanDelete()) {
			// An effect that cannot be deleted only gets a message dialog, and nothing changes.
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), MovieStrings.lookup("MOVI-0134"));
			return;
		}
		
		// Undo/Redo処理
		EffectUndoEdit tmpEdit = EffectUndoEdit.createRemove(track,eff);
		tmpEdit.setRedoable(true);
		
		// The removal itself happens here: redo applies the remove edit, which is why it is marked
		// redoable just above.
		tmpEdit.redo();
		
		CompoundEdit rcrd = new CompoundEdit(MovieStrings.lookup("MOVI-0074"));
		rcrd.addEdit(tmpEdit);

		// The compound edit, labelled with the same text as the menu item, is what the undo
		// manager sees.
		track.getDoc().getUndoManager().addEdit( rcrd );			
		
		// On each later state change (undo or redo), the track change is fired again and the view
		// rebuilt, as is done just below for the first removal.
		rcrd.addListener(new EditChangeListener() {
			public void stateChanged(EditChangeEvent e) {
				track.getScene().fireTrackChanged(
					EffectNameRow.this,
					track,
					1,
					false
				);
				timeline.getEditor().getView().rebuild();
			}
		});
		// The undo and redo selections are both saved against the same compound edit.
		timeline.getUndoManager().saveUndoSelection(rcrd);
		timeline.getUndoManager().saveRedoSelection(rcrd);
		track.getScene().fireTrackChanged(
			EffectNameRow.this,
			track,
			1,
			false
		);
		timeline.getEditor().getView().rebuild();

	}

}
