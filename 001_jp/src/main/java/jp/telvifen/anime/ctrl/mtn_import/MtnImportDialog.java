/*
 * Lists the attributes of the setting's model whose KEY_PARAM_ID appears in the setting's param
 * map, lets the user select rows, and edits a 0 to 20 threshold and an insert-at-cursor flag.
 * loadSettings fills owner.attrs and the controls from the setting, and the table model shows
 * owner.attrs. checkValid refuses an empty selection. layoutMessage copies the controls and the
 * selected attributes back into the setting. The setting's model and param map are read as soon as
 * the dialog is built, so callers set them first.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.InsetsUtil;

class MtnImportDialog extends OkCancelDialog {

    private static final long serialVersionUID = 1L;

    AbstractTableModel tableModel = new AttrTableModel(this) ;
    JLabel    statusLabel        = new JLabel(" ") ;    //! エラーメッセージ・警告メッセージを表示する。常にスペースを一文字データとして入れたレイアウトをする

    //リストテーブル
    JTable     table        = new JTable(tableModel);
    JScrollPane scrollPane   = new JScrollPane(table);
    JButton selectAllButton = new JButton(Translator.tr2("CUBI-1554")) ;
    JButton clearButton     = new JButton(Translator.tr2("CUBI-1555")) ;

    JCheckBox insertAtCursorCheck = new JCheckBox(Translator.tr2("CUBI-1556")) ;
    /**
     * Starts at 5 over the range 0 to 20, with slider positions 0 to 21. Each step is therefore
     * 20/21, about 0.95. loadSettings overwrites the 5 with the stored threshold.
     */
    SliderField thresholdField    = new SliderField(Translator.tr2("CUBI-1557"),5, 0, 20, 21);


    final MtnImportController owner ;
    /**
     * Both constructors differ only in the parent type. owner must be assigned before bindButtons,
     * because bindButtons calls loadSettings, which reads owner.setting.
     */
    public MtnImportDialog(MtnImportController owner, Frame owner2){
        super(owner2,MtnImportController.title);
        this.owner = owner ;
        bindButtons();
    }

    public MtnImportDialog(MtnImportController owner, Dialog owner2){
        super(owner2,MtnImportController.title);
        this.owner = owner ;
        bindButtons();
    }

    /**
    *  設定を読み込み、画面を構築する
    */
    private void bindButtons() {
        // MtnImportController.showDialog calls loadSettings again, so the list and controls are
        // refilled just before the dialog is shown.
        loadSettings();

        //部品のセットアップ
        statusLabel.setForeground(Color.RED) ;
        // Any set of rows can be picked, and layoutMessage exports every selected row.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) ;
        selectAllButton.addActionListener(new SelectAllListener(this));
        clearButton.addActionListener(new ClearSelectionListener(this));

        JPanel contentPane = new JPanel(new BorderLayout()) ;
        //ダイアログ
        {
            JPanel mainPanel = new JPanel(new BorderLayout()) ;

            {
                //メイン
                //スクロールのあるリスト
                {
                    JPanel panel = new JPanel(new BorderLayout()) ;
                    panel.setBorder(InsetsUtil.emptyBorder(15));
                    mainPanel.add(panel, BorderLayout.CENTER) ;

                    {
                        //リストのある部分
                        JLabel msg = new JLabel(Translator.tr2("CUBI-1558"));
                        msg.setBorder(InsetsUtil.emptyBorder(5));
                        panel.add(msg,BorderLayout.NORTH) ;

                        panel.add(scrollPane, BorderLayout.CENTER) ;


                        //リスト下部のボタン
                        JPanel inPanel = new JPanel() ;
                        panel.add(inPanel,BorderLayout.SOUTH) ;

                        //!選択コントロール
                        inPanel.setLayout(new FlowLayout(FlowLayout.LEFT)) ;
                        inPanel.add(selectAllButton) ;
                        inPanel.add(clearButton) ;
                        inPanel.add(Box.createHorizontalStrut(10)) ;
                        inPanel.add(new JLabel(Translator.tr2("CUBI-1559"))) ;
                    }

                }

                {
                    //設定コントロール
                    JPanel panel = new JPanel() ;
                    mainPanel.add(panel,BorderLayout.SOUTH) ;

                    String COLUMN = "10,[300],20" ;

                    String  ROW  = "10,[100%],20" ;
                    FormLayout layout ;

                    {
                        layout = new FormLayout(300, 0) ;
                        panel.setLayout(layout) ;
                    }


                    {

                        //OPTIONコントロール
                        layout.setColumns(ROW) ;
                        {
                            layout.nextRow();
                        }
                        layout.setColumns(COLUMN) ;

                        {
                            {
                                {
                                    thresholdField.setUnit("%");
                                    // setDecimalPlaces does not redraw the text. The one-decimal
                                    // text from the first loadSettings stays until the next
                                    // setValue, which comes from showDialog's second loadSettings.
                                    thresholdField.setDecimalPlaces(0);
                                    thresholdField.applyLayout("10,[100],10,[200],5,[50],[20]");
                                    panel.add(thresholdField.getPanel());
                                }
                                {
                                    panel.add(insertAtCursorCheck) ;
                                }
                            }

                        }

                    }
                }

            }


            contentPane.add(mainPanel, BorderLayout.CENTER) ;
            contentPane.add(statusLabel, BorderLayout.SOUTH) ;
        }

        setContent(contentPane);

        this.revalidate() ;
        this.repaint() ;
    }


    /**
     * ロードする。
     */
    void loadSettings() {
        // Any failure, such as an unset model or param map, is printed and skips the remaining
        // steps.
        try {
            //!キーとなる ID_Paramセット
            Set ids   = owner.setting.getParamMap().keySet() ;
            //!全パラメータ
            IMvAttr[] attrs = owner.setting.getModel().getAttrs() ;

            //!キーに該当するもののみダイアログのAttrsリストに設定する
            owner.attrs.clear() ;
            for (int i=0;i<attrs.length;i++) {
                IMvAttr attr = attrs[i] ;

                // Only MvAttrF entries with a non-null KEY_PARAM_ID whose text is a map key are
                // listed, in the model's order.
                if (attr instanceof MvAttrF) {
                    ID.Param id = (ID.Param)attr.getOption("KEY_PARAM_ID") ;
                    if (id != null  && ids.contains(id.toString()) ) {
                        owner.attrs.add((MvAttrF) attr) ;
                    }
                }
            }

            insertAtCursorCheck.setSelected(owner.setting.isInsertAtCursorPos());
            thresholdField.setValue(owner.setting.getThreshold());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the controller only after the user confirms the dialog.
     */
    void layoutMessage() {
        owner.setting.setInsertAtCursorPos(insertAtCursorCheck.isSelected());
        double signed = thresholdField.getValue();
        // Adds 0.5 and truncates, so 7.62 becomes 8.12 and is stored as 8.
        owner.setting.setThreshold((int)( signed + 0.5 ));

        // No row sorter is installed, so these view rows are direct indices into owner.attrs.
        int[] rows = table.getSelectedRows() ;

        ArrayList al = new ArrayList() ;
        for (int i=0; i<rows.length; i++) {
            int row = rows[i] ;
            al.add((MvAttrF) owner.attrs.get(row)) ;
        }
        // Each call replaces the list with a new one. write does not store it, so it lasts only
        // for the current use.
        owner.setting.setSelectedAttrs(al);
    }

    @Override
    protected boolean checkValid(boolean showMessage) {
        // Resets any earlier message. A red error is shown and false is returned unless at least
        // one row is selected.
        statusLabel.setText(" ") ;


        if (table.getSelectedRowCount() == 0) {
            statusLabel.setText(Translator.tr2("CUBI-1560")) ;
            return false;
        }

        return true;
    }


}
