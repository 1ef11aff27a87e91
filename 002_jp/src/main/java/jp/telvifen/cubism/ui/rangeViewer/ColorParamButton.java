/*
 * A panel holding a single color button that shows a color parameter's current value and opens the
 * parameter for editing through ModelLoader when clicked. If the workspace has a parameter with
 * the same id, the shown color is that parameter evaluated with the workspace resolver. Otherwise
 * it is the value stored in the ParamDefColor.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismConstants;
import jp.telvifen.cubism.ctrl.ModelLoader;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;

public class ColorParamButton extends JPanel implements CubismConstants {
	ParamDefColor paramColor;
	JButton button;

	public ColorParamButton( ParamDefColor paramColor) {
		button = GuiUtils.createColorButton(LDColor.LD_WHITE_ALIAS);

		this.paramColor = paramColor;

		ColorXsParam xs = (ColorXsParam) CubismApp.workspace.findParam( paramColor.getId());
		if( xs != null) {
			button.setBackground( xs.evaluate( CubismApp.workspace.getParamResolver()));
		}
		else
		   button.setBackground( (LDColor) paramColor.getValue());

		initButton();
	}

	private void initButton() {
		button.setBorder(new LineBorder(LDColor.LD_DARK_GRAY_ALIAS, 1));
	    button.setBorderPainted(true);
	    button.setRequestFocusEnabled(false);
	    // The button never takes keyboard focus, so clicking it leaves focus where it was.
	    button.setFocusable(false);
	    button.setCursor( CursorFactory.getPredefinedHandCursor());
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ModelLoader.editColorParam( paramColor.getId());
			}
		});

		this.setLayout( new BorderLayout());
		this.add( button, BorderLayout.CENTER);
	}

	/**
	 * Unlike the constructor, refresh has no fallback to the stored value and evaluates with a
	 * null lookup. The parameter must therefore exist in the workspace as a ColorXsParam.
	 */
	public void refresh() {
		ColorXsParam xs = (ColorXsParam) CubismApp.workspace.findParam( paramColor.getId());
		button.setBackground( xs.evaluate( (ParamLookup) null));
		button.repaint();

	}
}
