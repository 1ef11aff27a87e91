/*
 * Modal dialog for editing a working copy of a texture: its name and, per export target, the list
 * of size and path entries it is written out with. The left list holds one ExportItem per export
 * of owner.replacement, and picking one fills the right list through showItems. Add, edit and
 * remove go through ExportEntryEditor; saveEntries then writes the right list back to the export,
 * and loadExports plus setSelectedValue rebuild both lists. checkValid decides whether OK may
 * close the dialog, based on the name.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import jp.telvifen.cubism.ui.morphEditor.TextureExport;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.ui.border.TitledCompoundBorder;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import a.Translator;

  class TextureExportDialog extends OkCancelDialog
  {
    private static final long serialVersionUID = 1L;
    JTextField nameField = new JTextField();
    SimpleButton editButton = new SimpleButton( Translator.tr2("CUBI-0994"));
    SimpleButton addButton = new SimpleButton( Translator.tr2("CUBI-0839"));
    SimpleButton removeButton = new SimpleButton( Translator.tr2("CUBI-0135"));
    JLabel infoLabel = new JLabel( Translator.tr2("CUBI-0764"));

    /**
     * Backs exportList with one ExportItem per export; TextureReplacer.show reads its size to pick
     * the first export.
     */
    DefaultListModel entryModel = new DefaultListModel();
    JList exportList = new JList( entryModel);
    JScrollPane exportScroll = new JScrollPane( exportList);

    /**
     * Holds ExportEntryItem rows for the export selected in exportList; saveEntries reads them in
     * this order.
     */
    DefaultListModel itemModel = new DefaultListModel();
    JList itemList = new JList( itemModel);
    JScrollPane itemScroll = new JScrollPane( itemList);
    /**
     * Supplies the working copy, the original texture and the texture manager used for the name
     * checks.
     */
    final TextureReplacer owner;


    TextureExportDialog( TextureReplacer owner, Frame parent)
    {
      super( parent, TextureReplacer.title);
      this.owner = owner;
      buildLayout();
    }
      
    TextureExportDialog( TextureReplacer owner, Dialog parent)
    {
      super( parent, TextureReplacer.title);
      this.owner = owner;
      buildLayout();
    }
      
    private void buildLayout()
    {
      ComponentSetup.restoreBoundsOrigin( "jp.telvifen.cubism.ui.textureSetting.TextureSettingUI_View.MyDialog", "bounds", this, 600, 500);

      Font f = FontUtil.getDefaultFont(12);
      exportList.setFont( f);
      itemList.setFont( f);
      nameField.setFont( f);
      
      exportScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      itemScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

      exportList.addListSelectionListener( new ExportSelectionListener(this));
      itemList.addListSelectionListener( new EntrySelectionListener(this));
      addButton.addActionListener( new EditEntryListener(this));
      editButton.addActionListener( new AddEntryListener(this));
      removeButton.addActionListener( new RemoveEntryListener(this));
      itemList.addMouseListener( new DoubleClickListener(this));

      // レイアウト
      JPanel panel = new JPanel( new BorderLayout());
      
      JPanel form = new JPanel();
      FormLayout flayout = new FormLayout( 300, 0);
      form.setLayout( flayout);

      final String r0 = "10,[80],10,[100%],20";
      final String r1 = "10,[80],10,[50],10,[70],20";

      flayout.setColumns( r0);
      form.add( new JLabel( Translator.tr2("CUBI-1005"), SwingConstants.RIGHT));
      form.add( nameField);
      
      flayout.setColumns( r1);
      flayout.nextRow();

      panel.add( form, BorderLayout.NORTH);
      JPanel bottom = new JPanel( new BorderLayout());
      TitledCompoundBorder tb = new TitledCompoundBorder( Translator.tr2("CUBI-1006"), 10);
      bottom.setBorder( tb);

      JPanel left = new JPanel( new BorderLayout());
      left.setBorder( new EmptyBorder( InsetsUtil.uniformInsets(10)));
      // A preferred width of 100 fixes the export column in the WEST slot; the height of 0 has no
      // effect there, since BorderLayout stretches WEST to the center's height.
      Dimension ps = new Dimension( 100, 0);
      exportScroll.setPreferredSize( ps);
      left.add( new JLabel( Translator.tr2("CUBI-0995")), BorderLayout.NORTH);
      left.add( exportScroll, BorderLayout.CENTER);

      bottom.add( left, BorderLayout.WEST);
      
      JPanel right = new JPanel( new BorderLayout());
      right.setBorder( new EmptyBorder( InsetsUtil.uniformInsets(10)));

      JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT));
      buttons.add( addButton);
      buttons.add( editButton);
      buttons.add( Box.createHorizontalStrut(10));
      buttons.add( removeButton);
      right.add( infoLabel, BorderLayout.NORTH);
      right.add( itemScroll, BorderLayout.CENTER);
      right.add( buttons, BorderLayout.SOUTH);

      bottom.add( right, BorderLayout.CENTER);

      panel.add( bottom, BorderLayout.CENTER);
      setContent( panel);
    }

    /**
     * Refills the name field and the export list from owner.replacement. Clearing entryModel drops
     * the selection, so addEntry and removeEntry select again afterwards.
     */
    final void loadExports()
    {
      nameField.setText( owner.replacement.getTextureName());
      
      entryModel.clear();
      TextureExport[] exports = owner.replacement.getExports();
      for( int i=0; i<exports.length; i++ )
      {
        TextureExport export = exports[ i];
        entryModel.addElement( new ExportItem( export));
      }
    }
    
    /**
     * Copies the typed name into the working copy, so it is stored before any entry change or OK.
     */
    final void saveName()
    {
      owner.replacement.setTextureName( nameField.getText());
    }
    
    /**
     * Rebuilds itemModel for one export and retitles the info label; a null item only clears the
     * list and restores the default label.
     */
    void showItems( ExportItem eitem)
    {
      itemModel.clear();

      if( eitem == null )
      {
        infoLabel.setText( Translator.tr2("CUBI-0764"));
        return;
      }

      // サイズリストアップ
      TextureExportEnt[] exports = eitem.export.getCustomExportSets();
      // A null custom set means the export uses its target's defaults, so those are listed
      // instead; saveEntries keeps this rule by storing null when the rows match the defaults.
      if( exports == null ) exports = (TextureExportEnt[])eitem.export.getExportTarget().getTextureExports().toArray( new TextureExportEnt[0]);

      for( int i=0; i<exports.length; i++ )
      {
        TextureExportEnt entry = exports[ i];
        ExportEntryItem item = new ExportEntryItem( eitem, entry);
        itemModel.addElement( item);
      }

      infoLabel.setText( Translator.tr2("CUBI-1007") + eitem.export.getExportTarget().getExportName() + " )");
    }
    
    /**
     * Opens the entry editor on the selected entry of the selected export, passing the typed name
     * for its preview. On OK the editor copies its changes into item.entry in place, so the row is
     * not re-added; without a selection in both lists nothing opens.
     */
    final void replaceSelected()
    {
      saveName();
      
      ExportEntryItem item = (ExportEntryItem)itemList.getSelectedValue();
      if( item == null ) return;

      ExportItem eitem = (ExportItem)exportList.getSelectedValue();
      if( eitem == null ) return;
      
      String name = nameField.getText();
      ExportEntryEditor.show (this, item.entry, name, eitem.export.getExportTarget());
    }

    /**
     * Creates a fresh entry and, only if the editor is confirmed, inserts it just below the
     * selected row and writes the list back.
     */
    final void addEntry()
    {
      saveName();
      
      ExportItem eitem = (ExportItem)exportList.getSelectedValue();
      if( eitem == null ) return;

      // New entries start at size 1024 with the path tex.png, which the editor shows for change.
      TextureExportEnt entry = new TextureExportEnt( 1024, "tex.png");
      if( ExportEntryEditor.show( this, entry, nameField.getText(), eitem.export.getExportTarget()))
      {
        ExportEntryItem item = new ExportEntryItem( eitem, entry);
        // With no row selected, getSelectedIndex is -1, so the new row goes to index 0; with row 2
        // selected it goes to index 3.
        itemModel.add( itemList.getSelectedIndex()+1, item);
        saveEntries();
        // Rebuilding drops the export selection; reselection finds eitem through
        // ExportItem.equals, which compares the wrapped exports, and the selection change refills
        // itemModel through ExportSelectionListener.
        loadExports();
        exportList.setSelectedValue( eitem, true);
      }
    }

    /**
     * Deletes the selected row of the selected export, then saves and reloads the same way
     * addEntry does; with either list unselected it does nothing.
     */
    final void removeEntry()
    {
      ExportItem eitem = (ExportItem)exportList.getSelectedValue();
      if( eitem == null ) return;

      int no = itemList.getSelectedIndex();
      if( no < 0 ) return;
      itemModel.remove( no);

      saveEntries();
      loadExports();
      exportList.setSelectedValue( eitem, true);
    }

    /**
     * Writes itemModel back to the selected export as its custom entries, or clears the custom set
     * when the rows equal the target's defaults one for one. With defaults [A, B], rows [A, B]
     * store null, while rows [A] or [B, A] store the rows.
     */
    private void saveEntries()
    {
      TextureExportEnt[] entries = new TextureExportEnt[ itemModel.size()];
      for( int i=0; i<entries.length; i++ )
        entries[ i] = ((ExportEntryItem)itemModel.get(i)).entry;
      
      // 変更された項目を調べる
      ExportItem item = (ExportItem)exportList.getSelectedValue();
      TextureExportEnt[] ents = (TextureExportEnt[]) item.export.getExportTarget().getTextureExports().toArray( new TextureExportEnt[0]);
      boolean equal = true;
      
      if( ents.length == entries.length )
      {
        for( int i=0; i<ents.length; i++ )
        {
          // Comparison is by position, so the same entries in another order count as a change.
          if( ! entries[ i].equals( ents[ i]) ) equal = false;
        }
      }
      else equal = false;

      if( equal )
      {
        item.export.setCustomExportSets( null);
      }else{
        item.export.setCustomExportSets( entries);
      }
    }

    /**
     * Allows OK only when the texture name is non-empty, passes FileUtil's name and path checks,
     * holds no space or tab, and differs from the name of every other image in the manager. The
     * message area is cleared first; the empty case sets a message.
     */
    @Override
    protected boolean checkValid(boolean closeEvent)
    {
      setInfoMessage( null);
      String name = nameField.getText();
      
      // 名前チェック
      // 許容文字/ファイル名として使用可能か
      // スペースなどを含んでいないか
      // 他の同名がない
      if( name == null || name.length() == 0)
      {
        setMessage( Translator.tr2("CUBI-1464"), true);
        return false;
      }

      if( ! FileUtil.isValidName( name)) return false;

      char[] chars = name.toCharArray();
      for( int i=0; i<chars.length; i++ )
      {
        if( chars[ i] == ' ' || chars[ i] == '\t') return false;
      }

      if( ! FileUtil.isValidPath( name)) return false;
      
      ArrayList texs = owner.manager.getImages();
      for( int i=0; i<texs.size(); i++ )
      {
        TextureImage tex = (TextureImage)texs.get(i);
        // A matching name passes only when it belongs to owner.texture itself, so keeping the
        // current name is accepted.
        if( ! name.equals( tex.getTextureName())) continue;
        
        if( owner.texture != tex)
        {
          return false;
        }
      }
      
      return super.checkValid(closeEvent);
    }
    
    
  }
