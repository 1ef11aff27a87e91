/*
 * Component holding a single label inside a padded, transparent panel.
 */
package jp.telvifen.cubism.view.event;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.lanlanex.util.InsetsUtil;

class NamedLabelPanel extends JComponent {
    JLabel label = new JLabel("--");

    final ModelGridHandler owner;

    public NamedLabelPanel(ModelGridHandler owner) {
        this.owner = owner;
        buildLayout();
    }

    /**
     * Overridden to set the label text; the component's own name is left unchanged because the
     * superclass method is not called.
     */
    @Override
    public void setName(String name) {
        this.label.setText(name);
    }

    private void buildLayout() {
        this.label.setPreferredSize(new Dimension(130, 25));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setBorder(new EmptyBorder(InsetsUtil.symmetricInsets(10, 3)));
        panel.add(this.label);
        setLayout(new BorderLayout());
        // "Center" is the BorderLayout center constraint, so the panel fills the component.
        add(panel, "Center");
    }
}
