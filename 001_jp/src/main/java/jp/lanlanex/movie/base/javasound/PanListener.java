/*
 * Stores each new pan slider value, a Float, in JavaSoundPlayer.defaultPan.
 */
package jp.lanlanex.movie.base.javasound;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class PanListener implements ValueListener
{
	@Override
	public void valueChanged(ValueEvent event)
	{
		JavaSoundPlayer.defaultPan = ((Float)event.getValue()).floatValue();
	}
}
