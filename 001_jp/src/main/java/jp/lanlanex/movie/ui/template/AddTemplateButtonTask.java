/*
 * Builds one left-aligned button for a loaded template and adds it to the given panel. It is
 * handed to the Swing thread by loadFolder, so components are only added there, and clicking the
 * button applies the template.
 */
package jp.lanlanex.movie.ui.template;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class AddTemplateButtonTask implements Runnable {
	/**
	 * ApplyTemplateListener reads this to reach applyTemplate on the palette.
	 */
	final TemplatePalettePanel panel;
	
	private final String name;
	private final JPanel parent;
	private final TemplateEnt template;

	AddTemplateButtonTask(TemplatePalettePanel panel,
	final String name, JPanel parent, TemplateEnt template){
		this.panel = panel;
		this.name = name;
		this.parent = parent;
		this.template = template;
	}
	
	public void run() {
		JButton button = new JButton(name);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setOpaque(true);
		
		button.addActionListener(new ApplyTemplateListener(this, template));
		
		parent.add(button);
	}
	
}
