/*
 * Owns the host, model and panel together with the layout sizes and colors that RangePanel and its
 * listeners read through the owner reference. The marker images and tooltip text are static and
 * are created once when the class loads. An image that fails to load is reported by a printed
 * stack trace, and it and any later images stay null.
 */
package jp.telvifen.cubism.ui.v.rangeviewer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import a.Translator;
import resources.CubismProtoRes;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.util.UtURL;

public class RangeViewer {
  ParamEditHost host;
  RangeModel model = new RangeModel();
  /**
   * The field initializers run in order, so model exists before the panel is built around this
   * viewer.
   */
  RangePanel view = new RangePanel(this);
  static final String tooltip = Translator.tr2("CUBI-0971");

  /**
   * Insets are top, left, bottom, right, so the axis sits 9 pixels down and spans from x 8 to
   * width minus 5.
   */
  Insets margin = new Insets(9, 8, 9, 5);
  int tickHalfHeight = 3;
  int tickHeight = 8;
  int markerRadius = 4;
  int markerGap = 6;
  int labelGap = 4;
  int nearbyDistance = 20; //マウスが吸い付く距離

  LDColor axisColor = LDColor.AXIS;
  LDColor selectedColor = LDColor.SELECTED;
  LDColor hoverColor = LDColor.HOVER;
  LDColor rangeColor = LDColor.MARKER;
  LDColor markerColor = LDColor.MARKER;

  public static Image greenImage;
  public static Image yellowImage;
  public static Image selectedImage;
  public static Image normalImage;
  public static Image overImage;

  static {
    try {
      greenImage =
          UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_rangeViewer_picts/green.png"));
      yellowImage =
          UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_rangeViewer_picts/yellow.png"));
      selectedImage =
          UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_rangeViewer_picts/selected.png"));
      normalImage =
          UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_rangeViewer_picts/normal.png"));
      overImage =
          UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_rangeViewer_picts/over.png"));
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public RangeViewer(ParamEditHost host) {
    this.host = host;
  }

  public RangePanel getView() {
    // The preferred size is 8 + 5 + 50 = 63 pixels wide and 9 + 9 = 18 pixels high.
    view.setPreferredSize(new Dimension(margin.left + margin.right + 50, margin.top + margin.bottom));
    return view;
  }

  public void setModel(RangeModel model) {
    // The panel reads owner.model on every paint and event, so the new model takes effect at the
    // next repaint or mouse event.
    this.model = model;
  }
}
