/*
 * Modal dialog that edits the size and path pattern of ExportEntryEditor's working entry and shows
 * a sample of the file name the pattern produces. loadSettings fills the fields from owner.entry
 * before the dialog is shown, and saveSettings writes them back after OK. In between, the
 * document, combo and menu listeners call updatePreview, which expands the pattern through
 * TextureImage.buildName. A popup lists the ${...} placeholders from TextureImage.keyLabels and
 * inserts the chosen one into the pattern.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.ui.border.TitledCompoundBorder;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TextComponentUtil;
import a.Translator;

  class TextureNameDialog extends OkCancelDialog
  {
    private static final long serialVersionUID = 1L;
    /**
     * Only these five sizes can be selected; a non-editable JComboBox ignores setSelectedItem for
     * a value outside the list, so loadSettings then leaves the initial 128 selected.
     */
    Integer[] sizes = { 128, 256, 512, 1024, 2048 };
    JComboBox sizeCombo = new JComboBox( sizes);
    JTextField nameField = new JTextField();
    JLabel resultLabel = new JLabel();
    SimpleButton variableButton = new SimpleButton( Translator.tr2("CUBI-0999"));
    JTextArea previewArea = new JTextArea();
    final ExportEntryEditor owner;

    
    TextureNameDialog( ExportEntryEditor owner, Frame parent)
    {
      super( parent, ExportEntryEditor.title);
      this.owner = owner;
      buildLayout();
    }
      
    TextureNameDialog( ExportEntryEditor owner, Dialog parent)
    {
      super( parent, ExportEntryEditor.title);
      this.owner = owner;
      buildLayout();
    }
      
    private void buildLayout()
    {
      ComponentSetup.restoreBoundsOrigin( this.getClass().getName(), "bounds5", this, 700, 300);
      Font f = FontUtil.getDefaultFont(12);

      GuiUtils.setEnabledRecursive( sizeCombo, false);     // 選択不可にするがレイアウトは維持する
      nameField.setFont( f);
      TextComponentUtil.installUndoSupport( nameField);

      TitledCompoundBorder tb = new TitledCompoundBorder( Translator.tr2("CUBI-1000"), 5);
      tb.setTitleColor( Color.DARK_GRAY);
      previewArea.setBorder( tb);
      
      String preview = "";
      // Each keyLabels row gives a placeholder key and its description; %-13s pads the ${key} text
      // so the descriptions line up, so a 7-character placeholder gets 6 trailing spaces.
      for( int i=0; i<TextureImage.keyLabels.length; i++ )
      {
        String[] vars = TextureImage.keyLabels[ i];
        String varName = String.format("${%s}", vars [0]);
        preview += String.format("%-13s %s\n", varName, vars[1]);
      }
      previewArea.setText( preview);
      previewArea.setFont( f);
      previewArea.setEditable( false);
      previewArea.setOpaque( false);
      previewArea.setForeground( Color.DARK_GRAY);
      resultLabel.setForeground( Color.DARK_GRAY);
      resultLabel.setFont( f);

      // Each change to the name text and each size change recomputes the preview, so resultLabel
      // tracks the current fields.
      nameField.getDocument().addDocumentListener( new DocumentPreviewListener(this));
      sizeCombo.addActionListener( new SizeChangeListener(this));
      variableButton.addActionListener( new VariableMenuListener(this));

      // レイアウト
      JPanel panel = new JPanel();
      FormLayout form = new FormLayout( 300, 0);
      panel.setLayout( form);

      final String r0 = "10,[80],10,[100],100%";
      final String r1 = "10,[80],10,[100%],10";
      final String r2 = "10,[80],10,[100%],10,[60],10";

      form.setColumns( r0);
      panel.add( new JLabel( Translator.tr2("CUBI-1001"), SwingConstants.RIGHT));
      panel.add( sizeCombo);

      form.nextRow();
      form.setColumns( r1);
      form.nextRow();
      panel.add( new JLabel( Translator.tr2("CUBI-1002"), SwingConstants.RIGHT));
      panel.add( nameField);

      form.setColumns( r2);
      form.nextRow();
      panel.add( new JLabel( "", SwingConstants.RIGHT));
      panel.add( resultLabel);
      panel.add( variableButton);
      form.setFullWidth();
      panel.add( previewArea);
      
      setContent( panel);
    }

    /**
     * Autoboxes the size for setSelectedItem, and Integer equality matches it to the list entry of
     * the same value, so 1024 selects the fourth item.
     */
    final void loadSettings()
    {
      int size = owner.entry.getExportSize();
      sizeCombo.setSelectedItem( size);
      nameField.setText( owner.entry.getExportPath());
    }
    
    /**
     * Stores the pattern text as typed, with its placeholders left unexpanded.
     */
    final void saveSettings()
    {
      int size = (Integer)sizeCombo.getSelectedItem();
      owner.entry.setExportSize( size);
      owner.entry.setExportPath( nameField.getText());
    }
    
    /**
     * Builds a sample file name from the pattern, fixed sample arguments, the texture name from
     * the export dialog and the target's export name, and shows it after a translated prefix. It
     * also writes the selected size into owner.entry. Any exception shows an error text and
     * returns null, which checkValid treats as invalid.
     */
    final String updatePreview()
    {
      try{
        int size = (Integer)sizeCombo.getSelectedItem();
          owner.entry.setExportSize( size);
        
        String preview = Translator.tr2("CUBI-1003");
        String targetName = owner.target.getExportName();
        preview += TextureImage.buildName( nameField.getText(), 
                                            "model", 1, 2, owner.name, size, targetName);
        resultLabel.setText( preview);
        return preview;
      }catch( Exception e) {
        e.printStackTrace();
        resultLabel.setText( Translator.tr2("CUBI-1004"));
        return null;
      }
    }
    
    /**
     * Builds a fresh popup on each call, with one item per keyLabels row, each wired to insert its
     * ${key}; it opens 20 pixels below the button's top-left corner.
     */
    final void showVariableMenu()
    {
      JPopupMenu menu = new JPopupMenu();
      menu.setFont( FontUtil.getDefaultFont(12));
      
      for( String[] vars : TextureImage.keyLabels )
      {
        String varName = "${" + vars[0] + "}";
        String label = String.format( "%-14s %s", varName, vars[1]);
        JMenuItem item = new JMenuItem( label);
        item.setFont( FontUtil.getDefaultFont(12));
        item.addActionListener( new VariableInsertListener(this,vars[0]));
        menu.add( item);
      }

      menu.show( variableButton, 0, 20);
    }

    @Override
    protected boolean checkValid(boolean closeEvent)
    {
      // A pattern that buildName cannot expand keeps the dialog open.
      if( updatePreview() == null) return false;
      
      return super.checkValid(closeEvent);
    }
  }
