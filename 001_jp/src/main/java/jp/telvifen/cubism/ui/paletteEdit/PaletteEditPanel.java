/*
 * Edits the palette's fill and line colors plus the stroke cap, join and miter-limit settings,
 * pushing each change into CubismPaletteManager. The fill and line toggle buttons choose which
 * color is active; isFillMode reads the fill button, and that choice steers setFillColor,
 * setLineColor, applyColor and refreshColors. The tabbed pane holds a direct color picker at index
 * 0 and a parameter-bound editor at index 1, and the listener classes in this package route user
 * edits into applyColor or the setters below. refresh runs the other way, loading the manager's
 * current values into the controls while updating is true so those listeners stand aside.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.CardLayout;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import a.Translator;
import resources.CubismProtoRes;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismPaletteManager;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.view.event.FloatingPanel;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorVar;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.drag.DragButton;
import jp.lanlanex.ui.drag.FloatSlider;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UtURL;

public class PaletteEditPanel implements UiColors
{
  /**
   * Border color for whichever mode button is active, fill or line, as setFillMode assigns it;
   * lineBorderColor marks the inactive one.
   */
  private static final LDColor fillBorderColor = LDColor.ACTIVE_BORDER;
  private static final LDColor lineBorderColor = LDColor.INACTIVE_BORDER;
  /**
   * True while refresh loads values into the controls. Listeners check it so those
   * programmatic changes are not written back.
   */
  boolean updating = false;
  /**
   * setFillMode flips this between the cards named "fill" and "line".
   */
  CardLayout cardLayout = new CardLayout();
  JPanel cardPanel = new JPanel(this.cardLayout);
  /**
   * TabChangeListener ignores every tab switch while this is false.
   */
  boolean ready = false;
  /**
   * Index 0 is the picker tab and index 1 the variable tab; setFillColor, setLineColor and
   * TabChangeListener all rely on that order.
   */
  JTabbedPane tabbedPane = new JTabbedPane();
  ColorPicker xsEditor = new ColorPicker();
  ColorEditPanel varEditor = new ColorEditPanel(this);
  int iconSize = 24;
  int spacing = 2;
  /**
   * Icons drawn inside the mode buttons; fillPreview's selected state follows the percent slider,
   * linePreview's follows the rate and opacity sliders.
   */
  ColorSwatchIcon fillPreview = new ColorSwatchIcon(this);

  ColorSwatchIcon linePreview = new ColorSwatchIcon(this);
  JToggleButton fillButton = new JToggleButton(Translator.tr2("CUBI-0724"), this.fillPreview);

  JToggleButton lineButton = new JToggleButton(Translator.tr2("CUBI-0725"), this.linePreview);

  SimpleButton headerLabel = new SimpleButton(Translator.tr2("CUBI-0726"));

  JButton resetButton = new JButton();

  /**
   * Opacity as a whole percent; setPercentValue sends it to the manager divided by 100, and
   * refresh rounds the manager's fraction back into it.
   */
  IntSlider percentSlider = new IntSlider(0, 100, 100);

  /**
   * refresh loads the fill offset range into this slider.
   */
  FloatSlider scaleSlider = new FloatSlider(0.0F, 10.0F, 0.0F, 1, 0.1F);

  JButton defaultButton = new JButton();

  /**
   * Loaded from the upper end of the deform range in refresh; a value of 0 or less marks the line
   * preview, and toggleScale reads it.
   */
  FloatSlider rateSlider = new FloatSlider(0.0F, 100.0F, 0.0F, 2, 0.02F);

  /**
   * A whole percent like percentSlider; setOpacityValue divides it by 100, while getOpacity
   * returns it unscaled.
   */
  IntSlider opacitySlider = new IntSlider(0, 100, 100);

  DragButton percentFormat = new DragButton("%", 0.01F);

  ControlPanel penSettings = new ControlPanel(this);
  /**
   * Active colors: applyColor and the setters replace them, and refreshColors and FillModeListener
   * resolve them, so each must be non-null before its mode is refreshed or shown.
   */
  IColor lineColor;
  /**
   * applyColor stores here the color it just replaced in that mode.
   */
  IColor previousLineColor;
  IColor fillColor;
  IColor previousFillColor;
  JPanel optionPanel = new JPanel();
  JToggleButton roundCapButton = new JToggleButton();
  JToggleButton buttCapButton = new JToggleButton();

  JToggleButton miterJoinButton = new JToggleButton();
  JToggleButton roundJoinButton = new JToggleButton();
  JToggleButton bevelJoinButton = new JToggleButton();
  FloatSlider miterLimitSlider = new FloatSlider(1.0F, 100.0F, 4.0F, 1, 0.1F);

  /**
   * Last non-zero percent, restored by togglePercent; it starts at 100, so a first toggle back
   * from 0 gives full opacity.
   */
  int savedPercent = 100;
  /**
   * Last positive rate kept by toggleScale; while it is 0, toggleScale sends 1 instead.
   */
  float savedScale = 0.0F;

  /**
   * Each ValueListener here receives a ValueEvent from applyColor for every color change.
   */
  EventListenerList listeners = new EventListenerList();
  /**
   * One listener shared by both mode buttons, attached in configureButton.
   */
  ActionListener buttonListener = new FillModeListener(this);

  public PaletteEditPanel()
  {
    setupControls();

    buildOptionPanel();
  }

  private void setFillMode(boolean fillMode)
  {
    // Fresh borders are built on every call: the active button gets fillBorderColor, the other
    // lineBorderColor, both with a 2 px line.
    RoundedBorder activeBorder = new RoundedBorder(fillBorderColor, 10);
    activeBorder.setLineWidth(2);
    RoundedBorder inactiveBorder = new RoundedBorder(lineBorderColor, 10);
    inactiveBorder.setLineWidth(2);
    if (fillMode)
    {
      this.fillButton.setBorder(activeBorder);
      this.lineButton.setBorder(inactiveBorder);

      this.cardLayout.show(this.cardPanel, "fill");
    }
    else
    {
      this.fillButton.setBorder(inactiveBorder);
      this.lineButton.setBorder(activeBorder);
      this.cardLayout.show(this.cardPanel, "line");
    }
  }

  /**
   * Used for both mode buttons so a click on either runs FillModeListener; also gives a 2 px
   * margin, no filled content area and no focus grab on click.
   */
  void configureButton(AbstractButton button)
  {
    button.addActionListener(this.buttonListener);

    button.setMargin(InsetsUtil.symmetricInsets(2, 2));
    button.setContentAreaFilled(false);
    button.setRequestFocusEnabled(false);
  }

  private void setupControls()
  {
    // Fill mode is the starting state; selecting the fill button first keeps isFillMode in step
    // with the border and card that setFillMode(true) shows.
    this.fillButton.setSelected(true);
    setFillMode(true);

    configureButton(this.lineButton);
    configureButton(this.fillButton);

    this.fillButton.setCursor(CursorFactory.getPredefinedHandCursor());
    this.lineButton.setCursor(CursorFactory.getPredefinedHandCursor());

    this.percentFormat.setPrecision(1);

    // Picker edits reach applyColor through PickerColorListener, and tab switches through
    // TabChangeListener.
    this.xsEditor.addValueListener(new PickerColorListener(this));

    this.tabbedPane.addChangeListener(new TabChangeListener(this));
  }

  private void buildOptionPanel()
  {
    // Button groups keep one cap and one join button selected, which getCapStyle and getJoinStyle
    // depend on; round cap and round join are the defaults.
    ButtonGroup capGroup = new ButtonGroup();
    capGroup.add(this.roundCapButton);
    capGroup.add(this.buttCapButton);
    this.roundCapButton.setSelected(true);

    ButtonGroup joinGroup = new ButtonGroup();
    joinGroup.add(this.miterJoinButton);
    joinGroup.add(this.roundJoinButton);
    joinGroup.add(this.bevelJoinButton);
    this.roundJoinButton.setSelected(true);

    this.roundCapButton.setIcon(new LazyUrlIcon(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_paletteEdit_picts/cap_round.png"), 24, 24));

    this.buttCapButton.setIcon(new LazyUrlIcon(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_paletteEdit_picts/cap_butt.png"), 24, 24));

    this.miterJoinButton.setIcon(new LazyUrlIcon(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_paletteEdit_picts/join_miter.png"), 24, 24));

    this.roundJoinButton.setIcon(new LazyUrlIcon(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_paletteEdit_picts/join_round.png"), 24, 24));

    this.bevelJoinButton.setIcon(new LazyUrlIcon(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_paletteEdit_picts/join_bevel.png"), 24, 24));

    this.roundCapButton.setToolTipText(Translator.tr2("CUBI-0727"));

    this.buttCapButton.setToolTipText(Translator.tr2("CUBI-0728"));

    this.miterJoinButton.setToolTipText(Translator.tr2("CUBI-0729"));

    this.roundJoinButton.setToolTipText(Translator.tr2("CUBI-0730"));

    this.bevelJoinButton.setToolTipText(Translator.tr2("CUBI-0731"));

    // ScaleSliderListener sends this slider's value as the miter limit, the third argument of
    // setPartsStyle.
    this.miterLimitSlider.addValueListener(new ScaleSliderListener(this));

    // One listener per group: every cap button shares capListener and every join button
    // joinListener, each reading its group's current selection.
    CapStyleListener capListener = new CapStyleListener(this);
    JoinStyleListener joinListener = new JoinStyleListener(this);
    this.roundCapButton.addActionListener(capListener);
    this.buttCapButton.addActionListener(capListener);
    this.roundJoinButton.addActionListener(joinListener);
    this.bevelJoinButton.addActionListener(joinListener);
    this.miterJoinButton.addActionListener(joinListener);

    this.optionPanel = new JPanel();
    this.optionPanel.addMouseListener(new PanelMouseListener(this));

    JPanel formPanel = new JPanel();
    FormLayout layout = new FormLayout(300, 0);
    formPanel.setLayout(layout);

    layout.setColumns("10,[60],5,[40],[40],[40],10");
    formPanel.add(new JLabel(Translator.tr2("CUBI-0732")));
    formPanel.add(this.roundCapButton);
    formPanel.add(this.buttCapButton);
    layout.setRowGap(5);
    formPanel.add(new JLabel(Translator.tr2("CUBI-0733")));
    formPanel.add(this.miterJoinButton);
    formPanel.add(this.roundJoinButton);
    formPanel.add(this.bevelJoinButton);
    layout.apply();

    layout.setColumns("10,[60],10,[40],3,[20]");
    formPanel.add(new JLabel(Translator.tr2("CUBI-0734")));
    formPanel.add(this.miterLimitSlider);
    formPanel.add(new JLabel("x"));

    this.optionPanel.add(formPanel);
  }

  public void setModel(Model model)
  {
    // With no active document the call is ignored and the variable editor keeps its old model.
    if (CubismApp.documents.getActiveDocument() == null)
    {
      return;
    }
    this.varEditor.setModel(model);
  }

  public void setLineColor(IColor color)
  {
    this.lineColor = color;
    // The preview always follows the new color, resolved against the current parameter range, so
    // color must be non-null.
    LDColor resolved = color.resolve(CubismApp.documents.getParamRange());
    this.linePreview.setColor(resolved);
    this.lineButton.repaint();

    // The editors change only when line mode is showing, so a line color loaded during fill mode
    // leaves the fill editors alone.
    if (!isFillMode())
    {
      // A ColorXs goes to the picker tab and a ColorVar to the variable tab; any other IColor type
      // is rejected with a RuntimeException.
      if ((color instanceof ColorXs))
      {
        this.xsEditor.setColor(color.resolve(CubismApp.documents.getParamRange()));
        this.tabbedPane.setSelectedIndex(0);
      }
      else if ((color instanceof ColorVar))
      {
        this.varEditor.setColorVar((ColorVar)color);
        this.tabbedPane.setSelectedIndex(1);
      }
      else
      {
        throw new RuntimeException("Not supported");
      }
    }
  }

  public void setFillColor(IColor color)
  {
    this.fillColor = color;
    LDColor resolved = color.resolve(CubismApp.documents.getParamRange());
    this.fillPreview.setColor(resolved);
    this.fillButton.repaint();

    // Mirror of setLineColor for the fill side, guarded by fill mode instead.
    if (isFillMode())
    {
      if ((this.fillColor instanceof ColorXs))
      {
        this.xsEditor.setColor(this.fillColor.resolve(CubismApp.documents.getParamRange()));
        this.tabbedPane.setSelectedIndex(0);
      }
      else if ((this.fillColor instanceof ColorVar))
      {
        this.varEditor.setColorVar((ColorVar)this.fillColor);
        this.tabbedPane.setSelectedIndex(1);
      }
      else
      {
        throw new RuntimeException("Not supported");
      }
    }
  }

  public ControlPanel getPenSettings()
  {
    return this.penSettings;
  }

  // Switches between 0 and the last non-zero percent
  final void togglePercent()
  {
    // Example: at 40, the value 40 is saved and 0 is sent; at 0, the saved 40 comes back, or 100
    // if nothing was saved yet.
    int percent = getPercent();
    int value;
    if (percent == 0)
    {
      value = this.savedPercent;
    }
    else
    {
      value = 0;
      this.savedPercent = percent;
    }

    this.percentSlider.setValue(value);
    // Sent as a finished, uncommitted edit, so setPercentValue also updates the fill preview's
    // selected state.
    setPercentValue(value, false, false);
  }

  // Switches between 0 and the last positive rate (1 if none was kept)
  final void toggleScale()
  {
    // Example: rate 2.5 saves 2.5 and sends 0; rate 0 with nothing saved sends 1.0.
    float rate = getRate();

    float scale = 0.0F;
    if (rate <= 0.0F)
    {
      scale = this.savedScale > 0.0F ? this.savedScale : 1.0F;
    }
    else
    {
      this.savedScale = rate;
    }

    // Sent as an absolute, finished, uncommitted size; setScaleValue then refreshes the previews.
    setScaleValue(false, scale, false, false);
  }

  protected void applyColor(IColor color, boolean flag)
  {
    // refresh loads colors through the setters, not here, and skipping while updating keeps those
    // loads away from the listeners and the manager.
    if (this.updating)
    {
      return;
    }

    IColor previous;
    if (isFillMode())
    {
      previous = this.fillColor;
      this.fillColor = color;
      this.fillPreview.setColor(color.resolve(CubismApp.documents.getParamRange()));
      this.fillButton.repaint();
    }
    else
    {
      previous = this.lineColor;
      this.lineColor = color;
      this.linePreview.setColor(color.resolve(CubismApp.documents.getParamRange()));
      this.lineButton.repaint();
    }

    // EventListenerList stores class and listener in alternating slots; stepping by 2 from the end
    // calls the last-added listener first, so [VL, a, VL, b] calls b then a.
    Object[] listenerList = this.listeners.getListenerList();
    ValueEvent event = new ValueEvent(this, previous, color, flag);

    for (int i = listenerList.length - 2; i >= 0; i -= 2)
    {
      if (listenerList[i] == ValueListener.class)
      {
        ((ValueListener)listenerList[(i + 1)]).valueChanged(event);
      }

    }

    // The manager is updated after the listeners have seen the event, and the previous color is
    // recorded only after both.
    CubismPaletteManager.applyPaletteColor(isFillMode(), color, flag);

    if (isFillMode())
    {
      this.previousFillColor = previous;
    }
    else
    {
      this.previousLineColor = previous;
    }
  }

  public boolean isFillMode()
  {
    return this.fillButton.isSelected();
  }

  public void refreshColors()
  {
    // Only the active mode's color is re-resolved against the current parameter range; the
    // inactive preview keeps its old swatch.
    this.varEditor.reset();

    if (isFillMode())
    {
      LDColor resolved = this.fillColor.resolve(CubismApp.documents.getParamRange());
      this.fillPreview.setColor(resolved);
    }
    else
    {
      LDColor resolved = this.lineColor.resolve(CubismApp.documents.getParamRange());
      this.linePreview.setColor(resolved);
    }

    getPenSettings().repaint();
  }

  public void refresh()
  {
    // A nested refresh started while values are loading returns at once.
    if (this.updating)
    {
      return;
    }
    this.updating = true;
    try
    {
      IColor paintColor = CubismPaletteManager.getCommonPaintColor();
      if (paintColor != null)
      {
        setFillColor(paintColor);
      }

      // Each range is [low, high]: equal ends load that value, unequal ends load the high end,
      // null loads the default. Example: [0.456, 0.456] gives (int)(45.6 + 0.5) = 46.
      float[] range = CubismPaletteManager.getOpacityRange();
      if (range != null)
      {
        if (range[0] == range[1])
        {
          int percent = (int)(100.0F * range[0] + 0.5F);
          this.percentSlider.setValue(percent);

          // A fraction that rounds to 0, such as 0.004, marks the fill preview selected.
          this.fillPreview.setSelected(percent < 1);
          this.fillButton.repaint();
        }
        else
        {
          this.percentSlider.setValue((int)(100.0F * range[1] + 0.5F));
        }
      }
      else
      {
        this.percentSlider.setValue(100);
      }
      // Set again from the slider so the unequal-range and null branches also update the preview.
      this.fillPreview.setSelected(getPercent() < 1);
      this.fillButton.repaint();

      range = CubismPaletteManager.getFillOffsetRange();
      if (range != null)
      {
        if (range[0] == range[1])
        {
          float offset = range[0];
          this.scaleSlider.setValue(offset);
        }
        else
        {
          this.scaleSlider.setValue(range[1]);
        }
      }
      else
      {
        this.scaleSlider.setValue(0.0F);
      }

      IColor shapeColor = CubismPaletteManager.getCommonShapeColor();
      if (shapeColor != null)
      {
        setLineColor(shapeColor);
      }

      range = CubismPaletteManager.getDeformRange();
      if (range == null)
      {
        this.rateSlider.setValue(0.0F);
      }
      else
      {
        this.rateSlider.setValue(range[1]);
      }

      range = CubismPaletteManager.getFillRange();
      if (range == null)
      {
        this.opacitySlider.setValue(100);
      }
      else if (range[0] == range[1])
      {
        int opacity = (int)(100.0F * range[0] + 0.5F);
        this.opacitySlider.setValue(opacity);
      }
      else
      {
        this.opacitySlider.setValue((int)(100.0F * range[1] + 0.5F));
      }
      // The rate and opacity sliders must be set before this, because refreshPreviews reads them.
      refreshPreviews();

      // The manager's values feed setJoinStyle and setCapStyle, which use the same codes as
      // getJoinStyle and getCapStyle.
      setJoinStyle(CubismPaletteManager.getFillMode());

      setCapStyle(CubismPaletteManager.getFillFlag());

      float miterLimit = CubismPaletteManager.getFillScale();
      this.miterLimitSlider.setValue(miterLimit);
    }
    finally
    {
      // Cleared in finally so an exception from a setter cannot leave the listeners that check
      // updating switched off.
      this.updating = false;
    }
  }

  public void setPercentValue(int percent, boolean adjusting, boolean commit)
  {
    try
    {
      // During a drag only the button repaints; the preview's selected state waits for the final
      // value.
      if (!adjusting)
      {
        this.fillPreview.setSelected(percent < 1);
      }
      this.fillButton.repaint();

      // Example: 75 becomes 0.75.
      float value = percent * 0.01F;
      CubismPaletteManager.setOpacity(value, adjusting, commit);
    }
    catch (NumberFormatException e)
    {
      System.err.println(Translator.tr2("CUBI-0745") + this.percentSlider.getValue());
    }
  }

  public void setScaleValue(boolean relative, float size, boolean adjusting, boolean commit)
  {
    try
    {
      // The size goes to the manager unchanged, with relative, adjusting and commit passed
      // straight through.
      this.lineButton.repaint();

      CubismPaletteManager.setFillSize(relative, size, adjusting, commit);

      refreshPreviews();
    }
    catch (NumberFormatException e)
    {
      System.err.println(Translator.tr2("CUBI-0745") + this.percentSlider.getValue());
    }
  }

  public void setOpacityValue(int opacity, boolean adjusting, boolean commit)
  {
    try
    {
      // Example: 60 becomes 0.6 before reaching the manager.
      float value = opacity * 0.01F;
      CubismPaletteManager.setFillOpacity(value, adjusting, commit);

      refreshPreviews();
    }
    catch (NumberFormatException e)
    {
      System.err.println(Translator.tr2("CUBI-0745") + this.percentSlider.getValue());
    }
  }

  private void refreshPreviews()
  {
    // The line preview is marked selected when the rate or the opacity slider is 0 or below.
    this.linePreview.setSelected((getRate() <= 0.0F) || (getOpacity() <= 0.0F));

    this.lineButton.repaint();
  }

  private int getPercent()
  {
    return this.percentSlider.getValue();
  }

  private float getRate()
  {
    return this.rateSlider.getValue();
  }

  public float getOpacity()
  {
    // Returns the whole-percent slider value, not the fraction sent to the manager.
    return this.opacitySlider.getValue();
  }

  public int getJoinStyle()
  {
    // Codes: round 0, miter 1, bevel 2, matching setJoinStyle; with no button selected, developer
    // mode throws and otherwise miter (1) is returned.
    if (this.roundJoinButton.isSelected())
      return 0;
    if (this.miterJoinButton.isSelected())
      return 1;
    if (this.bevelJoinButton.isSelected()) {
      return 2;
    }
    if (DebugUtil.isDeveloperMode())
      throw new RuntimeException("Illegal state :_");
    return 1;
  }

  public int getCapStyle()
  {
    // Codes: butt 0, round 1, matching setCapStyle; with neither selected, developer mode throws
    // and otherwise round (1) is returned.
    if (this.roundCapButton.isSelected())
      return 1;
    if (this.buttCapButton.isSelected()) {
      return 0;
    }
    if (DebugUtil.isDeveloperMode())
      throw new RuntimeException("Illegal state :_");
    return 1;
  }

  private void setJoinStyle(int style)
  {
    // Selecting a grouped button clears the others in its group; an unknown code throws in
    // developer mode and otherwise leaves the selection as it was.
    switch (style)
    {
    case 0:
      this.roundJoinButton.setSelected(true);
      break;
    case 1:
      this.miterJoinButton.setSelected(true);
      break;
    case 2:
      this.bevelJoinButton.setSelected(true);
      break;
    default:
      if (DebugUtil.isDeveloperMode())
        throw new RuntimeException("Illegal state :_" + style);
      break;
    }
  }

  private void setCapStyle(int style)
  {
    // Same scheme as setJoinStyle, with 0 for butt and 1 for round.
    switch (style)
    {
    case 0:
      this.buttCapButton.setSelected(true);
      break;
    case 1:
      this.roundCapButton.setSelected(true);
      break;
    default:
      if (DebugUtil.isDeveloperMode())
        throw new RuntimeException("Illegal state :_" + style);
      break;
    }
  }

  public void show(Point point)
  {
    // A new overlay wrapping the shared option panel is built on every call.
    FloatingPanel overlay = new FloatingPanel(CubismApp.frame, this.optionPanel, true);
    // Moves the caller's own Point 30 px up before showing.
    point.translate(0, -30);
    overlay.show(point);
  }

  static void switchFillMode(PaletteEditPanel panel, boolean fillMode)
  {
    // Lets FillModeListener reach the private setFillMode.
    panel.setFillMode(fillMode);
  }
}
