/*
 * Builds the Swing form for the motion-data output options and copies values between it and a
 * MotionDataOptions object. The dialog creates it, then calls loadSettings to fill the controls
 * from its settings; after OK it calls saveSettings with a fresh options object, whose setters
 * also save each choice to the store. The form is assembled once in buildLayout, with initial
 * selections there that loadSettings overwrites. The action button takes its action from the
 * model's file controller, so the dialog's model must be set before construction.
 */
package jp.telvifen.anime.motiondata;

import java.awt.FlowLayout;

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
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.GuiUtils;

class MotionDataPanel extends JPanel {
    /**
     * Gives access to the dialog's model for the button and to its settings for loadSettings.
     */
    final MotionDataDialog owner;

    /**
     * Holds the motion number as text; saveSettings parses it with Integer.parseInt.
     */
    JTextField valueField = GuiUtils.createTextField();
    JCheckBox workspaceCheck = new JCheckBox(Translator.tr2("CUBI-0254"));
    // ぜんぶファイルにする
    // 現在のシーンだけ
    JRadioButton allSceneRadio = new JRadioButton(Translator.tr2("CUBI-0287"));
    JRadioButton currentSceneRadio = new JRadioButton(Translator.tr2("CUBI-0288"));

    // テキストを出す
    // テキストを出さない
    JRadioButton moveYesRadio = new JRadioButton(Translator.tr2("CUBI-0289"));
    JRadioButton moveNoRadio = new JRadioButton(Translator.tr2("CUBI-0290"));

    /**
     * The combos list the enum VALUES in array order and show each entry through toString, that
     * is, its label; getSelectedItem returns the enum constant itself, which saveSettings casts
     * back.
     */
    JComboBox paramCombo = new JComboBox(ParamOutputType.VALUES);
    JComboBox partsVisibleCombo = new JComboBox(PartsVisibleType.VALUES);

    JCheckBox scaleCheck = new JCheckBox(Translator.tr2("CUBI-0291"));
    JCheckBox moveCheck = new JCheckBox(Translator.tr2("CUBI-0292"));

    JButton actionButton;



    public MotionDataPanel(MotionDataDialog mec) {
        super();
        owner = mec;

        // Built from an action owned by the model's file controller, so this line needs
        // owner.model already set.
        actionButton = new JButton(owner.model.getFileController().outputMotionDataItem);

        buildLayout();
    }


