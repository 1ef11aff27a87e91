package jp.telvifen.cubism.ui.meshedit;

import java.util.ArrayList;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.type_editor.ObjectList;
import jp.telvifen.type_editor.ObjectMap;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.design.psd.layer.similarity.MyLayerIdentifier;

/**
 * Indexes regions and PsdLayers by their layer path name, and texture images by region.
 */
public class RegionIndex {

    // key = layer path name, values = lists of regions
    ObjectMap layerMap;
    // key = layer path name, values = lists of PsdLayers
    ObjectMap nameMap;
    // key = Region, values = TextureImages
    ObjectMap imageMap;

    /**
     * All three maps are built once here; later changes to the passed arrays or list do not reach
     * them.
     */
    public RegionIndex(SourceRegion_PSDLayer[] totalRegions, ArrayList totalLayers, TextureImage[] images) {
        this.layerMap = indexLayers(totalRegions);
        this.nameMap = indexDrawables(totalLayers);
        imageMap = indexImages(images);
    }

    /**
     * Returns the regions grouped under the given layer path name.
     *
     * @return with all SourceRegions.
     */
    public ObjectList getLayerGroup(String fullPathName) {
        // Null when no region has this path name.
        return (ObjectList) layerMap.get(fullPathName);
    }

    /**
     * Returns the PsdLayers grouped under the given layer path name.
     *
     * @return with all drawables.
     */
    public ObjectList getDrawableGroup(String fullPathName) {
        // Null when no layer has this path; keyed by the same MyLayerIdentifier path string as
        // getLayerGroup.
        return (ObjectList) nameMap.get(fullPathName);
    }

    public TextureImage getImageForRegion(ISourceRegion selectedPSD) {
        return (TextureImage) imageMap.get(selectedPSD);
    }

    /**
     * A region listed by several images maps to the last one in array order.
     */
    private ObjectMap indexImages(TextureImage[] re) {
        ObjectMap map = new ObjectMap();
        for (int i = 0; i < re.length; i++) {
            TextureImage img = re[i];
            ISourceRegion[] sr = img.getSourceRegions();
            for (int j = 0; j < sr.length; j++) {
                map.put(sr[j], img);
            }
        }
        return map;
    }

    /**
     * Elements must be LayerWrapper. Layers sharing a name path collect in one list in input
     * order.
     */
    private ObjectMap indexDrawables(ArrayList totalLayers) {
        ObjectMap map = new ObjectMap();
        for (int i = 0; i < totalLayers.size(); i++) {
            PsdLayer layer = ((LayerWrapper) totalLayers.get(i)).getLayer();

            String layerName = MyLayerIdentifier.fromLayer(layer).getLayerNamePath();
            ObjectList list = (ObjectList) map.get(layerName);
            if (list == null) {
                map.put(layerName, list = new ObjectList());
            }
            list.add(layer);
        }
        return map;
    }

    /**
     * Same grouping for regions, keyed by the path from each region's own identifier.
     */
    private ObjectMap indexLayers(SourceRegion_PSDLayer[] totalRegions) {
        ObjectMap map = new ObjectMap();
        for (int i = 0; i < totalRegions.length; i++) {
            SourceRegion_PSDLayer reg = totalRegions[i];
            String layerName = reg.getLayerIdentifier().getLayerNamePath();
            ObjectList list = (ObjectList) map.get(layerName);
            if (list == null) {
                map.put(layerName, list = new ObjectList());
            }
            list.add(reg);
        }
        return map;
    }

}
