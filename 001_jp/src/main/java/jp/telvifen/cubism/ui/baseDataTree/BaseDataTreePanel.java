/*
 * Shows every base-data creator and draw-data creator of a model as a tree, nesting each under the
 * node of the base data it builds on. Above the tree is a button row to collapse, toggle locks and
 * link selection. setModel and reload rebuild the nodes and two lookup maps. selectCurrentNode
 * reads the active document's object selection and selects the matching node, rebuilding once when
 * none is found. Mouse releases reach handleTreeSelection, which notifies registered
 * SelectionListeners. syncSelectionGuarded and handleTreeSelection share the refreshing flag, so
 * neither runs while the other is under way.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.ui.swing.tree.TreeExpansionState;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MapHolder;
import jp.lanlanex.util.TreeUtil;

public class BaseDataTreePanel extends JPanel 
{
   private static final long serialVersionUID = 1L;

   //--------------------------------------------------------------------------
   // fields
   //--------------------------------------------------------------------------
   static int instances = 1;
   
   /**
    * The root always stays in the model; rebuildTree only replaces its children.
    */
   RootTreeNode rootNode = new RootTreeNode(Translator.tr2("CUBI-0710"));
   DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
   AutoscrollTree tree = new AutoscrollTree(treeModel);
   JScrollPane scrollPane = new JScrollPane(tree);
   BaseDataDropHandler controller = new BaseDataDropHandler(this, tree);
   
   SimpleButton applyButton = new SimpleButton();
   SimpleButton collapseButton = new SimpleButton("-");
   SimpleToggleButton linkButton = new SimpleToggleButton();
   
   Model model;
   /**
    * Maps each created BaseData to its node. rebuildTree clears and refills this map, and the same
    * map is handed to every BaseDataCreatorTreeNode.
    */
   HashMap nodesByBaseData = new HashMap(); // BaseDataID ごとのツリーノード
   /**
    * Holds base-creator nodes keyed by their created BaseData and draw nodes keyed by their
    * creator's id. selectCurrentNode uses it for DrawData selections and for the second lookup
    * after a rebuild.
    */
   HashMap nodesById = new HashMap(); // ドローデータとかのIDデータを登録

   EventListenerList listeners = new EventListenerList();
   /**
    * Set while syncSelectionGuarded or handleTreeSelection runs. While it is true, both return at
    * once, so a listener that calls back into either during the call is ignored.
    */
   boolean refreshing = false;
   
   
   //--------------------------------------------------------------------------
   // constructors
   //--------------------------------------------------------------------------
   
   /**
    * デフォルトコンストラクタ。
    */
   public BaseDataTreePanel()
   {
      buildLayout();
   }

   
   private void buildLayout()
   {
      BaseDataTreeRenderer renderer = new BaseDataTreeRenderer();
      TreeEditor editor = new TreeEditor();
      // The cell editor takes the renderer so that determineOffset can read its icons, and
      // TreeEditor supplies the component shown while editing.
      BaseDataTreeCellEditor cellEditor = new BaseDataTreeCellEditor(tree, renderer, editor);
                                            
      // Editing must be on, or the cell editor and its lock toggle would never be used.
      tree.setEditable(true);
      tree.setCellRenderer(renderer);
      tree.setCellEditor(cellEditor);
      tree.setRootVisible(true);
      tree.setShowsRootHandles(true);
      tree.setRowHeight(20);
      tree.setRequestFocusEnabled(false);
      
      {
         applyButton.setIcon(IconFactory.getApplyIcon());
         linkButton.setIcon(CubismController.loadIcon("icon_link.png"));         

         collapseButton.setToolTipText(Translator.tr2("CUBI-1613"));
         linkButton.setToolTipText(Translator.tr2("CUBI-1614"));
         ComponentSetup.bindButtonSelected("jp.telvifen.cubism.ui.baseDataTree.BaseDataTree", 
               "link", linkButton, false);

         applyButton.setFocusable(false);
         
         collapseButton.addActionListener(new CollapseTreeListener(this));
         applyButton.addActionListener(new ApplyListener(this));
         // The link button's listener runs syncSelectionGuarded with scrolling requested.
         linkButton.addActionListener(new SelectListener(this));
         
         // The listener receives the cell editor so that it can tell releases on the lock strip
         // apart from plain selection clicks.
         tree.addMouseListener(new TreeMouseListener(this, cellEditor));
      }

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      {
         DebugUtil.setFixedSize(collapseButton, 12, 12);
         
         DebugUtil.setFixedSize(applyButton, 20, 20);
         DebugUtil.setFixedSize(linkButton, 26, 20);
         
         buttons.add(collapseButton);
         buttons.add(Box.createHorizontalStrut(5));
         buttons.add(applyButton);
         buttons.add(Box.createHorizontalStrut(10));
         buttons.add(linkButton);
         buttons.add(Box.createHorizontalStrut(40));
      }

      {
         // FlowLayout.RIGHT has the value 2. Nothing is added to this right-aligned panel; it only
         // takes the east side of the top bar.
         final int RIGHT = 2;
         JPanel right = new JPanel(new FlowLayout(RIGHT, 0, 0));
          
         setLayout(new BorderLayout());

         scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
         
         JPanel top = new JPanel(new BorderLayout());
         {
            top.add(buttons, BorderLayout.WEST);
            top.add(right, BorderLayout.EAST);
         }
         
         add(scrollPane, BorderLayout.CENTER);
         add(top, BorderLayout.NORTH);
      }
      
      GuiUtils.setFocusableAll((Component) this, false);
   }

   
   /**
    * The model must not be null, since rebuildTree reads its parts at once. The root is expanded
    * after the rebuild so its first level is visible.
    */
   public void setModel(Model model)
   {
      this.model = model;
      rebuildTree(model);
      TreeUtil.expandRoot(tree);
      repaint();
   }

   
   /**
    * Rebuilds all nodes in three passes. The first makes a node for each base creator, the second
    * attaches each to the node of the base data it reads, and the third attaches draw creators the
    * same way. Every node is created before any linking, so a creator can find a parent that a
    * later part creates.
    */
   private void rebuildTree(Model model)
   {
      // Saved before the children are removed and restored after nodeStructureChanged, so the tree
      // state survives the rebuild.
      MapHolder opt = TreeUtil.saveState(tree);

      rootNode.removeAllChildren();
      
      nodesByBaseData.clear();
      nodesById.clear();
      
      PartsData[] parts = model.getPartsDataArray();
      BaseData baseDataId = BaseData.BASE_DATA;
      
      for (int i = 0; i < parts.length; i++)
      {
         IBaseDataCreator[] creators = parts[i].getBaseDataCreators();

         for (int j = 0; j < creators.length; j++)
         {
            IBaseDataCreator bdc = creators[j];
            // Both maps get the node under the same key. If two creators produce the same
            // BaseData, only the later node stays in the maps, and only that node is attached in
            // the next pass.
            BaseDataCreatorTreeNode node = new BaseDataCreatorTreeNode(bdc, nodesByBaseData);
            nodesByBaseData.put(bdc.getCreateBaseData(), node);
            nodesById.put(bdc.getCreateBaseData(), node);
         }
      }
            
      for (int i = 0; i < parts.length; i++)
      {
         IBaseDataCreator[] creators = parts[i].getBaseDataCreators();
         for (int j = 0; j < creators.length; j++)
         {
            IBaseDataCreator bdc1 = creators[j];
            BaseDataCreatorTreeNode node = (BaseDataCreatorTreeNode)nodesByBaseData.get(bdc1.getCreateBaseData());
            
            // When no creator in the model produces this data, the lookup gives null and the node
            // goes under the root.
            BaseData baseDataID = bdc1.getBaseData();
            BaseDataCreatorTreeNode parent = (BaseDataCreatorTreeNode)nodesByBaseData.get(baseDataID);
            
            if (parent == null) // 親がいない場合は親はルートノード
            {
               rootNode.add(node);
            }
            else
            {
               parent.add(node);
            }
         }
      }

      for (int i = 0; i < parts.length; i++)
      {
         // Draw creators never get children of their own. Each goes under the node of its base
         // data or under the root.
         DrawDataCreator[] creators = parts[i].getDrawDataCreators();
         for (int j = 0; j < creators.length; j++)
         {
            BaseDataCreatorTreeNode parent = (BaseDataCreatorTreeNode)nodesByBaseData.get(creators[j].getBaseData());
            DrawDataTreeNode node = new DrawDataTreeNode(creators[j]);
            // Keyed by creator id, while base nodes are keyed by created BaseData, so
            // selectCurrentNode looks DrawData selections up here.
            nodesById.put(creators[j].getId(), node);
            
            if (parent == null) // 親がいない場合は親はルートノード
            {
               rootNode.add(node);
            }
            else
            {
               parent.add(node);
            }
         }
      }
      
      // A single structure event covers the whole rebuild, because the nodes were added without
      // per-insert events.
      treeModel.nodeStructureChanged(rootNode);
      TreeUtil.restoreState(tree, opt);
   }


   //--------------------------------------------------------------------------
   // public
   //--------------------------------------------------------------------------
   /**
    * 自身のリロード
    */
   public void reload()
   {
      // Reuses the model from the last setModel, which must have been called first.
      rebuildTree(model);
   }
   
   
   public void addSelectionListener(SelectionListener listener)
   {
      listeners.add(SelectionListener.class, listener);
   }

   
   /**
    * Builds one SelectionEvent and gives it to each registered SelectionListener.
    */
   protected void fireSelectionChanged(Object[] args, TreePath path)
   {
      SelectionEvent e = new SelectionEvent(this, args, path);
      Object[] ls = listeners.getListenerList();
      
      // EventListenerList stores pairs of type then listener, so stepping back by two from the
      // last pair calls the most recently added listener first.
      for (int i = ls.length - 2; i >= 0; i -= 2)
      {
         if (ls[i] == SelectionListener.class)
         {
            ((SelectionListener)ls[i + 1]).onSelected(e);
         }
      }
   }

   
   //--------------------------------------------------------------------------
   // internal
   //--------------------------------------------------------------------------
   void showPopupMenu(MouseEvent e, TreePath path)
   {
      // A null path, from a click on no row, shows no menu.
      if (path == null)
      {
         return;
      }
      System.out.println("popup");
      Object o = path.getLastPathComponent();
      JPopupMenu menu = new JPopupMenu();
      
      if (o instanceof BaseDataCreatorTreeNode)
      {
         BaseDataCreatorTreeNode node = (BaseDataCreatorTreeNode)o;
         System.out.println("o : " + o);
         JMenuItem item = new JMenuItem(Translator.tr2("CUBI-0712"));
         item.addActionListener(new OpenBaseDataListener(this, node));
         menu.add(item);
      }
      else if (o instanceof DrawDataTreeNode)
      {
         DrawDataTreeNode node = (DrawDataTreeNode)o;
         System.out.println("o : " + o);
         JMenuItem item = new JMenuItem(Translator.tr2("CUBI-0712"));
         item.addActionListener(new OpenDrawDataListener(this, node));
         menu.add(item);
      }
      
      
      // Every menu ends with a blank item. For the root and other node types it is the only item.
      JMenuItem item = new JMenuItem(" ");
      
      menu.add(item);

      // The menu is shown at the event point in tree coordinates, the same point that gave the
      // path.
      menu.show(tree, e.getX(), e.getY());
   }
   
   
   /**
    * Works as one toggle for all locks. If any creator's BaseData is unlocked in its part, every
    * one is locked; only when all are already locked are all unlocked. After that, the active
    * document's model is cleared and refreshed, and the panels and view are redrawn.
    */
   final void applyChanges()
   {
      PartsData[] parts = model.getPartsDataArray();
      int sum = 0;
      for (int i = 0; i < parts.length; i++)
      {
         IBaseDataCreator[] creators = parts[i].getBaseDataCreators();
         for (int j = 0; j < creators.length; j++)
         {
            IBaseDataCreator creator = creators[j];
            if (!parts[i].containsLockedID(creator.getCreateBaseData()))
            {
               sum++;
            }
         }
      }
      
      // For example, three creators with two locked give sum 1, so all three end locked; pressing
      // again gives sum 0, which unlocks all three.
      boolean lock = sum > 0;
      
      for (int i = 0; i < parts.length; i++)
      {
         IBaseDataCreator[] creators = parts[i].getBaseDataCreators();
         for (int j = 0; j < creators.length; j++)
         {
            IBaseDataCreator creator = creators[j];
            BaseData id = creator.getCreateBaseData();
            
            if (lock)
            {
               parts[i].addLockedID((ID) id);
            }
            else
            {
               parts[i].removeLockedID(id);
            }
         }
      }

      // Clears and refreshes the active document's model, not the model field.
      CubismApp.documents.getActiveDocument().getModel().clearAll();
      CubismApp.documents.getActiveDocument().getModel().refreshAll();
      CubismUpdater.refreshPanels();
      CubismUpdater.repaintView();
   }


   /**
    * Runs syncSelectionFromLink under the refreshing guard. A call made while a guarded call is
    * under way returns at once, and finally resets the flag even on an exception.
    */
   public void syncSelectionGuarded(boolean scroll)
   {
      if (refreshing)
      {
         return;
      }
      
      refreshing = true;
      
      try
      {
         syncSelectionFromLink(scroll);
      }
      finally
      {
         refreshing = false;
      }
   }
   
   /**
    * Passes scroll as stopCursor and the link button's state as scroll. With the link off,
    * expansion is saved and restored and nothing scrolls.
    */
   public void syncSelectionFromLink(boolean scroll)
   {
      selectCurrentNode(scroll, linkButton.isSelected());
   }
   
   /**
    * Selects the tree node for the first object in the active document's selection. When scroll is
    * false, the expansion state is saved first and restored after selecting, and no scrolling
    * happens. When scroll and stopCursor are both true, the row is scrolled into view. Any
    * exception is printed and the method returns.
    */
   public void selectCurrentNode(boolean stopCursor, boolean scroll)
   {
      try
      {
         HashMap cursor = null;
         
         if (!scroll)
         {
            cursor = TreeExpansionState.saveExpansion(tree);
         }
         
         ModelDocument doc = CubismApp.documents.getActiveDocument();
         if (doc == null)
         {
            return;
         }

         // Cleared before the selection is read, so an empty selection or a missing node leaves
         // nothing selected. Those early returns also skip restoring the saved expansion.
         tree.clearSelection();
         
         ID[] selected = 
         ((ObjectSelection)doc.getModel().getState(ObjectSelection.objectSelector)).getObjects();   
         
         if (selected == null || selected.length == 0)
         {
            return;
         }
         
         // Only the first selected ID is used.
         ID baseDataID = selected[0];
         DefaultMutableTreeNode node = null;

         // DrawData IDs are looked up in nodesById and anything else in nodesByBaseData, matching
         // how rebuildTree keyed them.
         if (baseDataID instanceof DrawData)
         {
            node = (DefaultMutableTreeNode)nodesById.get(baseDataID);
         }
         else
         {
            node = (DefaultMutableTreeNode)nodesByBaseData.get(baseDataID);
         }
         
         /*
          * ツリーを再構築
          */
         if (node == null)
         {
            // A miss triggers one rebuild. The retry uses nodesById, which holds both base and
            // draw nodes, and a second miss gives up.
            rebuildTree(model);
            node = (DefaultMutableTreeNode)nodesById.get(selected[0]);
            if (node == null)
            {
               return;
            }
         }
         
         TreePath path = new TreePath(node.getPath());
         tree.setSelectionPath(path);
         
         if (cursor != null)
         {
            TreeExpansionState.restoreExpansion(tree, cursor);
         }
         /*
          * 選択したオブジェクトへスクロール
          */
         else if (stopCursor)
         {
            Rectangle bounds = tree.getPathBounds(path);
            if (bounds != null)
            {
               // Passes a third of the scroll pane's height, for example 100 for a 300-pixel pane,
               // to CircleSolver.grow, and scrolls to the resulting rectangle rather than to the
               // bare row.
               Rectangle visible = CircleSolver.grow(bounds, 0, scrollPane.getHeight() / 3);
               tree.scrollRectToVisible(visible);
            }
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }
   
   
   /**
    * Collects the user object of every selected path, in getSelectionPaths order, and fires one
    * event with them and the path under the mouse, which may be null. finally clears the guard
    * even when a listener throws.
    */
   void handleTreeSelection(TreePath path)
   {
      if (refreshing)
      {
         return;
      }
      
      refreshing = true;
      try
      {
         ArrayList userObjects = new ArrayList();
         TreePath[] paths = tree.getSelectionPaths();
         
         // getSelectionPaths gives null when nothing is selected, which yields an empty argument
         // array.
         if (paths != null)
         {
            for (int i = 0; i < paths.length; i++)
            {
               userObjects.add(TreeUtil.getUserObject(paths[i]));
            }
         }

         fireSelectionChanged(userObjects.toArray(), path);
      }
      finally
      {
         refreshing = false;
      }
   }

}
