package jp.lanlanex.movie.base.javasound;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class LatencyListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent event)
	{
		// Applies to every later computeLoudness call on any file.
		JavaSoundFile.latencyOffset = ((Float)event.getDataB()).floatValue();
	}
}
