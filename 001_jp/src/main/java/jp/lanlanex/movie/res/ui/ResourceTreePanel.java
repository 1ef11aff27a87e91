/*
 * Builds the resource browser: a scrolling tree taken from ResTreePanel, with a row of add and
 * delete buttons below it, all inside mainPanel. The button listeners read this object's
 * package-visible fields directly. setResourceManager must be called before reload runs or the add
 * button is used, because both read resourceManager without checking it.
 */
package jp.lanlanex.movie.res.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.movie.res.ResourceManager;
import jp.lanlanex.movie.res.ui.tree.ResTreePanel;
import jp.lanlanex.ui.button.SimpleButton;

public class ResourceTreePanel
{
	MvApp core;

	ResourceManager resourceManager;

	/**
	 * Created during field initialisation, so it already exists when the constructor calls
	 * buildLayout.
	 */
	JPanel mainPanel = new ResourcePanelBody(this, new BorderLayout());

	ResTreePanel resTree;

	JTree tree;

	JScrollPane scrollPane;

	SimpleButton addButton = new SimpleButton(IconFactory.getFolderIcon());

	SimpleButton deleteButton = new SimpleButton(IconFactory.getDeleteIcon());

	public ResourceTreePanel(MvApp core)
	{
		this.core = core;
		this.resTree = new ResTreePanel(core);
		this.tree = resTree.getTree();
		this.scrollPane = new JScrollPane(tree);
		buildLayout();
	}

	private void buildLayout()
	{
		addButton.addActionListener(new AddResourceAction(this));
		deleteButton.addActionListener(new DeleteResourceAction(this));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		{
			buttonPanel.add(addButton);
			buttonPanel.add(Box.createHorizontalStrut(10));
			buttonPanel.add(deleteButton);
		}
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
	}

	public JPanel getMainPanel()
	{
		return mainPanel;
	}

	/**
	 * このパネルで管理・表示するリソースを設定します.
	 */
	public void setResourceManager(ResourceManager resourceManager)
	{
		this.resourceManager = resourceManager;
	}

	public void reload()
	{
		// Pushes the manager's current root into the tree model and then refreshes, so nodes added
		// directly to ResData become visible.
		ResData data = resourceManager.getRoot();
		this.resTree.setResData(data);
		this.resTree.refresh();
	}
}
