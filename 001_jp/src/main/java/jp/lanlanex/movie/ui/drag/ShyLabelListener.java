/*
 * When clicked, copies the selected state of shyButton into host.setFollowCursor.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShyLabelListener implements ActionListener
{
	final ShyTogglePanel owner;

	ShyLabelListener(ShyTogglePanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent e)
	{
		owner.owner.host.setFollowCursor(owner.shyButton.isSelected());
	}

}
