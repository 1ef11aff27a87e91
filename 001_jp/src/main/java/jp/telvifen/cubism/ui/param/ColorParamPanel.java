/*
 * Shows one color parameter as a button that fills the panel, with the parameter's color as its
 * background. The constructor takes the color from the document set's value when one exists and
 * otherwise from the definition's own value. refresh reads the document value again and repaints.
 * Clicks on the button go to ColorClickListener.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;

public class ColorParamPanel extends JPanel implements UiColors {
	private static final long serialVersionUID = 1L;
	
	
	ParamDefColor param;
	
	JButton colorButton = GuiUtils.createColorButton(LDColor.buttonColor);
	
	public ColorParamPanel(ParamDefColor param) {
		this.param = param;
		
		// getValue returns null when the documents hold no value for this id, and the fallback
		// branch handles that case; any other value must be a ColorXsParam or the cast throws.
		ColorXsParam p = (ColorXsParam)CubismApp.documents.getValue( param.getId() );
		if( p != null ){
			colorButton.setBackground(p.resolve( CubismApp.documents.getParamRange()));
		} else {
			colorButton.setBackground((LDColor)param.getValue());
		}
		initComponents();
	}
	
	private void initComponents(){
		colorButton.setBorder(new LineBorder(LDColor.lineColor, 1));
		colorButton.setBorderPainted(true);
		colorButton.setRequestFocusEnabled(false);
		// Not focusable, so a click on the button does not pull keyboard focus away from other
		// components.
		colorButton.setFocusable(false);
		colorButton.setCursor(CursorFactory.getPredefinedHandCursor());
		colorButton.addActionListener(new ColorClickListener(this));
		
		setLayout(new BorderLayout() );
		add(colorButton,BorderLayout.CENTER );
		
		
	}
	
	/**
	 * Expects the documents to hold a value for this id: a null value makes the resolve call
	 * throw.
	 */
	public void refresh(){
		ColorXsParam p = (ColorXsParam)CubismApp.documents.getValue( param.getId() );
		colorButton.setBackground(p.resolve((ParamLookup)null));
		colorButton.repaint();
	}
	
	
	

}
