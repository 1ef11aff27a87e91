/*
 * Draws each parts tree row as a panel holding this label, a visibility toggle, an icon, a color
 * swatch and a name label, and returns that panel instead of itself. One instance and its children
 * are reused for every row. getTreeCellRendererComponent therefore first hides the swatch and
 * toggle, then shows only what the node type needs: layer leaves get every part, groups an icon
 * and name, other nodes just a name.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jp.telvifen.cubism.ui.meshedit.LayerWrapper;
import jp.telvifen.cubism.ui.meshedit.TexturePage;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.util.GuiUtils;

public class PartsTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Its selected state mirrors the layer's visibility; PartsTreeCellEditor takes this same
	 * button to receive clicks.
	 */
	protected JToggleButton visibleToggle = new JToggleButton(); // visible
	protected JLabel colorSwatch = new JLabel();
	private Component indentStrut = Box.createHorizontalStrut(5);
	private JPanel rowPanel = new PartsTreeRowPanel(PartsTreeCellRenderer.this);
	private JPanel blankPanel = new JPanel();
	JLabel spareLabel = new JLabel();
	JLabel nameLabel = new JLabel();
	JLabel iconLabel = new JLabel();

	public PartsTreeCellRenderer(){

		// Nulling every default icon means the inherited label draws no icon, since the super call
		// picks one of these per node state.
		setOpaque(false);
		setIcon(null);
		setLeafIcon(null);
		setOpenIcon(null);
		setClosedIcon(null);

		this.rowPanel.setOpaque(false);

		this.visibleToggle.setSelectedIcon(IconFactory.getSelectedIcon());
		this.visibleToggle.setIcon(IconFactory.createIcon(16, 16));
		this.visibleToggle.setBackground(Color.WHITE);
		this.visibleToggle.setBorder(new javax.swing.border.LineBorder(Color.LIGHT_GRAY, 1));
		this.visibleToggle.setBorderPainted(true);
		this.visibleToggle.setContentAreaFilled(false);
		this.visibleToggle.setMargin(new Insets(0, 0, 0, 0));
		this.visibleToggle.setOpaque(false);

		// The toggle takes no keyboard focus, nor do any children.
		GuiUtils.setFocusableAll(visibleToggle, false);

		// A 6 by 16 strip; it is opaque so its background shows the texture tint.
		this.colorSwatch.setPreferredSize(new Dimension(6, 16));
		this.colorSwatch.setOpaque(true);
		this.rowPanel.setOpaque(false);

		this.nameLabel.setOpaque(true);

		this.rowPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

		// The renderer itself sits first in the row; its text is cleared on each call, leaving it
		// as an empty leading label.
		this.rowPanel.add(PartsTreeCellRenderer.this);
		this.rowPanel.add(this.visibleToggle);

		this.rowPanel.add(Box.createHorizontalStrut(1));
		this.rowPanel.add(this.iconLabel);
		this.rowPanel.add(Box.createHorizontalStrut(2));
		this.rowPanel.add(this.colorSwatch);
		this.rowPanel.add(Box.createHorizontalStrut(2));
		this.rowPanel.add(this.nameLabel);
	}

	@Override
	public java.awt.Component getTreeCellRendererComponent(JTree tree, Object object,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus){
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) object;
		super.getTreeCellRendererComponent(tree, object, selected, expanded, leaf, row, hasFocus);

		boolean hidden = false;

		// These are reset on every call because the same components are reused across rows.
		this.colorSwatch.setVisible(false);
		this.visibleToggle.setVisible(false);

		if(node instanceof LayerLeafNode){
			LayerLeafNode n1 = (LayerLeafNode) node;
			PsdLayer layer = n1.getLayer();
			String nodename = layer.toString();

			this.nameLabel.setText(nodename);

			LayerWrapper layerWrapper = n1.getTarget();
			// A layer with no texture page falls back to a white swatch.
			TexturePage cellEditor = n1.owner.findTextureOf(layerWrapper);
			Color tint = (cellEditor != null) ? cellEditor.getTint() : Color.WHITE;
			this.colorSwatch.setBackground(tint);
			this.colorSwatch.setVisible(true);

			Icon icon = ((LayerLeafNode) node).getIcon();
			this.iconLabel.setIcon(icon);

			this.visibleToggle.setVisible(true);
			// Selection follows the layer, so each row shows its own layer's visibility.
			this.visibleToggle.setSelected(layer.isVisible());

		} else if(node instanceof LayerGroupNode){
			Icon icon = ((LayerGroupNode) node).getIcon();
			this.iconLabel.setIcon(icon);
			this.nameLabel.setText(node.toString());

		} else {
			this.nameLabel.setText(node.toString());
		}

		if(hidden){
			this.nameLabel.setBackground(LDColor.HIDDEN_BACKGROUND);
		} else {
			// The name background follows the selection state, using LDColor's colors.
			this.nameLabel.setBackground(selected ? LDColor.SELECTED_BACKGROUND : LDColor.ITEM_BACKGROUND);
		}

		// Blanks the inherited label's text so the name appears only in nameLabel.
		setText("");
		this.nameLabel.invalidate();
		// Re-lays out the row after the name text changes, so its width fits the new name.
		this.rowPanel.validate();

		return this.rowPanel;
	}

	@Override
	public void paint(java.awt.Graphics g){
		super.paint(g);
	}
}
