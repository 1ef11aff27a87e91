/*
 * Records the addition of a base data creator to a parts object as an undoable step. The
 * constructor makes the addition itself and marks the edit undoable, so the edit should be built
 * only when the change is wanted. Undo removes the creator's base data from the parts, redo adds
 * the same creator again, and the two flags swap on each step.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;

public class BaseDataAddEdit extends NamedEdit{
	PartsData parts=null;
	IBaseDataCreator baseDataCreator=null;

	public BaseDataAddEdit(PartsData parts,IBaseDataCreator baseDataCreator){
		super(Translator.tr2("CUBI-1017"));
		
		this.parts=parts;
		this.baseDataCreator=baseDataCreator;

		// The addition happens here rather than through redo, so the edit starts out undoable but
		// not redoable.
		parts.addBaseDataCreator(baseDataCreator);
		
		undoable=true;
	}
	
	@Override
	public void die(){
		super.die();
		parts=null;
		baseDataCreator=null;
	}
	
	@Override
	public void redo(){
		if(!canRedo()) throw new CannotRedoException();
		
		try{
			parts.addBaseDataCreator(baseDataCreator);
			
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
			// Removal goes by the base data the creator produced, not by the creator object
			// itself.
			parts.removeBaseDataCreator(baseDataCreator.getCreateBaseData());
			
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
