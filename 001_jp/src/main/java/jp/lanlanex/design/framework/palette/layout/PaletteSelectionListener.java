/*
 * Tab listener that copies the tab the user picks into its PMPaletteBox's selectedID and reports
 * the chosen item through the box's PaletteManager.
 */
package jp.lanlanex.design.framework.palette.layout;

import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.tabs.TabListener;
import jp.lanlanex.design.framework.palette.tabs.TabSelectEvent;

class PaletteSelectionListener implements TabListener
{
	final PMPaletteBox box;
	
	PaletteSelectionListener( PMPaletteBox box )
	{
		this.box = box;
	}

    /**
     * @see jp.lanlanex.design.framework.palette.tabs.TabListener#onTabSelected(jp.lanlanex.design.framework.palette.tabs.TabSelectEvent)
     */
    @Override
    public void onTabSelected(TabSelectEvent e)
    {
		PaletteItem paletteItem = e.getPalette();
		// The field is written directly, not through setSelectedID, so the view is not asked to
		// reselect the tab it just reported.
		box.selectedID = paletteItem.getPaletteId();
		box.paletteManager.fireItemEvent( paletteItem );		
    }
}
