/*
 * Edits one double value through a label, a slider, a text field and a unit label. The slider runs
 * over whole steps 0 to sliderMax, mapped linearly onto minValue to maxValue. Moving the slider
 * recomputes value and the text. An action in the text field parses the text into value and moves
 * the slider. value is what getValue returns.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.lanlanex.ui.layout.FormLayout;

public class SliderField
{
    JPanel panel = new JPanel() ;
    JTextField textField = new JTextField();
    JLabel nameLabel = new JLabel() ;
    JLabel unitLabel = new JLabel();
    JSlider slider = new JSlider();
    int sliderMax ;
    double value ;
    double minValue;
    double maxValue;

    int decimalPlaces = 1;   //!小数点以下

    public SliderField(String label,
                       double value,
                       double minValue,
                       double maxValue,
                       int sliderMax)
    {
        nameLabel.setText(label);

        this.value = value ;
        this.sliderMax = sliderMax;
        slider.setMinimum(0);
        slider.setMaximum(sliderMax);
        this.minValue = minValue;
        this.maxValue = maxValue;

        slider.addChangeListener(new SliderChangeListener(this)) ;
        textField.addActionListener(new FieldActionListener(this)) ;

        //サイズ合わせ
        String COLUMN2 = "10,[80],10,[200],2,[50],[30]";
        applyLayout(COLUMN2) ;

        //値を表示
        updateSlider();
        updateText();
    }

    public void applyLayout(String column)
    {
        textField.setHorizontalAlignment(SwingConstants.RIGHT);

        FormLayout layout = new FormLayout(300, 0) ;
        panel.setLayout(layout) ;

        layout.setHorizontalGap(0);
        layout.setRowGap(0);

        panel.setBorder(null);
        // removeAll lets applyLayout run again without adding the components twice.
        panel.removeAll() ;

        layout.setColumns(column);
        {
            panel.add(nameLabel);
            panel.add(slider);
            panel.add(textField);
            panel.add(unitLabel);
        }
    }

    public void setUnit(String unit){
        unitLabel.setText(unit);
    }

    public void onSliderChanged() {
        //他の値からxをマッピング
        double vSliderVal = (double)slider.getValue() ;
        // For min 0, max 20 and sliderMax 21, slider position 10 gives 10/21*20, about 9.52. Only
        // the text is refreshed.
        value = minValue + vSliderVal/sliderMax * (maxValue - minValue);
        updateText();
    }
    public void updateSlider() {
        //xから他の値をマッピング
        double ratio = (double)(value - minValue) / (double)(maxValue - minValue) ;
        // Rounds to the nearest step: value 5 gives 0.25*21+0.5 = 5.75, so position 5. If the
        // position changes, the change listener sets value to that step's value, 5/21*20, about
        // 4.76.
        slider.setValue((int)(ratio * sliderMax + 0.5));
    }

    public void onTextChanged() {
        try{
            //テキスト→スライダへ反映
            double val = Double.parseDouble(textField.getText()) ;
            value = val ;
            updateSlider() ;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void updateText() {
        if(decimalPlaces == 0) {
            // Zero decimal places rounds half up, so 4.76 shows as 5.
            textField.setText(String.format("%d",(int)(value+0.5)));
        }else{
            String format = "%." + decimalPlaces + "f" ;
            textField.setText(String.format(format,value));
        }
    }

    public double getValue() {
        return value;
    }

    public void  setValue(double v) {
        value = v ;
        // The text is written first, and moving the slider may then replace value and text with
        // the nearest step's value.
        updateText();
        updateSlider();
    }


    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public JPanel getPanel() {
        return panel;
    }

}
