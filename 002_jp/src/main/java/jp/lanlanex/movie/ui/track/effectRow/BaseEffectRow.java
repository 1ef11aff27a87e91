/*
 * Provides the shared container for an effect attribute's timeline row. The constructor stores the
 * attribute UI and builds one BorderLayout panel whose height follows the timeline header height.
 * Subclasses put their content into its center through addComponent, and createPanel hands back
 * that same panel each time.
 */
package jp.lanlanex.movie.ui.track.effectRow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import i18n.MovieText;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.util.DebugUtil;

public class BaseEffectRow
        extends TrackRowBase implements TimelineStyle {

    private JPanel panel;

    /**
     * Starts at 0 while subclass constructors build their controls; subclasses read it for
     * even/odd striping and refresh their gradient when setRowIndex is called later.
     */
    protected int rowIndex = 0;
    
    protected AbstractAttrUI attrUi;

    public AbstractAttrUI getAttrUi() {
        return attrUi;
    }

    
    public BaseEffectRow(
            TimelineController timeline, IMvTrack track,
            AbstractAttrUI ui, int row) {

        super(timeline, track, row);
        this.attrUi = ui;
        buildPanel();
    }

    public void setRowIndex(int idx) {
        rowIndex = idx;
    }

    private void buildPanel() {
        panel = new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                // Width 0 leaves the width to the parent layout; only the height is fixed.
                return new Dimension
                        (0, timeline.getHeaderHeight());
            }

            @Override
            public void paint(Graphics g) {
                // In developer mode, painting a row with no child throws, so each subclass must
                // call addComponent before the panel is first shown.
                if (DebugUtil.getDeveloperMode()) {
                    if (  panel.getComponentCount() == 0) {
                        throw new RuntimeException(
                                MovieText.getText("MOVI-0135"));
                    }
                }
                super.paint(g);
            }
        };
        panel.setLayout(new BorderLayout());
        panel.setBackground(timeline.getBackground());
    }

    protected void addComponent(Component c) {
        panel.add(c, BorderLayout.CENTER);
    }

    @Override
    public JPanel createPanel() {
        return panel;
    }

}
