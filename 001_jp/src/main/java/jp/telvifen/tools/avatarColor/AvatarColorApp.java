/*
 * Builds a Swing window where the user samples two screen colors and finds the hue, saturation and
 * lightness offsets that carry the first onto the second. The pick panels from
 * createColorPickPanel and a ScreenPickMouseAdapter on the image viewer read pixels through the
 * shared static Robot. They write a panel background and then call updateColor. computeMatch reads
 * both backgrounds and brute-forces offsets through shiftColor. It writes the best offsets to
 * resultField, the shifted color to resultPanel and, when not adjusting, to the log. relativeMode,
 * set by the mode radio buttons, changes how shiftColor applies the offsets.
 */
package jp.telvifen.tools.avatarColor;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Robot;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.graphics.color.HslColors;
import jp.lanlanex.graphics.imageViewer.ImageCanvas2;
import jp.lanlanex.graphics.imageViewer.ImageViewerPanel;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;

public class AvatarColorApp {


    /**
     * Shared by every pixel-sampling listener. It stays null if the Robot creation in the static
     * initializer fails, and createColorPickPanel replaces it each time it runs.
     */
    static Robot robot;

    /**
     * The background of this panel is the source color itself: PrimaryColorListener writes it and
     * computeMatch reads it back.
     */
    JPanel primaryPanel;

    /**
     * The background holds the goal color, written by SecondaryColorListener and
     * ScreenPickMouseAdapter and read by computeMatch.
     */
    JPanel secondaryPanel;

    /**
     * Shows the source color shifted by the best offsets found; resultField shows those offsets as
     * text.
     */
    JPanel resultPanel;

    JTextField resultField;

    JTextArea logArea;

    /**
     * Read on every shiftColor call. The default false matches the absolute radio button that
     * initUi selects.
     */
    boolean relativeMode = false;

