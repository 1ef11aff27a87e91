/*
 * Builds the lip-sync dialog content once, in the constructor, from the owner's scene and model
 * track: a combo of the model track's attributes, a combo of the other tracks that carry sound,
 * and two radio buttons with preview images. updatePreview renders the model at the chosen
 * parameter's minimum and maximum into the two images. ComboChangeListener reruns it when the
 * parameter changes, and clicking an image selects the radio under it. applySelection is the only
 * step that writes to the effect, and the opener calls it after OK.
 */
package jp.lanlanex.movie.effect.lipSync;

import static a.Translator.tr2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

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
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.TrackIterator;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;

/**
 * 口パクの対象パラメータと口パク同期ソーストラックを選択するパネル
 */
public class LipSyncPanel extends JPanel // これが大枠
{
  /**
   * Index i in this combo is paramAttrs[i], so the selected index is used directly as an array
   * index.
   */
  JComboBox paramCombo = new JComboBox(); // 口パクの対象となるParamID
  JComboBox trackCombo = new JComboBox(); // 口パク同期ソーストラック
  /**
   * Filled in the same loop as trackNames, so trackCombo index i always maps to tracks.get(i).
   */
  ArrayList tracks = new ArrayList();
  ArrayList trackNames = new ArrayList();

  IMvAttr[] paramAttrs;
  String[] paramNames;

  /**
   * The first image shows the parameter at its minimum and belongs to firstRadio (normal mode).
   * The second shows the maximum and belongs to secondRadio, which applySelection turns into
   * invert = true.
   */
  JLabel firstPreview  = new JLabel();
  JLabel secondPreview = new JLabel();
  JRadioButton firstRadio  = new JRadioButton("");
  JRadioButton secondRadio = new JRadioButton("");
  
  final LipSyncDialogOpener owner;

  public LipSyncPanel(LipSyncDialogOpener opener) {
    super();
    owner = opener;
    buildLayout();
  }

