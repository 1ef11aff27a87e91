/*
 * Hands out the small icons and images used across the UI. Most getters load a bundled PNG through
 * UtURL on the first call and keep it in a static field, so later calls return that same instance.
 * The 16 by 16 ones become LazyUrlIcon and the triangle and slide ones plain ImageIcon. The "?"
 * placeholder is drawn in code and is the fallback when nothing else is available. File-type icons
 * come from FileSystemView and are cached in iconCache, keyed by extension or path key. The alias
 * block near the end only forwards to these getters.
 */
package jp.lanlanex.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.UtURL;

@SuppressWarnings("all")
public class IconFactory {
    /**
     * Wraps the shared placeholder image. getUnknownIcon builds it lazily, and it is returned
     * wherever no real icon is available.
     */
    static Icon unknownIcon = null;

    static Icon unusedIconB = null;
    static Icon unusedIconC = null;

    static Icon eyeIcon;
    static Icon lockIcon;

    static Icon lockWeakIcon;
    static Icon eyeWeakIcon;
    static Icon dotIcon;
    static Icon checkIcon;
    static Icon trashIcon;
    static Icon fileIcon;
    static Icon folderIcon;
    static Icon folderOpenIcon;
    static ImageIcon triangleIcon;
    static ImageIcon triangleSouthIcon;
    static ImageIcon slideIcon;
    /**
     * Drawn once by renderTextImage and shared by getUnknownIcon, getDefaultImage and getAppIcon.
     */
    static Image placeholderImage;

    public static Icon getUnknownIcon() {
        if (unknownIcon == null) {
            unknownIcon = new ImageIcon(getPlaceholderImage());
        }
        return unknownIcon;
    }

    public static Image getPlaceholderImage() {
        if (placeholderImage == null) {
            // 取得できなければクレートする
            placeholderImage = renderTextImage(16, 16, "?");
        }
        return placeholderImage;
    }

    /**
     * Paints text in red on a light square with a gray border. The glyph shape comes from
     * CircleSolver.textOutline, which is given a Bounds computed from the size; for 16 by 16 the
     * four Bounds arguments are 4, 4, 8, 8.
     */
    private static BufferedImage renderTextImage(int width, int height, String text) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = img.createGraphics();
        gr.setColor(LDColor.LD_WHITE_ALIAS);
        gr.fillRect(0, 0, width - 1, width - 1);
        gr.setColor(LDColor.LD_GRAY_ALIAS);
        gr.drawRect(0, 0, width - 1, width - 1);

        GraphicsUtil.applyRenderHints(gr);
        gr.setColor(LDColor.LD_RED_ALIAS);
        // width_2 and width_4 are fixed divisors, 4 and 2, and do not depend on the image size.
        int width_2 = 4;
        int width_4 = width_2 / 2;
        try {
            Shape glyph = CircleSolver.textOutline(
                    new Font("Dialog", Font.PLAIN, 12), text,
                    new Bounds(width / width_2, height / width_2, width - width / width_4, height - height / width_4)
            );
            gr.fill(glyph);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the Graphics2D is released; the image stays usable.
        gr.dispose();
        return img;
    }

    public static Icon getLockIcon() {
        if (lockIcon == null) {
            lockIcon = loadImage("picts/icon_lock.png", 16, 16);
        }
        return lockIcon;
    }

    public static Icon getEyeIcon() {
        if (eyeIcon == null) {
            eyeIcon = loadImage("picts/icon_eye.png", 16, 16);
        }
        return eyeIcon;
    }

    public static Icon getEyeWeakIcon() {
        if (eyeWeakIcon == null) {
            eyeWeakIcon = loadImage("picts/icon_eye_weak.png", 16, 16);
        }
        return eyeWeakIcon;
    }

    public static Icon getLockWeakIcon() {
        if (lockWeakIcon == null) {
            lockWeakIcon = loadImage("picts/icon_lock_weak.png", 16, 16);
        }
        return lockWeakIcon;
    }

    /**
     * Reserves width by height pixels and paints nothing, so a component lays out the space
     * without drawing anything in it.
     */
    public static Icon createEmptyIcon(final int width, final int height) {
        return new Icon() {
            int w = 0;
            int h = 0;
            {
                w = width;
                h = height;
            }

            @Override
            public int getIconHeight() {
                return h;
            }

            @Override
            public int getIconWidth() {
                return w;
            }

            @Override
            public void paintIcon(Component comp, Graphics g, int x, int y) {
            }
        };
    }


    public static Icon getCheckIcon() {
        if (checkIcon == null) {
            checkIcon = loadImage("picts/icon_check.png", 16, 16);
        }
        return checkIcon;
    }

    public static Icon getDotIcon() {
        if (dotIcon== null) {
            dotIcon = loadImage("picts/icon_dot.png", 16, 16);
        }
        return dotIcon;
    }

