/*
 * Builds a modal OK/Cancel dialog around caller-supplied content, with a message label floating
 * over that content and an optional Validator that gates confirmation. Content goes through
 * addContent into a ButtonBarPanel. confirm() runs the validator with popups allowed and then the
 * canConfirm hook before setting confirmed and disposing, while cancel() clears confirmed. While
 * the dialog is open, a 300 ms timer re-runs the validator without popups and enables or disables
 * the OK action to match. Callers read the outcome with getConfirmed once the modal
 * setVisible(true) returns.
 */
package jp.lanlanex.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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
import jp.lanlanex.util.Borders;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.GuiUtils;

public class ConfirmDialog extends JDialog {


    private static final long serialVersionUID = 1L;
    /**
     * When false, Cancel does nothing and the window close box tries to confirm instead.
     */
    boolean closable = true;
    boolean confirmed = false;

    ButtonBarPanel buttonPanel = new ButtonBarPanel();
    protected Window owner;

    boolean validateWhileOpen = true;

    boolean initializing = false;

    // the argument is ignored; the button bar is always disabled
    public void disableButtons(boolean useFocus) {
        buttonPanel.setButtonBarEnabled(false);
    }



    public void setOkLabel(String label) {
        okAction.putValue("Name", label);
    }

    public void addSpacing(int px) {
        this.buttonPanel.addToButtonBar(Box.createHorizontalStrut(px), 0);
    }

    public void addButton(Action action) {
        this.buttonPanel.createButton(action, 0, false, 0);
    }

    public ConfirmDialog(Frame owner, String title) {
        this(owner, title, true);
    }

    public ConfirmDialog(Dialog owner, String title) {
        this(owner, title, true);
    }


    public ConfirmDialog(Frame owner, String title, boolean disableOkOnFocusLoss) {
        super(owner, title, true);
        this.owner = owner;
        buildLayout(disableOkOnFocusLoss);
    }

    public ConfirmDialog(Dialog owner, String title, boolean disableOkOnFocusLoss) {
        super(owner, title, true);
        this.owner = owner;
        buildLayout(disableOkOnFocusLoss);
    }

    public static ConfirmDialog create(Component owner, String title) {
        return create(owner, title, true);
    }
    /**
     * Owner resolution order: the component's frame, else its window if that is a Dialog, else the
     * active frame.
     */
    public static ConfirmDialog create(Component owner, String title, boolean disableOkOnFocusLoss) {
        Frame frame = GuiUtils.getFrameOf(owner);
        if (frame != null) {
            return new ConfirmDialog(frame, title, disableOkOnFocusLoss);
        }
        Window w = GuiUtils.getWindowOf(owner);
        if (w instanceof Dialog) {
            return new ConfirmDialog((Dialog) w, title, disableOkOnFocusLoss);
        } else {
            return new ConfirmDialog(GuiUtils.getActiveFrame(), title, disableOkOnFocusLoss);
        }
    }

