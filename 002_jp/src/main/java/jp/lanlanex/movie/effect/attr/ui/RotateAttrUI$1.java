/*
 * A JPanel subclass that keeps a reference to its RotateAttrUI and adds nothing else.
 */
package jp.lanlanex.movie.effect.attr.ui;

import javax.swing.JPanel;

class RotateAttrUI$1 extends JPanel {
	 final RotateAttrUI this$0;

	RotateAttrUI$1(RotateAttrUI this$0) {
		this.this$0 = this$0;
	}

}
