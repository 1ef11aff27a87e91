/*
 * An OK/Cancel dialog that only keeps a reference to the MorphEditor that created it.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.Frame;

class MorphEditorDialog extends jp.lanlanex.ui.cursor.OkCancelDialog {

    private static final long serialVersionUID = 1L;

    MorphEditorDialog(MorphEditor owner,Frame frame, String title) {
        super(frame,title);
        this.editor = owner;
    }
    final MorphEditor editor;
}
