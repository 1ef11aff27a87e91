/*
 * Dialog that collects the parts export settings: a texture mode from three grouped radio buttons,
 * a target size combo with an auto checkbox, two further checkboxes and an output directory. The
 * constructor calls bindButtons, which ties each control to a stored setting under one
 * ComponentSetup key and then installs listeners that call layoutMessage, so the size controls'
 * enabled state follows the mode. checkValid and isConfirmable both require that the output path's
 * parent directory exists, and isConfirmable also creates the output directory before deferring to
 * the base class.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.Frame;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;

/**
 * パーツのエクスポートダイアログ。
 */
class PartsExportDialog extends OkCancelDialog
{
    /**
     * The three radios are joined in radioGroup below, so at most one texture mode is selected at
     * a time.
     */
    JRadioButton sourceTextureRadio = new JRadioButton(Translator.tr2("CUBI-0763") + " (" + Translator.tr2("CUBI-1803") + ")");
    JRadioButton clipTexturesRadio = new JRadioButton(Translator.tr2("CUBI-1804"));
    JRadioButton autoLayoutRadio = new JRadioButton(Translator.tr2("CUBI-1805"));

    ButtonGroup radioGroup = new ButtonGroup();


    /**
     * Offers AvatarPartsExporter.TARGET_SIZES; disabled only while auto layout is chosen and the
     * auto checkbox is ticked.
     */
    JComboBox layoutCombo = new JComboBox(AvatarPartsExporter.TARGET_SIZES);
    JCheckBox autoCheckBox = new JCheckBox(Translator.tr2("CUBI-1821"));
    JCheckBox futureCheckBox = new JCheckBox(Translator.tr2("CUBI-1628"));

    JCheckBox groupCheckBox = new JCheckBox(Translator.tr2("CUBI-1806"));

    /**
     * Output directory path; BrowseActionListener reads and writes it, and both validity checks
     * parse it as a File.
     */
    JTextField dirField = new JTextField();
    JButton browseButton = new JButton("...");

    final AvatarPartsExporter options;

    //======================================================
    // コンストラクタ

    public PartsExportDialog(AvatarPartsExporter ae, Frame f)
    {
        super(f, Translator.tr2("CUBI-0764"));
        this.options = ae;
        bindButtons();
    }

    //======================================================
    // メソッド

    private void bindButtons()
    {
        // Restores the stored bounds under this key, with 700 and 450 as the defaults when nothing
        // is stored.
        ComponentSetup.restoreBoundsOrigin("jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog.MyDialog", "dialogbounds", this, 700, 450);

        // 最後に保存された状態を反映。

        radioGroup.add(sourceTextureRadio);
        radioGroup.add(clipTexturesRadio);
        radioGroup.add(autoLayoutRadio);

        {
            int exportMode = 0;

            // The radios must be in radioGroup before this call so the stored selection can be
            // applied to them; exportMode, 0, is the fallback.
            ComponentSetup.bindButtonGroup("jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog.MyDialog", "radios", radioGroup, exportMode);
        }

        // Each checkbox and the directory field use the same key and differ only by sub-key, with
        // true, false, false and "" as their fallbacks.
        ComponentSetup.bindButtonSelected("jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog.MyDialog", "checkFutorase", futureCheckBox, true);
        ComponentSetup.bindButtonSelected("jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog.MyDialog", "checkGroup", groupCheckBox, false);
        ComponentSetup.bindButtonSelected("jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog.MyDialog", "checkAuto", autoCheckBox, false);
        ComponentSetup.bindTextComponent("jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog.MyDialog", "tfdir", this.dirField, "");

        {
            int value = AvatarPartsExporter.getTargetSize();
            // The int is boxed to Integer, and JComboBox selects it only if one of its items
            // equals it; otherwise the current selection stays.
            layoutCombo.setSelectedItem(value);
        }

        // Runs after the bindings so the enabled states match the restored radio and checkbox
        // values before the dialog is shown.
        layoutMessage();

        // 操作を設定
        browseButton.addActionListener(new BrowseActionListener(this));

        // Each radio needs its own listener because leaving auto layout fires only the newly
        // clicked button's action, and layoutMessage must run then too.
        autoCheckBox.addActionListener(new AutoCheckActionListener(this));
        sourceTextureRadio.addActionListener(new FirstRadioActionListener(this));
        autoLayoutRadio.addActionListener(new AutoLayoutRadioActionListener(this));
        clipTexturesRadio.addActionListener(new ClipRadioActionListener(this));

        JPanel mainPanel;
        {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridFlowLayout());

            String fsTexture = "10,[100%],20";
            String fsLayout = "100,[100%],20";

            // テクスチャ
            {
                JPanel centerPanel = new JPanel();
                // Each section is a titled panel with its own FormLayout, added in turn to
                // mainPanel.
                FormLayout centerLayout = new FormLayout(400, 1);
                centerPanel.setLayout(centerLayout);
                centerPanel.setBorder(new TitledBorder(Translator.tr2("CUBI-1807")));

                centerLayout.setColumns(fsTexture);

                centerPanel.add(sourceTextureRadio);
                centerLayout.addGap(0);

                centerPanel.add(clipTexturesRadio);
                centerLayout.addGap(0);

                centerPanel.add(autoLayoutRadio);
                centerLayout.addGap(0);

                mainPanel.add(centerPanel);
            }

            // レイアウト
            {
                JPanel centerPanel = new JPanel();
                FormLayout centerLayout = new FormLayout(400, 1);
                centerPanel.setLayout(centerLayout);
                centerPanel.setBorder(new TitledBorder(Translator.tr2("CUBI-1808")));

                centerLayout.setColumns(fsTexture);

                // 1 段目
                centerLayout.setColumns("[100],10,[100],5,[200],20");   //  形式１行目。

                // First row: a right-aligned label, then the size combo, then the auto checkbox.
                centerPanel.add(new JLabel(Translator.tr2("CUBI-1642"), SwingConstants.RIGHT));
                {
                    centerPanel.add(layoutCombo);
                }
                {
                    centerPanel.add(autoCheckBox);
                }

                centerLayout.setColumns(fsTexture);

                // 次の段
                centerLayout.nextRow();   //  次の段にする。
                centerPanel.add(futureCheckBox);

                mainPanel.add(centerPanel);
            }

            // ディレクトリなど
            {
                JPanel centerPanel = new JPanel();
                FormLayout centerLayout = new FormLayout(400, 1);
                centerPanel.setLayout(centerLayout);
                centerPanel.setBorder(new TitledBorder(Translator.tr2("CUBI-1809")));

                centerLayout.setColumns("[100],5,[100%],3,[30],10");   //  形式１行目。

                centerPanel.add(new JLabel(Translator.tr2("CUBI-1810"), SwingConstants.RIGHT));
                {
                    centerPanel.add(dirField);

                    centerPanel.add(browseButton);
                }

                // The group checkbox goes on a second row, below the label, path field and browse
                // button.
                centerLayout.nextRow(); // 段切り替え。

                centerLayout.setColumns(fsTexture);

                // 次の段
                centerPanel.add(groupCheckBox);

                mainPanel.add(centerPanel);
            }
        }

