/*
 * Backs the dialog's two-column table with the controller's attrs list, reached through the
 * dialog. Each row is one MvAttrF, showing its name and its KEY_PARAM_ID option as text.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import javax.swing.table.AbstractTableModel;

import a.Translator;
import jp.lanlanex.movie.effect.attr.MvAttrF;

class AttrTableModel extends AbstractTableModel
{

    String[]  columnNames = {Translator.tr2("CUBI-1553"),"ID"} ;

    final MtnImportDialog dialog ;

    AttrTableModel(MtnImportDialog dialog){
        this.dialog = dialog ;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        try{
            // Row numbers map one-to-one onto owner.attrs by index. Any exception here, such as a
            // missing KEY_PARAM_ID option, is printed and the cell shows null.
            MvAttrF attr = (MvAttrF)dialog.owner.attrs.get(rowIndex) ;
            switch(columnIndex){
            case 0:
                return attr.getName() ;
            case 1:
                return attr.getOption("KEY_PARAM_ID").toString() ;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getRowCount() {
        return dialog.owner.attrs.size() ;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

}
