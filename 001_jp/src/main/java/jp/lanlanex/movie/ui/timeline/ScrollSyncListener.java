/*
 * Keeps three scroll bars at one value: when the source bar changes, its value is copied to the
 * other two. A syncing flag on the panel, shared by every listener that uses it, stops the copies
 * from echoing back.
 */
package jp.lanlanex.movie.ui.timeline;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChangeListener: 元のスクロールバーの値を他の2本のスクロールバーに反映して同期する。
 */
class ScrollSyncListener implements ChangeListener {
   final MvTimeLinePanel panel;
   private final JScrollBar sourceBar;
   private final JScrollBar targetBar;
   private final JScrollBar otherBar;

   ScrollSyncListener(MvTimeLinePanel mvTimeLinePanel, JScrollBar source, JScrollBar target,
         JScrollBar other) {
      super();
      this.panel = mvTimeLinePanel;
      this.sourceBar = source;
      this.targetBar = target;
      this.otherBar = other;
   }

   @Override
   public void stateChanged(ChangeEvent changeEvent) {
      // Each setValue below fires the listeners of the bar it moves. With the flag set, those
      // listeners return at once instead of copying values back in a loop.
      if (this.panel.syncing)
         return;
      this.panel.syncing = true;
      try {
         int value = this.sourceBar.getValue();
         this.targetBar.setValue(value);
         this.otherBar.setValue(value);
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         // Cleared in finally, so an exception cannot leave the flag set and block every later
         // sync.
         this.panel.syncing = false;
      }
   }
}
