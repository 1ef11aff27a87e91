/*
 * Numeric property edited through a FloatSlider bounded by min and max. Slider events add the
 * slider's drag offset while adjusting, are clamped to the range, and are stored through
 * updateValue, which also pushes the value back into the slider. The updating flag makes the
 * slider's echo of that push return early instead of re-entering. Values travel as Double through
 * getValue and setValue.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.ui.slidable.FloatSlider;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.value.event.ValueListener;

public class SliderProperty extends BaseProperty {

    public SliderProperty() {
        this(CoreStrings.lookup("CORE-0100"), 0.0, 0.0, 0.0, 1);
    }

    public SliderProperty(String name, double val, double min, double max,
            ValueListener l) {
        this(name, val, min, max, 3, l);
    }

    public SliderProperty(String name, double val, double min, double max,
            int floatLen) {
        this(name, val, min, max, floatLen, null);
    }

    public SliderProperty(String name, double val, double min, double max,
            int floatLen, ValueListener l) {
        super(name);

        if (this.min == this.max) {
            throw new RuntimeException("min == max == " + this.min);
        }

        precision = floatLen;
        this.min = min;
        this.max = max;
        // Step is one three-hundredth of the span, for example 0..3 gives 0.01; equal bounds fall
        // back to 0.1.
        float step = (min == this.max) ? 0.1f
                : ((float) ((this.max - min) / 300.0));

        slider = new FloatSlider((float) min, (float) this.max, (float) val,
                floatLen, step);
        slider.addSlidableListener(new SlidableListener() {

            @Override
            public void valueChanged(SlidableEvent e, Object value,
                    boolean isAdjusting, boolean dragMode) {
                try {
                    if (updating)
                        return;
                    float drag = slider.getDragOffset();

                    Float newValue = (Float) value;
                    // While the user is adjusting, the drag offset is added to the reported value
                    // before clamping into min..max.
                    float newFloat = newValue.floatValue()
                            + (isAdjusting ? drag : 0.0f);
                    if (newFloat < SliderProperty.this.min) {
                        newFloat = (float) SliderProperty.this.min;
                    }
                    if (newFloat > SliderProperty.this.max) {
                        newFloat = (float) SliderProperty.this.max;
                    }
                    // Stored before updateValue because fireValueChanged passes dragging as the
                    // event's changed flag.
                    dragging = dragMode;
                    updateValue(newFloat, slider, true);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

        });
        // Initial value is set without notice, and before l is added, so that listener does not
        // see it.
        updateValue(val, null, false);
        if (l != null) {
            addValueListener(l);
        }
    }

    @Override
    public JComponent createComponent() {
        JPanel myPanel = new JPanel(new BorderLayout());
        myPanel.setOpaque(false);

        if (isEnabled()) {
            if (min != Double.NEGATIVE_INFINITY) {
                myPanel.add(new Box(BoxLayout.X_AXIS), BorderLayout.EAST);
            }
            myPanel.add(slider, BorderLayout.CENTER);

            return myPanel;
        } else {
            // When disabled, the slider itself is returned, not a panel around it.
            slider.setEnabled(false);
            return slider;
        }
    }

    public void setValue(Object v) {
        setValue(v, false);
    }

    @Override
    public void setValue(Object v, boolean changed) {
        // Only a Double is accepted; any other type fails the cast.
        updateValue(((Double) v).doubleValue(), null, changed);
    }

    double value;

    boolean updating = false;

    protected double min = Double.NEGATIVE_INFINITY;

    protected double max = Double.POSITIVE_INFINITY;

    double step = 1.0;

    int sliderSteps = 100;

    FloatSlider slider;

    int precision = 3;

    void updateValue(double v, Component source, boolean changed) {
        // updating stays true during slider.setValue so the slider listener ignores the echo; it
        // is cleared after the catch, so a caught exception does not leave it set.
        updating = true;
        try {
            double oldValue = value;
            value = v;
            // The slider gets a float copy while value keeps double precision.
            slider.setValue((float) value);
            if (changed) {
                fireValueChanged(new Double(oldValue), new Double(value),
                        dragging);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updating = false;
    }

    @Override
    public Object getValue() {
        return new Double(value);
    }

    @Override
    public String getName() {
        return name;
    }

    boolean dragging = false;

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public double getRawValue() {
        return value;
    }

    public void setSliderValue(float f) {
        // A zero argument returns without touching the slider.
        if (f == 0f) {
            return;
        }
        slider.setValueScaleTo(f);
    }

}
