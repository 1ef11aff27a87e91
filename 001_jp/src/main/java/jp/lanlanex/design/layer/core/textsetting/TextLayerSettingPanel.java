/*
 * Builds and drives the text layer editor: a preview canvas on the left and the controls on the
 * right, split by a movable divider. Every control gets a listener from this package, and each
 * listener writes its value into dialog.layer and then calls refreshPreview. The updating flag
 * lets TextLayerDialog set the controls without the combo and text listeners copying them back.
 * applyFont is the one way a chosen font reaches both the layer and the combo. refreshPreview
 * frames the layer's bounds, widened to at least 100 on each side, and repaints.
 */
package jp.lanlanex.design.layer.core.textsetting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import a.DesignStrings;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.layer.edit.LayerCanvas;
import jp.lanlanex.framework.property.FontEditor;
import jp.lanlanex.framework.property.FontItem;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.drag.FloatSlider;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.TextComponentUtil;

/**
 * Panel for editing the settings of a text layer
 *
 */
public class TextLayerSettingPanel extends JPanel{
    
  /**
   * Shows the container that TextLayerDialog.setLayer builds, not dialog.layer directly.
   */
  LayerCanvas preview = new LayerCanvas();
  
  /**
   * buildUi copies this starting text into the layer before the document listener is attached.
   */
  JTextArea textArea = new JTextArea("Hello");
  /**
   * Opens the full font chooser through FontPickListener.
   */
  JButton fontButton = new JButton("...");
  
  /**
   * Read through SizeChangeListener, which passes each change through adjust before storing the
   * font size.
   */
  FloatSlider sizeSlider = new FloatSlider(6,200,32,1,1);
  /**
   * An IntSlider, so showDialog casts the layer's line feed to int before setting it.
   */
  IntSlider lineFeedSlider = new IntSlider(10,1000,150);
  
  /**
   * Grouped with verticalRadio, so selecting one deselects the other.
   */
  JRadioButton horizontalRadio = new JRadioButton( DesignStrings.lookup("DESI-0096" ) );
  JRadioButton verticalRadio = new JRadioButton( DesignStrings.lookup("DESI-0097" ) );
  
  /**
   * The colour shown here is where Fill and DrawColorListener start their pickers.
   */
  ColorButton fillColorButton = new ColorButton();
  ColorButton drawColorButton = new ColorButton();
  
  /**
   * Its value becomes the layer's stroke width through StrokeWidthChangeListener.
   */
  FloatSlider strokeWidthSlider = new FloatSlider(0,100,2,1,0.1f);
  
  /**
   * Holds FontItem wrappers, which FontComboListener and applyFont cast each entry to.
   */
  JComboBox fontCombo = new JComboBox( );
  
  /**
   * Only one of the three align buttons can be selected, because buildUi puts them in one
   * ButtonGroup.
   */
  SimpleToggleButton alignLeftButton = new SimpleToggleButton( DesignStrings.lookup("DESI-0098" ) );
  SimpleToggleButton alignCenterButton = new SimpleToggleButton( DesignStrings.lookup("DESI-0099" ) );
  SimpleToggleButton alignRightButton = new SimpleToggleButton( DesignStrings.lookup("DESI-0100" ) );
  
  /**
   * When true, FontComboListener and TextChangeListener return early, and applyFont skips its
   * refresh; the slider, colour and radio listeners do not check it.
   */
  boolean updating = false;

  /**
   * Every listener reaches the layer through this field as dialog.layer, so the edited layer is
   * whatever TextLayerDialog last set there.
   */
  final TextLayerDialog dialog;
  
  //---------------------------------------------------------------------------
  //
  //  c o n s t r u c t o r
  //
  public TextLayerSettingPanel( TextLayerDialog dialog )
  {
      this.dialog = dialog;
      // Runs during TextLayerDialog's field initialisation, so dialog.layer must already be set
      // when this runs.
      buildUi( );
  }
  
