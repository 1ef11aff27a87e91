/*
 * Base row for effect tracks. It keeps the effect attribute being edited and builds the outer
 * panel that buildPanel returns, which subclasses fill through addContent.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.movie.ui.track.TrackPanel;

/**
 * Track row that hosts effect content in a BorderLayout panel. lineIndex chooses the alternating row
 * shade.
 */
public class EffectTrack extends TrackPanel
		implements TimelineStyle {

	//==============================
	// fields
	//==============================
	JPanel panel;
	/**
	 * Set through setIndex; EffectPanel picks the row gradient from its parity.
	 */
	protected int lineIndex = 0;
	protected EffectAttrBase effectAttr;
	//==============================
	// constructors
	//==============================
	public EffectAttrBase getAttr() { return effectAttr;}
	public EffectTrack(TimelineController info, IMvTrack track, EffectAttrBase attr, int indexA) {
		super(info, track, indexA);
		this.effectAttr = attr;
		// Called in the constructor, so the panel exists before a subclass constructor body adds
		// content.
		initPanel();
	}

	//==============================
	// methods
	//==============================
	public void setIndex(int index) {
		lineIndex = index;
	}

	private void initPanel() {
		panel = new EffectTrackPanel(this);
		panel.setLayout(new BorderLayout());
		// The background comes from the controller.
		panel.setBackground(editor.getBackgroundColor());
	}

	protected void addContent(Component content) {
		// BorderLayout holds one component per region, so a later call replaces the earlier
		// content.
		panel.add(content, BorderLayout.CENTER);
	}


    /** {@inheritDoc} */
    @Override
    public JPanel buildPanel() {return panel;}
}
