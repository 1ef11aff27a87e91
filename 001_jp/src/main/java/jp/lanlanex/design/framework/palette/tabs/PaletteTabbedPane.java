package jp.lanlanex.design.framework.palette.tabs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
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
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.ui.button.SimpleTabButton;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * Shows the palettes of one PMPaletteBox as tabs: a row of tab buttons above a CardLayout panel
 * whose cards are named by palette id. The tabs list and the buttons in tabBar both keep the order
 * in which palettes were added.
 */
public class PaletteTabbedPane {

	static final Color BORDER_COLOR = new Color(0xf8f8f8);

	static final Color BACKGROUND_COLOR = new Color(0xb0b0b0);

	/**************************************************************************************************************************************************
	 **************************************************************************************************************************************************
	 **************                                                                                                                                   
	 **************     I n s t a n t i a t i o n   I t e m s                                              
	 **************                                                                                                                                   
	 **************************************************************************************************************************************************
	 **************************************************************************************************************************************************/
	/** Horizontal gap between tab buttons */
	int gap = 0;

	PaletteManager manager;

	/** Outer panel holding the tab bar and the card panel */
	JPanel panel = new JPanel();

	/** Switches the shown palette by its id */
	CardLayout cardLayout = new CardLayout();

	/** Holds one card per palette */
	JPanel cardPanel = new JPanel(cardLayout);

	/** Bar holding the tab buttons */
	JPanel tabBar = new GradientPanel(20, 0x96, 0x8c);

	/** Keeps only one tab button selected */
	ButtonGroup tabGroup = new ButtonGroup();

	/** TabEntry list, in tab order */
	ArrayList tabs = new ArrayList();

	/** Palette box that owns this pane */
	PMPaletteBox box;

	/**
	 * Holds TabListener registrations; see fireTabSelected.
	 */
	EventListenerList listeners = new EventListenerList();

	/**************************************************************************************************************************************************
	 **************************************************************************************************************************************************
	 **************                                                                                                                                   
	 **************     C o n s t r u c t o r                                               
	 **************                                                                                                                                   
	 **************************************************************************************************************************************************
	 **************************************************************************************************************************************************/
	public PaletteTabbedPane(PaletteManager manager, PMPaletteBox box) {
		super();
		this.manager = manager;
		this.box = box;
		buildUi();
	}

