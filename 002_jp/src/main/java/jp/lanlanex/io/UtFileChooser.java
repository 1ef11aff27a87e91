/*
 * Manages one shared JFileChooser for the application together with a persisted list of recently
 * used directories. getDefaultChooser creates the chooser on first use and attaches an accessory
 * panel holding an image preview, buttons for the history and a label with an open-directory menu.
 * applyFilters and applyFiltersAndSelect prepare filters and a default name before a dialog;
 * openDialog, saveFile and chooseDirectory show it and push the chosen directory into the history.
 * The history is static state shared by every call: addToHistory keeps at most ten entries, newest
 * first, and saves them through SettingsStore each time, while the static block loads them at
 * class initialization.
 */
package jp.lanlanex.io;

import i18n.CoreText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ImageIcon;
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
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.AffineUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.ReflectUtil2;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtGui;

/**
 * ファイルチューザーとその周辺のユーティリティ
 */
public class UtFileChooser {

    /**
     * Refers to the same array as ExtensionFileFilter.defaultFilters; the preview uses it to
     * decide which selected files to load as images.
     */
    public static ExtensionFileFilter[] supportedFilters = ExtensionFileFilter.defaultFilters;
    
    public static ExtensionFileFilter[] allImageFilters = ExtensionFileFilter.availableFilters;

    final static int previewWidth = 140;

    final static int previewHeight = 140;

    /**
     * Holds File objects, newest first, capped at ten by addToHistory; it must be initialized
     * above the static block below, which fills it.
     */
    static ArrayList dirHistory = new ArrayList();
    
    /**
     * A single static panel reused for every accessory; a Swing component has only one parent, so
     * it appears in the accessory built most recently.
     */
    static JPanel historyPanel = new JPanel(new WrappingVerticalLayout());

    static {
        loadHistory();
    }