    public static Icon getTrashIcon() {
        if (trashIcon== null) {
            trashIcon = loadImage("picts/icon_trash.png", 16, 16);
        }
        return trashIcon;
    }

    public static Icon getFileIcon() {
        if (fileIcon== null) {
            fileIcon = loadImage("picts/icon_file.png", 16, 16);
        }
        return fileIcon;
    }

    public static Icon getFolderIcon() {
        if (folderIcon== null) {
            folderIcon = loadImage("picts/icon_folder.png", 16, 16);
        }
        return folderIcon;
    }

    public static Icon getFolderOpenIcon() {
        if (folderOpenIcon== null) {
            folderOpenIcon = loadImage("picts/icon_folder_open.png", 16, 16);
        }
        return folderOpenIcon;
    }

    public static Icon getTriangleIcon() {
        if (triangleIcon== null) {
            triangleIcon = loadImageIcon("picts/icon_triangle.png");
        }
        return triangleIcon;
    }

    public static Icon getTriangleSouthIcon() {
        if (triangleSouthIcon== null) {
            triangleSouthIcon = loadImageIcon("picts/icon_triangle_south.png");
        }
        return triangleSouthIcon;
    }

    public static Icon getSlideIcon() {
        if (slideIcon== null) {
            slideIcon = loadImageIcon("picts/icon_slide.png");
        }
        return slideIcon;
    }

    /**
     * An ImageIcon built from a URL loads the image before its constructor returns. loadImage
     * instead passes the URL and a fixed size to LazyUrlIcon.
     */
    private static ImageIcon loadImageIcon(String uri){
        URL url = UtURL.getResource(IconFactory.class, uri);
        return new ImageIcon(url);
    }

    private static LazyUrlIcon loadImage(String uri, int w, int h){
        URL url = UtURL.getResource(IconFactory.class, uri);
        return new LazyUrlIcon(url, w, h);
    }

