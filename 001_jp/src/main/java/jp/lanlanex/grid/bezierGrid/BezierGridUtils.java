/*
 * Builds Box cells from a BezierBox and draws a BezierGrid's points and segment midpoints.
 * createBoxes walks down the west and east edge curves one row at a time, fits a cubic across each
 * row whose control points come from the corner handles, and cuts that cubic into dx quads.
 * createGrid then nests those quads into a tree of CompositeGrid nodes by halving the index
 * ranges. The drawing methods read the grid's point matrix, indexed [column][row], and map points
 * through an ITransform into device space. They save the Graphics state on entry and restore it on
 * exit.
 */
package jp.lanlanex.grid.bezierGrid;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.ProjectionMath;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.boxGrid.Box;
import jp.lanlanex.grid.compositeGrid.CompositeGrid;
import jp.lanlanex.util.PerfTimer;

public class BezierGridUtils {

    static double smallDelta = 0.005;
    static double mediumDelta = 0.01;
    static double largeDelta = 0.02;

    static int segmentCount = 10;

    /**
     * defaultDelta copies mediumDelta's value once, when the class initializes, so a later
     * assignment to mediumDelta leaves defaultDelta at 0.01.
     */
    static double defaultDelta = mediumDelta;

    /**
     * Splits the bezier box into dx * dy boxes and arranges them as a tree of composite grids.
     */
    public static IGrid createGrid(BezierBox bg, int dx, int dy) {
        // createBoxes returns boxes indexed [column][row], so boxes.length is dx and
        // boxes[0].length is dy; both must be at least 1 because boxes[0] is read.
        Box[][] boxes = createBoxes(bg, dx, dy);

        return buildCompositeGrid(boxes, 0, 0, boxes.length, boxes[0].length);
    }

    // Halves the given range of boxes recursively until single boxes remain.
    private static IGrid buildCompositeGrid(Box[][] boxes, int px, int py, int x, int y) {
        // The range is x boxes wide from column px and y boxes tall from row py; a 1x1 range
        // returns the Box itself as a leaf.
        if (x == 1 && y == 1) {
            return boxes[px][py];
        } else {
            // Each axis longer than 1 is split in two, and the first part takes the floor of half:
            // x = 5 gives parts of 2 and 3, starting at px and px + 2. An axis of length 1 is not
            // split, so a 1x4 range yields a 1x2 composite of two 1x2 ranges.
            int nx = Math.max(1, x / 2);
            int ny = Math.max(1, y / 2);

            int subX = (x == 1 ? 1 : 2);
            int subY = (y == 1 ? 1 : 2);

            IGrid[][] subGrids = new IGrid[subX][subY];
            for (int j = 0; j < subY; j++) {
                for (int i = 0; i < subX; i++) {
                    // The second child along each axis gets the remainder x - nx, so the children
                    // cover the range with no gaps and no overlaps.
                    subGrids[i][j] = buildCompositeGrid(boxes, px + i * nx, py + j * ny,
                        i == 0 ? nx : x - nx, j == 0 ? ny : y - ny);
                }
            }

            return new CompositeGrid(subGrids);
        }
    }

