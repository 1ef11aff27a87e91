/*
 * Adds or removes a base data creator at a position in a parts object as an undoable step; the
 * added flag sets the direction. Both factories apply the change at once through redo. In the
 * remove direction the position is read just before removal and kept in index, and undo inserts
 * the creator back there. In the add direction undo likewise saves the position before removing,
 * so a later redo reinserts at the same place.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;

public class PartsBaseDataEdit extends NamedEdit{
	PartsData parts;
	IBaseDataCreator baseDataCreator;
	/**
	 * The insertion position: set by the caller for an add, and read again from the parts before
	 * every removal.
	 */
	int index;
	boolean added;
	
	private PartsBaseDataEdit(String name){
		super(name);
	}
	
	public static PartsBaseDataEdit create(PartsData parts,IBaseDataCreator baseDataCreator,int index){
		PartsBaseDataEdit edit=new PartsBaseDataEdit(Translator.tr2("CUBI-1015"));
		edit.parts=parts;
		edit.baseDataCreator=baseDataCreator;
		edit.index=index;
		edit.added=true;
		edit.setRedoable(true);
		edit.redo();
		
		return edit;
	}
	
	public static PartsBaseDataEdit create(PartsData parts,IBaseDataCreator baseDataCreator){
		PartsBaseDataEdit edit=new PartsBaseDataEdit(Translator.tr2("CUBI-1016"));
		edit.parts=parts;
		edit.baseDataCreator=baseDataCreator;
		edit.added=false;
		edit.setRedoable(true);
		edit.redo();
		
		return edit;
	}
	
	/**
	 * Builds a removal edit for a base data found in the model. Returns null when no parts holds
	 * it or when the lookup or the removal throws, so callers must handle null.
	 */
	public static PartsBaseDataEdit createFromModel(Model model,BaseData baseData){
		try{
			PartsData parts=UtModel.findPartsData(model,(ID)baseData);
			if(parts==null) return null;
			
			return create(parts,UtModel.getBaseDataCreator(model,baseData));
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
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
			if(this.added){
				parts.insertBaseDataCreator(baseDataCreator,index);
			}else{
				index=parts.indexOfBaseData(baseDataCreator.getCreateBaseData());
				parts.removeBaseDataCreator(baseDataCreator.getCreateBaseData());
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
				index=parts.indexOfBaseData(baseDataCreator.getCreateBaseData());
				parts.removeBaseDataCreator(baseDataCreator.getCreateBaseData());
			}else{
				parts.insertBaseDataCreator(baseDataCreator,index);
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
