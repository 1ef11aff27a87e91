/*
 * Groups the selected tracks by parent, sorts each group's positions and gives each one a
 * newIndex. commitMoves then applies every position. toFirst and toLast pack the tracks at the
 * start or the end of their group, while stepUp and stepDown shift each one place and stop at the
 * bounds. collectGroups must run first, since the arrays it returns carry the old indices and
 * receive the new ones.
 */
package jp.lanlanex.movie.ui.edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.ArrayUtil;

/**
 * Reorders selected tracks inside their parent groups, committing every move as one undoable
 * CompoundEdit.
 */
class TrackReorderer {
	
		TrackHandler editor;
		
		public TrackReorderer(TrackHandler handler){
			this.editor=handler;
		}
		
		void toFirst(){
			HashMap childMap = collectGroups();
			for(Iterator ite=childMap.values().iterator();ite.hasNext();){
				TrackPosition[] t = (TrackPosition[])ite.next();
				// The tracks are packed at the start in sorted order: positions ordered as old
				// indices 3, 5, 7 get new indices 0, 1, 2.
				for(int i=0, j=0;i<t.length;i++,j++){
					t[i].newIndex = j;				
				}
			}
			commitMoves(childMap);
		}
		
		void toLast(){
			HashMap childMap = collectGroups();
			for(Iterator ite=childMap.values().iterator();ite.hasNext();){
				TrackPosition[] t = (TrackPosition[])ite.next();
				// Fills from the end of the group. With 10 children and three positions the last
				// gets 9, then 8 and 7. The array is then reversed, so commitMoves applies the
				// position given 9 first. t[0].group is valid for all three because each array
				// holds one parent's tracks.
				for(int i=t.length-1, j=t[0].group.getChildCount()-1;i>=0;i--, j--){
					t[i].newIndex = j;				
				}					
				ArrayUtil.reverseArray(t);	
			}
			commitMoves(childMap);
		}
		
		void stepUp(){
			HashMap children = collectGroups();
			for(Iterator ite=children.values().iterator();ite.hasNext();){
				TrackPosition[] t = (TrackPosition[])ite.next();
				for(int i=0;i<t.length;i++){
					// Each track moves one lower, clamped at 0, and stays put if the previous
					// track already took that index. Old indices 0, 1 and 4 become 0, 1 and 3,
					// because index 1 would have collided with the 0.
					int s = t[i].oldIndex-1;
					if(s<0)s=0;
					else if(i>0 && t[i-1].newIndex==s)
						s=t[i].oldIndex;
					t[i].newIndex=s;
				}
			}			
			commitMoves(children);		
		}
		
		void stepDown(){
			HashMap children = collectGroups();	
			for(Iterator ite=children.values().iterator();ite.hasNext();){
				TrackPosition[] t = (TrackPosition[])ite.next();
				for(int i=t.length-1;i>=0;i--){
					// Mirrors stepUp from the end, clamping at childCount-1, and then reverses the
					// array. With 5 children, old indices 2, 3 and 4 all stay, because 4 is
					// clamped and each lower track would collide.
					int s = t[i].oldIndex+1;
					int g = t[i].group.getChildCount();
					if(s>=g)s=g-1;
					else if(i<(t.length-1) && t[i+1].newIndex==s)
						s=t[i].oldIndex;
					t[i].newIndex=s;
				}
				jp.lanlanex.util.ArrayUtil.reverseArray(t);
			}			
			commitMoves(children);		
		}
		
		private void commitMoves(HashMap childMap){
			CompoundEdit edit = new CompoundEdit();
			for(Iterator ite=childMap.values().iterator();ite.hasNext();){
				TrackPosition[] array = (TrackPosition[])ite.next();
				for(int i=0;i<array.length;i++){
					TrackPosition t = array[i];
					// Each move is applied at once with redo and collected into one CompoundEdit,
					// so a single undo reverts every group's moves.
					TrackMoveEdit e = new TrackMoveEdit(this,
													t.group,t.track, t.oldIndex, t.newIndex);			
					e.setRedoable(true);			
					e.redo();
					edit.addEdit(e);
				}				
			}			
			// The listener is attached to the compound edit. The same edit is registered with the
			// undo manager and saved as both the undo and the redo selection.
			edit.addListener(new RefreshOwnerListener(this));
			editor.doc.getUndoManager().addEdit(edit);				
			editor.doc.getUndoManager().saveUndoSelection(edit);							
			editor.doc.getUndoManager().saveRedoSelection(edit);
		}
		
		private HashMap collectGroups(){
			HashMap children = new HashMap();
			IMvTrack[] selections = editor.selection.getTracks();
			for(int i=0;i<selections.length;i++){
				IMvTrack r = selections[i];
				MvTrack_Group g = r.getParentTrack();
				// Raw maps are used; the key is the parent group and the value is first a list and
				// later a sorted TrackPosition array.
				ArrayList l = (ArrayList)children.get(g);
				if(l==null)children.put(g, l=new ArrayList());
				// The old index is read with indexOfChild when the position is collected, before
				// any move is applied.
				l.add(new TrackPosition(this,g,r,g.indexOfChild(r)));
			}
			
			HashMap s = new HashMap();
			for(Iterator ite=children.keySet().iterator();ite.hasNext();){
				Object g = ite.next();
				ArrayList l = (ArrayList)children.get(g);
				Collections.sort(l);
				s.put(g, l.toArray(new TrackPosition[l.size()]));
			}
			return s;
		}
		
		final void refreshEditor(){
			// Refreshing means calling abort on the editor.
			editor.abort();
		}
	}
