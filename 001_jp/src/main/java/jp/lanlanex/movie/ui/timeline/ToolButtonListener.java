/*
 * On each click of the tool button, asks the application's UI handler, reached through the owner's
 * model context, to attach to that button.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.ui.button.SimpleButton;

class ToolButtonListener implements ActionListener {
	final MvTimeLinePanel owner;

	private final SimpleButton tbutton;

	ToolButtonListener(MvTimeLinePanel owner, SimpleButton tbutton) {
		this.owner = owner;
		this.tbutton = tbutton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.model.getContext().getUiHandler().attachTo(tbutton);
	}
}
