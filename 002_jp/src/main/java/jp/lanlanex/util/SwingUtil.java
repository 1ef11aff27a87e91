/*
 * Static factories and stylers for Swing buttons, frames and dialogs. The button helpers turn off
 * focus, strip border and fill, and set the cursor from CursorManager. The color buttons paint
 * their own background. createFrame and createDialog center the window on the screen and pass its
 * id and bounds to SettingsStore. setFocusableRecursive walks a whole container tree.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import jp.lanlanex.graphics.Icons;
import jp.lanlanex.graphics.icon.OffsetIcon;
import jp.lanlanex.ui.swing.cursor.CursorManager;

public class SwingUtil {
  public static JTextField newTextField() {
    return ComponentUtil.createTextField();
  }

  public static JButton newPlainButton() {
    final JButton b = new JButton();
    // With both flags cleared, clicking the button does not pull focus from the current component.
    b. setRequestFocusEnabled( false  );
    b. setFocusable( false );
    return b;
  }

  public static JButton newNamedButton( final String name ) {
    final JButton b = new JButton( name );
    b. setRequestFocusEnabled( false  );
    b. setFocusable( false );
    return b;
  }

  /**
   * rollOver becomes the button's normal icon, not its rollover icon. A pushed icon also serves as
   * the selected icon.
   */
  public static void styleIconButton( final AbstractButton b, final Icon rollOver, final Icon pushed, final Icon disabled ) {
    b.setBorder( null );
    b.setOpaque( false );
    b.setBorderPainted( false );
    b.setContentAreaFilled( false );
    b.setText( "" );
    if ( rollOver != null ) {
      b.setIcon( rollOver );
    }
    if ( pushed != null ) {
      b.setPressedIcon( pushed );
      b.setSelectedIcon( pushed );
    } else {
      // With no pushed icon, the pressed state draws rollOver shifted one pixel right and down.
      b.setPressedIcon( new OffsetIcon( rollOver, 1, 1 ) );
    }
    if ( disabled != null ) {
      b.setDisabledIcon( disabled );
    }
    b.setCursor( CursorManager.getTextCursor() );
  }
  public static void styleIconButtonSimple( final AbstractButton b, final Icon icon ) {
    // The button gets the one-pixel pressed shift and no disabled icon.
    styleIconButton( b, icon, null, null );
  }
  public static AbstractButton makeUnfocusableButton( final AbstractButton b ) {
    b. setFocusable( false );
    b. setRequestFocusEnabled( false );
    return b;
  }

  public static Component setFocusableRecursive( final Component c, final boolean result ) {
    // Children are set before the component itself, so the whole subtree ends up with the same
    // flag. A leaf is set directly.
    if ( c instanceof Container ) {
      final Container cont = (Container) c;
      final Component[] cc = cont.getComponents();
      for ( int i = 0 ; i < cc.length ; i++ ) {
        setFocusableRecursive( cc[i], result );
      }
    }
    c.setFocusable( result );
    if ( c instanceof JComponent ) {
      ((JComponent) c).setRequestFocusEnabled( result );
    }
    return c;
  }

  public static JComponent makeUnfocusable( final JComponent c ) {
    c. setFocusable( false );
    c. setRequestFocusEnabled( false );
    return c;
  }

  public static void setButtonSize( final AbstractButton button, final int w, final int h ) {
    button. setPreferredSize( new Dimension( w, h ) );
    // Preferred and current size are both set, so the button has these dimensions before a layout
    // runs.
    button. setSize( new Dimension( w, h ) );
    flattenButton( button );
  }

  public static void setButtonMargin( final AbstractButton b ) {
    b. setMargin( InsetsUtil.uniformInsets( 1 ) );
    b. setCursor( CursorManager.getTextCursor() );
  }

  public static void flattenButton( final AbstractButton b ) {

    b. setBorder( null );
    b. setOpaque( false );
    b.setBorderPainted( false );
    b.setContentAreaFilled( false );
    // Zero margins give the whole size to the content.
    b.setMargin( InsetsUtil.symmetricInsets( 0, 0 ) );
    b.setCursor( CursorManager.getTextCursor() );
  }

  public static JButton newColorButton( final Color color ) {
    final JButton b = new JButton() {
      // paint is replaced without calling super, so only the fill and border are drawn, not text
      // or an icon.
      public void paint( final Graphics g ) {
        final Color c = getBackground();
        // A translucent color is drawn over white first, so the swatch shows the same tint
        // whatever lies behind it.
        if ( c.getAlpha() < 255 ) {
          g. setColor( Color.WHITE );
          g. fillRect( 0, 0, getWidth(), getHeight() );
        }
        g. setColor( c );
        g. fillRect( 0, 0, getWidth(), getHeight() );
        paintBorder( g );
      }
    };

    b.setBackground( color );
    return b;
  }

  public static JButton newColorButtonStyled( final Color color, final boolean rounded ) {
    JButton b = null;
    if ( rounded ) {
      b = new JButton() {
        public void paint( final Graphics g ) {
          final Color c = getBackground();
          if ( c.getAlpha() < 255 ) {
            g. setColor( Color.WHITE );
            g. fillRect( 0, 0, getWidth(), getHeight() );
          }
          g. setColor( c );
          // Subtracting one keeps the right and bottom edges of the outline inside the component.
          // The outline uses the foreground color in place of a border.
          g. fillRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 2, 2 );
          g. setColor( getForeground() );
          g. drawRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 2, 2 );
        }
      };
    } else {
      b = new JButton() {
        public void paint( final Graphics g ) {
          final Color c = getBackground();
          if ( c.getAlpha() < 255 ) {
            g. setColor( Color.WHITE );
            g. fillRect( 0, 0, getWidth(), getHeight() );
          }
          g. setColor( c );
          g. fillRect( 0, 0, getWidth(), getHeight() );
          paintBorder( g );
        }
      };
    }
    b.setBackground( color );
    return b;
  }

  public static JFrame createFrame(
      final String id, final String title,
      final int w, final int h, final boolean exitOnClose ) {
    WindowUtil.init();

    final JFrame f = new JFrame( title );
    if ( exitOnClose ) {
      f. setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    }

    final Toolkit toolkit = Toolkit. getDefaultToolkit();
    final Dimension screen = toolkit.getScreenSize();
    // On a 1920x1080 screen an 800x600 frame gets x=560 and y=240. A window wider than the screen
    // gets a negative x.
    final int x = ( screen.width - w ) / 2;
    final int y = ( screen.height - h ) / 2;
    // The id, title, frame and centered bounds go to SettingsStore.bindBoundsAt.
    SettingsStore.bindBoundsAt( id, title, f, x, y, w, h );
    f. setIconImage( Icons. getPlaceholderImage() );
    return f;
  }

  public static JDialog createDialog(
      final String id,
      final String title,
      final int w,
      final int h,
      final Component parent,
      final boolean modal ) {
    WindowUtil.init();

    JDialog f = null;
    final Window w0 = WindowUtil.getWindowOf( parent );
    // The owner must be a Frame or Dialog. Any other window, or none, throws RuntimeException
    // before a dialog is built.
    if ( w0 instanceof Frame ) {
      f = new JDialog( (Frame) w0, title, modal );
    } else if ( w0 instanceof Dialog ) {
      f = new JDialog( (Dialog) w0, title, modal );
    } else {
      throw new RuntimeException( new StringBuilder( "Not supported OwnerWindow :_" ).append( w0 ).toString() );

    }

    final Toolkit toolkit = Toolkit. getDefaultToolkit();
    final Dimension screen = toolkit.getScreenSize();
    // Same centering as createFrame: it is measured against the whole screen, not the parent.
    final int x = ( screen.width - w ) / 2;
    final int y = ( screen.height - h ) / 2;
    SettingsStore.bindBoundsAt( id, title, f, x, y, w, h );
    return f;
  }

  public static void setInternalFrameOptions( final JInternalFrame frame,
      final boolean maximize, final boolean closable, final boolean iconifiable,
      final boolean resizable ) {
    frame.setClosable( closable );
    frame.setResizable( resizable );
    frame.setIconifiable( iconifiable );
    frame.setMaximizable( maximize );
  }

}
