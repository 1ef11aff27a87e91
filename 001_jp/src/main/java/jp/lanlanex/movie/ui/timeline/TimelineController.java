/*
 * Coordinates the rows of one MvTimeLinePanel. It creates track, key and effect items with
 * increasing ids, places each item's three column components into the panel's two row panels and
 * its dope-sheet panel, and finds the item for a track by a depth-first search through groups. It
 * also drives the drag that builds selection rectangles. beginDrag fixes the anchor row and frame,
 * and dragTo or updateDrag extend the rectangles from that anchor to the pointer, so beginDrag has
 * to run first in each drag. Track selection and focusing of the tool window go through the model
 * and app reached via the panel.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.edit.MvViewPanel;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.errors.HistorySource;

public class TimelineController implements TimelineStyle {
   MvTimeLinePanel panel;
   /**
    * Top-level items only; the children of a group live in that ItemGroup's own list.
    */
   ArrayList items = new ArrayList();

   public int visibleCount = 0;
   /**
    * getTotalWidth multiplies this by 20, so 12 rows give a width of 240.
    */
   public int rowCount;
   /**
    * Becomes the posY of each item made by the create methods and grows by one per item, so ids
    * start at 0.
    */
   public int nextId = 0;
   private int labelWidth = 25;
   private int minWidth = 15;
   private int rulerHeight = 16;

   /**
    * Drag state. anchorValue is the frame that beginDrag got back from addRects, anchorIndex is
    * the row the drag started on, and lastIndex is the row of the latest update. All three are -1
    * before the first drag.
    */
   int anchorValue = -1;
   int anchorIndex = -1;
   int lastIndex = -1;

   boolean snapping = false;
   /**
    * Selection ranges captured at drag start when snapping, otherwise null. Every addRects call of
    * that drag receives it unchanged.
    */
   LDRect[] rectCache = null;

   public TimelineController(MvTimeLinePanel mvTimeLinePanel) {
      this.panel = mvTimeLinePanel;
   }

   public MvApp getDoc() {
      return this.panel.getModel().getContext();
   }

   public MvTrack_Group getTrackGroup() {
      return this.panel.getModel().getScene().getRootTrack();
   }

   public Color getBackgroundColor() {
      return ColorUtils.gray(245);
   }

   public int getRulerHeight() {
      return this.rulerHeight;
   }

   public int getLabelWidth() {
      return this.labelWidth;
   }

   public int getTotalWidth() {
      return this.rowCount * 20;
   }

   public MvTimeLinePanel getPanel() {
      return this.panel;
   }

   public TimeLineModel getEditor() {
      return this.panel.model;
   }

   public HistorySource getUndoManager() {
      return this.panel.model.getUndoManager();
   }

   public JPanel getLeftPanel() {
      return this.panel.rows1Panel;
   }

   public JPanel getRightPanel() {
      return this.panel.dopeSheetPanel;
   }

   public ArrayList getItems() {
      return this.items;
   }

   /**
    * Non-null columns go to their own panels: left to rows1Panel, center to rows2Panel, right to
    * dopeSheetPanel. Null columns are skipped, but the item is still listed.
    */
   public void addItem(TimelineItem timelineItem) {
      this.items.add(timelineItem);
      if (timelineItem.leftComponent != null) {
         this.panel.rows1Panel.add(timelineItem.leftComponent);
      }
      if (timelineItem.centerComponent != null) {
         this.panel.rows2Panel.add(timelineItem.centerComponent);
      }
      if (timelineItem.rightComponent != null) {
         this.panel.dopeSheetPanel.add(timelineItem.rightComponent);
      }
   }

   public TimelineItem findItem(IMvTrack iMvTrack) {
      return findItemIn(this.items, iMvTrack);
   }

   /**
    * Searches depth-first in list order and matches by reference, so the first match wins. A
    * TrackItem is itself an ItemGroup, so it is tested before its children are searched.
    */
   private TimelineItem findItemIn(ArrayList arrayList, IMvTrack iMvTrack) {
      for (TimelineItem timelineItem : (ArrayList<TimelineItem>) arrayList) {
         if (timelineItem instanceof TrackItem && ((TrackItem) timelineItem).getTrack() == iMvTrack)
            return timelineItem;
         if (timelineItem instanceof ItemGroup) {
            TimelineItem childItem = findItemIn(((ItemGroup) timelineItem).getChildren(), iMvTrack);
            if (childItem != null)
               return childItem;
         }
      }
      return null;
   }

   public TimelineItem createEffectItem(EffectAttrBase effectAttrBase, int order, int posX) {
      // Creating an item does not add it anywhere; addItem or ItemGroup.addChild places it.
      return new EffectItem(this, effectAttrBase, order, posX, this.nextId++);
   }

   public TrackItem createTrackItem(IMvTrack iMvTrack, int order, int posX) {
      return new TrackItem(this, iMvTrack, order, posX, this.nextId++);
   }

   public KeyItem createKeyItem(AttrGroup attrGroup, int order, int posX) {
      return new KeyItem(this, attrGroup, order, posX, this.nextId++);
   }

   /**
    * Starts a drag with start and end at the same frame on the given row. snap selects snapping to
    * the current selection rects.
    */
   public float beginDrag(Point point, int row, boolean snap) {
      this.snapping = snap;

      TimeLineModel timeController = getEditor();
      // With snap false the cache is set to null, so ranges from an earlier drag are not reused.
      this.rectCache = !snap ? null : getEditor().getTimeController().getRanges();
      int frame = pointToValue(point);
      this.lastIndex = row;
      this.anchorIndex = row;
      // Start and end frame and row are equal, so the first rectangle covers one frame on one row.
      // The frame returned becomes the anchor for later updates.
      int result = timeController.addRects(this, this.rectCache, frame, frame, this.anchorIndex, this.anchorIndex);
      timeController.getView().repaintPanel();
      this.anchorValue = result;
      return this.anchorValue;
   }

   public float dragTo(Point point, int row) {
      TimeLineModel model = getEditor();
      int result;
      int pointerFrame = pointToValue(point);
      // The skip test compares the pointer frame with the model's length. For example, with
      // lastIndex 3, row 3, pointer frame 40 and length 40, it returns 40 without calling addRects
      // or repainting.
      int currentFrame = model.getLength();
      // Only recompute when the row or the frame under the pointer changed
      if (this.lastIndex == row && pointerFrame == currentFrame) {
         result = currentFrame;
      } else {
         // Rebuilds the rectangles from the anchor frame and row to the pointer; lastIndex is
         // updated only on this path.
         int newFrame = model.addRects(this, this.rectCache, this.anchorValue, pointerFrame, this.anchorIndex, row);
         this.lastIndex = row;
         result = newFrame;
         model.getView().repaintPanel();
      }
      return result;
   }

   /**
    * Same steps and state as dragTo, so either one can follow beginDrag.
    */
   public float updateDrag(Point point, int row) {
      TimeLineModel model = getEditor();
      int result;
      int pointerFrame = pointToValue(point);
      int currentFrame = model.getLength();
      if (this.lastIndex == row && pointerFrame == currentFrame) {
         result = currentFrame;
      } else {
         int newFrame = model.addRects(this, this.rectCache, this.anchorValue, pointerFrame, this.anchorIndex, row);
         this.lastIndex = row;
         result = newFrame;
         model.getView().repaintPanel();
      }
      return result;
   }

   public int pointToValue(Point point) {
      // Only x is used; the cast drops any fraction of the frame value.
      return (int) getEditor().xToFrame(point.x);
   }

   /**
    * With toggle false, the selection is replaced by this track. With toggle true, the track is
    * toggled in or out. If the track is already selected and toggle is false, nothing changes.
    */
   public void selectTrack(IMvTrack iMvTrack, boolean toggle) {
      // The view-settings object serves as the track selection here. For example, with A and B
      // selected, selectTrack(C, false) leaves only C, and selectTrack(B, true) leaves A.
      ResizeTool selection = getEditor().getViewSettings();
      if (!selection.contains(iMvTrack)) {
         if (!toggle) {
            selection.clear();
         }
         selection.addTrack(iMvTrack);
         selection.refresh(0);
      } else if (toggle) {
         selection.removeTrack(iMvTrack);
         selection.refresh(0);
      }
   }

   public void focusTimeline() {
      // Any exception while reaching the tool window is printed and swallowed, so it never reaches
      // the caller.
      try {
         MvViewPanel viewPanel = getDoc().getToolWindow();
         if (viewPanel != null) {
            viewPanel.requestFocus();
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }
}
