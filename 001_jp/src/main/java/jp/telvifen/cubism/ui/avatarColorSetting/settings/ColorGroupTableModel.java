/*
 * Shows the color groups held by the owning editor as a five-column Swing table of number, ID,
 * name, transition method and base colors. Each call reads rows straight from the owner's
 * colorGroups list, so the model keeps no copy of its own.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import javax.swing.table.AbstractTableModel;

import a.Translator;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.DebugUtil;

/**
 * 「色グループ」の編集テーブルモデル
 */
class ColorGroupTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    Object[][] columns = {
        {Translator.tr2("CUBI-1594"), String.class},
        {Translator.tr2("CUBI-1595"), String.class},
        {Translator.tr2("CUBI-1596"), String.class},
        {Translator.tr2("CUBI-1751"), String.class},
        {Translator.tr2("CUBI-1752"), LDColor[].class}
    };

    final ColorGroupEditor owner;

    ColorGroupTableModel(ColorGroupEditor owner){
        this.owner = owner;
    }

    public String getColumnName(int col){
        return (String)columns[col][0];
    }

    public int getColumnCount(){
        return columns.length;
    }

    public Class<?> getColumnClass(int col){
        return (Class<?>)columns[col][1];
    }

    public int getRowCount(){
        // A null list yields an empty table, and the problem is reported through printErrOnce
        // instead of throwing.
        if(owner.colorGroups == null){
            DebugUtil.printErrOnce("clone parts list is null ");
            return 0;
        }
        return owner.colorGroups.size();
    }

    public Object getValueAt(int row, int col){
        // Unlike getRowCount, this has no null check. With a null list the row count is 0, so a
        // JTable asks for no cells here.
        ColorGroup cg = owner.colorGroups.get(row);

        switch(col){
        case 0: return cg.getColorNo();
        case 1: return cg.getColorId();
        case 2: return cg.getColorName();
        case 3: return cg.getTransitionMethod();
        case 4: return cg.getBaseColors();
        default: throw new RuntimeException("Not supported");
        }
    }
}
