/*
 * Swing panel that shows one tab per texture holder from a RelocatorDataModel and lets the user
 * move selected layers between textures and type their placement. refreshTabs builds a
 * TextureRelocatorPanel2 per holder; showTab records selectedTab and moves layerListener onto that
 * tab's LayerSelection, so selection changes run updateFromLayers, which writes X, Y, rotation and
 * scale into the text fields. Enter in a field runs applyFields, which rebuilds each selected
 * layer's inverse transform from that field. The updating flag stops these two from running inside
 * each other. Switching tabs moves the old tab's selected layers to the new texture as one
 * compound edit.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphTextureRelocator3.impl.edit.DrawDataEdit;
import jp.telvifen.cubism.ui.morphTextureRelocator3.impl.edit.TabSelectionEdit;
import jp.lanlanex.util.MathUtil;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerIterator;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.layer.edit.ILayerInsertEdit;
import jp.lanlanex.design.layer.edit.ILayerSwapEdit;
import jp.lanlanex.design.layer.edit.LayerRefSwapEdit;
import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TransformUtil;

public class TextureRelocatorPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Holds one TextureRelocatorPanel2 per texture holder, titled with its index and iconed with its
   * thumbnail; the listener classes read it directly.
   */
  JTabbedPane tabs = new JTabbedPane();

  /**
   * Supplies the texture holders, adds and removes textures, and through uiHost receives the
   * compound edits built here.
   */
  RelocatorDataModel model;

  /**
   * Percent of the uniform scale: 100 means a factor of 1; updateFromLayers shows two decimals.
   */
  JTextField scaleField = new JTextField("100", 6);

  /**
   * Degrees, shown with one decimal.
   */
  JTextField rotationField = new JTextField("0", 6);

  /**
   * Translation of the layer's inverse transform, shown as a whole number; the Y field below works
   * the same way.
   */
  JTextField xField = new JTextField("0", 6);

  JTextField yField = new JTextField("0", 6);

  /**
   * Shows the size of the current tab's texture, set by showTab.
   */
  JLabel infoLabel = new JLabel();

  JButton sizeButton = new JButton(Translator.tr2("CUBI-1760"));

  JButton deleteButton = new JButton(Translator.tr2("CUBI-1461"));

  PropertyEditor property = new PropertyEditor();

  /**
   * The selection layerListener is attached to; null until showTab first gets a tab, and while
   * null updateFromLayers and applyFields return at once.
   */
  LayerSelection editLayers = null;

  /**
   * One shared instance, so showTab can remove it from the previous selection before adding it to
   * the next; a fresh instance each time would stay attached to old selections.
   */
  FrameListener layerListener = new LayerChangeListener(this);

  /**
   * Re-entry guard: applyFields fires editLayers' change event, which reaches updateFromLayers
   * through layerListener; while true that nested call returns at once, so the typed text is not
   * overwritten. Both methods reset it in finally.
   */
  boolean updating = false;

  /**
   * refreshTabs needs the model set first; it builds the tabs and, when the model has any holders,
   * selects the first.
   */
  public TextureRelocatorPanel(RelocatorDataModel model) {
    this.model = model;
    buildLayout();
    refreshTabs();
  }

  private void buildLayout() {
    tabs.setFont(FontUtil.getDefaultFont(14));
    xField.addActionListener(new XFieldListener(this));
    yField.addActionListener(new YFieldListener(this));
    rotationField.addActionListener(new RotationFieldListener(this));
    scaleField.addActionListener(new ScaleFieldListener(this));
    sizeButton.addActionListener(new SizeButtonListener(this));
    deleteButton.addActionListener(new DeleteButtonListener(this));
    // Listening on the selection model means this fires on every change of the selected index,
    // including those caused by removeAll, addTab and setSelectedIndex in refreshTabs.
    tabs.getModel().addChangeListener(new TabChangeListener(this));

    JPanel tabPanel = new JPanel();
    tabPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
    tabPanel.setLayout(new BorderLayout());

    JPanel dummy = new JPanel();
    dummy.setPreferredSize(new Dimension(200, 0));
    tabPanel.add(tabs, BorderLayout.CENTER);

    JPanel tabBottomPanel = new JPanel();
    tabBottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    tabBottomPanel.add(infoLabel);
    tabBottomPanel.add(Box.createHorizontalStrut(100));
    tabBottomPanel.add(new JLabel("X"));
    tabBottomPanel.add(xField);
    tabBottomPanel.add(new JLabel("Y"));
    tabBottomPanel.add(yField);
    tabBottomPanel.add(Box.createHorizontalStrut(5));
    tabBottomPanel.add(new JLabel(Translator.tr2("CUBI-1136")));
    tabBottomPanel.add(rotationField);
    tabBottomPanel.add(Box.createHorizontalStrut(5));
    tabBottomPanel.add(new JLabel(Translator.tr2("CUBI-0862")));
    tabBottomPanel.add(scaleField);
    tabBottomPanel.add(new JLabel("%"));
    scaleField.setHorizontalAlignment(SwingConstants.RIGHT);
    xField.setHorizontalAlignment(SwingConstants.RIGHT);
    yField.setHorizontalAlignment(SwingConstants.RIGHT);
    rotationField.setHorizontalAlignment(SwingConstants.RIGHT);

    JPanel buttonPanel = new JPanel();
    tabBottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.add(sizeButton);
    buttonPanel.add(deleteButton);

    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.add(tabBottomPanel, BorderLayout.CENTER);
    southPanel.add(buttonPanel, BorderLayout.EAST);

    setLayout(new BorderLayout());
    add(tabPanel, BorderLayout.CENTER);
    // The row of fields and buttons sits NORTH, above the tab area.
    add(southPanel, BorderLayout.NORTH);
  }

  /**
   * Rebuilds every tab from the model's current holders, then binds the panel to a tab near the
   * one selected before.
   */
  private void refreshTabs() {
    // Clearing selectedTab first makes onTabChanged return early for the selection events that
    // removeAll, addTab and setSelectedIndex fire below, so rebuilding moves no layers.
    showTab(null);

    // showTab(null) leaves the pane untouched, so this is still the tab selected before the
    // rebuild.
    TextureRelocatorPanel2 currentPanel = (TextureRelocatorPanel2) tabs
        .getSelectedComponent();
    int idx = tabs.indexOfComponent(currentPanel);

    tabs.removeAll();

    ArrayList layers = model.getTextureLayers();

    for (int i = 0; i < layers.size(); i++) {
      TextureLayerHolder thumb = (TextureLayerHolder) layers.get(i);

      TextureRelocatorPanel2 p = new TextureRelocatorPanel2(this, model, thumb);

      tabs.addTab("" + i, p);
      tabs.setIconAt(i, p.renderThumbnail());

      // Each new tab's canvas repaint is deferred rather than done inside the rebuild.
      UtThread.invokeLater(new TabRefreshTask(this, p));
    }
    if (tabs.indexOfComponent(currentPanel) >= 0) {
      showTab(currentPanel);
    } else if (tabs.getTabCount() > 0) {
      // If the model has no texture layers, no tab is shown and selectedTab stays null.
      int sel = ((idx - 1) < 0) ? 0 : idx - 1;
      // Chooses the tab before the old index, clamped to 0: old index 3 selects 2, old index 0 or
      // -1 selects 0.
      tabs.setSelectedIndex(sel);
      showTab((TextureRelocatorPanel2) tabs
          .getComponentAt(sel));
    }
  }

  /**
   * Requires a selected tab, since its holder is read through getSelectedComponent; refreshAll
   * runs even when nothing could be undone.
   */
  public void undo() {
    TextureLayerHolder doc = ((TextureRelocatorPanel2) tabs
        .getSelectedComponent()).getDocument();
    if (doc.getView().canUndo()) {
      doc.getView().undo();
    }
    doc.getModel().refreshAll();
  }

  public void redo() {
    TextureLayerHolder doc = ((TextureRelocatorPanel2) tabs
        .getSelectedComponent()).getDocument();
    if (doc.getView().canRedo()) {
      doc.getView().redo();
    }
    doc.getModel().refreshAll();
  }

  /**
   * Adds each layer the iterator yields under the tab's root container, then removes the root so
   * only its descendants stay selected; one change event is fired after all additions.
   */
  public void selectAllLayers() {
    TextureLayerHolder doc = ((TextureRelocatorPanel2) tabs
        .getSelectedComponent()).getDocument();
    for (ILayer layer : (Iterable<ILayer>) new LayerIterator(doc.getLayer(), true)) {
      doc.getEditLayer().addLayer(layer);
    }
    doc.getEditLayer().removeLayer(doc.getLayer());
    doc.getEditLayer().fireChanged(0);
  }

  /**
   * Offers 256 to 4096; the default is the last size chosen, stored through ComponentSetup and
   * starting at 1024. Cancelling returns null and changes nothing.
   */
  public void changeTextureSize() {
    try {

      Object[] vals = { 256, 512, 1024, 2048, 4096 };
      Object dv = ComponentSetup.getValue("TexReloc3_MainPanel.class", "newtexvalue",
          1024);
      Object val = JOptionPane.showInputDialog(GuiUtils.getActiveWindow(),
          Translator.tr2("CUBI-1761"), Translator.tr2("CUBI-0003"),
          JOptionPane.PLAIN_MESSAGE, null, vals, dv);
      if (val == null) {
        return;
      }
      if (!(val instanceof Integer)) {
        return;
      }
      int v = (Integer) val;
      ComponentSetup.putValue("TexReloc3_MainPanel.class", "newtexvalue", v);

      model.addTexture(v);

      // Rebuilding makes the new holder appear as a tab.
      refreshTabs();

      // When this changes the selection it goes through onTabChanged like a click, so layers
      // selected on the tab shown after the rebuild are moved onto the last tab.
      tabs.setSelectedIndex(tabs.getTabCount() - 1);
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
          "Error\n\n" + ex.getMessage());
    }
  }

  /**
   * The tab the panel is bound to. onTabChanged reads it as the previous tab, because the pane
   * already reports the new one; null during refreshTabs and when there are no tabs.
   */
  TextureRelocatorPanel2 selectedTab;

  public void deleteTab() {
    try {
      if (selectedTab == null) {
        return;
      }

      // A texture that still holds child layers is refused with a message and kept.
      if (selectedTab.getDocument().getLayer().getChildCount() > 0) {
        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
            Translator.tr2("CUBI-1762"));
        return;
      }
      int idx = tabs.indexOfComponent(selectedTab);
      model.removeTexture(selectedTab.getDocument());
      // The pane still selects the deleted tab's index here, so refreshTabs picks the one before
      // it: deleting tab 2 selects tab 1, deleting tab 0 selects the new tab 0.
      refreshTabs();
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
          "Error\n\n" + ex.getMessage());
    }
  }

  /**
   * For each selected draw-data layer on the current tab, finds the source region on that tab
   * whose bounds center is nearest and records a DrawDataEdit; every such edit goes into one
   * compound edit.
   */
  public void relocateTextures() {
    try {
      if (selectedTab == null) {
        return;
      }
      TextureLayerHolder doc = ((TextureRelocatorPanel2) tabs
          .getSelectedComponent()).getDocument();

      CompoundEdit ce = new CompoundEdit(Translator.tr2("CUBI-1763"));

      LayerSelection editLayer = (LayerSelection) selectedTab
          .getDocument().getModel().getState(LayerSelection.KEY);
      ILayer[] layers = editLayer.getSelectedLayers();

      for (int i = 0; i < layers.length; i++) {
        ILayer src = layers[i];

        if (!(src instanceof _TR3_EditLayer_DrawData)) {
          continue;
        }
        _TR3_EditLayer_DrawData d1 = (_TR3_EditLayer_DrawData) src;

        d1.getDrawDataCreator();
        d1.getMorphDrawData().update();

        // Bounds are taken through each layer's world transform, so draw data and regions are
        // compared in the same space.
        Bounds bb1 = d1.getTransformedBounds(d1.getWorldTransform());

        // Starting from Double.MAX_VALUE lets the first region found become the candidate; the
        // strict comparison keeps the earlier of two equally near regions.
        double min_dist = Double.MAX_VALUE;
        _TR3_EditLayer_SourceRegion candidate = null;

        // pick the source region whose center is nearest to the draw data
        for (ILayer src2 : (Iterable<ILayer>) new LayerIterator(doc.getLayer(), true)) {
          if (!(src2 instanceof _TR3_EditLayer_SourceRegion)) {
            continue;
          }
          _TR3_EditLayer_SourceRegion d2 = (_TR3_EditLayer_SourceRegion) src2;

          Bounds bb2 = d2.getTransformedBounds(d2.getWorldTransform());

          double ddist = distanceSquared(bb1, bb2);

          if (ddist < min_dist) {
            min_dist = ddist;
            candidate = d2;
          }
        }

        // With no source region on this tab, the layer stays selected and unchanged.
        if (candidate != null) {
          ce.addEdit(DrawDataEdit.create(d1, candidate));
          editLayer.removeLayer(d1);
        }
      }

      // Nothing is registered when no layer was matched; otherwise the selection change is fired
      // after the matched layers are removed from it.
      if (ce.getEditCount() > 0) {
        ce.addListener(new EmptyEditListener(this));
        model.uiHost.addEdit(ce);

        editLayer.fireChanged(0);
      }

      repaint();
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
          "Error\n\n" + ex.getMessage());
    }
  }

  /**
   * Squared distance between the two rectangle centers, enough for finding the nearest: centers
   * (0,0) and (3,4) give 25. Bounds values are passed in, so Bounds must be a Rectangle2D.Double.
   */
  private double distanceSquared(Rectangle2D.Double bb1, Rectangle2D.Double bb2) {
    double x1 = bb1.getCenterX();
    double y1 = bb1.getCenterY();
    double x2 = bb2.getCenterX();
    double y2 = bb2.getCenterY();

    return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
  }

  /**
   * Runs after the pane has switched tabs but before showTab, so selectedTab is still the old tab
   * and the pane gives the new one.
   */
  void onTabChanged(ChangeEvent e) throws CloneException {
    if (selectedTab == null) {
      return;
    }
    int oldIdx = tabs.indexOfComponent(selectedTab);
    int newIdx = tabs.getSelectedIndex();

    TextureRelocatorPanel2 oldTab = selectedTab;
    TextureRelocatorPanel2 newTab = (TextureRelocatorPanel2) tabs
        .getSelectedComponent();

    TextureLayerHolder newDoc = newTab.getDocument();

    TextureLayerHolder oldDoc = oldTab.getDocument();

    ContainerLayer oldLayer = oldDoc.getLayer();
    ContainerLayer newLayer = newDoc.getLayer();

    LayerSelection oldEditLayers = (LayerSelection) oldDoc
        .getModel().getState(LayerSelection.KEY);

    LayerSelection newEditLayers = (LayerSelection) newDoc
        .getModel().getState(LayerSelection.KEY);

    // The new tab starts with an empty selection, so only the moved layers end up selected there.
    newEditLayers.clear();

    // move the selected layers of the previous tab onto the newly selected one
    ILayer[] layers = oldEditLayers.getSelectedLayers();

    if (layers != null && layers.length > 0) {
      CompoundEdit ce = new CompoundEdit();
      // The tab switch is recorded with the old and new indexes in the same compound edit as the
      // layer moves.
      ce.addEdit(TabSelectionEdit.create(tabs, oldIdx, newIdx));

      for (int i = 0; i < layers.length; i++) {
        ILayer layer = layers[i];

        ILayer positionLayer = layers[i];
        // The ref's transform is captured before the layer leaves its parent and written back
        // after the insert, with a LayerRefSwapEdit added just before the write.
        AffineMatrix saved2 = positionLayer.getRef().getTransform();

        ce.addEdit(ILayerSwapEdit.create("undo ref", positionLayer));
        ILayerInsertEdit e1 = ILayerInsertEdit.createRemove(oldLayer,
            positionLayer);
        // The remove and insert are carried out now by redo and then added to the compound edit,
        // so it holds edits already applied; the insert puts the layer at index 0 of the new root.
        e1.redo();
        ILayerInsertEdit e2 = ILayerInsertEdit.createInsert(newLayer,
            positionLayer, 0);
        e2.redo();

        ce.addEdit(e1);
        ce.addEdit(e2);

        ce.addEdit(LayerRefSwapEdit.create("undo ref", positionLayer.getRef()));
        positionLayer.getRef().setTransform(saved2)
        ;

        newEditLayers.addLayer(positionLayer);
      }

      ce.addListener(new RefreshEditListener(this, oldEditLayers,
          newEditLayers));
      model.uiHost.addEdit(ce);
    }
    // Runs whether or not layers moved: the old tab's selection is emptied and both selections
    // fire, so listeners see the state after the switch.
    oldEditLayers.clear();
    oldEditLayers.fireChanged(0);

    newEditLayers.fireChanged(0);


    // The old tab's thumbnail is re-rendered now, as layers may have left it.
    tabs.setIconAt(oldIdx, oldTab.renderThumbnail());

    showTab(newTab);
    focusPanel();
  }

  /**
   * Always records the tab, even null; with null it returns before touching editLayers, so
   * layerListener stays on the previous selection.
   */
  void showTab(TextureRelocatorPanel2 newTab) {
    selectedTab = newTab;

    if (selectedTab == null) {
      return;
    }

    // Detaching before attaching keeps layerListener on one selection at a time.
    if (editLayers != null) {
      editLayers.removeListener(layerListener);
    }
    editLayers = (LayerSelection) selectedTab
        .document.registry.getState(LayerSelection.KEY);
    editLayers.addListener(layerListener);

    TextureImage im = selectedTab.document.texture;
    infoLabel.setText(Translator.tr2("CUBI-1642") + " ( " + im.getWidth() + " x "
        + im.getHeight() + " ) ");
  }

  /**
   * Reads each selected layer's inverse transform, writes its X, Y, rotation and scale into the
   * fields, and writes back a transform rebuilt from the values as shown.
   */
  public void updateFromLayers() throws NoninvertibleTransformException {

    if (editLayers == null) {
      return;
    }

    if (updating) {
      return;
    }
    updating = true;

    try {
      ILayer[] layers = editLayers.getSelectedLayers();

      String xString = null;
      String yString = null;
      String scaleString = null;
      String rotString = null;

      boolean isFirst = true;
      if (layers == null || layers.length == 0) {
        xString = "";
        yString = "";
        scaleString = "";
        rotString = "";
      } else {
        for (int i = 0; i < layers.length; i++) {
          ILayer layer = layers[i];
          LayerRef ref = layer.getRef();
          AffineMatrix saved = (AffineMatrix) layer
              .getOption("PRE_EDIT_AFFINE_TRANSFORM_TO_PARENT");

          AffineMatrix inv = ref.getInverseTransform();


          AffineMatrix tr;
          if (isFirst) {
            tr = inv;
          } else {
            AffineMatrix inv2 = saved.copy();
            inv2.preConcatenate(inv);
            tr = inv2;
          }

          // For a uniform scale s with rotation the determinant is s squared: s = 0.5 at 30
          // degrees gives 0.25, whose root 0.5 is shown as "50.00".
          double scale = Math.sqrt(tr.getDeterminant());

          double rot = TransformUtil.getRotation(tr) * MathUtil.radToDeg;

          double x = (float) tr.getTranslateX();
          double y = (float) tr.getTranslateY();

          String x2 = String.format("%.0f", x);
          String y2 = String.format("%.0f", y);
          String rot2 = String.format("%.1f", (float) rot);
          String scale2 = String.format("%.2f", (float) (100 * scale));

          // snap the transform to the values shown in the fields
          x = parseOrDefault(x2, x);
          y = parseOrDefault(y2, y);
          rot = parseOrDefault(rot2, rot);
          scale = parseOrDefault(scale2, scale * 100) * 0.01;

          // Rebuilt as translate, rotate, then uniform scale from the rounded values, so the
          // stored transform matches the fields: x 12.6 is shown and stored as 13, and any shear
          // in the matrix is not kept.
          AffineMatrix trF = new AffineMatrix();
          trF.translate(x, y);
          trF.rotate(rot * MathUtil.degToRad);
          trF.scale(scale, scale);

          if (isFirst) {
            ref.setInverseTransform(trF);
          } else {
            trF.concatenate(saved);
            ref.setInverseTransform(trF);
          }

          // Across several layers a field keeps the shared value, or "-" once two layers differ.
          xString = mergeValue(xString, x2);
          yString = mergeValue(yString, y2);
          rotString = mergeValue(rotString, rot2);
          scaleString = mergeValue(scaleString, scale2);
        }
      }
      // With no selection every field is set to an empty string.
      xField.setText(xString);
      yField.setText(yString);
      scaleField.setText(scaleString);
      rotationField.setText(rotString);

      scheduleIconUpdate();
    } finally {
      updating = false;
    }

  }

  /**
   * Returns the parsed value as a float, or def for "-" or text that is not a number: "13" gives
   * 13.0, "abc" gives def.
   */
  private double parseOrDefault(String n, double def) {
    try {
      if ("-".equals(n)) {
        return def;
      }
      return Float.parseFloat(n);
    } catch (NumberFormatException ex) {

    }

    return def;
  }

  /**
   * Each true flag replaces that component with the field's number; the other components keep the
   * values read from each layer's own matrix. Scale 50 on two layers at different places gives
   * both a factor of 0.5 and keeps their positions.
   */
  public void applyFields(boolean applyX, boolean applyY,
      boolean applyRotation, boolean applyScale) {
    if (editLayers == null) {
      return;
    }

    if (updating) {
      return;
    }
    updating = true;
    try {
      boolean isFirst = true;
      ILayer[] layers = editLayers.getSelectedLayers();
      if (layers != null && layers.length > 0) {
        for (int i = 0; i < layers.length; i++) {
          ILayer layer = layers[i];
          LayerRef ref = layer.getRef();

          AffineMatrix inverse = ref.getInverseTransform();

          AffineMatrix saved = (AffineMatrix) layer
              .getOption("PRE_EDIT_AFFINE_TRANSFORM_TO_PARENT");

          AffineMatrix para = saved.copy();
          para.preConcatenate(inverse);

          // isFirst is true here, so mat is the ref's inverse transform.
          AffineMatrix mat = isFirst ? inverse : para;

          // scale in percent
          double scale = 100.0 * Math.sqrt(mat.getDeterminant());
          double rot = TransformUtil.getRotation(mat) * MathUtil.radToDeg;

          double x = mat.getTranslateX();
          double y = mat.getTranslateY();

          // Next apply values

          if (applyX) {
            String v = xField.getText().trim();
            x = Float.parseFloat(v);
          }

          if (applyY) {
            String v = yField.getText().trim();
            y = Float.parseFloat(v);
          }

          if (applyRotation) {
            String v = rotationField.getText().trim();
            rot = Float.parseFloat(v);
          }

          if (applyScale) {
            String v = scaleField.getText().trim();
            scale = Float.parseFloat(v);
          }

          // apply changes
          AffineMatrix matNew = new AffineMatrix();
          matNew.translate(x, y);
          matNew.rotate(rot * MathUtil.degToRad);
          // The percent value is turned back into a factor: 50 becomes 0.5.
          matNew.scale(scale * 0.01, scale * 0.01);

          if (isFirst) {
            ref.setInverseTransform(matNew);
          } else {
            matNew.concatenate(saved);
            ref.setInverseTransform(matNew);
          }
        }
      }

      // This event reaches updateFromLayers through layerListener, which returns because updating
      // is still true, so the typed text stays as entered.
      editLayers.fireChanged(0);
      repaint();
      scheduleIconUpdate();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      updating = false;
    }
  }

  /**
   * Last measured thumbnail render time, written by TabIconUpdater; starting at 0.5 makes the
   * first update use the longer delay.
   */
  double iconRenderTime = 0.5;

  void scheduleIconUpdate() {
    // Uses 300 when the last render took under 0.01, otherwise 1000, queued under the key
    // TEX_RELOC_UPDATE_ICON.
    UtThread.invokeLaterOnce((iconRenderTime < 0.01) ? 300 : 1000,
        "TEX_RELOC_UPDATE_ICON", new TabIconUpdater(this));
  }

  // "-" marks a value that differs between the selected layers
  String mergeValue(String oldV, String newV) {
    // The first layer sets the value; for "10", "10", "12" the result goes "10", "10", "-" and
    // stays "-" after that.
    if (oldV == null) {
      return newV;
    }

    if (oldV.equals(newV)) {
      return newV;
    }

    return "-";
  }

  private void focusPanel() {
    requestFocus();
    requestFocusInWindow();

  }

  /**
   * Takes a percent: 50 sets the field to "50.0" and applies only the scale, a factor of 0.5, to
   * every selected layer.
   */
  public void setScale(double s) {
    scaleField.setText("" + s);
    applyFields(false, false, false, true);
  }
}