    /**
     * @return インスタンス
     */
    public static JFileChooser getDefaultChooser() {
        // Created once and reused by every caller; the accessory is attached only at creation, so
        // later calls do not stack panels.
        if (defaultChooser == null) {
            try {
                defaultChooser = new JFileChooser();
            }
            catch (RuntimeException ex) {
                // A failed first construction is printed and tried once more; a second failure
                // propagates to the caller.
                ex.printStackTrace();
                defaultChooser = new JFileChooser();
            }
            SettingsStore.putObject("jp.lanlanex.io.UtFileChooser", "defaultChooser", defaultChooser);
            addAccessory(defaultChooser);
        }

        int defaultWidth = 800;
        int defaultHeight = 600;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Caps the 800x600 default at 100 pixels less than the screen in each dimension: on an
        // 800x600 screen the chooser becomes 700x500, while on a larger screen it stays 800x600.
        defaultWidth = (defaultWidth >= screenSize.width - 100) ? screenSize.width - 100 : defaultWidth;
        defaultHeight = (defaultHeight >= screenSize.height - 100) ? screenSize.height - 100 : defaultHeight;

        defaultChooser.setSize(defaultWidth, defaultHeight);
        defaultChooser.setPreferredSize(new Dimension(defaultWidth, defaultHeight));

        try {
            // Clears any title an earlier caller set, so the look and feel's default title is used
            // again.
            defaultChooser.setDialogTitle(null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return (defaultChooser);
    }

    /**
     * @param dir
     */
    public static void rememberDirectory(File dir) {
        try {
            // Missing directories are ignored. When no chooser exists yet, the path goes to
            // SettingsStore instead of being set as a current directory; the history is updated in
            // both cases.
            if (!dir.exists()) {
                return;
            }
            if(defaultChooser != null){
                defaultChooser.setCurrentDirectory(dir);
            }else{
                SettingsStore.saveFilePath("jp.lanlanex.io.UtFileChooser", "defaultChooser", dir);
            }
            addToHistory(dir);
        }
        catch (IndexOutOfBoundsException e) {

        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 履歴に追加
     * 
     * @param dir
     */
    public static void addToHistory(File dir) {
        try {
            // A file is replaced by its parent so that passing a selected file records its folder;
            // a file with no parent causes an exception that is caught and printed.
            if (!dir.isDirectory()) {
                dir = dir.getParentFile();
            }

            if (!dir.exists()) {
                return;
            }

            // Removing first moves a repeated directory to the front instead of listing it twice,
            // since File equality compares paths. When an eleventh entry arrives, the oldest one
            // is dropped.
            dirHistory.remove(dir);
            dirHistory.add(0, dir);
            if (dirHistory.size() > 10) {
                dirHistory.remove(dirHistory.size() - 1);
            }
            saveHistory();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadHistory() {
        try {
            // Reads the newline-separated string written by saveHistory; entries that are no
            // longer directories are dropped, and the order is kept newest first.
            String dh = (String) SettingsStore.getObject("jp.lanlanex.io.UtFileChooser", "dir_history");
            if (dh != null) {
                String[] dirs = dh.split("\n");
                for (int i = 0; i < dirs.length; i++) {
                    File dir = new File(dirs[i].trim());
                    if (dir.isDirectory()) {
                        dirHistory.add(dir);
                    }
                }
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void saveHistory() {
        try {
            String value = "";
            for (Iterator i = dirHistory.iterator(); i.hasNext();) {
                File dir = (File) i.next();
                // Every path gets a trailing newline, so two entries give "/a\n/b\n"; split in
                // loadHistory discards the final empty piece.
                value += dir.getAbsolutePath() + "\n";
            }
            SettingsStore.putObject("jp.lanlanex.io.UtFileChooser", "dir_history", (Object) value);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param chooser
     */
    public static void addAccessory(final JFileChooser chooser) {
        int margin = 5;

        final JPanel rightPanel = new JPanel(new BorderLayout());
        final JPanel leftPanel = new JPanel(new BorderLayout());

        leftPanel.setBorder(new EmptyBorder(20, 2, 2, 2));
        leftPanel.add(new JLabel(CoreText.getText("CORE-0206")), "North");
        leftPanel.add(historyPanel, "Center");

        // Rebuilds the history buttons each time the chooser is shown, so directories added since
        // the last showing appear.
        chooser.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                refreshHistoryButtons(chooser);
            }
        });

        final JLabel previewLabel = new JLabel();
        chooser.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Matches JFileChooser.SELECTED_FILE_CHANGED_PROPERTY. Only files accepted by one
                // of supportedFilters are previewed; any other selection leaves the previous image
                // in place.
                if ("SelectedFileChangedProperty".equals(e.getPropertyName())) {
                    File selectedFile = (File) e.getNewValue();
                    if (FileUtil.isMatching(selectedFile, supportedFilters)) {
                        Image img = ImageUtil.loadImage(selectedFile);
                        // Scales the image to fit the 140x140 preview box using
                        // AffineUtil.fitWithin before building the icon.
                        Dimension size = AffineUtil.fitWithin(img.getWidth(null), img.getHeight(null), previewWidth, previewHeight);
                        ImageIcon icon = new ImageIcon(img.getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH));
                        previewLabel.setIcon(icon);
                        previewLabel.revalidate();
                    }
                }

            }

        });
        previewLabel.setPreferredSize(new Dimension(previewWidth, previewHeight));
        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        previewLabel.setVerticalAlignment(SwingConstants.CENTER);
        previewLabel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

        JLabel openDirNote = new JLabel(CoreText.getText("CORE-0207"));
        openDirNote.setBorder(new EtchedBorder());
        openDirNote.addMouseListener(new OpenDirMenuListener(openDirNote, chooser));

        // Accessory layout: the preview on top, the history list in the middle and the
        // open-directory label at the bottom.
        rightPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(3, margin, 3, margin)));
        rightPanel.add(previewLabel, "North");
        rightPanel.add(leftPanel, "Center");
        rightPanel.add(openDirNote, "South");
        chooser.setAccessory(rightPanel);
    }

    static JFileChooser defaultChooser = null;

    /**
     * ファイルフィルタを適用
     * 
     * @param chooser
     * @param extsni
     * @param default_filename
     */
    public static void applyFilters(final JFileChooser chooser, final ExtensionFileFilter[] extsni, String default_filename) {
        // Behaves like applyFiltersAndSelect with select set to true.
        applyFiltersAndSelect(chooser, extsni, default_filename, true);

    }

    /**
     * @param chooser
     * @param extsni
     * @param default_filename 拡張子なしでも良い
     * @param select
     */
    public static void applyFiltersAndSelect(final JFileChooser chooser, final ExtensionFileFilter[] extsni, String default_filename, boolean select) {
        // Falls back to the working directory when the chooser has none.
        File currentDir = chooser.getCurrentDirectory();
        if (currentDir == null) {
            currentDir = new File(".");
        }
        // Clears previously installed filters, keeping accept-all, before adding the new ones in
        // order.
        removeFilters(chooser);

        if (extsni != null) {
            for (int i = 0; i < extsni.length; i++) {
                chooser.addChoosableFileFilter(extsni[i]);
            }
        }
        // extsni must be non-null whenever a default name is given, since both loops below read
        // its length.
        if (default_filename != null) {
            boolean hasExt = false;
            // Picks the first filter whose extensions the default name already has.
            for (int i = 0; i < extsni.length; i++) {
                if (FileUtil.hasExtension(default_filename, extsni[i].getExtensions())) {
                    chooser.setFileFilter(extsni[i]);
                    hasExt = true;
                    break;
                }
            }
            if (!hasExt) {
                // With exactly one filter and no matching extension, that filter's primary
                // extension is appended to the base name; with several filters the name stays as
                // given.
                if (extsni.length == 1) {
                    default_filename = FileUtil.baseName(default_filename) + extsni[0].getPrimaryExtension();
                }
            }
            // When select is true, FileUtil.resolveFile builds the path; otherwise the name is
            // simply joined to the current directory.
            File sel = select ? FileUtil.resolveFile(currentDir, default_filename) : new File(currentDir, default_filename);
            try {
                // A rejected selection is reported on stderr, and the filter choice below still
                // runs.
                chooser.setSelectedFile(sel);
            }
            catch (RuntimeException ex) {
                System.err.println("failed to set default file : " + sel);
            }
            // This loop runs again because the name may have just gained an extension, so the
            // matching filter ends up active after setSelectedFile.
            for (int i = 0; i < extsni.length; i++) {
                if (FileUtil.hasExtension(default_filename, extsni[i].getExtensions())) {
                    chooser.setFileFilter(extsni[i]);
                    return;
                }
            }
        }
        else if (extsni != null) {
            // With filters but no default name, the name field is emptied and accept-all is
            // chosen; with neither, only the removal above takes place.
            setFileName(chooser, "");
            chooser.setFileFilter(chooser.getAcceptAllFileFilter());
        }

    }

    /**
     * @param chooser
     */
    public static void removeFilters(JFileChooser chooser) {
        FileFilter[] filters = chooser.getChoosableFileFilters();
        FileFilter acceptAll = chooser.getAcceptAllFileFilter();
        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                // Compared by identity so the chooser's own accept-all filter stays installed.
                if (filters[i] == acceptAll)
                    continue;
                chooser.removeChoosableFileFilter(filters[i]);
            }
        }
        return;
    }

