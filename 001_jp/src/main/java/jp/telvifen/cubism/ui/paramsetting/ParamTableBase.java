/*
 * Shared row list and controls for the parameter tables. entries holds the ParamEntry rows in
 * display order, and removed collects the deleted ones. The delete, up and down operations change
 * entries from the JTable's selection and then call the subclass refresh so the table model
 * reports the change. getEntries and getRemoved return these live lists.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import a.Translator;
import jp.lanlanex.ui.button.SimpleButton;

/**
 * パラメータ一覧テーブルの基底クラス
 *
 */
public abstract
class ParamTableBase
{
    ArrayList entries = new ArrayList();

    ArrayList removed = new ArrayList(); // 削除された項目

    JTable table = new JTable();
    JScrollPane tableScroll = new JScrollPane(table);

    JButton upButton = new JButton(Translator.tr2("CUBI-0695"));
    JButton downButton = new JButton(Translator.tr2("CUBI-0696"));
    JButton editButton = new JButton(Translator.tr2("CUBI-0514"));
    JButton deleteButton = new JButton(Translator.tr2("CUBI-0135"));
    JMenuItem menuItem = new JMenuItem(Translator.tr2("CUBI-0697"));
    SimpleButton toolMenu = new SimpleButton(Translator.tr2("CUBI-0698"));

    void removeSelected()
    {
        int[] sel = table.getSelectedRows();
        if (sel.length < 1) {
            return;
        }
        int firstIdx = Integer.MAX_VALUE;
        int lastIdx;


        ArrayList newSel = new ArrayList();

        lastIdx = entries.size();

        // 選択の後ろから順番に削除
        // 一つうしろを削除すると選択行がずれるから
        for (int i = sel.length - 1; 0 <= i; i--) {
            ParamEntry e = (ParamEntry) entries.remove(sel[i]);
            // Deleted rows are appended in the reverse of their table order.
            removed.add(e);
        }

        refresh();
    }

    abstract void refresh();

    /**
   * １段上へ移動
   */
    public void moveUp()
    {
        try {
            int[] sel = table.getSelectedRows();
            if (sel.length < 1) {
                return;
            }
            int firstIdx = Integer.MAX_VALUE;
            int lastIdx;


            ArrayList newSel = new ArrayList(); // 移動された選択位置

            lastIdx = entries.size();

            // 選択の後ろから順番に削除
            // 一つうしろを削除すると選択行がずれるから
            for (int i = sel.length - 1; 0 <= i; i--) {

                ParamEntry e = (ParamEntry) entries.remove(sel[i]);
                if (e != null) {
                    newSel.add(e);
                }
                if (firstIdx > sel[i]) {
                    firstIdx = sel[i];
                }
            }

            // １段上へ移動
            int copyPos = firstIdx - 1;
            // The block goes in one row above its first selected row, or stays at row 0 if it
            // already starts there.
            if (copyPos < 0) {
                copyPos = 0;
            }
            int newSelStart = copyPos;
            // newSel holds the rows last first, so inserting each at the same index restores their
            // order. Example: with rows 2 and 3 (C, D) selected, newSel is D, C, and inserting
            // both at 1 gives C, D at rows 1 and 2.
            for(Iterator iter = newSel.iterator(); iter.hasNext(); ) {
                ParamEntry e = (ParamEntry) iter.next();
                entries.add(copyPos, e);
            }


            refresh();

            // Set after refresh so that the moved rows are selected in the updated table.
            table.getSelectionModel().setSelectionInterval(newSelStart, newSelStart + newSel.size() - 1);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
   * １段下に移動
   */
    public void moveDown()
    {
        try {
            int[] sel = table.getSelectedRows();

            if (sel.length < 1) {
                return;
            }
            int firstIdx = Integer.MIN_VALUE;
            int lastIdx;


            ArrayList newSel = new ArrayList(); // 移動された選択位置

            lastIdx = entries.size();

            // 選択の後ろから順番に削除
            // 一つうしろを削除すると選択行がずれるから
            for (int i = sel.length - 1; 0 <= i; i--) {

                ParamEntry e = (ParamEntry) entries.remove(sel[i]);


                if (e != null) {
                    newSel.add(e);
                }
                // Here firstIdx ends up as the largest selected index, not the smallest.
                if (firstIdx < sel[i]) {
                    firstIdx = sel[i];
                }
            }

            // 1段下へ移動
            int copyPos = entries.size() - (lastIdx - firstIdx) + 2;
            // Because lastIdx is the size before removal, copyPos works out to the largest
            // selected index minus the number selected, plus 2. Example: 5 rows with rows 1 and 2
            // selected gives 2 - 2 + 2 = 2, so the pair moves to rows 2 and 3. A value past the
            // end is clamped to the end here.
            if (copyPos >= entries.size()) {
                copyPos = entries.size();
            }
            int newSelStart = copyPos;
            for(Iterator iter = newSel.iterator(); iter.hasNext(); ) {
                ParamEntry e = (ParamEntry) iter.next();
                entries.add(copyPos, e);
            }



            refresh();

            table.getSelectionModel().setSelectionInterval(newSelStart, newSelStart + newSel.size() - 1);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList getEntries()
    {
        return entries;
    }

    public ArrayList getRemoved()
    {
        return removed;
    }

}
