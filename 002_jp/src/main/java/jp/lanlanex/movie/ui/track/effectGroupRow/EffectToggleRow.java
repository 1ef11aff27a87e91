/*
 * Builds a row holding a single check toggle that turns every attribute of an effect group on or
 * off. The button shows selected unless the group reports all attributes inactive, so a partly
 * active group starts checked. Clicking the button applies the new selection to all attributes and
 * fires a track change. A double-click on the row background instead flips the row state's own
 * active flag.
 */
package jp.lanlanex.movie.ui.track.effectGroupRow;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.AttrActiveState;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.KeyItem;
import jp.lanlanex.movie.ui.track.row.EffectTrackRow;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;

public class EffectToggleRow extends EffectTrackRow {

	public EffectToggleRow(TimelineController timeline, IMvTrack track,
			AttrGroup effectGroup, KeyItem rowState) {

		super(timeline, track, effectGroup, rowState.getPosY());
		this.rowState = rowState;
		initTogglePanel();
	}

	/**
	 * Set by its field initializer before the constructor body runs, so initTogglePanel can
	 * configure it.
	 */
	JToggleButton toggleButton = new JToggleButton();
	KeyItem rowState;

	private void initTogglePanel() {

		GuiUtils.styleIconButton(this.toggleButton, IconFactory.getCheckIcon(), IconFactory.getDotIcon(), null);
		GuiUtils.stripButtonBorder(this.toggleButton);
		this.toggleButton.setCursor(CursorFactory.getPredefinedHandCursor());

		AttrActiveState state = rowState.getAttr().getActiveState();

		// Only ALL_INACTIVE shows unchecked; a mixed state counts as active.
		this.toggleButton.setSelected(
			state != AttrActiveState.ALL_INACTIVE);

		int size = 20;
		this.toggleButton.setPreferredSize(new Dimension(size, size));

		JPanel panel = new GradientPanel(gradient) {
	    };

		panel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if (me.getClickCount() == 2) {
				    // Flips the row state only. The attributes and the button are left as they
				    // are.
				    rowState.setActive(!rowState.isActive());
				}
			}
		});
		
		toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean selected = toggleButton.isSelected();

				// The button's state after the click is applied to every attribute in the group,
				// and listeners are then told that the track changed.
				rowState.getAttr().setAllActive(selected);
				track.getScene().fireTrackChanged(
					EffectToggleRow.this,
					track,
					1,
					false);
			}
		});		
		
		panel.setBorder( grayCell );
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(toggleButton);
		addContent(panel);
	}


}
