/*
 * Mouse listener that marks the panel's first toggle as selected on any press, whatever the button
 * or click count.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// 押されたら一つ目のトグルを選択状態にする
class FirstToggleListener extends MouseAdapter
{
	final EyeBlinkOptionPanel panel;

	FirstToggleListener(EyeBlinkOptionPanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		panel.firstToggle.setSelected(true);
	}
}
