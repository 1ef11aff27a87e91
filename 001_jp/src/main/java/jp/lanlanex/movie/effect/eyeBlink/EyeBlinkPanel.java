/*
 * Swing panel that lets the user pick two model parameters from the track's attributes and choose
 * between two rendered previews. buildUi fills both combo boxes and preselects the left and right
 * eye-open parameters when present. It then wires listeners so that any combo change redraws the
 * previews and pressing a preview selects its radio button. updatePreview renders the model with
 * both parameters at their minimum and again at their maximum. applySettings copies the choices
 * into the editor's effect.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.ModelImages;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;

public class EyeBlinkPanel extends JPanel {

    /**
     * Both combo boxes list the same track attributes; attrCombo supplies the left-eye parameter
     * and paramCombo the right-eye one.
     */
    JComboBox attrCombo = new JComboBox();
    JComboBox paramCombo = new JComboBox();

    /**
     * Parallel to the combo models, so a selected index i maps to attrItems[i] or paramItems[i].
     */
    IMvAttr[] attrItems;
    IMvAttr[] paramItems;
    String[] attrNames;
    String[] paramNames;

    JLabel rightPreview = new JLabel();
    JLabel leftPreview = new JLabel();
    /**
     * Kept in one ButtonGroup so only one is selected at a time; applySettings stores
     * leftEyeRadio's state as the effect's invert flag.
     */
    JRadioButton rightEyeRadio = new JRadioButton("");
    JRadioButton leftEyeRadio = new JRadioButton("");

    String[] eyeLabels = new String[] {Translator.tr2("CUBI-1335"), Translator.tr2("CUBI-1336")};
    /**
     * Width and height in pixels of each preview image, also used to size the preview columns.
     */
    int previewSize = 150;

    final EyeBlinkEditor editor;
    public EyeBlinkPanel(final EyeBlinkEditor editor)
    {
        super();
        this.editor = editor;
        buildUi();
   }


    /**
     * Reads the selections through editor.panel, which is this panel once the editor's constructor
     * has finished. Returns false and leaves the effect untouched if either combo is empty;
     * otherwise it always switches relative mode on.
     */
    protected boolean applySettings() {
        // ダイアログの項目指定後パラメタをセットする
        int attrIndex = editor.panel.attrCombo.getSelectedIndex();
        if (attrIndex < 0) return false;
        int paramIndex = editor.panel.paramCombo.getSelectedIndex();
        if (paramIndex < 0) return false;

        // Each attribute carries its Live2D parameter ID under the KEY_PARAM_ID option, and the
        // cast expects an ID.Param there.
        editor.effect.leftEyeParam = (ID.Param)attrItems[attrIndex].getOption("KEY_PARAM_ID");
        editor.effect.rightEyeParam = (ID.Param)paramItems[paramIndex].getOption("KEY_PARAM_ID");
        // The left radio belongs to the left preview, rendered at the parameters' maxima, so
        // choosing it sets invert.
        editor.effect.invert = leftEyeRadio.isSelected();
        editor.effect.relative = true;
        return true;
    }



      protected void refresh() {
          updatePreview();
    }
    private void buildUi() {

        ButtonGroup eyeGroup = new ButtonGroup();
        eyeGroup.add(rightEyeRadio);
        eyeGroup.add(leftEyeRadio);
        // 右を選択状態にする
        rightEyeRadio.setSelected(true);

        rightEyeRadio.setHorizontalTextPosition(SwingConstants.CENTER);
        leftEyeRadio.setHorizontalTextPosition(SwingConstants.CENTER);
        rightEyeRadio.setVerticalTextPosition(SwingConstants.BOTTOM);
        leftEyeRadio.setVerticalTextPosition(SwingConstants.BOTTOM);
        rightEyeRadio.setHorizontalAlignment(SwingConstants.CENTER);
        leftEyeRadio.setHorizontalAlignment(SwingConstants.CENTER);

        rightPreview.setBorder(new LineBorder(Color.DARK_GRAY,1));
        leftPreview.setBorder(new LineBorder(Color.DARK_GRAY,1));

        // Blank placeholders keep both labels at full preview size before the first render.
        rightPreview.setIcon(IconFactory.createEmptyIcon(previewSize, previewSize));
        leftPreview.setIcon(IconFactory.createEmptyIcon(previewSize, previewSize));

        // 眼の開閉用パラメタを取得
        attrItems = editor.track.getAttrs();
        attrNames = new String[attrItems.length];
        // Preselects the first attribute bound to the left eye-open parameter; if none matches,
        // DefaultComboBoxModel's own selection of the first item stays.
        int index = -1;
        for (int j = 0; j < attrNames.length; ++j) {
            attrNames[j] = attrItems[j].getName();
            if (index < 0 && ParamIds.PARAM_EYE_L_OPEN.equals(attrItems[j].getOption("KEY_PARAM_ID"))) {
                index = j;
            }
        }
        attrCombo.setModel(new DefaultComboBoxModel<String>(attrNames));
        if (index >= 0) {
            attrCombo.setSelectedIndex(index);
        }

        // Same attribute list again, this time searched for the right eye-open parameter.
        paramItems = editor.track.getAttrs();
        paramNames = new String[paramItems.length];
        index = -1;
        for (int j = 0; j < paramNames.length; ++j) {
            paramNames[j] = paramItems[j].getName();
            if (index < 0 && ParamIds.PARAM_EYE_R_OPEN.equals(paramItems[j].getOption("KEY_PARAM_ID"))) {
                index = j;
            }
        }
        paramCombo.setModel(new DefaultComboBoxModel<String>(paramNames));
        if (index >= 0) {
            paramCombo.setSelectedIndex(index);
        }


        // Attached only after the preselection above, so building the panel renders no previews.
        PreviewUpdateListener listener = new PreviewUpdateListener(this);
        paramCombo.addActionListener(listener);
        ParamComboListener comboListener = new ParamComboListener(this);
        attrCombo.addActionListener(comboListener);

        // プレビューマウスリスナ
        rightPreview.addMouseListener(new RightEyeRadioListener(this));
        leftPreview.addMouseListener(new LeftEyeRadioListener(this));


        JPanel panel = new JPanel(new GridFlowLayout());

        {   // パラメタ指定枠
            JPanel paramPanel = new JPanel();
            paramPanel.setBorder(new TitledBorder(Translator.tr2("CUBI-1337")));
            FormLayout f = new FormLayout(300, 0);
            paramPanel.setLayout(f);

            String columns = "10,[100],10,[250],20";
            String format = "10,[100],10,[60],[60],20";

            f.setColumns(columns);
            paramPanel.add(new JLabel(Translator.tr2("CUBI-1338"), SwingConstants.RIGHT));
            paramPanel.add(attrCombo);
            f.nextRow();

            paramPanel.add(new JLabel(Translator.tr2("CUBI-1339"), SwingConstants.RIGHT));
            paramPanel.add(paramCombo);
            f.nextRow();

            panel.add(paramPanel);
        }

        {   // 眼の開閉指定
            JPanel eyePanel = new JPanel();
            eyePanel.setBorder(new TitledBorder(Translator.tr2("CUBI-1340")));
            FormLayout f = new FormLayout(300, 0);
            eyePanel.setLayout(f);

            String columns = "10,[100],10,[80],10,[80],20";
            String format2 = "10,[100],10,[%d],10,[%d],20";

            // format2's two %d slots both receive previewSize, making the preview columns as wide
            // as the images.
            f.setColumns(columns, previewSize, previewSize);
            f.setColumns(format2, previewSize, previewSize);
            eyePanel.add(new JLabel(Translator.tr2("CUBI-1341"), SwingConstants.RIGHT));
            // The first row holds the radio buttons, and the second holds the previews beneath
            // them, with an empty label filling the caption column.
            eyePanel.add(rightEyeRadio);
            eyePanel.add(leftEyeRadio);
            f.nextRow();
            eyePanel.add(new JLabel("", SwingConstants.RIGHT));
            eyePanel.add(rightPreview);
            eyePanel.add(leftPreview);
            f.nextRow();

            f.nextRow();
            panel.add(eyePanel);
        }


        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }


    /**
     * プレビュー画像を更新します．
     */
    final void updatePreview() {
        // Any exception, such as a runtime value that is not a ParamDouble, is printed and the
        // current icons stay.
        try {

            Model data = editor.track.getModel();

            // ＊エフェクト設定パラメータの取得
            int attrIndex = attrCombo.getSelectedIndex();
            // Nothing is drawn while either combo is empty.
            int param2Index = paramCombo.getSelectedIndex();
            if (attrIndex < 0) return;
            if (param2Index < 0) return;
            IMvAttr attr = attrItems[attrIndex];
            IMvAttr param2 = paramItems[param2Index];
            ID.Param attrId = (ID.Param)attr.getOption("KEY_PARAM_ID");
            ID.Param param2Id = (ID.Param)param2.getOption("KEY_PARAM_ID");

            IParamDef attrDef = data.getParamDefSet().findDef(attrId);
            IParamDef param2Def = data.getParamDefSet().findDef(param2Id);

            // Only double-valued parameter definitions give a min and max to render; any other
            // kind leaves the icons unchanged.
            if (!(attrDef instanceof ParamDefDouble) || !(param2Def instanceof ParamDefDouble)) return;
            ParamDefDouble paramDef = (ParamDefDouble)attrDef;
            ParamDefDouble param2Def2 = (ParamDefDouble)param2Def;

            double attrMin = paramDef.getMinValue();
            double attrMax = paramDef.getMaxValue();
            double param2Min = param2Def2.getMinValue();
            double param2Max = param2Def2.getMaxValue();

            ModelDrawContext runtime = data.getRuntimeModel();
            // The current runtime values are saved before they are overwritten with the extremes
            // below.
            double attrOrg = ((ParamDouble)runtime.get(attrId)).getDoubleValue();
            double param2Org = ((ParamDouble)runtime.get(param2Id)).getDoubleValue();

            // 最小値・最大値を当てはめた場合のプレビューを生成
            runtime.addParam(new ParamDouble(attrId, attrMin));
            // The right preview is rendered with both parameters at their minimum, and the left
            // one that follows with both at their maximum.
            runtime.addParam(new ParamDouble(param2Id, param2Min));
            BufferedImage rightPreviewImage = ModelImages.createDefaultPreviewImage(data, previewSize, previewSize);
            runtime.addParam(new ParamDouble(attrId, attrMax));
            runtime.addParam(new ParamDouble(param2Id, param2Max));
            BufferedImage leftPreviewImage = ModelImages.createDefaultPreviewImage(data, previewSize, previewSize);

            // パラメータを変更前の状態に戻す
            runtime.addParam(new ParamDouble(attrId, attrOrg));
            // Puts back the saved values so the runtime model keeps its earlier state after
            // previewing.
            runtime.addParam(new ParamDouble(param2Id, param2Org));

            // Icons are swapped only after both renders have finished.
            rightPreview.setIcon(new ImageIcon(rightPreviewImage));
            leftPreview.setIcon(new ImageIcon(leftPreviewImage));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
