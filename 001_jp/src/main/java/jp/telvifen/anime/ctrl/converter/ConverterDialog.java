/*
 * Collects conversion options and the files to convert, then hands those files to the owning
 * MtnConverter. initGui restores the format combo and the two checkboxes from ComponentSetup, and
 * their listeners save them back on each change. Files arrive from the File menu, either as one
 * file or as a folder, or by a drop on the central panel. The folder and drop paths filter files
 * by the extensions that bindButtons derives from the combo. Cancel is turned off, and checkValid
 * accepts any state.
 */
package jp.telvifen.anime.ctrl.converter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;

import a.Translator;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.ui.dnd.DndUtils;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;

@SuppressWarnings("unused")
class ConverterDialog extends OkCancelDialog
{

    private static final long serialVersionUID = 1L;

    JCheckBox deleteSourcesBox = new JCheckBox(Translator.tr2("CUBI-0066"));
    JCheckBox overwriteBox = new JCheckBox(Translator.tr2("CUBI-0067"));

    /**
     * bindButtons compares these labels by reference, so formatCombo must hold these exact String
     * objects.
     */
    private final String optionMtnb = Translator.tr2("CUBI-0068");
    private final String optionMtn = Translator.tr2("CUBI-0069");
    private final String optionBoth = Translator.tr2("CUBI-0070");
    /**
     * The order fixes the saved index: 0 is both formats, 1 is .mtn and 2 is .mtnb. Reordering the
     * array changes what a stored combo index means.
     */
    String[] optionLabels = new String[]
            { optionBoth, optionMtn, optionMtnb };

    JComboBox formatCombo = new JComboBox(optionLabels);

    final MtnConverter owner;

    /**
     * Both constructors exist so the parent can be either a Frame or a Dialog. Each sets owner
     * before initGui, because the drop handler later reaches the converter through this dialog's
     * owner.
     */
    ConverterDialog(final MtnConverter owner, Frame parent)
    {
        super(parent, MtnConverter.title);
        this.owner = owner;
        initGui();
    }

    ConverterDialog(final MtnConverter owner, Dialog parent)
    {
        super(parent, MtnConverter.title);
        this.owner = owner;
        initGui();
    }

