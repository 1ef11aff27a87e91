/*
 * Builds the editor for one export entry: a size picker with five fixed sizes, a path template
 * field, a preview of the filled template and a help area listing the template variables.
 * bindClose loads the working entity into the fields, applyValues writes them back, and
 * updatePreview fills the template whenever the path text or size changes. The variable button
 * opens a popup whose items insert a ${key} placeholder into the path field. Validation fails
 * whenever the preview cannot be built.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import i18n.CubismText;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.ui.border.TitledPanelBorder;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.ComponentUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtGui;

class TextureEntityDialog extends ConfirmDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Supplies workingEntity, target and name, which bindClose, applyValues and updatePreview read
     * and write.
     */
    final TextureEntityController controller;

    //--------------------------------------------------------------
    // コンポーネント群
    //--------------------------------------------------------------
    Integer[] sizes      = new Integer[] { 128, 256, 512, 1024, 2048 };
    /**
     * The items are the Integer objects from sizes, so a stored size other than 128, 256, 512,
     * 1024 or 2048 has no matching entry to select.
     */
    JComboBox      sizeCombo = new JComboBox( sizes );
    JTextField     nameField = new JTextField();
    JLabel         previewLabel = new JLabel();
    SimpleButton   variableButton = new SimpleButton( CubismText.getText( "CUBI-0999" ) );
    JTextArea      helpArea = new JTextArea();

    //--------------------------------------------------------------
    // コンストラクタ
    //--------------------------------------------------------------
    TextureEntityDialog( TextureEntityController controller, Frame owner ){
        // Both constructors store the controller before laying out, because the listeners attached
        // during layout call updatePreview, which goes through the controller.
        super( owner, TextureEntityController.title );
        this.controller = controller;
        updateMessageBounds();
    }
    TextureEntityDialog( TextureEntityController controller, Dialog owner ){
        super( owner, TextureEntityController.title );
        this.controller = controller;
        updateMessageBounds();
    }

    //--------------------------------------------------------------
    // bounds を復元し、コンポーネントを配置する
    //--------------------------------------------------------------
    private void updateMessageBounds(){
        // Positions the dialog using settings stored under this class's name and the key bounds5,
        // passing 700 and 300 as the size values.
        SettingsStore.centerOnScreen( this.getClass().getName(), "bounds5", this, 700, 300 );
        Font font2 = FontUtil.getMonospacedFont( 12 );
        UtGui.setComponentFocusable( (Component)sizeCombo, false );
        nameField.setFont( font2 );
        ComponentUtil.selectAllOnFocus( nameField );

        TitledPanelBorder border = new TitledPanelBorder( CubismText.getText( "CUBI-1000" ), 5 );
        border.setTitleColor( Color.DARK_GRAY );
        helpArea.setBorder( border );
        String text = "";
        // Pads each ${key} to 13 columns so the descriptions line up in the monospaced font; e.g.
        // key abc gives "${abc}", then 7 padding spaces and one separating space before its label.
        final String fmt = "%-13s %s\n";
        // Each keyLabels row is read as a pair: index 0 is the variable key and index 1 is its
        // description.
        for( int i = 0 ; i < TextureImage.keyLabels.length ; i++ ){
            String[] pair = TextureImage.keyLabels[i];
            String key = String.format( "${%s}", pair[0] );
            text += String.format( fmt, key, pair[1] );
        }
        helpArea.setText( text );

        helpArea.setFont( font2 );
        helpArea.setEditable( false );
        helpArea.setOpaque( false );
        helpArea.setForeground( Color.DARK_GRAY );

        previewLabel.setForeground( Color.DARK_GRAY );
        previewLabel.setFont( font2 );

        // Every edit of the path text, including text set by bindClose, recomputes the preview.
        nameField.getDocument().addDocumentListener( new DocumentListener() {
            @Override
            public void removeUpdate( DocumentEvent e ) { dialog.updatePreview(); }
            @Override
            public void insertUpdate( DocumentEvent e ) { dialog.updatePreview(); }
            @Override
            public void changedUpdate( DocumentEvent e ) { dialog.updatePreview(); }
            // Holds the enclosing dialog so the listener methods above can call its private
            // updatePreview.
            final TextureEntityDialog dialog = TextureEntityDialog.this;
        });
        // Changing the size also refreshes the preview, and updatePreview writes that size into
        // the working entity at once, not only on confirmation.
        sizeCombo.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) { dialog.updatePreview(); }
            final TextureEntityDialog dialog = TextureEntityDialog.this;
        });
        variableButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                 dialog.showVariableMenu();
            }
            final TextureEntityDialog dialog = TextureEntityDialog.this;
        });

        //----------
        JPanel cp = new JPanel( new BorderLayout() );
        JPanel north = new JPanel();
        cp.add( north, BorderLayout.NORTH );
        cp.add( helpArea, BorderLayout.CENTER );
        // Each row spec has one bracketed entry per component added for that row: two for the size
        // row, two for the path row and three for the preview row.
        TableLayout layout = new TableLayout( 300, 0 );
        north.setLayout( layout );
        {
            String spec1 = "10,[80],10,[100],100%";
            String spec2 = "10,[80],10,[100%],10";
            String spec3 = "10,[80],10,[100%],10,[60],10";
            layout.setRowSpec( spec1 );
            north.add( new JLabel( CubismText.getText( "CUBI-1001" ), JLabel.RIGHT ) );
            north.add( sizeCombo );
            layout.apply();
            layout.setRowSpec( spec2 );
            layout.apply();
            north.add( new JLabel( CubismText.getText( "CUBI-1002" ), JLabel.RIGHT ) );
            north.add( nameField );
            layout.setRowSpec( spec3 );layout.apply();
            north.add( new JLabel( "", JLabel.RIGHT ) );
            north.add( previewLabel );
            north.add( variableButton );
        }

            this.setContent( cp );
    }

    //--------------------------------------------------------------
    // エンティティの値を各コンポーネントへ反映する
    //--------------------------------------------------------------
    final void bindClose(){
        // 各コンポーネントへ反映する
        int size = controller.workingEntity.getExportSize();
        // The boxed value equals the matching element of sizes by value, so the combo can select
        // it even though it is a different Integer object.
        sizeCombo.setSelectedItem( new Integer(size) );
        // These calls run after the listeners are attached, so any change they make goes through
        // updatePreview.
        nameField.setText( controller.workingEntity.getExportPath() );
    }

    //--------------------------------------------------------------
    // ok ボタン押下時の処理
    //--------------------------------------------------------------
    final void applyValues(){
        // The cast holds because the combo contains only the Integer items from sizes and is not
        // made editable here.
        int size = ((Integer)sizeCombo.getSelectedItem()).intValue();
        controller.workingEntity.setExportSize( size );
        // Only workingEntity changes here; TextureEntityController.show copies it into the source
        // entity afterwards.
        controller.workingEntity.setExportPath( nameField.getText() );
    }

    //--------------------------------------------------------------
    // プレビュー文字列の更新
    //--------------------------------------------------------------
    private String updatePreview(){
        // Any exception while filling the template is caught: the label shows an error text and
        // null is returned, which runValidator treats as invalid input.
        try {
            int size = ((Integer)sizeCombo.getSelectedItem()).intValue();
            // Writes the chosen size into the working entity on every refresh.
            controller.workingEntity.setExportSize( size );

            String head = CubismText.getText( "CUBI-1003" );

            String name = controller.target.getName();
            // Fills the typed template with the fixed values "model", 1 and 2, the texture name
            // held by the controller, the chosen size and the export target's name, in the order
            // TextureImage.fillTemplate takes them.
            String path = TextureImage.fillTemplate( nameField.getText(), "model", 1, 2, controller.name, size, name );
            String text =
                head + path;
            previewLabel.setText( text );

            // A non-null result tells runValidator that the template could be filled.
            return text;
        } catch( Exception e ) {
            e.printStackTrace();
            previewLabel.setText( CubismText.getText( "CUBI-1004" ) );
        }
        return null;
    }

    //--------------------------------------------------------------
    // 変数リストボタン押下時の処理
    //--------------------------------------------------------------
    private void showVariableMenu(){
        // A new popup is built on each press, with one item per keyLabels row.
        JPopupMenu menu = new JPopupMenu();
        menu.setFont( FontUtil.getMonospacedFont(12) );

        // Pads ${key} to 14 columns, one wider than the help area, so the labels line up inside
        // the menu.
        final String fmt = "%-14s %s";
        for( int i = 0 ; i < TextureImage.keyLabels.length ; i++ ){
            String[] pair = TextureImage.keyLabels[i];
            String key = String.format( fmt, "${" + pair[0] + "}", pair[1] );
            // Copied into a final local so the anonymous listener below can capture this row's
            // key; its instance initializer stores the key in the listener's own field.
            final String labelKey = pair[0];

            JMenuItem item = new JMenuItem( key );
            item.setFont( FontUtil.getMonospacedFont(12) );
            item.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed( ActionEvent e ) {
                    try {
                        // Inserts at the selection start without removing selected text; e.g. with
                        // key k and the caret at 3 in "abcdef", the result is "abc${k}def".
                        int pos = dialog.nameField.getSelectionStart();
                        // Here key is the listener's own field holding pair[0]; it shadows the
                        // formatted menu label that is also named key in the loop.
                        String val = "${" + key + "}";
                        dialog.nameField.getDocument().insertString( pos, val, null );
                    } catch( Exception e2 ) {
                        e2.printStackTrace();
                    }
                }
                private final String key;
                final TextureEntityDialog dialog = TextureEntityDialog.this;

                {
                    this.key = labelKey;
                }
            });
            menu.add( item );
        }
        menu.show( variableButton, 0, 20 );
    }


    //--------------------------------------------------------------
    // 入力値の検証
    //--------------------------------------------------------------

    @Override
    protected boolean runValidator( boolean changeTarget ) {
        boolean ok = true;

        // Validation reruns the preview, and a null result stops the check before the superclass
        // validator runs.
        if( updatePreview() == null ){
            ok = false;
        }

        if( ! ok ) return false;

        return super.runValidator( changeTarget );
    }

}
