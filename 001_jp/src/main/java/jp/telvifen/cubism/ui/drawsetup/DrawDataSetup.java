/*
 * Creates one new draw data for a part and wraps it in a PartsDrawDataEdit. Either constructor
 * builds a DDDeformPath or a DDPointShapeFill and registers it as the only entry of a
 * DrawDataCreator. It then gives the fill a shape (an empty open curve when none is passed),
 * colors and numeric attributes, creates the edit and tells the part its draw data changed. The
 * first constructor takes its ids and numbers from DrawSettings, its colors from app-wide values
 * and its deform guides from the document selection; the second takes everything as arguments.
 */
package jp.telvifen.cubism.ui.drawsetup;

import java.util.ArrayList;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.grid.ptCurve.PointShape;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * ユーザーの操作に応じて新規に描画データを作成するクラス。
 *
 */
public class DrawDataSetup implements UiColors {

  DrawDataCreator creator;

  IColor foreColor;
  IColor strokeColor;

  IDa.DrawData drawData;
  IDa.BaseData baseData;
  IDa.PartsData partsData;

  PartsData parts;
  DDPointShapeFill fill;

  PartsDrawDataEdit result;

  public DrawDataSetup(ModelDocument pIn_desktop,
      Model pIn_model,
      DrawSettings pIn_settings,
      boolean pIn_typeDeform,
      PointShape pIn_src) {


    partsData = pIn_settings.getPartsData();
    baseData = pIn_settings.getBaseData();

    // The part must be found, because the name below dereferences it; an unknown partsData throws
    // NullPointerException.
    parts = pIn_model.findPartsData(partsData);

    // The candidate name is D_, the part's short name and .00, for example D_Arm.00.
    drawData = UtModel.createDrawData(pIn_model,
        "D_" + parts.getPartsShortName()
            + "." + "00");


    //デスクトップから色の設定値を持っているかみる
    foreColor = (IColor) CubismApp.documents.getValue(
        "PID_FORE_COLOR");
    // Falls back to the LDColor default when no app-wide color is stored; the stroke color does
    // the same.
    if (foreColor == null) {
      foreColor = new ColorXs(LDColor.DEFAULT_FORE_COLOR);

    }

    strokeColor = (IColor) CubismApp.documents.getValue(
        "PID_STROKE_COLOR");
    if (strokeColor == null) {
      strokeColor = new ColorXs(LDColor.DEFAULT_STROKE_COLOR);

    }
    creator = new DrawDataCreator(drawData, baseData);


    //形状オブジェクト作成
    if (pIn_typeDeform) {
      DDDeformPath df = new DDDeformPath(drawData, baseData);

      // The guide targets are the DrawData ids among the selected objects: selecting draw data A,
      // a part and draw data B gives A and B.
      ID[] ids = ((ObjectSelection)pIn_desktop.
          getModel().getState(ObjectSelection.objectSelector)).getObjects();

      ArrayList drawDataAry = new ArrayList();

      for (int ii=0; ii<ids.length; ++ii) {
        if (ids[ii] instanceof IDa.DrawData) {
          drawDataAry.add(ids[ii]);
        }
      }

      df.setGuideTargets((IDa.DrawData[])

          drawDataAry.toArray(new IDa.DrawData[0]));

      fill = df;

    } else {

      fill = new DDPointShapeFill(drawData, baseData);
    }


    //-----------------------
    //ベースの設定

    {
      IInterpolatable[] params = new IInterpolatable[1];
      params[0] = fill;

      creator.setEntries(params);
    }


    //初期状態の形状

    if (pIn_src == null) {
      // An open curve with zero points, so the new data starts with no drawn shape.
      PointCurve srcCrv = new PointCurve();
      CurvePt[] points = new CurvePt[0];
      srcCrv.setOpen(true);
      srcCrv.setPoints(points);

      pIn_src = new PointShape(srcCrv);
    }

    //描画データの作成


    fill.setPointShape(pIn_src);
    fill.setPaintColor(foreColor);
    fill.setStrokeColor(strokeColor);
    // Settings map onto the fill as written: scaleY to stroke opacity, transScale to opacity,
    // gridRows and gridColumns to the two draw orders, and offsetX to blur width. DrawSettings
    // defaults give 1, 1, 500, 500 and 0.
    float scale = pIn_settings.getScaleY();
    fill.setStrokeOpacity(scale);
    float alpha = pIn_settings.getTransScale();
    fill.setOpacity(alpha);
    fill.setDrawOrder(pIn_settings.getGridRows());
    fill.setStrokeDrawOrder(pIn_settings.getGridColumns());
    fill.setBlurWidth(pIn_settings.getOffsetX());

    // bezierCols, bezierRows and strength become the shape's join type, cap type and miter limit;
    // the defaults give 1, 1 and 4.
    pIn_src.setJoinType(pIn_settings.getBezierCols());
    pIn_src.setCapType(pIn_settings.getBezierRows());
    pIn_src.setMiterLimit(pIn_settings.getStrength());



    //新規データの実行


    result = PartsDrawDataEdit.create(parts, creator,
        parts.getDrawDataCount());

    // Called after the edit is created so the part registers its new draw data.
    parts.checkDrawDataChanged();

  }

  /**
   * Builds the same result from values passed in, but sets no deform guides and leaves the join,
   * cap and miter limit of pIn_src as they are.
   */
  public DrawDataSetup(Model pIn_model,
      boolean pIn_typeDeform,
      PointShape pIn_src,

      //Settings
      IDa.DrawData pIn_drawDataId,
      IDa.BaseData pIn_baseDataId,
      PartsData pIn_parts,

      IColor pIn_foreColor,
      IColor pIn_strokeColor,
      float pIn_curveAlpha,
      int pIn_row,
      int pIn_col,
      float pIn_expand,
      IDa.DrawData pIn_guideDataId) {



    partsData = pIn_parts.getPartsData();
    baseData = pIn_baseDataId;

    parts = pIn_parts;

    drawData = pIn_drawDataId;

    foreColor = pIn_foreColor;
    strokeColor = pIn_strokeColor;

    creator = new DrawDataCreator(drawData, pIn_baseDataId);

    //形状オブジェクト作成
    if (pIn_typeDeform) {
      fill = new DDDeformPath(this.drawData, baseData);
    } else {
      fill = new DDPointShapeFill(this.drawData, baseData);
    }

    //初期状態の形状

    if (pIn_src == null) {
      PointCurve srcCrv = new PointCurve();
      CurvePt[] points = new CurvePt[0];
      srcCrv.setOpen(true);
      srcCrv.setPoints(points);

      pIn_src = new PointShape(srcCrv);
    }

    //描画データの作成
    fill.setPointShape(pIn_src);
    fill.setPaintColor(foreColor);
    fill.setStrokeColor(strokeColor);
    fill.setStrokeOpacity(pIn_curveAlpha);
    fill.setDrawOrder(pIn_row);
    fill.setStrokeDrawOrder(pIn_col);
    fill.setBlurWidth(pIn_expand);


    //-----------------------
    //ベースの設定

    {
      IInterpolatable[] params = new IInterpolatable[1];
      params[0] = fill;

      creator.setEntries(params);
    }


    //新規データの実行


    result = PartsDrawDataEdit.create(parts, creator, parts.getDrawDataCount());

    parts.checkDrawDataChanged();

  }

  public DDPointShapeFill getFill() {
    return fill;
  }

  public PartsDrawDataEdit getResult() {
    return result;
  }

  public IDa.DrawData getDrawData() {
    return drawData;
  }
}
