/*
 * Scrolling panel holding a JTable over FontTableModel. It installs FontNameCellEditor for the
 * preview column and StarRatingCellEditor for the rating column, allows single selection only, and
 * reports the selected entry to the model through FontSelectionListener. Field initializers run in
 * textual order, so entries are built from sampleText before the model and table that use them.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import jp.lanlanex.ui.cursor.table.EditableTableModel;
import jp.lanlanex.ui.fontchooser.FontChooserStrings;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.TableStyler;

public class FontTablePanel extends JPanel implements FontChooserStrings {

    String sampleText = "EXAMPLE WORKS INC.";

    FontEntry[] entries = createEntries(sampleText);

    FontTableModel model = new FontTableModel(entries);
    JTable table = new JTable(model);
    JScrollPane scrollPane = new JScrollPane(table);
    int selectedIndex = 0;

    /**
     * Builds one entry per normalized font derived from the text, each with rating 1; the array
     * overload below does the same from given fonts.
     */
    static FontEntry [] createEntries(String sampleText) {
        Font [] fonts = FontUtil.normalize(FontUtil.fontsFrom(sampleText));
        FontEntry [] entries = new FontEntry[fonts.length];
        for (int i = 0 ; i < entries.length ; i++) {
            entries[i] = new FontEntry();
            entries[i].setFont(fonts[i]);
            entries[i].setRating(1);
        }
        return entries;
    }

    static FontEntry [] createEntries(Font[] fonts) {
        fonts = FontUtil.normalize(fonts);
        FontEntry [] entries = new FontEntry[fonts.length];
        for (int i = 0 ; i < entries.length ; i++) {
            entries[i] = new FontEntry();
            entries[i].setFont(fonts[i]);
            entries[i].setRating(1);
        }
        return entries;
    }

    public FontTableModel getModel() {
        return model;
    }

    public void setSampleText(String plainText) {
        model.setSampleText(plainText);
    }

    public FontTablePanel() {
        // The model's live flag starts true, so this rebuilds its entries from the same sample
        // text a second time.
        model.setSampleText(sampleText);
        setUpTable();
    }

    private void setUpTable() {

        // Separate instances serve as editor and renderer, since each returns one shared component
        // and rendering other cells would otherwise overwrite the cell being edited.
        table.setDefaultEditor(FontCellValue.class,  new FontNameCellEditor());
        table.setDefaultRenderer(FontCellValue.class,  new FontNameCellEditor());
        table.setDefaultEditor(Integer.class, new StarRatingCellEditor());
        table.setDefaultRenderer(Integer.class, new StarRatingCellEditor());
        // The row height of 48 pixels is twice the 24-point preview size; the scroll step of 24
        // set below moves half a row.
        table.setRowHeight(48);
        TableStyler.style(table);
        ((EditableTableModel) table.getModel()).setColumnEditable(FontTableModel.ratingColumn, true);
        scrollPane.getVerticalScrollBar().setUnitIncrement(24);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new FontSelectionListener(this));

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);

        ComponentSetup.setupColumns(
                "jp.lanlanex.ui.fontchooser.table.FontListTable",
                "Column",
                table,
                FontTableModel.columnWidths
            );
    }

    public void refresh() {
        // Any exception from refreshing the rating column is printed and not rethrown.
        try {
            ((EditableTableModel) table.getModel()).refreshColumn(FontTableModel.ratingColumn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
