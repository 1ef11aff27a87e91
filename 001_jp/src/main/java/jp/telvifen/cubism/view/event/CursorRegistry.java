/*
 * Static lookup of custom cursors keyed by integer index, filled once by a static initializer.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.Stack;

public class CursorRegistry {
    static Stack stack = new Stack();
    static HashMap cursorMap = new HashMap<>();
    static HashMap cursorCache;
    static Cursor defaultCursor;

    static {
        try {
            // A failure here is printed, and the registry is left without this cursor.
            register(new CustomCursorHolder("pen_transform_path", 7, 0, 1006));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        cursorCache = new HashMap<>();
        defaultCursor = null;
    }

    static void register(CustomCursorHolder holder) {
        // A later holder with the same index replaces the earlier one.
        cursorMap.put(new Integer(holder.index), holder);
    }

    /**
     * Returns null for an index that was never registered, and the system default cursor when the
     * holder yields no cursor or throws.
     */
    public static Cursor getCursor(int index) {
        try {
            CustomCursorHolder h = (CustomCursorHolder) cursorMap.get(new Integer(index));
            if (h == null)
                return null;
            Cursor cursor = h.getCursor();
            if (cursor != null) {
                return cursor;
            }
            System.out.printf("no cursor %d  @@UtCursor\n", Integer.valueOf(index));
            return Cursor.getDefaultCursor();
        } catch (Exception e) {
            e.printStackTrace();
            return Cursor.getDefaultCursor();
        }
    }
}
