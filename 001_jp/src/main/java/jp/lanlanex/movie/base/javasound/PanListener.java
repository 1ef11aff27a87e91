package jp.lanlanex.movie.base.javasound;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class PanListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent event)
	{
		// Only updates the shared field; this class applies no pan from it.
		JavaSoundPlayer.defaultPan = ((Float)event.getDataB()).floatValue();
	}
}
