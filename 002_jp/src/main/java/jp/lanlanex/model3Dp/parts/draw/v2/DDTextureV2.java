/*
 * Holds one textured mesh draw entry: a texture slot, a flat triangle index list, interleaved UVs
 * and one vertex array per collected morph, written after the shared base fields. create gathers
 * morphs through PivotCollector, takes the texture, triangles, UVs and flags from the first morph
 * only, and records vertices, draw order and opacity from every morph. registerImage and
 * bakeTexture then remap textureIndex from a TextureManager slot to a position in a target texture
 * list. bakeTexture also crops the image and rewrites uvs in place. After either call textureIndex
 * no longer indexes the TextureManager, so a further call would look up a different image.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.range.v2.PivotCollector;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;
import jp.lanlanex.util.AffineUtil;
import jp.lanlanex.util.DebugUtil;

public class DDTextureV2 extends IDrawDataV2 {
    /**
     * A TextureManager slot after create, and a position in the target texture list after
     * registerImage or bakeTexture.
     */
    int textureIndex;

    int vertexCount;

    int triangleCount;

    int[] triangleIndices;

    /**
     * One float array per morph, in morph order, each holding interleaved x,y vertex positions.
     */
    ArrayList pointLists;

    /**
     * Interleaved u,v pairs, one pair per vertex, copied from the first morph's texture points and
     * rewritten in place by bakeTexture.
     */
    float uvs[];

    /**
     * Written only for output version 8 or later; bit 0 decides whether flagValue follows.
     */
    int flags;

    int flagValue;

    boolean debug = false;

    /**
     * Points textureIndex at the targetTextures entry holding the same image as the current
     * TextureManager slot, appending a new LDImage only when none matches. Images are matched by
     * reference identity of the loaded BufferedImage, so equal but separately loaded images are
     * added twice. The textures argument is not read.
     */
    public void registerImage(final TextureManager tm,
            final ArrayList textures, final ArrayList targetTextures)
            throws Exception {
        final BufferedImage sourceImage = tm.getImage(textureIndex)
                .getImage().loadImage();

        int hit = -1;
        for (int i = 0; i < targetTextures.size(); ++i) {
            if (((LDImage) targetTextures.get(i)).loadImage() == sourceImage) {
                hit = i;
                break;
            }
        }

        if (hit < 0) {
            targetTextures.add(new LDImage(sourceImage));
            textureIndex = targetTextures.size() - 1;
        } else {
            textureIndex = hit;
        }
    }

    /**
     * Crops the source texture to the pixel box covered by uvs, widened to multiples of 4, appends
     * the crop and remaps uvs to address the same texels in it. Example: a 256-pixel-wide source
     * with u from 0.1 to 0.5 spans pixels 25.6 to 128, aligned to 24..128, so the crop is 104
     * wide. Then u 0.1 becomes (25.6 - 24) / 104 ≈ 0.0154 and u 0.5 becomes 1.0.
     */
    public void bakeTexture(final TextureManager tm, final ArrayList textures,
            final ArrayList targetTextures) throws Exception {
        final BufferedImage sourceImage = tm.getImage(textureIndex)
                .getImage().loadImage();

        final int sourceWidth = sourceImage.getWidth();
        final int sourceHeight = sourceImage.getHeight();

        // ------------------------------------------------
        // 現在の uv.x uv.y 範囲を得る
        // ------------------------------------------------
        final int uvLength = uvs.length;

        double minUvX, minUvY, maxUvX, maxUvY;
        // Infinite starting values make the first u,v pair replace them.
        minUvX = minUvY = Double.POSITIVE_INFINITY;
        maxUvX = maxUvY = Double.NEGATIVE_INFINITY;

        // Steps two floats at a time, with u at even and v at odd positions, scaling normalized
        // values into source pixels.
        for (int ui = 0; ui < uvLength; ui += 2) {
            final double px = sourceWidth * uvs[ui];
            final double py = sourceHeight * uvs[ui + 1];
            if (px < minUvX)
                minUvX = px;
            if (px > maxUvX)
                maxUvX = px;
            if (py < minUvY)
                minUvY = py;
            if (py > maxUvY)
                maxUvY = py;
        }

        // -------------------------------------------------
        // BufferedImage(maxUv - minUv)を作り、元データを描画しなおす
        // -------------------------------------------------
        final Rectangle alignedUvRect = alignedRect(minUvX, minUvY, maxUvX,
                maxUvY, 4);
        final BufferedImage bakedImage = new BufferedImage(
                alignedUvRect.width, alignedUvRect.height,
                BufferedImage.TYPE_INT_ARGB);

        ImageUtil.fillImage(bakedImage, 0x00ffffff); // 白で塗りつぶし

        final Graphics2D g = bakedImage.createGraphics();
        // Drawing at the negated box origin moves source pixel (x, y) to crop pixel (x - rect.x, y
        // - rect.y); anything outside the crop size is clipped.
        g.drawImage(sourceImage, -alignedUvRect.x, -alignedUvRect.y, null);
        g.dispose();

        // The crop must be the last entry, because textureIndex is set from the list size at the
        // end.
        targetTextures.add(new LDImage(bakedImage));

        // -------------------------------------------------
        // Bind前の情報を取得
        // -------------------------------------------------
        final double imageScaleX = 1d / sourceWidth;
        final double imageScaleY = 1d / sourceHeight;

        // boundsBefore is normalized by the source size and boundsAfter by the baked image size,
        // so the transform maps source UVs into the crop.
        final Bounds boundsBefore = new Bounds(minUvX
                * imageScaleX, minUvY * imageScaleY, (maxUvX - minUvX)
                * imageScaleX, (maxUvY - minUvY) * imageScaleY);

        final Bounds boundsAfter = new Bounds(
                (minUvX - alignedUvRect.x) / alignedUvRect.width,
                (minUvY - alignedUvRect.y) / alignedUvRect.height, (maxUvX - minUvX)
                        / alignedUvRect.width, (maxUvY - minUvY) / alignedUvRect.height);

        final AffineMatrix uvTransforms = AffineUtil.createTransform(boundsBefore,
                boundsAfter);

        // Prints uvs before and after the remap; off unless debug is set.
        if (debug) {
            System.out.printf("-----------\tbefore\t\t\t@@DDTextureV2\n");
            for (int i = 0; i < uvs.length; ++i) {
                System.out.printf("%10.6f ", uvs[i]);
            }
        }

        // Transforms uvs.length / 2 points in place, reading and writing the array as interleaved
        // x,y pairs.
        uvTransforms.transform(uvs, 0, uvs, 0, uvs.length / 2);

        if (debug) {
            System.out
                    .printf("\n-----------\tafter\t\t\t\t@@DDTextureV2\n");
            for (int i = 0; i < uvs.length; ++i) {
                System.out.printf("%10.6f ", uvs[i]);
            }
        }

        textureIndex = targetTextures.size() - 1;
    }

    /**
     * Snaps the near edges down and the far edges up to the grid; the width and height are the
     * aligned far edge minus the aligned near edge. With align 4, x from 5.2 to 9.1 gives x 4 and
     * width 8.
     */
    static Rectangle alignedRect(final double x1, final double y1,
            final double x2, final double y2, final int align) {
        final Rectangle r = new Rectangle();
        r.x = alignDown(x1, align);
        r.y = alignDown(y1, align);
        r.width = alignUp(x2, align) - r.x;
        r.height = alignUp(y2, align) - r.y;
        return r;
    }

    /**
     * Rounds non-negative inputs down to a multiple of 4 by int truncation; negative inputs are
     * mirrored through alignUp, e.g. -5.2 gives -alignUp(5.2) = -8.
     */
    static int alignDown(final double x, final int align) {
        if (x >= 0) {
            return 4 * (((int) x) / 4);
        } else {
            return -alignUp(-x, align);
        }
    }

    /**
     * Takes the ceiling first, then moves up to the next multiple of align unless it already is
     * one: 9.1 gives 10, then 12, while 8.0 stays 8. Negative inputs are mirrored through
     * alignDown.
     */
    static int alignUp(final double x, final int align) {
        if (x >= 0) {
            final int i = (int) Math.ceil(x);
            return align * (i / align + ((i % align == 0) ? 0 : 1));
        } else {
            return -alignDown(-x, align);
        }
    }

    /**
     * Builds an instance from the creator's interpolatables. The meta flag is true on the first
     * pass only, so triangles, UVs and flags come from morph 0, while every morph adds vertices,
     * draw order and opacity. With no morphs, triangleIndices stays null and the field setup below
     * throws NullPointerException.
     */
    public static DDTextureV2 create(final DrawDataCreator creator,
            final TextureManager tailorTexes, final ArrayList textureStore)
            throws Exception {
        final PivotManager pivotManager = new PivotManager();

        int[] triangleIndices = null;
        float[] uvs = null;
        int textureIdx = -1;
        int flags = 0;
        int flagValue = 0;
        boolean meta = true;

        final ArrayList vertexLists = new ArrayList(); // vertices の集合
        int meanVertexCount = 0;

        final ArrayList morphs = new ArrayList();
        PivotCollector.collect(creator.getInterpolatables(), morphs,
                pivotManager);

        final int[] drawOrderList = new int[morphs.size()];
        final float[] alphas = new float[morphs.size()];

        for (int i = 0; i < morphs.size(); ++i) {
            final DDMorph morph = (DDMorph) morphs.get(i);

            final TextureImage tex = morph.getTexture();

            // The texture is resolved once, from the first morph. If tailorTexes lacks it, it is
            // added there. textureStore receives it only if it is not already present.
            if (textureIdx < 0) {
                // textureIdx を得る
                textureIdx = tailorTexes.indexOf(tex);
                if (textureIdx < 0) {
                    textureIdx = tailorTexes.addTexture(tex);
                }

                if (textureStore.contains(tex) == false) {
                    textureStore.add(tex);
                }
            }

            final BasicMorph texMorph = morph.getTextureMorph();
            final BasicMorph vertexMorph = morph.getVertexMorph();

            if (meta) {
                // 三角形インデックス情報を得る
                final int[][] vis = texMorph.getTriangles();
                // Flattens each triangle row into three consecutive indices. Only the first three
                // entries of a row are copied, and a shorter row throws
                // ArrayIndexOutOfBoundsException here, before the check below.
                triangleIndices = new int[vis.length * 3];
                for (int vii = 0; vii < vis.length; ++vii) {
                    triangleIndices[3 * vii] = vis[vii][0];
                    triangleIndices[3 * vii + 1] = vis[vii][1];
                    triangleIndices[3 * vii + 2] = vis[vii][2];

                    // 三角形のみをサポート
                    if (vis[vii].length != 3) {
                        // Rows of another length raise an error only in developer mode; otherwise
                        // any entries past the third are dropped.
                        if (DebugUtil.isDeveloperMode()) {
                            throw new RuntimeException(
                                    Translator.tr2("CUBI-1278")
                                            + vis[vii].length);
                        }
                    }
                }

                // Both scales are 1, so the texture morph points are copied as UVs unchanged.
                final float halbW = 1;
                final float halbH = 1;
                final BasicMorph._MoPoint[] ps = texMorph.getPoints();
                uvs = new float[ps.length * 2];
                for (int i1 = 0; i1 < ps.length; i1++) {
                    uvs[i1 * 2] = (float) ps[i1].x * halbW;
                    uvs[i1 * 2 + 1] = (float) ps[i1].y * halbH;
                }

                flagValue = morph.getFlagValue();
                flags = morph.getFlags();
            }

            // Vertex をセット
            final BasicMorph._MoPoint[] ps2 = vertexMorph.getPoints();
            final float[] vs = new float[ps2.length * 2];
            for (int i1 = 0; i1 < ps2.length; i1++) {
                vs[i1 * 2] = (float) ps2[i1].x;
                vs[i1 * 2 + 1] = (float) ps2[i1].y;
            }
            // Adding one array per morph keeps pointLists in the same order as drawOrderList and
            // alphas.
            vertexLists.add(vs);

            // 平均Vertex数を求める。
            drawOrderList[i] = (short) morph.getDrawOrder();
            alphas[i] = morph.getOpacity();
            meanVertexCount += morph.getDrawOrder();
            meta = false;
        }

        // インスタンス生成
        final DDTextureV2 result = new DDTextureV2();

        result.drawData = creator.getDrawData();
        result.baseData = creator.getBaseData();
        result.triangleCount = triangleIndices.length / 3;
        result.vertexCount = uvs.length / 2;
        result.pivotManager = pivotManager;
        result.triangleIndices = triangleIndices;
        result.uvs = uvs;
        // Integer division by the morph count truncates the result.
        result.meanVertexCount = meanVertexCount / vertexLists.size();
        result.pointLists = vertexLists;
        result.pointCounts = drawOrderList;
        result.opacities = alphas;
        result.textureIndex = textureIdx;
        result.flags = flags;
        result.flagValue = flagValue;

        return result;
    }

    /**
     * After super.readFrom, writes the texture slot, the counts, then the index, vertex and UV
     * arrays. flags and the optional flagValue are written only when the output version is at
     * least 8.
     */
    @Override
    public void readFrom(final BinaryWriter out) throws Exception {
        super.readFrom(out);

        out.write(textureIndex);
        out.write(vertexCount);
        out.write(triangleCount);
        out.writeObject(triangleIndices);
        out.writeObject(pointLists);
        out.writeObject(uvs);
        if (out.getVersion() >= 8) {
            out.write(flags);
            // flagValue is present only when bit 0 of flags is set, so a reader must test that bit
            // before reading it.
            if ((flags & 1) != 0) {
                out.write(flagValue);
            }
        }
    }
}
