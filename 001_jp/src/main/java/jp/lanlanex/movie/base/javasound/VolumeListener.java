/*
 * Stores each new volume slider value, a Float, in JavaSoundPlayer.defaultVolume.
 */
package jp.lanlanex.movie.base.javasound;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class VolumeListener implements ValueListener
{
	@Override
	public void valueChanged(ValueEvent event)
	{
		JavaSoundPlayer.defaultVolume = ((Float)event.getValue()).floatValue();
	}
}
