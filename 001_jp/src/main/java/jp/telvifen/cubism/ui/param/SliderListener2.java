package jp.telvifen.cubism.ui.param;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

class SliderListener2 implements ValueListener{
	final ParamPanel owner;

	SliderListener2( ParamPanel owner,ParamSelection model ){
		this.owner=owner;
		this.model=model;
	}
	@Override
	public void valueChanged( ValueSource source, Object value, boolean addMode, boolean isAdjusting ) {
		// Applies the second slider's changes to item2 through the captured model. The isAdjusting
		// flag is not used.
		owner.applySliderValue( model, value,addMode, owner.slider2, owner.item2 );
	}

	private final ParamSelection model;
}