    /**
     * ファイル選択ダイアログを開く
     * 
     * @param parent
     * @param chooser
     * @return
     */
    public static int openDialog(Component parent, JFileChooser chooser) {
        // Clears the previous selection so the dialog does not open on an earlier file.
        chooser.setSelectedFile(null);
        refreshHistoryButtons(chooser);
        Rectangle bounds = chooser.getBounds();
        UtGui.clampToScreen(bounds);
        chooser.setBounds(bounds);

        int retval = chooser.showOpenDialog(parent);
        if (retval == JFileChooser.APPROVE_OPTION) {
            // Only an approved choice is recorded, as the folder that contains the selected file.
            File dir = chooser.getSelectedFile().getParentFile();
            addToHistory(dir);
        }

        return retval;
    }

    /**
     * @param parent
     * @param chooser
     * @return
     */
    public static File chooseSaveFile(Component parent, JFileChooser chooser) {
        return saveFile(parent, chooser, true);
    }

    /**
     * @param parent
     * @param chooser
     * @param confirm_overwrite
     * @return
     */
    public static File saveFile(final Component parent, final JFileChooser chooser, boolean confirm_overwrite) {
        // Forces file-only selection; this setting persists on the shared chooser after the call.
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        Rectangle bounds = chooser.getBounds();
        UtGui.clampToScreen(bounds);
        chooser.setBounds(bounds);
        // When the user switches to an ExtensionFileFilter, rewrites the typed name so it ends
        // with that filter's primary extension. For example, typing "photo" and then choosing the
        // JPEG filter gives photo.jpg in the current directory. The typed text is read from
        // BasicFileChooserUI, or by reflection for other UIs; if no name is obtained, nothing
        // changes.
        PropertyChangeListener changeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                FileFilter ff = chooser.getFileFilter();
                String filename = null;
                FileChooserUI cui = chooser.getUI();
                if (cui instanceof BasicFileChooserUI) {
                    filename = ((BasicFileChooserUI) cui).getFileName();
                }
                else {
                    try {
                        filename = (String) ReflectUtil2.invokeNoArgMethod(cui, "getFileName");
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                File dir = chooser.getCurrentDirectory();
                System.out.println("!! " + filename);
                if (ff instanceof ExtensionFileFilter && filename != null && dir != null) {
                    ExtensionFileFilter eff = (ExtensionFileFilter) ff;
                    String ext = eff.getPrimaryExtension();
                    if (!FileUtil.hasExtension(filename, ext)) {
                        // Adds the dot for extensions stored without one, so "png" and ".png" both
                        // give name.png.
                        if (!ext.startsWith("."))
                            ext = "." + ext;
                        File f = new File(dir, FileUtil.baseName(filename) + ext);
                        chooser.setSelectedFile(f);
                    }
                }
            }
        };
        try {
            // Snapshot of the filters taken before the dialog; the matching below uses this list.
            FileFilter[] filters = chooser.getChoosableFileFilters();
            chooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, changeListener);
            refreshHistoryButtons(chooser);
            // Each approval is checked: continue LP reopens the dialog, return leaves it, and
            // cancelling the dialog ends the loop, which then returns null.
            LP: while (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
                File selected = chooser.getSelectedFile();
                // With no filters, or only accept-all, any name is accepted.
                boolean matched = (filters.length == 0 || (filters.length == 1 && filters[0] == chooser.getAcceptAllFileFilter()));
                ExtensionFileFilter default_filter = null;
                if (!matched) {
                    FileFilter acceptAll = chooser.getAcceptAllFileFilter();
                    for (int i = 0; i < filters.length; i++) {
                        if (filters[i] != acceptAll) {
                            // A name accepted by any specific filter counts, not only by the one
                            // selected in the dialog.
                            if (filters[i].accept(selected)) {
                                matched = true;
                                break;
                            }
                            // Remembers the active filter when it rejected the name, for the
                            // extension correction below.
                            if (filters[i] == chooser.getFileFilter() && filters[i] instanceof ExtensionFileFilter)
                                default_filter = (ExtensionFileFilter) filters[i];
                        }
                    }
                }

                if (matched) {
                    // Overwrite checks run only for existing files when confirm_overwrite is set;
                    // an unwritable file shows a message and reopens the dialog.
                    if (selected.exists() && confirm_overwrite) {
                        if (!FileUtil.isWritable(selected)) {
                            JOptionPane.showMessageDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0210") + selected.getAbsolutePath() + "\n" + "\n");
                            continue;
                        }

                        int result = JOptionPane.showConfirmDialog(parent, CoreText.getText("CORE-0189") + selected.getAbsolutePath() + CoreText.getText("CORE-0190"), CoreText.getText("CORE-0191"), JOptionPane.YES_NO_CANCEL_OPTION);
                        // Yes keeps the file, No reopens the dialog, and Cancel or closing the
                        // prompt returns null.
                        switch (result) {
                        case JOptionPane.YES_OPTION:
                            break;
                        case JOptionPane.NO_OPTION:
                            continue LP;
                        default:
                            return null;
                        }
                    }
                    addToHistory(selected.getParentFile());
                    return selected;
                }
                else {
                    // Appends the active filter's primary extension and reopens the dialog with
                    // that name, so a second approval can match; without an active extension
                    // filter, a message is shown and the dialog reopens.
                    if (default_filter != null) {
                        String filename = FileUtil.baseName(selected) + default_filter.getPrimaryExtension();
                        chooser.setSelectedFile(new File(selected.getParentFile(), filename));
                        continue LP;
                    }
                    JOptionPane.showMessageDialog(parent, CoreText.getText("CORE-0209"));
                    continue LP;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            // Removed in every case so that repeated calls on the shared chooser never stack
            // listeners.
            chooser.removePropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, changeListener);
        }

        return null;

    }

