package jp.lanlanex.ui.cursor.factory;

import java.awt.Cursor;

/**
 * One custom cursor registered with CursorFactory: its id, the image it is built from, and the
 * cursor itself (each entry builds it on first request).
 *
 * @see CursorFactory
 */
public abstract class CursorEntry {

  /**
   * Key under which CursorFactory.registerCursor stores the entry.
   */
  int id;

  /**
   * Image path, relative to CursorFactory's class.
   */
  public abstract String getImagePath();

  public abstract Cursor getCursor();
}