  /**
   * Sets the parameter to its minimum and renders, sets it to its maximum and renders, then puts
   * back the value read first, so the model is left as it was. It returns silently when nothing is
   * selected or the parameter's definition is not a ParamDefDouble. Any exception is printed and
   * the previous images stay.
   */
  final void updatePreview() {
    try {
      Model model = owner.track.getModel();
      int idx = owner.panel.paramCombo.getSelectedIndex();
      if (idx < 0) return;
      
      ID.Param id = (ID.Param)paramAttrs[idx].getOption("KEY_PARAM_ID");
      IParamDef def = model.getParamDefSet().findDef(id);
      if (!(def instanceof ParamDefDouble))  return;
      
      ParamDefDouble pdef = (ParamDefDouble)def;
      double min = pdef.getMinValue();
      double max = pdef.getMaxValue();
      
      ModelDrawContext context = model.getRuntimeModel();
      
      // 最小値と最大値でそれぞれプレビュー画像を作り、元の値に戻す
      double currentValue = ((ParamDouble)context.get(id)).getDoubleValue();
      context.addParam(new ParamDouble(id, min));
      
      BufferedImage minImage = ModelImages.createDefaultPreviewImage(model, LipSyncDialogOpener.iconSize, LipSyncDialogOpener.iconSize);
      
      context.addParam(new ParamDouble(id, max));
      
      BufferedImage maxImage = ModelImages.createDefaultPreviewImage(model, LipSyncDialogOpener.iconSize, LipSyncDialogOpener.iconSize);
    
      // Restores only after both renders, so neither image is drawn with the other's value still
      // applied.
      context.addParam(new ParamDouble(id, currentValue));
      
      firstPreview.setIcon(new ImageIcon(minImage));
      secondPreview.setIcon(new ImageIcon(maxImage));
        

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns false without touching the effect if either combo has no selection. Otherwise it sets
   * the effect's mouth parameter and sync track, takes invert from the second radio, and always
   * sets relative mode, whatever the effect held before.
   */
  protected boolean applySelection()
  {
    // 口パクの対象となるParamIDについて
    int idx1 = owner.panel.paramCombo.getSelectedIndex();
    if (idx1 < 0) return false;

    // 口パク同期ソーストラックについて
    int idx2 = owner.panel.trackCombo.getSelectedIndex();
    if (idx2 < 0) return false;

    owner.effect.mouthParam = (ID.Param)paramAttrs[idx1].getOption("KEY_PARAM_ID");

    // Stores the track's ID rather than the track, and generateKeyframes looks it up again in the
    // scene.
    owner.effect.syncTrack = ((IMvTrack)tracks.get(idx2)).getId();

    owner.effect.invert = secondRadio.isSelected();
    owner.effect.relative = true;

    return true;
  }

  protected void refresh()
  {
    updatePreview();
  }

  /**
   * Collects the candidate tracks and parameters, picks default selections, wires the listeners,
   * and lays out two titled groups: selection on the left and previews on the right.
   */
  private void buildLayout() {
    ButtonGroup group = new ButtonGroup();
    group.add(firstRadio);
    group.add(secondRadio);
    // Normal (non-inverted) mode is the default, because the group starts with the first radio
    // selected.
    firstRadio.setSelected(true);

    firstRadio.setHorizontalTextPosition(SwingConstants.CENTER);
    secondRadio.setHorizontalTextPosition(SwingConstants.CENTER);
    firstRadio.setVerticalTextPosition(SwingConstants.BOTTOM);
    secondRadio.setVerticalTextPosition(SwingConstants.BOTTOM);
    firstRadio.setHorizontalAlignment(SwingConstants.CENTER); 
    secondRadio.setHorizontalAlignment(SwingConstants.CENTER);
    firstPreview.setBorder(new LineBorder(Color.DARK_GRAY, 1));
    secondPreview.setBorder(new LineBorder(Color.DARK_GRAY, 1));
    // Placeholder icons at preview size keep the layout stable until the first updatePreview
    // replaces them.
    firstPreview.setIcon(IconFactory.createIcon(LipSyncDialogOpener.iconSize, LipSyncDialogOpener.iconSize));
    secondPreview.setIcon(IconFactory.createIcon(LipSyncDialogOpener.iconSize, LipSyncDialogOpener.iconSize));

    TrackIterator it = new TrackIterator(owner.scene.getRootTrack(), true);
    while (it.hasNext()) {
      IMvTrack trk = it.nextTrack();
      if (!trk.hasSoundEffect()) continue;
      // Skips the model track itself, so only other tracks that have a sound effect are offered.
      if (trk == owner.track) continue; // このLive2DTrack 以外のサウンド属性を持っているトラック列挙（表示）
      tracks.add(trk);
      trackNames.add(trk.getName());
    }

    trackCombo.setModel(new DefaultComboBoxModel(trackNames.toArray()));

    paramAttrs = owner.track.getAttrs();

    paramNames = new String[paramAttrs.length];
    // Stays -1 when no attribute carries the mouth-open parameter ID. If several do, the last one
    // wins.
    int defPrmIdx = -1;
    for (int i = 0; i < paramNames.length; i++)
    {
      paramNames[i] = paramAttrs[i].getName();

      // 口の開閉パラメータを初期選択にする
      if (ParamIds.PARAM_MOUTH_OPEN_Y.equals(paramAttrs[i].getOption("KEY_PARAM_ID"))) {
        defPrmIdx = i;
      }
    }

    // A DefaultComboBoxModel built from a non-empty array selects its first item. An empty array
    // leaves the index at -1, which LipSyncDialog's check rejects.
    paramCombo.setModel(new DefaultComboBoxModel(paramNames));
    if (defPrmIdx >= 0) {
      paramCombo.setSelectedIndex(defPrmIdx);
    }

    firstPreview.addMouseListener(new RadioOneListener(this));
    secondPreview.addMouseListener(new RadioTwoListener(this));

    // Added after the default selection is set, so building the panel triggers no render. The
    // opener's refresh call does the first one.
    paramCombo.addActionListener(new ComboChangeListener(this));

    JPanel content = new JPanel(new GridFlowLayout());

    JPanel llayout = new JPanel();
    llayout.setBorder(new TitledBorder(tr2("CUBI-1337")));
    FormLayout layout = new FormLayout(100 + 200, 0);
    llayout.setLayout(layout);

    String paramRows = "10,[100],10,[250],20";
    String paramRowsAlt = "10,[100],10,[60],[60],20";
    layout.setColumns(paramRows);

    llayout.add(new JLabel(tr2("CUBI-1344"), SwingConstants.RIGHT));
    llayout.add(paramCombo);
    layout.nextRow();

    llayout.add(new JLabel(tr2("CUBI-1345"), SwingConstants.RIGHT));
    llayout.add(trackCombo);
    layout.nextRow();
    content.add(llayout);

    JPanel rlayout = new JPanel();
    rlayout.setBorder(new TitledBorder(tr2("CUBI-1340")));
    FormLayout mlayout = new FormLayout(LipSyncDialogOpener.iconSize*2 + 100, 0);
    rlayout.setLayout(mlayout);
    String previewRows = "10,[100],10,[%d],10,[%d],20";
    String previewRowsAlt = "10,[100],10,[80],10,[80],20";
    // The two %d placeholders in previewRows are matched by the two iconSize arguments, one per
    // preview column.
    mlayout.setColumns(previewRows, LipSyncDialogOpener.iconSize, LipSyncDialogOpener.iconSize);

    rlayout.add(new JLabel(tr2("CUBI-1341"), SwingConstants.RIGHT));
    rlayout.add(firstRadio);
    rlayout.add(secondRadio);
    mlayout.nextRow();

    // An empty label fills the first column, so the two preview images sit in the same columns as
    // their radio buttons.
    rlayout.add(new JLabel("", SwingConstants.RIGHT));
    rlayout.add(firstPreview);
    rlayout.add(secondPreview);
    mlayout.nextRow();

    mlayout.nextRow();
    content.add(rlayout);

    setLayout(new BorderLayout());
    add(content, BorderLayout.CENTER);
  }
}
