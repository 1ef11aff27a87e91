/*
 * Adds or removes a PSD source in a model's texture manager as an undoable step; the added flag
 * sets the direction of redo. Both factories apply the change at once through redo. Each removal
 * first stores the source's current position in index, and each addition stores the position
 * returned by addSource. As a result the source goes back to the same slot on the next reversal.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.NamedEdit;

public class PsdImportEdit extends NamedEdit{
	Model model;
	SourceImage_PSD psd;
	int index;
	boolean added;

	private PsdImportEdit(){
		super("PSD Import");
		
	}

	public static PsdImportEdit create(Model model,SourceImage_PSD psd,int index){
		PsdImportEdit edit=new PsdImportEdit();
		edit.model=model;
		edit.psd=psd;
		edit.index=index;
	
		edit.added=true;
		edit.redoable=true;
		
		edit.redo();
		
		return edit;
	}
	
	public static PsdImportEdit create(Model model,SourceImage_PSD psd){
		// Passes -1 as the index; whatever position addSource then reports is stored for later
		// steps.
		return create(model,psd,-1);
	}
	
	public static PsdImportEdit createRemove(Model model,SourceImage_PSD psd){
		PsdImportEdit edit=new PsdImportEdit();
		edit.model=model;
		edit.psd=psd;
		// Computed here, but redo reads the position again just before removing.
		edit.index=model.getTextureManager().indexOfSource(psd);
	
		edit.added=false;
		edit.redoable=true;
		
		edit.redo();
		
		return edit;
	}
	
	@Override
	public void die(){
		super.die();
		model=null;
		psd=null;
	}
	
	@Override
	public void redo(){
		if(!canRedo()) throw new CannotRedoException();
		
		try{
			TextureManager tman=model.getTextureManager();
			if(this.added){
				index=tman.addSource(psd,index);
			}else{
				index=tman.indexOfSource(psd);
				tman.removeSource(psd);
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
			TextureManager tman=model.getTextureManager();
			
			if(this.added){
				index=tman.indexOfSource(psd);
				tman.removeSource(psd);
			}else{
				index=tman.addSource(psd,index);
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
