/*
 * Swing panel for picking a start and an end parameter: a scrolling column of preset buttons on
 * the left, and the two combo boxes above the ParamPreview drag area on the right. setSource
 * rebuilds the combos and buttons from a ParamSource, or empties them for null, and writes the
 * groups to the owner. selectStart and selectEnd keep startChoice and endChoice in step with the
 * combos. The shared updating flag stops the combo's own action event from re-entering either
 * method.
 */
package jp.lanlanex.movie.ui.param;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import a.Translator;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

/**
 * 選択したトラックのパラメータ選択画面
 */
class ParamPanel extends JPanel {
  /** ボタンのデータプロパティキー */
  String  dataKey = "DATA_KEY";
  /** プリセット選択ボタン配置パネル */
  JPanel  buttonPanel = new JPanel();
  /** 選択肢のスクロールパネル */
  JScrollPane       scrollPane = new JScrollPane(buttonPanel);
  /** 始点選択プルダウン */
  JComboBox         startCombo = new JComboBox();
  /** 終点選択プルダウン */
  JComboBox         endCombo = new JComboBox();
  /** プリセット選択ボタンのグループ */
  ButtonGroup       buttonGroup = new ButtonGroup();
  /** ドラッグ&ドロップ領域 */
  ParamPreview      previewPanel;
  /** ボタンパネル幅 */
  int               cellWidth = 100;
  /**
   * Added to cellWidth for the scroll pane's preferred width, 130 with the defaults, so the
   * vertical bar that is always shown does not squeeze the 100-wide buttons.
   */
  int               scrollMargin = 30;
  /** 現在の選択 */
  ParamChoice       startChoice, endChoice;
  /** 選択変更の再入防止フラグ */
  boolean           updating = false;
  
  /**
   * One listener is shared by every preset button; it finds the group through the button's dataKey
   * client property.
   */
  final ActionListener  buttonListener;
  final TrackSelector   owner;

  /**
   * コンストラクタ
   */
  public ParamPanel(TrackSelector owner) {
    super();
    this.owner = owner;
    // The preview and the listener must exist before buildLayout, which adds the preview to the
    // layout.
    this.previewPanel = new ParamPreview(owner);
    this.buttonListener = new ButtonClickListener(this);
    buildLayout();
  }
  
  /** レイアウト構築 */
  private void buildLayout() {
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(new CompoundBorder(
        new EmptyBorder(InsetsUtil.uniformInsets(2)), 
        new LineBorder(Color.GRAY, 1)));
    // ボタンパネルのサイズ設定
    buttonPanel.setPreferredSize(new Dimension(cellWidth, 10));
    // The height of 10 is a starting value; setSource replaces the button panel's preferred height
    // with its layout's preferred height so the pane can scroll.
    scrollPane.setPreferredSize(new Dimension(cellWidth + scrollMargin, 10));
    
    // 始点終点コンボ
    startCombo.addActionListener(new StartComboListener(this));
    endCombo.addActionListener(new EndComboListener(this));
    GuiUtils.makeComponentUnfocusable(startCombo);
    GuiUtils.makeComponentUnfocusable(endCombo);
    
    // 始点終点コンポ
    JPanel  comboPanel = new  JPanel(new BorderLayout());
    // One row per combo, with 2-pixel gaps.
    GridLayout  layout = new GridLayout(2, 1, 2, 2);
    JPanel      faceGroups = new JPanel(layout);
    faceGroups.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(8)));
    JPanel p = new JPanel(new BorderLayout(5, 2));
    p.add(new JLabel(Translator.tr2("CUBI-1388")), BorderLayout.WEST);
    p.add(startCombo, BorderLayout.CENTER);
    p.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(2)));
    faceGroups.add(p);
    p = new JPanel(new BorderLayout(5, 2));
    p.add(new JLabel(Translator.tr2("CUBI-1389")), BorderLayout.WEST);
    p.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(2)));
    p.add(endCombo, BorderLayout.CENTER);
    faceGroups.add(p);
    
    comboPanel.add(faceGroups, BorderLayout.NORTH);
    comboPanel.add(previewPanel, BorderLayout.CENTER);
    
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.WEST);
    add(comboPanel, BorderLayout.CENTER);
  }

  /**
   * パラメータの取得元を設定し、選択肢を再構築する
   * @param source
   */
  void setSource(ParamSource source) {
    // A null source also sets owner.groups to null and gives both combos empty models.
    owner.groups = source == null ? null : source.getGroups();
    ParamChoice[]  items = source == null ? new ParamChoice[0] : source.getOptions();
    // Both combos get separate models over the same array, so their selections stay independent.
    startCombo.setModel(new DefaultComboBoxModel(items));
    endCombo.setModel(new DefaultComboBoxModel(items));
    buttonPanel.removeAll();
    buttonPanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(2)));
    // A new ButtonGroup is made so the buttons just removed are not grouped with the new ones.
    buttonGroup = new ButtonGroup();
    if (owner.groups != null) {
      buttonPanel.setLayout(new GridFlowLayout(
          0, 5
           ,1, 1)); 
      for (int i = 0; i < owner.groups.length; i++) {
        JToggleButton button = owner.groups[i].getLabel();
        button.addActionListener(buttonListener);
        button.putClientProperty(dataKey, owner.groups[i]);
        buttonPanel.add(button);
        buttonGroup.add(button);
      }
      scrollPane.revalidate();
    } else {
      buttonPanel.revalidate();
      scrollPane.revalidate();
    }
    // The height is measured after the buttons are added; for a null source the panel is empty and
    // the last layout set is used.
    buttonPanel.setPreferredSize(new Dimension(cellWidth,
        buttonPanel.getLayout().preferredLayoutSize(buttonPanel).height));
    // The previous choices are applied to the new models. JComboBox matches them with
    // ParamChoice.equals, so an option with an equal Param from the new source becomes selected.
    selectStart(startChoice);
    selectEnd(endChoice);
    scrollPane.repaint();
    previewPanel.repaint();
  }

  /**
   * 始点選択
   * @param value
   */
  void selectStart(ParamChoice value) {
    // setSelectedItem fires the combo's action event, which calls back into this method; the flag
    // makes that call return. The flag is shared, so selectEnd is also skipped while this runs.
    if (updating) return;
    updating = true;
    this.startChoice = value;
    startCombo.setSelectedItem(value);
    updating = false;
  }

  /**
   * 終点選択
   * @param value
   */
  final void selectEnd(ParamChoice value) {
    if (updating) return;
    updating = true;
    this.endChoice = value;
    endCombo.setSelectedItem(value);
    updating = false;
  }
}
