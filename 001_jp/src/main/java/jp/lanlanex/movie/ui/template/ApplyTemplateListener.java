/*
 * Click handler for a template button. It reaches the palette through the owning task's panel
 * field and pastes the stored template's key values.
 */
package jp.lanlanex.movie.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyTemplateListener implements ActionListener {
	final AddTemplateButtonTask parent;
	private final TemplateEnt template;

	ApplyTemplateListener(AddTemplateButtonTask parent, TemplateEnt template) {
		this.parent = parent;
		this.template = template;
	}

	public void actionPerformed(ActionEvent e) {
		parent.panel.applyTemplate(template);
	}
}
