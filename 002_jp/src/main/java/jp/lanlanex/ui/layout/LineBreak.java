/*
 * Zero-size component that WrapFlowLayout detects with instanceof to force a new row.
 */
package jp.lanlanex.ui.layout;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
* 
* WrapFlowLayout用改行コンポーネント
*
*/
@SuppressWarnings("serial")
public class LineBreak extends JComponent {
   @Override
   public Dimension getPreferredSize() {
       return new Dimension(0, 0);
   }
}
