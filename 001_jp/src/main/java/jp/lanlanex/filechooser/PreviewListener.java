/*
 * Shows a thumbnail of the newly selected file in the accessory label when it passes an available
 * image filter. The image is scaled to fit a 140 by 140 box through TransformUtil.fitDimension. A
 * file that does not pass leaves the previous thumbnail in place.
 */
package jp.lanlanex.filechooser;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.TransformUtil;
import jp.lanlanex.io.ExtensionFileFilter;

class PreviewListener implements PropertyChangeListener {
  private final JLabel previewLabel;

  PreviewListener(JLabel previewLabel) {
    this.previewLabel = previewLabel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // This string is the selected-file property name JFileChooser fires, and every other property
    // change is ignored.
    if ("SelectedFileChangedProperty".equals(e.getPropertyName()))
    {
      File file = (File) e.getNewValue();
      if (FileUtil.isAccepted(file, ExtensionFileFilter.availableFilters)) {
        Image image = UtImage.getImage(file);
        Dimension boxed = TransformUtil.fitDimension(image.getWidth(null), image.getHeight(null), 140, 140);
        ImageIcon scaledIcon = new ImageIcon(image.getScaledInstance(boxed.width, boxed.height, Image.SCALE_SMOOTH));

        this.previewLabel.setIcon(scaledIcon);
        this.previewLabel.revalidate();
      }
    }
  }
}
