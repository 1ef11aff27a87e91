/*
 * Shows a string as a label inside a container panel, and a double-click swaps the label for a
 * text field. Enter, focus loss or a mouse press anywhere else confirms the edit, and Escape
 * cancels it; either way the label is swapped back. A confirmed edit copies the field text into
 * the label and notifies the registered ValueListeners with the old and new text. While editing, a
 * toolkit-wide AWT mouse listener is registered, and endEdit removes it. The editing flag lets
 * only the first of several triggers end an edit. Callers add getContainer() to their layout
 * because the container's child changes.
 */
package jp.lanlanex.ui.folding;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import jp.lanlanex.framework.input.MouseHandler;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 
 *
 * string書き換え機能を持つ編集ラベル Double-Clickで編集モードになる
 */
public class InlineTextEditor {
	// Root Panel ----------------------------------------
	JPanel container = new JPanel();

	// Value Panel ----------------------------------------
	String labelText = "";
	/**
	 * Written by the label's paint, so it is null until the label has been painted at least once.
	 */
	Rectangle2D textBounds = null;

	JLabel label = new JLabel() {
		public void paint(Graphics g) {
			super.paint(g);
			// Measures the painted text and widens it to at least 40 pixels, so a 25-pixel-wide
			// string gets bounds 40 wide. If measuring throws, the bounds become 40 wide and as
			// tall as the parent.
			final int minWidth = 40;// ジオメトリを正しく取得できない場合用の最小幅
			try {
				FontMetrics fm = g.getFontMetrics();
				textBounds = fm.getStringBounds(getText() + "", g);
			} catch (Exception ex) {
				DebugUtil.printErrOnce("text size is zero\t\t\t\t\t@TextFieldLabel\n");
				textBounds = new Rectangle2D.Double(0, 0, minWidth, getParent().getHeight()
				);
			}

			if (textBounds.getWidth() < minWidth) {
				textBounds.setRect(textBounds.getX(), textBounds.getY(), minWidth, textBounds.getHeight());
			}
		}
	};

	// Edit Panel ----------------------------------------
	JTextField editor = new JTextField();
	/**
	 * True only between beginEdit and endEdit, which lets repeated endEdit calls return early.
	 */
	boolean editing = false;
	/**
	 * Makes sure the focus, Enter and Escape handlers are added only on the first edit, so later
	 * edits do not stack duplicate listeners on the same field.
	 */
	boolean editorHandlersInstalled = false;

	/**
	 * While it is registered, any mouse press whose source is not the field confirms the edit.
	 * Exceptions are printed here instead of being thrown into AWT event dispatch.
	 */
	AWTEventListener outsideClickListener = new AWTEventListener() {
		public void eventDispatched(AWTEvent event) {
			try {
				if (event.getID() == MouseEvent.MOUSE_PRESSED) {
					MouseEvent me = (MouseEvent) event;
					if (me.getComponent() != editor) {
						endEdit(true);
					}
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	};

	// -------------------------------------
	ArrayList listeners = new ArrayList();
	/**
	 * Holds the ValueListeners for confirmed text changes. The ArrayList above only records
	 * MouseHandlers, so that each one is dispatched once.
	 */
	EventListenerList listenerList = new EventListenerList();

	// -------------------------------------
	public InlineTextEditor() {
		buildUi();
	}

	public InlineTextEditor(String text) {
		label.setText(text);
		buildUi();
	}

	private void buildUi() {
		label.setCursor(CursorFactory.getDefaultCursor());
		Insets eins = editor.getInsets();
		// Gives the label the field's insets, so the text keeps its position when the label and
		// the field are swapped.
		label.setBorder(new EmptyBorder(eins));

		container.setOpaque(false);
		label.setOpaque(true);

		// ARGB colour with alpha 0x20, which is a faint white tint over the non-opaque container.
		label.setBackground(new Color(0x20FFFFFF, true));

		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					beginEdit();
				}
				else if(e.getClickCount() == 1){
					// A single click only tests whether it landed inside the last measured text
					// bounds.
					if(textBounds.contains(e.getPoint())){
						System.out.printf("contains : \t\t\t\t\t@\n");
					}
				}
			}
		});

		container.setLayout(new BorderLayout());
		container.add(label);
	}

	private void beginEdit() {
		Dimension prefSize = label.getPreferredSize();
		// The field is 40 pixels wider than the label, so a 120x20 label becomes a 160x20 field
		// with room to type.
		editor.setPreferredSize(new Dimension(prefSize.width + 40, prefSize.height));

		editor.setRequestFocusEnabled(true);

		if (!editorHandlersInstalled) {
			editorHandlersInstalled = true;

			editor.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					endEdit(true);
				}
			});

			editor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					endEdit(true);
				}
			});

			// The new keymap's parent is the field's current keymap, so existing bindings are kept
			// and only Escape is added. Escape ends the edit without touching the label.
			Keymap cancelKeymap = JTextComponent.addKeymap("CancelKeymap", editor.getKeymap());
			cancelKeymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), new AbstractAction() {
				public void actionPerformed(ActionEvent ae) {
					endEdit(false);
				}
			});

			editor.setKeymap(cancelKeymap);
		}

		// ウインドウ上のクリックを常に拾う
		try {
			Toolkit tk = Toolkit.getDefaultToolkit();
			long mask = AWTEvent.MOUSE_EVENT_MASK;
			// Added on each beginEdit and removed in endEdit, so clicks anywhere are only watched
			// while an edit is open.
			tk.addAWTEventListener(outsideClickListener, mask);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		editor.setText(label.getText());
		container.removeAll();
		container.add(editor, BorderLayout.CENTER);
		container.revalidate();
		container.repaint();

		editor.requestFocus();
		// Selecting all the text means the first keystroke replaces the old value.
		editor.selectAll();

		// Set last, so endEdit does nothing until the swap to the field is complete.
		editing = true;
	}

	private void endEdit(boolean confirm) {
		if (!editing)
			return;

		if (confirm) {
			String oldValue = label.getText();
			String newValue = editor.getText();
			label.setText(newValue);
			// Fires even when the new text equals the old text.
			fireTextChanged(oldValue, newValue);
		}

		// ウインドウ上のクリックを全では拾わない
		try {
			Toolkit tk = Toolkit.getDefaultToolkit();
			tk.removeAWTEventListener(outsideClickListener);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		container.removeAll();
		container.add(label, BorderLayout.CENTER);
		container.revalidate();
		container.repaint();

		editing = false;
	}

	public JPanel getContainer() {
		return container;
	}

	/**
	 * contains() uses equals, so a handler already added is ignored. Each new handler is passed
	 * once to a new MouseDispatcher along with the label.
	 */
	public void addEventHandler(MouseHandler listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			new MouseDispatcher(label, listener);
		}
	}
	
	/**
	 * changeのリスナーをつける
	 * @param listener
	 */
    public void addChangeListener(ValueListener listener){
        listenerList.add(ValueListener.class, listener);
    }
    
    /**
     * 値変更時にfire
     * @param oldValue
     * @param newValue
     */
    protected void fireTextChanged(String oldValue, String newValue){
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        ValueEvent evt = new ValueEvent(this, oldValue, newValue, false);
        
        // Process the listeners last to first, notifying
        for (int i=listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ValueListener.class) {
            	((ValueListener)listeners[i+1]).valueChanged(evt);
            }
        }
    }
}
