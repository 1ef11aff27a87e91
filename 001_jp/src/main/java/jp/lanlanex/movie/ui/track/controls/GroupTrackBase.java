/*
 * Abstract base for group rows. It builds the outer panel that buildPanel returns and lets
 * subclasses place their content in that panel's centre region. The constructor takes the row's
 * vertical position from the track item and keeps the item, which subclasses use for the active
 * flag.
 */
package jp.lanlanex.movie.ui.track.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;

import javax.swing.JPanel;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.movie.ui.timeline.TrackItem;
import jp.lanlanex.movie.ui.track.TrackPanel;

public abstract class GroupTrackBase extends TrackPanel
		implements TimelineStyle {

	//==============================
	// fields
	//==============================
	protected JPanel panel;
	/**
	 * Assigned by the field initializer, so it is already set when a subclass constructor builds
	 * its content.
	 */
	protected GradientPaint gradient = blueGradient;
	protected TrackItem info;
	//==============================
	// constructors
	//==============================
	public GroupTrackBase(TimelineController model, IMvTrack track,	TrackItem mode) {
		super(model, track, mode.getPosY());
		info = mode;
		// Called in the constructor, so the panel exists before any subclass constructor body
		// calls addContent.
		createPanel();
	}

	//==============================
	// methods
	//==============================
	private void createPanel() {
		panel = new GroupTrackPanel(this);
		panel.setLayout(new BorderLayout());
		panel.setBackground(editor.getBackgroundColor());
		// The second call replaces the first, so the panel background ends up white.
		panel.setBackground(Color.WHITE);
	}

	protected void addContent(Component content) {
		// BorderLayout holds one component per region, so a second call replaces the earlier
		// content.
		panel.add(content, BorderLayout.CENTER);
	}

	/** {@inheritDoc} */
	@Override
    public JPanel buildPanel() {return panel;}
}
