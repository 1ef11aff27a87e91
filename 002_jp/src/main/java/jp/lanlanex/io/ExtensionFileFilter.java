/*
 * Swing file-chooser filters that decide by file-name suffix alone, compared without regard to
 * case, plus ready-made instances for common image types. The static block builds the shared list
 * of image filters once. accept lets directories through so the chooser can still be used to
 * navigate.
 */
package jp.lanlanex.io;

import a.CoreStrings;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import jp.lanlanex.util.AppPaths;

/**
 * 拡張子のみしか判別しないフィルタ
 */
public class ExtensionFileFilter extends FileFilter {
    private static String[] jpegExtensions = { ".jpg", ".jpeg" };

    public static final ExtensionFileFilter pngFilter = new ExtensionFileFilter(".png", CoreStrings.lookup("CORE-0202"));

    public static final ExtensionFileFilter jpegFilter = new ExtensionFileFilter(jpegExtensions, CoreStrings.lookup("CORE-0203"));

    public static final ExtensionFileFilter gifFilter = new ExtensionFileFilter(".gif", CoreStrings.lookup("CORE-0204"));

    public static final ExtensionFileFilter bmpFilter = new ExtensionFileFilter(".bmp", CoreStrings.lookup("CORE-0205"));
    
    public static ExtensionFileFilter[] defaultFilters;
    public static ExtensionFileFilter[] availableFilters;
    static{
        // Both fields reference the same array; the BMP filter is listed only when
        // AppPaths.isJava5OrLater() returns true. If that check throws, the trace is printed and
        // both fields stay null.
        try{
            if(AppPaths.isJava5OrLater()){
                defaultFilters = availableFilters = new ExtensionFileFilter[] { jpegFilter, pngFilter, gifFilter, bmpFilter };
            }else{
                defaultFilters = availableFilters = new ExtensionFileFilter[] { jpegFilter, pngFilter, gifFilter };
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    

    private String[] extensions;

    private String description;

    /**
     * @param extension
     * @param description
     */
    public ExtensionFileFilter(String extension, String description) {
        this.extensions = new String[] { extension };
        this.description = description;
    }

    /**
     * 複数の拡張を持つにも対応
     * @param extensions
     * @param description
     */
    public ExtensionFileFilter(String[] extensions, String description) {
        // Keeps the given array itself, so later changes to that array change this filter.
        this.extensions = extensions;
        this.description = description;
    }

    /**
     * @param f
     * @return
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public boolean accept(File f) {
        try {
            // Null and directories pass so the chooser keeps showing folders to browse into.
            if (f == null || f.isDirectory()) {
                return true;
            }

            if (extensions == null) {
                return true;
            }
            for (int i = 0; i < extensions.length; i++) {
                // Compares the name's last extension-length characters ignoring case, so "A.JPG"
                // matches ".jpg"; a name shorter than the extension gives a negative offset, for
                // which regionMatches returns false.
                if (f.getName().regionMatches(true, f.getName().length() - extensions[i].length(), extensions[i], 0, extensions[i].length()))
                    return true;
            }
            return false;
        }
        catch (Throwable e) {
            System.err.printf("%s\t\t\t\t\t@@SimpleFileFilter\n", e.getLocalizedMessage());
            return true;
        }

    }

    /**
     * @return
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return
     */
    public String[] getExtensions() {
        return extensions;
    }

    /**
     * @return extensionsの先頭
     */
    public String getPrimaryExtension() {
        // Returns "" instead of throwing when no extensions are held.
        if (extensions == null || extensions.length == 0)
            return "";
        return extensions[0];
    }

}
