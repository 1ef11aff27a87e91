/*
 * Outer panel returned as the list's view; it holds the header strip and the scroll pane.
 */
package jp.lanlanex.movie.ui.paramedit;

import javax.swing.JPanel;

class ParamEditToolPanel extends JPanel
{
    final ParamEditList owner;
    ParamEditToolPanel(ParamEditList owner)
    {
        super();
        this.owner = owner;
    }
}
