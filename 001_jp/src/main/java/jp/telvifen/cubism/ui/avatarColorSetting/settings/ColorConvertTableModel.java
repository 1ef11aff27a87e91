/*
 * Shows the conversion entries of one selected color group as a three-column Swing table of ID,
 * name and target colors. Each row is one entry of the group's convert list. Until setColorGroup
 * supplies a group, the table reports zero rows and getValueAt returns null.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import javax.swing.table.AbstractTableModel;

import a.Translator;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.type_editor.LDColor;

/**
 * 「色変換」の編集テーブルモデル
 */
class ColorConvertTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /**
     * Each entry pairs a translated header with the column's value class. Index 0 feeds
     * getColumnName and index 1 feeds getColumnClass, so this order must match the cases in
     * getValueAt.
     */
    Object[][] columns = {
        {Translator.tr2("CUBI-1598"), String.class},
        {Translator.tr2("CUBI-1599"), String.class},
        {Translator.tr2("CUBI-1600"), LDColor[].class}
    };

    ColorGroup colorGroup = null;
    final ColorGroupEditor owner;

    ColorConvertTableModel(ColorGroupEditor owner){
        this.owner = owner;
    }

    public Class<?> getColumnClass(int col){
        return (Class<?>)columns[col][1];
    }

    void setColorGroup(ColorGroup colorGroup){
        this.colorGroup = colorGroup;
    }

    public String getColumnName(int col){
        return (String)columns[col][0];
    }

    public int getColumnCount(){
        return columns.length;
    }

    public int getRowCount(){
        if(colorGroup == null) return 0;
        return colorGroup.getConvertList().size();
    }

    public Object getValueAt(int row, int col){
        if ( colorGroup == null ) return null;

        ColorConvert cg = colorGroup.getConvertList().get(row);
        switch(col){
        case 0: return cg.getConvertID();
        case 1: return cg.getConvertName();
        case 2: return cg.getTargetColors();
        // Any column index past 2 has no matching entry in columns, so it is rejected rather than
        // given a default value.
        default: throw new RuntimeException("Not supported");
        }
    }

}
