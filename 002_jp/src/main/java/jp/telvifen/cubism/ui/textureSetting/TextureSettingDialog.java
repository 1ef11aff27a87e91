/*
 * Edits a texture's name and, for each export target, its list of export entries, working on the
 * controller's editedImage. bindClose fills in the name and one ExportItem per export, and
 * selecting an export fills the entry list through showEntities, which falls back to the target's
 * defaults when the export stores none. Add and remove change the list, then syncEntities writes
 * it back to the export, storing null when it equals the defaults, and bindClose rebuilds the
 * export list before the same export is selected again.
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
import javax.swing.border.EmptyBorder;

import i18n.CubismText;
import jp.telvifen.cubism.ui.morphEditor.TextureExport;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.ui.border.TitledPanelBorder;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.SettingsStore;

class TextureSettingDialog extends ConfirmDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Supplies editedImage, textureImage and textureManager; edits are written only to
     * editedImage.
     */
    final TextureSettingController controller;

    //--------------------------------------------------------------
    // コンポーネント群
    //--------------------------------------------------------------
    JTextField nameField    = new JTextField();
    SimpleButton addButton    = new SimpleButton( CubismText.getText( "CUBI-0994" ) );
    SimpleButton editButton   = new SimpleButton( CubismText.getText( "CUBI-0839" ) );
    SimpleButton removeButton = new SimpleButton( CubismText.getText( "CUBI-0135" ) );
    JLabel countLabel           = new JLabel( CubismText.getText( "CUBI-0764" ) );
    /**
     * Holds ExportItem objects, which listeners and methods cast the selected values back to.
     */
    DefaultListModel exportModel  = new DefaultListModel();
    JList exportList         = new JList( exportModel );
    JScrollPane exportScroll = new JScrollPane( exportList );
    /**
     * Holds ExportEntryItem objects for the selected export only; syncEntities turns their order
     * into the export's entry array.
     */
    DefaultListModel entityModel = new DefaultListModel();
    JList entityList           = new JList( entityModel );
    JScrollPane entityScroll   = new JScrollPane( entityList );

    //--------------------------------------------------------------
    // コンストラクタ
    //--------------------------------------------------------------
    TextureSettingDialog( TextureSettingController controller, Frame owner ){
        super( owner, TextureSettingController.title );
        this.controller = controller;
        updateMessageBounds();
    }
    TextureSettingDialog( TextureSettingController controller, Dialog owner ){
        super( owner, TextureSettingController.title );
        this.controller = controller;
        updateMessageBounds();
    }

    //--------------------------------------------------------------
    // bounds を復元し、コンポーネントを配置する
    //--------------------------------------------------------------
    private void updateMessageBounds(){
        // Position settings are stored under this fixed string rather than the class name, with
        // the key bounds and sizes 600 and 500.
        SettingsStore.centerOnScreen( "jp.telvifen.cubism.ui.textureSetting.TextureSettingUI_View.MyDialog", "bounds", this, 600, 500 );

        Font font2 = FontUtil.getMonospacedFont( 12 );
        exportList.setFont( font2 );
        entityList.setFont( font2 );
        nameField.setFont( font2 );

        exportScroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        entityScroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );

        // Selecting an export refreshes the entry list; selection changes in the entry list
        // trigger nothing.
        exportList.addListSelectionListener( new ExportSelectionListener(this) );
        entityList.addListSelectionListener( new EmptySelectionListener(this) );
        editButton  .addActionListener( new EditButtonListener(this) );
        addButton   .addActionListener( new AddButtonListener(this) );
        removeButton.addActionListener( new RemoveButtonListener(this) );

        // Double-clicking an entry opens the same editor as the edit button.
        entityList.addMouseListener( new DoubleClickListener(this) );

        //----------
        JPanel cp = new JPanel(new BorderLayout());
        JPanel north = new JPanel();
        TableLayout layout = new TableLayout( 300, 0 );
        north.setLayout( layout );
        {
            String spec1 = "10,[80],10,[100%],20";
            String spec2 = "10,[80],10,[50],10,[70],20";
            layout.setRowSpec( spec1 );
            north.add( new JLabel( CubismText.getText( "CUBI-1005" ), JLabel.RIGHT ) );
            north.add( nameField );
            layout.setRowSpec( spec2 );
            layout.apply();
        }

            cp.add( north, BorderLayout.NORTH );

        JPanel body = new JPanel(new BorderLayout());
        body.setBorder( new TitledPanelBorder( CubismText.getText( "CUBI-1006" ), 10 ) );
        {
        JPanel sub = new JPanel(new BorderLayout());
            sub.setBorder( new EmptyBorder( InsetsUtil.uniformInsets(10) ) );
            // BorderLayout's WEST region uses the preferred width and stretches the height, so
            // only the width of 100 matters here.
            exportScroll.setPreferredSize( new Dimension( 100, 0 ) );
            sub.add( new JLabel( CubismText.getText( "CUBI-0995" ) ), BorderLayout.NORTH );
            sub.add( exportScroll, BorderLayout.CENTER );
            body.add( sub, BorderLayout.WEST );
        }
        {
        JPanel sub = new JPanel(new BorderLayout());
            sub.setBorder( new EmptyBorder( InsetsUtil.uniformInsets(10) ) );
            JPanel rt = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
                rt.add( editButton );
                rt.add( addButton );
                rt.add( Box.createHorizontalStrut( 10 ) );
                rt.add( removeButton );
            sub.add( countLabel, BorderLayout.NORTH );
            sub.add( entityScroll, BorderLayout.CENTER );
            sub.add( rt, BorderLayout.SOUTH );
            body.add( sub, BorderLayout.CENTER );
        }
        cp.add( body, BorderLayout.CENTER );

        this.setContent( cp );
    }

    //--------------------------------------------------------------
    // テクスチャの値を各コンポーネントへ反映する
    //--------------------------------------------------------------
    final void bindClose(){
        // 名前を更新
        nameField.setText( controller.editedImage.getTextureName() );

        // エクスポートの追加
        exportModel.clear();
        // Clearing the model also clears the list's selection; ExportSelectionListener ignores the
        // resulting null, so the entry list keeps its rows until an export is selected again.
        TextureExport[] exports = controller.editedImage.getExports();
        for( int i = 0 ; i < exports.length ; i++ ){
            TextureExport export = exports[i];
            // Each new wrapper holds the same export object as before, which lets setSelectedValue
            // match an older wrapper through ExportItem.equals.
            exportModel.addElement( new ExportItem(export) );
        }
    }

    //--------------------------------------------------------------
    // 名前をテクスチャに反映する
    //--------------------------------------------------------------
    final void applyName(){
        controller.editedImage.setTextureName( nameField.getText() );
    }

    //--------------------------------------------------------------
    // 右側のリストを更新する
    //--------------------------------------------------------------
    void showEntities( ExportItem item ){
        entityModel.clear();

        // The list is already cleared, so a null item leaves it empty with the default count
        // label.
        if( item == null ){
            countLabel.setText( CubismText.getText( "CUBI-0764" ) );
            return;
        }
        {
            TextureExportEnt[] entities = item.export.getEntries();

            // A null entries array means the export follows its target's defaults, and those
            // default entries are listed instead.
            if( entities == null ){
                entities = (TextureExportEnt[])item.export.getTarget().getDefaultTextureExports().toArray( new TextureExportEnt[0] );
            }

            for( int i = 0 ; i < entities.length ; i++ ){
                TextureExportEnt ent = entities[i];
                entityModel.addElement( new ExportEntryItem(item,ent) );
            }
        }

        countLabel.setText( CubismText.getText( "CUBI-1007" ) + item.export.getTarget().getName() + " )"  );
    }

    //--------------------------------------------------------------
    // エンティティを編集
    //--------------------------------------------------------------
    final void editEntity(){
        // Pushes the typed name into editedImage before the entry editor opens; the same text is
        // also passed as the texture name used in the preview.
        applyName();
        ExportEntryItem item = (ExportEntryItem)entityList.getSelectedValue();
        // Both an entry and an export must be selected, otherwise nothing opens.
        if( item == null ) return;

        ExportItem parent = (ExportItem)exportList.getSelectedValue();
        if( parent == null ) return;

        String name = nameField.getText();
        // The boolean from show is not used here; a confirmed edit is written into item.entity
        // itself.
        TextureEntityController.show( this, item.entity, name, parent.export.getTarget() );
    }

    //--------------------------------------------------------------
    // エンティティを追加
    //--------------------------------------------------------------
    final void addEntity(){
        applyName();
        ExportItem parent = (ExportItem)exportList.getSelectedValue();
        if( parent == null ) return;

        // New entries start at size 1024 with path tex.png and are added only if the editor is
        // confirmed.
        TextureExportEnt entity = new TextureExportEnt( 1024, "tex.png" );

        if( TextureEntityController.show( this, entity, nameField.getText(), parent.export.getTarget() ) ){
            ExportEntryItem item = new ExportEntryItem(parent,entity);
            // Inserted just after the selected entry; with no selection, getSelectedIndex is -1,
            // so the entry goes to index 0.
            entityModel.add( entityList.getSelectedIndex()+1, item );

            // syncEntities reads exportList's selection, so it must run before bindClose clears
            // and rebuilds the export list.
            syncEntities();
            bindClose();
            // The old wrapper finds its rebuilt counterpart because ExportItem.equals compares the
            // wrapped export by identity; selecting it reloads the entry list from the export's
            // stored entries.
            exportList.setSelectedValue( parent, true );
        }
    }

    //--------------------------------------------------------------
    // エンティティを削除
    //--------------------------------------------------------------
    final void removeEntity(){
        ExportItem parent = (ExportItem)exportList.getSelectedValue();
        if( parent == null ) return;

        int idx = entityList.getSelectedIndex();

        // Without a selected entry, nothing is removed or synced.
        if( idx < 0 ) return;
        entityModel.remove( idx );

        // Same order as in addEntity: sync while the export is still selected, then rebuild and
        // reselect.
        syncEntities();
        bindClose();
        exportList.setSelectedValue( parent, true );
    }

    //--------------------------------------------------------------
    // エンティティリストをアイテムに反映
    //--------------------------------------------------------------
    private void syncEntities(){
        TextureExportEnt[] entities = new TextureExportEnt[entityModel.size()];
        for( int i = 0 ; i < entities.length ; i++ ){
            entities[i] = (TextureExportEnt)((ExportEntryItem)entityModel.get( i )).entity;
        }

        ExportItem parent = (ExportItem)exportList.getSelectedValue();
        // Compares against the defaults element by element with equals; e.g. defaults [A, B] with
        // list [A, B] store null, while [B, A] or [A] store the array.
        TextureExportEnt[] defaultEntities = (TextureExportEnt[])parent.export.getTarget().getDefaultTextureExports().toArray( new TextureExportEnt[0] );
        boolean isDefault = true;

        // The else belongs to the length check, not to the loop, so any length mismatch marks the
        // list as not default.
        if( defaultEntities.length == entities.length ) for( int i = 0 ; i < defaultEntities.length ; i++ ){
            if( ! entities[i].equals( defaultEntities[i] ) )
            isDefault = false;
        }else{
            isDefault = false;
        }
        if( isDefault ){
            // Storing null keeps the export on its target's defaults, which showEntities then
            // lists.
            parent.export.setEntries( null );
        }else{
            parent.export.setEntries( entities );
        }
    }


    //--------------------------------------------------------------
    // 入力値の検証
    //--------------------------------------------------------------

    @Override
    protected boolean runValidator( boolean changeTarget ) {
        boolean ok = true;

        this.showMessage( null );

        String name = nameField.getText();
        // Checks run in order: empty, isValidFileName, spaces or tabs, isSafeFileName, then
        // duplicates; only the empty case sets a message here.
        if( name == null || name.length() == 0 ){
            setMessage( CubismText.getText( "CUBI-1464" ), true );
            ok = false;
        }else if( ! FileUtil.isValidFileName(name) ){
            ok = false;
        }else{

            // E.g. "my tex" fails on the space at index 2 and returns false at once, skipping the
            // superclass validator.
            char[] cs = name.toCharArray();
            for( int i = 0 ; i < cs.length ; i++ ){
                char c = cs[i];
                if( c == ' ' || c == '\t' ){
                    return false;
                }
            }

            if( ! FileUtil.isSafeFileName(name) ){
                return false;
            }

            // A name equal to another image's texture name is refused unless that image's
            // getImage() is the same object as the edited texture's, so an image may keep its own
            // name.
            ArrayList images = controller.textureManager.getImages();
            for( int i = 0 ; i < images.size() ; i++ ){
                TextureImage image = (TextureImage)images.get( i );
                if( name.equals( image.getTextureName() ) ){
                    if( controller.textureImage.getImage() != image.getImage() ){
                        return false;
                    }
                }
            }
        }
        if( ! ok ) return false;

        return super.runValidator( changeTarget );
    }

}
