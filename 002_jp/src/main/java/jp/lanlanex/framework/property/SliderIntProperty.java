package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.ui.slidable.IntSlider;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.value.event.ValueListener;

/**
 * IntSlider を使用したプロパティ。
 */
public class SliderIntProperty extends BaseProperty {
    boolean dragging = false;
    int value;
    int min = 0;
    int max = 0;
    int range = 100;
    IntSlider slider;

    /**
     * コンストラクタ。
     */
    public SliderIntProperty() {
        this(CoreStrings.lookup("CORE-0100"), 0, 0, 0);
    }

    /**
     * コンストラクタ。
     *
     * @param name  名前。
     * @param value 今の値。
     * @param min   最小値。
     * @param max   最大値。
     */
    public SliderIntProperty(String name, int value, int min, int max) {
        this(name, value, min, max, null);
    }

    /**
     * コンストラクタ。
     *
     * @param name     名前。
     * @param value    今の値。
     * @param min      最小値。
     * @param max      最大値。
     * @param listener 値変更が発生する時に呼ばれるリスナ。
     */
    public SliderIntProperty(String name, int value, int min, int max, ValueListener listener) {
        super(name);

        // Rejects only min greater than max; equal bounds are accepted and give a slider with a
        // single value.
        if (min > max) throw new RuntimeException("min == max == " + min);
        this.min = min;
        this.max = max;

        slider = new IntSlider(min, max, value);
        slider.addSlidableListener(new SlidableListener() {
            public void valueChanged(SlidableEvent event, Object currentValue, boolean dragging, boolean changing) {
                int newValue = ((Integer) currentValue).intValue();
                SliderIntProperty.this.dragging = changing;
                // While dragging, the value is a step offset, added to the slider's current value
                // before clamping.
                if (dragging) newValue += slider.getValue();

                // Keeps the stored value within [min, max]. For example, with min 0 and max 10, a
                // slider value of 12 is stored as 10.
                if (newValue < SliderIntProperty.this.min) {
                    newValue = SliderIntProperty.this.min;
                } else if (newValue > SliderIntProperty.this.max) {
                    newValue = SliderIntProperty.this.max;
                }

                // The source passed on is null, so the clamped value is also written back to the
                // slider.
                setValue(Integer.valueOf(newValue), true);
            }
        });

        // The initial value is not clamped. Its event fires before the constructor's listener is
        // added, so that listener never receives it.
        setValue(value, null, true);

        if (listener != null) addValueListener(listener);
    }

    /**
     * 表示コンポーネントを作成して返す。
     *
     * @return 表示コンポーネント。
     */
    public JComponent createComponent() {
        // When enabled, the slider is wrapped in a panel. When disabled, the bare slider is
        // returned and made non-editable.
        if (this.isEnabled()) {
            JPanel l = new JPanel(new BorderLayout());
            l.add(slider, BorderLayout.CENTER);
            return l;
        } else {
            slider.setEditable(false);
            return slider;
        }
    }

    void setValue(int value, Component source, boolean fire) {
        int old = this.value;
        this.value = value;
        // Skips writing back to the slider when the slider itself is the source of the change.
        if (source != slider) slider.setValue(value);

        if (fire) {
            fireValueChanged(new Integer(old), new Integer(this.value), dragging);
        }
    }

    /**
     * 値を設定する。
     *
     * @param value 値。
     * @param fire  イベントを発生するかどうか。
     */
    public void setValue(Object value, boolean fire) {
        setValue(((Integer) value).intValue(), null, fire);
    }

    /**
     * 値を返す。
     *
     * @return 値。
     */
    public Object getValue() {
        return new Integer(value);
    }

    /**
     * 内部にあるスライダーに増減するステップの値を設定する。
     *
     * @param step ステップの値。
     */
    public void setStep(float step) {
        // A step of 0 is ignored, and the slider keeps its previous step.
        if (step == 0) return;
        slider.setStep(step);
    }
}
