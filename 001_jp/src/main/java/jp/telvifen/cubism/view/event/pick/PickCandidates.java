package jp.telvifen.cubism.view.event.pick;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;

/**
 * Collects the tools that a press could start and keeps the best one. A higher priority always
 * wins; within one priority the smaller distance wins. Distances are squared screen distances
 * (model distances are multiplied by getDistanceScale() first), and none at or beyond limitDist
 * is accepted.
 */
public class PickCandidates {

    /** Largest squared screen distance that can still be picked. */
    public double limitDist = Double.MAX_VALUE;

    final DragController drag;
    final AffineMatrix viewTransform;

    int bestPriority = Integer.MIN_VALUE;
    double bestDist = Double.MAX_VALUE;
    Tool best = null;

    public PickCandidates(DragController drag, AffineMatrix viewTransform) {
        this.drag = drag;
        this.viewTransform = viewTransform;
    }

    public boolean canAccept(int priority, double dist) {
        if (dist >= limitDist) {
            return false;
        }
        if (priority != bestPriority) {
            return priority > bestPriority;
        }
        return dist < bestDist;
    }

    public void add(int priority, double dist, Tool tool) {
        if (canAccept(priority, dist)) {
            bestPriority = priority;
            bestDist = dist;
            best = tool;
        }
    }

    /** The accepted tool, or null when nothing was accepted. */
    public Tool getBest() {
        return best;
    }

    public boolean isEmpty() {
        return best == null;
    }

    /** The pointer in model coordinates. */
    public Point2 getModelPoint() {
        return drag.currentPointer.getWorld();
    }

    /** The pointer in screen coordinates of the canvas. */
    public Point2 getScreenPoint() {
        Point2 p = new Point2();
        viewTransform.transform(getModelPoint(), p);
        return p;
    }

    /** Screen pixels per model unit. */
    public double getScale() {
        return Math.sqrt(Math.abs(viewTransform.getDeterminant()));
    }

    /** Turns a squared model distance into a squared screen distance. */
    public double getDistanceScale() {
        double scale = getScale();
        return scale * scale;
    }

    public AffineMatrix getViewTransform() {
        return viewTransform;
    }
}
