package jp.telvifen.cubism.view.event;

import java.util.ArrayList;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Inputs of one reshapeCurve call. It can be saved as XML and read back to reproduce the result.
 */
public class Act_BrushDraw_reshape$TempParamSet implements ValueProvider, XsSerializable {

	DrawHandler owner;

	float flattenParam = -1;
	float pixelLogicalSize=-1;
	ArrayList pointList;
	DDPointShapeFill selected;
	DDPointShapeFill dsrc;
	double startPtNoAndT;
	Point2 startPtIfPress;
	double[] startPtCurveRet;
	boolean startPtOnCurve;
	Point2 currentPt;

	double closeToCurveLogical;
	double closeToStartLogical;

	ITransform localToLogical;


	/**
	 * If there is no transform, or the inverse fails, the input point itself is returned and dst
	 * is left untouched.
	 */
	public Point2 toLocal(Point2 pt, Point2 dst) {
		if (this.localToLogical != null) {
			try {
				return this.localToLogical.inverseTransformPoint(pt, dst);
			}
			catch (Exception ex) {
				ex.printStackTrace();

			}
		}
		return pt;
	}

	public Point2 toLogical(Point2 pt, Point2 dst) {
		if (this.localToLogical != null) {
			try {
				return this.localToLogical.transformPoint(pt, dst);
			}
			catch (Exception ex) {
				ex.printStackTrace();

			}
		}
		return pt;
	}


	@Override
	public void read(XsReader r, Element elem) throws XmlSerializeException {
		int ver = r.readVersion(elem);

		flattenParam = r.readFloat(elem, "flattenParam");
		pixelLogicalSize = r.readFloat(elem, "pixelLogicalSize");
		pointList = (ArrayList)r.readObject(elem, "pointList");
		selected = (DDPointShapeFill)r.readObject(elem, "selected");
		dsrc = (DDPointShapeFill)r.readObject(elem, "dsrc");
		startPtNoAndT = r.readDouble(elem, "startPtNoAndT");
		startPtIfPress = (Point2)r.readObject(elem, "startPtIfPress");
		startPtCurveRet = (double[])r.readObject(elem, "startPtCurveRet");
		startPtOnCurve = r.readBoolean(elem, "startPtOnCurve");
		currentPt = (Point2)r.readObject(elem, "currentPt");

		// The key names must match the ones in write exactly.
		this.closeToCurveLogical = r.readDouble(elem, "CLOSE_TO_CURVE_LOGICAL");
		this.closeToStartLogical = r.readDouble(elem, "CLOSE_TO_START_LOGICAL");

		this.dsrcClone = (DDPointShapeFill)r.readObject(elem, "dsrcClone");

		// localToLogicalはバージョン1001から
		if (ver >= 1001) {
			this.localToLogical = (ITransform)r.readObject(elem, "localToLogical");
		}
	}

	@Override
	public void write(XsWriter w, Element elem) {
		// Raise this together with the version check in read whenever fields are added.
		w.writeVersion(elem, 1001);

		w.writeFloat(elem, "flattenParam", flattenParam);
		w.writeFloat(elem, "pixelLogicalSize", pixelLogicalSize);
		w.writeObject(elem, "pointList", pointList);
		w.writeObject(elem, "selected", selected);
		w.writeObject(elem, "dsrc", dsrc);
		w.writeDouble(elem, "startPtNoAndT", startPtNoAndT);
		w.writeObject(elem, "startPtIfPress", startPtIfPress);
		w.writeObject(elem, "startPtCurveRet", startPtCurveRet);
		w.writeBoolean(elem, "startPtOnCurve", startPtOnCurve);
		w.writeObject(elem, "currentPt", currentPt);

		w.writeDouble(elem, "CLOSE_TO_CURVE_LOGICAL", this.closeToCurveLogical);
		w.writeDouble(elem, "CLOSE_TO_START_LOGICAL", this.closeToStartLogical);

		w.writeObject(elem, "dsrcClone", this.dsrcClone);

		w.writeObject(elem, "localToLogical", this.localToLogical);
	}

	/**
	 * Without an owner this returns the stored value, which is -1 if it was never set.
	 */
	public float computeFlattenParam(Bounds bounds) {

		if (this.owner != null) {
			this.flattenParam =  this.owner.getStrokeWidth(
				bounds);
		}
		return this.flattenParam;

	}

	/**
	 * Same as above: with no owner it returns the stored value, -1 if never set.
	 */
	public float computePixelLogicalSize() {

		if (this.owner != null) {
			this.pixelLogicalSize = this.owner.getUnitSize();
		}
		return this.pixelLogicalSize;

	}


	DDPointShapeFill dsrcClone;


}