  //---------------------------------------------------------------------------
  //
  //  p u b l i c   m e t h o d
  //
  final void applyFont( Font font )
  {
      // A null font, for example from a chooser that returns nothing, changes nothing.
      if ( font == null )return;
      
      // Update layer
      dialog.layer.setFont( font );
            
      // Select corresponding font family
      int count = fontCombo.getItemCount( );
      // Matches by face name and picks the first hit; if no item matches, the combo keeps its old
      // selection and only the layer changes.
      for ( int i = 0 ; i < count ; i++ ) 
      {
          FontItem item = ( FontItem )fontCombo.getItemAt( i );
          if ( item.getFont( ).getFontName( ).equals( font.getFontName( ) ) )
          {
              // A changed selection makes the combo fire its action listeners, so
              // FontComboListener also runs here unless updating is set.
              fontCombo.setSelectedIndex( i );
              break;
          }
      }        
      
      // While updating, showDialog refreshes once at the end, so there is no redraw for each
      // control.
      if( ! updating )refreshPreview( );
  }
  //---------------------------------------------------------------------------
  //
  //  p r i v a t e   m e t h o d
  //
  private void buildUi( )
  {
      // Horizontal starts selected; showDialog then selects whichever direction the layer uses.
      ButtonGroup lineDirectionGroup = new ButtonGroup( );
      lineDirectionGroup.add( horizontalRadio );
      lineDirectionGroup.add( verticalRadio );
      horizontalRadio.setSelected( true );
      
      sizeSlider.setScale( 3 );
      
      // The document listener is added later, so this one explicit copy is what first puts "Hello"
      // into the layer.
      dialog.layer.setText( textArea.getText( ) );
      
      // initialize document
      TextComponentUtil.installUndoSupport( textArea );
      
      // Create align mode button group
      ButtonGroup alignGroup = new ButtonGroup( );
      alignGroup.add( alignLeftButton );
      alignGroup.add( alignCenterButton );
      alignGroup.add( alignRightButton );
      alignLeftButton.setSelected( true );
      
      // Prepare font models
      Font[] fonts = FontUtil.getAllFonts( );
      // The same fonts array goes to FontPickListener below, so the combo and the chooser list the
      // same fonts.
      FontItem[] fontItems = FontEditor.createFontWrap( fonts );
      fontCombo.setModel( new DefaultComboBoxModel( fontItems ) );
      
      // Append events
      alignLeftButton.addActionListener( new AlignLeftListener( this ) );
      alignCenterButton.addActionListener( new AlignCenterListener( this ) );
      alignRightButton.addActionListener( new AlignRightListener( this ) );
      fontCombo.addActionListener( new FontComboListener( this ) );
      // Holds the fonts array from above for use as the chooser's list.
      fontButton.addActionListener( new FontPickListener( this , fonts ) );
      // Attached after the initial text is set, so setting it did not fire this listener.
      textArea.getDocument( ).addDocumentListener( new TextChangeListener( this ) );
      sizeSlider.addValueListener( new SizeChangeListener( this ) );
      lineFeedSlider.addValueListener( new LineFeedChangeListener( this ) );
      // horizontalRadio turns vertical line off and shows the align buttons; verticalRadio turns it on and
      // hides them.
      horizontalRadio.addActionListener( new HorizontalLineListener( this ) );
      // Each radio listener sets the layer's line direction, shows or hides the align buttons and
      // then redraws.
      verticalRadio.addActionListener( new VerticalLineListener( this ) );
      fillColorButton.addActionListener( new FillColorListener( this ) );
      drawColorButton.addActionListener( new DrawColorListener( this ) );
      strokeWidthSlider.addValueListener( new StrokeWidthChangeListener( this ) );
            
      // Create preview panel
      JPanel left = new JPanel( new BorderLayout( ) );
      {
          // The left panel gets only the plain 20-pixel border below and a JLabel title, so this
          // compound border is never applied.
          CompoundBorder border = new CompoundBorder(
                  new EmptyBorder( InsetsUtil.uniformInsets( 10 ) ) ,
                  new CompoundBorder(
                          new TitledBorder( DesignStrings.lookup("DESI-0101" ) ) ,
                          new EmptyBorder( InsetsUtil.uniformInsets( 10 ) ) ) );
          // The left panel's border is a 20-pixel gap on every side.
          left.setBorder( new EmptyBorder( InsetsUtil.uniformInsets( 20 ) ) );
          left.add( new JLabel( DesignStrings.lookup("DESI-0101" ) ) , BorderLayout.NORTH );
          // The canvas itself is white, inside the viewer's light grey background set below.
          preview.setCanvasColor( Color.WHITE );
          // With hasalpha true, the top byte 00 becomes alpha, so this is fully transparent white
          // and the canvas border draws nothing visible.
          preview.setBorderColor( new Color( 0xffffff , true ) );
          preview.setMargin( 200 );
          ImageViewer viewer = new ImageViewer( preview );
          // 0xf8f8f8 is a light grey, so the white canvas stands out from it.
          viewer.applyBackground( new Color( 0xf8f8f8 ) );
          viewer.setToolbarVisible( true );
          viewer.setUseBackground( true );
          // JSplitPane honours minimum sizes, so the divider cannot shrink the preview below 100 ×
          // 100.
          viewer.setMinimumSize( new Dimension( 100 , 100 ) );
          left.add( viewer , BorderLayout.CENTER );
          // Lays out before showAll, so showAll works on the current layout.
          preview.updateLayout( );
          preview.showAll( );
      }
      
      // Create setting panel
      JPanel rightBase = new JPanel( new BorderLayout( ) );
      {
          // The panel's preferred width of 250 below matches this first argument.
          FormLayout rightLayout = new FormLayout( 250 , 0 );
          rightLayout.setMargin( 0 );
          rightLayout.setRowGap( 2 );
          
          JPanel right = new JPanel( rightLayout );
          right.setPreferredSize( new Dimension( 250 , 0 ) );
          
          // Each setColumns call sets the columns for the components added after it, until the
          // next call.
          rightLayout.setColumns( "[100%]" );
          right.add( new JLabel( DesignStrings.lookup("DESI-0102" ) ) );
          textArea.setMargin( InsetsUtil.uniformInsets( 2 ) );
          JScrollPane tp = new JScrollPane( textArea );
          tp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
          tp.setPreferredSize( new Dimension( 100 , 120 ) );
          right.add( tp );
          
          rightLayout.addGap( 10 );
          right.add( new JLabel( " " ) );
          
          rightLayout.addGap( 10 );
          // This row holds a label, the font combo and the "..." button, in that order.
          rightLayout.setColumns( "[40] , 5 , [150], 3, [30]" );
          right.add( new JLabel( DesignStrings.lookup("DESI-0103" ) ) );
          right.add( fontCombo );
          right.add( fontButton );
          
          rightLayout.nextRow( );
          // This one row holds the size label and slider, then the line-feed label, slider and "%"
          // label.
          rightLayout.setColumns( "[40] , 5 , [40] , 20, [30] , 5 , [40] ,2 ,[15]" );
          right.add( new JLabel( DesignStrings.lookup("DESI-0104" ) ) );
          right.add( sizeSlider );
          right.add( new JLabel( DesignStrings.lookup("DESI-0105" ) ) );
          right.add( lineFeedSlider );
          right.add( new JLabel( "%" ) );
          
          rightLayout.addGap( 20 );
          // This row holds the direction label and the two radios.
          rightLayout.setColumns( "[60] , 5 , [80], 3, [80]" );
          right.add( new JLabel(  DesignStrings.lookup("DESI-0106" ) ) );
          right.add( horizontalRadio );
          right.add( verticalRadio );
      
          // This row holds the align label and the three align buttons, which line-direction
          // changes show or hide.
          rightLayout.setColumns( "[60] , 5 , [40], 3, [40], 3, [40]" );
          right.add( new JLabel(  DesignStrings.lookup("DESI-0107" ) ) );
          right.add( alignLeftButton );
          right.add( alignCenterButton );
          right.add( alignRightButton );
          
          rightLayout.addGap( 20 );
          // This row holds the fill colour label and button.
          rightLayout.setColumns( "[50] , 5 , [40], 3, [60]" );
          fillColorButton.setBorder( new EtchedBorder( ) );
          right.add( new JLabel( DesignStrings.lookup("DESI-0108" ) ) );
          right.add( fillColorButton );
          
          rightLayout.nextRow( );
          // This row holds the draw colour label and button, then the stroke width label and
          // slider.
          rightLayout.setColumns( "[50] , 5 , [40], 20, [30] , 0 , [40] , 2 , [30]" );
          drawColorButton.setBorder( new EtchedBorder( ) );
          right.add( new JLabel( DesignStrings.lookup("DESI-0109" ) ) );
          right.add( drawColorButton );
          right.add( new JLabel( DesignStrings.lookup("DESI-0110" ) ) );

          right.add( strokeWidthSlider );
          
          rightBase.setBorder( new CompoundBorder(
                  new EmptyBorder( new Insets( 20 , 20 , 20 , 20 ) ) ,
                  new CompoundBorder(
                          new TitledBorder( DesignStrings.lookup("DESI-0111" ) ) ,
                          new EmptyBorder( InsetsUtil.uniformInsets( 10 ) ) ) ) );
          rightBase.add( right , BorderLayout.CENTER );
      }
      // Append left and right panel to content panel
      JSplitPane split = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
      // Removes the split pane's own border, so only the inner borders of each side show.
      split.setBorder( null );
      split.setDividerSize( 3 );
      // A resize weight of 0.5 shares extra width equally between preview and controls.
      split.setResizeWeight( 0.5 );
      this.setLayout( new BorderLayout( ) );
      this.add( split );
      
      // Apply saved values
      final String c = "jp.lanlanex.design.layer.core.text.MainPanel";
      // 400 is passed along with the key; the divider location is restored before the two sides
      // are attached.
      ComponentSetup.restoreDividerLocation( c , "split4" , split , 400 );
      split.setLeftComponent( left );
      split.setRightComponent( rightBase );
  }

