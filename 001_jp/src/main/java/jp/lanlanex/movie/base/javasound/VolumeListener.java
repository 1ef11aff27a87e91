package jp.lanlanex.movie.base.javasound;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class VolumeListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent event)
	{
		// Only updates the shared field; this class applies no gain from it.
		JavaSoundPlayer.defaultVolume = ((Float)event.getDataB()).floatValue();
	}
}
