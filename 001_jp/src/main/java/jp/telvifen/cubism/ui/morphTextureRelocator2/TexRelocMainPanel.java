/*
 * Main editing panel for one texture-relocation session. It shows one tab per texture from the
 * context, a split pane with an empty left pane beside the tabs, and a top toolbar with undo,
 * redo, a scale percentage field and an apply button. Undo, redo and scale each act on the entry
 * of whichever tab is selected, found by casting the selected component to TexRelocTabPanel. That
 * entry's own history and state manager are used.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import a.Translator;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;

public class TexRelocMainPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	TexRelocContext context;

	JTabbedPane tabs = new JTabbedPane();
	JButton undoButton = new JButton(Translator.tr2("CUBI-0866"));
	JButton redoButton = new JButton(Translator.tr2("CUBI-0698"));
	JButton applyButton = new JButton(Translator.tr2("CUBI-0867"));
	/**
	 * Starts at "100", so pressing apply with the field untouched is a no-op in ScaleAction.
	 */
	JTextField scaleField = new JTextField("100", 6);

	public TexRelocMainPanel(TexRelocContext ctx)
	{
		context = ctx;

		initGui();
		buildTabs();
	}

	private void initGui()
	{
		tabs.setFont(FontUtil.getDefaultFont(14));

		applyButton.addActionListener(new ScaleAction(this));
		redoButton.addActionListener(new RedoAction(this));
		undoButton.addActionListener(new UndoAction(this));

		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		mainPanel.setLayout(new BorderLayout());
		{
			JPanel pane = new JPanel();
			// Only the preferred width of 200 matters here; the split pane's layout decides the
			// height.
			pane.setPreferredSize(new Dimension(200, 0));

			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pane, tabs);
			// Restores the saved divider position under a fixed key, passing 200 to match the left
			// pane's width.
			ComponentSetup.restoreDividerLocation("jp.telvifen.cubism.ui.morphTextureRelocator2.TexRelocMainPanel", "split", split, 200);

			mainPanel.add(split, BorderLayout.CENTER);
		}

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(undoButton);
		buttonPanel.add(redoButton);
		// A 200-pixel gap separates the history buttons from the scale controls.
		buttonPanel.add(Box.createHorizontalStrut(200));
		buttonPanel.add(new JLabel(Translator.tr2("CUBI-0461")));
		buttonPanel.add(scaleField);
		buttonPanel.add(applyButton);

		scaleField.setHorizontalAlignment(JTextField.RIGHT);

		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.NORTH);
	}

	private void buildTabs()
	{
		ArrayList<TexRelocTexture> textures = context.getTextures();
		for (int i = 0; i < textures.size(); i++ )
		{
			TexRelocTexture ent = textures.get(i);
			TexRelocTabPanel tab = new TexRelocTabPanel(context, ent);
			// Tabs are added in list order, so "tex 0", "tex 1" and so on match each entry's
			// texture index.
			tabs.addTab("tex " + i, tab);
		}
	}

	public void undo()
	{
		// Assumes a tab is selected; with none, getSelectedComponent returns null and this throws,
		// since nothing here catches it.
		TexRelocTexture et = ((TexRelocTabPanel)tabs.getSelectedComponent()).getEntry();
		// Undo runs only when the history allows it, but the model is refreshed either way.
		if (et.getView().canUndo()) et.getView().undo();
		et.getModel().refreshAll();
	}

	public void redo()
	{
		// Same rule as undo, applied to the selected tab's redo history.
		TexRelocTexture texRelocEntry = ((TexRelocTabPanel)tabs.getSelectedComponent()).getEntry();
		if (texRelocEntry.getView().canRedo()) texRelocEntry.getView().redo();
		texRelocEntry.getModel().refreshAll();
	}
}
