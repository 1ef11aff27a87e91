/*
 * Base for one row of the effect attribute editor. It holds the track, tag and label, and declares
 * the operations subclasses supply: listing attributes and keyframes, applying a time, the active
 * toggle, invalidate and hide. It also offers helpers that build a panel, the sliders and the
 * track's history source. The visible flag is the state subclasses share with it: invalidate sets
 * it true and hide sets it false.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.drag.FloatSlider;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.errors.HistorySource;

public abstract class EffectAttrBase {
    String name;
    String label;
    IMvTrack track;
    /**
     * Starts true; only subclasses change it, through setVisible.
     */
    private boolean visible = true;

    /**
     * Leaves the track null until setTrack is called; until then getEditor returns null.
     */
    public EffectAttrBase() {};
    public EffectAttrBase(IMvTrack a_track, String tag, String label) {
        track = a_track;
        name = tag;
        this.label = label;
    }
    public void setTrack(IMvTrack a_track) {
        track = a_track;
    }
    public IMvTrack getTrack() {
        return track;
    }
    public abstract void invalidate();
    protected void setVisible(boolean f) {
        visible =f;

    }
    public boolean isVisible() {
        return visible;
    }
    public abstract IMvAttr [] getAttrs();
    public abstract void applyAt(FrameTime t);
    public abstract int[] getKeyFrames();
    protected abstract void hide();
    /**
     * @return アクティブトグルの状態を取得する
     */
    public abstract boolean isActive();
    public abstract void setActive(boolean f);

    public String getLabel() {
        return label;
    }

    public JPanel createPanel(final TimelineController tc) {
        JPanel p = new JPanel();
        p.setOpaque(false);
        return p;
    }
    /**
     * The slider's label gets a 2 pixel right margin.
     */
    protected FloatSlider createSlider(float a_min, float a_max, float def, int digits, float step) {
        FloatSlider v_slider = new FloatSlider(a_min, a_max, def, digits, step);
        v_slider.setLabelBorder(new EmptyBorder(0, 0, 0, 2));
        return v_slider;
    }

    protected IntSlider createSpinner(int a_min, int a_max, int def, int digits, float step) {
        IntSlider v_slider = new IntSlider(a_min, a_max, def);
        v_slider.setStepSize(step);
        v_slider.setLabelBorder(new EmptyBorder(0, 0, 0, 2));
        return v_slider;
    }

    /**
     * Listeners add their undo records to this; it is null when there is no track.
     */
    protected HistorySource getEditor() {
        if (track == null)
            return null;
        return track.getUiDoc();
    }
}
