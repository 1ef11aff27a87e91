/*
 * Shows a float value as formatted text in a drag field, and a click swaps in a text field for
 * typing. Drags and typed entries do not set the value themselves; onDrag reports them to the
 * SlidableListeners. The value changes through setValue, applyValue or adjust. min, max and the
 * format come from setRange and setPrecision.
 */
package jp.lanlanex.ui.drag;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;

import jp.lanlanex.util.MathUtil;

public class FloatSlider extends DragValueField {
	
	float min, max, value;
	int precision;
	String format = "%.3f";
	String savedText = "";
	
	public FloatSlider() {
		super(1);
		init();
		setValue(0);
	}
	
	/**
	 * currentValue must be a Float. When adjusting it is a delta added to the current value,
	 * otherwise an absolute value, and either result is clamped: with range 0..1 and value 0.8, a
	 * delta of 0.5 gives 1.0.
	 */
	public float adjust(Object currentValue, boolean isAjusting) {
		float val = (Float) currentValue;
		if (isAjusting) {
			val += getValue();
		}
		val = clamp(val);
		setValue(val);
		return val;
	}
	
	public float clamp(float val) {
		if (val < min) {
			val = min;
		}
		if (val > max) {
			val = max;
		}
		return val;
	}
	
	public FloatSlider(float min, float max, float value, int precision, float scale) {
		super(scale);
		setRange(min, max, precision, scale);
		setValue(value);
	}
	
	public void setRange(float min, float max, int precision, float scale) {
		super.initStepSize(scale);
		this.min = min;
		this.max = max;
		this.precision = precision;
		setPrecision(precision);		
	}
	
	public void setPrecision(int precision) {
		// E.g. precision 2 gives "%.2f", so 0.5 is shown as 0.50.
		format = "%." + precision + "f";
	}
	
	private void init() {
	}
	
	public void setValue(float value) {
		applyValue(value, true);
	}
	
	/**
	 * The label and the edit field get the same text, so an edit starts from the value on display.
	 */
	public void applyValue(float value, boolean clamp) {
		if (clamp) {
			value = MathUtil.clamp(value, min, max);
		}
		this.value = value;
		String str = String.format(format, value);
		label.setText(str);
		textField.setText(str);
	}
	
	public float getValue() {
		return value;
	}
	
	@Override
	protected void onClick() {
		try {
			Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, AWTEvent.MOUSE_EVENT_MASK);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The label text is kept so that a cancelled or unparsable edit can restore it.
		savedText = label.getText();
		textField.setText(label.getText());
		removeAll();
		add(textField, BorderLayout.CENTER);
		revalidate();
		repaint();
		textField.requestFocus();
		textField.selectAll();
	}
	
	@Override
	protected void commitEdit(boolean act) {
		if (textField == null) {
			return;
		}
		if (act) {
			try {
				String text = textField.getText();
				// The typed number goes to the listeners as an absolute, final value; the label
				// then shows whatever value they have set.
				onDrag(Float.parseFloat(text), false, false);
				label.setText(String.format(format, getValue()));
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				textField.setText(savedText);
				label.setText(savedText);
			}
		} else {
			textField.setText(savedText);
			label.setText(savedText);
		}

		try {
			Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
		} catch (Throwable e) {
			e.printStackTrace();
		}		
		removeAll();
		add(label, BorderLayout.CENTER);
		revalidate();
		repaint();	
	}
	
	
	@Override
	protected void onDrag(float pos, boolean relative, boolean adjusting) {
		// The list holds class/listener pairs. Walking it from the end notifies the listener added
		// last first, and all of them share one SlidableEvent.
		Object[] dispatchers = listeners.getListenerList();
		SlidableEvent source = new SlidableEvent(this);
		for (int i = dispatchers.length - 2; i >= 0; i -= 2) {
			if (dispatchers[i] == SlidableListener.class) {
				((SlidableListener) dispatchers[i + 1]).valueChanged(source, pos, relative, adjusting);
			}
		}		
	}
	
	public int getPrecision() {
		return precision;
	}


}
