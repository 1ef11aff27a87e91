/*
 * Wraps a Font for a combo box, shows its name, and treats two items as equal when their font
 * names match.
 */
package jp.lanlanex.framework.property;

import java.awt.Font;

public class FontItem implements java.io.Serializable {


    Font font;

    public FontItem(Font font) {
        this.font = font;
    }

    @Override
    public String toString() {
        return font.getName();
    }

    @Override
    public boolean equals(Object anObject) {
        if (!(anObject instanceof FontItem)) {
            return false;
        }
        Font another = ((FontItem) anObject).font;
        // Size and style are ignored, so a 12-point item equals a 14-point item of the same font;
        // hashCode follows the same rule.
        return font.getName().equals(another.getName());
    }

    @Override
    public int hashCode() {
        return font.getName().hashCode();
    }

    public Font getFont() {
        return font;
    }

}
