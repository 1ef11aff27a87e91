/*
 * Lets the user pick a color in a modal window and returns the color held when the window hides.
 * hue, saturation and value are kept in step with currentColor, while the hex field, the repaint
 * and the listener calls all go through updateColor. setColor fills that state without sending
 * events, and drags in the panel or on the picker button send events that listeners see while the
 * window is open. The static entry points all lead to open, which blocks until the window is
 * hidden.
 */
package jp.lanlanex.graphics.colorpicker;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import jp.lanlanex.graphics.color.HslColors;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.telvifen.type_editor.LDColor;

/**
 * 色選択。色相環 (hue 0..360)、彩度 (0..1)、明度 (-1..1) と16進の RGB 欄、画面から色を拾うボタンを持つ。
 * static の pick/show/choose... は部品の下にモーダルのウィンドウを開き、閉じたときの色を返す
 * (ウィンドウはフォーカスを失うか閉じると隠れる)。途中の色は listener に ValueEvent で渡す。
 */
public class ColorPicker {

	/** 画面の色を拾う Robot (作れない環境では null) */
	static Robot screenRobot;

	static {
		try {
			// When no Robot can be made, the catches leave screenRobot null rather than stopping
			// the class from loading. A headless environment throws HeadlessException, which the
			// RuntimeException branch catches.
			screenRobot = new Robot();
		} catch (AWTException e) {
			screenRobot = null;
		} catch (RuntimeException e) {
			screenRobot = null;
		}
	}

	double hue;
	double saturation;
	double value;
	/**
	 * White is the starting color, so a dialog opened with a null initial color returns white
	 * unless the user picks another.
	 */
	LDColor currentColor = new LDColor(LDColor.LD_WHITE);
	final JFormattedTextField hexField = new JFormattedTextField();
	final ColorPickerPanel previewPanel;
	final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

	public ColorPicker() {
		previewPanel = new ColorPickerPanel(this);
		previewPanel.setPreferredSize(new java.awt.Dimension(300, 210));
	}

	public JComponent getPanel() {
		return previewPanel;
	}

	public LDColor getSelectedColor() {
		return currentColor;
	}

	public void setColor(LDColor color) {
		if (color == null) return;
		// The third HSL component is the lightness in the -1 to 1 range. Passing false for fire
		// keeps the initial color from reaching listeners.
		double[] hsl = HslColors.rgbIntToHsl(color.getRGB(), null);
		updateColor(color, hsl[0], hsl[1], hsl[2], false, false);
	}

	/**
	 * 色が変わるたびに呼ばれる。ValueListener なら valueChanged(ValueEvent) が呼ばれる。
	 */
	public void addValueListener(EventListener listener) {
		listeners.add(listener);
	}

	/**
	 * 色を設定する。color が null なら h, s, v から作る。
	 * fire のとき listener に知らせ、adjusting (ドラッグ中) のときはその ValueEvent を未確定 (changed=false) にする。
	 */
	void updateColor(LDColor color, double h, double s, double v, boolean fire, boolean adjusting) {
		hue = h;
		saturation = s;
		value = v;
		if (color == null) {
			color = new LDColor(HslColors.hslToRgbInt(h, s, v));
		}
		currentColor = color;
		// The mask drops the alpha byte, so 0xFF00FF00 shows as "00FF00".
		hexField.setText(String.format("%06X", color.getRGB() & 0xffffff));
		previewPanel.repaint();
		if (fire) {
			ValueEvent e = new ValueEvent(this, null, color, !adjusting);
			// Iterating over a copy lets a listener add listeners during the call without a
			// ConcurrentModificationException. Listeners that are not ValueListeners are stored
			// but never called.
			for (EventListener l : new ArrayList<EventListener>(listeners)) {
				if (l instanceof ValueListener) {
					((ValueListener) l).valueChanged(e);
				}
			}
		}
	}

	/**
	 * 押したまま画面上をドラッグすると、その位置の色を拾うボタン。
	 */
	SimpleButton createPickerButton() {
		SimpleButton button = new SimpleButton("+");
		// The listener gets both the picker and the button, so dragging from the button can feed
		// the picked color back into this picker.
		button.addMouseMotionListener(new ScreenColorDragListener(this, button));
		return button;
	}

	static void hideWindow(Window window, ColorPicker picker) {
		window.setVisible(false);
	}

	//---- ウィンドウで選ぶ ----

	/**
	 * owner の下にモーダルのピッカーを開き、閉じたときの色を返す。
	 */
	public static LDColor showDialog(Component owner, LDColor initial, ValueListener listener) {
		return open(owner, null, initial, listener);
	}

	static LDColor open(Component owner, String title, LDColor initial, ValueListener listener) {
		ColorPicker picker = new ColorPicker();
		picker.setColor(initial);
		if (listener != null) {
			picker.addValueListener(listener);
		}
		// A Window owner is used as the parent directly, and any other component uses its
		// enclosing window. A null owner gives a dialog with no parent.
		Window parent = owner == null ? null
				: owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
		JDialog dialog = new JDialog(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		// Only a titled dialog gets a frame and title bar.
		dialog.setUndecorated(title == null);
		dialog.getContentPane().add(picker.getPanel());
		dialog.pack();
		// getLocationOnScreen only works for a showing component, so the dialog opens just below a
		// visible owner. Otherwise it is centered on the owner, or on the screen when owner is
		// null.
		if (owner != null && owner.isShowing()) {
			Point p = owner.getLocationOnScreen();
			dialog.setLocation(p.x, p.y + owner.getHeight());
		} else {
			dialog.setLocationRelativeTo(owner);
		}
		dialog.addWindowListener(new WindowHideAdapter(dialog, picker));
		dialog.addWindowFocusListener(new WindowFocusCloser(dialog, picker));
		// Because the dialog is modal, this call blocks until a listener added above hides the
		// window.
		dialog.setVisible(true);
		// The picker object still holds the last color after the window is released, so it can be
		// returned.
		dialog.dispose();
		return picker.getSelectedColor();
	}

	public static LDColor showDialog(Component owner, LDColor initial) {
		return showDialog(owner, initial, null);
	}

	public static LDColor show(Component owner, LDColor initial, ValueListener listener) {
		return showDialog(owner, initial, listener);
	}

	public static LDColor showPicker(Component owner, LDColor initial, ValueListener listener) {
		return showDialog(owner, initial, listener);
	}

	public static LDColor pick(Component owner, LDColor initial, ValueListener listener) {
		return showDialog(owner, initial, listener);
	}

	public static LDColor pick(Component owner, LDColor initial) {
		return showDialog(owner, initial, null);
	}

	public static LDColor choose(Component owner, LDColor initial, ValueListener listener) {
		return showDialog(owner, initial, listener);
	}

	public static LDColor chooseColor(Component owner, LDColor initial, ValueListener listener) {
		return showDialog(owner, initial, listener);
	}

	public static LDColor chooseColor(Component owner, LDColor initial) {
		return showDialog(owner, initial, null);
	}

	public static LDColor pickColor(Component owner, LDColor initial, ValueListener listener) {
		return showDialog(owner, initial, listener);
	}

	public static LDColor pickColor(Component owner, LDColor initial) {
		return showDialog(owner, initial, null);
	}

	/**
	 * title を付けたウィンドウで選ぶ。
	 */
	public static LDColor pickColor(Component owner, String title, LDColor initial, ValueListener listener) {
		return open(owner, title, initial, listener);
	}
}
