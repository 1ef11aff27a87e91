/*
 * Hosts the relocation panel in an OK/Cancel dialog. It keeps a back reference to its
 * MorphTextureRelocator and restores bounds saved under a fixed key, passing 800 by 600 as the
 * size.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import a.Translator;

import java.awt.Frame;

import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;

@SuppressWarnings( { "serial" })
class MorphRelocatorDialog extends OkCancelDialog {
    final MorphTextureRelocator outer;
    
    public MorphRelocatorDialog(MorphTextureRelocator outer, Frame parent) {
        super(parent, Translator.tr2("CUBI-0855"), false);
        this.outer = outer;
        // Applied after super() has built the dialog, so the restored bounds override any size it
        // set.
        updateMessageBounds();
    }
    
    private void updateMessageBounds() {
        ComponentSetup.restoreBoundsOrigin("MorphTextureRelocator.MyDialog", "Dialog", this, 800, 600);
    }
}
