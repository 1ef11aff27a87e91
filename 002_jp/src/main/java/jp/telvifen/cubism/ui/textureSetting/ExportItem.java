/*
 * Wraps a texture export for display in a list, showing its target's name, and treats two wrappers
 * as equal only when they hold the very same export object rather than an equal one.
 */
package jp.telvifen.cubism.ui.textureSetting;

import jp.telvifen.cubism.ui.morphEditor.TextureExport;

class ExportItem {
    TextureExport export;

    public ExportItem( TextureExport export ){
        this.export = export;
    }

    @Override
    public String toString(){
        return export.getTarget().getName();
    }

    @Override
    public boolean equals( Object o ){
        if( o == null ) return false;
        if( ! (o instanceof ExportItem) ) return false;
        if( this.export == ((ExportItem)o).export ) return true;
        return false;
    }
}
