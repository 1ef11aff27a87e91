/*
 * Contract for a named value with a Swing component that edits it.
 */
package jp.lanlanex.framework.property;

import javax.swing.JComponent;

public interface Property {

    JComponent createComponent();

    String getName();

    void setValue(Object value, boolean changed);

    Object getValue();

}
