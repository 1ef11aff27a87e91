/*
 * Edits a 2D point attribute with two unbounded sliders, one for x and one for y. Both sliders
 * feed one PointAttrListener, which tells them apart by their source. applyAt copies the point at
 * the given time into the sliders, and the active toggle maps to the attribute's shy mode. The
 * keyframe, attribute, apply and panel methods each clear the visible flag that invalidate sets.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.drag.FloatSlider;
import jp.lanlanex.ui.slidable.SlidableListener;

public class PointAttr extends EffectAttrBase {
    MvAttrPt attr;
    FloatSlider xSlider, ySlider;

    /**
     * Read and set by PointAttrListener to keep one undo record per drag.
     */
    boolean updating = false;
    SlidableListener listener = new PointAttrListener(this);

    public PointAttr(IMvTrack track, MvAttrPt attr, String tag, String label) {
        super(track, tag, label);
        this.attr = attr;
    }

    @Override
    public void setActive(boolean f) {
        attr.setShyMode(f);
    }

    @Override
    public boolean isActive() {
        return attr.getShyMode();
    }

    @Override
    public int[] getKeyFrames() {
        if (isVisible())
            hide();
        return attr.getKeyFrames();
    }

    @Override
    public IMvAttr[] getAttrs() {
        if (isVisible())
            hide();
        return new IMvAttr[] { attr };
    }

    @Override
    public void applyAt(FrameTime t) {
        if (isVisible())
            hide();
        // Both sliders exist only after createPanel has run.
        if (xSlider == null || ySlider == null) {
            return;
        }
        int ind = track.getFrameIndex(t);
        Point2 p = attr.getPoint(ind);
        double x = p.x;
        double y = p.y;
        xSlider.setValue((float) x);
        ySlider.setValue((float) y);
    }

    @Override
    public JPanel createPanel(final TimelineController tc) {
        if (isVisible())
            hide();
        JPanel p = new PointAttrPanel(this);
        p.setOpaque(false);
        // Infinite bounds leave each coordinate unrestricted.
        float min = Float.NEGATIVE_INFINITY;
        float max = Float.POSITIVE_INFINITY;
        xSlider = createSlider(min, max, 0, 2, 1);
        ySlider = createSlider(min, max, 0, 2, 1);
        xSlider.addValueListener(listener);
        ySlider.addValueListener(listener);
        int height = tc.getRulerHeight();
        int x = 3;
        int gap = 0;
        int width = 40;
        xSlider.setBounds(x, gap, width, height - gap * 2 - 1);
        // The y slider starts at 3 * 2 + 40 = 46, three pixels right of the x slider's end at 43.
        ySlider.setBounds(x * 2 + width, gap, width, height - gap * 2 - 1);
        p.setLayout(null);
        p.add(xSlider);
        p.add(ySlider);
        return p;
    }

    @Override
    public void hide() {
        setVisible(false);
    }

    @Override
    public void invalidate() {
        super.setVisible(true);
    }
}
