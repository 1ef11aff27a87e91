/*
 * Opens the text-settings dialog for a single selected text track and, when the dialog is
 * confirmed, registers an undoable edit that swaps the track's text layer between two snapshots.
 * The snapshot of the layer before editing is taken when the edit object is built, before the
 * dialog runs. The snapshot after editing is taken on the first undo. After confirmation, the
 * cached content in view.textSupport is rebuilt and the tracks are updated. A listener on the
 * compound edit updates the same tracks again whenever its state changes.
 */
package jp.lanlanex.movie.ui.view;

import a.MovieStrings;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.design.layer.core.textsetting.TextLayerDialog;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Text;
import jp.lanlanex.movie.ui.edit.TrackHandler;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.CloneException;

public class TextTrackAction {
	
	TrackHandler view;

	public TextTrackAction(TrackHandler view) {
		this.view = view;
	}

    /** テキストトラック編集アクション */
    public void editTextTrack(IMvTrack[] tracks)
    {
    	try {
    		// A selection of any size other than one, including an empty one, returns without
    		// doing anything.
    		if(tracks.length != 1) {
        		for(int i = 0; i < tracks.length; i++) {
        			
        		}
        		return;
    		}
			IMvTrack tt = tracks[0];
			// Tracks that are not text tracks are ignored, and no dialog is shown for them.
			if( tt instanceof MvTrack_Text ) {
				
				final MvTrack_Text textTrack = (MvTrack_Text) tt;
				final NamedEdit undo =
					new NamedEdit(
							MovieStrings.lookup("MOVI-0151"), textTrack )
				{
					MvTrack_Text track;
					TextLayer initialState, redoState;
					{
						this.track = textTrack;
						// The layer is duplicated here, before the dialog receives the same layer
						// object, so that undo can bring back the state before editing.
						initialState = (TextLayer) textTrack.getTextLayer().duplicate();
						this.setUndoable(true);
					}
					
					@Override
					public void die() {
						super.die();
						track = null;
					}

					@Override
					public void redo() throws CannotRedoException {
						if( !this.canRedo() )
							throw new CannotRedoException();

						if( track == null ) throw new CannotRedoException();
						
						try {
							if( initialState == null )
								initialState = (TextLayer) track.getTextLayer()
										.duplicate();
							
							// redoState was captured by the first undo, and its contents are
							// written into the layer the track currently holds.
							track.getTextLayer().copyFrom(redoState);
							
							redoable = false;
							undoable = true;
							this.fireStateChanged(false);
						} catch( CloneException f ) {
							f.printStackTrace();
							throw new CannotRedoException();
						}
					}

					@Override
					public void undo() throws CannotUndoException {
						if( initialState == null )
							throw new CannotUndoException();
						
						if( !canUndo() )
							throw new CannotUndoException();

						if( track == null ) throw new CannotRedoException();
						
						try {
							// Only the first undo takes this snapshot of the edited layer, and
							// later undo and redo cycles reuse it.
							if( redoState == null )
								redoState = (TextLayer) track.getTextLayer()
										.duplicate();
							track.getTextLayer().copyFrom(initialState);
							
							redoable = true;
							undoable = false;
							this.fireStateChanged(true);
						} catch( Exception f ) {
							f.printStackTrace();
							throw new CannotUndoException();
						}
					}
					
				};
			
				TextLayer org = textTrack.getTextLayer();
				TextLayerDialog edit = new TextLayerDialog();
			
				// When showDialog returns false, no edit is registered, even though the snapshot
				// before editing has already been taken.
				if(edit.showDialog(view.textSupport.getOwner(), org))
				{
					textTrack.setTextLayer(org);
					
		            try {
		            	// Rebuilds the cached content from the edited layer; if cloning fails, the
		            	// cache is set to null instead.
		            	view.textSupport.content = org.createContent();
		            } catch (CloneException e1) {
		                e1.printStackTrace();
		                view.textSupport.content = null;
		            }

		            final CompoundEdit guedit = new CompoundEdit();
					guedit.addEdit(undo);
					
					view.updateTracks(tracks, true, false);
					
					// The edit is registered after the tracks are updated, and the listener added
					// next makes later undo and redo steps update the same tracks array.
					view.doc.getUndoManager().addEdit(guedit);
					guedit.addListener(new EditChangeListener() {
						@Override
						public void stateChanged(EditChangeEvent e) {
							view.updateTracks(tracks, true, false);
						}
					});
					view.doc.getUndoManager().saveUndoSelection(guedit);
					view.doc.getUndoManager().saveRedoSelection(guedit);
				}
			}
		} catch (CloneException e1) {
			e1.printStackTrace();
		}
    }
}
