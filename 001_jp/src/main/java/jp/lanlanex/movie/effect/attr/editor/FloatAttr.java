/*
 * Edits one float attribute with a slider, bounded by the attribute's range, and a label, and
 * wires slider changes to a FloatAttrListener. applyAt moves the slider to the attribute's value
 * at the given time. The active toggle maps to the attribute's shy mode.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.drag.FloatSlider;
import a.MovieStrings;

public class FloatAttr extends EffectAttrBase {
    MvAttrF attr;
    FloatSlider slider;

    public FloatAttr(IMvTrack track, MvAttrF attr, String tag, String label) {
        super(track, tag, label);
        this.attr = attr;
    }

    @Override
    public IMvAttr[] getAttrs() {
        return new IMvAttr[] { attr };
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
    public void applyAt(FrameTime t) {
        // No slider exists before createPanel has run.
        if (slider == null) {
            return;
        }
        int ind = track.getFrameIndex(t);
        double val = attr.getValue(ind);
        slider.setValue((float) val);
    }

    @Override
    public JPanel createPanel(final TimelineController tc) {
        JPanel p = new FloatAttrPanel(this);
        p.setOpaque(false);
        // Default value 100, 2 digits and step 1; the range is narrowed from double to float.
        slider = createSlider((float) attr.getRangeMin(),
            (float) attr.getRangeMax(), 100, 2, 1);
        slider.addValueListener(new FloatAttrListener(FloatAttr.this, slider, attr));
        JLabel l = new JLabel(MovieStrings.lookup("MOVI-0005"));
        // The slider sits at x 3 and is 40 wide; the label starts one pixel after it and is 16
        // wide; both are one pixel shorter than the ruler.
        int gap = 0, height = tc.getRulerHeight() - gap * 2 - 1, x = 3;
        slider.setBounds(x, gap, 40, height);
        x += 40 + 1;
        l.setBounds(x, gap, 16, height);
        p.setLayout(null);
        p.add(slider);
        p.add(l);

        return p;
    }
    @Override
    public int[] getKeyFrames() {
        // Reading the keyframes clears the visible flag that invalidate set.
        if (isVisible())
            hide();
        return attr.getKeyFrames();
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
