/*
 * Lays out one swappable content component in a raised-bevel area above a 36-pixel bar of buttons
 * and spacers. setContent replaces whatever content was shown, and createButton wraps an Action in
 * a button, can bind it to default-button or cancel-key behavior, and inserts it into the bar.
 */
package jp.lanlanex.ui.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import jp.lanlanex.util.GuiUtils;

public class ButtonBarPanel extends JPanel {
    protected JPanel contentArea = new JPanel(new BorderLayout());
    protected Component content;
    /**
     * JPanel's default FlowLayout places bar items left to right in insertion order, so inserting
     * at index 0 puts an item at the far left.
     */
    protected JPanel buttonBar = new JPanel();

    public ButtonBarPanel() {
        initLayout();
    }

    private void initLayout() {
        contentArea.setBorder(new BevelBorder(BevelBorder.RAISED));
        buttonBar.setPreferredSize(new Dimension(100, 36));
        setLayout(new BorderLayout());
        add(this.contentArea, BorderLayout.CENTER);
        add(this.buttonBar, BorderLayout.SOUTH);
    }

    public void setContent(Component content) {
        // The old content is removed first so only one component fills the CENTER slot; revalidate
        // and repaint then refresh a panel that may already be on screen.
        if (this.content != null) {
            this.contentArea.remove(this.content);
        }
        this.content = content;
        this.contentArea.add(this.content, BorderLayout.CENTER);
        this.contentArea.revalidate();
        this.contentArea.repaint();
    }

	public void setButtonBarEnabled(boolean enabled) {
		GuiUtils.setEnabledRecursive(this.buttonBar, enabled);
	}



    public void addToButtonBar(Component comp, int index) {
        this.buttonBar.add(comp, index); 
    }

    public JButton createButton(final Action action, int usage, boolean enableKeys) {
        // Index -1 makes Container.add append, so the button lands at the right end of the bar.
        return createButton(action, usage, enableKeys, -1);
    }

    public JButton createButton(final Action action, int usage, boolean enableKeys, int index) {
        JButton b = new JButton();
        b.setAction(action);
        if (enableKeys) {
            // The usage code only matters when enableKeys is true: 1 makes the button the default
            // button, 2 routes the cancel key to the same action, and any other value gives a
            // plain button.
            switch(usage) {
            case 1: // OK button
                GuiUtils.setDefaultButton(b);
                break;
            case 2: // cancel button
                GuiUtils.addCancelAction(b, new ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				action.actionPerformed(e);
        			}
        		});
                break;
            }
        }
        this.buttonBar.add(b, index);
        return b;
    }

    public int getContentWidth() {
        // Both sizes are 0 until content has been set.
        if(content == null) return 0;
        return this.content.getWidth();
    }

    public int getContentHeight() {
        if(content == null) return 0;
        return this.content.getHeight();
    }


}
