/*
 * Keeps the typed save name in step with the chosen filter. On a property change it reads the name
 * field, and if the active extension filter's primary extension is missing from the name, it
 * selects that name with the extension in the current directory. With PNG active, photo becomes
 * the base name plus .png.
 */
package jp.lanlanex.filechooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.ReflectUtil2;
import jp.lanlanex.io.ExtensionFileFilter;

class FileNameSyncListener implements PropertyChangeListener {
  private final JFileChooser chooser;

  FileNameSyncListener(JFileChooser chooser) {
    this.chooser = chooser;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    FileFilter filter = this.chooser.getFileFilter();
    FileChooserUI ui = this.chooser.getUI();
    String fileName = null;

    // Basic UIs are asked directly, other UIs by reflection. A failure leaves the name null, so
    // nothing changes.
    if ((ui instanceof BasicFileChooserUI))
      fileName = ((BasicFileChooserUI) ui).getFileName();
    else
      try {
        fileName = (String) ReflectUtil2.invokeNoArgMethod(ui, "getFileName");
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    File dir;

    dir = this.chooser.getCurrentDirectory();
    System.out.println("!! " + fileName);
    if (!(filter instanceof ExtensionFileFilter))
      return;
    if ((fileName == null) || (dir == null))
      return;
    String ext = ((ExtensionFileFilter) filter).getPrimaryExtension();
    if (FileUtil.hasExtension(fileName, ext))
      return;
    // An extension stored without a dot still yields name.ext.
    if (!ext.startsWith("."))
    {
      ext = "." + ext;
    }

    File newFile = new File(dir, FileUtil.getBaseName(fileName)
      + ext);
    this.chooser.setSelectedFile(newFile);
  }
}
