/*
 * Inserts a parts object into a model at a given index as an undoable step. The constructor marks
 * the edit redoable and calls redo, so the insertion happens on creation. Undo removes the parts
 * from the model, and redo inserts it again at the stored index.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * モデルにパーツを挿入するエディットです
 */
public class PartsInsertEdit extends NamedEdit{
	Model model;
	PartsData parts;
	/**
	 * Fixed at creation and never refreshed on undo, so every redo reuses the first index.
	 */
	int index;

	private PartsInsertEdit(Model model,PartsData parts,int index){
		super(Translator.tr2("CUBI-1010"));
		this.model=model;
		this.parts=parts;
		this.index=index;
	
		this.redoable=true;
		
		redo();
	}
	
	public static PartsInsertEdit create(Model model,PartsData parts,int index){
		return new PartsInsertEdit(model,parts,index);
	}
	
	@Override
	public void die(){
		super.die();
		model=null;
		parts=null;
	}
	
	@Override
	public void redo(){
		if(!canRedo()) throw new CannotRedoException();
		
		try{
			model.insertParts(parts,index);
			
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
			// Undo removes the inserted parts by their id.
			model.removePartsData(parts.getPartsData());
			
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