	/**************************************************************************************************************************************************
	 **************************************************************************************************************************************************
	 **************                                                                                                                                   
	 **************     M e t h o d s                                            
	 **************                                                                                                                                   
	 **************************************************************************************************************************************************
	 **************************************************************************************************************************************************/
	private void buildUi() {
		panel = new JPanel();
		tabBar.setLayout(new TabButtonLayout(this));
		cardPanel.setBorder(new LineBorder(BORDER_COLOR, 1));
		tabBar.setBackground(BACKGROUND_COLOR);
		tabBar.setBorder(new EmptyBorder(0, 2, 0, 1));
		// Dragging the bar itself moves every palette of this box, and a double-click folds it.
		new MouseDispatcher(tabBar, new TabDragHandler(this));
		panel.setLayout(new BorderLayout());
		panel.add(cardPanel, BorderLayout.CENTER);
		panel.add(tabBar, BorderLayout.NORTH);
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Removes the tab of the given palette; if it was the selected one, activates the tab that takes
	 * its place.
	 * @param item
	 */
	public void removePalette(PaletteItem item) {

		PaletteID key = item.getPaletteId();

		TabEntry ent = null;

		int idx = 0;
		for (; idx < tabs.size(); idx++) {
			TabEntry e = (TabEntry) tabs.get(idx);

			PaletteID id = e.palette.getPaletteId();
			if (id.equals(key)) {
				ent = e;
				tabs.remove(idx);
				break;
			}
		}

		// An unknown palette fails loudly in developer mode and is otherwise ignored.
		if (ent == null) {
			if( DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Illegal State : " );
			}
			return;
		}

		// Buttons sit in tabBar in the same order as tabs, so the removed button's z-order index
		// is now the index of the tab that took its place. Example: removing the second of three
		// tabs gives 1, which now holds the former third tab.
		int zorder = tabBar.getComponentZOrder(ent.button);
		tabBar.remove(ent.button);
		tabGroup.remove(ent.button);

		cardPanel.remove(ent.component);

		try {
			// With no tab left, nothing is selected and no event is fired.
			if (tabs.size() == 0) {
				return;
			}
			// Another tab still selected keeps its selection, and no event is fired.
			if (getSelectedTab() != null) {
				return;
			}

			// Removing the last tab leaves the index one past the end, so the new last tab is
			// used.
			if (zorder >= tabs.size()) {
				zorder = tabs.size() - 1;
			}
			if (zorder < 0) {
				zorder = 0;
			}
			TabEntry next = (TabEntry) tabs.get(zorder);
			// activate does not notify listeners, so the event is fired here.
			next.activate();
			fireTabSelected(next.palette);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*****************************************************************************
	 * Finds the tab of the given palette id, or null.
	 * @param pala
	 *****************************************************************************/
	private TabEntry findTab(PaletteID pala) {
		for (int idx = 0; idx < tabs.size(); idx++) {
			TabEntry e = (TabEntry) tabs.get(idx);

			PaletteID id = e.palette.getPaletteId();
			if (id.equals(pala)) {
				return e;
			}
		}
		return null;
	}

	/*****************************************************************************
	 * Selects the tab of the given palette id.
	 * @param pala
	 *****************************************************************************/
	public void selectTab(PaletteID pala) {
		try {
			// A null id or an unknown tab is ignored, and listeners are not notified here.
			if( pala == null) return;
			TabEntry ent = findTab(pala);
			if (ent == null) {
				if( DebugUtil.isDeveloperMode()){
					System.err.printf("no tab [%s]\t\t\t\t\t@@PMTabbedPane(DEBUG)\n", pala );
				}
				return;
			}
			ent.activate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the palette of the selected tab, or null.
	 */
	public PaletteItem getSelectedPalette() {
		TabEntry ent = getSelectedTab();
		return ent == null ? null : ent.palette;
	}

	/**
	 * Returns the selected tab, or null.
	 */
	public TabEntry getSelectedTab() {
		// tabGroup allows at most one selected button, so the first match is the only one. Null
		// comes back when the bar is empty or nothing is selected yet.
		for (Iterator it = tabs.iterator(); it.hasNext();) {
			TabEntry e = (TabEntry) it.next();
			if (e.button.isSelected())
				return e;
		}
		return null;
	}

	/**
	 * Adds a tab for the given palette.
	 * 
	 * @param pa
	 *******************************************/
	public void addPalette(PaletteItem pa) {

		String title = pa.getLabel();
		PaletteID paletteId = pa.getPaletteId();

		JComponent component = pa.getComponent();

		GuiUtils.removeFromParent(component);

		setPaletteKey(component, pa);

		// the palette id is the card name
		cardPanel.add(component, paletteId.toString());

		// The new tab is not selected here; CardLayout keeps showing its first card until a tab is
		// chosen.
		SimpleTabButton tabButton = new SimpleTabButton(title);
		// Tab buttons never take keyboard focus.
		tabButton.setFocusable(false);
		tabButton.setRequestFocusEnabled(false);
		tabButton.setHorizontalTextPosition(SwingConstants.LEFT);
		// Buttons must be added in the same order as tabs, because removePalette relies on it.
		tabBar.add(tabButton);

		TabEntry tab = new TabEntry(this, pa, component, tabButton);
		tabs.add(tab);

		tabButton.addActionListener(new TabSelectListener(this, paletteId, pa));

		// drag and popup handling on the tab button
		new MouseDispatcher(tabButton, new TabButtonMouseHandler(this, pa, tabButton));

		// Joining the group makes selecting this button deselect the others.
		tabGroup.add(tabButton);

		cardPanel.revalidate();
		cardPanel.repaint();
		panel.revalidate();
		panel.repaint();

	}

	/*****************************************************************************
	 * Takes the palette out of this box and hands it back to the manager.
	 * @param pa
	 *****************************************************************************/
	final void dropPalette(PaletteItem pa) {
		System.out.printf("pa.getName() : %s\t\t\t\t\t@PMTabbedPane\n",
				pa.getLabel());
		// Order matters: the palette leaves this box first, then the workspace is refreshed with
		// it, and only then are item listeners told.
		box.removePalette(pa);
		manager.refreshWorkspace(box.getWorkspace(), box,
				new PaletteItem[] { pa });
		manager.fireItemEvent(pa);

	}

	private void setPaletteKey(JComponent comp, PaletteItem pb) {
		// Tags the card component with its palette id under "KEY_PALETTE_ID".
		comp.putClientProperty("KEY_PALETTE_ID", pb.getPaletteId());
	}

	/*****************************************************************************
	 * Notifies the listeners that a tab was selected.
	 * @param pa
	 *****************************************************************************/
	protected void fireTabSelected(PaletteItem pa) {
		Object[] listeners = this.listeners.getListenerList();
		TabSelectEvent ev = new TabSelectEvent(this, pa);
		// EventListenerList stores class and listener pairs, so the step is 2. Walking from the
		// end calls the last-added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TabListener.class) {
				((TabListener) listeners[i + 1]).onTabSelected(ev);
			}
		}
	}

	/*****************************************************************************
	 * Registers a tab selection listener.
	 * @param lstn
	 *****************************************************************************/
	public void addTabListener(TabListener lstn) {
		// Adding the same listener twice makes it get called twice.
		listeners.add(TabListener.class, lstn);
	}

}