    /**
     * @param parent
     * @param chooser
     * @return
     */
    public static File chooseDirectory(Component parent, JFileChooser chooser) {

        try {
            // Directory mode applies only to this dialog; the finally block restores FILES_ONLY
            // even after a cancel or an error.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            refreshHistoryButtons(chooser);
            int result = chooser.showOpenDialog(parent);
            if (result != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            File selected = chooser.getSelectedFile();
            // The chosen directory itself goes into the history, not its parent.
            addToHistory(selected);
            return selected;
        }
        catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        finally {
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        return null;

    }

    /**
     * @param chooser
     */
    private static void refreshHistoryButtons(final JFileChooser chooser) {
        try {
            // Rebuilds the list from dirHistory: a 3-pixel strut, then one flat button per
            // directory showing its name, with the full path as tooltip; pressing a button makes
            // that directory current in the given chooser.
            historyPanel.removeAll();
            historyPanel.add(Box.createVerticalStrut(3));
            for (Iterator i = dirHistory.iterator(); i.hasNext();) {
                final File dir = (File) i.next();
                JButton bt = new JButton(dir.getName());
                bt.setBorder(null);
                bt.setContentAreaFilled(false);
                bt.setBorderPainted(false);
                bt.setOpaque(false);

                bt.setIcon(Icons.getFolderIcon());
                bt.setHorizontalAlignment(SwingConstants.LEFT);
                bt.setToolTipText(dir.getAbsolutePath());
                bt.setCursor(CursorManager.getTextCursor());
                historyPanel.add(bt);
                bt.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        chooser.setCurrentDirectory(dir);
                    }
                });
                historyPanel.add(bt);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFileName(JFileChooser chooser, String name) {
        try {
            // Null becomes an empty name. This works only with a BasicFileChooserUI; for any other
            // UI the cast fails and the name is left unchanged.
            if (name == null) {
                name = "";
            }
            ((BasicFileChooserUI) chooser.getUI()).setFileName(name);
        }
        catch (Throwable ex) {
            if (DebugUtil.getDeveloperMode()) {
                ex.printStackTrace(); // 動作には影響しないので開発中のみexp
            }
        }
    }

    /**
     * @param currentDir
     * @param extensions
     * @return
     */
    public static File chooseFileByExtensions(String currentDir, String[] extensions) {
        // Each extension becomes its own filter, with the extension also used as its description.
        ExtensionFileFilter[] filters = new ExtensionFileFilter[extensions.length];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = new ExtensionFileFilter(extensions[i], extensions[i]);
        }
        return chooseFileWithFilters(filters, currentDir);
    }

    /**
     * @param filters
     * @param currentDir
     * @return
     */
    public static File chooseFileWithFilters(ExtensionFileFilter[] filters, String currentDir) {
        // Uses the shared chooser and shows a save dialog with overwrite confirmation, parented to
        // UtGui.getLastFrame(); the result is the approved file or null.
        JFileChooser chooser = getDefaultChooser();
        applyFilters(chooser, filters, currentDir);
        return chooseSaveFile(UtGui.getLastFrame(), chooser);
    }

}
