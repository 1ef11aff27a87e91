/*
 * Holds one draw data creator with its source layer and parts while PsdImporter sorts creators by
 * render order. isMorph is true for creators built from new outlines and false for existing ones
 * collected for re-sorting.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.ui.meshedit.LayerWrapper;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

public class MorphEntry {
    public LayerWrapper source;
    public DrawDataCreator creator;
    public PartsData parts;
    public boolean isMorph;
    final PsdImporter owner;

    public MorphEntry(PsdImporter owner, LayerWrapper source, DrawDataCreator creator,
                      PartsData parts, boolean isMorph) {
        this.owner = owner;
        this.source = source;
        this.creator = creator;
        this.parts = parts;
        this.isMorph = isMorph;
    }
}
