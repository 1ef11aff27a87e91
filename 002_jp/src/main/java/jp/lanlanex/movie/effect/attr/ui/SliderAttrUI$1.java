/*
 * A JPanel subclass that keeps a reference to its SliderAttrUI and adds nothing else.
 */
package jp.lanlanex.movie.effect.attr.ui;

import javax.swing.JPanel;

class SliderAttrUI$1 extends JPanel {
	 final SliderAttrUI this$0;

	SliderAttrUI$1(SliderAttrUI this$0) {
		this.this$0 = this$0;
	}

}
