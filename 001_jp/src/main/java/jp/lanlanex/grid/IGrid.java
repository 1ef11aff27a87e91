/*
 * Contract for a positioned, serializable, interpolatable grid. It converts between local and grid
 * coordinates, checks staleness against a timestamp, and does hit tests and intersections measured
 * through a screen transform. It also hands out a handle. As a TaskRunner it accepts a task, which
 * the base grid stores and runs when it fires a change.
 */
package jp.lanlanex.grid;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.framework.tasks.TaskRunner;
import jp.lanlanex.graphics.geom.Positioned;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IGrid extends TaskRunner, Positioned, IInterpolatable, XsSerializable {

	public abstract void refresh();

	public abstract boolean isStale(long timestamp);

	public abstract double[] toGridCoords(double x, double y, double[] dst);

	public abstract double[] toLocalCoords(double x, double y, double[] dst);

	@Override
	public abstract Bounds getBounds();

	public abstract TransformablePoint hitTest(Point2 localpt, ITransform screenTransform, boolean findVertex) throws TransformException;

	public abstract TransformablePoint[] getIntersections(ITransform screenTransform, boolean findVertex) throws TransformException;

	public abstract TransformablePoint transformShape(TransformablePoint point, ITransform transform) throws TransformException;

	public abstract GridHandle getHandle();
}
