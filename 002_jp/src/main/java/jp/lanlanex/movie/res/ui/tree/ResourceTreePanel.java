/*
 * Shows a resource hierarchy in a Swing tree and lets the user act on its items through mouse,
 * keyboard and a context menu. After setResData, refresh rebuilds the whole node hierarchy from
 * the data's children and keeps expanded folders open. Listeners track the lead selection and
 * whether the tree has focus. Each node's user object wraps one IDraggableData, which getData
 * recovers. Menu actions change the data through TreeActions or the resource reference, then
 * rebuild the tree or reset the document's edit selection.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import i18n.MovieText;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.MouseDispatcher;
import jp.lanlanex.framework.event.MouseEventAdapter;
import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.TreeUtil;
import jp.lanlanex.util.UtGui;

public class ResourceTreePanel extends JPanel {

	MovieApp core;
  ResData resData;
	
	/**
	 * Tooltips show the data path of the row under the pointer; any failure while resolving it
	 * gives "--".
	 */
	AutoscrollTree tree = new AutoscrollTree(new Object[0]) {
    @Override
    public String getToolTipText(MouseEvent e) {
      try {
        int row = getRowForLocation(e.getX(), e.getY());
        // -1 means no row is under the pointer, so no tooltip is shown.
        if (row==-1) {
          return null;
        }
        TreePath curPath = getPathForLocation(e.getX(), e.getY());
        IDraggableData data = getData(curPath);
        return data.getPath();
      } catch (Throwable ex) {
        if (DebugUtil.getDeveloperMode())ex.printStackTrace();
        return "--";
      }
    }
	};
  ResDnDTree dndHandler = new ResDnDTree(this, tree);

	JScrollPane scrollPane = new JScrollPane(tree);

  /**
   * Set only by the focus listener below; it gates key handling and the single-click expand
   * toggle.
   */
  boolean treeFocused = false;
  protected TreePath selectionPath;
  protected DefaultMutableTreeNode selectedNode;

  public ResourceTreePanel(MovieApp core) {
    this.core = core;
    this.selectionPath = null;
    this.selectedNode = null;
    init();
    
  }

  public void setResData(ResData resData) {
    this.resData = resData;
  }

  private void init() {
    // A non-null tooltip text registers the tree with Swing's tooltip manager, so the
    // getToolTipText override above is consulted.
    tree.setToolTipText("");
    tree.setRootVisible(false);
    tree.setFont(Platform.getDefaultFont(12));
    final int gap = 3;
    tree.setBorder(new EmptyBorder(gap, gap, gap, gap));
    tree.setCellRenderer(new ResTreeCellRenderer());

    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {

        // A cleared selection sets both fields to null, so the node never refers to a row that is
        // no longer selected.
        selectionPath = e.getNewLeadSelectionPath();
        if(selectionPath == null) {
          selectedNode = null;
          return;
        }
        selectedNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
      }
    });

    new MouseDispatcher(tree, new MouseEventAdapter() {
      @Override public void mousePressed(MouseEvent e, ClickTarget target) {
        int row = tree.getRowForLocation(e.getX(), e.getY());
        TreePath curPath = tree.getPathForLocation(e.getX(), e.getY());
        // The popup trigger is checked on both press and release because platforms differ on which
        // of the two events carries it.
        if (row!=-1&&e.isPopupTrigger()) {
          IDraggableData data = getData(curPath);
          // The clicked item is selected first, so the menu visibly applies to that row.
          selectInTree(data);
          showContextMenu(e.getX(), e.getY(), curPath);
        }
      }
      @Override public void mouseReleased(MouseEvent e, ClickTarget target) {
        int row = tree.getRowForLocation(e.getX(), e.getY());
        TreePath curPath = tree.getPathForLocation(e.getX(), e.getY());

        if(row != -1) {
          if (e.isPopupTrigger()) {
            IDraggableData data = getData(curPath);
            selectInTree(data);
            showContextMenu(e.getX(), e.getY(), curPath);

          } else if(! target.isConsumed()) {
            handleRowClick(row, curPath, e.getClickCount());
          }
        }
      }
    });
    tree.addFocusListener(new FocusListener() {
      public void focusLost(FocusEvent e) {
        treeFocused = false;
      }
      public void focusGained(FocusEvent e) {
        treeFocused =true;
      }
    });
    tree.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {

        // Keys are ignored unless the tree itself has focus.
        if(treeFocused == false)
          return;
        TreePath path;
        int key = e.getKeyCode();

        if(key == KeyEvent.VK_ENTER) {
          int[] rows = tree.getSelectionRows();
          // Enter acts only when at least one row is selected, and then on the first selected
          // row; click count 2 makes it open rather than toggle.
          if(rows != null && rows.length > 0) {
            int row = rows[0];
            path = tree.getSelectionPath();
            handleRowClick(row, path, 2);
          }

        } else if(key == KeyEvent.VK_CONTEXT_MENU) {
          
          path = tree.getSelectionPath();
          if(path == null) return;
          
          Rectangle bounds = tree.getPathBounds(path);
          // The menu opens at the centre of the selected row, e.g. bounds x=10, width=100 gives
          // x=60.
          showContextMenu(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, path);
        }
      }
    });

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);

  }

  /**
   * A single click on a parent item toggles its expansion, and only while the tree has focus. A
   * double click, Enter or any click on a leaf opens the item through TreeActions.open instead.
   */
  private void handleRowClick(int row, TreePath path, int clickCount) {
    IDraggableData data = getData(path);
    
    if(data.isParent() && clickCount == 1) {
      if(isTreeFocused()) {
        boolean expanded = tree.isExpanded(path);
        tree.expandPath(path);
        if(expanded) {
          tree.collapsePath(path);
        } else {
          tree.expandPath(path);
        }
      }
      
    } else {
      TreeActions.open(data);
    }
  }

  /**
   * Returns null when the node has no user object; otherwise the user object must implement
   * TreeItemHolder.
   */
  public IDraggableData getData(TreePath path) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    Object obj = (Object)node.getUserObject();
    if(obj == null) {
      return null;
    }
    TreeItemHolder holder = (TreeItemHolder)obj;
    IDraggableData data = holder.getData();
    return data;
  }

  /**
   * Each action captures the path that was current when the menu was built, so it acts on that row
   * even if the selection changes before the item is chosen.
   */
  private void showContextMenu(int x, int y, final TreePath path) {
    JPopupMenu menu = new JPopupMenu(MovieText.getText("MOVI-0069"));

    JMenuItem item = null;
    
    // create
    item = new JMenuItem(MovieText.getText("MOVI-0070"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createItem(path);
      }
    });
    menu.add(item);
    menu.addSeparator();

    // update 
    item = new JMenuItem(MovieText.getText("MOVI-0071"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateResource(path, false);
      }
    });
    menu.add(item);

    item = new JMenuItem(MovieText.getText("MOVI-0072"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateResource(path, true);
      }
    });
    menu.add(item);
    menu.addSeparator();

    // rename
    item = new JMenuItem(MovieText.getText("MOVI-0073"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        renameItem(path);
      }
    });
    menu.add(item);

    // delete
    item = new JMenuItem(MovieText.getText("MOVI-0074"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteItem(path);
      }
    });
    menu.add(item);
    menu.addSeparator();

    // reveal the resource file
    item = new JMenuItem(MovieText.getText("MOVI-0075"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        revealItem(path);
      }
    });
    menu.add(item);

    menu.show(tree, x, y);
  }

  public boolean isTreeFocused() {
    return treeFocused;
  }

  /**
   * Searches the whole model depth-first from the root. Every matching node is selected and
   * scrolled into view in turn, so if several match, the last one stays selected.
   */
  public void selectInTree(IDraggableData data) {
    TreeModel model = tree.getModel();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)model.getRoot();
    selectInNode(data, node);
  }
  private void selectInNode(IDraggableData data, DefaultMutableTreeNode node) {

    for(int i=0; i<node.getChildCount(); i++) {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
      Object obj = childNode.getUserObject();
      ResTreeNodeTransferable holder = (ResTreeNodeTransferable)obj;
      IDraggableData data2 = holder.getData();
      // A matching node is not searched further; only nodes that do not match are descended into.
      if(data.equals(data2)) {
        TreePath path = new TreePath(childNode.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
      } else {
        selectInNode(data, childNode);
      }
    }
  }

  public JTree getTree() {
    return tree;
  }

  /**
   * The new resource goes under the clicked item's parent, at the clicked item's own index.
   * Cancelling the dialog returns null and adds nothing.
   */
  private void createItem(final TreePath path) {
    try {
      IDraggableData data = getData(path);
      String name = JOptionPane.showInputDialog(UtGui.getLastWindow(), 
          MovieText.getText("MOVI-0078"), MovieText.getText("MOVI-0070"));  
      if(name != null) {
        TreeActions.addResource(data.getParent(), name, data.getParent().indexOfChild(data));
        refresh();
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  private void renameItem(final TreePath path) {
    try {
      IDraggableData data = getData(path);
      String name = JOptionPane.showInputDialog(UtGui.getLastWindow(), 
          MovieText.getText("MOVI-0079"), data.getName());  
      if(name != null) {
        // Backslashes become forward slashes, e.g. "img\a.png" is stored as "img/a.png".
        TreeActions.rename(data, name.replace('\\', '/'));
        refresh();
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Only ResData items are handled. embed chooses between updating the embedded copy and reloading
   * from the resource file.
   */
  private void updateResource(final TreePath path, boolean embed) {
	  try {
      IDraggableData data = getData(path);
      if (data instanceof ResData) {
    		IResourceRef mediaRef = ((ResData)data).getResourceRef();
        if (embed) {
        	mediaRef.updateEmbedded(ResourceContext.create());
        } else {
        	try {
        		mediaRef.updateFromFile(ResourceContext.create());
          } catch (FileNotFoundException fe) {
        		// A missing file is reported with its path. Other load errors get a generic
        		// message, and the steps below still run.
        		JOptionPane.showMessageDialog(UtGui.getLastWindow(), 
                MovieText.getText("MOVI-0080") + mediaRef.getFile());        		
          } catch (Exception ee) {
	  				ee.printStackTrace();
	  				JOptionPane.showMessageDialog(UtGui.getLastWindow(), 
	  						MovieText.getText("MOVI-0081"));
	  			}
	      } 
	      // Resets the current document's selection to index 0 and runs a lifecycle update, so
	      // views pick up the changed resource.
	      EditSelector selector = core.getCurrentDoc().getEditSelector();
	      selector.clear();
	      selector.select(0);
	      core.getLifecycle().update();
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    
  }

  private void deleteItem(final TreePath path) {
    try {
      IDraggableData data = getData(path);
      // The item is removed only if the user answers Yes.
      if(JOptionPane.showConfirmDialog(UtGui.getLastWindow(), 
            MovieText.getText("MOVI-0082") + data.getName() + MovieText.getText("MOVI-0083"),   
            MovieText.getText("MOVI-0049"), 
            JOptionPane.YES_NO_OPTION)
          == JOptionPane.YES_OPTION) {
          TreeActions.delete(data);
          refresh();
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  private void revealItem(final TreePath path) {
    try {
      IDraggableData data = getData(path);
      if (data instanceof ResData) {
        Platform.openInExplorer(((ResData)data).getResourceRef().getFile());
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    
  }
  /**
   * setResData must be called first; otherwise this throws.
   */
  public void refresh() {
    if(resData == null) {
      throw new RuntimeException("Illegal State : ");
    } 
    rebuildTree(resData);
  }


  /**
   * Expansion state is saved before the model is replaced and restored afterwards, so the user's
   * open folders survive the rebuild. The root wraps the data itself and is hidden by init.
   */
  public void rebuildTree(IDraggableData data) {
    try {
      Object expanded = TreeUtil.saveState(tree);
      DefaultMutableTreeNode wrapper = new DefaultMutableTreeNode(new ResTreeNodeTransferable(data));
      addChildren(wrapper, data);
      // With false, the model decides whether a node is a leaf by its child count, not by its
      // allowsChildren flag.
      tree.setModel(new DefaultTreeModel(wrapper, false));
      tree.validate();
      TreeUtil.restoreState(tree, expanded);

    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * If building one child fails with an IOException, only that child is skipped; its siblings are
   * still added.
   */
  private static void addChildren(DefaultMutableTreeNode parentNode, IDraggableData parentData) {

    IDraggableData[] children = parentData.getChildren();
    for(int j=0; j<children.length; j++) {
      try {
        parentNode.add(createNode(children[j]));
      } catch(IOException ex) {
        ex.printStackTrace();
      }
    }
  }


  public static DefaultMutableTreeNode createNode(IDraggableData data) throws IOException {

    DefaultMutableTreeNode node = new DefaultMutableTreeNode(new ResTreeNodeTransferable(data));

    // Parent items allow children and are filled recursively, so the full subtree is built at
    // once.
    if(data.isParent()) {
      node.setAllowsChildren(true);
        addChildren(node, data);
    } else {
      node.setAllowsChildren(false);
    }

    return node;
  }
}
