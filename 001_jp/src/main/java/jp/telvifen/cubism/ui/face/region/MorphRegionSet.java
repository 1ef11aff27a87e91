/*
 * Builds a RegionSet from a model by wrapping each DDMorph in its draw data in a MorphRegion;
 * other draw data are skipped.
 */
package jp.telvifen.cubism.ui.face.region;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

public class MorphRegionSet extends RegionSet {


    Model model;

    private MorphRegionSet() {
    }

    /**
     * Builds one region for each morph in the model's draw data.
     */
    public static MorphRegionSet fromModel(Model model) {
        MorphRegionSet s = new MorphRegionSet();
        s.model = model;


        IDrawData[] drawall = model.getRuntimeModel().getDrawDatas();
        ArrayList l = new ArrayList();


        for (int i = 0; i < drawall.length; i++) {
            if (drawall[i] instanceof DDMorph) {

                // Indexes come from the list size, so they count 0, 1, 2 over the morphs only, not
                // over positions in drawall. Each region analyzes its preview image as it is
                // constructed.
                l.add(new MorphRegion(s, (DDMorph) drawall[i], l.size()));
            }
        }
        s.regions = (ColorRegion[]) l.toArray(new MorphRegion[0]);

        return s;
    }


}
