/*
 * A clickable label with a rounded light-gray border and a hand cursor. When given a positive
 * maximum width, it shrinks its font to fit and records the fitted width. Hover highlighting and
 * clicks are handled by ActionLabelListener, and both stay inactive until a listener is set.
 */
package jp.telvifen.cubism.ui.v.widgets;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;

public class ActionLabel extends JLabel {
	ActionListener listener;
	int fittedWidth;
	int maxWidth;

	boolean hovered = false;

	public ActionLabel(String name) {
		// A maximum width of -1 skips font fitting and leaves fittedWidth at 0.
		this(name, -1);
	}

	public ActionLabel(String name, int maxWidth) {
		super(name);
		this.maxWidth = maxWidth; //最大幅
		init();
	}

	private void init() {
		setOpaque(true);
		setVerticalTextPosition(CENTER);
		setVerticalAlignment(CENTER);
		setHorizontalAlignment(CENTER);
		setFocusable(false);
		setRequestFocusEnabled(false);
		setCursor(CursorFactory.getPredefinedHandCursor());
		setBorder(new RoundedBorder(Color.LIGHT_GRAY));

		//preffered幅が最大幅に収まるようにフォントサイズを自動調整
		if (maxWidth > 0) {
			// Only sizes 12 and 11 are tried; if neither fits, size 11 is kept.
			for (int size=12; size>=11; --size) {
				setFont(FontUtil.getDefaultFont(size));
				if (getPreferredSize().width <= maxWidth) {
					break;
				}
			}
			fittedWidth = getPreferredSize().width + 2;
		}

		// The background is captured before any hover change, so mouseExited can restore it.
		final Color BASE_COLOR = getBackground();

		addMouseListener(new ActionLabelListener(this, BASE_COLOR));
	}

	public int getFittedWidth() {
		return fittedWidth;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
}
