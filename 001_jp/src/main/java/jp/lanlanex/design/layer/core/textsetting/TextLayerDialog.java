/*
 * Shows a modal OK/cancel dialog for editing a given text layer. The settings panel is created
 * once with this object, and its listeners write every edit into this object's layer field.
 * showDialog fills the panel's controls from the layer with the panel's updating flag set, then
 * points layer at the given layer and the preview at it. It then blocks on the dialog and returns
 * whether the user confirmed.
 */
package jp.lanlanex.design.layer.core.textsetting;

import javax.swing.JFrame;

import a.DesignStrings;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.SocketLayer;
import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

//---------------------------------------------------------------------------
//
//  c l a s s
//
public class TextLayerDialog
{
    //---------------------------------------------------------------------------
    //
    //  p r o p e r t y
    //
    TextLayer layer = new TextLayer( );
    /**
     * Must stay after layer: the panel's constructor runs buildUi, which writes the text area's
     * text into dialog.layer, so layer has to exist by then.
     */
    TextLayerSettingPanel panel = new TextLayerSettingPanel( this );
    
    //---------------------------------------------------------------------------
    //
    //  p u b l i c   m e t h o d
    //
    public boolean showDialog( JFrame parent , jp.lanlanex.design.layer.core.TextLayer layer )
    {
        // Any exception while building or showing the dialog is caught below, and the method then
        // returns false.
        try
        {
            // create fixed dialog
            OkCancelDialog dialog = new TextSettingDialog( this , parent , DesignStrings.lookup("DESI-0095" ) );
    
            // apply layout
            ComponentSetup.restoreBoundsOrigin( "TextLayerSetting.class" , "dlgBounds2" , dialog , 800 , 600 );
            // Saved bounds are read under these keys, with 800 and 600 passed alongside; the
            // result is then fitted to the screen.
            GuiUtils.fitWindowToScreen( dialog );
            
            // apply content
            dialog.setContent( panel );

            // refresh all values on the panel
            panel.updating = true;
            {
                // Apply current font to setting panel
                panel.applyFont( layer.getFont( ) );
                
                // Set other value
                panel.textArea.setText( layer.getText( ) );
                // applyFont above writes to this.layer, which is still the previous layer until
                // setLayer runs; the parameter layer already holds that font.
                panel.sizeSlider.setValue( layer.getFontSize( ) );
                // lineFeedSlider is an IntSlider, so the fraction is dropped: 150.7 becomes 150.
                panel.lineFeedSlider.setValue( (int)layer.getLineFeed( ) );
                
                // Vertical lines hide the align buttons and horizontal lines show them, as the two
                // radio listeners do.
                if( layer.isVerticalLine( ) )
                {
                    panel.verticalRadio.setSelected( true );
                    setAlignButtonsVisible( false );
                }
                else
                {
                    panel.horizontalRadio.setSelected( true );
                    setAlignButtonsVisible( true );
                }
                
                // This panel is created once per dialog object, so the buttons and sliders are
                // always set again here, not left from an earlier call.
                panel.fillColorButton.setColor( layer.getFillColor( ) );
                panel.drawColorButton.setColor( layer.getDrawColor( ) );
                panel.strokeWidthSlider.setValue( layer.getStrokeWidth( ) );
                
                // Align codes 0, 1 and 2 select left, centre and right; any other value leaves the
                // align buttons as they already were.
                switch( layer.getTextAlign( ) )
                {
                case 0:
                    panel.alignLeftButton.setSelected( true );
                    break;
                case 1:
                    panel.alignCenterButton.setSelected( true );
                    break;
                case 2:
                    panel.alignRightButton.setSelected( true );
                    break;
                }
            }
            // Cleared before the preview refresh so that later edits by the user reach the layer
            // again.
            panel.updating = false;
            
            // Use the given text layer in the preview.
            setLayer( layer );
            
            // refresh preview
            panel.refreshPreview( );
            
            // show the dialog and wait for confirmation
            dialog.setVisible( true );
            
            // return confirmation result
            if( ! dialog.isConfirmed( ) )return false;
        }
        catch( Exception ex)
        {
            // A failed dialog counts the same as a cancel.
            ex.printStackTrace( );
            
            // dialog failed
            return false;
        }
        // Reached only when the dialog was shown and confirmed.
        return true;
    }
    
    /**
     * Used by showDialog and by the two line-direction listeners to show or hide all three align
     * buttons together.
     */
    void setAlignButtonsVisible( boolean b )
    {
        panel.alignLeftButton.setVisible( b );
        panel.alignCenterButton.setVisible( b );
        panel.alignRightButton.setVisible( b );
    }
    
    /**
     * From here on, every listener writes to the given layer, because they all go through this
     * field.
     */
    private void setLayer( TextLayer layer )
    {
        this.layer = layer;
        
        // Each call builds a new container, so the preview never keeps layers from an earlier
        // call.
        ContainerLayer rectLayers = new ContainerLayer( );
        
        // Append socket if necessary
        if ( layer.getParent( ) != null )
        {
            // A layer that already has a parent is shown through a SocketLayer wrapping it, not
            // appended to this container itself.
            rectLayers.appendLayer( new SocketLayer( this.layer ) );
        } 
        else
        {
            rectLayers.appendLayer( layer );
        }

        // The preview draws this container; fitPreviewBounds then frames it by the text layer's
        // own bounds.
        panel.preview.setLayer( rectLayers );
    }
}
