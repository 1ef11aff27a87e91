/*
 * Panel that holds one row per parameter and keeps a reference to its list.
 */
package jp.lanlanex.movie.ui.paramedit;

import javax.swing.JPanel;

class ParamEditItemsPanel extends JPanel
{
    final ParamEditList owner;
    ParamEditItemsPanel(ParamEditList owner)
    {
        super();
        this.owner = owner;
    }
}
