/*
 * Swing panel that wraps an ImageCanvas2 in a scroll pane. It adds a top row of zoom, fit, center,
 * actual-size, copy, save and background controls, and a page combo backed by PageListModel. A
 * status line reports the logical point under the mouse, the screen pixel color read through a
 * Robot, and any text from the GraphicsView provider. The setImage and addImage methods forward to
 * the canvas and then refresh the page model so the combo matches the image list. Each control is
 * wired to a listener object that receives this panel.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.MouseHandler;
import jp.lanlanex.graphics.imageViewer.GraphicsView;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.PathTemplate;
import a.CoreStrings;

public class ImageViewerPanel extends JPanel {

  ImageCanvas2 viewer = new ImageCanvas2();
  DragController viewerWrapper = new DragController(viewer);

  JScrollPane pane = new JScrollPane(viewer);
  JLabel statusLbl = new JLabel(" ");

  /**
   * Stays null if Robot creation fails, and updateInfo then leaves out the color.
   */
  Robot robot;
  PageListModel pageModel = new PageListModel(this);
  JComboBox pageCombo = new JComboBox(pageModel);

  /**
   * The last mouse position on screen (pos) and in logical units (posView). updateInfo(null)
   * rebuilds the status text from these.
   */
  Region pos = null;
  Point2D.Double posView = null;

  MouseHandler handler;

  GraphicsView provider = null;


  public ImageViewerPanel() {
    super();
    this.provider = null;
    ui();

  }

  public ImageViewerPanel(GraphicsView provider) {
    this.provider = provider;
    ui();
  }


  public void setContent(GraphicsView provider) {
    this.provider = provider;
  }

  /**
   * Shared style for the toolbar buttons: margins from symmetricInsets(5, 1) and a default font of
   * size 12.
   */
  static JButton makeButton(String s) {

    JButton b = GuiUtils.createLabelButton(s);
    b.setMargin(InsetsUtil.symmetricInsets(5, 1));
    b.setFont(FontUtil.getDefaultFont((12)));
    return b;
  }

  private void ui() {

    pageCombo.setPreferredSize(new Dimension(100, 16));

    viewer
        .setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    JPanel topPanel = new JPanel
        (new FlowLayout(FlowLayout.CENTER, 0, 0));

    JButton zoomInBtn = makeButton(CoreStrings.lookup("CORE-0146"));
    JButton zoomOutBtn = makeButton(CoreStrings.lookup("CORE-0147"));
    JButton claimBtn = makeButton(CoreStrings.lookup("CORE-0153"));
    JButton fitBtn = makeButton(CoreStrings.lookup("CORE-0154"));
    JButton actBtn = makeButton(CoreStrings.lookup("CORE-0155"));
    JButton copyBtn = makeButton("Copy");
    JButton saveBtn = makeButton(CoreStrings.lookup("CORE-0009"));

    ColorButton bgBtn = new ColorButton();
    JLabel zoomLbl = new JLabel();
    JCheckBox bicubicChk = new JCheckBox("Bicubic");

    // Uses the stored background color, or LDColor.DEFAULT when none is stored.
    LDColor color =
        (LDColor) ComponentSetup.getValue("jp.lanlanex.graphics.imageViewer.ImageViewerPanel", "back_color2");
    if(color == null) {
      color = LDColor.DEFAULT;
    }
    viewer.setBackground(color);
    bgBtn.setColor(color);

    bgBtn.addActionListener(new ViewerBackColorListener(this, bgBtn));

    zoomInBtn.addActionListener
        (new ZoomInActionListener(this, zoomLbl));
    zoomOutBtn.addActionListener
        (new ZoomOutActionListener(this, zoomLbl));
    fitBtn.addActionListener(new ShowAllActionListener(this, zoomLbl));
    actBtn.addActionListener
        (new ActualSizeActionListener(this, zoomLbl));
    claimBtn.addActionListener(new CenterActionListener(this));

    copyBtn.addActionListener
        (new CopyImageActionListener(this));
    saveBtn.addActionListener(new SaveImageActionListener(this));

    viewer.addMouseListener(new ViewerMouseAdapter(this));
    try {
      // Robot throws AWTException where the platform does not allow it. The panel still works,
      // just without pixel colors.
      robot = new Robot();
    } catch (AWTException e1) {
      e1.printStackTrace();
    }
    viewer.addMouseMotionListener(new ViewerMouseMotionAdapter(this));

    viewer.addMouseWheelListener(new ZoomWheelListener(this, zoomLbl));

    bicubicChk.addActionListener(
        new ToggleActionListener(this, bicubicChk));

    pageCombo.addActionListener(new SelectionActionListener(this));

    // The key listener needs the panel to be focusable, which is set on the next line.
    addKeyListener(new PanelKeyListener(this));

    setFocusable(true);

    topPanel.add(bgBtn);
    topPanel.add(zoomInBtn);
    topPanel.add(zoomOutBtn);
    topPanel.add(fitBtn);
    topPanel.add(claimBtn);
    topPanel.add(actBtn);
    topPanel.add(copyBtn);
    topPanel.add(saveBtn);
    topPanel.add(bicubicChk);
    topPanel.add(zoomLbl);
    topPanel.add(pageCombo);

    this.setLayout(new BorderLayout());

    JPanel itemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    itemPanel.add(zoomLbl);
    itemPanel.add(Box.createHorizontalStrut(10));
    itemPanel.add(statusLbl);
    statusLbl.setFont(AppPaths.getDefaultFont(12));

    add(pane, BorderLayout.CENTER);
    add(topPanel, BorderLayout.NORTH);
    add(itemPanel, BorderLayout.SOUTH);


    // ダイアログが開いたとき画像を中央に移動させる
    viewer.updateLayout();
    viewer.center();


    // The label starts at the initial scale, so a scale of 1.0 shows "100% ".
    updateZoomLabel(viewer, zoomLbl);
  }

  /**
   * Advances the combo by one and wraps to the first item after the last, so with 3 items index 2
   * goes to 0.
   */
  final void cyclePage() {
    pageCombo.setSelectedIndex(
        (pageCombo.getSelectedIndex() + 1) % pageCombo.getItemCount()
    );
  }

  /**
   * Truncates scale times 100, so 0.3333 shows "33% " and 1.999 shows "199% ".
   */
  static void updateZoomLabel(ImageCanvas2 viewer, JLabel label) {

    int zoom = (int) (viewer.getScale() * 100);
    label.setText(zoom + "% ");
  }


  public void setImage(Image img) {
    viewer.setImage(img);
    pageModel.refresh();
  }

  public void setImage(Image img, String name) {
    viewer.setImage(img, name);
    pageModel.refresh();
  }

  public void setImage(Image img, String name, boolean alwaysFit) {
    viewer.setImage(img, name, alwaysFit);
    pageModel.refresh();
  }

  public ImageCanvas2 getViewer() {
    return viewer;
  }

  public void addImage(Image img, String name, double a, double b, double c, double d) {
    viewer.addImage(img, name, a, b, c, d);
    pageModel.refresh();
  }

  /**
   * Given an event, stores the mouse point converted to logical units and its screen location.
   * Given null, reuses the stored ones, and returns early if none exist yet.
   */
  public void updateInfo(MouseEvent e) {
    if (e == null) {
      if (pos == null || posView == null) {
        return;
      }
    } else {
      posView = viewer.toLogical((Point2D) e.getPoint());
      Point p = viewer.getLocationOnScreen();
      pos = new Region(p.x + e.getX(), p.y + e.getY());
    }
    // Integer coordinates are passed to PathTemplate.pad with width 14, then two-decimal
    // coordinates with width 24.
    String txt =
        " " + (int) (posView.x) + " , " + (int) (posView.y);
    txt = PathTemplate.pad(txt, 14);
    txt += PathTemplate.pad(" ( " +
        PathTemplate.formatNumber(posView.x, 2) + " , " +
        PathTemplate.formatNumber(posView.y, 2) + " )", 24);

    if (robot != null) {
      // Reads the pixel actually shown on screen at the stored point, so the color reflects
      // background and scaling, not the raw image value.
      Color c = robot.getPixelColor(pos.x, pos.y);

      txt += " " + PathTemplate.toHex(c.getRGB()) + " ";
    }

    // The provider may add its own text for the logical point, and a null result adds nothing.
    if (provider != null) {
      String s = provider.getInfo(posView.x, posView.y);
      if (s != null) {
        txt += s;
      }
    }
    statusLbl.setText(txt);
  }


}