    static
    {
        try
        {
            // A failure only prints the trace and leaves robot null, which the panel listeners
            // check before sampling.
            robot = new Robot();
        } catch (AWTException e)
        {
            e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        new AvatarColorApp();
    }


    public AvatarColorApp()
    {
        // The pick panels must exist before initUi, which sizes, colors and places them.
        primaryPanel = createColorPickPanel(new PrimaryColorListener(this));

        secondaryPanel = createColorPickPanel(new SecondaryColorListener(this));

        resultPanel = new JPanel();
        resultField = new JTextField();

        logArea = new JTextArea();

        initUi();
    }

    public void initUi()

    {
        try
        {
            JFrame f = GuiUtils.createFrame("AvatarColorApp", "Avatar Color Picker", 1280,960,true);


            Container cont = f.getContentPane();


            // The left column holds the color swatches above the log, the image viewer fills the
            // center and the menu row sits on top.
            JPanel leftPanel = new JPanel(new BorderLayout());
            cont.add(leftPanel, BorderLayout.WEST);

            leftPanel.setBorder(BorderUtil.createBevelBorder(false));

            JPanel mainPanel = new JPanel(new BorderLayout());
            cont.add(mainPanel, BorderLayout.CENTER);

            mainPanel.setBorder(BorderUtil.createPaddedLineBorder(Color.GRAY, 1, 2, 2));
            ImageViewerPanel viewerPanel = new ImageViewerPanel();
            mainPanel.add(viewerPanel);
            ImageCanvas2 canvas = viewerPanel.getViewer();
            canvas.setMargin(50);

            // Two adapter instances are registered, one for button events and one for motion
            // events; they hold no state besides the app.
            canvas.addMouseListener(new ScreenPickMouseAdapter(this));
            canvas.addMouseMotionListener(new ScreenPickMouseAdapter(this));

            JPanel colorArea = new JPanel(new GridFlowLayout());
            leftPanel.add(colorArea,BorderLayout.NORTH);

            colorArea.add(new JLabel(Translator.tr2("CUBI-1068")));

            colorArea.add(primaryPanel);


            colorArea.add(new JLabel(Translator.tr2("CUBI-1069")));

            colorArea.add(secondaryPanel);


            colorArea.add(Box.createVerticalStrut(10));

            colorArea.add(new JLabel(Translator.tr2("CUBI-1070")));

            colorArea.add(resultPanel);

            colorArea.add(new JLabel(Translator.tr2("CUBI-1071")));

            colorArea.add(resultField);


            // All three swatches share this width, a height of 50 and one border instance.
            int size = 250;
            Border border = BorderUtil.createPaddedLineBorder(Color.BLACK,1,0,0);


            primaryPanel.setPreferredSize(new Dimension(size, 50));
            primaryPanel.setBorder(border);

            primaryPanel.setOpaque(true);
            // Both swatches start red, so computeMatch has defined colors before any sampling;
            // resultPanel gets its color from the first match.
            primaryPanel.setBackground(Color.RED);

            secondaryPanel.setPreferredSize(new Dimension(size, 50));
            secondaryPanel.setBorder(border);

            secondaryPanel.setOpaque(true);
            secondaryPanel.setBackground(Color.RED);

            resultPanel.setPreferredSize(new Dimension(size, 50));
            resultPanel.setBorder(border);

            resultPanel.setOpaque(true);



            JPanel textArea = new JPanel(new BorderLayout());
            textArea.setBorder(BorderUtil.createEmptyBorder(5, 5));

            logArea.setEditable(true);
            logArea.setFont(FontUtil.getMonospacedFont(14));
            logArea.setBorder(BorderUtil.createEmptyBorder(5, 3));

            JScrollPane scroll = new JScrollPane(logArea);
            textArea.add(new JLabel(Translator.tr2("CUBI-1072")), BorderLayout.NORTH);
            textArea.add(scroll, BorderLayout.CENTER);

            leftPanel.add(textArea,BorderLayout.CENTER);

            JPanel menuArea = new JPanel(new FlowLayout(FlowLayout.LEFT));
            cont.add(menuArea, BorderLayout.NORTH);


            JButton loadImg = new JButton(Translator.tr2("CUBI-1073"));
            menuArea.add(loadImg);
            loadImg.addActionListener(new ImageLoadAction(this,f,viewerPanel));

            JRadioButton relativeModeRadio = new JRadioButton(Translator.tr2("CUBI-1074"));
            JRadioButton absoluteModeRadio = new JRadioButton(Translator.tr2("CUBI-1075"));
            ButtonGroup group   = new ButtonGroup();
            group.add(relativeModeRadio);
            group.add(absoluteModeRadio);
            relativeModeRadio.addActionListener(new RelativeModeAction(this));
            absoluteModeRadio.addActionListener(new AbsoluteModeAction(this));
            // setSelected fires no ActionEvent, so AbsoluteModeAction does not run here and
            // relativeMode keeps its default false.
            absoluteModeRadio.setSelected(true);

            appendLog(Translator.tr2("CUBI-1078"));

            menuArea.add(Box.createHorizontalStrut(20));
            menuArea.add(new JLabel(Translator.tr2("CUBI-0075")));
            menuArea.add(relativeModeRadio);
            menuArea.add(absoluteModeRadio);


            // The frame is shown only after every component is added; an exception earlier skips
            // this and is only printed.
            f.setVisible(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    void updateColor(boolean adjusting)
    {
        // adjusting is true while a press or drag is in progress, and it only decides whether
        // computeMatch writes a log line.
        computeMatch(adjusting);
    }

    // searches the hue/saturation/lightness offsets that turn the primary color closest to the secondary one
    void computeMatch(boolean adjusting)
    {
        // Colors are compared as 0..1 RGB components, and the fitness of a candidate is its
        // squared RGB distance to the goal.
        try
        {
            float[] initRgb = new float[3];
            float[] goalRgb = new float[3];
            float[] candidateRgb = new float[3];

            Color colorInit = primaryPanel.getBackground();
            Color colorGoal = secondaryPanel.getBackground();

            colorInit.getRGBColorComponents(initRgb);
            colorGoal.getRGBColorComponents(goalRgb);



            // Candidate channels lie in 0..1, so the first candidate always beats this start
            // value; ties keep the earlier candidate because the test is strict.
            float min = Float.MAX_VALUE;
            float dh_best = -9999f;
            float ds_best = -9999f;
            float dv_best = -9999f;
            double[] hsl1 = HslColors.rgbToHsl(initRgb[0], initRgb[1], initRgb[2],null);
            double[] hsl2 = HslColors.rgbToHsl(goalRgb[0], goalRgb[1], goalRgb[2],null);
            // Only hue is narrowed in advance, to about 21 one-unit steps centered on the hue
            // difference from HslColors.rgbToHsl; saturation and lightness sweep their full offset
            // ranges.
            double dh_init = hsl2[0] - hsl1[0];
            float hueCenter = (float)dh_init;
            for (float dh = -10f + hueCenter; dh <= 10f + hueCenter; dh += 1.0f)
            {
                float dh1 = dh;
                // Wraps the offset once into -180..180; for example a center of 200 gives dh
                // 190..210, tried as -170..-150.
                if(dh1 < -180 )
                    dh1 += 360f;
                if(dh1 > 180 )
                    dh1 -= 360f;

                // About 201 saturation steps by 401 lightness steps for each hue, so one update
                // runs about 1.7 million shiftColor calls.
                for (float ds = -1.00f; ds <= 1.000f; ds += 0.01)
                {
                    for (float dv = -2.00f; dv <= 2.000f; dv += 0.01)
                    {
                        shiftColor(initRgb[0], initRgb[1], initRgb[2], candidateRgb, dh1, ds, dv);


                        float eval =
                            (goalRgb[0] - candidateRgb[0]) * (goalRgb[0] - candidateRgb[0])+
                            (goalRgb[1] - candidateRgb[1]) * (goalRgb[1] - candidateRgb[1])+
                            (goalRgb[2] - candidateRgb[2]) * (goalRgb[2] - candidateRgb[2]);

                        if(eval < min)
                        {
                            min = eval;
                            dh_best = dh1;
                            ds_best = ds;
                            dv_best = dv;
                        }
                    }
                }
            }

            String resultText = String.format("%8.3f , %8.3f , %8.3f",dh_best,ds_best,dv_best);
            resultField.setText(resultText);

            // The best candidate is computed again because candidateRgb holds the last one tried.
            // Channels are scaled to 0..255 and truncated, so 0.999 becomes 254.
            shiftColor(initRgb[0], initRgb[1], initRgb[2], candidateRgb,dh_best,ds_best,dv_best);
            Color result = new LDColor((int)(candidateRgb[0]*255f),(int)(candidateRgb[1]*255f),(int)(candidateRgb[2]*255f));
            resultPanel.setBackground(result);

            // Only final picks are logged, so press and drag updates do not fill the log.
            if(!adjusting )
                appendLog(resultText);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    protected void appendLog(String rstr)
    {
        // Rebuilds the whole text on each call, and every entry ends with a newline.
        logArea.setText(logArea.getText() + rstr + "\n");
    }

    // converts RGB to hue/saturation/lightness (lightness in -1..1), applies the offsets and converts back into out
    void shiftColor(float r,float g,float b,float[] out, float dh, float ds, float dv)
    {
        // v is max + min - 1, which is twice the HSL lightness minus one, and s ends up as max -
        // min. For example (1, 0.5, 0) gives h 30, s 1, v 0. Gray input takes the h = s = 0
        // branch, which avoids dividing by zero.
        float h,s,v;
        {
            float max = (r >= g ? (r > b ? r : b) : (g > b ? g : b));
            float min = (r <= g ? (r < b ? r : b) : (g < b ? g : b));

            v = max + min - 1;

            if (max - min == 0)
            {
                s = 0f;
                h = 0f;
            }
            else
            {
                float sl;
                if (v <= 0)
                    sl = (max - min) / (max + min);
                else
                    sl = (max - min) / (2 - (max + min));
                if (r == max)
                    h = (g - b) / (float)(max - min);
                else if (g == max)
                    h = 2 + (b - r) / (float)(max - min);
                else
                    h = 4 + (r - g) / (float)(max - min);
                h *= 60;
                if (h < 0)
                    h += 360;
                s = sl * (1 - (v < 0 ? -v : v));
            }
        }


        // Relative mode moves s and v part of the way toward their limits. With ds 0.5, s 0.2
        // becomes 0.6, and a negative ds scales s down to 0 at -1. dv -0.5 on v 0.2 gives -0.4,
        // and dv of 1 or -1 gives v of 1 or -1.
        if(relativeMode)
        {

            h = h + 1 * dh;

            if( ds>0 )
            {
                s = 1 * ds + s * (1 - ds);
            }else
            {
                s = s * (1+ds);
            }

            if( dv>0 )
            {
                v = 1 * dv + v * (1 - dv);
            }else
            {
                v = 1 * dv + v * (1+dv);
            }
        }else
        {
            // Absolute mode adds the offsets directly, and the clamps below bound the results.
            h = h + dh;
            s = s + 1 * ds ;
            v = v + 1 * dv;
        }

        // Turns s back into HSL saturation by dividing by 1 - |v|, skipping the division at v =
        // ±1. This runs before v is clamped, so v 1.5 gives a negative divisor; s clamps to 0 and
        // v to 1, which gives white.
        float sd = 1 - (v < 0 ? -v : v);
        s = (sd == 0 ? s : s / sd);
        if(v < -1)
            v = -1;
        if(v > 1)
            v = 1;
        if(s < 0)
            s = 0;
        if(s > 1)
            s = 1;

        // Wraps h into 0..360, so -30 becomes 330 and 400 becomes 40.
        h = h- ((int)(h/360f)) * 360;
        if(h < 0)
            h += 360f;

        // These are the lowest and highest output channels, from L = (v + 1) / 2. When v <= 0, min
        // is L(1 - s); otherwise max is L(1 - s) + s. In each case the other value is 2L minus
        // that one. With v 0 and s 1 they are 0 and 1.
        float min = ((v <= 0) ? (v + 1)/2 * (1 - s)             : (v + 1)-((v + 1)/2*(1 - s)+s));
        float max = ((v <= 0) ? (v + 1)   - ((v + 1)/2*(1-s)) : (v + 1)/2*(1 - s)+s);

        {
            // Each channel uses one trapezoid over a shifted hue. It rises from min to max over
            // 0..60, stays at max up to 180, falls back to min by 240 and stays at min after that.
            // Red shifts hue by +120, green by 0 and blue by -120. So h 30 with min 0 and max 1
            // gives red 1, green 0.5 and blue 0, which matches the example above.
            float h_r = h +120;
            h_r = h_r - ((int)(h_r/360f)) * 360;
            if(h_r < 0)
                h_r += 360f;

            {
                float r_r ;
                if(h_r < 60 )
                    r_r =min + ((max - min)*h_r/60);
                else if(h_r < (180))
                    r_r= max;
                else if(h_r < 240 )
                    r_r = min + ((max - min)*(240-h_r)/60);
                else
                    r_r=min;
                out[0] = r_r;
            }
        }

        {
            float h_g = h;
            h_g = h_g - ((int)(h_g/360f)) * 360;
            if(h_g < 0)
                h_g += 360;

            {
                float g_g;
                if(h_g < 60 )
                    g_g = min + ((max - min)*h_g/60);
                else if(h_g < (180))
                    g_g = max;
                else if(h_g < 240 )
                    g_g =min + ((max - min)*(240-h_g)/60);
                else
                    g_g =min;
                out[1] = g_g;
            }
        }

        {
            float h_b = h - 120;
            h_b = h_b - ((int)(h_b/360f)) * 360;
            if(h_b < 0)
                h_b += 360;

            {
                float b_b;
                if(h_b < 60 )
                    b_b =min + ((max - min)*h_b/60);
                else if(h_b < (180))
                    b_b= max;
                else if(h_b < 240 )
                    b_b = min + ((max - min)*(240-h_b)/60);
                else
                    b_b =min;
                out[2] = b_b;
            }
        }

    }


    public JPanel createColorPickPanel(ValueListener listener)
    {
        try
        {
            // Reassigns the shared static robot on every call; if creation fails, the returned
            // panel has no listeners and cannot sample.
            robot = new Robot();
        } catch (AWTException e)
        {
            e.printStackTrace();
            return new JPanel();
        }

        JPanel pickerPanel = new JPanel();
        pickerPanel.setFocusable(false);

        // Both listeners report through the caller's ValueListener: the release listener gives one
        // final pick and the drag listener gives continuous picks.
        pickerPanel.addMouseListener(new PanelPickMouseListener(this, pickerPanel, listener));

        pickerPanel.addMouseMotionListener(new PanelDragMouseListener(this, pickerPanel, listener));

        return pickerPanel;
    }
}
