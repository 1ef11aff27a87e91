/*
 * Transparent gradient header holding two toggle buttons. The curve toggle drives the timeline's
 * following flag and the shy toggle drives its locked flag. Each listener reaches the timeline
 * through the owning LeftHeader.
 */
package jp.lanlanex.movie.ui.timeline.header;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GradientPaint;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.util.GuiUtils;

class LeftHeaderPanel extends GradientPanel {
	SimpleToggleButton curveButton = new SimpleToggleButton( MovieStrings.lookup("MOVI-0104") );
	SimpleToggleButton shyButton = new SimpleToggleButton( "Shy" );
	final LeftHeader owner;

	public LeftHeaderPanel( LeftHeader owner, GradientPaint paint ) {
		super( paint );
		this.owner = owner;
		layoutComponents();
	}

	private void layoutComponents() {
		// Non-opaque so that GradientPanel's painted gradient shows behind the buttons.
		setOpaque( false );
		GuiUtils.setDefaultButton( curveButton );
		
		curveButton.addActionListener( new CurveActionListener( this ) );
		shyButton.addActionListener( new CurveCheckListener( this ) );
		
		// A right-aligned flow with no horizontal gap and a 1-pixel vertical gap. It places shy to
		// the left of curve inside the east region.
		JPanel controlPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 0, 1 ) );
		controlPanel.setOpaque( false );
		controlPanel.add( shyButton );
		controlPanel.add( curveButton );
		setLayout( new BorderLayout() );
		add( controlPanel, BorderLayout.EAST );
	}
}
