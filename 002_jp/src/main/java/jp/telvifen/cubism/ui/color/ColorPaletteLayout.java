/*
 * Lays out a ColorPalette's existing widgets in one panel and wires each one to a small listener
 * class that calls back into the palette. The palette owns every slider and button; this class
 * adds listeners, tooltips, sizes and containers, then sets palette.layoutBuilt at the end. The
 * mode buttons sit at the top, the tabbed chooser and option tabs in the centre, and a two-row
 * effect panel at the bottom.
 */
package jp.telvifen.cubism.ui.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.util.GuiUtils;

class ColorPaletteLayout extends JPanel
{
  final ColorPalette palette;
  public ColorPaletteLayout(ColorPalette palette)
  {
    super();
    this.palette = palette;
    // buildLayout reads the palette's components, so the palette must have created them before
    // this constructor runs.
    buildLayout();
  }

  private void buildLayout()
  {
    // ツールチップ
    palette.smallPxSlider.setToolTipText(Translator.tr2("CUBI-0735"));
    palette.locationButton.setToolTipText(Translator.tr2("CUBI-0736"));

    palette.percentSlider.addSlidableListener(new IntSliderListener(this));
    palette.externalSlider.addSlidableListener(new ExternalFloatSliderListener(this));
    palette.pxSlider.addSlidableListener(new ValueSliderListener(this));

    palette.pointShapeSlider.addSlidableListener(new AltIntSliderListener(this));
    palette.smallPxSlider.addSlidableListener(new FloatSliderListener(this));

    // リセットボタン
    palette.resetButton.addActionListener(new ResetButtonListener(this));
    
    // 未指定ボタン
    palette.unsetButton.addActionListener(new CancelButtonListener(this));


    // Grouping makes the two mode buttons mutually exclusive, with primary selected at start.
    ButtonGroup group = new ButtonGroup();
    group.add(palette.primaryModeButton);
    group.add(palette.secondaryModeButton);

    palette.primaryModeButton.setSelected(true);

    JPanel sample = new JPanel();
    sample.setLayout(new FlowLayout(FlowLayout.LEFT,3,3));
    sample.add(palette.primaryModeButton);
    sample.add(palette.secondaryModeButton);


    // タブ部分

    JPanel hsbTabPanel = new JPanel();

    // Fixed indexes 0 and 1 put the chooser tab first and the option tab second.
    palette.tabbedPane.insertTab(Translator.tr2("CUBI-0737"), null, palette.chooserTab.getComponent(), Translator.tr2("CUBI-0738"),0);
    palette.tabbedPane.insertTab(Translator.tr2("CUBI-0739"), null, palette.optionTab, Translator.tr2("CUBI-0740"),1);

    hsbTabPanel.setLayout(new BorderLayout());
    hsbTabPanel.add(palette.tabbedPane, BorderLayout.CENTER);

    // The same 16x16 check icon styles both the unset and the reset button.
    UrlImageIcon img = new UrlImageIcon
                               (UtURL.getResource(CubismApp.class, "picts/check_icon.png"),16,16);
    GuiUtils.styleButtonWithIcon(palette.unsetButton, img);

    GuiUtils.styleButtonWithIcon(palette.resetButton, img);

    int gapWidth = 0;
    // Horizontal gap for both effect rows: 0 on Mac, 2 px elsewhere.
    if( AppPaths.isMac() ) {
      gapWidth = 0;
    }
    else {
      gapWidth = 2;
    }

    JPanel pane1 = new JPanel(new FlowLayout(FlowLayout.LEFT, gapWidth, 0));
    
    palette.percentSlider.setBorder(null);
    palette.percentSlider.setPreferredSize(new Dimension(30, 20));
    palette.externalSlider.setPreferredSize(new Dimension(30, 20) );

    // Not focusable, so clicking the button leaves keyboard focus where it was.
    palette.unsetButton.setFocusable(false);
    
    pane1.add(Box.createHorizontalStrut(1));
    pane1.add(new JLabel(Translator.tr2("CUBI-0741")));
    pane1.add(palette.unsetButton);
    pane1.add(new JLabel(Translator.tr2("CUBI-0742")));
    pane1.add(palette.percentSlider);
    pane1.add(new JLabel("%"));
    pane1.add(Box.createHorizontalStrut(4));
    pane1.add(new JLabel(Translator.tr2("CUBI-0743")));
    pane1.add(palette.externalSlider );

    JPanel pane2 = new JPanel(new FlowLayout(FlowLayout.LEFT, gapWidth, 0));

    Dimension dim = new Dimension( 20 , 20);
    palette.smallPxSlider.setPreferredSize( dim );
    palette.pxSlider.setPreferredSize( new Dimension( 40, 20) );
    palette.resetButton.setFocusable(false);

    palette.pointShapeSlider.setPreferredSize( new Dimension( 40, 20) );
    
    pane2.add(new JLabel(Translator.tr2("CUBI-0744")));
    pane2.add(palette.resetButton);
    pane2.add(palette.pxSlider);
    pane2.add(new JLabel("px"));
    pane2.add(palette.smallPxSlider);
    pane2.add(Box.createHorizontalStrut(10));
    pane2.add(palette.locationButton);

    // The point-shape slider is shown only when DDPointShapeFill.enabled is set, though its
    // listener is attached above in every case.
    if(DDPointShapeFill.enabled) pane2.add(palette.pointShapeSlider);
    
    palette.locationButton.addActionListener(new LocationButtonListener(this));

    JPanel effectPanel = new JPanel(new BorderLayout());
    effectPanel.setBorder(new EtchedBorder());

    JPanel pane2A = new JPanel();
    // pane2A is a 2 px tall spacer between the two effect rows.
    pane2A.setPreferredSize(new Dimension(1,2));
    effectPanel.add(pane1, BorderLayout.NORTH);
    effectPanel.add(pane2A, BorderLayout.CENTER);
    effectPanel.add(pane2, BorderLayout.SOUTH);

    palette.previewPanel.setBorder(new LineBorder(Color.LIGHT_GRAY,1));
    
    JPanel pane3 = new JPanel(new BorderLayout());
    pane3.add(sample, BorderLayout.NORTH);

    setLayout(new BorderLayout());

    this.add(pane3, BorderLayout.NORTH);
    this.add(effectPanel,BorderLayout.SOUTH);
    this.add(hsbTabPanel, BorderLayout.CENTER);

    // Set last, once every component is in place.
    palette.layoutBuilt = true;
  }
}
