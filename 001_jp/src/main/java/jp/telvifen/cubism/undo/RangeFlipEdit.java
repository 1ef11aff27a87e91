/*
 * Mirrors the ranges bound to one parameter and writes the result back to a draw data creator or a
 * base data creator. The flip is its own inverse, so redo and undo run the same apply step and
 * differ only in the state flags and the value passed to fireStateChanged. The constructor calls
 * redo at once, so the values are already flipped when the edit is built.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;

public class RangeFlipEdit extends NamedEdit{
	IInterpolatable[] interpolatables;
	
	DrawDataCreator drawDataCreator=null;
	IBaseDataCreator baseDataCreator=null;
	
	ID.Param param;
	
	public RangeFlipEdit(IPartsTarget target,IInterpolatable[] interpolatables,ID.Param param){
		super(CubismApp.mainFrame.currentAction.getName());
		
		this.param=param;
		
		this.interpolatables=interpolatables;
		this.redoable=true;
		if(target instanceof DrawDataCreator){
			this.drawDataCreator=(DrawDataCreator)target;
		}else if(target instanceof IBaseDataCreator){
			this.baseDataCreator=(IBaseDataCreator)target;
		}else{
			if(DebugUtil.isDeveloperMode()){
				throw new RuntimeException("Illegal state : "+target);
			}
		}
		
		redo();
		this.undoable=true;
	}
	
	@Override
	public void die(){
		super.die();
		interpolatables=null;
		drawDataCreator=null;
		baseDataCreator=null;
	}
	
	private void apply(){
		flipRanges(interpolatables);
	}
	
  /**
   * Walks the array recursively. Each Range whose target parameter equals param gets its pivots
   * reversed and its bounds mirrored within their own min and max. The pivots of every Range are
   * searched again whether or not it matched, so nested ranges for the same parameter are flipped
   * too.
   */
  private void flipRanges(IInterpolatable[] interpolatables) {
    for (int i = 0; i < interpolatables.length; i++) {
      IInterpolatable interpolatable = interpolatables[i];
      if (interpolatable instanceof Range) {
        Range range = (Range)interpolatable;
        
        IInterpolatable[] pivots = range.getPivots();

        // 連ノードもflip
        
        //対象パラメータと一致しているときだけFlip実行
        if (range.getTargetParam().equals(param)) {
          double[] bounds = range.copyBounds();
          
          double min = bounds[0];
          double max = bounds[bounds.length - 1];
                 
          // pivot値をflip
          ArrayUtil.reverseArray(pivots);

          // bounds値をflip
          double[] bounds2 = new double[bounds.length];
          for (int j = 0; j < bounds.length; j++) {
            // Mirrors each bound between min and max and reverses the order, so ascending bounds
            // stay ascending. For example, bounds 0, 0.3, 1 become 0, 0.7, 1, and applying the
            // flip again gives back 0, 0.3, 1.
            bounds2[bounds.length -1 - j] = min + (max - bounds[j]);
          }
          
          range.setBoundsAndPivots(bounds2, pivots);
        }
        
        flipRanges(pivots);
      }
    }
  }
	
	@Override
	public void redo(){
		if(!canRedo()) throw new CannotRedoException();
		
		try{
			apply();
			
			if(drawDataCreator!=null){
				drawDataCreator.setEntries(interpolatables);
			}else if(baseDataCreator!=null){
				baseDataCreator.setPivots(interpolatables);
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
			// Flipping a second time restores the values, because reversing and mirroring twice
			// returns the original order and bounds.
			apply();
			
			if(drawDataCreator!=null){
				drawDataCreator.setEntries(interpolatables);
			}else if(baseDataCreator!=null){
				baseDataCreator.setPivots(interpolatables);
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
