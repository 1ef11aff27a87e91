/*
 * Fills a menu lazily: the first time the mouse enters while the menu is empty, it asks the owner
 * to build a morph popup into a GridFlowLayout panel and adds that panel to the menu.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.ui.layout.GridFlowLayout;

class PopupHoverAdapter extends MouseAdapter {
    private final MouseEvent event;
    private final JPopupMenu popup;
    private final JMenu menu;
    final DrawHandler owner;

    PopupHoverAdapter(final DrawHandler owner, JMenu menu, MouseEvent ev, JPopupMenu popup) {
        super();
        this.owner = owner;
        this.menu = menu;
        this.event = ev;
        this.popup = popup;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // A menu that already has components is left alone, so the panel is built only once.
        if (this.menu.getMenuComponentCount() != 0)
            return;
        ActionListener r = new PopupHideListener(this, this.popup);
        // The position comes from the stored event that was passed in at construction, not from
        // the hover event e.
        Point2 t = owner.toLogicalPoint(this.event);
        JPanel panel = new JPanel(new GridFlowLayout());
        owner.showMorphPopup(t, e, panel, r);
        int ofs;

        if (owner.savedComponent == null) {
            ofs = 0;
        } else {
            ofs = owner.savedComponent.getPreferredSize().height;
        }

        this.menu.add(panel);
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
