/*
 * A FilenameFilter that tests a name against one stored pattern in the way chosen by mode: prefix
 * (0), suffix (1), regular expression (2), exact match (3) or extension (4). The static factories
 * create the prefix, suffix and extension variants; directoryFilter instead checks the file
 * system.
 */
package jp.lanlanex.io;

import java.io.File;
import java.io.FilenameFilter;

import jp.lanlanex.util.FileUtil;

/**
 * ファイル名フィルタ
 */
public class NameFilter implements FilenameFilter {
    String pattern;
    int mode;

    boolean ignoreCase = false;

    private NameFilter(String pattern, int mode, boolean ignorecase) {
        this.pattern = pattern;
        this.mode = mode;
        ignoreCase = ignorecase;
    }

    public static NameFilter startsWith(String findstr, boolean ignorecase) {
        return new NameFilter(findstr, 0, ignorecase);
    }

    public static NameFilter endsWith(String findstr, boolean ignorecase) {
        return new NameFilter(findstr, 1, ignorecase);
    }

    public static FilenameFilter directoryFilter() {
        return new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return new File(dir, name).isDirectory();
            }
        };
    }

    public static NameFilter byExtension(String extension) {
        return new NameFilter(extension, 4, true);
    }

    /**
     * With ignoreCase set, both the name and the stored pattern are lowercased, and the pattern
     * field keeps the lowercase value for later calls.
     */
    public boolean accept(File dir, String name) {
        if (ignoreCase) {
            name = name.toLowerCase();
            pattern = pattern.toLowerCase();
        }

        switch (mode) {
        case 0:
            return name.startsWith(pattern);
        case 1:
            return name.endsWith(pattern);
        case 2:
            return name.matches(pattern);
        case 3:
            return name.equals(pattern);
        case 4:
            // Strips one leading dot so ".png" and "png" both compare against the extension
            // FileUtil returns; the stripped value is also stored back into pattern.
            if (pattern.startsWith(".")) {
                pattern = pattern.substring(1);
            }
            String ext = FileUtil.getExtension(name, false);
            if (ignoreCase) {
                return pattern.equalsIgnoreCase(ext);
            }
            else {
                return pattern.equals(ext);
            }
        default:
            throw new RuntimeException(" Not Implemented " + " TYPE : " + mode);
        }
    }

}
