/*
 * Follows the same flow as DoubleSliderEditor but keeps the value in float throughout. setValue or
 * FloatSliderListener calls applyValue, which stores currentValue and moves the slider with the
 * updating flag raised so the listener ignores the echo. It then fires the old and new values as
 * Float objects together with the current adjusting flag.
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

public class FloatSliderEditor extends AbstractEditor {

    /**
     * True only during applyValue. FloatSliderListener drops slider events while it is set.
     */
    boolean updating = false;

    protected float currentValue;
    protected float minimum = Float.NEGATIVE_INFINITY;
    protected float maximum = Float.POSITIVE_INFINITY;

    float step = 1;
    int resolution = 100;

    FloatSlider slider;

    int digits = 3;
    boolean adjusting = false;

    public FloatSliderEditor() {
        this(CoreStrings.lookup("CORE-0100"), 0, 0, 0, 1);
    }

    public FloatSliderEditor(String name, float value, float min, float max, ValueListener listener) {
        this(name, value, min, max, 3, listener);
    }

    public FloatSliderEditor(String name, float value, float min, float max, int digits) {
        this(name, value, min, max, digits, null);
    }

    public FloatSliderEditor(String name, float value, float min, float max, int digits, ValueListener listener) {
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
            // For example, a minimum of 0 and a maximum of 3 give a step of 0.01.
            step = (maximum - minimum) / 300;
        }

        slider = new FloatSlider(minimum, maximum, value, digits, step);
        slider.addValueListener(new FloatSliderListener(this));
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
            // The empty box is added only when the minimum is not negative infinity.
            if (minimum != Float.NEGATIVE_INFINITY) {
                panel.add(new Box(BoxLayout.X_AXIS), BorderLayout.EAST);
            }
            panel.add(slider, BorderLayout.CENTER);
            return panel;
        } else {
            // When the editor is not editable, the disabled slider is returned alone.
            slider.setEnabled(false);
            return slider;
        }
    }

    @Override
    public void setValue(Object value, boolean fire) {
        // Accepts only a Float; a Double or any other type throws ClassCastException.
        applyValue(((Float) value).floatValue(), null, fire);
    }

    void applyValue(float value, Component source, boolean fire) {
        updating = true;
        try {
            float oldValue = currentValue;
            currentValue = value;
            slider.setValue(value);
            if (fire) {
                fireValueChanged(new Float(oldValue), new Float(currentValue), adjusting);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        updating = false;
    }

    @Override
    public Object getValue() {
        return new Float(currentValue);
    }

    // 表示名称

    @Override
    public String getName() {
        return name;
    }

    public void adjustSlider(float range) {
        // A zero range leaves the constructor's step unchanged.
        if (range == 0) {
            return;
        }
        slider.setStepSize(range);
    }

}
