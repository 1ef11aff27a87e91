package jp.telvifen.cubism.view.event.tool;

/**
 * Marks the canvas edit tools whose press and release take part in DrawHandler's edit recording.
 */
public interface EditToolCallback {
}
