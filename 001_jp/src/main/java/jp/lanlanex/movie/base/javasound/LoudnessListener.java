package jp.lanlanex.movie.base.javasound;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class LoudnessListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent event)
	{
		// Applies to every later computeLoudness call on any file.
		JavaSoundFile.loudnessScale = ((Float)event.getDataB()).floatValue();
	}
}
