/*
 * Asks the user what to do about one file through a modal ConflictDialog and returns the answer,
 * using CANCEL when no button was chosen.
 */
package jp.lanlanex.movie.res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import jp.lanlanex.util.GuiUtils;

public class ConflictPrompt{
   ConflictAction  choice = ConflictAction.NOT_SELECTED;
   
   public static ConflictAction askUser( Component parent, String title, String message ){
      ConflictPrompt cp = new ConflictPrompt();
      
      
      ConflictDialog dlg = null;
      
      // parent must be a Frame, a Dialog or null; any other component fails the cast.
      if( parent instanceof Frame ) dlg = new ConflictDialog( cp, ( Frame )parent );
      else                          dlg = new ConflictDialog( cp, ( Dialog )parent );
              
      dlg.setTitle( title );
      
      // message must not be null; plain text is wrapped so line breaks show, e.g. a, newline, b
      // becomes <html>a<BR>b</html>.
      if( !message.startsWith("<html>") ){
         message = "<html>" + message.replace( "\n", "<BR>" ) + "</html>";
      }
      dlg.messageLabel.setText( message );
      
      dlg.pack();
      GuiUtils.centerOnScreen( dlg );
      
      dlg.setVisible( true );
      dlg.dispose();
      // A window closed without pressing a button leaves NOT_SELECTED, which is reported as
      // CANCEL.
      if( cp.choice == null || cp.choice == ConflictAction.NOT_SELECTED )
         cp.choice = ConflictAction.CANCEL;
      return cp.choice;
   }
   
   
}