    public static Box[][] createBoxes(BezierBox bg, int dx, int dy) {
        PerfTimer.start("create box simpleB");

        // Each row strip lies between two edge parameters and is cut into dx quads along a cubic
        // fitted across the strip.
        Box[][] boxes = new Box[dx][dy];

        // The top and bottom anchor spans are the reference widths that each row's measured width
        // is compared against.
        double abLen = CircleSolver.distance(bg.northWest.anchor, bg.northEast.anchor);
        double cdLen = CircleSolver.distance(bg.southWest.anchor, bg.southEast.anchor);

        // These are the horizontal handle offsets at the four corners: the west corners use their
        // right handle and the east corners their left handle, so the row curves leave the west
        // edge and arrive at the east edge.
        Vector2d abvec = new Vector2d(bg.northWest.anchor, bg.northWest.rightHandle);
        Vector2d cdvec = new Vector2d(bg.southWest.anchor, bg.southWest.rightHandle);
        Vector2d effvec = new Vector2d(bg.northEast.anchor, bg.northEast.leftHandle);
        Vector2d ghvec = new Vector2d(bg.southEast.anchor, bg.southEast.leftHandle);

        Point2 cdPos2;

        // These are the points on the west and east edge curves at parameter 0. Each row later
        // takes the previous row's lower points as its upper points, so every edge point is
        // computed once.
        Point2 abPos = ProjectionMath.bezierPoint(
            bg.northWest.anchor, bg.northWest.downHandle,
            bg.southWest.upHandle, bg.southWest.anchor, 0, null);

        Point2 effPos = ProjectionMath.bezierPoint(
            bg.northEast.anchor, bg.northEast.downHandle,
            bg.southEast.upHandle, bg.southEast.anchor, 0, null);

        Point2 abPos2;
        Point2 effPos2;

        for (int iy = 0; iy < dy; iy++) {
            // r and r2 are the edge parameters of the row's upper and lower sides; with dy = 4,
            // row 1 spans r = 0.25 to r2 = 0.5, and the last row ends at r2 = 1.
            double r = (double) iy / dy;
            double r2 = (double) (iy + 1) / dy;

            abPos2 = ProjectionMath.bezierPoint(
                bg.northWest.anchor, bg.northWest.downHandle,
                bg.southWest.upHandle, bg.southWest.anchor, r2, null);

            effPos2 = ProjectionMath.bezierPoint(
                bg.northEast.anchor, bg.northEast.downHandle,
                bg.southEast.upHandle, bg.southEast.anchor, r2, null);

            double rLen = CircleSolver.distance(abPos, effPos);
            double rLen2 = CircleSolver.distance(abPos2, effPos2);

            // ratio of the row width to the width interpolated between the top and bottom edges
            double rr = rLen / (abLen * (1 - r) + cdLen * r);
            // Example: a top span of 100 and a bottom span of 60 give 80 as the interpolated width
            // at r = 0.5; a row measuring 88 across gets rr = 1.1, so its handle offsets are
            // stretched by 10 percent.
            double rr2 = rLen2 / (abLen * (1 - r2) + cdLen * r2);

            // The west control point blends the top and bottom west handle offsets by the row
            // parameter, scales the blend by rr and adds the row's west point; the east control
            // point is built the same way from the east side.
            Vector2d bcvec = ((Vector2d) abvec.interpolate(cdvec, r)).scaleBy(rr).addBy(abPos);

            Vector2d bcvec2 = ((Vector2d) abvec.interpolate(cdvec, r2)).scaleBy(rr2).addBy(abPos2);

            Vector2d fhvec = ((Vector2d) effvec.interpolate(ghvec, r)).scaleBy(rr).addBy(effPos);
            Vector2d fhvec2 = ((Vector2d) effvec.interpolate(ghvec, r2)).scaleBy(rr2).addBy(effPos2);

            // Evaluating each row curve at 0 gives the row's first upper and lower corners, which
            // the column loop then carries forward.
            cdPos2 = ProjectionMath.bezierPoint(abPos, bcvec, fhvec, effPos, 0, null);
            Point2 ghPos2 = ProjectionMath.bezierPoint(abPos2, bcvec2, fhvec2, effPos2, 0, null);

            for (int ix = 0; ix < dx; ix++) {
                // s2 is the right side of column ix along the row curves; for example, ix = 2 of
                // dx = 5 ends at 0.6.
                double s2 = (double) (ix + 1) / dx;

                Point2 abcd = ProjectionMath.bezierPoint(abPos, bcvec, fhvec, effPos, s2, null);
                Point2 abcd2 = ProjectionMath.bezierPoint(abPos2, bcvec2, fhvec2, effPos2, s2, null);

                // Box takes its corners in the order nw, ne, sw, se: the upper-left point, the
                // upper curve at s2, the lower-left point, and the lower curve at s2.
                boxes[ix][iy] = new Box(cdPos2, abcd, ghPos2, abcd2);

                // The right corners become the next box's left corners as the same Point2 objects,
                // so horizontal neighbours share corner instances. The next row computes its own
                // upper corners rather than reusing these objects.
                cdPos2 = abcd;
                ghPos2 = abcd2;
            }

            abPos = abPos2;
            effPos = effPos2;
        }

        // The timer label must match the one passed to PerfTimer.start.
        PerfTimer.stop("create box simpleB");

        return boxes;
    }