    /* GUIセットアップ
     */
    void initGui()
    {
        super.setCancelEnabled(false);
        // A failure in this block, such as a stored value of another type that breaks a cast, is
        // printed, and any control not yet set keeps its initial state.
        try
        {
            // データ削除
            final boolean check = (Boolean) ComponentSetup.getValueOrDefault(
                    "MtnDataConverterDialog.MyDialog.guiInit().new ActionListener() {...}", "check", false);
            // This key and name must match the ones DeleteSourcesListener writes.
            deleteSourcesBox.setSelected(check);

            // 上書き
            final boolean overwrite = (Boolean) ComponentSetup.getValueOrDefault(
                    "MtnDataConverterDialog.MyDialog", "checkOverwrite", false);
            overwriteBox.setSelected(overwrite);

            // 変換形式
            final int comboSel = (Integer) ComponentSetup.getValueOrDefault(
                    "MtnDataConverterDialog.MyDialog", "combo", 0);
            // An index outside 0 to 2 makes setSelectedIndex throw, and the catch below absorbs
            // it.
            formatCombo.setSelectedIndex(comboSel);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // The listeners are added after the restore, so setting the saved index does not
        // immediately write the setting back.
        formatCombo.addActionListener(new ComboListener(this));

        deleteSourcesBox.addActionListener(new DeleteSourcesListener(this));

        overwriteBox.addActionListener(new OverwriteListener(this));

        {
            final JMenuBar mb = new JMenuBar();
            setJMenuBar(mb);
            final JMenu file = new JMenu(Translator.tr2("CUBI-0071"));
            mb.add(file);
            {
                final JMenuItem fc = new JMenuItem(Translator.tr2("CUBI-0072"));
                file.add(fc);
                fc.addActionListener(new ChooseFileListener(this));
            }
            {
                final JMenuItem dc = new JMenuItem(Translator.tr2("CUBI-0073"));
                file.add(dc);
                // Both menu items route back into chooseFile or chooseFolder on this dialog.
                dc.addActionListener(new ChooseFolderListener(this));
            }
        }

        JPanel content = new JPanel(new BorderLayout());// 全体レイアウト
        {
            JPanel params = new JPanel(new GridFlowLayout());
            content.add(params, BorderLayout.NORTH);
            {
                JTextArea msg = new JTextArea();
                msg.setText(Translator.tr2("CUBI-0074"));
                msg.setEditable(false);
                msg.setOpaque(false);
                msg.setLineWrap(true);
                params.add(msg);
            }

            params.add(Box.createVerticalStrut(4));

            {
                JPanel c = new JPanel(new FlowLayout(FlowLayout.LEFT));
                params.add(c);
                c.add(new JLabel(Translator.tr2("CUBI-0075")));
                c.add(formatCombo);
                formatCombo.setPreferredSize(new Dimension(200, 18));
            }

            params.add(Box.createVerticalStrut(4));

            // 元ファイルの削除 / 上書き
            params.add(deleteSourcesBox);
            params.add(overwriteBox);
        }

        {
            // ドロップ領域
            final JPanel panel = DndUtils.createDropPanel(new FileDropHandler(this));
            // Files dropped here go to FileDropHandler, which filters them by the current format
            // choice.
            content.add(panel, BorderLayout.CENTER);
            panel.setLayout(new BorderLayout());
            panel.setBorder(new CompoundBorder(BorderUtil.createEmptyBorder(5, 5), new RoundedBorder(Color.DARK_GRAY, 6)));
            panel.add(new JLabel(Translator.tr2("CUBI-0076")), BorderLayout.CENTER);
        }
        setContent(content);
        setSize(500, 600);
    }

    /**
     * ダイアログ表示時に呼び出されます。
     */
    void onShow()
    {
    }

    /**
     * ファイルを選択して変換します。
     */
    final void chooseFile()
    {
        // The single chosen file is passed on without an extension check, and ConvertTask skips it
        // if it is neither .mtn nor .mtnb.
        final JFileChooser chooser = FileChooserUtil.getSharedChooser();
        final int sel = FileChooserUtil.showOpen(this, chooser);
        if (sel == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            owner.convertFiles(new File[]
            { file });
        }
    }

    /**
     * フォルダを選択し、選択された形式のファイルを変換します。
     */
    final void chooseFolder()
    {
        final JFileChooser chooser = FileChooserUtil.getSharedChooser();
        File folder = FileChooserUtil.chooseDirectory(this, chooser);
        // A null or missing folder ends the call without converting anything.
        if (folder == null || !folder.exists())
            return;
        // Only files with the extensions for the current combo choice are listed. Example: with
        // the .mtn option selected, .mtnb files in the folder are left out.
        File[] files = FileUtil.listFiles(folder, bindButtons());
        owner.convertFiles(files);
    }

    /**
     * OKで閉じられた後に呼び出されます。
     */
    void layoutMessage()
    {
    }

    /**
     * 入力は常に有効とします。
     */
    @Override
    protected boolean checkValid(final boolean performOk)
    {
        // OK is accepted whatever the options are.
        return true;
    }

    /**
     * 選択された形式の拡張子を取得します。
     * 
     * @return 選択された形式の拡張子文字列
     */
    public String[] bindButtons()
    {
        // Matching is done by reference against the stored labels, which works because the combo
        // was built from those same String objects. Example: choosing optionMtn returns {".mtn"}.
        final Object selected = formatCombo.getSelectedItem();
        final String[] exts;
        if (selected == optionBoth)
        {
            exts = new String[]
                    { ".mtn", ".mtnb" };
        } else if (selected == optionMtnb)
        {
            exts = new String[]
                    { ".mtnb" };
        } else if (selected == optionMtn)
        {
            exts = new String[]
                    { ".mtn" };
        } else
        {
            // Reached when the selected item is none of the three labels, for example when no item
            // is selected and getSelectedItem returns null.
            throw new RuntimeException("Not supported _" + selected);
        }
        return exts;
    }
}
