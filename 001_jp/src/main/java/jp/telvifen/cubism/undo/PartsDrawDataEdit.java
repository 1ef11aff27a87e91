/*
 * Inserts or removes a draw data creator in a parts object as an undoable step; the added flag
 * sets which way redo goes, and undo does the opposite. Each factory sets the fields, marks the
 * edit redoable and calls redo, so the change is already made when the edit is returned. Before
 * any removal the current position is stored in index, so reinsertion puts the creator back where
 * it was.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;

public class PartsDrawDataEdit extends NamedEdit{
	PartsData parts;
	DrawDataCreator drawDataCreator;
	int index;
	boolean added;
	
	private PartsDrawDataEdit(String name){
		super(name);
	}
	
	public static PartsDrawDataEdit create(PartsData parts,DrawDataCreator drawDataCreator){
		PartsDrawDataEdit edit=new PartsDrawDataEdit(Translator.tr2("CUBI-1013"));
		edit.parts=parts;
		edit.drawDataCreator=drawDataCreator;
		// Appends at the end: with three draw data, index is 3 and the new creator becomes the
		// fourth.
		edit.index=parts.getDrawDataCount();
		edit.added=true;
		edit.setRedoable(true);
		edit.redo();
		
		return edit;
	}
	
	public static PartsDrawDataEdit create(PartsData parts,DrawDataCreator drawDataCreator,int index){
		PartsDrawDataEdit edit=new PartsDrawDataEdit(Translator.tr2("CUBI-1013"));
		edit.parts=parts;
		edit.drawDataCreator=drawDataCreator;
		edit.index=index;
		edit.added=true;
		edit.setRedoable(true);
		edit.redo();
		
		return edit;
	}
	
	public static PartsDrawDataEdit createRemove(PartsData parts,DrawDataCreator drawDataCreator){
		PartsDrawDataEdit edit=new PartsDrawDataEdit(Translator.tr2("CUBI-1014"));
		edit.parts=parts;
		edit.drawDataCreator=drawDataCreator;
		// index is left unset here because redo reads it from the parts before removing.
		edit.added=false;
		edit.setRedoable(true);
		edit.redo();
		
		return edit;
	}
	
	/**
	 * Makes a removal edit for draw data found in the model. Unlike the base data variant, it
	 * throws when no parts holds the draw data instead of returning null.
	 */
	public static PartsDrawDataEdit createFromModel(Model model,DrawData drawData){
		PartsData parts=UtModel.findPartsData(model,(ID)drawData);
		if(parts!=null){
			return createRemove(parts,UtModel.getDrawDataCreator(model,drawData));
		}
		throw new RuntimeException("Illegal state :_");
	}
	
	@Override
	public void die(){
		super.die();
		parts=null;
		drawDataCreator=null;
	}
	
	@Override
	public void redo(){
		if(!canRedo()) throw new CannotRedoException();
		
		try{
			if(this.added){
				parts.insertDrawDataCreator(this.drawDataCreator,index);
			}else{
				index=parts.indexOfDrawData(this.drawDataCreator.getDrawData());
				parts.removeDrawDataCreator(this.drawDataCreator.getDrawData());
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
				index=parts.indexOfDrawData(this.drawDataCreator.getDrawData());
				parts.removeDrawDataCreator(this.drawDataCreator.getDrawData());
			}else{
				parts.insertDrawDataCreator(this.drawDataCreator,index);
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
