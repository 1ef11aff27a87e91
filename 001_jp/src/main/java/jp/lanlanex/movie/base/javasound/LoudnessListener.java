/*
 * Copies each new slider value, a Float, into JavaSoundFile.loudnessScale, which the next
 * computeLoudness call uses.
 */
package jp.lanlanex.movie.base.javasound;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class LoudnessListener implements ValueListener
{
	@Override
	public void valueChanged(ValueEvent event)
	{
		JavaSoundFile.loudnessScale = ((Float)event.getValue()).floatValue();
	}
}
