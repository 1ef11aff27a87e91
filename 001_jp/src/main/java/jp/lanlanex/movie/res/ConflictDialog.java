/*
 * Shows a modal dialog with a message label and four buttons, and records the button that was
 * pressed in the owning ConflictPrompt's choice field. The two constructors build the same layout
 * and differ only in whether the owner window is a Frame or a Dialog. Each button goes to
 * actionPerformed, which stores the matching ConflictAction and hides the dialog. Because the
 * dialog is modal, hiding it is what releases the caller blocked in setVisible(true). Closing the
 * window without pressing a button leaves the choice unchanged.
 */
package jp.lanlanex.movie.res;

import a.MovieStrings;

import java.awt.BorderLayout;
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

import jp.lanlanex.util.InsetsUtil;

class ConflictDialog extends JDialog implements ActionListener
{
   private static final long	                serialVersionUID = 1L;
   
   JLabel    messageLabel = new JLabel();
   JButton   replaceButton = new JButton(MovieStrings.lookup("MOVI-0172"));
   JButton   skipButton = new JButton(MovieStrings.lookup("MOVI-0167"));
   JButton   skipAllButton = new JButton(MovieStrings.lookup("MOVI-0168"));
   JButton   cancelButton = new JButton(MovieStrings.lookup("MOVI-0169"));
   
   /**
    * Shared with the caller: the dialog writes the answer here, and the caller reads it after the
    * modal dialog returns.
    */
   final ConflictPrompt prompt;
   
   public ConflictDialog( ConflictPrompt aOwner, Dialog owner ) {
      // The third argument makes the dialog modal; ConflictPrompt.askUser replaces this title with
      // its own.
      super( owner, MovieStrings.lookup("CUBI-0003"), true );
     this.prompt = aOwner;
     this.buildLayout();
   }

    /**
     * コンストラクタ
     * @param owner
     */
    public ConflictDialog( ConflictPrompt aOwner, Frame owner ) {
        super( owner, MovieStrings.lookup("CUBI-0003"), true );
        this.prompt = aOwner;
        this.buildLayout();
    }

   @Override
   public void actionPerformed( ActionEvent e )
   {
      Object src = e.getSource();
      if( src == replaceButton )
         this.prompt.choice = ConflictAction.REPLACE;
      else if( src == skipButton )
         this.prompt.choice = ConflictAction.SKIP;
      else if( src == this.skipAllButton )
         this.prompt.choice = ConflictAction.SKIP_ALL;
      else if( src == cancelButton )
        this.prompt.choice = ConflictAction.CANCEL;
     
      // Runs for any event source, so the modal wait ends even if no branch matched.
      this.setVisible( false );
   }
   


   private void buildLayout()
   {
      Container c = this.getContentPane();

      
      replaceButton.addActionListener( this );
      skipButton.addActionListener( this );
      this.skipAllButton.addActionListener( this );
      cancelButton.addActionListener( this );
      
      
      // The raised bevel frames the message, and the empty border adds 20 pixels of padding inside
      // it.
      CompoundBorder compound = new CompoundBorder( new BevelBorder(BevelBorder.RAISED), 
            new EmptyBorder( InsetsUtil.uniformInsets(20) )
            );
      this.messageLabel.setBorder( compound );
      
      

      JPanel buttonPanel = new JPanel( new FlowLayout() );
      buttonPanel.setBorder( new EmptyBorder(InsetsUtil.uniformInsets(5)) );
      buttonPanel.add( Box.createHorizontalStrut( 10 ) );
      buttonPanel.add( replaceButton );
      buttonPanel.add( Box.createHorizontalStrut( 10 ) );
      buttonPanel.add( skipButton );
      buttonPanel.add( skipAllButton );
      buttonPanel.add( Box.createHorizontalStrut( 10 ) );
      buttonPanel.add( cancelButton );
      buttonPanel.add( Box.createHorizontalStrut( 10 ) );

      c.add( this.messageLabel, BorderLayout.CENTER );
      c.add( buttonPanel, BorderLayout.SOUTH );

   }
}
