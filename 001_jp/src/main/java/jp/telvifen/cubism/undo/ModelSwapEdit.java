/*
 * Replaces the content of a host model with that of another model and lets the change be undone,
 * while the host object itself stays the same. The constructor calls redo at once. The first redo
 * saves a copy of the host's content as original before copying the replacement into the host, and
 * undo copies original back.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * モデルの内容を別のモデルで置き換え、元に戻せるようにするエディット
 */
public class ModelSwapEdit  extends NamedEdit{
	/**
	 * host keeps its identity. Only its content is replaced through copyFrom.
	 */
	Model original;
	Model replacement;
	Model host;
	
	private ModelSwapEdit(String name, Model host,Model replacement){
		super(name);
		this.host=host;
		this.replacement=replacement;

		setRedoable(true);
		redo();
	}
	
	public static ModelSwapEdit create(String name, Model host,Model replacement){
		return new ModelSwapEdit(name,host,replacement);
	}
	
	@Override
	public void die(){
		super.die();
		original=null;
		replacement=null;
		host=null;
	}
	
	@Override
	public void redo(){
		if(!canRedo()) throw new CannotRedoException();
		try{
			if(original==null){
				// original is taken only once, so every later redo keeps the state from before the
				// first swap.
				original=host.copy();
			}
			host.copyFrom(replacement);
			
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
			if(replacement==null){
				replacement=host.copy();
			}
			host.copyFrom(original);
			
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
