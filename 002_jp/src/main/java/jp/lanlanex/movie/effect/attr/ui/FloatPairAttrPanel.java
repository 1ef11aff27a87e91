/*
 * Edits a pair of float attributes, x and y, at the current frame using two sliders and a chain
 * toggle that keeps their ratio when on. createPanel builds the sliders and the button, and it
 * must run before update has any effect. Slider changes are applied by FloatPairAttrPanel$1, which
 * reads the fields here directly. update copies the attribute values at a given time back into the
 * sliders.
 */
package jp.lanlanex.movie.effect.attr.ui;

import javax.swing.JPanel;

import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.button.IconToggleButton;
import jp.lanlanex.ui.slidable.FloatSlider;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;

public class FloatPairAttrPanel extends AbstractAttrUI {

	MvAttrF xAttr;
	MvAttrF yAttr;
	int[] cachedPositions;

	IconToggleButton chainButton;
	FloatSlider xSlider;
	FloatSlider ySlider;
	boolean editing = false;

	SlidableListener sliderListener = new FloatPairAttrPanel$1(this);

	public FloatPairAttrPanel(IMvTrack track, MvAttrF xAttr, MvAttrF yAttr, String privateId, String title) {
		super(track, privateId, title);
		this.xAttr = xAttr;
		this.yAttr = yAttr;
	}

	@Override
	public void setActive(boolean isActive) {
		// Activity is stored as shy mode on both attributes, and the pair counts as active when
		// either one has it.
		xAttr.setShyMode(isActive);
		yAttr.setShyMode(isActive);
	}
	@Override
	public boolean isActive() {
		return xAttr.isShyMode() || yAttr.isShyMode();
	}

	@Override
	public IMvAttr[] getAttrs() {
		return new IMvAttr[]{xAttr, yAttr};
	}

	@Override
	public void update(VersionNumber version) {
		if ((xSlider == null) || (ySlider == null)) {return;}

		int frame = track.toLocalFrame(version);
		double vx = xAttr.getValueAt2(frame);
		double vy = yAttr.getValueAt2(frame);
		xSlider.setValue((float)vx);
		ySlider.setValue((float)vy);
	}

	@Override
	public void reset() {
		super.setDirty(true);
		cachedPositions = null;
	}

	@Override
	public int[] getPositions() {
		// Reports only the x attribute's key frames.
		return this.xAttr.getIndices();
	}

	@Override
	public JPanel createPanel(TimelineController timeline) {
		JPanel panel = new JPanel() {};
		panel.setOpaque(false);

		// Both sliders take the x attribute's range.
		float minValue = (float)xAttr.getRangeMin();
		float maxValue = (float)xAttr.getRangeMax();

		// Prepares ui elements
		xSlider = createSlider(minValue, maxValue, 0f, 2, 1.0f);
		ySlider = createSlider(minValue, maxValue, 0f, 2, 1.0f);
		xSlider.addSlidableListener(sliderListener);
		ySlider.addSlidableListener(sliderListener);

		UrlImageIcon chainIcon = new UrlImageIcon(UrlUtil.getResourceUrl(FloatPairAttrPanel.class, "picts/chain.png"), 14, 8);
		chainButton = new IconToggleButton(chainIcon);
		chainButton.setSelected(true);
		UtGui.isFrameMaximized2(chainButton);
		UtGui.isWindowActive(chainButton);


		final int HEIGHT = timeline.getHeaderHeight()-1;
		final int MARGIN = 0;
		final int PADDING = 3;
		final int FIELD_WIDTH = 40;

		// Setup bounds.
		int x, y, w, h;
		// Fixed layout with no layout manager: sliders 40 wide at x = 3 and 46, and the chain
		// button 24 wide at 89, each as tall as the header height minus 1.
		w = FIELD_WIDTH;
		x = PADDING;
		y = MARGIN;
		h = HEIGHT - MARGIN*2;
		xSlider.setBounds(x, y, w, h);

		x += PADDING + w;
		ySlider.setBounds(x, y, w, h);

		x += PADDING + w;
		chainButton.setBounds(x, y, 24, h);

		// Adds elemens to panel.
		panel.setLayout(null);
		panel.add(xSlider);
		panel.add(ySlider);
		panel.add(chainButton);

		return panel;
	}

	boolean isValidValue(float value) {
		// Rejects zero as well as NaN and infinities, so a slider never sets an attribute to the
		// zero value that makes chained scaling skip.
		return (value != 0f) && !Float.isNaN(value) && (value != Float.POSITIVE_INFINITY) && (value != Float.NEGATIVE_INFINITY);
	}
}
