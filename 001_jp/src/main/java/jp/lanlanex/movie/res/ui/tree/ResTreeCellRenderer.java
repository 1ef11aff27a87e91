/*
 * Draws resource tree rows with one shared JLabel, colouring each row by saved state and selection
 * and choosing an icon by node kind. A String user object is drawn as plain text; any other user
 * object is cast to ResTransferable. Values that are not DefaultMutableTreeNode go to the default
 * renderer, and an exception shows an error label instead.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.util.AppPaths;

public class ResTreeCellRenderer extends DefaultTreeCellRenderer
{
	static FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	/**
	 * One label is reused for every row, so each branch sets the text, icon, colours and opacity
	 * it needs.
	 */
	JLabel label = new JLabel();

	// ///////////////////////////////////////// << constructor >>
	public ResTreeCellRenderer()
	{
		applyFont();
	}

	private void applyFont()
	{
		label.setFont(AppPaths.getDefaultFont(12));
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
	{
		try
		{
			if (value instanceof DefaultMutableTreeNode)
			{
				final DefaultMutableTreeNode node =
						(DefaultMutableTreeNode) value;

				// rootノードの場合 ...
				Object uo = node.getUserObject();
				// A String user object marks the root; it gets its text with plain styling and no icon.
				if (uo instanceof String)
				{
					label.setText((String) uo);
					label.setIcon(null);
					label.setForeground(Color.black);
					label.setBackground(Color.white);
					label.setOpaque(false);
					return label;
				}

				// ノードの場合
				final ResTransferable userObject =
						(ResTransferable) node.getUserObject();

				boolean saved = userObject.getData().isSaved();
				// Unsaved data is drawn in red, whether or not the row is selected.
				label.setForeground(saved ? Color.black : Color.red);

				label.setText(value.toString());

				// Selection takes priority over focus, so a row that is both selected and focused
				// is pink.
				if (selected)
				{
					label.setBackground(Color.pink);
					label.setOpaque(true);
				}
				else if (hasFocus)
				{
					label.setBackground(Color.cyan);
					label.setOpaque(true);
				}
				else
				{
					label.setBackground(Color.white);
					label.setOpaque(false);
				}

				// 画像 ...
				// アイコンの選定 ...
				if (userObject != null)
				{
					// アイコン選択 ...
					Icon icon = null;

					try
					{
						// Folders show the open icon while their path is expanded; leaves get
						// their icon from their own data.
						if (userObject.getData().isParent())
						{
							// (parent1)
							if (tree.isExpanded(new TreePath(node.getPath())))
							{
								icon = IconFactory.getOpenFolderIcon();
							}
							else
							{
								icon = IconFactory.getFolderIcon();
							}
						}
						else
						{
							// (leaf2)
							icon = userObject.getData().getIcon();
						}
					}
					catch (Throwable e1)
					{
						// A failure while choosing the icon is printed, and the row is then shown
						// without an icon.
						e1.printStackTrace();
					}

					if (icon != null)
					{
						label.setIcon(icon);
					}
					else
					{
						label.setIcon(null);
					}
				}

				return label;

			}
			else
			{
				return super.getTreeCellRendererComponent(tree, value, selected,
						expanded, leaf, row, hasFocus);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			label.setText("- error -");
			return label;
		}
	}
}
