/*
 * Shows an effect attribute's own editing panel with a toggle button at its right edge, on an
 * even/odd striped gradient background. The toggle's selected state is derived from
 * AttrUtil.hasLinearSequence over the attribute array. Clicking the toggle asks for confirmation
 * and, on yes, passes the attributes to AttrUtil.convertToOriginal. A declined dialog or a thrown
 * exception puts the toggle back to the state derived from the attributes, and an error is also
 * shown in a message dialog.
 */
package jp.lanlanex.movie.ui.track.effectRow;

import a.MovieStrings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.ui.timeline.TimelineItem;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.util.GuiUtils;

public class EffectRemoveRow
        extends BaseEffectRow {

    SimpleToggleButton removeButton = new SimpleToggleButton("/");

    GradientPanel content;    

    public EffectRemoveRow(
            TimelineController timeline, IMvTrack track,
             EffectAttrBase attrUI, TimelineItem editor) {
        super(timeline, track, attrUI, editor.getRowType());
        buildControls();
    }
    
    private void buildControls() {

        // A toggle button flips its own selection before this listener runs, so each early exit
        // below resets it from the attributes instead of leaving the clicked state.
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (attrUi == null) {
                        return;
                    }
                    int answer = JOptionPane.showConfirmDialog
                        (GuiUtils.getActiveWindow(),
                         MovieStrings.lookup("MOVI-0138"),
                         MovieStrings.lookup("MOVI-0049"), JOptionPane.YES_NO_OPTION);
                    if (answer != JOptionPane.YES_OPTION) {
                        removeButton.setSelected(AttrUtil.hasLinearSequence(attrUi.getAttrs()));
                        return;
                    }
                    AttrUtil.convertToOriginal
                            (attrUi.getAttrs());
                } catch (Exception err) {
                    err.printStackTrace();
                    if (attrUi != null) {
                        removeButton.setSelected(AttrUtil.hasLinearSequence(attrUi.getAttrs()));
                    }
                    JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                            String.valueOf(err.getMessage()),
                            MovieStrings.lookup("MOVI-0049"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        IMvAttr[] attrs = attrUi.getAttrs();
        // The initial state is computed from the attributes rather than kept as a separate flag.
        removeButton.setSelected(AttrUtil.hasLinearSequence(attrs));

        // rowIndex is still 0 here, so the row starts with the even gradient; setRowIndex recolors
        // it once the real index is known.
        content =  new GradientPanel
                ((rowIndex%2 == 0) ?
                    HEADER_GRADIENT_GREEN : HEADER_GRADIENT_SHADOW) {
        };
        content.setBorder(ROW_BORDER);

        // The attribute UI builds its editor panel against this timeline; it fills the center, so
        // the toggle keeps only its preferred width on the east.
        JPanel controller = attrUi.createPanel(timeline);
        content.setLayout(new BorderLayout());
        content.add(controller, BorderLayout.CENTER);

        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
        content.add(panel2, BorderLayout.EAST);
        panel2.add(removeButton, BorderLayout.EAST);            

        addComponent(content);
    }
    
    @Override
    public void setRowIndex(int rowIndex) {
        super.setRowIndex(rowIndex);
        // Even indices get the green gradient and odd ones the shadow gradient, so rows 0 and 2
        // are green and rows 1 and 3 are shadow.
        content.setGradient
                ((rowIndex%2 == 0) ?
                        HEADER_GRADIENT_GREEN : HEADER_GRADIENT_SHADOW);
    }
    
}
