/*
 * Builds a modal dialog around a ButtonBar with OK and Cancel buttons, plus a red or black message
 * label laid over the content. Callers set the content, an optional Validator and options, then
 * show the dialog and read isConfirmed after it closes. A 300 ms timer, started when the window
 * opens or when validating is switched on while visible, enables OK from a silent validation.
 * confirm validates again with messages. getContentPane prints a warning whenever it is called
 * outside build.
 */
package jp.lanlanex.ui.cursor;
import jp.lanlanex.ui.swing.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import a.CoreStrings;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.GuiUtils;

public class OkCancelDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	boolean cancelVisible = true;
	/**
	 * When false, cancel is ignored and closing the window routes to confirm instead.
	 */
	boolean cancelable = true;
	boolean confirmed = false;
	ButtonBar buttonBar = new ButtonBar();
	public Window owner;

	boolean validating = true;
	/**
	 * Set only while build adds its own parts, so getContentPane can warn about any other access.
	 */
	boolean building = false;

	Validator validator;


	JButton cancelButton;

	protected JLabel messageLabel;

	AbstractAction okAction = new OkAction(OkCancelDialog.this, "OK");
	AbstractAction cancelAction = new CancelAction(OkCancelDialog.this, "Cancel");

	Timer validateTimer;
{
	// DialogWindowListener starts and stops this timer with the window; setValidating does so
	// while the dialog is visible.
	validateTimer = new Timer(300, new ValidateListener(OkCancelDialog.this));
}

	public void setRowEnabled(boolean enabled) {
		buttonBar.setRowEnabled(enabled);
	}
	
	public void setOkName(String name) {
		okAction.putValue(Action.NAME, name);
	}
	
	/**
	 * Spacers and extra actions are inserted at index 0, so each new one lands in front of those
	 * added earlier, including OK and Cancel.
	 */
	public void addSpacer(int width) {
		buttonBar.addComponent(Box.createHorizontalStrut(width), 0);
	}

	public void addAction(Action action) {
		buttonBar.addButton(action, 0, false, 0);
	}
	
	@Override
	public void revalidate() {
		buttonBar.revalidate();
	}

	public OkCancelDialog(Frame owner, String title) {
		this(owner, title, true);
	}

	public OkCancelDialog(Dialog owner, String title) {
		this(owner, title, true);
	}

	public OkCancelDialog(Frame owner, String title, boolean bind) {
		super(owner, title, true);
		this.owner = owner;
		build(bind);
	}

	public OkCancelDialog(Dialog owner, String title, boolean bind) {
		super(owner, title, true);
		this.owner = owner;
		build(bind);
	}

	public static OkCancelDialog createDialog(Component parent, String title) {
		return createDialog(parent, title, true);
	}
	
	/**
	 * The owner is chosen in order: the parent's frame, else a dialog window holding the parent,
	 * else the active frame.
	 */
	public static OkCancelDialog createDialog(Component parent, String title, boolean bind) {
		Frame frame = GuiUtils.getFrameOf(parent);
		if (frame != null) {
			return new OkCancelDialog(frame, title, bind);
		}
		Window window = GuiUtils.getWindowOf(parent);
		if (window instanceof Dialog) {
			return new OkCancelDialog((Dialog) window, title, bind);
		}
		return new OkCancelDialog(GuiUtils.getActiveFrame(), title, bind);
	}
	private void build(boolean bind) {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(400, 300);
		GuiUtils.centerOnParent(this, owner);

		messageLabel = new JLabel();
		messageLabel.setForeground(Color.RED);
		messageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		messageLabel.setBorder(BorderUtil.createEmptyBorder(5, 5));

		// On Mac, Cancel comes before OK in the row; elsewhere OK comes first. Either way
		// cancelButton is kept for setCancelOptions.
		if (AppPaths.isMac()) {
			cancelButton = buttonBar.addButton(cancelAction, ButtonBar.CANCEL, bind);
			buttonBar.addButton(okAction, ButtonBar.OK, bind);
		} else {
			buttonBar.addButton(okAction, ButtonBar.OK, bind);
			cancelButton = buttonBar.addButton(cancelAction, ButtonBar.CANCEL, bind);
		}
		
		GuiUtils.addCancelListener(buttonBar, new CancelListener(OkCancelDialog.this));
		addWindowListener(new DialogWindowListener(OkCancelDialog.this));
		addComponentListener(new DialogResizeListener(OkCancelDialog.this));

		// The flag stays true only around the dialog's own content-pane access, which keeps
		// getContentPane from printing its warning.
		building = true;
		getContentPane().add(buttonBar);

		JLayeredPane layers = getLayeredPane();
		// No content is set during build, so both sizes are 0 and the label starts at 0x0 until a
		// resize re-fits it.
		layoutMessage();

		layers.add(messageLabel);
		// POPUP_LAYER keeps the label above the content pane, and bottom alignment puts the text
		// at the content area's lower edge.
		layers.setLayer(messageLabel, JLayeredPane.POPUP_LAYER);
		building = false;
	}

	private void layoutMessage() {
		int width = buttonBar.getContentWidth();
		int height = buttonBar.getContentHeight();
		// E.g. content of 380x220 gives the label bounds (0, 0, 380, 220) in the layered pane.
		messageLabel.setBounds(0, 0, width, height);
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
		// While the dialog is hidden only the flag is stored; windowOpened starts the timer later
		// if the flag is set.
		if (isVisible()) {
			if (validating) {
				if (!validateTimer.isRunning()) {
					validateTimer.start();
				}
			} else {
				if (validateTimer.isRunning()) {
					validateTimer.stop();
				}
			}
		}
	}

	@Override
	public Container getContentPane() {
		if (!building) {
			System.err.println("-----------------------------------------------------");
			System.err.println(CoreStrings.lookup("CORE-0252"));
			System.err.println(CoreStrings.lookup("CORE-0253"));
			System.err.println("-----------------------------------------------------");
		}
		return super.getContentPane();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setContent(Component panel) {
		buttonBar.setContent(panel);
	}

	public void cancel() {
		// A disabled cancel leaves the dialog open and confirmed unchanged.
		if (!cancelable) {
			return;
		}
		confirmed = false;
		dispose();
	}

	public void setCancelEnabled(boolean enabled) {
		setCancelOptions(enabled, enabled);
	}
	
	public void setCancelOptions(boolean actingEnabled, boolean visible) {
		cancelable = actingEnabled;
		cancelAction.setEnabled(actingEnabled);
		cancelVisible = visible;
		cancelButton.setVisible(visible);
		// Without cancel the close box does not dispose the dialog, so windowClosing tries confirm
		// instead.
		setDefaultCloseOperation(actingEnabled ? JDialog.DISPOSE_ON_CLOSE : JDialog.DO_NOTHING_ON_CLOSE);
	}

	public void confirm() {
		// Validation with messages comes first, then the subclass hook; if either fails, the
		// dialog stays open and confirmed keeps its value.
		if (!checkValid(true)) {
			return;
		}
		if (!isConfirmable()) {
			return;
		}
		confirmed = true;
		dispose();
	}
	
    /**
     * Hook for subclasses; the base class allows every confirm.
     */
    protected boolean isConfirmable() {
		return true;
	}

	protected boolean checkValid(boolean showMessage) {
		// With no validator, every state counts as valid.
		if (validator != null) {
			return validator.validate(showMessage);
		}
		return true;
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

	@Override
	public void setVisible(boolean b) {
		// Runs on every call, hide included, and adds one more CancelActionListener each time
		// before the visibility changes.
		bindButtons();
		super.setVisible(b);
	}

	private void bindButtons() {
		GuiUtils.addCancelListener(buttonBar, new CancelActionListener(OkCancelDialog.this));
	}

	public void setMessage(String message, boolean isError) {
		// A null message becomes an empty string, which clears the label.
		if (message == null) {
			message = "";
		}
		messageLabel.setForeground(isError ? Color.RED : Color.BLACK);
		messageLabel.setText(message);
	}


	public void setInfoMessage(String message) {
		setMessage(message, false);
	}

	static void relayoutMessage(OkCancelDialog dialog) {
		dialog.layoutMessage();
	}

}
