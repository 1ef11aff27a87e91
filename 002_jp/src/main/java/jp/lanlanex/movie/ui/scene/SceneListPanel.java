/*
 * Shows the scenes of the ScenePanel's project as a filterable, scrollable list of rows, with a
 * toolbar for play, rename, duplicate, delete and import. refreshList rebuilds every row from
 * project.getDocs() and tags each row with its document, so updateSelection can highlight the
 * current one in pink. Changes to the search text call refreshList at once. Toolbar actions act on
 * project.getCurrentDoc(), not on a clicked row, and after changing the project they reselect a
 * document through the host and refresh its view; the project must therefore be set before they
 * are used.
 */
package jp.lanlanex.movie.ui.scene;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import i18n.CubismText;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import jp.lanlanex.util.UtGui;

class SceneListPanel extends JPanel
{
   public SceneListPanel(ScenePanel scenePanel)
   {
      super();
      this.scenePanel = scenePanel;
      initUi();
   }

   private void initUi()
   {
      playButton.setToolTipText(CubismText.getText("CUBI-1395"));
      renameButton.setToolTipText(CubismText.getText("CUBI-1396"));
      deleteButton.setToolTipText(CubismText.getText("CUBI-1397"));
      duplicateButton.setToolTipText(CubismText.getText("CUBI-1398"));
      importButton.setToolTipText(CubismText.getText("CUBI-1399"));

      // The four buttons that act on the current scene start disabled, while import stays enabled.
      UtGui.setComponentEnabled((Component) playButton, false);
      UtGui.setComponentEnabled((Component) renameButton, false);
      UtGui.setComponentEnabled((Component) deleteButton, false);
      UtGui.setComponentEnabled((Component) duplicateButton, false);

      scrollPane.getVerticalScrollBar().setUnitIncrement(20); 
      scrollPane.getVerticalScrollBar().setBlockIncrement(20); 

      playButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ev) {
            // Play runs the toolbox of the current document's app; getCurrentDoc() is used without
            // a check, so a current document must exist.
            scenePanel.project.getCurrentDoc().getApp().getToolHandler().toolbox.run();
         }
      });
      renameButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ev) {
            renameDoc(scenePanel.project.getCurrentDoc());
         }
      });
      deleteButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ev) {
            deleteDoc(scenePanel.project.getCurrentDoc());
         }
      });
      duplicateButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ev) {
            duplicateDoc(scenePanel.project.getCurrentDoc());
         }
      });
      importButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ev) {
            showImportMenu();
         }
      });

      // ボタンバー
      JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
      buttonBar.add(playButton);
      buttonBar.add(renameButton);
      buttonBar.add(duplicateButton);
      buttonBar.add(Box.createHorizontalStrut(5));
      buttonBar.add(deleteButton);
      buttonBar.add(Box.createHorizontalStrut(5));
      buttonBar.add(importButton);

      // リストパネル
      thumbnailPanel.setBackground(Color.white);
      thumbnailPanel.setOpaque(true);
      WrappingVerticalLayout thumbnailPanelLayout = new WrappingVerticalLayout();
      thumbnailPanelLayout.setGap(0);
      thumbnailPanel.setLayout(thumbnailPanelLayout);
      
      // 検索バー
      JPanel searchPanel = new JPanel(new BorderLayout()); 
      JButton clearButton = new JButton("x");
      searchPanel.add(new JLabel(CubismText.getText("CUBI-1400")), BorderLayout.WEST);
      searchPanel.add(searchField, BorderLayout.CENTER);
      searchPanel.add(clearButton, BorderLayout.EAST);
      clearButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            searchField.setText("");
         }
      });
      // Every insert, remove or attribute change in the search text rebuilds the list, so
      // filtering is live; the clear button's setText("") reaches refreshList this way too.
      searchField.getDocument().addDocumentListener(new DocumentListener() {
         private void update() {
            refreshList();
         }
         @Override
         public void removeUpdate(DocumentEvent e) { update(); }
         @Override
         public void insertUpdate(DocumentEvent e) { update(); }
         @Override
         public void changedUpdate(DocumentEvent e) { update(); }
      });

      // ボタンバーとタイルを親パネル(自分自身)に配置
      this.setLayout(new BorderLayout());
      this.add(scrollPane, BorderLayout.CENTER);
      this.add(buttonBar, BorderLayout.NORTH);
      this.add(searchPanel, BorderLayout.SOUTH);
   }

   /**
    * シーンリストを更新する。
    * scenePanel.project のシーンリストから、this.thumbnailPanel を
    * 作りなおす。
    */
   final void refreshList()
   {
      // Without a project or a doc list the method returns before removeAll, so the rows already
      // shown stay as they are.
      if (scenePanel.project == null)
         return;

      L2DAnimeDoc[] docs = scenePanel.project.getDocs();
      if (docs == null)
         return;
      
      // フィルター文字列
      String filter = searchField.getText();
      // Text of spaces only counts as no filter, but when filtering is on, the untrimmed text,
      // spaces included, goes to matches and into the banner.
      boolean isFilterEnabled = filter.trim().length() > 0; 
      
      thumbnailPanel.removeAll();
      
      // The banner has no KEY_SCENE property, so updateSelection skips it and it is never
      // highlighted.
      if (isFilterEnabled) {
         JLabel label = new JLabel(String.format(CubismText.getText("CUBI-1401"), filter));
         label.setForeground(Color.RED);
         label.setBackground(Color.PINK);
         label.setOpaque(true);
         thumbnailPanel.add(label);
      }

      // 以前の選択シーンを記憶しておく。
      L2DAnimeDoc keepSelection = scenePanel.project.getCurrentDoc();

      // いったん全部消してから登録しなおす
      for (int i = 0; i < docs.length; ++i) {
         String name_ = docs[i].getName();
         L2DAnimeDoc doc = docs[i];

         if (!isFilterEnabled || doc.matches(filter)) {
            SceneItemPanel thumb = new SceneItemPanel(scenePanel, doc);
            // KEY_SCENE is what updateSelection reads to map a row back to its document.
            thumb.putClientProperty("KEY_SCENE", docs[i]);
            thumb.addMouseListener(new ScenePopupListener(this, doc));
            thumbnailPanel.add(thumb);
         }
      }

      // 以前の選択シーンをもう一度選択
      updateSelection(keepSelection);

      // removeAll and add do not lay out the panel again by themselves; revalidate and repaint
      // make the new rows appear.
      revalidate();
      repaint();
   }

   /**
    * Selecting a row: the host selects the document first, the row highlight updates at once, and
    * the tool view refresh is handed to ThreadUtil.runLater instead of running inside this call.
    */
   void onSelect(L2DAnimeDoc newDoc)
   {
      scenePanel.host.selectDoc(newDoc);
      updateSelection(newDoc);
      
      ThreadUtil.runLater(new Runnable() {
         @Override
         public void run() {
            scenePanel.host.getToolController().refreshView();
         }
      });
   }

   void highlight(JComponent panel, boolean hilite)
   {
      panel.setBackground(hilite? Color.pink: Color.white);
   }

   /**
    * Compares by reference, so only the exact instance is highlighted, and null clears every
    * highlight. Example: with rows A, B and C and newDoc B, B turns pink and A and C white.
    */
   void updateSelection(L2DAnimeDoc newDoc)
   {
      Component[] components = thumbnailPanel.getComponents();
      for (int i = 0; i < components.length; ++i) {
         L2DAnimeDoc doc = (L2DAnimeDoc) ((JComponent) components[i])
           .getClientProperty("KEY_SCENE");
         if (doc == null)
            continue;
         boolean isSel = doc == newDoc;
         highlight((JComponent) components[i], isSel);
      }
   }

   void showPopup(MouseEvent ev, L2DAnimeDoc doc)
   {
      // 選択シーンだけ。
      if (doc != scenePanel.project.getCurrentDoc())
         return;

      // The menu's single item opens the tag editor for doc and appears at the click point within
      // the component that received the event.
      JPopupMenu popup = new JPopupMenu();
      JMenuItem menuItem = new JMenuItem(CubismText.getText("CUBI-1402"));
      menuItem.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ev) {
            scenePanel.editTags(doc);
         }
      });
      popup.add(menuItem);
      popup.show(ev.getComponent(), ev.getX(), ev.getY());
   }

   /**
    * A null name means the dialog was cancelled and nothing changes. After renaming, sortDocs may
    * move the document, so it is selected again through the host and the view is refreshed.
    */
   private void renameDoc(L2DAnimeDoc curdoc)
   {
      String name = ScenePanel.promptName(scenePanel.host, curdoc.getName());          
      if (name != null) {
         curdoc.setName(name);
         scenePanel.project.sortDocs();
         scenePanel.host.selectDoc(curdoc);
         scenePanel.host.getToolController().refreshView();
      }
   }

   private void deleteDoc(L2DAnimeDoc curdoc)
   {
      // JOptionPane.YES_OPTION and OK_OPTION share the value 0, so this returns unless Yes was
      // chosen; No or closing the dialog cancels.
      if (JOptionPane.showConfirmDialog(UtGui.getLastWindow(),
        CubismText.getText("CUBI-1403"),
        CubismText.getText("CUBI-0003"),
        JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION)
         return;

      L2DAnimeDoc[] docs = scenePanel.project.getDocs();
      // The confirmation comes first; then a project with fewer than two documents refuses the
      // deletion, so the last scene cannot be removed.
      if (docs.length < 2) {
         JOptionPane.showMessageDialog(UtGui.getLastWindow(), 
          CubismText.getText("CUBI-1404"));
         return;
      }

      int index = 0;
      while(index < docs.length && docs[index] != curdoc)
         ++index;
      // The next selection is the previous document, or the second one when the first is deleted.
      // Example: in [A, B, C], deleting B selects A and deleting A selects B. If curdoc is not
      // found, index equals the length and the last document is chosen.
      L2DAnimeDoc nextSelection = index > 0? docs[index - 1] : docs[1];
      scenePanel.project.removeDoc(curdoc);
      scenePanel.project.sortDocs();
      scenePanel.host.selectDoc(nextSelection);
      scenePanel.host.getToolController().refreshView();
   }

   /**
    * The copy takes the prompted name, which defaults to the original name plus a translated
    * suffix, and is inserted right after the original before sortDocs reorders the list.
    * Cancelling the prompt creates nothing, and any exception is only printed.
    */
   private void duplicateDoc(L2DAnimeDoc curdoc)
   {
      try {
         String tentativeName = curdoc.getName() + CubismText.getText("CUBI-1405");
         String name = ScenePanel.promptName(scenePanel.host, tentativeName);                   

         if (name == null)
            return;

         L2DAnimeDoc newDoc = curdoc.copyDocument();
         newDoc.setName(name); 
         int index_ = scenePanel.project.indexOfDoc(curdoc);
         scenePanel.project.insertDoc(index_ + 1, newDoc);
         scenePanel.project.sortDocs();
         scenePanel.host.selectDoc(newDoc);
         scenePanel.host.getToolController().refreshView();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Lists the host's documents, not only the project's, leaving out the current one; picking an
    * entry plays that document's scene, by name, in the view controller's player. The menu opens
    * at the import button's top-left corner.
    */
   private void showImportMenu()
   {
      try {
         JPopupMenu popup = new JPopupMenu();

         L2DAnimeDoc[] docs = scenePanel.host.getDocs();
         for (int i = 0; i < docs.length; ++i) {
            if (docs[i] == scenePanel.project.getCurrentDoc())
               continue;
            // A local for each pass lets each anonymous listener capture its own document.
            L2DAnimeDoc doc = docs[i];
            JMenuItem menuItem = new JMenuItem(docs[i].getName());
            menuItem.putClientProperty("KEY_DOC", docs[i]);
            menuItem.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent ev) {
                  try {
                     scenePanel.host.getViewController().player.play(doc.getName(), doc.getScene());
                  } catch (Exception e) { 
                     e.printStackTrace();
                  }
               }
            });
            popup.add(menuItem);
         }

         popup.show(this.importButton, 0, 0); 
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * thumbnailPanel is the scroll pane's view, so rows added to it scroll; field initializers run
    * before the constructor body, so all of these exist when initUi configures them.
    */
   JPanel thumbnailPanel = new JPanel();
   JScrollPane scrollPane = new JScrollPane(thumbnailPanel);
   SimpleButton playButton = new SimpleButton(CubismText.getText("CUBI-0353"));
   SimpleButton renameButton = new SimpleButton(CubismText.getText("CUBI-0598"));
   SimpleButton deleteButton = new SimpleButton(CubismText.getText("CUBI-0135"));
   SimpleButton duplicateButton = new SimpleButton(CubismText.getText("CUBI-0694"));
   SimpleButton importButton = new SimpleButton(CubismText.getText("CUBI-1394"));
   JTextField searchField = new JTextField();

   final ScenePanel scenePanel;
}
