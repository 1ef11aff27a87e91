/*
 * Pairs an export entry with its owning export item so a list can show it; toString prints the
 * size twice and the path, e.g. " 512 x 512     tex.png".
 */
package jp.telvifen.cubism.ui.textureSetting;

import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;

class ExportEntryItem {
    TextureExportEnt entity;
    ExportItem export;

    public ExportEntryItem(ExportItem export,TextureExportEnt ent) {
        this.export = export;
        entity = ent;
    }

    @Override
    public String toString(){
        int size = entity.getExportSize();
        return String.format( "%4d x%4d     %s", size, size, entity.getExportPath() );
    }
}
