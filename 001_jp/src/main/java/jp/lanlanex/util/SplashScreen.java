/*
 * Builds an undecorated splash dialog sized to its image, with a text label layered over the
 * image, and centers it on screen. The dialog is returned without being shown, so the caller
 * decides when to display and dispose it.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;

public class SplashScreen {
    public static JDialog showSplash(URL source, Image icon, String text, int x, int y, int centering, Color textColor, int fontSize) {
        JDialog dialog = new JDialog();
        try {
            // A failure to set the icon is printed and the splash is still built.
            dialog.setIconImage(icon);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        dialog.setUndecorated(true);
        Container container = dialog.getContentPane();
        container.setBackground(new Color(-2031617));
        ImageIcon splash = new ImageIcon(source);
        int width = splash.getIconWidth();
        int height = splash.getIconHeight();
        dialog.setSize(width, height);
        JLabel label = new JLabel(splash, SwingConstants.CENTER);
        // JLayeredPane has no layout manager, so each label needs explicit bounds; the image fills
        // the whole dialog.
        label.setBounds(0, 0, dialog.getWidth(), dialog.getHeight());
        JLabel textLabel = new JLabel(text);
        textLabel.setForeground(textColor);
        textLabel.setHorizontalAlignment(centering);
        textLabel.setFont(new Font("SansSerif", Font.PLAIN, fontSize));
        int labelWidth = 200;
        // right-aligned text ends at x, otherwise it starts there
        textLabel.setBounds(centering == SwingConstants.RIGHT ? x - labelWidth : x, y, labelWidth, 30);
        JLayeredPane pane = new JLayeredPane();
        pane.add(label);
        pane.add(textLabel);
        // Layer 1 is painted above layer 0, keeping the text on top of the image.
        pane.setLayer(label, 0);
        pane.setLayer(textLabel, 1);
        pane.setFont(new Font("SansSerif", Font.PLAIN, fontSize));
        container.add(pane);
        GuiUtils.centerOnScreen(dialog);
        return dialog;
    }
}
