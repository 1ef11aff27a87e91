/*
 * Creates a foldable entry for one subfolder: a header button that toggles the body open and shut,
 * and an indented body that later receives the subfolder's own entries. The inner body panel is
 * passed back through a one-element array, so the caller, which runs off the Swing thread, can
 * recurse into it once this task has run.
 */
package jp.lanlanex.movie.ui.template;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.ui.folding.FoldablePanel;
import jp.lanlanex.ui.layout.GridFlowLayout;

class AddTemplateItemTask implements Runnable{
	final TemplatePalettePanel panel;
	
	private final File file;
	/**
	 * One-slot out parameter: run stores the new body panel in slot 0.
	 */
	private final JPanel[] subfolderPanel;
	private final JPanel folderContent;

	AddTemplateItemTask(TemplatePalettePanel panel,
	final File file, JPanel[] subfolderPanel, JPanel folderContent){
		this.panel = panel;
		this.file = file;
		this.subfolderPanel = subfolderPanel;
		this.folderContent = folderContent;
	}
	
	public void run() {
		
		FoldablePanel folder = new FoldablePanel();
		final JButton nameButton = new JButton(file.getName());
		nameButton.setIcon(IconFactory.normalIcon());
		nameButton.setHorizontalAlignment(SwingConstants.LEFT);

		nameButton.addActionListener(new ToggleIconListener(this, folder, nameButton));
		
		folder.setHeader(nameButton);
		subfolderPanel[0] = new JPanel(new GridFlowLayout(FlowLayout.LEFT, 5, 2, 0));
		
		JPanel subPanel = new JPanel(new BorderLayout());
		// A 10-pixel strut on the west side indents nested contents relative to their header.
		subPanel.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
		subPanel.add(subfolderPanel[0], BorderLayout.CENTER);
		
		folder.setBody(subPanel);
		folderContent.add(folder);
		
	}
}
