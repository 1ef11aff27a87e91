/*
 * Compact panel for a LibraryEntry, chosen when its size is SMALL; it reports a fixed 150x180
 * preferred size, and buildLayout only sizes the thumbnail label at 140x140.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SmallPanel extends JPanel {

    JLabel thumbLabel = new JLabel();
    final LibraryEntry entry;

    public SmallPanel(LibraryEntry entry) {
        super();
        this.entry = entry;
        buildLayout();
    }

    private void buildLayout() {

        thumbLabel.setPreferredSize(new Dimension(140, 140));
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(150, 180);
    }
}
