/*
 * Shows an int value, a low..high range or an ellipsis in a drag field whose drag speed and steps
 * snap to major and minor ticks. A click swaps in a text field. Committed numbers and drags go to
 * the SlidableListeners as ints, while setValue and its variants update the text on display. Ticks
 * fall every 50 and every 10 from origin 0 unless these fields are changed.
 */
package jp.lanlanex.ui.drag;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;

import jp.lanlanex.util.MathUtil;

public class IntSlider extends DragValueField {
	
	int min, max, value, rangeLow, rangeHigh;
	boolean ellipsis = false;
	int majorStep = 50, minorStep = 10;
	int majorOrigin = 0, minorOrigin = 0;
	String savedText = "";
	
	public IntSlider(int min, int max, int value) {
		this(min, max, value, 1);
	}
	
	public IntSlider(int min, int max, int value, float scale) {
		super(1);
		this.min = min;
		this.max = max;
		setScale(scale);
		setValue(value);
		init();
	}
	
	public int getMin() {
		return min;
	}
	
	public int getMax() {
		return max;
	}
	
	private void init() {
	}
	
	public int clamp(int val) {
		if (val < min) {
			val = min;
		}
		if (val > max) {
			val = max;
		}
		return val;
	}
	
	public int adjust(Object currentValue, boolean isAjusting) {
		int val = (Integer) currentValue;
		if (isAjusting) {
			val += getValue();
		}
		val = clamp(val);
		setValue(val);
		return val;
	}

	
	public void setEllipsis(boolean f) {
		// With f the label shows "..."; without it the value or range is shown again. Any later
		// setValue call clears the flag and replaces the label.
		ellipsis = f;
		if (f) {
			label.setText("...");
		} else {
			label.setText((rangeLow != rangeHigh) ? rangeLow + ".." + rangeHigh : "" + value);
		}
	}
	
	public void setValue(int v) {
		setValueAndRange(v, v, v);
	}
	
	public void setValueClamped(int val, boolean clamp) {
		if (clamp) {
			val = MathUtil.clamp(val, min, max);
		}
		setValueAndRange(val, val, val);
	}
	
	/**
	 * E.g. (5, 3, 8) shows "3..8" but puts "5" in the edit field, while (5, 5, 5) shows "5".
	 */
	public void setValueAndRange(int v, int low, int high) {
		ellipsis = false;
		this.value = v;
		this.rangeLow = low;
		this.rangeHigh = high;
		if (rangeLow != rangeHigh) {
			label.setText(rangeLow + ".." + rangeHigh);
		} else {
			label.setText("" + v);
		}
		textField.setText("" + v);	
	}
	
	public int getValue() {
		return value;
	}

	/**
	 * Font size of the shown value and of the edit field.
	 */
	public void setFontSize(float size) {
		label.setFont(label.getFont().deriveFont(size));
		textField.setFont(textField.getFont().deriveFont(size));
	}
				
	// Drag speed is changed while the value sits on a major or minor tick.
	@Override
	protected float getScale() {
		// E.g. value 100 is a major tick, 30 is a minor tick and 37 is neither. A positive fixed
		// scale takes precedence over the factor.
		if (majorStep > 0 && (value - majorOrigin) % majorStep == 0) {
			if (majorScale > 0) {			
				return majorScale;
			}
			return scale * majorScaleFactor;
		}
		if (minorStep > 0 && (value - minorOrigin) % minorStep == 0) {
			if (minorScale > 0) {
				return minorScale;
			}
			return scale * minorScaleFactor;
		}
		
		return scale;
	}
	
	// Limits a drag step so that it stops at the next major or minor tick.
	@Override
	protected float adjustValue(float amount) {
		// The cast truncates toward zero, so value 37 with amount 0.6 gives val 37.
		int val = (int) (value + amount);
		if (amount > 0) {
			// From value 37, amount 20 gives val 57, past major tick 50, so 13 is returned. Amount
			// 10 gives 47, which passes the major check but exceeds minor tick 40, so 3 is
			// returned.
			int next = majorStep * (1 + (value - majorOrigin) / majorStep);
			if (val > next) {
				return next - value;
			}
		} else {
			// floorDiv rounds toward negative infinity, so from -37 the tick below is -50. From a
			// value that already sits on a tick, the next tick down is one step further.
			int next = majorStep * Math.floorDiv(value - majorOrigin, majorStep);
			if (next == value) {
				next -= majorStep;
			}
			if (val < next) {
				return next - value;
			}
		}
		if (amount > 0) {
			int next = minorStep * (1 + (value - minorOrigin) / minorStep);
			if (val > next) {
				return next - value;
			}
		} else {
			// From 37 down by 20, val 17 stays above major tick 0 but falls below minor tick 30,
			// so -7 is returned.
			int next = minorStep * Math.floorDiv(value - minorOrigin, minorStep);
			if (next == value) {
				next -= minorStep;
			}
			if (val < next) {
				return next - value;
			}
		}
		return amount;
	}
	
	@Override
	protected void onClick() {
		try {
			Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, AWTEvent.MOUSE_EVENT_MASK);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The saved text comes from the edit field, which holds the plain value even when the
		// label shows a range or "...".
		savedText = textField.getText();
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
				onDrag(Integer.parseInt(text), false, false);
				// The label takes the typed text as it is; the value changes only if a listener
				// sets it.
				label.setText(textField.getText());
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
		// Works like FloatSlider's dispatch, but the position is cast to int, truncating toward
		// zero: 12.7 reaches the listeners as 12.
		Object[] dispatchers = listeners.getListenerList();
		SlidableEvent source = new SlidableEvent(this);
		for (int i = dispatchers.length - 2; i >= 0; i -= 2) {
			if (dispatchers[i] == SlidableListener.class) {
				((SlidableListener) dispatchers[i + 1]).valueChanged(source, (int) pos, relative, adjusting);
			}
		}		
	}

}
