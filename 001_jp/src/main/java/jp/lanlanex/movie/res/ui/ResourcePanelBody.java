/*
 * JPanel that carries a back-reference to the ResourceTreePanel that created it.
 */
package jp.lanlanex.movie.res.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

class ResourcePanelBody extends JPanel
{
	final ResourceTreePanel owner;

	ResourcePanelBody(ResourceTreePanel owner, LayoutManager layout)
	{
		super(layout);
		this.owner = owner;
	}
	
}
