/*
 * Shows a right-aligned date label on a transparent panel. Whether item.date is null decides
 * between the date argument formatted as year/month/day hour:minute and the text "--".
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateLabelPanel extends JPanel {
	JLabel dateLabel = new JLabel();

	final LibraryItem item;

	/**
	 * @param date
	 *            日付
	 *
	 */
	public DateLabelPanel(LibraryItem item, Date date) {
		super();

		this.item = item;

		setOpaque(false);
		dateLabel.setHorizontalAlignment(JLabel.RIGHT);

		if (item.date != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// The zone is fixed to GMT, so the time shown does not follow the local zone: 09:00
			// GMT prints as 09:00 everywhere.
			format.setTimeZone((TimeZone.getTimeZone("GMT")));
			dateLabel.setText(format.format(date));
		} else {
			dateLabel.setText("--");
		}

		setLayout(new BorderLayout());
		add(dateLabel, BorderLayout.CENTER);
	}
};
