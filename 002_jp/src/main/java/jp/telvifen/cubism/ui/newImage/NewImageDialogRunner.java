/*
 * Runs the new-image dialog and keeps its results. showDialog fills the dialog with the given
 * values, restores its stored bounds and shows it. Only on confirmation does it copy the width,
 * height and two choices into fields that the getters return. Before any confirmed run, the
 * getters return zero size and false flags.
 */
package jp.telvifen.cubism.ui.newImage;

import java.awt.Dimension;
import java.awt.Frame;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ComponentSetup;

public class NewImageDialogRunner{

	Model model;

	int width;
	int height;
	boolean sketch;
	boolean fastType;
	
	public NewImageDialogRunner(Model model){
		this.model = model;
	}

	public boolean showDialog(Frame frame, boolean sketch , boolean fastType ,  int width , int height){

		try{
			NewImageDialog dlg = new NewImageDialog(frame , this.model);
			dlg.applyValues(sketch , fastType , width , height);

			ComponentSetup.restoreBoundsOrigin(
					"NewImageUI#showDialog( )" , 
					"dd5" ,
					dlg , 400, 550);
			dlg.setVisible(true);

			// On cancel, the stored results keep their previous values.
			if (! dlg.isConfirmed()) return false;


			this.width  = dlg.getWidthValue();
			this.height = dlg.getHeightValue();
			this.sketch   = dlg.isSketch();
			this.fastType = dlg.isFastType();

			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public Dimension getSize(){
		return new Dimension(width, height);
	}

	public boolean isSketch(){
		return this.sketch;
	}

	public boolean isFastType(){
		return this.fastType;
	}

}
