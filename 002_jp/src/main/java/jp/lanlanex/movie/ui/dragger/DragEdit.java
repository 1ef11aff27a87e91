package jp.lanlanex.movie.ui.dragger;

import i18n.CubismText;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoHistory;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;

/**
 * Edit session for dragging the start and end attributes of a track. Keeps the attributes of both handles
 * and records their snapshots as one undo group when applied.
 */
class DragEdit
{
  // drag edit handle position
  /* package */ DragHandle startHandle;
  /* package */ DragHandle endHandle;
  
  /* package */ MvAttrF startAttr;
  /* package */ MvAttrF endAttr;
  
  DraggerSource editor;
  IMvTrack track;
  final DraggerPanel owner;

  //******** 		Public Methods


  /**
   * Looks up the attributes of the given start and end handles on the track.
   * 
   * @param startHandle
   * @param endHandle
   */
  public DragEdit( DraggerPanel owner , IMvTrack track , DragHandle startHandle , DragHandle endHandle )
  {
    this.owner = owner;
      // The track must implement DraggerSource, or this cast throws ClassCastException.
      this.editor = (DraggerSource)track;
      this.track = track;
      this.startHandle = startHandle;
      this.endHandle   = endHandle;
      // A null handle leaves its attribute null. apply and onDrag then skip that attribute.
      if( startHandle != null ){
        startAttr = editor.getAttr( startHandle.getParam() );
      }
      if( endHandle != null ){
        endAttr = editor.getAttr( endHandle.getParam() );
      } 
  }
  

  /**
   * Records snapshots of the edited attributes as one undo group, refreshes the track and pushes the group
   * onto the undo history of the document.
   */
  void apply()
  {
    try {
      if( track == null ){
        return;
      }
      MvDoc doc = track.getDoc();
      UndoHistory undo = null;
      UndoHistory undoSource = doc.getUndoManager();
      GroupUndoableEdit editGroup = null;
      EditSelector selector = doc.getEditor();
      // Without movie info nothing is recorded. Developer mode throws so this is noticed, and
      // otherwise the method returns quietly.
      if( doc.getSelector().getMovieInfo() == null ){
        if( DebugUtil.getDeveloperMode() ){
          throw new RuntimeException( CubismText.getText( "CUBI-1392" ) );
        } else {
          return;
        }
      }
      // Without an undo manager the image is not refreshed and nothing is pushed.
      if( undoSource != null ){
        editGroup = new GroupUndoableEdit( CubismText.getText( "CUBI-0022" ) );
        if( startAttr != null ){
          SnapshotUndoEdit edit = SnapshotUndoEdit.create( CubismText.getText( "CUBI-0022" ) , startAttr );
          editGroup.addEdit( edit );
        }
        if( endAttr != null ){
          SnapshotUndoEdit edit = SnapshotUndoEdit.create( CubismText.getText( "CUBI-0022" ) , endAttr );
          editGroup.addEdit( edit );
        }
        // On undo or redo the image is redrawn with false as the final flag, the same as on
        // release.
        editGroup.addListener( new UndoEditListener(){
          public void onStateChanged( UndoStateEvent lastEvent )
          {
            track.getScene().updateImage(owner,track,1,false);
          }
        });
        // apply editings      
        track.getScene().updateImage(owner,track,1,true);
        // push to stack
        if(  undoSource != null && editGroup != null ){
          // Order matters. The undo selection is saved before the selector is reset, and the redo
          // selection after. Undo therefore restores the earlier selection, and redo selects this
          // track at index 0.
          undoSource.addEdit( editGroup );
          undoSource.saveUndoSelection( editGroup );
          selector.clear();
          selector.setTrack( track );
          selector.setSelectedIndex( 0 );
          undoSource.saveRedoSelection( editGroup );
        }
      }
    } catch( UndoStateException ex ){
      // The exception is only printed. Edits added before the failure stay in the history.
      ex.printStackTrace();
    }
  }
  

  /**
   * Applies the drag deltas of pad to the attributes at the current frame.
   */
  void onDrag( ClickTarget pad )
  {
    try {
      if( track == null ){
        return;
      }
      VersionNumber ver = track.getDoc().getSelector().getMovieInfo();
      // Attributes are keyed by the track's local frame, not the document frame.
      int frame = track.toLocalFrame( ver );
      if( startAttr != null ){
        double deltaVal = computeDelta( startAttr , pad.getPoint() );
        double newVal = startAttr.getValueAt2( frame ) + deltaVal ;
        startAttr.setValueAt( frame , newVal );
      }
      if( endAttr != null ){
        double deltaVal = computeDelta( endAttr , pad.getDelta() );
        // The end value is decreased while the start value is increased, so the two handles move
        // in opposite directions.
        double newVal = endAttr.getValueAt2( frame ) - deltaVal ;
        endAttr.setValueAt( frame , newVal );
      }
      // Passes true while dragging. onRelease passes false.
      track.getScene().updateImage(owner,track,1,true);
    } catch( Exception ex ){
      ex.printStackTrace();
    }
  }
  
  void onRelease( ClickTarget pad )
  {
    try {
      if( track == null ){
        return;
      }
      track.getScene().updateImage(owner,track,1,false);
    } catch( Exception ex ){
      ex.printStackTrace();
    }

  }
  

  // converts a pixel delta into a value delta scaled by the range of the attribute
  double computeDelta( MvAttrF dstAttr , int deltaPixels )
  {
    // Wider ranges move more per pixel. For example, range 0..1 (length 1.0) falls in the under-10
    // band, so 10 px gives 0.5. Range 0..360 gives 1.0 per pixel. Negative pixel counts give
    // negative deltas.
    double rangeLength = dstAttr.getRangeMax() - dstAttr.getRangeMin();
    double deltaVal;
    if( rangeLength < 1.0 ){
      deltaVal = ((double)deltaPixels) * 0.005;
    } else if( rangeLength < 10.0 ){
      deltaVal = ((double)deltaPixels) * 0.05;
    } else if( rangeLength < 50.0 ){
      deltaVal = ((double)deltaPixels) * 0.2;
    } else if( rangeLength < 100.0 ){
      deltaVal = ((double)deltaPixels) * 0.5;
    } else {
      deltaVal = ((double)deltaPixels);
    }
    return deltaVal;
  }
  

}
