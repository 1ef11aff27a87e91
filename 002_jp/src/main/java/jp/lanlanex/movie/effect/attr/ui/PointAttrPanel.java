/*
 * Edits one point attribute at the current frame through two unbounded sliders for x and y, whose
 * changes PointAttrPanel$1 applies with undo support. Its getters and createPanel first clear the
 * dirty flag through refresh when needsRefresh reports it, and reset sets the flag again. update
 * does nothing until createPanel has made the sliders.
 */
package jp.lanlanex.movie.effect.attr.ui;

import javax.swing.JPanel;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.slidable.FloatSlider;
import jp.lanlanex.ui.slidable.SlidableListener;

public class PointAttrPanel extends AbstractAttrUI {

	MvAttrPt pointAttr;
	FloatSlider xSlider;
	FloatSlider ySlider;
	boolean editing = false;

	public PointAttrPanel(IMvTrack track, MvAttrPt pointAttr, String privateId, String title) {
		super(track, privateId, title);
		this.pointAttr = pointAttr;
	}

	@Override
	public void setActive(boolean isActive) {
		// Activity is stored as the attribute's shy mode.
		pointAttr.setShyMode(isActive);
	}
	@Override
	public boolean isActive() {
		return pointAttr.isShyMode();
	}

	@Override
	public int[] getPositions() {
		if (this.needsRefresh()) refresh();
		return this.pointAttr.getIndices();
	}

	@Override
	public IMvAttr[] getAttrs() {
		if (this.needsRefresh()) refresh();
		return new IMvAttr[]{pointAttr};
	}

	@Override
	public void update(VersionNumber version) {
		if (this.needsRefresh()) refresh();
		if ((xSlider == null) || (ySlider == null)) {return;}

		int frame = track.toLocalFrame(version);
		UndoablePoint point = pointAttr.getPointAt(frame);
		double vx = point.x;
		double vy = point.y;
		xSlider.setValue((float)vx);
		ySlider.setValue((float)vy);
	}

	@Override
	public JPanel createPanel(TimelineController timeline) {
		if (this.needsRefresh()) refresh();

		JPanel panel = new JPanel() {};
		panel.setOpaque(false);

		// Both sliders get infinite bounds, so no range limit is imposed here.
		float minValue = Float.NEGATIVE_INFINITY;
		float maxValue = Float.POSITIVE_INFINITY;

		// Prepares ui elements
		xSlider = createSlider(minValue, maxValue, 0f, 2, 1.0f);
		ySlider = createSlider(minValue, maxValue, 0f, 2, 1.0f);
		xSlider.addSlidableListener(sliderListener);
		ySlider.addSlidableListener(sliderListener);

		final int HEIGHT = timeline.getHeaderHeight()-1;
		final int MARGIN = 0;
		final int PADDING = 3;
		final int FIELD_WIDTH = 40;

		// Setup bounds.
		int x, y, w, h;
		// Sliders 40 wide at x = 3 and 46, each as tall as the header height minus 1, placed
		// without a layout manager.
		w = FIELD_WIDTH;
		x = PADDING;
		y = MARGIN;
		h = HEIGHT - MARGIN*2;
		xSlider.setBounds(x, y, w, h);

		x += PADDING + w;
		ySlider.setBounds(x, y, w, h);

		// Adds elemens to panel.
		panel.setLayout(null);
		panel.add(xSlider);
		panel.add(ySlider);

		return panel;
	}

	public void refresh(){
		setDirty(false);
	}

	@Override
	public void reset() {
		super.setDirty(true);
	}

	/**
	 * Field initializers run before the constructor's own statements wherever they appear, so this
	 * listener exists before createPanel adds it.
	 */
	SlidableListener sliderListener = new PointAttrPanel$1(this);
}
