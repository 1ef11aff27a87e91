package jp.telvifen.cubism.ui.morphTextureRelocator;

import i18n.CubismText;

import java.awt.Frame;

import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.SettingsStore;

@SuppressWarnings( { "serial" })
class MorphRelocatorDialog extends ConfirmDialog {
    final MorphTextureRelocator outer;
    
    public MorphRelocatorDialog(MorphTextureRelocator outer, Frame parent) {
        super(parent, CubismText.getText("CUBI-0855"), false);
        this.outer = outer;
        updateMessageBounds();
    }
    
    private void updateMessageBounds() {
        // Position and size stored under this key, defaulting to 800 by 600.
        SettingsStore.centerOnScreen("MorphTextureRelocator.MyDialog", "Dialog", this, 800, 600);
    }
}
