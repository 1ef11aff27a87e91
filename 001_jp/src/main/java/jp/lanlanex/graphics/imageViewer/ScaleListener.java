package jp.lanlanex.graphics.imageViewer;

/**
 * Listener interface for scale change notifications.
 *
 * <p>Implementations are notified whenever the logical-unit panel's scale
 * changes and may update UI components accordingly.</p>
 */
public interface ScaleListener {
  /**
   * Called when the scale value changes.
   *
   * @param newScale new scale value
   */
  void onScaleChanged(double newScale);
}