    /**
     * In editing mode this draws every anchor and handle with connectors; otherwise it draws only
     * the four corner anchors. mode only matters outside editing, where 0 gives larger and more
     * opaque corner marks than any other value.
     */
    public static void drawGridPoints(
        Graphics2D g,
        BezierGrid grid,
        ITransform xform,
        LDColor baseCol,
        LDColor lineCol,
        LDColor subCol,
        boolean isEditing,
        int mode) throws TransformException {
        GraphicsState origin = GraphicsUtil.saveState(g);

        int ctrlSize;
        int baseSize;
        float baseAlpha;
        float floorAlpha;

        if (isEditing) {
            ctrlSize = 4;
            baseSize = 5;
            baseAlpha = 0.5f;
            floorAlpha = 0.20f;
        } else if (mode == 0) {
            ctrlSize = 0;
            baseSize = 3;
            baseAlpha = 0.5f;
            floorAlpha = 0.10f;
        } else {
            ctrlSize = 0;
            baseSize = 2;
            baseAlpha = 0.3f;
            floorAlpha = 0.04f;
        }

        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, baseAlpha));

        // pts holds xDiv + 1 columns and yDiv + 1 rows of points, one more in each direction than
        // the cell counts.
        BezierPt[][] pts = grid.getPoints();

        int yDiv = grid.getRows();
        int xDiv = grid.getColumns();

        GraphicsUtil.prepare(g);

        if (isEditing) {
            //連結線
            int yStep = 1;
            int xStep = 1;
            for (int iy = 0; iy < yDiv + 1; iy += yStep) {
                for (int ix = 0; ix < xDiv + 1; ix += xStep) {
                    BezierPt pt = pts[ix][iy];

                    // Handles that would point outside the grid are skipped: the first column has
                    // no left connector and the last column no right one, and the same holds for
                    // the top and bottom rows.
                    if (ix != 0) {
                        HandleRenderer.drawConnector(g, pt.anchor, pt.leftHandle, subCol, xform);
                    }

                    if (ix != xDiv) {
                        HandleRenderer.drawConnector(g, pt.anchor, pt.rightHandle, subCol, xform);
                    }

                    if (iy != 0) {
                        HandleRenderer.drawConnector(g, pt.anchor, pt.upHandle, subCol, xform);
                    }

                    if (iy != yDiv) {
                        HandleRenderer.drawConnector(g, pt.anchor, pt.downHandle, subCol, xform);
                    }
                }
            }
        }

        // All three settings give floorAlpha above 0, so the faint corner triangles are drawn in
        // every mode.
        if (floorAlpha > 0) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, floorAlpha));

            double rate = 0.15d;

            // The triangle size grows by 0.15 per division, so 4 columns give odx = 0.6, which
            // reaches 60 percent of the way from the anchor to its horizontal handle.
            double odx = rate * (pts.length - 1);
            double ody = rate * (pts[0].length - 1);

            drawAnchorHandle(g, pts[0][0], baseCol, odx, ody, xform);
            drawAnchorHandle(g, pts[xDiv][0], baseCol, odx, ody, xform);
            drawAnchorHandle(g, pts[0][yDiv], baseCol, odx, ody, xform);
            drawAnchorHandle(g, pts[xDiv][yDiv], baseCol, odx, ody, xform);
        }

        // finish closes the prepare step before the opacity is set back to baseAlpha for the
        // points.
        GraphicsUtil.finish(g);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, baseAlpha));

        // outside of editing only the corner points are drawn
        int yStep = isEditing ? 1 : yDiv;
        // These steps need at least one row and one column, because a step of 0 would never
        // advance the loops below.
        int xStep = isEditing ? 1 : xDiv;

        //頂点、制御点
        for (int iy = 0; iy < yDiv + 1; iy += yStep) {
            for (int ix = 0; ix < xDiv + 1; ix += xStep) {
                BezierPt pt = pts[ix][iy];

                if (ix != 0) {
                    drawPoint(g, pt.leftHandle, ctrlSize, lineCol, xform);
                }

                if (ix != xDiv) {
                    drawPoint(g, pt.rightHandle, ctrlSize, lineCol, xform);
                }

                if (iy != 0) {
                    drawPoint(g, pt.upHandle, ctrlSize, lineCol, xform);
                }

                if (iy != yDiv) {
                    drawPoint(g, pt.downHandle, ctrlSize, lineCol, xform);
                }

                // The anchor is drawn after its handles so that it sits on top of them.
                drawPoint(g, pt.anchor, baseSize, baseCol, xform);
            }
        }

        GraphicsUtil.restoreState(g, origin);
    }

    /**
     * The white triangle, at 0.6 of the size, shares the anchor vertex, so only an outer band of
     * the coloured triangle stays visible.
     */
    private static void drawAnchorHandle(
        Graphics2D g,
        BezierPt pt,
        LDColor col,
        double odx,
        double ody,
        ITransform xform) throws TransformException {
        g.setColor(col);
        fillHandle(g, pt, odx, ody, xform);
        g.setColor(Color.white);
        fillHandle(g, pt, odx * 0.6d, ody * 0.6d, xform);
    }

    // Fills the triangle spanned by the anchor and its horizontal and vertical control points.
    private static void fillHandle(
        Graphics2D g,
        BezierPt pt,
        double odx,
        double ody,
        ITransform xform) throws TransformException {
        GeneralPath path = new GeneralPath();
        Point2 devPt = new Point2();

        // The left and down handles are preferred, with the right and up handles used when those
        // are null, so a point with one handle per direction still gets a triangle.
        Point2 ctrlX = pt.leftHandle != null ? pt.leftHandle : pt.rightHandle;
        Point2 ctrlY = pt.downHandle != null ? pt.downHandle : pt.upHandle;

        Point2 c = pt.anchor;
        Point2 cx = ctrlX;
        Point2 cy = ctrlY;

        // Each vertex is the anchor plus the handle offset times odx or ody, mapped to device
        // space before it enters the path; an anchor (0,0) with a handle (10,0) and odx = 0.6
        // gives (6,0).
        devPt.setLocation(c.x, c.y);
        xform.transformPoint(devPt, devPt);
        path.moveTo(devPt.x, devPt.y);

        devPt.setLocation(c.x + (cx.x - c.x) * odx, c.y + (cx.y - c.y) * odx);
        xform.transformPoint(devPt, devPt);
        path.lineTo(devPt.x, devPt.y);

        devPt.setLocation(c.x + (cy.x - c.x) * ody, c.y + (cy.y - c.y) * ody);
        xform.transformPoint(devPt, devPt);
        path.lineTo(devPt.x, devPt.y);

        path.closePath();
        g.fill(path);
    }

    private static void drawPoint(
        Graphics ig,
        Point2 pt,
        double baseSize,
        LDColor baseCol,
        ITransform xform) throws TransformException {
        HandleRenderer.drawHandle(ig, pt, baseSize, baseCol, xform);

        // Sizes above 2 get an inner mark 2 smaller in the complementary colour, so size 5 gets a
        // 3 inside it. Sizes of 2 and below, including the ctrlSize of 0 used outside editing, get
        // only the outer mark.
        if (baseSize > 2) {
            HandleRenderer.drawHandle(ig, pt, baseSize - 2, ColorUtils.complement(baseCol), xform);
        }
    }

    /**
     * Draws a small square at the middle of every curve segment of the grid.
     */
    public static void drawMidpoints(
        Graphics g,
        BezierGrid grid,
        ITransform xform,
        LDColor baseCol,
        LDColor strokeCol) throws TransformException {
        GraphicsState origin = GraphicsUtil.saveState(g);

        BezierPt[][] pts = grid.getPoints();

        int yDiv = grid.getRows();
        int xDiv = grid.getColumns();

        // s is the marker's half-width, so each square is ds = 2 device units wide and centred on
        // the midpoint.
        int s = 1;
        int ds = s * 2;
        GraphicsUtil.prepare(g);

        for (int iy = 0; iy < yDiv + 1; iy++) {
            for (int ix = 0; ix < xDiv + 1; ix++) {
                BezierPt pt = pts[ix][iy];

                // The last column has no right neighbour and so no horizontal segment. Each
                // segment runs anchor, right handle, the neighbour's left handle, the neighbour's
                // anchor.
                if (ix + 1 < pts.length) {
                    BezierPt pt2 = pts[ix + 1][iy];

                    BezierCurve be = new BezierCurve(pt.anchor, pt.rightHandle, pt2.leftHandle, pt2.anchor);
                    // t = 0.5 is halfway in parameter, which is not always halfway in arc length;
                    // the point is then transformed to device space in mid itself.
                    Point2 mid = be.pointAt(0.5, null);

                    xform.transformPoint(mid, mid);

                    HandleRenderer.fillSquare(g, mid.x - s, mid.y - s, ds, ds, baseCol);
                    HandleRenderer.strokeSquare(g, mid.x - s, mid.y - s, ds, ds, strokeCol);
                }
            }
        }

        // A second pass does the same for vertical segments, using the down and up handles and
        // skipping the last row.
        for (int iy = 0; iy < yDiv + 1; iy++) {
            for (int ix = 0; ix < xDiv + 1; ix++) {
                BezierPt pt = pts[ix][iy];

                if (iy + 1 < pts[ix].length) {
                    BezierPt pt2 = pts[ix][iy + 1];

                    BezierCurve be = new BezierCurve(pt.anchor, pt.downHandle, pt2.upHandle, pt2.anchor);
                    Point2 mid = be.pointAt(0.5, null);

                    xform.transformPoint(mid, mid);

                    HandleRenderer.fillSquare(g, mid.x - s, mid.y - s, ds, ds, baseCol);
                    HandleRenderer.strokeSquare(g, mid.x - s, mid.y - s, ds, ds, strokeCol);
                }
            }
        }

        GraphicsUtil.restoreState(g, origin);
    }
}