  /**
   * Every listener calls this after changing the layer, so the preview always shows the layer's
   * latest bounds.
   */
  final void refreshPreview( )
  {
      // fit bounds
      fitPreviewBounds( );
      
      // Refresh layer viewer
      preview.updateLayout( );
      
      // Repaint
      preview.repaint( );
  }
  /**
   * Frames the preview on the layer's bounds, making each side at least 100 wide while keeping the
   * same centre.
   */
  private void fitPreviewBounds( )
  {
      // Works on a copy, so widening the frame never changes the layer's own bounds.
      Bounds bound = new Bounds( dialog.layer.getBounds( ) );
      
      // Fit bounds
      double bias = 100;
      // Example: width 40 at x 10 has centre 30, so x becomes -20 and width 100, which spans -20
      // to 80.
      if( bound.width < bias )
      {
          // x must be set before width, because getCenterX reads the width that is still the old
          // one.
          bound.x = bound.getCenterX( ) - bias / 2;
          bound.width = bias;
      }
      // Height is widened the same way as width, on its own: a 300 × 20 box becomes 300 × 100.
      if( bound.height < bias )
      {
          // As with x, y is moved before height changes, so the centre comes from the old height.
          bound.y = bound.getCenterY( ) - bias / 2;
          bound.height = bias;
      }
      
      // Refresh view in preview canvas
      preview.setView( bound );
  }
}
