/*
 * Warps a source pixel array into a destination pixel array by scan-filling each triangle of a
 * destination Patch, then copying, for each covered pixel centre, the source pixel it maps to.
 * drawPatch takes the source triangle from a single-triangle Patch and delegates to fillTriangle.
 * For every kept sub-patch, fillTriangle sorts the corners by y and walks rows and spans. Each
 * pixel is expressed in the sub-patch frame, mapped through SubPatch.mapPoint into whole-patch
 * coordinates, and then into source pixel coordinates. Both arrays are row-major, indexed as x + y
 * * width.
 */
package jp.lanlanex.design.morph;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.design.morph.simple.Patch$SubPatch;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;

public class PatchRenderer {

    /**
     * Passes forward 0, so sub-patches of either winding are drawn; patch must hold exactly one
     * sub-patch or getCoords throws.
     */
    public static void drawPatch(
            Patch patch,
            Patch bounds,
            final int[] src, final int[] dst,
            final int srcW, final int srcH, final int dstW, final int dstH) {

        fillTriangle(patch.getCoords(), bounds, src, dst, srcW, srcH, dstW, dstH, 0);
    }

    /**
     * boundsPt holds the source triangle as x0,y0,x1,y1,x2,y2; patch supplies the destination
     * triangles.
     */
    public static void fillTriangle(
            final float []boundsPt,
            final Patch patch,
            final int[] src, final int[] dst,
            final int srcW, final int srcH, final int dstW, final int dstH,
            final int forward)
    {
        final Patch$SubPatch[] subPatches = patch.getSubPatches();

        final float []pixelAverageTriangle = new float[6];
        final float []st = new float[2];

        float x0 = boundsPt[0];
        float y0 = boundsPt[1];

        // Edge vectors from the first source corner; a whole-patch pair (s,t) lands at (x0,y0) +
        // s*direction0 + t*direction1.
        Vector2d direction0 = new Vector2d(boundsPt[2] - x0, boundsPt[3] - y0);
        Vector2d direction1 = new Vector2d(boundsPt[4] - x0, boundsPt[5] - y0);

        for (int i = 0; i < subPatches.length; i++) {
            Patch$SubPatch sub = subPatches[i];
            float sx0 = sub.getX0();
            float sy0 = sub.getY0();
            float sx1 = sub.getX1();
            float sy1 = sub.getY1();
            float sx2 = sub.getX2();
            float sy2 = sub.getY2();

            // A triangle with all corners on one y covers no row; skipping it also guarantees nacy
            // below is non-zero.
            if (sy0 == sy1 && sy1 == sy2)
                continue;

            boolean skip = false;
            Vector2d t = new Vector2d();
            // forward 1 skips negatively wound subpatches, forward 2 skips the others
            if ((sx1 - sx0) * (sy2 - sy0) - (sy1 - sy0) * (sx2 - sx0) < 0) {
                skip = forward == 1 ? true : false;
            } else {
                skip = forward == 2 ? true : false;
            }

            // With forward 0 nothing is skipped here.
            if (skip)
                continue;

            // Local frame of the destination sub-patch, used to express each pixel centre in
            // sub-patch terms.
            Vector2d subPatchDir0 = new Vector2d(sx1 - sx0, sy1 - sy0);
            Vector2d subPatchDir1 = new Vector2d(sx2 - sx0, sy2 - sy0);
            Point2 subPatchOrg = new Point2(sx0, sy0);

            // sort vertex indices by y
            int i0 = 0;
            int i1 = 1;
            int i2 = 2;

            {
                // Ties fall into the else branches; e.g. y values 5,2,8 give order 1,0,2, so a is
                // the top corner, b the middle one and c the bottom one.
                if (sy0 < sy1) {
                    if (sy0 < sy2) {
                        // 0
                        if (sy1 < sy2) {
                            // 0,1,2
                            i0 = 0; i1 = 1; i2 = 2;
                        } else {
                            // 0,2,1
                            i0 = 0; i1 = 2; i2 = 1;
                        }
                    } else {
                        // 2,0,1
                        i0 = 2; i1 = 0; i2 = 1;
                    }
                } else {
                    if (sy1 < sy2) {
                        // 1
                        if (sy0 < sy2) {
                            // 1,0,2
                            i0 = 1; i1 = 0; i2 = 2;
                        } else {
                            // 1,2,0
                            i0 = 1; i1 = 2; i2 = 0;
                        }
                    } else {
                        // 2,1,0
                        i0 = 2; i1 = 1; i2 = 0;
                    }
                }
            }

            pixelAverageTriangle[0] = sx0;
            pixelAverageTriangle[1] = sy0;
            pixelAverageTriangle[2] = sx1;
            pixelAverageTriangle[3] = sy1;
            pixelAverageTriangle[4] = sx2;
            pixelAverageTriangle[5] = sy2;
            final float []xy = pixelAverageTriangle;

            // Corners read back in ascending y from the reused six-float buffer.
            final float ax = xy[i0 << 1];
            final float ay = xy[(i0 << 1) + 1];
            final float bx = xy[i1 << 1];
            final float by = xy[(i1 << 1) + 1];
            final float cx = xy[i2 << 1];
            final float cy = xy[(i2 << 1) + 1];

            // Rows are rounded to nearest and clamped to the destination; rows from _y0 up to but
            // not including _y1 are scanned.
            int _y0 = (int)(ay + 0.5);
            if (_y0 < 0)
                _y0 = 0;
            int _y1 = (int)(cy + 0.5);
            if (_y1 >= dstH)
                _y1 = dstH - 1;

            // a-c is the long edge crossing every row; a-b and b-c are the short edges above and
            // below b.
            final float nabx = ax - bx;
            final float naby = ay - by;
            final float nbcx = bx - cx;
            final float nbcy = by - cy;
            final float nacx = ax - cx;
            final float nacy = ay - cy;

            for (int y = _y0; y < _y1; ++y) {
                final float y1 = (float)y + 0.5f;

                // Example: a=(0,0), b=(10,5), c=(0,10) at row centre 2.5 gives xb=0 and xa=5; the
                // swap then orders the span as 0..5.
                float xb = nacx / nacy * (y1 - ay) + ax;
                float xa;
                if (y1 <= by) {
                    xa = nabx / naby * (y1 - ay) + ax;
                } else {
                    xa = nbcx / nbcy * (y1 - by) + bx;
                }

                if (xa > xb) {
                    float dt = xa;
                    xa = xb;
                    xb = dt;
                }

                // Span columns are rounded and clamped to the destination width; pixel centres are
                // sampled at x+0.5.
                int _x0 = (int)(xa + 0.5);
                if (_x0 < 0)
                    _x0 = 0;
                int _x1 = (int)(xb + 0.5);
                if (_x1 >= dstW)
                    _x1 = dstW - 1;

                for (int x = _x0; x < _x1; ++x) {
                    // A null result leaves this destination pixel unchanged.
                    float []p = GeometryUtils.intersectIntoFloat((float)x + 0.5f, y1, subPatchOrg, subPatchDir0, subPatchDir1, st);
                    if (p == null)
                        continue;

                    // Converts sub-patch-local values to whole-patch coordinates in place.
                    sub.mapPoint(p[0], p[1], p);

                    double srcX = x0 + direction0.x * p[0] + direction1.x * p[1];
                    double srcY = y0 + direction0.y * p[0] + direction1.y * p[1];
                    int ix = (int)(srcX + 0.5);
                    int iy = (int)(srcY + 0.5);

                    // Pixels that map outside the source keep their destination value.
                    if (ix < 0 || ix >= srcW || iy < 0 || iy >= srcH)
                        continue;

                    dst[x + y * dstW] = src[ix + iy * srcW];
                }
            }
        }
    }
}
