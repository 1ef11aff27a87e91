/*
 * Forwards each value change of the second slider to applySliderValue with slider2 and item2.
 * item2 is read at event time, so it follows the latest setItems or setSliderValues call.
 */
package jp.telvifen.cubism.ui.param;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class SliderListener2 implements SlidableListener{
	final ParamPanel owner;

	SliderListener2( ParamPanel owner,ParamSelection model ){
		this.owner=owner;
		this.model=model;
	}
	@Override
	public void valueChanged( SlidableEvent source, Object value, boolean addMode, boolean isAdjusting ) {
		owner.applySliderValue( model, value,addMode, owner.slider2, owner.item2 );
	}

	private final ParamSelection model;
}
