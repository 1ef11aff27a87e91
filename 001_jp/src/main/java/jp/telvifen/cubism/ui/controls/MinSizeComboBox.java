package jp.telvifen.cubism.ui.controls;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Combo box that reports at least a minimum width and height, except while
 * laying out its own children.
 */
public class MinSizeComboBox extends JComboBox
{
	private static final long serialVersionUID = 1L;
	int width, height;
	private boolean inLayout 	= false;
	
	final PropertyPanel owner;
	public MinSizeComboBox(PropertyPanel o) {super(); this.owner=o;}
	
	/**
	 * Both values start at 0, so there is no enlargement until this is called.
	 */
	public void setMinimumExtent(int w, int h) {width=w; height=h;}
	
	public void doLayout()
	{
		try {
			inLayout 	= true;
			super.doLayout();
		}
		finally {
			// Reset in finally so that a failed layout cannot leave getSize reporting the raw
			// size.
			inLayout 	= false;
		}
	}
	public Dimension getSize()
	{
		Dimension sz=super.getSize();
		// During doLayout the real size is returned, so children fit the actual bounds and not the
		// enlarged minimum.
		if(!inLayout)
		{
			sz.width=Math.max(sz.width,width);
			sz.height=Math.max(sz.height,height);
		}
		return sz;
	}
}
