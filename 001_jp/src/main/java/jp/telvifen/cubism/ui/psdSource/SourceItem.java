/*
 * List entry wrapping one PSD source. toString supplies the list text: the source name with one
 * leading space.
 */
package jp.telvifen.cubism.ui.psdSource;

import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;

class SourceItem {
	
	final SourceSelector owner;
    SourceImage_PSD source;

    public SourceItem(SourceSelector selector, SourceImage_PSD source) {
    	this.owner = selector;
        this.source = source;
    }

    @Override
    public String toString() {
        return " " + source.getName();
    }

}
