/*
 * Snapshot of the viewer's scale and scroll-bar positions, taken at construction. restore applies
 * the scale and recomputes the layout before setting the scroll values, so the values fit the
 * restored scroll range.
 */
package jp.lanlanex.graphics.imageViewer;

public class ViewState {
  final ImageViewer viewer;
  public ViewState(ImageViewer viewer){
    this.viewer = viewer;
    this.scrollX = viewer.scrollPane.getHorizontalScrollBar()
        .getValue();
    this.scrollY = viewer.scrollPane.getVerticalScrollBar()
        .getValue();
    scale = viewer.view.getScale();
  }

  double scale;
  int scrollX;
  int scrollY;

  public void restore() {
    viewer.view.setScale(scale);
    viewer.view.updateLayout();
    viewer.scrollPane.getHorizontalScrollBar()
        .setValue(scrollX);
    viewer.scrollPane.getVerticalScrollBar()
        .setValue(scrollY);
  }
};