    /**
     * A sentinel: a cache entry that is this exact string object makes getSystemIcon2 return null
     * instead of loading an icon.
     */
    static String noIcon = "NO_ICON";
    /**
     * Asks loadSystemIcon with no file, so the icon always comes from a temporary dummy file named
     * after ext. On IOException the placeholder icon is returned; a null from the platform is
     * returned as null.
     */
    public static Icon getIcon(String ext) {
        try {
            iconCache.get(ext);
            return loadSystemIcon(null, ext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getUnknownIcon();
    }

    /**
     * Raw map from a key (an extension or a path key) to an Icon or to noIcon; loadSystemIcon
     * stores only non-null icons in it.
     */
    static HashMap iconCache = new HashMap();
    /**
     * Checks the cache first. A cached Icon is returned directly, the noIcon sentinel gives null,
     * and a missing key calls loadSystemIcon with the real file. Any exception, or a cached value
     * of another type, ends in the placeholder icon.
     */
    public static Icon getSystemIcon2(File file) {
        try {
            PerfTimer.start("icon @FileNodeRenderer");

            // FileUtil.pathKey derives the key from the file. The same key is used to name the
            // dummy file when the real file does not exist.
            String ext = FileUtil.pathKey(file);

            Object ico = iconCache.get(ext);

            if (ico instanceof Icon) {
                return (Icon) ico;
            }else{
                if (ico == noIcon) {
                    return null;
                } else {
                    // cache内に存在しない
                    if (ico == null) {
                        return loadSystemIcon(file, ext);
                    }
                }
            }
            // Reached only when the cache holds a value that is neither an Icon nor noIcon; every
            // other branch has already returned.
            PerfTimer.printElapsed("icon @FileNodeRenderer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getUnknownIcon();
    }

    /**
     * An existing file is asked for its icon directly. Otherwise a file named "dummy.<ext>" is
     * passed to FileUtil.createTempFile and created if it is missing, and the platform is asked
     * about that file. Non-null results are cached under ext, so a second lookup for "png" does
     * not touch the file system again.
     */
    private static Icon loadSystemIcon(File file, String ext) throws IOException {
        Icon icon;
        if(file!=null && file.exists()){
            icon = FileSystemView.getFileSystemView().getSystemIcon(file);

        }else{//ファイルが無いので、ダミーファイルからアイコンを取得する
            File dummy = new File("dummy."+ext);
            dummy = FileUtil.createTempFile(dummy, true);
            // createNewFile can throw IOException, which reaches the catch blocks of getIcon and
            // getSystemIcon2.
            if(dummy.exists()==false){
                dummy.createNewFile();
            }

            if(dummy.exists()){
                icon = FileSystemView.getFileSystemView().getSystemIcon(dummy);
            }else{
                // This placeholder is also cached below, so a key whose dummy file could not be
                // created is not tried again.
                icon = getUnknownIcon();
            }
        }
        if(icon!=null){
            iconCache.put(ext, icon);
        }
        return icon;
    }

    /**
     * Wraps an icon in a size by size square and paints it centred. For size 24 and a 16 by 16
     * icon the offset is (24-16)/2 = 4 on each axis. An icon larger than size gets a negative
     * offset and extends past the square.
     */
    public static Icon centerIcon(final Icon icon, final int size) {
        return new Icon() {
            Icon i;
            int s;
            {
                i = icon;
                s = size;
            }

            @Override
            public int getIconHeight() {
                return s;
            }

            @Override
            public int getIconWidth() {
                return s;
            }

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Integer division drops the remainder, so a leftover of 5 pixels gives an offset
                // of 2.
                int w = (s - i.getIconWidth()) / 2;
                int h = (s - i.getIconHeight()) / 2;
                i.paintIcon(c, g, x + w, y + h);
            }
        };
    }

    //---- 呼び出し側の別名 ----

    public static Icon normalIcon() {
        return getDotIcon();
    }

    /**
     * Checked, selected and apply all return the one check icon instance.
     */
    public static Icon checkedIcon() {
        return getCheckIcon();
    }

    public static Icon selectedIcon() {
        return getCheckIcon();
    }

    public static Icon getSelectedIcon() {
        return getCheckIcon();
    }

    public static Icon getApplyIcon() {
        return getCheckIcon();
    }

    public static Icon createShowIcon() {
        return getEyeIcon();
    }

    public static Icon getVisibleIcon() {
        return getEyeIcon();
    }

    public static Icon getHiddenIcon() {
        return getEyeWeakIcon();
    }

    public static Icon createLockIcon() {
        return getLockIcon();
    }

    /**
     * The expanded state uses the south-pointing triangle, and the collapsed state uses the plain
     * one.
     */
    public static Icon getExpandIcon() {
        return getTriangleSouthIcon();
    }

    public static Icon expanded() {
        return getTriangleSouthIcon();
    }

    public static Icon getCollapseIcon() {
        return getTriangleIcon();
    }

    public static Icon collapsed() {
        return getTriangleIcon();
    }

    public static Icon directoryIcon() {
        return getFolderIcon();
    }

    public static Icon groupIcon() {
        return getFolderIcon();
    }

    public static Icon getOpenFolderIcon() {
        return getFolderOpenIcon();
    }

    public static Icon getDeleteIcon() {
        return getTrashIcon();
    }

    /**
     * Broken and placeholder icons are the same ImageIcon that getUnknownIcon returns.
     */
    public static Icon brokenIcon() {
        return getUnknownIcon();
    }

    public static Icon getPlaceholderIcon() {
        return getUnknownIcon();
    }

    public static Image getDefaultImage() {
        return getPlaceholderImage();
    }

    /**
     * The application image is the shared "?" placeholder image.
     */
    public static Image getAppIcon() {
        return getPlaceholderImage();
    }

    public static Icon getEmptyIcon(int width, int height) {
        return createEmptyIcon(width, height);
    }

    public static Icon createBlankIcon(int width, int height) {
        return createEmptyIcon(width, height);
    }

    public static Icon createIcon(int width, int height) {
        return createEmptyIcon(width, height);
    }

    /**
     * With no arguments, the blank icon reserves 16 by 16 pixels.
     */
    public static Icon createIcon() {
        return createEmptyIcon(16, 16);
    }

    /**
     * resize, scaled and createVariant do not change the pixels; they only centre the icon in a
     * size by size square through centerIcon.
     */
    public static Icon resize(Icon icon, int size) {
        return centerIcon(icon, size);
    }

    public static Icon scaled(Icon icon, int size) {
        return centerIcon(icon, size);
    }

    public static Icon createVariant(Icon icon, int size) {
        return centerIcon(icon, size);
    }

    public static Icon getIcon(Image image, int size) {
        // The Image is wrapped in a new ImageIcon on each call and then centred.
        return centerIcon(new ImageIcon(image), size);
    }

    /**
     * The platform icon for the extension of name (the part after the last '.', or name itself).
     */
    public static Icon forName(String name) {
        // For "photo.JPG" the text "JPG" is passed unchanged. A name without a dot, such as
        // "Makefile", is passed whole, and ".bashrc" gives "bashrc".
        int dot = name.lastIndexOf('.');
        return getIcon(dot < 0 ? name : name.substring(dot + 1));
    }

    /**
     * A w by h icon filled with color.
     */
    public static Icon createColorIcon(final Color color, final int width, final int height) {
        // paintIcon does no clipping; each call fills width by height pixels at the given origin.
        return new Icon() {
            @Override
            public int getIconWidth() {
                return width;
            }

            @Override
            public int getIconHeight() {
                return height;
            }

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(color);
                g.fillRect(x, y, width, height);
            }
        };
    }
}
