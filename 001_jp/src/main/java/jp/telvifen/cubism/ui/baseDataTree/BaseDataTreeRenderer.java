/*
 * Draws each row as a panel holding the base label, a lock toggle and a text label. On creator
 * rows the toggle is checked when the part locks the created BaseData. The text is black only when
 * that data is unlocked and the part is unlocked and visible, and grey otherwise. A creator with
 * no part gets grey text, no toggle and the error background. Every other node gets blue text and
 * no toggle. The base label's icons and text are blanked, so textLabel carries the visible name.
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

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.util.GuiUtils;

public class BaseDataTreeRenderer extends  DefaultTreeCellRenderer
{
   private static final Color otherNodeColor   = Color.BLUE;
   private static final Color enabledColor   = Color.BLACK;
   private static final Color disabledColor  = Color.GRAY;
   
   /**
    * Protected so that TreeEditor can attach its listener to its own renderer's toggle. Each
    * creator row resets its selected state.
    */
   protected JToggleButton toggle = new JToggleButton();
   private Component spacer = Box.createHorizontalStrut(5);
   /**
    * This one panel is returned for every row and refilled on each call.
    */
   private JPanel container = new RendererPanel(this);
   private JPanel rowPanel = new JPanel();
   
   JLabel iconLabel = new JLabel();
   JLabel textLabel = new JLabel();
   
   //---------------------------------------------------------------------------------------
   // constructors
   //---------------------------------------------------------------------------------------
   /**
    * デフォルトコンストラクタ。
    */
   public BaseDataTreeRenderer()
   {
      setOpaque(false);
      setIcon(null);
      
      setLeafIcon(null);
      setOpenIcon(null);
      setClosedIcon(null);
      container.setOpaque(false);
      
      toggle.setSelectedIcon(IconFactory.getCheckIcon());
      toggle.setIcon(IconFactory.getEmptyIcon(16, 16));
      toggle.setBackground(Color.WHITE);
      toggle.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
      toggle.setBorderPainted(true);
      toggle.setContentAreaFilled(false);
      toggle.setMargin(new Insets(0, 4, 0, 0));
      toggle.setOpaque(false);
      GuiUtils.setFocusableAll((Component) toggle, false);
      
      container.setOpaque(false);
      textLabel.setOpaque(true);
      
      container.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      container.add(this);
      container.add(toggle);
      container.add(Box.createHorizontalStrut(2));
      container.add(textLabel);
   }
   
   //---------------------------------------------------------------------------------------
   // public methods
   //---------------------------------------------------------------------------------------
   public Component getTreeCellRendererComponent(
         JTree tree, Object value, boolean selected, boolean expanded,
         boolean leaf, int row, boolean hasFocus) 
   {
      // The value must be a DefaultMutableTreeNode, or the cast throws.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      // Runs first so that the base label gets its selection state, and its text is blanked at the
      // end.
      super.getTreeCellRendererComponent(
            tree, value, selected, expanded, leaf, row, hasFocus);
      
      boolean isError = false;
      
      if (node instanceof BaseDataCreatorTreeNode)
      {
         IBaseDataCreator creator = ((BaseDataCreatorTreeNode)node).getBaseDataCreator();
         PartsData pd = creator.getPartsData();
         BaseData baseDataID = creator.getCreateBaseData();
         
         // With no part, the row is drawn as an error row with grey text and no toggle.
         if (pd == null)
         {
            System.err.printf(
                  "pd is null\t\t\t\t\t@@BaseDataTreeCell.Renderer# getTreeCellRendererComponent() \n");
            isError = true;
            textLabel.setForeground(disabledColor);
            toggle.setVisible(false);
         }
         else
         {
            boolean locked = pd.containsLockedID(baseDataID);
            // For example, data missing from the locked set of a visible, unlocked part gives
            // active true and black text. Locking that data checks the toggle and turns the text
            // grey.
            boolean active = !locked && !pd.isLocked() && pd.isVisible();
            
            
            textLabel.setForeground(active ? enabledColor : disabledColor);
            toggle.setVisible(true);
            toggle.setSelected(locked);
         }
      }
      else
      {
         toggle.setVisible(false);
         textLabel.setForeground(otherNodeColor);
      }
      
      textLabel.setText(node.toString());

      if (isError)
      {
         textLabel.setBackground(LDColor.errorBackground);
      }
      else
      {
         // The background comes from the selected flag only; hasFocus is not used.
         textLabel.setBackground(selected ? LDColor.selectionBackground : LDColor.background);
      }
      
      // ベースクラスのテキストをクリア
      setText("");
      // The same components are reused for every row, so the label is invalidated and the panel
      // laid out again each time to fit the new text.
      textLabel.invalidate();
      container.validate();
      return container;
   }
   
   
   public void paint(Graphics g)
   {
      super.paint(g);
   }
   
}
