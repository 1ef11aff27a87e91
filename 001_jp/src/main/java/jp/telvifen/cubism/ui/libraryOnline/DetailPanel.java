/*
 * Builds the detail card for one LibraryEntry: a bordered thumbnail on the left, and on the right
 * the date, bold name and description above the profile and download buttons. Both button
 * listeners receive this panel and reach the entry through it. The card's background follows
 * entry.background, and its preferred size is fixed whatever the text length.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import a.Translator;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.VerticalLayout;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;

public class DetailPanel extends JPanel {

    JLabel thumbLabel = new JLabel();
    SimpleButton downloadButton = new SimpleButton(Translator.tr2("CUBI-0354"));

    SimpleButton profileButton = new SimpleButton(Translator.tr2("CUBI-0804"));
    JLabel nameLabel = new JLabel();
    JLabel descriptionLabel = new JLabel();
    final LibraryEntry entry;

    public DetailPanel(LibraryEntry entry) {
        super();
        this.entry = entry;
        buildLayout();
    }

    private void buildLayout() {

        // 140x140 matches the size the scaled thumbnail icon is built with.
        thumbLabel.setPreferredSize(new Dimension(140, 140));

        nameLabel.setFont(FontUtil.getUiFont(12));
        descriptionLabel.setFont(FontUtil.getUiFont(10));

        downloadButton.setOpaque(false);
        profileButton.setOpaque(false);

        profileButton.addActionListener(new OpenProfileListener(this));
        downloadButton.addActionListener(new DownloadListener(this));

        JPanel generalPanel = this;
        generalPanel.setBackground(entry.background);

        generalPanel.setLayout(new BorderLayout());
        generalPanel.setBorder(new CompoundBorder(new LineBorder(Color.BLACK), new EmptyBorder(
            InsetsUtil.uniformInsets(10))));
        // Only a first placement: the later add with WEST moves the same label there, since adding
        // a component already in a container removes it first.
        generalPanel.add(thumbLabel, BorderLayout.CENTER);

        JPanel infoPanel = new JPanel(new BorderLayout());

        JPanel textPanel = new JPanel(new VerticalLayout());
        // The html prefix makes Swing render the text as HTML, so the name shows in bold and
        // longer text can wrap.
        nameLabel.setText("<html><strong>" + entry.name);
        descriptionLabel.setText("<html>" + entry.description);

        textPanel.setBackground(entry.background);

        textPanel.add(new DatePanel(entry, entry.date));
        textPanel.add(nameLabel);
        textPanel.add(descriptionLabel);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBackground(entry.background);
        buttonPanel.add(profileButton);
        buttonPanel.add(downloadButton);

        infoPanel.add(textPanel, BorderLayout.CENTER);
        infoPanel.add(buttonPanel, BorderLayout.SOUTH);

        thumbLabel.setBorder(new LineBorder(Color.BLACK));

        // Shared static switch: a lazily loaded icon sized 140x140, or the image at its own size.
        if (LibraryEntry.scaleThumbs) {

            thumbLabel.setIcon(new LazyUrlIcon(entry.thumbUrl, 140, 140));
        } else {

            thumbLabel.setIcon(new ImageIcon(entry.thumbUrl));
        }

        generalPanel.add(thumbLabel, BorderLayout.WEST);
        generalPanel.add(infoPanel, BorderLayout.CENTER);
    }

    @Override
    public Dimension getPreferredSize() {
        // Fixed, so the card does not grow with its text or icon.
        return new Dimension(300, 150);
    }
}
