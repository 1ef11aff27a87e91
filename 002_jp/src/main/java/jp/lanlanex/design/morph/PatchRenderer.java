/*
 * Draws a warped copy of a source triangle into a destination pixel buffer. render takes the
 * source triangle's corners from a one-sub-patch Patch and hands them to renderWarped, which
 * scan-converts each sub-triangle of the destination Patch row by row. For each covered pixel it
 * finds the pixel's weights inside the sub-triangle, turns them into weights over the whole
 * destination triangle with _SubPatch.mapToPatch, applies them to the source triangle's edge
 * vectors and copies the nearest source pixel.
 */
package jp.lanlanex.design.morph;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.design.morph.simple.Patch._SubPatch;
import jp.lanlanex.graphics.geom.GeometryUtil;
import jp.lanlanex.graphics.geom.Vector2d;

public class PatchRenderer
{
    /**
     * Passes dir 0, so sub-triangles of both orientations are drawn; getCoords throws unless
     * srcPatch has exactly one sub-patch.
     */
    public static void render( Patch srcPatch, Patch dstPatch,
            int[] srcPixels, int[] dstPixels, int dstImageWidth, int dstImageHeight,
            int imageWidth, int imageHeight )
    {
        float[] oldPt = srcPatch.getCoords();
        renderWarped(oldPt, dstPatch, srcPixels, dstPixels, dstImageWidth, dstImageHeight, imageWidth, imageHeight, 0 );
    }

