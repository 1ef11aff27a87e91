/*
 * A modal Swing progress dialog that mirrors a ProgressModel, with a label from the step text, a
 * detail label from the message, a 0 to 100 bar and a cancel button. create picks the owner
 * window. showAfter sets a wait cursor, shows the dialog and starts a DelayThread that restores
 * the cursors after the delay. finish disposes the dialog and interrupts that thread. Model
 * changes reach onModelChanged through ModelChangeListener, which redraws every control from the
 * model.
 */
package jp.lanlanex.framework.progress.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.GuiUtils;

public class ProgressDialog extends ProgressDialogBase {

  JProgressBar bar = new JProgressBar(0, 100);
  JLabel messageLabel = new JLabel("...", null, SwingConstants.LEFT);
  JLabel detailLabel = new JLabel("...", null, SwingConstants.LEFT);
  JButton cancelButton = new JButton("Cancel");
  boolean cancelled = false;
  boolean shown = false;
  Thread delayThread = null;

  public static ProgressDialog create(Component parent,String title) {
	Window window = (parent==null)? GuiUtils.getActiveWindow():GuiUtils.getWindowOf(parent);
	ProgressDialog dialog;
	if (window instanceof Dialog) {
	  dialog = new ProgressDialog((Dialog)window);
	}
	else if (window instanceof Frame) {
	  dialog = new ProgressDialog((Frame)window);
	}
	else {
	  // With no Dialog or Frame owner, a hidden JFrame owns the dialog and is disposed when the
	  // dialog closes.
	  final JFrame owner = new JFrame();
	  dialog = new ProgressDialog(owner);
	  dialog.addWindowListener(new WindowAdapter() {
		public void windowClosed(WindowEvent e) {
		  owner.dispose();
		}
	  });
	}
	dialog.setTitle(title);
	return dialog;
  }


  private ProgressDialog(Dialog parent) {
	super(parent);
	buildUi();
  }

  private ProgressDialog(Frame parent) {
	super(parent);
	buildUi();
  }

  private void buildUi() {

	setModal(true);
	// Closing from the title bar does nothing itself; WindowCloseListener turns it into a cancel
	// while the cancel button is enabled.
	setDefaultCloseOperation(this.DO_NOTHING_ON_CLOSE);
	this.setResizable(false);
	this.addWindowListener(new WindowCloseListener(this));
	cancelButton.addActionListener(new CancelButtonListener(this));
	this.addMouseListener(new TripleClickCloser(this));
	bar.setPreferredSize(new Dimension(300, 0));
	JPanel p2 = new JPanel(new BorderLayout());
	p2.add(bar, BorderLayout.CENTER);
	p2.add(cancelButton, BorderLayout.EAST);
	JPanel p = new JPanel(new GridFlowLayout());
	p.add(messageLabel);
	p.add(detailLabel);
	p.add(p2);
	Container c = getContentPane();
	c.setLayout(new BorderLayout());
	c.add(p);
	pack();
  }// End buildUI

  protected void onModelChanged() {
	  try {
		 boolean showCancel = model.isCancelable(); // setStepで設定
		  double value = model.getProgress();
		  // Model progress runs from 0 to 1, so 0.456 becomes 45; values outside are clamped to 0
		  // to 100.
		  int i = (int)(value * 100);
		  if (i > 100) {
			i = 100;
		  }
		  if (i < 0) {
			i = 0;
		  }
		 int v = i;
		  messageLabel.setText(" "+model.getLabel()); // setStepで設定
		  detailLabel.setText(" "+model.getMessage()); // setMessageで設定
		  // Enabled only while the current step is cancelable.
		  cancelButton.setEnabled(showCancel);
		 boolean indeterminate = model.isIndeterminate(); // setStepで設定
		  bar.setIndeterminate(indeterminate);
		  bar.setValue(v);
		  validate();
	  } catch (Throwable ex) {
		  System.out.printf("update failed\t\t\t\t\t@@SimpleProgressDialog\n");
		  ex.printStackTrace();
	  }
  }

  public void setMessage(String msg){
		// Set directly because the model's setMessage fires no change.
		detailLabel.setText(" "+msg);
		model.setMessage(msg);
	}
 	protected void onCancel(){
 		 model.cancel();
 	 }
	public void finish() {
		cancelled=true;
		dispose();
		// Interrupting ends the delay sleep early, so the cursors are restored as soon as the task
		// ends.
		if(delayThread!=null){
			delayThread.interrupt();
		}
  	}
	public void showAfter(int delay){
		try{
			// Saved now so ShowAtLocationTask can put the dialog back here after the delay.
			Point point= this.getLocation();
			this.delayThread=new DelayThread(this, delay,point);
			delayThread.start();
			UtThread.invokeLater(new ShowDialogTask(this));

			if(!shown){
				jp.lanlanex.thread.UtThread.invokeOnSwingThreadAndWait(new MakeVisibleTask(this));
			}
		}catch(HeadlessException he){
			he.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
}
