/*
 * Opens the relocation dialog for a model and reports whether the user confirmed it. The panel
 * changes textures and morphs as the user applies moves, so the result only reports confirmation.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.Frame;

import jp.lanlanex.model3Dp.Model;

public class MorphTextureRelocator {
    Model model;

    public MorphTextureRelocator(Model model) {
        this.model = model;
    }
    
    public boolean showDialog(Frame parent) {
        MorphRelocatorDialog dlg = new MorphRelocatorDialog(this, parent);
        MorphTextureRelocatorPanel panel = new MorphTextureRelocatorPanel(model);
        dlg.addContent(panel);
        dlg.setVisible(true);
        // The dialog is disposed before reading the flag, so it must keep getConfirmed valid after
        // disposal.
        dlg.dispose();
        boolean ok = dlg.getConfirmed();
        if (ok) {
            return true;
        } else {
            return false;
        }
    }
    
}
