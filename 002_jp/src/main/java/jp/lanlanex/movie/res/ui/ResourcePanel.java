/*
 * Swing panel that shows the project's resource tree above a button bar. The constructor builds a
 * ResourceTreePanel, wraps its JTree in a scroll pane and lays them out. setResourceManager must
 * be called before the add button is used or refreshTree runs, since both read the manager's root.
 * The add button asks for a name, appends a new folder under the root, and rebuilds the view.
 */
package jp.lanlanex.movie.res.ui;

import i18n.MovieText;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import jp.lanlanex.graphics.Icons;
import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.movie.res.ResourceManager;
import jp.lanlanex.movie.res.ui.tree.ResourceTreePanel;
import jp.lanlanex.ui.button.SimpleButton;

/** <JP>
 * このパネルでは、プロジェクトのリソースをツリー表示する.  
 * 
 */
public class ResourcePanel {

  MovieApp app;

  /**
   * Null until setResourceManager is called.
   */
  ResourceManager resourceManager;

  UiPlaceholder placeholder = new UiPlaceholder();

  JPanel panel;
  ResourceTreePanel resTree;
  JTree tree;
  JScrollPane treeScroll;

  SimpleButton addButton = new SimpleButton(Icons.getFolderIcon());
  SimpleButton removeButton = new SimpleButton(Icons.getTrashIcon());

  public ResourcePanel(MovieApp app){
    this.app = app;
    panel = new JPanel(new BorderLayout()){};
    resTree = new ResourceTreePanel(app);
    tree = resTree.getTree();
    treeScroll = new JScrollPane(tree);

    initLayout();
  }

  private void initLayout(){

    addButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        String name = JOptionPane.showInputDialog(addButton, MovieText.getText("MOVI-0065"), MovieText.getText("MOVI-0066"));

        // showInputDialog returns null when cancelled, so nothing is added. An empty string still
        // creates a folder.
        if(name != null){
          ResData rootData = resourceManager.getRoot();
          
          // The new node is a folder and goes after the root's existing children.
          ResData sub = new ResData(name, true);
          rootData.appendChild(sub);
          
          // The view is rebuilt from the data rather than updated directly, so it must be
          // refreshed after each change to the ResData tree.
          refreshTree();
        }

      }
    });

    removeButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
      }
    });

    // コントロールパネルの描画
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    // Only the add button is placed in the bar.
    buttonPanel.add(addButton);
    panel.add(buttonPanel, BorderLayout.SOUTH);

    // リソースファイルツリー
    panel.add(treeScroll, BorderLayout.CENTER);
  }

  /* ----------------------------------------------------------------------
   *  ui
   * ---------------------------------------------------------------------- */

  public JPanel getPanel(){
    return panel;
  }

  /**
   * @param resourceManager The resourceManager to set.
   */
  public void setResourceManager(ResourceManager resourceManager){
    this.resourceManager = resourceManager;
  }

  public void refreshTree(){
    // The root is passed in again on every refresh, so a root replaced by ResourceManager.read is
    // picked up.
    ResData rootData = resourceManager.getRoot();
    resTree.setResData(rootData);
    
    resTree.refresh();
  }

}
