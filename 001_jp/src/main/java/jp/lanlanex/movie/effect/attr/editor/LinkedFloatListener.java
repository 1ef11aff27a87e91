/*
 * Applies a slider change to the matching attribute at the caret frame. While the chain toggle is
 * selected, it scales the partner attribute by the same ratio. Before editing, and only outside a
 * drag, it snapshots both attributes into one compound edit. After a valid change it notifies the
 * scene and records that edit together with the selection. An invalid value is rejected by putting
 * the slider back to the stored value.
 */
package jp.lanlanex.movie.effect.attr.editor;

import a.MovieStrings;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.DebugUtil;

class LinkedFloatListener implements SlidableListener {
  final LinkedFloatAttr owner;
  
  LinkedFloatListener(LinkedFloatAttr owner){
    this.owner = owner;
  }
  
  public void valueChanged(
      SlidableEvent source, Object newValue, boolean commit, boolean dragging)
    {
      try{
        // Non-editable tracks ignore slider input entirely.
        if(!owner.track.isEditable()) return;
            
        HistorySource documentEditor = null;
        CompoundEdit backup = null;
    
        ResizeTool resizeTool = (ResizeTool)
          owner.track.getDoc().getModel().getState(ResizeTool.layerSelector);
    
        FrameTime currentTime =
          ((MvCaretSelection)
           owner.track.getDoc().getModel().getState(MvCaretSelection.selector))
          .createSnapshot();
    
        // Without a caret time there is no frame to edit. Developer mode throws; otherwise the
        // change is dropped.
        if( currentTime == null )
        {if(DebugUtil.isDeveloperMode()) throw new RuntimeException(
           MovieStrings.lookup("MOVI-0002"));
        return;
        }
    
        /* ドラッグ中でなければ元に戻す用の編集を用意する */
        if( !owner.dragging )
        {
          // Snapshots are taken only when the previous call was not mid-drag, so a whole drag
          // becomes one undo step holding the values from before it began.
          documentEditor = owner.getEditor();
          if((documentEditor != null)){
             backup = new CompoundEdit(MovieStrings.lookup("MOVI-0003"));
             backup.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0003"), owner.attrD));
             backup.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0003"), owner.attrE));
             backup.addListener(new LinkedFloatEditListener(this));
           }
        }
    
        // Stored after the snapshot check, so the next call knows whether this one was part of a
        // drag.
        owner.dragging = dragging;
      
        int index = owner.track.getFrameIndex(currentTime);
        boolean isInvalid = false; 
        if(source.getSource() == owner.dSlider){
          float origValue =
            (float)owner.attrD.getValue(index);
          // The slider's adjusted value, not the raw event value, is what gets validated and
          // stored.
          float newDValue = owner.dSlider.adjust(newValue, commit);

          if( !(isInvalid = !owner.isValid(newDValue))){
            owner.attrD.setValue(index, newDValue);
            // The origValue != 0 guard avoids dividing by zero when the old value was 0.
            if( owner.chainToggle.isSelected() && origValue != 0 ){
              // Keeps the E/D ratio. With D going from 2 to 4 and E at 3, E becomes 3 * 4 / 2 = 6.
              double newEValue = (owner.attrE.getValue(index) * newDValue) / origValue;
              owner.attrE.setValue(index, newEValue);
              owner.eSlider.setValue((float)newEValue);
            }
          }else{
            // An invalid value puts the slider back to the attribute's unchanged value, and
            // isInvalid skips notification and undo recording below.
            owner.dSlider.setValue(origValue);
          }
        }else if(source.getSource() == owner.eSlider){
          float origValue =
            (float)owner.attrE.getValue(index);
          float newEValue = owner.eSlider.adjust(newValue, commit);
          if( !(isInvalid = !owner.isValid(newEValue)) ){
            owner.attrE.setValue(index, newEValue);
            if( owner.chainToggle.isSelected() && origValue != 0 ){
               // Same proportional rule in the other direction: E going from 2 to 1 with D at 8
               // sets D to 8 * 1 / 2 = 4.
               double newDValue = (owner.attrD.getValue(index) * newEValue) / origValue;
               owner.attrD.setValue(index, newDValue);
               owner.dSlider.setValue((float)newDValue);
            }
          }else{
            owner.eSlider.setValue(origValue);
          }
        }else {
          if(DebugUtil.isDeveloperMode()) throw new RuntimeException("Illegal State : ");
        }
            
        if(!isInvalid){
          owner.track.getScene().fireTrackChanged(owner, owner.track, 1, false);
          
          // The undo selection is saved before the resize tool is reset to this track and the redo
          // selection after, so undo and redo each restore their own selection.
          if((documentEditor != null) && (backup != null) ){
            documentEditor.addEdit(backup);
            documentEditor.saveUndoSelection(backup);
            resizeTool.clear();
            resizeTool.addTrack(owner.track);
            resizeTool.refresh(0);
            documentEditor.saveRedoSelection(backup);
          }
        }
      }catch(CloneException e){
   	    // A CloneException ends the handler; it is only printed, not rethrown.
   	    e.printStackTrace();	  
      }
    }
}
