/*
 * A valueless property that shows an empty transparent panel and ignores setValue. Its name wraps
 * the label in angle brackets, so the label "Size" gives " < Size >".
 */
package jp.lanlanex.framework.property;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PlaceholderProperty implements Property {
    String label;

    JPanel panel = new JPanel();

    public PlaceholderProperty() {
        this.label = "";
    }

    public PlaceholderProperty(String label) {
        this.label = label;
    }

    public String getName() {
        return " < " + label + " >";
    }

    public JComponent createComponent() {
        // The same panel is returned on every call.
        panel.setOpaque(false);
        return panel;
    }

    public Object getValue() {
        return null;
    }

    public void setValue(Object value, boolean fire) {
    }
}
