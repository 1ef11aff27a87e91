/*
 * Records that an image was added to a texture manager so that the addition can be undone and
 * redone. create does not add the image; it only marks the edit undoable, so the image must
 * already be in the manager. Undo saves the image's position and then removes it, and redo adds it
 * back at that position.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.ui.errors.NamedEdit;

public class TextureImageAddEdit extends NamedEdit{
	TextureManager manager;
	TextureImage image;
	int index;
	boolean added;

	private TextureImageAddEdit(){
		super("TextureImage");
	}
	
	public static TextureImageAddEdit create(TextureManager manager,TextureImage image,int index){
		TextureImageAddEdit edit=new TextureImageAddEdit();
		edit.manager=manager;
		edit.image=image;
		edit.index=index;
		edit.added=true;
		edit.undoable=true;
		
		return edit;
	}
	
	public static TextureImageAddEdit create(TextureManager manager,TextureImage image){
		return create(manager,image,-1);
	}
	
	@Override
	public void die(){
		super.die();
		manager=null;
		image=null;
	}
	
	@Override
	public void redo(){
		if(!canRedo()) throw new CannotRedoException();
		
		try{
			if(this.added){
				manager.addImageAt(image,index);
			}else{
				throw new RuntimeException("Not impl _");
			}
			
			redoable=false;
			undoable=true;
			fireStateChanged(false);
		}catch(Exception e){
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}
	
	@Override
	public void undo(){
		if(!canUndo()) throw new CannotUndoException();
		
		try{
			if(this.added){
				index=manager.indexOf(image);
				// When the image is not found, nothing is removed and index becomes negative, so a
				// later redo passes that negative value to addImageAt.
				if(index>=0){
					manager.removeImage(image);
				}
			}else{
				throw new RuntimeException("Not impl _");
			}
			
			redoable=true;
			undoable=false;
			fireStateChanged(true);
		}catch(Exception e){
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}
}
