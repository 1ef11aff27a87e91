/*
 * Builds a header row for an effect attribute with two toggles. An icon toggle switches shy mode,
 * and a toggle carrying the attribute's name adds or removes the attributes in the scene's
 * attribute selection. The row's gradient content is pushed right by a horizontal strut as wide as
 * the timeline's horizontal scroll plus content width. The shy toggle writes the mode into the
 * attribute UI and relays out the view when the timeline model is locked. setExpanded keeps the
 * expand toggle's selection and label in step.
 */
package jp.lanlanex.movie.ui.track.effectRow;

import a.MovieStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.ui.timeline.TimelineItem;
import jp.lanlanex.movie.selection.MvAttrSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.SwingUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.util.GuiUtils;

public class EffectVisibilityRow
        extends BaseEffectRow {

    JToggleButton visibilityToggle = new JToggleButton();

    JToggleButton expandToggle = new JToggleButton(MovieStrings.lookup("MOVI-0136"));

    JToggleButton selectToggle;

    int timelineIndex;

    GradientPanel content;
    

    public EffectVisibilityRow(
            TimelineController timeline, IMvTrack track,
            EffectAttrBase attr, TimelineItem editor) {

        super(timeline, track, attr, editor.getRowType());
        
        this.timelineIndex = timeline.scale;
        this.selectToggle = new JToggleButton(attr.getName());
        buildControls();
    }

    private void buildControls() {

        selectToggle.setHorizontalAlignment(SwingConstants.LEFT);
        GuiUtils.centerOnScreen(selectToggle);
        GuiUtils.isWindowActive(selectToggle);

        GuiUtils.centerOnScreen(expandToggle);
        GuiUtils.isWindowActive(expandToggle);

        expandToggle.setCursor(CursorFactory.getPredefinedHandCursor());

        // Both icons are loaded from class-relative resources and scaled to 11 by 11 pixels; the
        // pressed one shows while the toggle is selected.
        int size = 11;
        UrlImageIcon nrmIcon = new UrlImageIcon
            (UtURL.getResource
                 (EffectVisibilityRow.class, "picts/shy_n.png"),
             size, size);
        UrlImageIcon pressedIcon = new UrlImageIcon
            (UtURL.getResource
                 (EffectVisibilityRow.class, "picts/shy_d.png"),
             size, size);

        SwingUtil.stripButtonBorder(visibilityToggle);
        SwingUtil.makeComponentUnfocusable((JComponent) visibilityToggle);
        
        visibilityToggle.setIcon(nrmIcon);
        visibilityToggle.setSelectedIcon(pressedIcon);

        expandToggle.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setExpanded(expandToggle.isSelected());
                    }
                });

        selectToggle.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Styling runs before the selection update, so the button look changes
                            // even if the lookup or selection below throws; such errors are only
                            // printed.
                            updateSelectStyle ();
                            boolean selected = selectToggle.isSelected();
                            // The selector registered under MvAttrSelection.selector is cast and
                            // given the whole attribute array to select or deselect.
                            MvAttrSelection selector =
                                    (MvAttrSelection) timeline.getTimeline().getDocument().getScene()
                                            .getSelectors().get(MvAttrSelection.selector);
                            if (selected) {
                                selector.select
                                    (attrUi.getAttrs());
                            } else {
                                selector.deselect
                                    (attrUi.getAttrs());
                            }
                            timeline.getOwner().refresh();
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
        
        
        visibilityToggle.addActionListener
                (new ActionListener () {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                if (attrUi == null) {
                                    return;
                                }
                                attrUi.setShyMode
                                        (visibilityToggle.isSelected());
                                
                                TimeLineModel model =
                                        timeline.getTimeline();
                                // Only a locked model has its view relaid out after shy mode
                                // changes.
                                if (model.isLocked ()) {
                                    model.getView()
                                            .relayout();
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }});
        // The initial state is read from the attribute UI after the listener is attached;
        // setSelected does not fire action listeners, so shy mode is not written back here.
        visibilityToggle.setSelected(attrUi.isShyMode());

        // rowIndex is still 0 during construction, so the even gradient is used until setRowIndex
        // supplies the real index.
        content = new GradientPanel
                ((rowIndex%2 == 0) ?
                     HEADER_GRADIENT_GREEN : HEADER_GRADIENT_SHADOW);
        // The 8-pixel horizontal gap keeps the icon toggle apart from the name toggle.
        content.setLayout(new BorderLayout(8,0));
        content.setBorder(ROW_BORDER);

        visibilityToggle.setMargin(InsetsUtil.uniformInsets(0));
        content.add(visibilityToggle, BorderLayout.WEST);
        content.add(selectToggle, BorderLayout.CENTER);

        JPanel wrapper = new JPanel(new BorderLayout());
        // Transparent, so the parent panel's background shows beside the content.
        wrapper.setOpaque(false);
        // The strut width is taken once, at construction, from scrollX plus the content width; the
        // gradient content fills whatever remains to its right.
        wrapper.add
                (Box.createHorizontalStrut
                  (timeline.scrollX
                   + timeline.getContentWidth()), BorderLayout.WEST);
        wrapper.add(content, BorderLayout.CENTER);


        addComponent(wrapper);
    }
    
    @Override
    public void setRowIndex(int rowIndex) {
        super.setRowIndex(rowIndex);
        content.setGradient
                ((rowIndex%2 == 0) ?
                        HEADER_GRADIENT_GREEN : HEADER_GRADIENT_SHADOW);
    }

    /**
     * Called from the expand toggle's listener; setSelected here does not fire that listener
     * again, so there is no loop.
     */
    public void setExpanded(boolean yes) {
        expandToggle.setSelected(yes);
        expandToggle.setText((yes ? MovieStrings.lookup("MOVI-0137"): MovieStrings.lookup("MOVI-0136")));        
    }

    /**
     * Selected draws an opaque light gray background; unselected turns opacity off so the row
     * gradient shows through.
     */
    void updateSelectStyle() {
        if (selectToggle.isSelected()) {
            selectToggle.setBackground(Color.LIGHT_GRAY);
            selectToggle.setOpaque(true);
        } else {
            selectToggle.setOpaque(false);
        }
    }
}