    private void buildLayout(boolean disableOkOnFocusLoss) {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(400, 300);
        GuiUtils.centerOnParent(this, owner);

        messageLabel = new JLabel();
        messageLabel.setForeground(Color.RED);
        messageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        messageLabel.setBorder(Borders.createEmptyBorder(5, 5));

        // 1 = OK button, 2 = cancel button
        if (AppPaths.isMac()) {
            cancelButton = buttonPanel.createButton(cancelAction, 2, disableOkOnFocusLoss);
            buttonPanel.createButton(okAction, 1, disableOkOnFocusLoss);
        } else {
            buttonPanel.createButton(okAction, 1, disableOkOnFocusLoss);
            cancelButton = buttonPanel.createButton(cancelAction, 2, disableOkOnFocusLoss);
        }

        this.addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosed(WindowEvent e) {
                validationTimer.stop();
            }
            @Override
			public void windowClosing(WindowEvent e) {
                // The timer stops before the confirm attempt. With closable false the close
                // operation is DO_NOTHING_ON_CLOSE, so if validation fails the dialog simply stays
                // open.
                validationTimer.stop();
                if (!closable) {
                    confirm(); // a dialog that can't be cancelled is confirmed on close
                }
            }
            @Override
			public void windowOpened(WindowEvent e) {
                if (validateWhileOpen) {
                    validationTimer.start();
                }
            }
        });
        this.addComponentListener(new ComponentAdapter() {
            @Override
			public void componentResized(ComponentEvent e) {
            	updateMessageBounds();
            }
        });



        // getContentPane is overridden to print a warning unless initializing is true, so the flag
        // is raised around this one internal call.
        initializing = true;
        getContentPane().add(buttonPanel);
        JLayeredPane lp = getLayeredPane();
        // The label goes on the popup layer, above the content pane, so messages draw on top of
        // the content. Its size is 0 x 0 here because no content has been set yet.
        updateMessageBounds();
        lp.add(messageLabel);
        lp.setLayer(messageLabel, JLayeredPane.POPUP_LAYER.intValue());
        initializing = false;
    }

	/**
	 * Anchors the label at the layered pane's origin, sized to the content's current width and
	 * height. With BOTTOM alignment the text sits along the lower edge of that area. It runs on
	 * every resize, so the label follows the content once layout has happened.
	 */
	private void updateMessageBounds() {
		int w = buttonPanel.getContentWidth();
		int h = buttonPanel.getContentHeight();
		messageLabel.setBounds(0, 0, w, h);
	}

    public void setValidateWhileOpen(boolean validateWhileOpen) {
        this.validateWhileOpen = validateWhileOpen;
        // While hidden, only the flag changes and windowOpened reads it later. While visible, the
        // timer is started or stopped at once, and the isRunning checks avoid restarting a timer
        // that is already running.
        if (isVisible()) {
            if (validateWhileOpen) {
                if (!validationTimer.isRunning()) {
                    validationTimer.start();
                }
            } else {
                if (validationTimer.isRunning()) {
                    validationTimer.stop();
                }
            }
        }
    }


    @Override
	public Container getContentPane() {
        // Any call outside buildLayout prints the looked-up text but still returns the real
        // content pane.
        if (!initializing) {
            System.err.println("-----------------------------------------------------");
            System.err.println(CoreStrings.lookup("CORE-0252"));
            System.err.println(CoreStrings.lookup("CORE-0253"));
            System.err.println("-----------------------------------------------------");
        }
        return super.getContentPane();
    }

    public boolean getConfirmed() {
        return confirmed;
    }


    public void addContent(Component content) {
        this.buttonPanel.setContent(content);
    }



    public void cancel() {
        // A non-closable dialog ignores cancel entirely and leaves confirmed unchanged.
        if (!closable) {
            return;
        }
        confirmed = false;
        dispose();
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
        // Keeps the close box, Cancel button and cancel action in step. With closable false the
        // button is hidden, the action is disabled and the close box is left to the windowClosing
        // handler. This relies on cancelButton, which buildLayout sets in every constructor.
        setDefaultCloseOperation(closable ? JDialog.DISPOSE_ON_CLOSE
                : JDialog.DO_NOTHING_ON_CLOSE);
    	cancelButton.setVisible(closable);
        cancelAction.setEnabled(closable);
    }



    public void confirm() {
        // The validator runs first with doPopup true. Only if it passes is canConfirm consulted,
        // and either one failing leaves the dialog open with confirmed unchanged.
        if (!runValidator(true)) {
            return;
        }
        if (!canConfirm()) {
            return;
        }
        confirmed = true;
        dispose();
    }

    /**
     * Subclass hook checked after the validator; returning false keeps the dialog open.
     */
    protected boolean canConfirm() {
        return true;
    }

    protected boolean runValidator(boolean doPopup) {
        // With no validator every input counts as valid, so the timer keeps OK enabled.
        if (this.validator != null) {
            return this.validator.validate(doPopup);
        }
        return true;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    @Override
	public void setVisible(boolean b) {
        // The cancel listener is bound to the button panel on each call, before showing or hiding.
        bindClose();
        super.setVisible(b);
    }

    private void bindClose() {
        GuiUtils.addCancelListener(this.buttonPanel, new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
    }

    AbstractAction okAction = new AbstractAction("OK") {
        private static final long serialVersionUID = 1L;

        @Override
		public void actionPerformed(ActionEvent e) {
            confirm();
        }
    };



	JButton cancelButton;
    AbstractAction cancelAction = new AbstractAction("Cancel") {
        private static final long serialVersionUID = 1L;

        @Override
		public void actionPerformed(ActionEvent e) {
            cancel();
        }
    };



    protected JLabel messageLabel;

    Validator validator;

    /**
     * Fires every 300 ms while running. Exceptions from the validator are printed so they do not
     * propagate out of the timer callback, and OK keeps its previous state.
     */
    Timer validationTimer = new Timer(300, new ActionListener() {
        @Override
		public void actionPerformed(ActionEvent e) {
            try {
                boolean valid = runValidator(false);
                okAction.setEnabled(valid);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    });


	public void setMessage(String message, boolean error) {
		// A null message becomes an empty string, which clears the label. Error messages are red
		// and others black.
		if (message == null) message = "";
		messageLabel.setForeground(error ? Color.RED : Color.BLACK);
		messageLabel.setText(message);
	}

	public void showMessage(String message) {
		setMessage(message, false);
	}

}
