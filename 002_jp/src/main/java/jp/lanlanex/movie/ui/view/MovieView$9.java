/*
 * Rubber-band selection tool. A press without the constraint modifier clears the track editor, and
 * a constrained press keeps the current selection for toggling. Each drag adds an outline of the
 * press-to-current rectangle to the owner's overlay. A release walks the tracks of the root group
 * with a TrackCursor and picks every non-group track that is active at the selected id, has a
 * visual effect and whose world-space bounds intersect the rectangle. Afterwards the editor is set
 * to mode 0 and the view refreshed.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.draw.StrokedRect;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.TrackCursor;

/** 矩形選択用リスナ。マウスドラッグに対応してリアルタイムに位置を更新する */
  class MovieView$9 extends Tool {
    final MovieView owner;

    public MovieView$9(MovieView view) {
      super();
      owner = view;
    }

    @Override
    public void onPressed(DragController event) {
      super.onPressed(event);

      // Clearing happens only for an unconstrained press, so a constrained drag adds to or toggles
      // the existing selection.
      if (!event.currentPointer.isConstrained()) {
        owner.trackEditor.clear();
        owner.trackEditor.setMode(0);
      }
    }
    
    @Override
    public void onDragged(DragController event) {
      super.onDragged(event);
      // The rectangle is rebuilt from the press and current points on every drag event, whichever
      // way the pointer moved.
      LDRect m = CircleSolver.rectFromCorners(event.pressPointer
          .getPoint(), event.currentPointer.getPoint());
      
      owner.overlay.add(new StrokedRect(m));
    }
    
    @Override
    public void onReleased(DragController event) {
      super.onReleased(event);
      
      // The final test uses the 2D points, so the hit rectangle is not rounded to whole pixels.
      Bounds bounds 
        = CircleSolver.rectFromCorners2D(event.pressPointer.getPoint2D(), event.currentPointer.getPoint2D());
      TrackCursor it = new TrackCursor(owner.rootGroup, true);
      while (it.hasCurrent()) {
        IMvTrack track = it.next();
        
        // Tracks that are inactive at the selected id or draw nothing go through the else branch,
        // which calls advance on the cursor and moves on.
        if (track.isActiveAt(owner.selectedTrackId) && track.hasVisualEffect()) {
          // Group tracks pass the activity test but are never added themselves; only leaf tracks
          // can be selected.
          if (track.isGroup() == false) {
            Shape shape = track.getBounds(owner.selectedTrackId);
            AffineTransform current  = track.getWorldTransform(owner.selectedTrackId);
            // The track's local bounds are mapped through its world transform before the hit test.
            Shape currentShape =  current.createTransformedShape(shape);
            
            // intersects means partial overlap is enough; a track need not lie fully inside the
            // rectangle.
            if (currentShape.intersects(bounds)) {
              // With the constraint modifier held at release, each hit track is toggled: removed
              // if already edited, added otherwise.
              if (event.currentPointer.isConstrained()) {
                if (owner.trackEditor.contains(track) ) 
                  // 選択済みなら除外
                  owner.trackEditor.removeTrack(track);
                else
                  owner.trackEditor.addTrack(track);                
              } else 
                // 無条件に追加
                owner.trackEditor.addTrack(track);                
              
            }
          }
        } else {
          it.advance();
          continue;
        }
      }
      owner.trackEditor.setMode(0);
      owner.updateView(false, false);
    }
  }
