/*
 * Records a change of a parts target's interpolation values from one array to another. The
 * constructor writes the new values into the target at once, as entries for a draw data creator or
 * as pivots for a base data creator, and marks the edit undoable. Undo writes back the old array
 * and redo writes the new one. The edit's name comes from the main frame's current action, or is a
 * fixed name when there is no main frame.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;

public class RangeEdit extends NamedEdit{
	IInterpolatable[] oldValues;
	IInterpolatable[] newValues;
	
	DrawDataCreator drawDataCreator=null;
	IBaseDataCreator baseDataCreator=null;
	
	public RangeEdit(IPartsTarget target,IInterpolatable[] oldValues,IInterpolatable[] newValues){
		super((CubismApp.mainFrame==null)?"New Range":CubismApp.mainFrame.currentAction.getName());
		
		this.oldValues=oldValues;
		this.newValues=newValues;

		if(target instanceof DrawDataCreator){
			drawDataCreator=(DrawDataCreator)target;
			drawDataCreator.setEntries(newValues);
		}else if(target instanceof IBaseDataCreator){
			baseDataCreator=(IBaseDataCreator)target;
			baseDataCreator.setPivots(newValues);
		}else{
			if(DebugUtil.isDeveloperMode()){
				throw new RuntimeException("Illegal state : "+target);
			}
		}
		this.undoable=true;
	}
	
	@Override
	public void die(){
		super.die();
		oldValues=null;
		newValues=null;
		drawDataCreator=null;
		baseDataCreator=null;
	}
	
	@Override
	public void redo(){
		if(!canRedo()) throw new CannotRedoException();
		
		try{
			if(drawDataCreator!=null){
				drawDataCreator.setEntries(newValues);
			}else if(baseDataCreator!=null){
				baseDataCreator.setPivots(newValues);
			}else{
				throw new RuntimeException("Illegal state");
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
			if(drawDataCreator!=null){
				drawDataCreator.setEntries(oldValues);
			}else if(baseDataCreator!=null){
				baseDataCreator.setPivots(oldValues);
			}else{
				throw new RuntimeException("Illegal state");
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
