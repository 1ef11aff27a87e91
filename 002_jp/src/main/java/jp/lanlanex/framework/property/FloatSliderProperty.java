/*
 * Holds a float value bounded by min and max and keeps it in step with a FloatSlider built in the
 * constructor. Slider changes arrive through a SlidableListener, are clamped to [min, max], and
 * are passed to setValue with firing on. Listeners then receive the old and new values as Floats,
 * along with the adjusting flag. setValue raises the dragging flag while it pushes the value into
 * the slider, and the slider listener returns at once while that flag is set. Any notification the
 * slider raises during that push is therefore ignored.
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

/**
 * FloatSlider を使用したプロパティ。
 */
public class FloatSliderProperty extends BaseProperty {
    /**
     * setValue sets this guard for the length of its update, and the slider listener checks it;
     * its name is unrelated to the dragging parameter the listener receives.
     */
    boolean dragging = false;

    protected float value;
    protected float min = Float.NEGATIVE_INFINITY;
    protected float max = Float.POSITIVE_INFINITY;
    float step = 1;
    int sliderRange = 100;
    FloatSlider slider;
    int precisionDigits = 3;
    /**
     * This holds the slider's last `changing` flag and is sent as the third argument of
     * fireValueChanged.
     */
    boolean adjusting = false;


    /**
     * コンストラクタ。
     */
    public FloatSliderProperty() {
        // The default is value 0, min 0, max 0 and precision 1.
        this(CoreStrings.lookup("CORE-0100"), 0, 0, 0, 1);
    }

    /**
     * コンストラクタ。
     *
     * @param name        名前。
     * @param value       今の値。
     * @param min         最小値。
     * @param max         最大値。
     * @param listener    値変更が発生する時に呼ばれるリスナ。
     */
    public FloatSliderProperty(String name, float value, float min, float max, ValueListener listener) {
        this(name, value, min, max, 3, listener);
    }

    /**
     * コンストラクタ。
     *
     * @param name            名前。
     * @param value           今の値。
     * @param min             最小値。
     * @param max             最大値。
     * @param precisionDigits 精度。
     */
    public FloatSliderProperty(String name, float value, float min, float max, int precisionDigits) {
        this(name, value, min, max, precisionDigits, null);
    }

    /**
     * コンストラクタ。
     *
     * @param name            名前。
     * @param value           今の値。
     * @param min             最小値。
     * @param max             最大値。
     * @param precisionDigits 精度。
     * @param listener        値変更が発生する時に呼ばれるリスナ。
     */
    public FloatSliderProperty(String name, float value, float min, float max, int precisionDigits, ValueListener listener) {
        super(name);

        // 代入前のフィールド値を比較している
        if (this.min == this.max) throw new RuntimeException("min == max == " + this.min);

        this.precisionDigits = precisionDigits;

        this.min = min;
        this.max = max;
        // Example: min 0 and max 30 give 30/300 = 0.1; when min equals max the step falls back to
        // 0.1 instead of 0.
        float sliderStep = (min == max) ? 0.1f : (max - min) / (3.0f * 100.0f);
        slider = new FloatSlider(min, max, value, precisionDigits, sliderStep);
        slider.addSlidableListener(new SlidableListener() {
            public void valueChanged(SlidableEvent event, Object currentValue, boolean dragging, boolean changing) {
                try {
                    // This skips notifications caused by setValue writing into the slider.
                    if (FloatSliderProperty.this.dragging) return;

                    float newValue = ((Float) currentValue).floatValue();

                    // This local variable hides the step field and holds the slider's current
                    // value, not a step size.
                    float step = slider.getValue();

                    // While dragging, the value is a step offset, added to the slider's current
                    // value before clamping.
                    newValue += dragging ? step : 0;

                    // Example of the clamp: with min 0 and max 1, an incoming 1.3 becomes 1, and
                    // -0.2 becomes 0.
                    if (newValue < FloatSliderProperty.this.min) {
                        newValue = FloatSliderProperty.this.min;
                    }

                    if (newValue > FloatSliderProperty.this.max) {
                        newValue = FloatSliderProperty.this.max;
                    }

                    // The flag is stored before setValue so that the fired event carries the
                    // slider's changing state.
                    adjusting = changing;
                    setValue(newValue, slider, true);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // This syncs the slider with the starting value without firing an event.
        setValue(value, null, false);

        // listenerをつなぐ(setValue()を呼び出したあと).
        if (listener != null) addValueListener(listener);
    }

    /**
     * 表示コンポーネントを作成して返す。
     *
     * @return 表示コンポーネント。
     */
    public JComponent createComponent() {
        JPanel l = new JPanel(new BorderLayout());
        l.setOpaque(false);

        if (this.isEnabled()) {
            // The spacer Box is added only when min is not negative infinity; max is not checked.
            if (min != Float.NEGATIVE_INFINITY) {
                l.add(new Box(BoxLayout.X_AXIS), BorderLayout.EAST);
            }
            l.add(slider, BorderLayout.CENTER);
            return l;
        } else {
            // When the property is disabled, the slider is returned without a wrapping panel, and
            // it is disabled first.
            slider.setEnabled(false);
            return slider;
        }
    }

    /**
     * 値を設定する。
     *
     * @param value 値。
     * @param fire  イベントを発生するかどうか。
     */
    public void setValue(Object value, boolean fire) {
        // The value must be a Float; any other type throws ClassCastException.
        setValue(((Float) value).floatValue(), null, fire);
    }

    void setValue(float value, Component source, boolean fire) {
        dragging = true;

        try {
            float old = this.value;
            this.value = value;

            // This push can trigger the slider listener, which returns early because dragging is
            // true.
            slider.setValue(value);

            if (fire) {
                // Example: changing 0.5 to 0.75 fires old 0.5, new 0.75 and the current adjusting
                // flag.
                fireValueChanged(new Float(old), new Float(this.value), adjusting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions are caught above, so the guard is cleared even when the slider update throws
        // one.
        dragging = false;
    }

    /**
     * 値を返す。
     *
     * @return 値。
     */
    public Object getValue() {
        return new Float(value);
    }

    /**
     * 名前を返す。
     *
     * @return 名前。
     */
    public String getName() {
        return name;
    }

    /**
     * 内部にあるスライダーに増減するステップの値を設定する。
     *
     * @param step ステップの値。
     */
    public void setStep(float step) {
        // A zero step is ignored, and the slider keeps its previous step.
        if (step == 0) return;
        slider.setStep(step);
    }
}
