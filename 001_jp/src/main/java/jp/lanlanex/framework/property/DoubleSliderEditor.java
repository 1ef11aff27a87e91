/*
 * Edits a double between a minimum and a maximum through a FloatSlider and keeps the value in
 * currentValue. Programmatic changes go through setValue into applyValue. User drags arrive
 * through DoubleSliderListener, which clamps the value and also calls applyValue. While applyValue
 * pushes a value into the slider it raises the updating flag, and the listener ignores events
 * during that time. The slider works in float, so dragged values have float precision.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.ui.drag.FloatSlider;

public class DoubleSliderEditor extends AbstractEditor {

    /**
     * True only inside applyValue. DoubleSliderListener reads it to drop slider events that the
     * editor caused itself.
     */
    boolean updating = false;

    protected double currentValue;
    protected double minimum = Double.NEGATIVE_INFINITY;
    protected double maximum = Double.POSITIVE_INFINITY;

    double step = 1;
    int resolution = 100;

    FloatSlider slider;

    int digits = 3;
    /**
     * DoubleSliderListener sets this before each applyValue, so the fired event carries the
     * slider's adjusting state. A later setValue call reuses the last state that was set.
     */
    boolean adjusting = false;

    public DoubleSliderEditor() {
        this(CoreStrings.lookup("CORE-0100"), 0, 0, 0, 1);
    }

    public DoubleSliderEditor(String name, double value, double min, double max, ValueListener listener) {
        this(name, value, min, max, 3, listener);
    }

    public DoubleSliderEditor(String name, double value, double min, double max, int digits) {
        this(name, value, min, max, digits, null);
    }

    public DoubleSliderEditor(String name, double value, double min, double max, int digits, ValueListener listener) {
        super(name);
        if (minimum == maximum) {
            throw new RuntimeException("min == max == " + minimum);
        }

        this.digits = digits;
        this.minimum = min;
        this.maximum = max;
        float step = 0.1f;
        if (minimum == maximum) {
            step = 0.1f;
        } else {
            // The slider step is one three-hundredth of the range: a minimum of 0 and a maximum of
            // 30 give a step of 0.1.
            step = (float) ((maximum - minimum) / 300);
        }

        slider = new FloatSlider((float) minimum, (float) maximum, (float) value, digits, step);
        slider.addValueListener(new DoubleSliderListener(this));
        applyValue(value, null, false);

        if (listener != null) {
            addValueChangeListener(listener);
        }
    }

    @Override
    public JComponent getSmallEditor() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        if (isEditable()) {
            if (minimum != Double.NEGATIVE_INFINITY) {
                panel.add(new Box(BoxLayout.X_AXIS), BorderLayout.EAST);
            }
            panel.add(slider, BorderLayout.CENTER);
            return panel;
        } else {
            // A read-only editor returns the disabled slider alone, with no panel around it.
            slider.setEnabled(false);
            return slider;
        }
    }

    public void setValueQuietly(Object value) {
        setValue(value, false);
    }

    @Override
    public void setValue(Object value, boolean fire) {
        // Accepts only a Double. Any other type throws ClassCastException, and null throws
        // NullPointerException.
        applyValue(((Double) value).doubleValue(), null, fire);
    }

    void applyValue(double value, Component source, boolean fire) {
        updating = true;
        try {
            double oldValue = currentValue;
            currentValue = value;
            slider.setValue((float) value);
            if (fire) {
                fireValueChanged(new Double(oldValue), new Double(currentValue), adjusting);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        updating = false;
    }

    @Override
    public Object getValue() {
        return new Double(currentValue);
    }

    // 表示名称

    @Override
    public String getName() {
        return name;
    }

    public double getMaximum() {
        return maximum;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public void adjustSlider(float range) {
        // A zero range is ignored and leaves the step set in the constructor.
        if (range == 0) {
            return;
        }
        slider.setStepSize(range);
    }

}
