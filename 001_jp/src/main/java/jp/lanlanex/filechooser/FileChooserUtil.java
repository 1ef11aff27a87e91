/*
 * Keeps one lazily created JFileChooser that the application shares, with an accessory showing an
 * image preview, buttons for recent directories and a button to open the current directory. The
 * directory history is a static list. It is loaded from ComponentSetup when the class initialises,
 * reordered by addToHistory and saved after each change. rebuildHistoryButtons turns it into
 * buttons on one static panel. Callers set filters and a proposed name with setupChooser, then
 * show a dialog, and approved picks from showOpen, chooseSaveFileConfirm and chooseDirectory feed
 * the history.
 */
package jp.lanlanex.filechooser;

import static a.CoreStrings.lookup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.io.ExtensionFileFilter;

public class FileChooserUtil {
  /**
   * Copied once when this class initialises, so later reassignment of the source fields is not
   * seen here.
   */
  public static ExtensionFileFilter[] availableFilters = ExtensionFileFilter.availableFilters;
  public static ExtensionFileFilter[] defaultFilters = ExtensionFileFilter.defaultFilters;

  /**
   * Recent directories, most recent first. addToHistory trims the list to ten, while loadHistory
   * appends every stored entry that is still a directory.
   */
  static ArrayList<File> directoryHistory = new ArrayList<>();

  /**
   * One panel shared by every chooser that gets the accessory. rebuildHistoryButtons empties and
   * refills it.
   */
  static JPanel historyPanel = new JPanel(new GridFlowLayout());

  static JFileChooser sharedChooser;

  static {
    // History is read before any chooser exists, so the first rebuild already shows the stored
    // directories.
    loadHistory();
    sharedChooser = null;
  }

