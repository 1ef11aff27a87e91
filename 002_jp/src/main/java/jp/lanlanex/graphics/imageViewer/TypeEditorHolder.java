package jp.lanlanex.graphics.imageViewer;

import jp.telvifen.type_editor.UndoableTransform;

    /**
     * Supplies the UndoableTransform returned by getTypeEditor.
     */
    public interface TypeEditorHolder {
        public UndoableTransform getTypeEditor();
    }