        this.setContent(mainPanel);
    }

    /**
     * Enables the auto checkbox only in auto-layout mode, and disables the size combo only when
     * that mode is on and the box is ticked. For example, auto layout with the box ticked gives
     * checkbox on and combo off; clip mode with the box ticked enables the combo and greys out the
     * checkbox, which keeps its tick.
     */
    public void layoutMessage()
    {
        if (autoLayoutRadio.isSelected())
        {
            autoCheckBox.setEnabled(true);
            if (autoCheckBox.isSelected())
            {
                layoutCombo.setEnabled(false);
            }
            else
            {
                layoutCombo.setEnabled(true);
            }
        }
        else
        {
            autoCheckBox.setEnabled(false);
            layoutCombo.setEnabled(true);
        }
    }

    /**
     * Accepts only a non-empty path whose parent directory already exists; the directory itself
     * may be missing. For example, "a/b" passes when "a" exists, while a bare name such as "out"
     * has no parent and fails.
     */
    @Override
    protected boolean checkValid(boolean onAccept)
    {
        boolean valid = false;
        //========

        valid = true;

        String dstDirPath = dirField.getText();
        if (dstDirPath.length() == 0)
        {
            valid = false;
            return valid;
        }

        File dstDir = new File(dstDirPath).getParentFile();

        if (dstDir == null)
        {
            valid = false;
            return valid;
        }

        if (! dstDir.exists())
        {
            valid = false;
            return valid;
        }

        return valid;
    }

    /**
     * Repeats the parent-directory check, then creates the output directory and accepts only if it
     * now exists, before deferring to the base class. Unlike checkValid, this writes to disk, and
     * an empty path has a null parent and fails.
     */
    @Override
    protected boolean isConfirmable()
    {
        boolean valid = false;
        //========

        {
            String dstDirPath = (this.dirField.getText());

            File dstDir = new File(dstDirPath);

            // 親フォルダが存在しなければ不可。
            File parentFile = dstDir.getParentFile();
            if (parentFile == null)
            {
                return false;
            }

            if (! parentFile.exists())
            {
                return false;
            }

            // 出力先フォルダを作成する。
            FileUtil.ensureDirectory(dstDir);

            // 成功していないならば必須属性未入力。
            if (! dstDir.exists())
            {
                return false;
            }
        }


        // super
        valid = super.isConfirmable();

        return valid;
    }
}