  /**
   * Creates the chooser on the first call, with its directory bound under the same keys
   * setLastDirectory saves to and with the accessory added. Every call resizes it to stay 100
   * pixels inside the screen. On a 1024 by 600 screen the width stays 800 (below 924) and the
   * height drops from 600 to 500.
   */
  public static JFileChooser getSharedChooser() {
    if (sharedChooser == null) {
      try {
        sharedChooser = new JFileChooser();
      } catch (RuntimeException ex) {
        // A failed first construction is printed and tried once more; a second failure propagates.
        ex.printStackTrace();
        sharedChooser = new JFileChooser();
      }
      ComponentSetup.bindFileChooserDirectory("jp.lanlanex.io.UtFileChooser", "defaultChooser", sharedChooser);
      installAccessory(sharedChooser);
    }
    int width = 800;
    int height = 600;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (width >= screenSize.width - 100)
      width = screenSize.width - 100;
    if (height >= screenSize.height - 100)
      height = screenSize.height - 100;
    sharedChooser.setSize(width, height);
    sharedChooser.setPreferredSize(new Dimension(width, height));
    try {
      sharedChooser.setDialogTitle(null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return sharedChooser;
  }

  /**
   * Only existing paths are used. A live chooser moves there at once; otherwise the path is saved
   * for getSharedChooser to bind later. Either way the path enters the history. A null file fails
   * inside the try and is printed, and an IndexOutOfBoundsException is dropped silently.
   */
  public static void setLastDirectory(File file) {
    try {
      if (!file.exists())
        return;
      if (sharedChooser != null) {
        sharedChooser.setCurrentDirectory(file);
      } else
        ComponentSetup.saveFilePath("jp.lanlanex.io.UtFileChooser", "defaultChooser", file);
      addToHistory(file);
    } catch (IndexOutOfBoundsException ex) {
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * A file is replaced by its parent, then the directory moves to the front. History [A, B] plus a
   * file inside B gives [B, A], and an eleventh distinct directory drops the oldest entry. A file
   * with no parent ends in a printed exception.
   */
  public static void addToHistory(File file) {
    try {
      if (!file.isDirectory()) {
        file = file.getParentFile();
      }
      if (!file.exists())
        return;
      directoryHistory.remove(file);
      directoryHistory.add(0, file);
      if (directoryHistory.size() > 10) {
        directoryHistory.remove(directoryHistory.size() - 1);
      }
      saveHistory();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void loadHistory() {
    try {
      // The stored value holds one path per line, as saveHistory writes it. A missing value leaves
      // the history empty.
      String history = (String) ComponentSetup.getValue("jp.lanlanex.io.UtFileChooser", "dir_history");
      if (history == null)
        return;
      String[] lines = history.split("\n");
      for (int i = 0; i < lines.length; i++) {
        File dir = new File(lines[i].trim());
        // Entries that are no longer directories are skipped at load.
        if (dir.isDirectory())
          directoryHistory.add(dir);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static void saveHistory() {
    try {
      String history = "";
      // Every path, the last included, ends with a newline, and split drops the trailing empty
      // piece when loading.
      for (File dir : directoryHistory)
        history = history + dir.getAbsolutePath() + "\n";
      ComponentSetup.putValue("jp.lanlanex.io.UtFileChooser", "dir_history", history);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Puts the preview label on top, the titled history panel in the middle and the open-directory
   * button at the bottom. Calling this twice on one chooser registers both listeners twice.
   */
  public static void installAccessory(JFileChooser chooser) {
    JPanel accessoryPanel = new JPanel(new BorderLayout());

    JPanel historyBox = new JPanel(new BorderLayout());
    historyBox.setBorder(new EmptyBorder(20, 2, 2, 2));

    historyBox.add(new JLabel(lookup("CORE-0206")), "North");
    historyBox.add(historyPanel, "Center");

    chooser.addComponentListener(new ChooserShownListener(chooser));

    JLabel previewLabel = new JLabel();
    chooser.addPropertyChangeListener(new PreviewListener(previewLabel));
    previewLabel.setPreferredSize(new Dimension(140, 140));
    previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    previewLabel.setVerticalAlignment(SwingConstants.CENTER);
    previewLabel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

    JButton openButton = new JButton(lookup("CORE-0208"));
    openButton.addActionListener(new OpenCurrentDirListener(chooser));

    int padding = 5;
    accessoryPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(3, padding, 3, padding)));
    accessoryPanel.add(previewLabel, "North");
    accessoryPanel.add(historyBox, "Center");
    accessoryPanel.add(openButton, "South");

    chooser.setAccessory(accessoryPanel);
  }

  public static void setupChooser(JFileChooser chooser, ExtensionFileFilter[] filters,
      String fileName) {
    setupChooserAndFile(chooser, filters, fileName, true);
  }

  /**
   * Replaces the choosable filters while keeping accept-all, then proposes a name. With a name,
   * the first filter matching its extension is selected. If none matches and there is exactly one
   * filter, the name becomes FileUtil.getBaseName of it plus that filter's primary extension;
   * photo.bmp with only PNG gets .png. A non-null name requires non-null filters, because their
   * length is read. Without a name, the field is cleared and the single filter, or else
   * accept-all, is selected.
   */
  public static void setupChooserAndFile(JFileChooser chooser,
      ExtensionFileFilter[] filters, String fileName, boolean modified) {
    File currentDirectory = chooser.getCurrentDirectory();
    if (currentDirectory == null) {
      currentDirectory = new File(".");
    }
    clearFilters(chooser);
    if (filters != null) {
      for (int i = 0; i < filters.length; i++) {
        chooser.addChoosableFileFilter(filters[i]);
      }
    }
    if (fileName != null) {
      int matched = 0;
      for (int i = 0; i < filters.length; i++) {
        if (FileUtil.hasExtension(fileName, filters[i].getExtensions())) {
          chooser.setFileFilter(filters[i]);
          matched = 1;
          break;
        }
      }
      if ((matched == 0) && (filters.length == 1)) {
        fileName = new StringBuilder(String.valueOf(FileUtil.getBaseName(fileName))).append(filters[0].getPrimaryExtension()).toString();
      }
      File file;
      // modified chooses FileUtil.resolveFile over a plain child File of the current directory.
      if (modified)
        file = FileUtil.resolveFile(currentDirectory, fileName);
      else {
        file = new File(currentDirectory, fileName);
      }
      try {
        chooser.setSelectedFile(file);
      } catch (RuntimeException ex) {
        System.err.println(new StringBuilder("failed to set default file : ").append(file).toString());
      }
      for (int i = 0; i < filters.length; i++) {
        if (FileUtil.hasExtension(fileName, filters[i].getExtensions())) {
          chooser.setFileFilter(filters[i]);
          return;
        }
      }
    } else if (filters != null) {
      setFileName(chooser, "");
      if ((filters != null) && (filters.length == 1))
        chooser.setFileFilter(filters[0]);
      else
        chooser.setFileFilter(chooser.getAcceptAllFileFilter());
    }
  }

  public static void clearFilters(JFileChooser chooser) {
    FileFilter[] filters = chooser.getChoosableFileFilters();
    FileFilter acceptAllFilter = chooser.getAcceptAllFileFilter();
    if (filters != null)
      for (int i = 0; i < filters.length; i++)
        if (filters[i] != acceptAllFilter)
          chooser.removeChoosableFileFilter(filters[i]);
  }

  /**
   * Clears the previous selection before showing the dialog. An approved result adds
   * the chosen file's folder to the history.
   */
  public static int showOpen(Component parent, JFileChooser chooser) {
    chooser.setSelectedFile(null);
    rebuildHistoryButtons(chooser);
    Rectangle bounds = chooser.getBounds();
    GuiUtils.clampRectangle(bounds);
    chooser.setBounds(bounds);
    int result = chooser.showOpenDialog(parent);
    if (result == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      try
      {
        addToHistory(selectedFile.getParentFile());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return result;
  }

  public static File chooseSaveFile(Component parent, JFileChooser chooser) {
    return chooseSaveFileConfirm(parent, chooser, true);
  }

  /**
   * Repeats the save dialog until a usable file is approved or the user gives up; the filter list
   * is read once before the loop. A rejected name is given the active extension filter's primary
   * extension and the dialog reopens. Without such a filter a message is shown and the dialog
   * reopens. With confirmOverwrite, an existing file that is not writable is reported and the
   * dialog reopens, and otherwise the overwrite question decides. Cancelling or a caught exception
   * returns null.
   */
  public static File chooseSaveFileConfirm(Component parent, JFileChooser chooser, boolean confirmOverwrite) {
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    Rectangle bounds = chooser.getBounds();
    GuiUtils.clampRectangle(bounds);
    chooser.setBounds(bounds);
    // Rewrites the name's extension whenever the filter changes. It is attached only for this call
    // and removed in the finally block.
    FileNameSyncListener syncListener = new FileNameSyncListener(chooser);
    try {
      FileFilter[] filters = chooser.getChoosableFileFilters();
      chooser.addPropertyChangeListener("fileFilterChanged", syncListener);
      rebuildHistoryButtons(chooser);
      while (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
        File selectedFile = chooser.getSelectedFile();
        ExtensionFileFilter currentFilter = null;
        boolean accepted = false;
        FileFilter acceptAllFilter = chooser.getAcceptAllFileFilter();
        // With no filters, or only accept-all, any name is accepted.
        if ((filters.length == 0) || ((filters.length == 1) && (filters[0] == acceptAllFilter))) {
          accepted = true;
        } else {
          for (int i = 0; i < filters.length; i++) {
            if (filters[i] != acceptAllFilter) {
              if (filters[i].accept(selectedFile)) {
                accepted = true;
                break;
              }
              // This is reached only for rejecting filters, and rejection lets the loop visit them
              // all, so an active extension filter is always found. With PNG and JPEG, JPEG active
              // and the name pic.txt, both reject and currentFilter becomes JPEG.
              if ((filters[i] == chooser.getFileFilter()) && ((filters[i] instanceof ExtensionFileFilter)))
                currentFilter = (ExtensionFileFilter) filters[i];
            }
          }
        }
        if (!accepted) {
          if (currentFilter != null) {
            String fileName = new StringBuilder(String.valueOf(FileUtil.getBaseName(selectedFile))).append(currentFilter.getPrimaryExtension()).toString();
            chooser.setSelectedFile(new File(selectedFile.getParentFile(), fileName));
          } else {
            JOptionPane.showMessageDialog(parent, lookup("CORE-0209"));
          }
        }
        else {
          if ((selectedFile.exists()) && (confirmOverwrite)) {
            if (!FileUtil.isWritable(selectedFile)) {
              JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), new StringBuilder(String.valueOf(lookup("CORE-0210"))).append(selectedFile.getAbsolutePath()).append("\n\n").toString());
              continue;
            }

            // Yes saves, No shows the dialog again, and
            // Cancel or closing returns null.
            int answer = JOptionPane.showConfirmDialog(parent, new StringBuilder(String.valueOf(lookup("CORE-0189"))).append(selectedFile.getAbsolutePath()).append(lookup("CORE-0190")).toString(), lookup("CORE-0191"), JOptionPane.YES_NO_CANCEL_OPTION);

            if (answer != JOptionPane.YES_OPTION) {
              if (answer == JOptionPane.NO_OPTION) {
                continue;
              }
              return null;
            }
          }

          // The parent directory goes into the history, not the file.
          addToHistory(selectedFile.getParentFile());
          return selectedFile;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      chooser.removePropertyChangeListener("fileFilterChanged", syncListener);
    }
    return null;
  }

  /**
   * The finally block sets the shared chooser back to files only.
   */
  public static File chooseDirectory(Component parent, JFileChooser chooser) {
    try {
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      rebuildHistoryButtons(chooser);
      int result = chooser.showOpenDialog(parent);
      if (result != JFileChooser.APPROVE_OPTION) {
        return null;
      }
      File selectedFile = chooser.getSelectedFile();
      // The chosen directory itself goes into the history, since addToHistory keeps directories as
      // they are.
      addToHistory(selectedFile);
      return selectedFile;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }
    return null;
  }

  /**
   * Recreates one button per history entry. The label is the folder name cut to twenty characters
   * plus ..., so a 25-character name shows its first 20, and the tooltip keeps the full path.
   * Buttons move the chooser passed here, so the shared panel serves the chooser most recently
   * rebuilt.
   */
  static void rebuildHistoryButtons(JFileChooser chooser) {
    try {
      historyPanel.removeAll();
      historyPanel.add(Box.createVerticalStrut(3));
      for (File dir : directoryHistory) {
        String label = dir.getName();
        if (label.length() > 20) {
          label = new StringBuilder(String.valueOf(label.substring(0, 20))).append("...").toString();
        }
        JButton button = new JButton(label);
        button.setBorder(null);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setIcon(IconFactory.directoryIcon());
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setToolTipText(dir.getAbsolutePath());
        button.setCursor(CursorFactory.getPredefinedHandCursor());
        historyPanel.add(button);
        button.addActionListener(new DirectoryActionListener(chooser, dir));
        historyPanel.add(button);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A UI that is not a BasicFileChooserUI throws inside the try, and that failure is printed only
   * in developer mode.
   */
  public static void setFileName(JFileChooser chooser, String fileName) {
    try {
      if (fileName == null)
        fileName = "";
      ((BasicFileChooserUI) chooser.getUI()).setFileName(fileName);
    } catch (Throwable t) {
      boolean developerMode = DebugUtil.isDeveloperMode();
      if (developerMode)
        t.printStackTrace();
    }
  }

  /**
   * Each extension string is both the suffix to match and the filter's description.
   */
  public static File openFileWithExtensions(String fileName, String[] extensions) {
    ExtensionFileFilter[] filters = new ExtensionFileFilter[extensions.length];
    for (int i = 0; i < filters.length; i++) {
      filters[i] = new ExtensionFileFilter(extensions[i], extensions[i]);
    }
    return openFile(filters, fileName);
  }

  /**
   * Returns null on cancel and also when the chosen file does not exist.
   */
  public static File openFile(ExtensionFileFilter[] filters, String fileName) {
    JFileChooser chooser = getSharedChooser();
    setupChooser(chooser, filters, fileName);
    if (chooser.showOpenDialog(GuiUtils.getActiveFrame()) == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      return selectedFile.exists() ? selectedFile : null;
    }
    return null;
  }

  public static File saveFileWithExtensions(String fileName, String[] extensions) {
    ExtensionFileFilter[] filters = new ExtensionFileFilter[extensions.length];
    for (int i = 0; i < filters.length; i++) {
      filters[i] = new ExtensionFileFilter(extensions[i], extensions[i]);
    }
    return saveFile(filters, fileName);
  }

  public static File saveFile(ExtensionFileFilter[] filters, String fileName) {
    JFileChooser chooser = getSharedChooser();
    setupChooser(chooser, filters, fileName);
    return chooseSaveFile(GuiUtils.getActiveFrame(), chooser);
  }
}