    /**
     * orignalPosition holds the source triangle as x0,y0,x1,y1,x2,y2; srcPixels is indexed with
     * dstImageWidth and bounded by dstImageWidth/dstImageHeight, while dstPixels is indexed with
     * imageWidth and clipped to imageWidth/imageHeight.
     */
    public static void renderWarped( float[] orignalPosition,
            Patch warpath, int[] srcPixels, int[] dstPixels,
            int dstImageWidth, int dstImageHeight,
            int imageWidth, int imageHeight, int dir )
    {
        _SubPatch[] newsubs;
        newsubs = warpath.getSubPatches();

        float buf[] = new float[6];
        float  bufXY[] = new float[2];

        // Source corner 0 plus the edge vectors d1 (to corner 1) and d2 (to corner 2) form the
        // frame in which whole-patch weights become source pixel positions.
        float sx = orignalPosition[0];
        float sy = orignalPosition[1];
        Vector2d d1 = new Vector2d(orignalPosition[2]-sx, orignalPosition[3]-sy);
        Vector2d d2 = new Vector2d(orignalPosition[4]-sx, orignalPosition[5]-sy);


        int picx0, picx1;
        int tx, ty;
        int tlimity;
        for(int j=0; j<newsubs.length; j++){

            _SubPatch oldp=newsubs[j];

            float x0 =  oldp.getX0();
            float y0 =  oldp.getY0();
            float x1 =  oldp.getX1();
            float y1 =  oldp.getY1();
            float x2 =  oldp.getX2();
            float y2 =  oldp.getY2();

            // A sub-triangle whose three corners share one y covers no scanline, and its edge
            // slopes would divide by zero.
            if(y0 == y1 && y1 == y2){
                continue;
            }

            new Vector2d();

            float crossResult = (x1-x0)*(y2-y0) - (y1-y0)*(x2-x0);
            // dir 1 keeps only triangles with crossResult >= 0, dir 2 only those with crossResult < 0
            if(crossResult < 0f ? dir != 1 : dir != 2){

                Vector2d  v1 = new Vector2d(x1 - x0, y1 - y0);
                Vector2d  v2 = new Vector2d(x2 - x0, y2 - y0);
                UndoablePoint   s  = new UndoablePoint(x0, y0);
                int  n[]   = null;

                // vertex order sorted by ascending y
                if(y0 < y1){
                    if(y0 < y2){
                        if(y1 < y2){
                            n = new int[] { 0, 1, 2 };
                        }else{
                            n = new int[] { 0, 2, 1 };
                        }
                    }else{
                        n = new int[] { 2, 0, 1 };
                    }
                }else{
                    if(y1 < y2){
                        if(y0 < y2){
                            n = new int[] { 1, 0, 2 };
                        }else{
                            n = new int[] { 1, 2, 0 };
                        }
                    }else{
                        n = new int[] { 2, 1, 0 };
                    }
                }

                buf[0] = x0; buf[1] = y0;
                buf[2] = x1; buf[3] = y1;
                buf[4] = x2; buf[5] = y2;

                // Example: y0=5, y1=2, y2=8 gives n={1,0,2}, so (px0,py0) is corner 1, (px1,py1)
                // corner 0 and (px2,py2) corner 2; p0-p2 is then the top-to-bottom edge used for
                // px_l.
                float  px0  = buf[n[0]*2];
                float  py0  = buf[n[0]*2+1];
                float  px1  = buf[n[1]*2];
                float  py1  = buf[n[1]*2+1];
                float  px2  = buf[n[2]*2];
                float  py2  = buf[n[2]*2+1];
                float  px_l = 0;
                float  px_r = 0;


                // Rows run from round(py0) to round(py2), exclusive, clipped to the image; e.g.
                // py0=1.4 and py2=6.6 give rows 1 to 6, each sampled at its centre ty+0.5.
                int pyst = (int)(py0+0.5);
                if(pyst < 0) pyst = 0;
                tlimity = (int)(py2+0.5);
                if(tlimity >= imageHeight) tlimity = imageHeight-1;


                // scanline fill of the triangle, each pixel sampled from the source triangle
                for(ty = pyst; ty < tlimity; ty++){

                    // px_l follows the long edge p0-p2; px_r follows p0-p1 above the middle corner
                    // and p1-p2 below it, each evaluated at the row centre.
                    px_l = (px0-px2) / (py0 - py2) * (ty + 0.5f - py0) + px0;
                    if(ty + 0.5f <= py1)
                        px_r = (px0-px1) / (py0-py1) * (ty + 0.5f - py0) + px0;
                    else
                        px_r = (px1-px2) / (py1-py2) * (ty + 0.5f - py1) + px1;

                    // The long edge can lie on either side of the triangle, so the two crossings
                    // are put into left/right order.
                    if(!(px_l <= px_r)){
                        float wTemp;
                        wTemp=px_l;
                        px_l=px_r;
                        px_r=wTemp;
                    }
                    // Columns run from round(px_l) to round(px_r), exclusive, clipped to the image
                    // width.
                    picx0 = (int)(px_l+0.5);
                    if(picx0 < 0) picx0 = 0;
                    picx1 = (int)(px_r+0.5);
                    if(picx1 >= imageWidth) picx1 = imageWidth-1;


                    for( tx = picx0; tx < picx1; tx++ ) {
                        // The two returned values are used as the pixel centre's weights along v1
                        // and v2 from corner s; a null result leaves the pixel unchanged.
                        float  rkd[] = GeometryUtil.lineIntersection( tx + 0.5f, ty + 0.5f, s, v1, v2, bufXY );
                        if(rkd != null ){

                            // Turns sub-triangle weights into whole-patch weights in place; e.g. a
                            // forward sub-patch with u=0.5, v=0 and invDiv=0.5 maps (0.2, 0.4) to
                            // (0.6, 0.2).
                            oldp.mapToPatch(rkd[0], rkd[1], rkd);

                            double  p = sx + d1.x * rkd[0] + d2.x * rkd[1];
                            double  q = sy + d1.y * rkd[0] + d2.y * rkd[1];


                            // Nearest-neighbour sampling: the source position is rounded, and
                            // positions outside the source size write nothing.
                            int pInt = (int)( p + 0.5);
                            int qInt = (int)( q + 0.5);

                            if(pInt >= 0 && pInt < dstImageWidth && qInt >= 0 && qInt < dstImageHeight) {
                                dstPixels[ tx + ty * imageWidth ] = srcPixels[ pInt + qInt * dstImageWidth ];
                            }
                        }
                    }
                }
            }
        }
    }
}
