/*
 * Combo box model that reads its entries live from the viewer's image list instead of storing
 * items, so refresh must be called after that list changes.
 */
package jp.lanlanex.graphics.imageViewer;

import javax.swing.DefaultComboBoxModel;

// combo box model backed by the viewer's page list
class PageListModel extends DefaultComboBoxModel {
    final ImageViewerPanel owner;
    
    PageListModel(ImageViewerPanel owner) {
        this.owner = owner;
    }
    public void refresh() {
        fireContentsChanged(
          this, 0, this.owner.viewer.images.size());
        // When entries exist but nothing is selected, the first page is chosen, so the combo does
        // not stay blank after a refresh.
        if (this.owner.pageCombo.getItemCount() > 0 &&
            this.owner.pageCombo.getSelectedIndex() < 0) {
            this.owner.pageCombo.setSelectedIndex(0);
        }
    }
    @Override
    public Object getElementAt(int i) {
        return this.owner.viewer.images.get(i);
    }
    @Override
    public int getSize() {
        return this.owner.viewer.images.size();
    }
}
