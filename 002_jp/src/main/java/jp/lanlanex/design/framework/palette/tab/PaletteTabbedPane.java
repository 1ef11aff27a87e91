/*
 * Builds a tab strip for a palette box: a bar of tab buttons above a card panel, where each added
 * PaletteItem gets one button and one card keyed by its palette ID string. The tabs list, the
 * order of tabBar's children and the card names stay in step, since addTab appends to all of them
 * and removeTab drops from all of them. Clicking a tab button shows its card and notifies
 * registered TabListeners. Mouse gestures on the bar and on each button go to the PaletteManager
 * to drag all palettes or a single one, and a double click folds the palette box.
 */
package jp.lanlanex.design.framework.palette.tab;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;

import jp.lanlanex.design.framework.palette.PaletteID;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.design.framework.palette.layout.PMPaletteBox;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.MouseDispatcher;
import jp.lanlanex.framework.event.MouseEventAdapter;
import jp.lanlanex.ui.button.SimpleTabButton;
import jp.lanlanex.ui.swing.GradientPanel;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UtGui;

/**
 * パレット用タブペイン。
 */
public class PaletteTabbedPane {
    
    ////////////////////////////////////////////////////////////////////////
    //  Color Constant
    ////////////////////////////////////////////////////////////////////////
    static final Color BORDER_COLOR = new Color(0xf8f8f8);
    static final Color BACKGROUND_COLOR = new Color(0xB0B0B0);

    ////////////////////////////////////////////////////////////////////////
    //  Attributes
    ////////////////////////////////////////////////////////////////////////
    int gap = 0;
    /**
     * Outer container returned by getPanel; buildLayout assigns a fresh JPanel to this field
     * before adding anything, so only the one built there is shown.
     */
    JPanel panel = new JPanel();
    /**
     * Shared by contentPanel, TabEntry.select and each button's listener; every card is registered
     * under its palette ID's toString, so those strings must differ between tabs.
     */
    CardLayout cardLayout = new CardLayout();
    JPanel contentPanel = new JPanel(cardLayout);
    /**
     * Must hold only SimpleTabButton children, because the custom layout set in buildLayout casts
     * every child to that type.
     */
    JPanel tabBar = new GradientPanel(20, 150, 140);
    /**
     * Keeps at most one tab button selected, which lets getSelectedTab find the current tab just
     * by scanning isSelected.
     */
    ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Raw list of TabEntry objects in the same order their buttons were added to tabBar, so
     * removeTab can map a button's z-order index to a list index.
     */
    ArrayList tabs = new ArrayList();
    /**
     * Receives drag and drop requests from the bar and from each tab button, and the layout
     * refresh when a palette is floated.
     */
    PaletteManager dragHandler;
    /**
     * The box this pane belongs to; it is the drop source, is folded on double click, and loses a
     * palette when one is floated.
     */
    PMPaletteBox paletteBox;

    /**
     * Holds TabListener registrations as class/listener pairs, read by fireTabChanged.
     */
    EventListenerList listeners = new EventListenerList();

    ////////////////////////////////////////////////////////////////////////
    //  初期化
    ////////////////////////////////////////////////////////////////////////
    public PaletteTabbedPane(PaletteManager dragHandler, PMPaletteBox paletteBox) {
        this.dragHandler = dragHandler;
        this.paletteBox = paletteBox;
        buildLayout();
    }

