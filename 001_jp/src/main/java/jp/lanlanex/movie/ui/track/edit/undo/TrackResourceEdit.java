/*
 * Undoable rename of a track, applied by the first redo, since the constructor only marks the edit
 * redoable. Each direction sets the name and then the user-renamed flag. The flag is false only
 * when the track is linked to a resource and the name equals that resource's name. It is true
 * otherwise, including for unlinked tracks and a null resource reference.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.IMvTrack_Linked;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * リソースに紐付いているトラックの名前変更。
 */
public class TrackResourceEdit extends NamedEdit {
	IMvTrack track;
	String oldName, newName;

	public TrackResourceEdit(IMvTrack track, String oldName, String newName){
		super(MovieStrings.lookup("MOVI-0073"));
		this.track = track;
		this.oldName = oldName;
		this.newName = newName;
		setRedoable(true);
	}
	
	@Override
	public void die() {
		super.die();
		track = null;
		oldName = newName = null;
	}

	@Override
	public void redo() {
		if(!canRedo()) throw new CannotRedoException();
		try {
			boolean isFixedName = isUnlinkedFrom(newName);
			track.setName(newName);
			track.setUserRenamed(isFixedName);
			redoable = false;
			undoable = true;
			fireStateChanged(false);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}
	
	@Override
	public void undo() {
		if(!canUndo()) throw new CannotUndoException();
		try {
			boolean isFixedName = isUnlinkedFrom(oldName);
			track.setName(oldName);
			track.setUserRenamed(isFixedName);

			redoable = true;
			undoable = false;
			fireStateChanged(true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}
	
	/**
	 * リンク先リソースの名前と一致しなければtrue
	 */
	private boolean isUnlinkedFrom(String name) {
		boolean isFixed = true;
		if(track instanceof IMvTrack_Linked) {
			IResourceRef ref = ((IMvTrack_Linked) track).getResourceRef();
			if(ref != null) {
				// Example: if a linked track's resource is named clip, renaming the track to clip
				// gives false and renaming it to clip2 gives true.
				if(name.equals(ref.getName())) isFixed = false;
		}
		}
		return isFixed;
	}
}
