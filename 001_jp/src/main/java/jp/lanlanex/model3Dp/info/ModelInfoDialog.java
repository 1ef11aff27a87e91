/*
 * A non-modal dialog that shows the model statistics in a scrolling text area. Below it sits a
 * button whose action calls ModelInfo.refresh and a checkbox that starts or stops ModelInfo's
 * one-second refresh timer. Both listeners reach ModelInfo through the info field.
 */
package jp.lanlanex.model3Dp.info;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import a.Translator;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.InsetsUtil;

class ModelInfoDialog extends JDialog
{
	JButton closeButton = new JButton(Translator.tr2("CUBI-0827"));
	JTextArea textArea = new JTextArea();
	JScrollPane scrollPane = new JScrollPane(textArea);
	JCheckBox timerCheckBox = new JCheckBox(Translator.tr2("CUBI-1318"));

	/**
	 * The back-reference that RefreshListener and TimerToggleListener use to reach refresh and
	 * setTimerEnabled.
	 */
	final ModelInfo info;


	public ModelInfoDialog(ModelInfo info, Frame owner){
		// The final false makes the dialog non-modal, so the editor stays usable while the timer
		// keeps updating the text.
		super(owner, Translator.tr2("CUBI-0366"), false);
		this.info = info;
		buildLayout();
	}


	private void buildLayout() {
		// Saved bounds are looked up under this key pair, with 400 and 600 passed for the size.
		ComponentSetup.restoreBoundsOrigin("jp.lanlanex.model3Dp.ui.ModelInfoDialog.MyDialog", "dlgBounds2", this, 400, 600);

		textArea.setMargin(InsetsUtil.uniformInsets(5));

		// This button's action goes to RefreshListener, which re-runs the statistics through
		// ModelInfo.refresh.
		closeButton.addActionListener(new RefreshListener(this));
		timerCheckBox.addActionListener(new TimerToggleListener(this));

		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scrollPane,BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(closeButton);
		buttonPanel.add(Box.createHorizontalStrut(50));
		buttonPanel.add(timerCheckBox);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(buttonPanel, BorderLayout.SOUTH);
		content.add(mainPanel, BorderLayout.CENTER);
	}

}
