/*
 * Converts between editable meshes and morph deformers. It builds a new DDMorph from a mesh. It
 * can also write mesh points into the source mappings of a creator's existing morphs, or extract
 * mesh data back out of a morph. Source mappings use coordinates normalised to 0–1 of the texture
 * size, while mesh points are in texture pixels. It also sorts entries and layers, and pairs a PSD
 * layer with its source region through a RegionIndex, asking the user when several regions match.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.Frame;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import a.Translator;
import jp.telvifen.cubism.ui.psdRegion.RegionChooser;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.ObjectList;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoLine;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.design.psd.layer.similarity.MyLayerIdentifier;
import jp.lanlanex.fill.MeshData;
import jp.lanlanex.fill.MeshSource;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.GuiUtils;

public class MorphUtils {
    /**
     * Attribute key under which extractMeshFromMorph stores the creator in the returned MeshData.
     */
    public static final Object creatorKey = new Object();

    /**
     * Builds a DDMorph from a mesh source.
     */
    public static DDMorph buildMorphFromMesh(LayerWrapper currentLayer, TextureImage currentImage, MeshSource meshSource) throws NoninvertibleTransformException,
            TransformException, CloneException {
        final int textureWidth = currentImage.getWidth();
        final int textureHeight = currentImage.getHeight();
        // Reciprocal sizes normalise pixels; with a 1024 px wide texture, a transformed x of 512
        // maps to 0.5.
        final float scaleX = 1.f / textureWidth;
        final float scaleY = 1.f / textureHeight;

        Point2D[] vs = meshSource.getPoints();
        final int[] lineInfo = meshSource.getIndices();

        // create morph material

        final ArrayList<BasicMorph.MoPoint> morphPoints = new ArrayList<BasicMorph.MoPoint>();

        final DDMorph out = new DDMorph();

        final AffineMatrix layerInverse = currentLayer.getBoundsTransform();
        // A single scratch point is reused and transformed in place for every vertex.
        final Point2 p = new Point2();

        // source mapping scaled to 0-1 of the texture size
        final BasicMorph morph = new BasicMorph();

        for (int i = 0; i < vs.length; i++) {
            final Point2D q = vs[i];
            p.setLocation((float) q.getX(), (float) q.getY());
            layerInverse.transformPoint(p, p);

            morphPoints.add(morph.addPoint(p.x * scaleX, p.y * scaleY));
        }

        // Indices are read in pairs, and each pair joins two points by their position in the
        // mesh's point array.
        for (int i = 0; i < lineInfo.length; i += 2) {
            final int ai = lineInfo[i];
            final int bi = lineInfo[i + 1];
            final MoPoint a = morphPoints.get(ai);
            final MoPoint b = morphPoints.get(bi);
            morph.addLine(a, b);
        }

        // The source mapping is fixed and updated before the destination copies its lines.
        morph.setFixed(true);
        morph.update();

        out.setSrcMapping(morph);

        // destination mapping, not scaled to 0-1
        {
            BasicMorph morph2 = new BasicMorph();
            // The list is reused, so the same line indices now refer to morph2's points.
            morphPoints.clear();

            for (int i = 0; i < vs.length; i++) {
                final Point2D q = vs[i];
                p.setLocation((float) q.getX(), (float) q.getY());
                layerInverse.transformPoint(p, p);

                morphPoints.add(morph2.addPoint(p.x, p.y));
            }
            for (int i = 0; i < lineInfo.length; i += 2) {
                final int ai = lineInfo[i];
                final int bi = lineInfo[i + 1];
                final MoPoint a = morphPoints.get(ai);
                final MoPoint b = morphPoints.get(bi);
                morph2.addLine(a, b);
            }
            final AffineMatrix inverse = currentLayer.getInverseTransform();
            // After the inverse layer transform, the destination points differ from the source by
            // that transform as well as the 0–1 scaling.
            morph2.transform(new SimpleAffineTransform(inverse), 1);

            morph2.setFixed(true);
            // The destination takes its lines from the source morph rather than from its own
            // addLine calls.
            morph2.copyLinesFrom(morph);

            out.setDstMapping(morph2);
        }

        return out;
    }

    public static DDMorph applyMeshToMorphs(DrawDataCreator creator, LayerWrapper currentLayer, TextureImage currentImage, MeshData model) {
        // morph source coordinates are (0,0) - (1,1),
        // mesh points are in texture pixels
        final double cw = 1d / currentImage.getWidth();
        final double ch = 1d / currentImage.getHeight();
        final double asx = cw;
        final double asy = ch;

        final Point2D[] tmp_points = model.getPoints();
        final Point2D[] tmp = new Point2D[tmp_points.length];

        final AffineMatrix lt = currentLayer.getTransform();
        final AffineMatrix mul = AffineMatrix.createScale(asx, asy);
        // Each mesh point goes through the layer transform first and is then scaled into the 0–1
        // range.
        for (int i = 0; i < tmp_points.length; i++) {
            tmp[i] = lt.transform(tmp_points[i], null);
            mul.transform(tmp[i], tmp[i]);
        }

        final DDMorph out = new DDMorph();

        // The creator must supply at least one morph; the first one's point count must equal the
        // mesh point count, or a RuntimeException is thrown.
        final DDMorph[] morphs = (DDMorph[]) UtModel.flattenToArray(creator.getInterpolatables(), new DDMorph[0]);
        final BasicMorph morph0 = morphs[0].getSrcMapping();
        final BasicMorph.MoPoint[] points0 = morph0.getPoints();
        if (points0.length != tmp.length) {
            throw new RuntimeException("Illegal state :" + "_" + points0.length + " != " + tmp.length);
        }
        for (int i = 0; i < points0.length; i++) {
            MoPoint point = points0[i];
            point.x = tmp[i].getX();
            point.y = tmp[i].getY();
        }
        morph0.update();
        for (int i = 1; i < morphs.length; i++) {
            BasicMorph morphs_i = morphs[i].getSrcMapping();
            // Morphs sharing the first morph's source mapping instance are skipped, since those
            // points were already written and updated.
            if (morphs_i != morph0) {
                BasicMorph.MoPoint[] points_i = morphs_i.getPoints();
                for (int j = 0; j < points_i.length; j++) {
                    MoPoint point = points_i[j];
                    point.x = tmp[j].getX();
                    point.y = tmp[j].getY();
                }
                morphs_i.update();
            }
        }

        // CACHE SYNC
        for (int i = 0; i < morphs.length; i++) {
            // Every morph, including those that were skipped above, gets the current image as its
            // source texture.
            morphs[i].setSrcTexture(currentImage);
        }

        // The changes are made in place on the creator's morphs; the DDMorph returned is newly
        // created and not filled here.
        return out;
    }

    /**
     * Builds mesh data from the points and lines of a morph.
     */
    public static MeshData extractMeshFromMorph(DrawDataCreator creator, LayerWrapper layer, SourceRegion_PSDLayer region, TextureImage trg, BasicMorph bmorph)
            throws NoninvertibleTransformException {
        // Points are mapped back through the inverse of the region's transform.
        final AffineMatrix layerInverse = region.getTransform().getInverse();
        final Point2 p = new Point2();
        final MoPoint[] points = bmorph.getPoints();
        final MoLine[] lines = bmorph.getLines();

        Point2D[] vs = new Point2D[points.length];
        // Each line is flattened into start and end indices; 3 lines give 6 ints.
        int[] lis = new int[lines.length * 2];

        for (int i = 0; i < points.length; i++) {
            final MoPoint q = points[i];
            p.setLocation(q.x, q.y);
            layerInverse.transformPoint(p, p);

            vs[i] = new Point2(p);
        }

        for (int i = 0; i < lines.length; i++) {
            final MoLine q = lines[i];
            lis[i * 2] = q.startIndex;
            lis[i * 2 + 1] = q.endIndex;
        }

        MeshData out = new MeshData(vs, lis);
        out.putAttribute(creatorKey, creator);
        return out;
    }

    public static void sortByRenderOrder(ArrayList list) {
        // Sorts in place; every element must be a MorphEntry.
        Collections.sort(list, new MeshOrderComparator());
    }

    static void sortByArea(LayerWrapper[] input) {
        // Sorts in place, largest scaled area first.
        Arrays.sort(input, new AreaComparator());
    }

    static SourceRegion_PSDLayer findMatchingLayer(PsdLayer layer, RegionIndex service) {
        SourceRegion_PSDLayer matchingLayer = null;

        String drawablePath = MyLayerIdentifier.fromLayer(layer).getLayerNamePath();
        ObjectList matchedLayers = service.getLayerGroup(drawablePath);
        ObjectList matchedCreators = service.getDrawableGroup(drawablePath);
        // If either group is missing for the path, a message is printed and null is returned.
        if (matchedLayers == null || matchedCreators == null) {
            System.out.printf("######### no pair : %s\t\t\t\t\t@@LayerLayoutManager2\n", drawablePath);
        } else if (matchedLayers.size() == 1 && matchedCreators.size() == 1) {
            matchingLayer = (SourceRegion_PSDLayer) matchedLayers.get(0);
        } else {
            // specify the region
            RegionChooser chooser = new RegionChooser(layer, matchedLayers);
            final Frame defaultFrame = GuiUtils.getDefaultFrame();
            boolean dialogResult = chooser.show(defaultFrame);
            // A cancelled dialog leaves the result null.
            if (dialogResult) {
                matchingLayer = chooser.getSelectedRegion();
            }
        }
        return matchingLayer;
    }

    public static boolean isEditableLayer(PsdLayer layer) {
        // Editable means visible, with pixels, and not locked.
        if (layer.isVisible() && layer.hasPixels()) {
            return !layer.isLocked();
        }
        return false;
    }

    /**
     * Finds the creators of the morphs that use the given region.
     */
    public static ArrayList findMorphCreators(Model model, SourceRegion_PSDLayer rg) {
        ArrayList out = new ArrayList();

        for (Iterator i = model.getDrawCreatorIterable().iterator(); i.hasNext(); ) {
            DrawDataCreator creat = (DrawDataCreator) i.next();

            // Regions are matched by identity, not equality.
            if (rg == creat.getSourceRegion()) {
                // find Morph
                if (creat.getMerged() instanceof DDMorph) {
                    out.add(creat);
                } else {
                    // Creators whose merged data is not a DDMorph are reported on stderr and left
                    // out.
                    System.err.printf(Translator.tr2("CUBI-1786"), creat.getMerged());
                }
            }
        }
        return out;
    }

}
