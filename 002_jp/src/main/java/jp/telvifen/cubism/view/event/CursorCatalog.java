/*
 * Maps integer cursor ids to custom AWT cursors built from PNG images. The static initializer
 * registers each spec by id, and getCursor looks a spec up and has it build its cursor on first
 * use, reusing it on later calls.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

import javax.swing.ImageIcon;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.util.UtURL;

public class CursorCatalog {
    static Stack stack;
    static HashMap cursorsById;
    static HashMap cursorCache;
    static Cursor currentCursor;

    static {
        stack = new Stack();
        cursorsById = new HashMap();
        try {
            // Registers the single spec, id 1006; any Throwable here is only printed, so class
            // initialization still completes.
            register(new CursorSpec() {

                {
                    this.cachedCursor = null;
                    // The hotspot (7, 0) is the pixel of the image that acts as the click point.
                    this.hotspot = new Region(7, 0);
                    this.fileName = "pen_transform_path";
                    this.cursorId = 1006;
                }

            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        cursorCache = new HashMap();
        currentCursor = null;
    }

    /** A custom cursor loaded lazily from an image under picts/. */
    static class CursorSpec {
        int cursorId;
        Cursor cachedCursor;
        String fileName;
        Region hotspot;

        public String imagePath() {
            // For fileName "pen_transform_path" this gives "picts/pen_transform_path.png".
            return new StringBuilder("picts/").append(this.fileName).append(".png").toString();
        }

        public Cursor loadCursor() {
            // The image is loaded and the cursor created only on the first call; later calls
            // return the cached cursor.
            if (this.cachedCursor == null) {
                URL url = UtURL.getResource(CursorCatalog.class, imagePath());
                Image image = new ImageIcon(url).getImage();
                this.cachedCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, this.hotspot, this.fileName);
            }
            return this.cachedCursor;
        }
    }

    static void register(CursorSpec S) {
        // Keyed by the boxed id, so registering a second spec with the same id replaces the first.
        cursorsById.put(new Integer(S.cursorId), S);
    }

    public static Cursor getCursor(int id) {
        try {
            CursorSpec S = (CursorSpec) cursorsById.get(new Integer(id));
            // An unknown id yields null rather than the default cursor, so callers must handle
            // null.
            if (S == null) {
                return null;
            }
            Cursor c = S.loadCursor();
            if (c != null) {
                return c;
            }
            // Reached only when loadCursor returned null; the default cursor is used instead.
            System.out.printf("no cursor %d  @@UtCursor\n", new Object[]{Integer.valueOf(id)});
            return Cursor.getDefaultCursor();
        } catch (Exception e) {
            e.printStackTrace();
            return Cursor.getDefaultCursor();
        }
    }
}