    /**
     * Runs once from the constructor: sets tabBar's layout and borders, attaches the bar-wide
     * mouse handler and puts the bar above contentPanel inside panel.
     */
    private void buildLayout() {
        this.panel = new JPanel();
        // ボタンバーのレイアウト設定
        tabBar.setLayout(new LayoutManager2() {
            // Constraint-based adds are ignored; the layout reads the children straight from the
            // container on every pass, so nothing needs recording.
            public void addLayoutComponent(Component comp, Object constraints) {}
            public void addLayoutComponent(String name, Component comp) {
                // String-keyed adds are unsupported and raise an error only in developer mode.
                if (DebugUtil.getDeveloperMode()) throw new RuntimeException("Not Implemented ");
            }
            public float getLayoutAlignmentX(Container target) {
                return 0;
            }
            public float getLayoutAlignmentY(Container target) {
                return 0;
            }
            public void invalidateLayout(Container target) {
            }
            // Places the buttons left to right at their preferred heights, starting at the
            // top-left inset. When the summed preferred widths plus gaps exceed the bar width and
            // a button is selected, the selected button keeps its full width and the others shrink
            // in proportion; otherwise every button gets its preferred width.
            public void layoutContainer(Container p) {
                Component[] ms = p.getComponents();
                int prefW = 0;
                
                // 全体幅取得 ＆ 選択されたボタンのインデックスを取得
                int idxSelected = -1;
                // Every child must be a SimpleTabButton because of this cast.
                for (int i = 0; i < ms.length; i++) {
                    SimpleTabButton c = (SimpleTabButton)ms[i];
                    prefW += c.getPreferredSize().width;
                    if (c.isSelected()) {
                        idxSelected = i;
                    }
                }

                // 必要な幅
                prefW += gap * (ms.length - 1);

                // コンテナの幅取得
                int totalW = p.getWidth();
                Insets sides = p.getInsets();
                int x = sides.left;
                int y = sides.top;
                
                // 全体幅がコンテナ幅よりも大きい＆選択ボタン存在による調整
                if (prefW > totalW && idxSelected >= 0) {
                    int h = p.getHeight();
                    
                    // 選択されているボタンの幅
                    int selectedButtonWidth = ms[idxSelected].getPreferredSize().width;
                    
                    // 選択ボタン以外の総幅
                    int totalOthers = prefW - selectedButtonWidth;
                    
                    // コンテナの幅から、選択ボタンを除くボタンの幅を算出
                    int availableOthers = totalW - selectedButtonWidth;
                    
                    for (int i = 0; i < ms.length; i++) {
                        SimpleTabButton button = (SimpleTabButton)ms[i];
                        Dimension sz = button.getPreferredSize();
                        int width = sz.width;
                        int height = sz.height;
                        
                        if (idxSelected != i) {
                            // 選択ボタンと他のボタンでは、高さは同じでも幅は計算して変える
                            width = width * availableOthers / totalOthers;
                        }
                        
                        button.setBounds(x, y, width, height);
                        
                        x += width + gap;            
                    }
                } else {
                    // 「全体幅がコンテナ幅よりも大きい＆選択ボタン存在による調整」なし
                    int h = p.getHeight();
                    for (int i = 0; i < ms.length; i++) {
                        Component c = ms[i];
                        Dimension sz = c.getPreferredSize();
                        int width = sz.width;
                        int height = sz.height;
                        // Preferred widths are used as they are, so with no selected button the
                        // row can run past the right edge.
                        c.setBounds(x, y, width, height);
                        
                        x += width + gap;
                    }
                }
            }
            public Dimension maximumLayoutSize(Container target) {
                return null;
            }
            public Dimension minimumLayoutSize(Container parent) {
                return null;
            }
            // Width is the sum of preferred widths plus gaps and the left and right insets; height
            // is the tallest button, but at least 10, plus the top and bottom insets.
            public Dimension preferredLayoutSize(Container parent) {
                Component[] ms = parent.getComponents();
                int w = 0;
                int maxHeight = 10;
                for (int i = 0; i < ms.length; i++) {
                    Dimension d = ms[i].getPreferredSize();
                    w += d.width;
                    if (maxHeight < d.height) {
                        maxHeight = d.height;
                    }
                }
                // Tabの数分のギャップを加える。
                w += gap * (ms.length - 1);
                
                Insets sides = parent.getInsets();
                w += sides.left + sides.right;

                return new Dimension(w, maxHeight + sides.top + sides.bottom);
            }
            public void removeLayoutComponent(Component comp) {}
        });
        contentPanel.setBorder(new LineBorder(BORDER_COLOR, 1));

        tabBar.setBackground(BACKGROUND_COLOR);
        // These side insets are what getInsets reports to the layout, so the first button starts
        // at x = 2.
        tabBar.setBorder(new EmptyBorder(0, 2, 0, 1));


        // ドラッグ開始
        new MouseDispatcher(tabBar, new MouseEventAdapter() {
            // Snapshot of every tab's palette, taken on press; it stays null outside a
            // press-release cycle, so a drag or release without a preceding press on the bar is
            // ignored.
            PaletteItem[] items;
            public void mousePressed(
                MouseEvent e, 
                ClickTarget target) 
            {
                super.mousePressed(e, target);
                // All palettes are gathered, so a drag started on the bar hands every tab to the
                // manager together.
                items = new PaletteItem[tabs.size()];
                for (int i = 0 ; i < tabs.size(); i++) {
                    TabEntry te = (TabEntry)tabs.get(i);
                    items[i] = te.palette;
                }
            }
            
            public void mouseDragged(MouseEvent event, ClickTarget target) 
            {
                super.mouseDragged(event, target);
                if (items == null) return;
                
                // Called with true on each drag event and with false on release; that flag is the
                // only difference between the two calls.
                dragHandler.dropItems(target, items, paletteBox, tabBar, true);
            }

            public void mouseReleased(MouseEvent e, ClickTarget target) {
                super.mouseReleased(e, target);
                if (items == null) return;
                
                dragHandler.dropItems(target, items, paletteBox, tabBar, false);
                
                // Cleared so the next release drops only after a fresh press.
                items = null;
            }
            
            // トグル
            public void mouseClicked(MouseEvent e, ClickTarget target) {
                super.mouseClicked(e, target);
                
                // A double click on the bar folds or unfolds the whole palette box.
                if (e.getClickCount() == 2) {
                    paletteBox.toggleFold();
                }
            }
        });

        panel.setLayout(new BorderLayout());
        panel.add(contentPanel, BorderLayout.CENTER);
        panel.add(tabBar, BorderLayout.NORTH);
    }
    
