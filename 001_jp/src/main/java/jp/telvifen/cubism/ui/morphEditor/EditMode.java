package jp.telvifen.cubism.ui.morphEditor;

/** editing mode of point editing panel
 *
 */
public enum EditMode
{
    /**
     * MorphEditorState starts in POINT. Each mode change repaints every canvas.
     */
    POINT, LINE, EDIT, MOVE, ADD_POINTS
}
