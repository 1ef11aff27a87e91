/*
 * Transparent panel showing a right-aligned timestamp for a library entry, formatted as
 * year/month/day hour:minute in GMT, so the shown clock does not depend on the local time zone. It
 * shows "--" when the entry has no date.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DatePanel extends JPanel {

    JLabel dateLabel = new JLabel();
    final LibraryEntry entry;

    public DatePanel(LibraryEntry entry, Date date) {
        super();
        this.entry = entry;

        setOpaque(false);

        dateLabel.setHorizontalAlignment(JLabel.RIGHT);
        if (entry.date != null) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            dateLabel.setText(format.format(date));
        } else {

            dateLabel.setText("--");
        }

        setLayout(new BorderLayout());

        add(dateLabel, BorderLayout.CENTER);
    }
}