    /**
     * 基本のダイアログレイアウト
     */
    private void buildLayout() {
        // 出力時のモーションNo
        valueField.setHorizontalAlignment(SwingConstants.RIGHT);
        // ワークスペース
        workspaceCheck.setSelected(false);

        // Each ButtonGroup keeps its two radios mutually exclusive; reusing the local variable for
        // the second group does not undo the first.
        ButtonGroup bg = new ButtonGroup();
        bg.add(allSceneRadio);
        bg.add(currentSceneRadio);
        // These selections are only initial; loadSettings, called after construction, picks the
        // radio from the settings.
        allSceneRadio.setSelected(true);

        bg = new ButtonGroup();
        bg.add(moveYesRadio);
        bg.add(moveNoRadio);
        moveYesRadio.setSelected(true);

        String rowData1 = "10,[70],10,[60],20,[100%]";
        String rowData2 = "10,[130],[150],100%";
        String rowData3 = "10,[100%],20";
        String rowData4 = "40,[100%],20";
        String rowData5 = "10,[100%],20";

        JPanel out1 = new JPanel();
        FormLayout formLayout1 = new FormLayout(300, 0);
        formLayout1.setAlignment(SwingConstants.CENTER);
        out1.setLayout(formLayout1);
        out1.setBorder(new TitledBorder(Translator.tr2("CUBI-0111"))); // 出力情報
        formLayout1.nextRow();
        formLayout1.setColumns(rowData1);
        out1.add(new JLabel(Translator.tr2("CUBI-0293"), SwingConstants.RIGHT)); // モーションNo
        out1.add(valueField);
        formLayout1.nextRow();
        formLayout1.nextRow();
        formLayout1.setColumns(rowData3);
        formLayout1.setColumns(rowData5);
        out1.add(workspaceCheck);

        JPanel out2 = new JPanel();
        FormLayout formLayout2 = new FormLayout(300, 0);
        formLayout2.setAlignment(SwingConstants.CENTER);
        out2.setLayout(formLayout2);
        out2.setBorder(new TitledBorder(Translator.tr2("CUBI-0294"))); // 出力情報2
        formLayout2.setColumns(rowData2);
        formLayout2.setRowGap(2);
        
        out2.add(new JLabel(Translator.tr2("CUBI-0213"))); // パラメータ
        out2.add(paramCombo);
        formLayout2.nextRow();
        out2.add(new JLabel(Translator.tr2("CUBI-0295"))); // 部品表示
        out2.add(partsVisibleCombo);
        formLayout2.nextRow();

        formLayout2.setColumns(rowData5);
        
        out2.add(moveCheck);
        formLayout2.nextRow();
        out2.add(scaleCheck);

        JPanel out3 = new JPanel();
        out3.setLayout(new FlowLayout(FlowLayout.LEFT));
        out3.setBorder(new TitledBorder(Translator.tr2("CUBI-0296"))); // 全シーン かかている全シーンか 現在のシーンか選択する
        out3.add(allSceneRadio);
        out3.add(currentSceneRadio);


        JPanel out4 = new JPanel();
        GridFlowLayout grid4 = new GridFlowLayout(FlowLayout.LEFT, 0, 0);
        grid4.setGap(5);
        out4.setLayout(grid4);
        out4.setBorder(new TitledBorder(Translator.tr2("CUBI-0297"))); // 選択ボタンをかく

        JPanel out5 = new JPanel();
        out4.add(out5);
        out5.setLayout(new FlowLayout(FlowLayout.LEFT));
        out5.add(moveYesRadio);
        out5.add(moveNoRadio);

        JPanel out6 = new JPanel();
        out4.add(out6);
        out6.setLayout(new FlowLayout(FlowLayout.RIGHT));
        out6.add(actionButton);

        // The four titled sections are added in this order: scene choice, motion number and
        // workspace, parameter and parts options, then the text radios with the action button.
        setLayout(new GridFlowLayout());
        add(out3);
        add(out1);
        add(out2);
        add(out4);
    }



    /**
     * 入力データが有効か調べる
     */
    boolean isValid(boolean showMessage) {
        return true;
    }

    /**
     * 設定を設定パネル上にロード
     */
    void loadSettings() {
        // An int always gives plain digits, for example 7 becomes "7", so a freshly loaded field
        // parses again in saveSettings.
        valueField.setText(owner.settings.getMotionIndex() + "");
        workspaceCheck.setSelected(owner.settings.getWorkspace());
        // One radio of each pair is selected, chosen by the boolean option.
        if (owner.settings.getOutputAllScene()) {
            allSceneRadio.setSelected(true);
        }else{
            currentSceneRadio.setSelected(true);
        }
        moveCheck.setSelected(owner.settings.getOutputMove());
        scaleCheck.setSelected(owner.settings.getOutputScale());
        // Selecting the enum constant works because the combo holds the same constants from
        // VALUES.
        paramCombo.setSelectedItem(owner.settings.getParamOutputType());
        partsVisibleCombo.setSelectedItem(owner.settings.getPartsVisibleType());
        if(owner.settings.getOutputTypeText()){
            moveYesRadio.setSelected(true);
        }else{
            moveNoRadio.setSelected(true);
        }
    }


    /**
     * 設定パネルの内容から設定を保存
     * 
     * @param s 保存先の設定
     * @return モーションNoが数値として読めた場合true
     */
    boolean saveSettings(MotionDataOptions s) {


        try {
            // Parsing comes first, so text like "" or "abc" throws before any setter runs and
            // nothing is stored; " 12" also fails because parseInt does not trim.
            s.setMotionIndex(Integer.parseInt(valueField.getText()));
            // From here on each setter writes to the store at once, in this order.
            s.setWorkspace(workspaceCheck.isSelected());
            // Only the all-scene radio is read; false is stored when the current-scene radio is
            // the selected one.
            s.setOutputAllScene(allSceneRadio.isSelected());
            s.setOutputMove(moveCheck.isSelected());
            s.setOutputScale(scaleCheck.isSelected());
            s.setParamOutputType((ParamOutputType)paramCombo.getSelectedItem());
            s.setPartsVisibleType((PartsVisibleType)partsVisibleCombo.getSelectedItem());
            s.setOutputTypeText(moveYesRadio.isSelected());
            
            return true;

        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        return false;
    }

}
