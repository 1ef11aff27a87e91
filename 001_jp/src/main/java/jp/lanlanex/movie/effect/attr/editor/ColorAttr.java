/*
 * Edits one colour attribute on the timeline. createPanel builds a panel holding a colour button;
 * pressing the button opens a picker through ColorAttrButtonListener, and picked colours reach the
 * attribute through the shared ColorAttrListener. applyAt moves the button to the attribute's
 * colour at the given time. The active toggle maps onto the attribute's shy mode.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrColor;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.GuiUtils;

public class ColorAttr extends EffectAttrBase {
    MvAttrColor attr;
    ColorButton colorButton;
    /**
     * Read and written by ColorAttrListener; while it is true, further colour events open no new
     * undo record.
     */
    boolean updating = false;
    ValueListener listener = new ColorAttrListener(this);

    public ColorAttr(IMvTrack track, MvAttrColor attr, String tag, String label) {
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
    public IMvAttr[] getAttrs() {
        return new IMvAttr[] { attr };
    }

    @Override
    public void applyAt(FrameTime t) {
        // Before createPanel has run there is no button to update.
        if (colorButton == null) {
            return;
        }
        int ind = track.getFrameIndex(t);
        LDColor c = attr.getColor(ind);
        colorButton.setColor(c);
    }

    @Override
    public JPanel createPanel(final TimelineController tc) {
        JPanel p = new ColorAttrPanel(this);
        p.setOpaque(false);
        // The button starts with the colour at frame index 0; applyAt moves it to the colour at
        // another time.
        colorButton = new ColorButton(attr.getColor(0));
        GuiUtils.isWindowActive((JComponent) colorButton);
        colorButton.addActionListener(new ColorAttrButtonListener(this));
        int height = tc.getRulerHeight();
        int gap = 0;
        // The button sits 3 pixels in, is 40 wide, and is one pixel shorter than the timeline
        // ruler.
        colorButton.setBounds(3, gap, 40, height - gap * 2 - 1);
        p.setLayout(null);
        p.add(colorButton);
        return p;
    }

    @Override
    protected void hide() {
        setVisible(false);
    }

    @Override
    public int[] getKeyFrames() {
        return attr.getKeyFrames();
    }

    /**
     * Only the visible flag is reset; this class has no cache to drop.
     */
    @Override
    public void invalidate() {
        super.setVisible(true);
    }
}