    /**
     * Returns the Swing container to embed, since the tab pane itself is not a component.
     */
    public JPanel getPanel() {
        return this.panel;
    }

    /**
     * Removes the tab whose palette ID equals the given palette's ID, then keeps a selection if
     * any tabs remain. If the removed tab was selected, the tab now at the same position is
     * selected, or the last tab if it was at the end; for tabs A, B, C with C selected, removing C
     * leaves two tabs, index 2 clamps to 1 and B is selected.
     */
    public void removeTab(PaletteItem pa) {
         PaletteID id = pa.getPaletteId();       

         TabEntry tab = null;
         for (int i = 0; i < tabs.size(); i++) {
             TabEntry tent = (TabEntry)tabs.get(i);
             if (tent.palette.getPaletteId().equals(id)) {
                 // 一致
                 tab = tent;
                 // Removing inside the loop works because the loop breaks at once, so only the
                 // first match is removed.
                 tabs.remove(i);
                 break;
             }
         }
         
         // 削除対象のタブが存在しない（意味不明）
         if (tab == null) {
             if (DebugUtil.getDeveloperMode()) {
                 // A missing tab is an error only in developer mode; otherwise the call returns
                 // with no change.
                 throw new RuntimeException("Illegal State : ");
             }
             return;
         }

         // タブボタン削除
         // コンテント削除
         int idxBtn = tabBar.getComponentZOrder(tab.button);
         tabBar.remove(tab.button);
         // The remaining buttons stay unselected, so getSelectedTab below returns null exactly
         // when the removed button was the selected one.
         buttonGroup.remove(tab.button);
         contentPanel.remove(tab.component);
         
         try {
             // 最後のタブを消した場合は何もしない
             if (tabs.size() == 0) {
                 return;
             }
             
             // 他のタブが選択されたままなら何もしない
             if (getSelectedTab() != null) {
                 return;
             }
             
             // 隣っぽいタブを選択する
             if (idxBtn >= tabs.size()) idxBtn = tabs.size() - 1;
             // Guards the -1 that getComponentZOrder returns when the button was not a child of
             // tabBar.
             if (idxBtn < 0) idxBtn = 0;
             
             TabEntry nextSelect = (TabEntry)tabs.get(idxBtn);
             // select sets the button state directly, which fires no ActionEvent, so the change is
             // announced on the next line.
             nextSelect.select();
             fireTabChanged(nextSelect.palette);
         } catch (Exception e) {
             e.printStackTrace();
         }
    }

    /**
     * Linear search by PaletteID equality; returns the first match, or null if none matches.
     */
    private TabEntry findTab(PaletteID paletteId) {
        TabEntry tab = null;
        for (int i = 0; i < tabs.size(); i++) {
            TabEntry e = (TabEntry)tabs.get(i);
            
            if (e.palette.getPaletteId().equals(paletteId)) {
                tab = e;
                break;
            }
        }
        return tab;
    }
    
