/*
 * Draws each tree row as a panel holding the renderer label itself, a lock toggle and a text
 * label. For a BaseDataNode the toggle shows whether its base id is locked in its part, and the
 * text turns gray when that id is locked, the whole part is locked or the part is hidden; other
 * nodes show blue text and no toggle. The same panel and components are reused for every row, so
 * each call sets all of them again.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.util.UtGui;

public class BaseDataCellRenderer extends DefaultTreeCellRenderer 
{
	private static final Color nonDataColor = Color.BLUE;
	private static final Color enabledColor = Color.BLACK;
	private static final Color disabledColor= Color.GRAY;
	
	/**
	 * Protected so the cell editor can take this exact button and attach its listener to it.
	 */
	protected JToggleButton toggleButton = new JToggleButton();
	private Component indentStrut = Box.createHorizontalStrut(5);
	private JPanel rowPanel = new JPanel(){
		public void paint(Graphics g) {
			super.paint(g);
		}
	};
	private JPanel contentPanel = new JPanel();
	JLabel iconLabel = new JLabel();
	JLabel textLabel = new JLabel();
	
	
	public BaseDataCellRenderer() {
		this.setOpaque(false);
		// All tree icons are cleared, so rows show no node icon.
		this.setIcon(null);
		this.setLeafIcon(null);
		this.setOpenIcon(null);
		this.setClosedIcon(null);
		rowPanel.setOpaque(false);
		
		toggleButton.setSelectedIcon(Icons.getLockWeakIcon());
		toggleButton.setIcon(Icons.createEmptyIcon(16, 16));
		toggleButton.setBackground(Color.WHITE);
		toggleButton.setBorder(new LineBorder(Color.LIGHT_GRAY,1));
		toggleButton.setBorderPainted(true);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setMargin(new Insets(0,4,0,0));
		toggleButton.setOpaque(false);
		UtGui.setResizeEnabled((Component) toggleButton,false);
		
		rowPanel.setOpaque(false);

		textLabel.setOpaque(true);

		rowPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		// The renderer's own label is added first; its text is blanked on each call, so it only
		// holds its place before the toggle.
		rowPanel.add(this);
		rowPanel.add(toggleButton);
		rowPanel.add(Box.createHorizontalStrut(2));
		rowPanel.add(textLabel);
	}

	
	public Component getTreeCellRendererComponent(JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus)
	{

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// The superclass call still runs to set the label's selection and focus state, though its
		// text is cleared below.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		boolean highlightLocked = false;

		int colorStleFlag = 0;

		if (node instanceof BaseDataNode) {
			IBaseDataCreator creator = ((BaseDataNode) node).getCreator();
			PartsData parts = creator.getParts();
			boolean isLocked = parts.containsLockedId(creator.getCreateBase());

			// Gray when the id is locked, the whole part is locked or the part is hidden;
			// otherwise black.
			if ( isLocked || parts.isLocked() || (! parts.isVisible())) {
				colorStleFlag = 1;
			}
			textLabel.setForeground((colorStleFlag == 0) ? enabledColor : disabledColor);
			
			toggleButton.setVisible(true);
			// Set on every call because one button is shared by all rows.
			toggleButton.setSelected(isLocked);
		} else {
			toggleButton.setVisible(false);
			textLabel.setForeground(nonDataColor);
		}
		textLabel.setText(node.toString());
		
		if (highlightLocked) {
			textLabel.setBackground(UndoableColor.LD_PINK_ALIAS);
		}
		else {
			// Selected rows get a light gray background, others white.
			textLabel.setBackground(selected ? UndoableColor.LD_LIGHT_GRAY_ALIAS : UndoableColor.LD_WHITE_ALIAS);
		}
		this.setText("");
		
		textLabel.invalidate();
		// Revalidating the panel lets FlowLayout size the row to the new text before it is
		// painted.
		rowPanel.validate();

		return rowPanel;
	}
	
	public void paint(Graphics g) {
		super.paint(g);
	}
}
