/*
 * Shows a message dialog at most once per key, storing the flag under UtDialog before showing it,
 * and returns whether it showed.
 */
package jp.lanlanex.util;

import javax.swing.JOptionPane;

public class DialogUtil {

  public static boolean showOnce( final String key, final String title, final String message ) {
    if ( ComponentSetup.getBoolean( "UtDialog", key, true ) ) {
      ComponentSetup.putValue( "UtDialog", key, Boolean.valueOf( false ) );
      JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(),
          message, title, JOptionPane.PLAIN_MESSAGE );
      return true;
    }
    return false;
  }

}
