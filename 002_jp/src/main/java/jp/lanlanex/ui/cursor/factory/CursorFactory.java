/*
 * Keeps a table of custom mouse cursors keyed by integer id, each built lazily from a PNG beside
 * this class, and offers lookups by id plus a way to force one cursor onto every component the
 * mouse enters. The first static block fills cursorsById through registerCursor, and getCursor,
 * getCursorImage and the named getters read from it. setGlobalCursor installs an AWT-wide mouse
 * listener that records each entered component's own cursor in savedCursors before replacing it
 * with currentCursor. restoreCursors removes that listener and puts the recorded cursors back, so
 * the two calls are meant to be paired.
 */
package jp.lanlanex.ui.cursor.factory;

import a.CoreStrings;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import javax.swing.ImageIcon;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.util.GuiUtils;

/**
 * Util class for cursor management.
 * 
 * @see CursorEntry
 * 
 */
public class CursorFactory {

  static Stack cursorStack = new Stack();
  /**
   * Raw map from boxed Integer id to CursorEntry. getCursor and getCursorImage also build an
   * Integer key, since a key of another numeric type such as Long would never match.
   */
  static HashMap cursorsById = new HashMap();
  
  static {
    // A single try wraps every registration, so a Throwable thrown while constructing any entry
    // skips all entries after it. getCursor and getCursorImage then return null for those ids.
    try {
      // Each entry builds its cursor only on first request and then caches it. The hotspot is the
      // pixel, counted from the image's top left, that Toolkit treats as the pointer position. It
      // has to be passed as a Point, which Region therefore extends.
      registerCursor(new CursorEntry(){
        // Every entry repeats this shape. Field initializers and the id block run while the
        // anonymous object is constructed, before registerCursor reads entry.id; without the
        // block, id would stay at the int default 0 and each registration would replace the one
        // before under that key.
        Region  hotspot = new Region(7, 7);
        // name is used twice: it forms the image path picts/<name>.png, and it is the description
        // string handed to createCustomCursor.
        String name = "resize_nw";
        { id = 300; }
        // Resolved by the getResource call in getCursor and again by getCursorImage, each relative
        // to CursorFactory's class rather than to the anonymous class.
        public String getImagePath() { return "picts/" + name + ".png"; }
        // Per-entry cache, null until the first successful getCursor. Entries that share a name do
        // not share this field, so each builds and keeps its own Cursor object.
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            // Resolves the path against CursorFactory's class, so an entry named resize_nw loads
            // picts/resize_nw.png from beside this class.
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            // If the lookup, the image load or createCustomCursor throws, this field stays null.
            // getCursor(int) then prints the trace and returns the default cursor, and the next
            // call for the same id tries again.
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // Ids 300 to 307 form the set that getResizeCursor reaches as 300 + direction, so all
        // eight must stay registered for directions 0 to 7 to resolve; a missing one makes
        // getResizeCursor return null.
        Region  hotspot = new Region(7, 7);
        String name = "resize_ne";
        { id = 301; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 7);
        String name = "resize_ne";
        { id = 303; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 7);
        String name = "resize_nw";
        { id = 302; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 7);
        String name = "resize_n";
        { id = 304; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 7);
        String name = "resize_w";
        { id = 307; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 7);
        String name = "resize_n";
        { id = 306; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 7);
        String name = "resize_w";
        { id = 305; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // Rotation cursors take ids 200 to 207 with hotspot values (8, 8). No getter in this class
        // maps to them, so callers pass these ids to getCursor directly.
        Region  hotspot = new Region(8, 8);
        String name = "rotate_nw";
        { id = 200; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "rotate_ne";
        { id = 201; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "rotate_sw";
        { id = 203; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "rotate_se";
        { id = 202; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "rotate_n";
        { id = 204; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "rotate_s";
        { id = 206; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "rotate_w";
        { id = 207; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "rotate_e";
        { id = 205; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // The pen set, ids 1000 to 1005, keeps the second hotspot value at 0 while the first
        // changes per image (7, then 5, then 4), so each image's own values need checking whenever
        // that image is redrawn.
        Region  hotspot = new Region(7, 0);
        String name = "pen";
        { id = 1000; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 0);
        String name = "pen_plus";
        { id = 1001; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 0);
        String name = "pen_minus";
        { id = 1002; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(5, 0);
        String name = "pen_cross";
        { id = 1003; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(4, 0);
        String name = "pen_close";
        { id = 1004; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(4, 0);
        String name = "pen_corner";
        { id = 1005; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // The arrow set, ids 1100 to 1104, shares hotspot values (1, 2) across all five images, so
        // swapping between these variants keeps the pointer position on the same image pixel.
        Region  hotspot = new Region(1, 2);
        String name = "arrow";
        { id = 1100; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(1, 2);
        String name = "arrow_w";
        { id = 1101; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(1, 2);
        String name = "arrow_w_plus";
        { id = 1102; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(1, 2);
        String name = "arrow_w_minus";
        { id = 1103; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(1, 2);
        String name = "arrow_w_box";
        { id = 1104; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // Ids 1200 and 1201 carry their own hotspot values, (9, 4) and (7, 7), unlike the shared
        // (1, 2) of the arrow set just above.
        Region  hotspot = new Region(9, 4);
        String name = "arrow_big";
        { id = 1200; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(7, 7);
        String name = "stretch";
        { id = 1201; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // Ids 100 and 102 are what getMoveCursor and getHandCursor return; changing either id here
        // without changing those getters makes them return null.
        Region  hotspot = new Region(8, 7);
        String name = "move";
        { id = 100; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 7);
        String name = "cross";
        { id = 101; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 7);
        String name = "hand_move";
        { id = 102; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // Both loupe cursors, ids 103 and 104, use hotspot values (6, 6), so switching between
        // them keeps the same pointer point.
        Region  hotspot = new Region(6, 6);
        String name = "loupe_plus";
        { id = 103; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(6, 6);
        String name = "loupe_minus";
        { id = 104; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // Ids 105 and 107 share hotspot values (3, 14), while 106 uses (8, 8). Among ids 100 to
        // 111, only 100 and 102 have named getters; the rest are reached through getCursor.
        Region  hotspot = new Region(3, 14);
        String name = "spuit";
        { id = 105; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "stop";
        { id = 106; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(3, 14);
        String name = "lock";
        { id = 107; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(6, 4);
        String name = "corner";
        { id = 108; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        Region  hotspot = new Region(8, 8);
        String name = "document";
        { id = 109; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // createCustomCursor throws IndexOutOfBoundsException when the hotspot lies outside the
        // cursor bounds. getCursor(110) would then catch it and return the default cursor, so
        // hotspot values must fit the image they go with.
        Region  hotspot = new Region(1, 17);
        String name = "pencil";
        { id = 110; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
      registerCursor(new CursorEntry(){
        // Entries added after this one belong inside the same try, so a Throwable from them is
        // printed instead of failing class initialization.
        Region  hotspot = new Region(6, 6);
        String name = "circle";
        { id = 111; }
        public String getImagePath() { return "picts/" + name + ".png"; }
        Cursor cursor;
        public Cursor getCursor() {
          if ( this.cursor == null){
            URL url = UtURL.getResource(CursorFactory.class, getImagePath());
            Image img = (new ImageIcon(url)).getImage();
            cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, this.hotspot, name );
          }
          return this.cursor;
        }
      });
    } catch (Throwable ex) { ex.printStackTrace(); }
  }
  
  /**
   * HashMap.put replaces any entry already stored under the same id, so the last registration for
   * an id wins; new Integer boxes the id so that keys compare by value.
   */
  static void registerCursor(CursorEntry entry){
    cursorsById.put(new Integer(entry.id), entry);
  }
  
  /**
   * Loads and returns the specified cursor
   * 
   * @param url Cursor image URL
   * @param hotSpotX X position of the hot spot
   * @param hotSpotY Y position of the hot spot
   * @param name Cursor name
   * @return Cursor, or the default cursor if loading fails
   * @see Toolkit#createCustomCursor(Image, Point, String)
   */
  public static Cursor loadCursor(
    URL     url, 
    int     hotSpotX,
    int     hotSpotY,
    String  name
  ){
    // Builds a new cursor on every call, with no caching and no use of cursorsById, so callers
    // that reuse a cursor should keep the result.
    Cursor cursor = null;
    try {
      Image img = (new ImageIcon(url)).getImage();
      // The hotspot is passed as a new Point built from the two ints, whereas the registered
      // entries pass their Region.
      cursor = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point(hotSpotX, hotSpotY), name );
    } catch (Exception ex) { ex.printStackTrace(); }
    // Any failure, such as an exception from the image load or from createCustomCursor, leaves
    // cursor null, so callers get the platform default cursor rather than null.
    return cursor != null ? cursor : getDefaultCursor();
  }
  
  /**
   * Wait cursor
   */
  public static Cursor getWaitCursor() { return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); }

  /**
   * Predefined hand cursor
   */
  public static Cursor getPredefinedHandCursor() { return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR); }
  
  /**
   * Move cursor
   */
  public static Cursor getMoveCursor() { return getCursor(100); }
  
  /**
   * Hand cursor to select only
   */
  public static Cursor getHandCursor() { return getCursor(102); }

  /**
   * Default cursor
   */
  public static Cursor getDefaultCursor() { return Cursor.getDefaultCursor(); }  
  
  /**
   * 8方向のリサイズカーソルを返す<br>
   * 
   * @param direction 0:左上  1:右上  2:右下  3:左下  4:上  5:右  6:下  7:左
   */
  public static Cursor getResizeCursor(int direction) { 
    // Range check before lookup: -1 or 8 throws a RuntimeException whose message comes from
    // CoreStrings. Values 0 to 7 map to ids 300 to 307; for example, direction 5 becomes
    // getCursor(305).
    if ( direction < 0 || direction >= 8) throw new RuntimeException(CoreStrings.lookup("CORE-0247"));
    return getCursor(300 + direction); 
  }

  /**
   * Returns the registered cursor with the given id, or null if none is registered
   */  
  public static Cursor getCursor(int id) { 
    try{
      CursorEntry    ent = (CursorEntry)cursorsById.get(new Integer(id));
      // An unknown id is the one path here that returns null, so callers passing the result on
      // must handle it; every other failure below yields the default cursor.
      if ( ent==null) return null;
      Cursor c = ent.getCursor();
      if ( c != null) return c;
      // An entry that yields no cursor is reported with its id on standard output, and the default
      // cursor is used in its place.
      System.out.printf("no cursor %d  @@UtCursor\n", id);
      return Cursor.getDefaultCursor();
    }catch(Exception ex){ ex.printStackTrace(); }
    // Reached only after an exception from the lookup or from the entry, which is printed first.
    return Cursor.getDefaultCursor(); 
  }

  /**
   * Get cursor image
   * 
   * @param id Cursor id
   */
  public static Image getCursorImage(int id) { 
    try{
      // Same boxed-key lookup as getCursor; an unknown id returns null without printing anything.
      CursorEntry ent = (CursorEntry)cursorsById.get(new Integer(id));
      if ( ent==null) return null;
      // Reads the image straight from the entry's path on every call, bypassing getCursor, so it
      // neither uses nor fills the entry's cached cursor.
      URL url = UtURL.getResource(CursorFactory.class, ent.getImagePath());
      return (new ImageIcon(url)).getImage();
    }catch(Exception ex){ ex.printStackTrace(); }
    // Reached after any exception from the lookup or the image load, which is printed before null
    // is returned.
    return null;
  }

  /**
   * Maps each component changed by applyCursor to the cursor it had before. It is created in the
   * static block at the end of the class and emptied by restoreCursors.
   */
  static HashMap savedCursors;
  /**
   * The cursor the listener forces onto entered components; null whenever no global cursor is in
   * effect.
   */
  static Cursor currentCursor;
  
  /**
   * Set the specified cursor as global Cursor.<br>
   * Use restoreCursors() after to restore
   * 
   * @param cursor cursor to show on entered components
   * @see #restoreCursors()
   */
  public static void setGlobalCursor(Cursor cursor){
    // The starting component is the one under the mouse, or the active window when no component is
    // entered.
    setGlobalCursor(getActiveComponent(), cursor);
  }

  /**
   * Takes the component explicitly; setGlobalCursor(Cursor) calls it with the result of
   * getActiveComponent.
   */
  private static void setGlobalCursor(Component component, Cursor cursor){
    // With no component, the call returns before touching currentCursor or the listener, so
    // nothing is overridden, and a later restoreCursors only walks an empty map.
    if ( component==null) return;
    // Set before the listener is added and before applyCursor runs, since both read it when
    // applying the cursor.
    CursorFactory.currentCursor = cursor;      
    // this listener will remain listening until restoreCursors() is called
    Toolkit.getDefaultToolkit().addAWTEventListener(CursorFactory.cursorListener, AWTEvent.MOUSE_EVENT_MASK);
    // Applied to the starting component directly because the listener reacts only to later
    // MOUSE_ENTERED events, and the pointer is already inside this one.
    applyCursor(component); // apply to initial entered component on startup set
  }
  
  /**
   * Restore pointer cursors which are saved in setGlobalCursor()
   * 
   * @see #setGlobalCursor(Cursor)
   */
  public static void restoreCursors(){
    // Removing the listener first stops further entered components from being added while the loop
    // below puts the saved cursors back.
    Toolkit.getDefaultToolkit().removeAWTEventListener(CursorFactory.cursorListener);
    CursorFactory.currentCursor = null;      
    // The raw key set is cast to Set<Component>; only applyCursor inserts keys, and it inserts
    // only Components.
    for (Component component : (Set<Component>) CursorFactory.savedCursors.keySet()){
      // Each component gets back the cursor applyCursor saved, which was its getCursor() value
      // before the first override.
      component.setCursor((Cursor)CursorFactory.savedCursors.get(component));
    }
    // Clearing lets the next setGlobalCursor record fresh originals instead of stale ones from the
    // previous session.
    CursorFactory.savedCursors.clear();
  }
  
  /**
   * Called from the listener for each entered component, and once from setGlobalCursor for the
   * starting one.
   */
  private static void applyCursor(Component component){
    // Only the first entry for a component saves its cursor. A component entered twice saves its
    // own cursor the first time and keeps it the second, instead of saving the global cursor
    // applied in between.
    if ( CursorFactory.savedCursors.get(component) == null)
      CursorFactory.savedCursors.put(component, component.getCursor());
    // Runs on every entry, so a component that has reset its own cursor gets the global one back
    // the next time the pointer enters it.
    component.setCursor(CursorFactory.currentCursor);
  }
  
  private static Component getActiveComponent(){
    Component comp = GuiUtils.getEnteredComponent();
    // Can still return null when no window is active, which setGlobalCursor treats as nothing to
    // do.
    if ( comp == null) return GuiUtils.getActiveWindow();
    return comp;
  }
  
  static {
    // This block runs after the registration block, in textual order, and sets up the state that
    // setGlobalCursor, applyCursor and restoreCursors read.
    CursorFactory.savedCursors = new HashMap();
    CursorFactory.currentCursor = null;
    // Assigned here although declared at the end of the class. That declaration has no
    // initializer, so this value survives; adding one there would reset the listener after this
    // block runs.
    CursorFactory.cursorListener = new AWTEventListener(){
      @Override
      public void eventDispatched(AWTEvent ev) {
        // Catching Throwable keeps an exception from this listener out of AWT's dispatch of the
        // event being delivered.
        try{
          // MOUSE_EVENT_MASK delivers every mouse event, including presses, releases, clicks and
          // exits; only MOUSE_ENTERED matches the switch, and the rest do nothing.
          switch (ev.getID()){
          case MouseEvent.MOUSE_ENTERED:
            // The source of an entered event is the component the pointer just entered, which
            // applyCursor then saves and overrides.
            applyCursor((Component)((MouseEvent)ev).getSource());
            break;
          }
        }catch(Throwable th){ th.printStackTrace(); }
      }
    };
  
  }  
  /**
   * Shared listener instance. The same object is passed to add and to remove, which is how
   * restoreCursors removes the one setGlobalCursor registered.
   */
  static AWTEventListener cursorListener;

}
