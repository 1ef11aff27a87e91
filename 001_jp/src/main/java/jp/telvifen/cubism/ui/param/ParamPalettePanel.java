/*
 * Builds a palette of parameter sliders for one model and keeps it in step with the host's
 * parameter selection. rebuild walks the model's definitions in order and makes one-axis rows or
 * joined two-axis rows. It seeds each slider from a chosen value source and writes that value back
 * into the selection. When the filter box is ticked, updateVisibility hides rows whose parameters
 * no range of the selected objects targets. The merge and unmerge listeners change a definition's
 * flag and call setModel, so pairing is recomputed by a full rebuild.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import a.Translator;
import jp.telvifen.cubism.ui.rangeeditor.RangeEditorModel;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeModel;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeViewer;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;
import jp.telvifen.cubism.ui.v.widgets.MergeButton;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

public class ParamPalettePanel implements UiColors {

  /**
   * This is the client property key under which each digit toggle stores its 1-based index.
   */
  public static final Integer ACTION_INDEX_KEY = new Integer(1);
  public static boolean updating = false;
  /**
   * Set by ComponentFocusListener when a pair editor is pressed; because it is static, every
   * palette instance shares it.
   */
  static Component lastPressed;
  /**
   * Holds the model from the last rebuild; updateVisibility looks up object creators in it.
   */
  Model model;
  boolean enabled = true;
  /**
   * Holds the range models made by the last rebuild: two per pair row and one per single row. It
   * is cleared at the start of each rebuild.
   */
  ArrayList sliders = new ArrayList();
  SimpleButton resetButton = new SimpleButton();
  SimpleButton actionButton = new SimpleButton();
  SimpleButton arrowButton = new SimpleButton(">");
  JCheckBox selectAllBox = new JCheckBox(
      Translator.tr2("CUBI-0958"));

  /** Shows only the parameters used by the selected objects */
  JCheckBox filterBox = new JCheckBox(Translator.tr2("CUBI-0959"));
  JPanel sliderPanel = new SliderPanel(this);
  JPanel pairPanel = new PairPanel(this);
  JTabbedPane tabs = new JTabbedPane();
  JScrollPane sliderScroll = new JScrollPane(sliderPanel);
  JScrollPane pairScroll = new JScrollPane(pairPanel);
  JPanel rootPanel = new PaletteRootPanel(this);
  ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * Two toggles labelled 1 and 2 sit in one ButtonGroup, so only one is selected at a time;
   * buildUi preselects the first.
   */
  JToggleButton digitButtons[] = new JToggleButton[2];
  ParamEditHost host;
  ArrayList rows = new ArrayList();

  public ParamPalettePanel(ParamEditHost host) {
    this.host = host;
    buildUi();
  }

  private void buildUi() {
    // Without a main frame, the action and reset buttons get no actions, and the select-all box
    // and action button are left out of the layout.
    if (CubismApp.mainFrame != null) {
      actionButton.setAction(CubismApp.mainFrame.applyAction);
    }

    selectAllBox.setToolTipText(Translator.tr2("CUBI-0960"));
    filterBox.setToolTipText(Translator.tr2("CUBI-0960"));
    actionButton.setToolTipText(Translator.tr2("CUBI-0961"));
    arrowButton.setMargin(InsetsUtil.insets(0, 2, 0, 0));

    tabs.addTab(Translator.tr2("CUBI-0962"), sliderScroll);
    sliderScroll.setMinimumSize(new Dimension(30, 30));
    sliderScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    sliderScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    sliderScroll.getVerticalScrollBar().setUnitIncrement(10);
    pairScroll.getVerticalScrollBar().setUnitIncrement(10);

    actionButton.setPreferredSize(new Dimension(36, 20));

    selectAllBox.setMargin(InsetsUtil.symmetricInsets(0, 0));
    selectAllBox.setRequestFocusEnabled(false);

    JPanel digitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    digitPanel.setBorder(null);
    digitPanel.add(new JLabel("C "));

    // index is 1-based, so the button label, its client property and its IndexActionListener all
    // carry the same number.
    for (int i = 0; i < digitButtons.length; ++i) {
      int index = i + 1;
      SimpleToggleButton button2 = new SimpleToggleButton("" + index);
      buttonGroup.add(button2);
      GuiUtils.isMaximized(button2);
      button2.setPreferredSize(new Dimension(20, 20));

      digitPanel.add(button2);
      button2.setFocusable(false);
      button2.putClientProperty(ACTION_INDEX_KEY, new Integer(index));
      button2.addActionListener(new IndexActionListener(this, index));
      button2.setToolTipText(Translator.tr2("CUBI-0964"));
      digitButtons[i] = button2;
    }
    digitButtons[0].setSelected(true);

    if (CubismApp.mainFrame != null) {
      resetButton.setAction(CubismApp.mainFrame.resetAction);
      resetButton.setToolTipText(CubismApp.mainFrame.resetAction.getTooltip());
      selectAllBox.addActionListener(new OnionSkinListener(this));
    }
    filterBox.addActionListener(new RefreshListener(this));
    arrowButton.addMouseListener(new PressHandler(this));
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(filterBox, BorderLayout.WEST);
    {
      JPanel subPanel = new JPanel(new BorderLayout(2, 0));
      subPanel.add(resetButton, BorderLayout.WEST);
      subPanel.add(arrowButton, BorderLayout.EAST);
      topPanel.add(subPanel, BorderLayout.EAST);
    }

    JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    optionPanel.setBorder(null);
    if (CubismApp.mainFrame != null) {
      optionPanel.add(selectAllBox);
      optionPanel.add(actionButton);
    }
    JPanel menuPanel = new JPanel(new BorderLayout(0, 0));
    menuPanel.add(optionPanel, BorderLayout.WEST);
    menuPanel.add(digitPanel, BorderLayout.EAST);

    rootPanel.setLayout(new BorderLayout(0, 0));
    rootPanel.add(tabs, BorderLayout.CENTER);
    rootPanel.add(topPanel, BorderLayout.NORTH);
    rootPanel.add(menuPanel, BorderLayout.SOUTH);
    // The palette starts disabled, down to every child built above.
    GuiUtils.setEnabledRecursive(rootPanel, false);
  }

  /**
   * Recomputes which rows show. It gathers every parameter targeted by a range on a selected
   * DrawData or BaseData; other object kinds, or objects without a creator, add nothing. When the
   * filter is on and something is selected, a row stays if any of its parameters is targeted. For
   * example, a row tagged {EYE_X, EYE_Y} stays when only EYE_Y is targeted. Otherwise every row is
   * shown.
   */
  public void updateVisibility() {
    // This local shadows the enabled field and holds the filter box state.
    boolean enabled = filterBox.isSelected();

    // With no documents or no active document, rows keep their current visibility.
    if (CubismApp.documents == null) {
      return;
    }
    if (CubismApp.documents.getActiveDocument() == null) {
      return;
    }
    ObjectSelection objs = (ObjectSelection) CubismApp.documents.getActiveDocument()
        .getModel()
        .getState(ObjectSelection.objectSelector);
    ID objIds[] = objs.getObjects();

    // The map is used as a set: each targeted Param maps to itself.
    HashMap targeted = new HashMap();
    for (int i = 0; i < objIds.length; ++i) {
      final ID id = objIds[i];
      IInterpolatable[] interpolatables = null;
      if (id instanceof DrawData) {
        DrawDataCreator creator = UtModel.getDrawDataCreator(model, (DrawData) id);
        if (creator == null) {
          continue;
        }
        interpolatables = creator.getInterpolatables();
      } else if (id instanceof BaseData) {
        IBaseDataCreator creator = UtModel.getBaseDataCreator(model, (BaseData) id);
        if (creator == null) {
          continue;
        }
        interpolatables = creator.getInterpolatables();
      } else {
        interpolatables = null;
      }
      if (interpolatables != null) {
        collectParams(interpolatables, targeted);
      }
    }
    if (enabled && objIds.length > 0) {
      // filter
      Component comps[] = sliderPanel.getComponents();
      for (int i = 0; i < comps.length; ++i) {
        // Rows get this tag in rebuild; a row without it is hidden while filtering.
        Param params[] = (Param[]) ((JComponent) comps[i]).getClientProperty(Param.class);
        boolean isVisible = false;
        if (params != null) {
          for (int j = 0; j < params.length; ++j) {
            final Param param = params[j];
            if (targeted.containsKey(param)) {
              isVisible = true;
              break;
            }
          }
        }
        comps[i].setVisible(isVisible);
      }
      return;
    }
    // The filter is off or nothing is selected, so every row is shown.
    Component comps[] = sliderPanel.getComponents();
    for (int i = 0; i < comps.length; ++i) {
      comps[i].setVisible(true);
    }
  }

  /**
   * Adds the target parameter of each Range among the interpolatables and recurses into that
   * range's pivots, so nested ranges count too. Entries that are not Range are skipped along with
   * anything they hold. Example: a range on ANGLE whose pivots hold a range on EYE adds both ANGLE
   * and EYE.
   */
  private void collectParams(IInterpolatable[] interpolatables, HashMap targeted) {
    for (int j = 0, last = interpolatables.length; j < last; ++j) {
      final IInterpolatable iInterpolatable = interpolatables[j];
      if (iInterpolatable instanceof Range) {
        Range range = (Range) iInterpolatable;
        Param paramId = range.getTargetParam();
        if (!targeted.containsKey(paramId)) {
          targeted.put(paramId, paramId);
        }
        collectParams(range.getPivots(), targeted);
      }
    }
  }

  /**
   * Returns true only for a non-empty bound list; a missing key and an empty list both give false.
   */
  boolean hasBounds(Map bounds, Param param) {
    ArrayList list = (ArrayList) bounds.get(param);
    if (list != null && list.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Rebuilds with no filter from the definitions' defaults. resolveValue keeps the default for
   * ModelDefaultValue, so every slider and the host selection are reset, including after a merge
   * toggle.
   */
  public void setModel(Model model) {
    rebuild(model, null, ParamSourceType.ModelDefaultValue);
  }

  /**
   * Clears and refills the slider panel from the model's definitions in definition order. It
   * writes every resolved value into the host's ParamSelection before refreshing it. Definitions
   * that a non-null filter rejects get no row.
   */
  public void rebuild(Model model, ParamFilter filter, ParamSourceType sourceType) {
    // This is checked only with assertions on; otherwise a null host fails on the next line.
    assert host != null;
    this.model = model;
    ParamSelection paramSelection = host.getModel();

    ModelDrawContext context = model.getRuntimeModel();

    ParamDefSet paramDefSet = model.getParamDefSet();
    IParamDef[] paramDefs = paramDefSet.getDefs();

    // Maps each Param to a list of Bound; a slider receives bounds only when its list is
    // non-empty.
    HashMap boundMap = UtModel.buildParamBoundMap(model);

    GridFlowLayout gridFlowLayout = new GridFlowLayout();
    gridFlowLayout.setGap(0);
    sliderPanel.removeAll();
    sliderPanel.setLayout(gridFlowLayout);
    GridFlowLayout gridFlowLayout2 = new GridFlowLayout();
    gridFlowLayout2.setGap(0);
    pairPanel.removeAll();
    pairPanel.setLayout(gridFlowLayout2);

    sliders.clear();
    rows.clear();

    // Holds parameters already placed in a pair row. When the loop reaches a partner's own
    // definition, it is skipped, so no parameter gets two rows.
    HashSet opt = new HashSet();
    ArrayList actionLabels = new ArrayList();
    for (int i = 0; i < paramDefs.length; i++) {
      Param id = paramDefs[i].getId();
      if (opt.contains(id)) {
        continue;
      }
      // Only the visited definition is tested; a partner found below joins the pair without
      // passing the filter.
      if (filter != null && !filter.matches(id)) {
        continue;
      }
      IParamDef def = paramDefSet.findDef(id);
      String name = id.toString();
      Param paramX = null;
      Param paramY = null;
      boolean combine = false;

      // A non-legacy double pairs only through its merge flag, with the next double definition in
      // order. That partner's own flag is cleared, so it cannot chain to a third. Example:
      // A(merge), B(merge), C gives one A+B row and a single C row. Such a definition is never
      // paired by a _X or _Y name.
      if (def instanceof ParamDefDouble && !((ParamDefDouble) def).isLegacyMerge()) {
        paramX = id;
        ParamDefDouble pdd = (ParamDefDouble) def;
        if (pdd.isMergeWithNext()) {
          for (int i2 = i + 1; i2 < paramDefs.length; i2++) {
            if (paramDefs[i2] instanceof ParamDefDouble) {
              Param param = paramDefs[i2].getId();
              paramY = param;
              ((ParamDefDouble) paramDefs[i2]).setMergeWithNext(false);
              break;
            }
          }
          if (paramY != null) combine = true;
        }
      } else if (name.endsWith("_X")) {
        paramX = id;
        paramY = new Param(name.substring(0, name.length() - 2) + "_Y");
        if (paramDefSet.findDef(paramY) != null) {
          if (hasBounds(boundMap, paramX) && hasBounds(boundMap, paramY)) combine = true;
        }
      } else if (name.endsWith("_Y")) {
        paramY = id;
        paramX = new Param(name.substring(0, name.length() - 2) + "_X");
        if (paramDefSet.findDef(paramX) != null) {
          if (hasBounds(boundMap, paramX) && hasBounds(boundMap, paramY)) combine = true;
        }
      }

      if (combine) {
        ParamDefDouble pddX = (ParamDefDouble) paramDefSet.findDef(paramX);
        // For legacy definitions the flags are rewritten to match the pairing: X merges with next,
        // and Y does not.
        if (pddX.isLegacyMerge()) {
          pddX.setMergeWithNext(true);
        }
        jp.telvifen.cubism.ui.rangeeditor.RangeModel slider1 = new jp.telvifen.cubism.ui.rangeeditor.RangeModel(paramX, pddX.getName());
        slider1.setLimits(pddX.getMinValue(), pddX.getMaxValue());
        double value1 = resolveValue(sourceType, paramSelection, context, pddX, paramX);
        slider1.setValue(value1);
        // Writing the resolved value back keeps the selection equal to what the slider shows.
        paramSelection.setValue(pddX.getId(), value1);
        ArrayList list1 = (ArrayList) boundMap.get(paramX);
        if (list1 != null && list1.size() > 0) {
          slider1.setBounds((Bound[]) list1.toArray(new Bound[0]));
        }

        ParamDefDouble pddY = (ParamDefDouble) paramDefSet.findDef(paramY);
        if (pddY.isLegacyMerge()) {
          pddY.setMergeWithNext(false);
        }
        jp.telvifen.cubism.ui.rangeeditor.RangeModel slider2 = new jp.telvifen.cubism.ui.rangeeditor.RangeModel(paramY, pddY.getName());
        slider2.setLimits(pddY.getMinValue(), pddY.getMaxValue());
        double value2 = resolveValue(sourceType, paramSelection, context, pddY, paramY);
        slider2.setValue(value2);
        paramSelection.setValue(pddY.getId(), value2);
        ArrayList list2 = (ArrayList) boundMap.get(paramY);
        if (list2 != null && list2.size() > 0) {
          slider2.setBounds((Bound[]) list2.toArray(new Bound[0]));
        }

        String text = "<html><center>" +
            slider1.getLabel() + "<BR><BR>" +
            slider2.getLabel();
        String tooltip = String.format(Translator.tr2("CUBI-0965"), slider1.getLabel(), slider2.getLabel());

        // Both range models feed one two-axis editor for this row.
        RangeEditorModel slider = new RangeEditorModel(host);
        slider.setRanges(slider1, slider2);

        Component component = slider.getPanel();

        sliders.add(slider1);
        sliders.add(slider2);

        JPanel rowPanel = new jp.telvifen.cubism.ui.v.widgets.BottomLinePanel();
        MergeButton mergeButton = new MergeButton(true);
        ActionLabel actionLabel = new ActionLabel(text, 80);
        actionLabels.add(actionLabel);
        actionLabel.setToolTipText(tooltip);
        actionLabel.setListener(new ParamActionListener(this, paramX, actionLabel));
        // A pair row's merge button clears the X definition's merge flag and rebuilds.
        mergeButton.setListener(new PaletteUnmergeListener(this, pddX, model));

        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(mergeButton, BorderLayout.WEST);
        labelPanel.add(actionLabel, BorderLayout.EAST);

        rowPanel.add(labelPanel, BorderLayout.WEST);
        rowPanel.add(component, BorderLayout.CENTER);
        // updateVisibility reads this tag to decide whether the row matches the selection.
        rowPanel.putClientProperty(Param.class, new Param[]{paramX, paramY});
        rowPanel.setMinimumSize(new Dimension(10, 10));
        component.addMouseListener(new ComponentFocusListener(this, component));
        sliderPanel.add(rowPanel);
        // Marks both parameters so that the partner's own definition is skipped later in the loop.
        opt.add(paramX);
        opt.add(paramY);
      } else if (def instanceof ParamDefDouble) {
        ParamDefDouble pdd = (ParamDefDouble) def;
        if (pdd.isLegacyMerge()) {
          pdd.setMergeWithNext(false);
        }
        RangeModel slider1 = new RangeModel(id, pdd.getName());
        slider1.setRange(pdd.getMinValue(), pdd.getMaxValue());
        double value1 = resolveValue(sourceType, paramSelection, context, pdd, pdd.getId());

        slider1.setValue(value1);
        paramSelection.setValue(pdd.getId(), value1);
        ArrayList list = (ArrayList) boundMap.get(id);
        if (list != null && list.size() > 0) {
          slider1.setBounds((Bound[]) list.toArray(new Bound[0]));
        }

        RangeViewer slider = new RangeViewer(host);
        Component component = slider.getView();

        slider.setModel(slider1);

        sliders.add(slider1);

        JPanel rowPanel = new jp.telvifen.cubism.ui.v.widgets.BottomLinePanel();
        MergeButton mergeButton = new MergeButton(false);
        String label = "" + slider1.getLabel();
        ActionLabel actionLabel = new ActionLabel(label, 80);
        actionLabels.add(actionLabel);
        actionLabel.setToolTipText(String.format(
            Translator.tr2("CUBI-0799"), slider1.getLabel()));
        actionLabel.setListener(new SliderApplyListener(this, slider1, actionLabel));
        // A single row's merge button sets this definition's merge flag and rebuilds.
        mergeButton.setListener(new PaletteMergeListener(this, pdd, model));

        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(mergeButton, BorderLayout.WEST);
        labelPanel.add(actionLabel, BorderLayout.EAST);

        rowPanel.add(labelPanel, BorderLayout.WEST);
        rowPanel.add(component, BorderLayout.CENTER);
        rowPanel.putClientProperty(Param.class, new Param[]{id});
        rowPanel.setMinimumSize(new Dimension(10, 10));
        component.addMouseListener(new ComponentPressListener(this, component));
        sliderPanel.add(rowPanel);
      } else if (def instanceof ParamDefColor) {
      } else {
        throw new RuntimeException("Not supported");
      }
    }

    // Finds the widest fitted label width, at least 80, and applies it to every label with height
    // 18 so the sliders line up. Example: fitted widths 64, 95 and 120 give 120 for all; if all
    // are below 80, all get 80.
    int width = 80;
    for (Iterator iter = actionLabels.iterator(); iter.hasNext(); ) {
      ActionLabel element = (ActionLabel) iter.next();
      if (element.getFittedWidth() > width) {
        width = element.getFittedWidth();
      }
    }

    for (Iterator iter = actionLabels.iterator(); iter.hasNext(); ) {
      ActionLabel element = (ActionLabel) iter.next();
      element.setPreferredSize(new Dimension(width, 18));
    }
    // The refresh runs only after every value has been written.
    paramSelection.refresh(0);
    sliderPanel.revalidate();
    pairPanel.revalidate();
    tabs.revalidate();
    tabs.repaint();
  }

  /**
   * Starts from the definition's default and replaces it from the chosen source. ParamSelctor uses
   * the selection's stored value if it has one; ModelContext uses index 0 of a double parameter in
   * the draw context; any other source keeps the default. Example: default 0 and stored 0.5 give
   * 0.5 under ParamSelctor.
   */
  public double resolveValue(ParamSourceType sourceType, ParamSelection selection, ModelDrawContext context, ParamDefDouble param, Param paramId) {
    double value = param.getDefaultValue();
    if (sourceType == ParamSourceType.ParamSelctor) {
      if (selection.hasValue(paramId)) {
        value = selection.getValue(paramId);
      }
    } else if (sourceType == ParamSourceType.ModelContext) {
      final IParam iParam = context.get(paramId);
      if (iParam != null && iParam instanceof IDoubleParam) {
        value = ((IDoubleParam) iParam).getValue(0);
      }
    }
    return value;
  }

  public JPanel getRootPanel() {
    return rootPanel;
  }

  /**
   * Forwards the mode to the application's document set, which must exist.
   */
  public void setMode(int mode) {
    CubismApp.documents.setCurrentMode(mode);
  }

  /**
   * Builds a fresh one-item menu on each call, wired to ApplyActionListener, and shows it offset
   * 10 pixels from the arrow button's origin.
   */
  final void showPopup() {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem item = new JMenuItem(Translator.tr2("CUBI-0966"));
    item.addActionListener(new ApplyActionListener(this));
    menu.add(item);
    menu.show(arrowButton, 10, 10);
  }
}
