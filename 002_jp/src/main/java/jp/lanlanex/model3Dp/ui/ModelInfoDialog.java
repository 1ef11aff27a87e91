/*
 * Non-modal dialog that shows ModelInfo's report in a scrolling text area and sends button and
 * checkbox actions back to the ModelInfo that owns it. buildLayout restores the stored bounds,
 * wires refresh and auto-update, and places the text in the centre with the controls below.
 */
package jp.lanlanex.model3Dp.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import a.Translator;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.ComponentSetup;

class ModelInfoDialog extends JDialog {
/*@Foreign*/	final ModelInfo	owner;
	  //------------------------------------------------------------------------------------------------------------------
	 ///  フ ィ ー ル ド
	//------------------------------------------------------------------------------------------------------------------
	JButton	refreshButton	= new JButton(Translator.tr2("CUBI-0827"));
	/**
	 * Package-private so ModelInfo.updateText can set its text directly.
	 */
	JTextArea	textArea		= new JTextArea(  );
	JScrollPane	scrollPane		= new JScrollPane(textArea);
	JCheckBox	autoUpdateBox	= new JCheckBox(Translator.tr2("CUBI-1318"));
	  //------------------------------------------------------------------------------------------------------------------
	 ///  生 成 ／ 破 棄
	//------------------------------------------------------------------------------------------------------------------
	public ModelInfoDialog(ModelInfo owner,Frame frame){
		// false makes the dialog non-modal, so other windows keep taking input while it is open.
		super(frame,Translator.tr2("CUBI-0366"),false);
		this.owner=owner;
		buildLayout();
	}
	
	private void buildLayout(){
		// ComponentSetup looks up stored settings by these key strings, so they must stay
		// unchanged.
		ComponentSetup.restoreBoundsOrigin("jp.lanlanex.model3Dp.ui.ModelInfoDialog.MyDialog", "dlgBounds2", this, 400, 600);

		textArea.setMargin(InsetsUtil.uniformInsets(5));		
		refreshButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Recomputes the whole report from the current model on each click.
				owner.refresh();
			}
		});
		autoUpdateBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Passes the checkbox state on every click, so ticking starts the one-second timer
				// and unticking stops it.
				owner.setAutoUpdate(autoUpdateBox.isSelected());
			}
		});

		JPanel textPanel = new JPanel( );
		textPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		textPanel.setLayout(new BorderLayout() );
		textPanel.add(scrollPane,BorderLayout.CENTER);
		
		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		controlPanel.add(refreshButton);
		// Adds a 50-pixel gap between the button and the checkbox.
		controlPanel.add(Box.createHorizontalStrut(50));
		controlPanel.add(autoUpdateBox);

		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		// The controls sit at the bottom and the text panel takes the remaining centre space.
		cp.add(controlPanel,BorderLayout.SOUTH);
		cp.add(textPanel,BorderLayout.CENTER);
	}

}
