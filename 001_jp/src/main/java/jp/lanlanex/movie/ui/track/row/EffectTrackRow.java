/*
 * Base row for effect attribute groups. It owns a RowContainer with a BorderLayout and returns
 * that container from buildPanel. Subclasses place their content in its centre through addContent.
 * The gradient defaults to greenGradient from TimelineStyle.
 */
package jp.lanlanex.movie.ui.track.row;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GradientPaint;

import javax.swing.JPanel;

import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.movie.ui.track.TrackPanel;

/**
 * エフェクトトラックのための行。
 */
public class EffectTrackRow extends TrackPanel implements TimelineStyle {
	/** 属性 */
	protected AttrGroup attr;

	/** パネル */
	JPanel panel;

	/** グラデーション */
	protected GradientPaint gradient = greenGradient;

	public EffectTrackRow(TimelineController editor, IMvTrack track, AttrGroup attr, int index) {
		super(editor, track, index);
		this.attr = attr;
		// Runs after the super constructor, so panel is null while TrackPanel is being
		// initialized.
		initPanel();
	}
	private void initPanel() {
		panel = new RowContainer(this);
		panel.setLayout(new BorderLayout());
		panel.setBackground(editor.getBackgroundColor());
	}
	@Override
	public JPanel buildPanel() {
		return panel;
	}
	protected void addContent(Component component) {
		// The content always goes into the CENTER region, so a later call takes over that region.
		panel.add(component, BorderLayout.CENTER);
	}
}
