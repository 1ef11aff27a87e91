/*
 * Shows a modal dialog that asks how to resolve one duplicate resource and returns the chosen
 * resolution. The static choose method creates a holder object and an inner dialog bound to that
 * holder, then blocks in setVisible until the dialog is hidden. Each button's handler writes
 * REPLACE, SKIP, SKIP_ALL or CANCEL into the holder's shared result field, and choose returns that
 * field once the dialog is hidden.
 */
package jp.lanlanex.movie.track.resource.ui;

import i18n.CubismText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.util.InsetsUtil;

/**
 * Dialog for asking the user whether to replace each duplicate resource during multiple clone operation.
 */
public class ConflictDialog
{
  /**
   * Written only by the inner dialog's button handler; if the dialog is closed without a button
   * press it stays NOT_SELECTED, and choose returns it unchanged.
   */
  private Res_Linked_QTClone.ConflictResolve result = Res_Linked_QTClone.ConflictResolve.NOT_SELECTED;

  /**
   * parent must be a Frame or a Dialog, because any parent that is not a Frame is cast to Dialog.
   */
  public static Res_Linked_QTClone.ConflictResolve choose( Component parent , String title , String message )
  {
    // A new holder for each call, so the results of separate calls never mix.
    ConflictDialog dlg = new ConflictDialog();
    ChoiceDialog view;
    if( parent instanceof Frame ){
      view = dlg.new ChoiceDialog( (Frame)parent );
    } else {
      view = dlg.new ChoiceDialog( (Dialog)parent );
    }
    view.setTitle( title );
    // Plain text is wrapped in html tags with each newline turned into a line break, so "A\nB"
    // becomes "<html>A<BR>B</html>"; text that already starts with <html> is used as given.
    if( !message.startsWith( "<html>" ) ){
      message = "<html>" + message.replace( "\n" , "<BR>" ) + "</html>";    
     }
    view.messageLabel.setText( message );
    // Sizing comes before centering so that centering uses the final size of the dialog.
    view.pack();
    UtGui.centerOnScreen( (Component)view );
    // The dialog is modal, so this call returns only after a button hides it or the window is
    // closed, and the result is read after that.
    view.setVisible( true );
    view.dispose();
    // A null result is reported as CANCEL.
    if( dlg.result == null ){
      dlg.result = Res_Linked_QTClone.ConflictResolve.CANCEL ;
    }
    return dlg.result;
  }


  /**
   * Declared as an inner class so that its handler writes the result field of the ConflictDialog
   * that created it.
   */
  class ChoiceDialog 
    extends JDialog
    implements ActionListener
  {

    //******** 			Components
    
    JLabel  messageLabel = new JLabel();
    JButton replaceButton = new JButton( CubismText.getText( "CUBI-1383" ) );
    JButton skipButton    = new JButton( CubismText.getText( "CUBI-1384" ) );
    JButton skipAllButton = new JButton( CubismText.getText( "CUBI-1385" ) );
    JButton cancelButton  = new JButton( CubismText.getText( "CUBI-1386" ) );


    //******** 		Constructors
    
    public ChoiceDialog( Frame parent ) {
      super( parent , CubismText.getText( "CUBI-0003" ) , true );
      buildLayout();
    }

    public ChoiceDialog( Dialog parent ) {
      super( parent , CubismText.getText( "CUBI-0003" ) , true );
      buildLayout();
    }

    
    //******** 			Delegation Methods

    public void actionPerformed( ActionEvent ev )
    {
      // Buttons are matched by identity; any other source leaves the result unchanged but still
      // hides the dialog.
      Object c = ev.getSource();
      if( c == replaceButton ){
        result = Res_Linked_QTClone.ConflictResolve.REPLACE;
      } else if( c == skipButton ){
        result = Res_Linked_QTClone.ConflictResolve.SKIP;
      } else if( c == skipAllButton ){
        result = Res_Linked_QTClone.ConflictResolve.SKIP_ALL;
      } else if( c == cancelButton ){
        result = Res_Linked_QTClone.ConflictResolve.CANCEL;
      }
      // Hiding the modal dialog lets the blocked setVisible call in choose return.
      setVisible( false );
    }




    //********  			Private Methods

    private void buildLayout()
    {
      Container pane = getContentPane(); 

      //――――― create listener   
      replaceButton.addActionListener( this );
      skipButton   .addActionListener( this );
      skipAllButton.addActionListener( this );
      cancelButton .addActionListener( this );
      
      // A raised bevel drawn outside 20 pixels of padding frames the message.
      CompoundBorder bd = new CompoundBorder( new BevelBorder( BevelBorder.RAISED ) ,
                                              new EmptyBorder( InsetsUtil.uniformInsets( 20 ) ) );
      messageLabel.setBorder( bd );

      JPanel      buttonPanel = new JPanel( new FlowLayout() );
      buttonPanel.setBorder( new EmptyBorder( InsetsUtil.uniformInsets( 5 ) ) ); 
      
      // The struts leave 10-pixel gaps before the replace button, between it and the two skip
      // buttons, and on both sides of cancel; the two skip buttons sit side by side.
      buttonPanel.add( Box.createHorizontalStrut( 10 ) );
      buttonPanel.add( replaceButton );
      buttonPanel.add( Box.createHorizontalStrut( 10 ) );
      buttonPanel.add( skipButton );
      buttonPanel.add( skipAllButton );
      buttonPanel.add( Box.createHorizontalStrut( 10 ) );      
      buttonPanel.add( cancelButton );
      buttonPanel.add( Box.createHorizontalStrut( 10 ) );      

      pane.add( messageLabel ,		BorderLayout.CENTER );
      pane.add( buttonPanel ,		BorderLayout.SOUTH );
    }

  }


}
