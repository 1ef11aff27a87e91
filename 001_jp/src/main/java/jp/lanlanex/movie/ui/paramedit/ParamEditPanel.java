/*
 * Holds the list's view in the center of a BorderLayout. The controller reaches the paramList
 * field directly to call setTrack and refresh.
 */
package jp.lanlanex.movie.ui.paramedit;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 全パラメータ表示・編集用のコンポーネント。 
 * ParamEditList にすべてを移譲している。 
 */
public class ParamEditPanel extends JPanel
{
    ParamEditList paramList;
    final ParamEditController controller;

    public ParamEditPanel(ParamEditController controller)
    {
        super();
        this.controller = controller;
        paramList = new ParamEditList(controller);
        initLayout();
    }

    private void initLayout()
    {
        this.setLayout(new BorderLayout());
        add(paramList.getView(), BorderLayout.CENTER);
    }
}