    /**
     * Selects the tab for the given ID without notifying TabListeners; a null ID returns at once,
     * an unknown ID is reported only in developer mode, and exceptions are printed, not thrown.
     */
    public void showTab(PaletteID id) {
        try {
            if (id == null) return;
            
            TabEntry t = findTab(id);
            if (t == null) {
                if (DebugUtil.getDeveloperMode()) {
                    System.err.printf("no tab [%s]\t\t\t\t\t@@PMTabbedPane(DEBUG)\n", id);
                }
                return;
            }
            
            t.select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 選択されたパレット取得
     */
    public PaletteItem getSelectedPalette() {
        // Null when no button is selected, for example before any tab has been clicked or shown.
        TabEntry t = getSelectedTab();
        return t == null ? null : t.palette;
    }
    
    /**
     * Scans entries in order and returns the first whose button reports selected; the button group
     * allows at most one.
     */
    public TabEntry getSelectedTab() {
        for (Iterator it = tabs.iterator(); it.hasNext();) {
            TabEntry e = (TabEntry)it.next();
            
            if (e.button.isSelected()) {
                return e;
            }
        }
        return null;
    }

    /**
     * Appends a palette as the last tab: its component becomes a card named by the palette ID
     * string, and a new button joins the bar and the button group. The new tab is not selected;
     * clicking its button shows the card and notifies listeners.
     */
    public void addTab(PaletteItem pa) {
        String label = pa.getLabel();
        final PaletteID id = pa.getPaletteId();
        final JComponent component = pa.getComponent();

        // A Swing component can have only one parent, so it is detached from any previous one
        // before becoming a card.
        UtGui.removeFromParent(component);
        bindPaletteId(component, pa);
        // This card name must match the string that select() and the button listener pass to
        // cardLayout.show.
        contentPanel.add(component, id.toString());

        final SimpleTabButton tabBtn = new SimpleTabButton(label);
        tabBtn.setHorizontalTextPosition(SwingConstants.LEFT);
        tabBar.add(tabBtn);
        final PaletteItem entryItem = pa;
        TabEntry entry = new TabEntry(entryItem, component, tabBtn);
        // Appended right after the button joins tabBar, which keeps list index and z-order index
        // aligned for removeTab.
        tabs.add(entry);
        tabBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cardLayout.show(contentPanel, id.toString());
                tabBar.revalidate();
                tabBar.repaint();
                
                // Listeners are notified only after the card has been shown.
                fireTabChanged(pa);
            }
        });
        
        // Per-button mouse handling: dragging this single palette, double-click folding and the
        // float popup.
        new MouseDispatcher(tabBtn, new TabMouseHandler(this, pa, tabBtn));

        buttonGroup.add(tabBtn);
        
        // Both the card panel and the outer panel are revalidated so the new card and the wider
        // bar get laid out.
        contentPanel.revalidate();
        contentPanel.repaint();
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Takes the palette out of its box, asks the manager to lay it out again in the box's
     * workspace, then fires the palette event; the tab popup's menu item calls it.
     */
    final void floatPalette(PaletteItem pa) {
        System.out.printf("pa.getName() : %s\t\t\t\t\t@PMTabbedPane\n",pa.getLabel());
        this.paletteBox.removePalette(pa);
        this.dragHandler.refreshLayout(
            this.paletteBox.getWorkspace(), 
            paletteBox,
            new PaletteItem[] {pa});
        dragHandler.firePaletteEvent(pa);
    }

    ////////////////////////////////////////////////////////////////////////
    //  ユーティリティ
    ////////////////////////////////////////////////////////////////////////
    
    private void bindPaletteId(JComponent c, PaletteItem pa) {
        // Tags the component with its palette ID under the KEY_PALETTE_ID client property, so code
        // that holds only the component can get the ID back.
        c.putClientProperty("KEY_PALETTE_ID", pa.getPaletteId());
    }

    public void addTabListener(TabListener l) {
        this.listeners.add(TabListener.class, l);
    }
    
    protected void fireTabChanged(PaletteItem pa) {
        // getListenerList returns class/listener pairs, so the loop steps by two from the end;
        // listeners added last are told first, and all of them share one event object.
        Object[] ls = listeners.getListenerList();
        TabEvent e = new TabEvent(this, pa);
        
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == TabListener.class) {
                ((TabListener)ls[i+1]).onTabChanged(e);
            }
        }
    }

    /**
     * Links a palette to its card component and tab button; entries are kept in the tabs list in
     * button order.
     */
    private class TabEntry {
        PaletteItem palette;
        Component component;
        SimpleTabButton button;

        TabEntry(PaletteItem p, Component c, SimpleTabButton btn) {
            this.palette = p;
            this.component = c;
            this.button = btn;
        }
        
        /**
         * Marking the button selected makes the group deselect the others; then the card named by
         * the palette ID is shown, and no TabListener is notified.
         */
        void select() {
            this.button.setSelected(true);
            cardLayout.show(contentPanel, palette.getPaletteId().toString());
        }

    }
}
