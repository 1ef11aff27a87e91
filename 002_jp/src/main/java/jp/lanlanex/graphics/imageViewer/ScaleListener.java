/*
 * Callback that LogicalUnitPanel invokes with the new scale whenever it changes.
 */
package jp.lanlanex.graphics.imageViewer;

public interface ScaleListener {
    void onScaleChanged(double scale);
}
