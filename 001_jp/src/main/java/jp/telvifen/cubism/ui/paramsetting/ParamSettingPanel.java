/*
 * Puts the table's scroll pane above a right-aligned tool bar and connects the table's buttons,
 * menu and mouse clicks to listeners that call back into the same table.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class ParamSettingPanel extends JPanel
{
    final ParamSettingTable table;

    /**
     * Runs while ParamSettingTable's fields are still being initialised, so only components
     * created before that point can be used here.
     */
    public ParamSettingPanel(ParamSettingTable p_)
    {
        table = p_;
        buildLayout();
    }



    private void buildLayout()
    {
        table.addButton.addActionListener(new AddButtonListener(this));
        table.editButton.addActionListener(new EditButtonListener(this));
        table.deleteButton.addActionListener(new DeleteButtonListener(this));
        // Mouse clicks on the JTable itself go to TableClickListener, which opens the editor on a
        // double click.
        table.table.addMouseListener(new TableClickListener(this));

        table.upButton.addActionListener(new UpButtonListener(this));
        table.downButton.addActionListener(new DownButtonListener(this));

        table.toolMenu.addMouseListener(new PopupMenuMouseListener(this));
        table.menuItem.addActionListener(new ExportParamsListener(this));


        // レイアウト
        JPanel toolPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        toolPanel.add(table.addButton);
        toolPanel.add(table.editButton);
        toolPanel.add(table.deleteButton);
        // A 10-pixel strut separates the add, edit and delete group from the move buttons and the
        // tool menu.
        toolPanel.add(Box.createHorizontalStrut(10));
        toolPanel.add(table.upButton);
        toolPanel.add(table.downButton);
        toolPanel.add(table.toolMenu);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(table.tableScroll, BorderLayout.CENTER);
        mainPanel.add(toolPanel, BorderLayout.SOUTH);

        mainPanel.setBorder(new EmptyBorder(new Insets(20, 10, 30, 10)));

        setLayout(new BorderLayout());

        this.add(mainPanel, BorderLayout.CENTER);
    }
}
