/*
 * Handles mouse events on one tab button. Dragging hands that single palette to the owning pane's
 * PaletteManager, a double click folds the palette box, and the platform popup trigger opens a
 * menu whose one item floats the palette out of the box. It reads the owner's package-private
 * dragHandler and paletteBox fields, so it has to stay in the same package.
 */
package jp.lanlanex.design.framework.palette.tab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import i18n.DesignText;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.MouseEventAdapter;
import jp.lanlanex.ui.button.SimpleTabButton;

class TabMouseHandler extends MouseEventAdapter {

    final PaletteTabbedPane owner;
    private final PaletteItem paletteItem;

    private final SimpleTabButton button;

    TabMouseHandler(PaletteTabbedPane owner, PaletteItem pa, SimpleTabButton btn) {
        super();
        this.owner = owner;
        this.paletteItem = pa;
        this.button = btn;
    }

    public void mousePressed(MouseEvent event, ClickTarget target) {
        super.mousePressed(event, target);

        // The popup trigger is checked on press, release and click because platforms differ in
        // which of these events carries it.
        if (event.isPopupTrigger()) {
            showPopup(event);
            return;
        }
    }

    public void mouseDragged(MouseEvent event, ClickTarget target) {
        super.mouseDragged(event, target);
        
        // Each drag event passes a one-element array with this button as source and true; release
        // repeats the call with false.
        owner.dragHandler.dropItems(
            target, 
            new PaletteItem[] {this.paletteItem},
            owner.paletteBox,
            this.button,
            true);
    }
    
    public void mouseReleased(MouseEvent event, ClickTarget target) {
        super.mouseReleased(event, target);

        // On a popup-trigger release the method returns before the drop call, so no drop with
        // false is sent for that release.
        if (event.isPopupTrigger()) {
            showPopup(event);
            return;
        }

        owner.dragHandler.dropItems(
            target,
            new PaletteItem[] {this.paletteItem},
            owner.paletteBox,
            this.button,
            false);
    }
    
    public void mouseClicked(MouseEvent event, ClickTarget target) {
        super.mouseClicked(event, target);

        if (event.isPopupTrigger()) {
            showPopup(event);
            return;
        }

        // ダブルクリック
        if (event.getClickCount() == 2) {
            owner.paletteBox.toggleFold();
        }
    }
    
    public void showPopup(MouseEvent e) {
        System.out.printf("popup\t\t\t\t\t@@PMTabbedPane\n");
        
        JPopupMenu menu = new JPopupMenu();
        
        JMenuItem redockMenuItem = 
            new JMenuItem(DesignText.getText("DESI-0005"));
        final PaletteItem target = this.paletteItem;
        redockMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.floatPalette(target);
            }
        });
        menu.add(redockMenuItem);
        
        menu.show(e.getComponent(),  e.getX(), e.getY());
    }

}
