/*
 * Builds the palette once, wiring each control to a small listener or task class that forwards its
 * edit to CubismPaletteManager, and reloads every control from the current selection in refresh().
 * The updating flag is the one piece of shared state: refresh() raises it while it writes values,
 * and the commit methods and most listeners return early while it is up, so a reload does not echo
 * back as an edit. Text fields commit through bindTextActions, sliders and drag buttons through
 * value listeners, and the step and options popups are rebuilt on each call.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.metal.MetalIconFactory;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismPaletteManager;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.view.event.FloatingPanel;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.drag.DragButton;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

/**
 * Property palette of the modeler (the "Edit" palette): parts and parent deformer of the
 * selection, its ID, and one of two cards. The draw data card holds the clip IDs, the draw order
 * with its step menu, the opacity range and the options button; the deformer card holds the local
 * name, the grid divisions of a warp deformer, and rotation and scale drags. Every edit goes to
 * CubismPaletteManager; refresh() reloads the controls from the current selection.
 */
public class PropertyPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Highest grid division count that commitGrid accepts for either axis.
	 */
	private static int maxSpread = 10;

	/**
	 * Static, so the morph-mode notice of WarningOnceAction shows once per run.
	 */
	static boolean visibleFlag = false;
	/**
	 * Set while refresh() loads the controls; the listeners and commit methods then do nothing.
	 */
	boolean updating = false;

	/**
	 * Lists the model's parts data; refresh() gives it a new combo model on each call.
	 */
	MinSizeComboBox partsCombo = new MinSizeComboBox(this);
	/**
	 * Offers parent deformers; refresh() drops the selected deformer and all its descendants, so
	 * no cycle can be chosen.
	 */
	MinSizeComboBox baseDataCombo = new MinSizeComboBox(this);
	JTextField idField = new JTextField();
	JTextField clipField = new JTextField();
	JTextField nameField = new JTextField();
	JButton clearButton = new JButton();

	/**
	 * Zero gaps keep the visible card flush with the panel edges.
	 */
	CardLayout cardLayout = new CardLayout(0, 0);
	JPanel cardPanel = new JPanel(cardLayout);

	IntSlider xGrid = new IntSlider(BezierGrid.defaultOrder, BezierGrid.maxOrder, BezierGrid.defaultDivisions);
	IntSlider yGrid = new IntSlider(BezierGrid.defaultOrder, BezierGrid.maxOrder, BezierGrid.defaultDivisions);
	DragButton gridButton = new DragButton(MetalIconFactory.getHorizontalSliderThumbIcon(), 1f);
	DragButton rotationButton = new DragButton(MetalIconFactory.getHorizontalSliderThumbIcon(), 1f);
	DragButton scaleButton = new DragButton(MetalIconFactory.getHorizontalSliderThumbIcon(), 1f);

	IntSlider orderSlider = new IntSlider(0, 1000, 500);
	JButton iconButton = new BasicArrowButton(SwingConstants.SOUTH);
	/**
	 * Both ends hold whole percents; onOpacityChanged turns them into fractions, and refresh()
	 * rounds fractions back.
	 */
	IntSlider opacityMinField = new IntSlider(0, 100, 100);
	IntSlider opacityMaxField = new IntSlider(0, 100, 100);
	JButton actionButton = new SimpleButton(Translator.tr2("CUBI-0885"));

	public PropertyPanel()
	{
		buildLayout();
	}

	private void buildLayout()
	{
		partsCombo.setMinimumExtent(200, 0);
		baseDataCombo.setMinimumExtent(200, 0);
		partsCombo.addActionListener(new PartsItemActionListener(this));
		baseDataCombo.addActionListener(new SelectedItemActionListener(this));

		bindTextActions(idField, new ControlUpdateTask(this));
		bindTextActions(nameField, new ControlReloadTask(this));
		bindTextActions(clipField, new ControlRefreshTask(this));

		yGrid.addValueListener(new YGridSliderListener(this));
		xGrid.addValueListener(new XGridSliderListener(this));
		gridButton.addValueListener(new GridRangeListener(this));
		xGrid.setScale(8f);
		yGrid.setScale(8f);
		gridButton.setStep(8);
		rotationButton.addValueListener(new RotationSliderListener(this));
		scaleButton.addValueListener(new ScaleSliderListener(this));

		clearButton.addActionListener(new ClearTextListener(this));
		orderSlider.setScales(1f, 4, 6);
		orderSlider.addValueListener(new OrderSliderListener(this));
		iconButton.setToolTipText(Translator.tr2("CUBI-0887"));
		iconButton.addMouseListener(new ButtonPressAdapter(this));
		actionButton.addMouseListener(new SingleButtonPressAdapter(this));
		opacityMinField.addValueListener(new OpacityMinSliderListener(this));
		opacityMaxField.addValueListener(new OpacityMaxSliderListener(this));

		// The clip field is shown but not edited here, so the clear button is left out.
		clipField.setEditable(false);
		clearButton.setEnabled(false);

		setLayout(new GridBagLayout());
		addRow(this, 0, Translator.tr2("CUBI-0456"), partsCombo);
		addRow(this, 1, Translator.tr2("CUBI-0318"), baseDataCombo);
		addRow(this, 2, "ID", idField);

		JPanel clipPanel = new JPanel(new GridBagLayout());
		addRow(clipPanel, 0, Translator.tr2("CUBI-0890"), clipField);
		addRow(clipPanel, 1, Translator.tr2("CUBI-0893"), orderSlider, iconButton);
		addRow(clipPanel, 2, Translator.tr2("CUBI-0742"), opacityMinField, new JLabel(".."), opacityMaxField, new JLabel("%"));
		// An empty label keeps the options button in the column after the labels.
		addRow(clipPanel, 3, "", actionButton);

		JPanel namePanel = new JPanel(new GridBagLayout());
		addRow(namePanel, 0, Translator.tr2("CUBI-0753"), nameField);
		// yGrid is listed first, so it takes the spare width; the label between the sliders and
		// gridButton keep their preferred size.
		addRow(namePanel, 1, Translator.tr2("CUBI-0758"), yGrid, new JLabel(Translator.tr2("CUBI-0274")), xGrid, gridButton);
		addRow(namePanel, 2, Translator.tr2("CUBI-0749"), rotationButton);
		addRow(namePanel, 3, Translator.tr2("CUBI-0862"), scaleButton);

		// refresh() shows NAME_UI while a deformer is selected, CLIP_UI otherwise.
		cardPanel.add(clipPanel, "CLIP_UI");
		cardPanel.add(namePanel, "NAME_UI");
		// Shown until the first refresh() picks the card for the selection.
		cardLayout.show(cardPanel, "NAME_UI");

		GridBagConstraints c = new GridBagConstraints();
		// Row 3 sits under the parts, parent and ID rows; weighty 1 with NORTH anchoring puts the
		// spare height below the card instead of between the rows.
		c.gridy = 3;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		add(cardPanel, c);
	}

	/**
	 * A right-aligned label, then the components; the first one takes the spare width.
	 */
	static void addRow(JPanel panel, int row, String label, Component... comps)
	{
		// One constraints object is reused for every cell; gridx stays RELATIVE, so each add lands
		// right of the previous one.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(1, 5, 1, 2);
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(label, SwingConstants.RIGHT), c);
		for (int i = 0; i < comps.length; i++) {
			c.anchor = GridBagConstraints.WEST;
			c.fill = i == 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
			c.weightx = i == 0 ? 1 : 0;
			// The last component takes REMAINDER and ends the row; with four components, as in the
			// opacity row, the first stretches and the other three keep their size.
			c.gridwidth = i == comps.length - 1 ? GridBagConstraints.REMAINDER : 1;
			panel.add(comps[i], c);
		}
	}

	/**
	 * Commits on Enter and again on focus loss; the commit methods tolerate the repeat.
	 */
	void bindTextActions(JTextField field, Runnable action)
	{
		field.addActionListener(new RunnableActionListener(this, action));
		field.addFocusListener(new RunnableFocusListener(this, action));
	}

	/**
	 * Six step buttons (+-1, +-10, +-100) that move the draw order of the selection.
	 */
	public void showStepMenu(JButton sender, boolean morphFlag, boolean colorNoFlag)
	{
		JPopupMenu popup = new JPopupMenu();
		JPanel panel = new JPanel(new GridLayout(3, 2));
		// Paired so the 3x2 grid shows +1/-1, +10/-10 and +100/-100 on its rows; a positive step
		// gets a plus sign in its label, as in +10.
		int[] steps = { 1, -1, 10, -10, 100, -100 };
		for (int i = 0; i < steps.length; i++) {
			panel.add(createActionButton(new FlaggedIndexAction(this, morphFlag, colorNoFlag,
				(steps[i] > 0 ? "+" : "") + steps[i], steps[i])));
		}
		popup.add(panel);
		// Coordinates are relative to the button: a 20x20 button opens the popup at (10, -10),
		// overlapping its upper part.
		popup.show(sender, sender.getWidth() - 10, sender.getHeight() - 30);
	}

	JButton createActionButton(Action action)
	{
		JButton button = new JButton(action);
		button.setMargin(InsetsUtil.symmetricInsets(2, 1));
		return button;
	}

	/**
	 * Options of the selected morphs: the blend flag and the blend mode, each checked from the
	 * last selected morph.
	 */
	public void showOptionsDialog(JButton sender)
	{
		// Without an active model no dialog opens.
		if (getModel() == null) return;
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JRadioButton[] flagButtons = {
			new JRadioButton(new FlagAction(this, Translator.tr2("CUBI-0895"), true)),
			new JRadioButton(new FlagAction(this, Translator.tr2("CUBI-0896"), false)),
		};
		JRadioButton[] modeButtons = {
			new JRadioButton(new WarningOnceAction(this, Translator.tr2("CUBI-0898"), 0)),
			new JRadioButton(new WarningOnceAction(this, Translator.tr2("CUBI-0899"), 1)),
			new JRadioButton(new WarningOnceAction(this, Translator.tr2("CUBI-0900"), 2)),
		};
		// The buttons join their ButtonGroup only in createGroup below, so when the morphs differ
		// several buttons of one group can be set here.
		DDMorph[] morphs = getSelectedMorphs();
		for (int i = 0; i < morphs.length; i++) {
			flagButtons[morphs[i].isBlendEnabled() ? 0 : 1].setSelected(true);
			int mode = morphs[i].getBlendMode();
			// Modes 1 and 2 select their own button; any other mode, such as 0 or 7, selects the
			// first.
			modeButtons[mode == 1 || mode == 2 ? mode : 0].setSelected(true);
		}
		panel.add(createGroup(Translator.tr2("CUBI-0894"), flagButtons));
		panel.add(createGroup(Translator.tr2("CUBI-0897"), modeButtons));

		Point location = sender.getLocationOnScreen();
		// A 20-high button at screen y 500 and a 120-high panel give y 500 + 20 - 120 + 30 = 430;
		// x lies 10 pixels left of the button's right edge.
		location.translate(sender.getWidth() - 10, sender.getHeight() - panel.getPreferredSize().height + 30);
		new FloatingPanel(CubismApp.frame, panel, true).show(location);
	}

	static JPanel createGroup(String title, AbstractButton[] buttons)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new TitledBorder(title));
		// Grouping makes the radio buttons of one titled box exclusive.
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < buttons.length; i++) {
			group.add(buttons[i]);
			panel.add(buttons[i]);
		}
		return panel;
	}

	/**
	 * The first morph of each selected draw data's creator.
	 */
	DDMorph[] getSelectedMorphs()
	{
		Model model = getModel();
		// Reads the selection straight from the active document; callers must make sure one
		// exists, as showOptionsDialog does through getModel().
		ObjectSelection os = (ObjectSelection) CubismApp.documents.getActiveDocument().getModel().getState(ObjectSelection.objectSelector);
		ID[] ids = os.getObjects();
		java.util.ArrayList morphs = new java.util.ArrayList();
		for (int i = 0; i < ids.length; i++) {
			// IDs of other kinds, such as base data, are skipped.
			if (!(ids[i] instanceof IDa.DrawData)) continue;
			DrawDataCreator creator = UtModel.getDrawDataCreator(model, (IDa.DrawData) ids[i]);
			if (creator == null) continue;
			IInterpolatable[] ents = UtModel.flattenToArray(creator.getInterpolatables(), new IInterpolatable[0]);
			for (int k = 0; k < ents.length; k++) {
				if (ents[k] instanceof DDMorph) {
					morphs.add(ents[k]);
					break;
				}
			}
		}
		// Returns an empty array when nothing matches; showOptionsDialog then leaves every radio
		// button unset.
		return (DDMorph[]) morphs.toArray(new DDMorph[0]);
	}

	/**
	 * Reloads every control from the selection held by CubismPaletteManager.
	 */
	public void refresh()
	{
		Model model = getModel();
		if (model == null) return;
		// Raised before any control is touched, because setSelectedItem and the setters below can
		// fire the same listeners a user edit fires.
		updating = true;
		try {
			ID selId = CubismPaletteManager.getCommonId();

			jp.telvifen.cubism.ui.paletteEdit.PartsComboModel partsModel = new jp.telvifen.cubism.ui.paletteEdit.PartsComboModel(model.getPartsDataArray());
			partsCombo.setModel(partsModel);
			// findItem maps the shared parts data back to its combo entry.
			partsCombo.setSelectedItem(partsModel.findItem(CubismPaletteManager.getCommonPartsData()));

			// A deformer is not offered as its own parent, nor are its descendants.
			PartsTreeNode[] items = UtModel.getBaseDataItems(model);
			if (selId instanceof IDa.BaseData) {
				// The i-- after removeAt re-tests the same index, which now holds the next item;
				// without it, of two adjacent matches at 2 and 3 the one at 3 would be skipped.
				for (int i = 0; i < items.length; i++) {
					if (selId.equals(items[i].getBaseData())
						|| UtModel.isAncestor(model, (IDa.BaseData) selId, items[i].getBaseData())) {
						items = (PartsTreeNode[]) ArrayUtil.removeAt(items, i);
						i--;
					}
				}
			}
			PartsComboModel baseModel = new PartsComboModel(items);
			baseDataCombo.setModel(baseModel);
			baseDataCombo.setSelectedItem(baseModel.findByBaseData(CubismPaletteManager.getCommonBaseData()));

			// A null common ID shows multiValueLabel and disables the field, so no rename can be
			// typed.
			idField.setText(selId == null ? CubismPaletteManager.multiValueLabel : selId.toString());
			idField.setEnabled(selId != null);

			if (CubismPaletteManager.hasBaseCreator()) {
				cardLayout.show(cardPanel, "NAME_UI");
				String name = CubismPaletteManager.getCommonName();
				nameField.setText(name == null ? CubismPaletteManager.multiValueLabel : name);

				// Only warp deformers have divisions; both stay -1 without one.
				int maxX = -1, maxY = -1;
				IDa.BaseData[] selected = CubismPaletteManager.getBaseDataList();
				// Takes the largest row and column count over the selected warp deformers: rows 3
				// and 5 give yGrid 5.
				for (int i = 0; i < selected.length; i++) {
					IBaseDataCreator creator = UtModel.getBaseDataCreator(model, selected[i]);
					if (!(creator instanceof BDTransformCreator)) continue;
					IInterpolatable[] ents = UtModel.flattenToArray(creator.getInterpolatables(), new BDTransformCreatorEnt[0]);
					// A creator without entries adds nothing to the maxima.
					if (ents.length < 1) continue;
					BDTransformCreatorEnt ent = (BDTransformCreatorEnt) ents[0];
					if (ent.getTransformRow() > maxY) maxY = ent.getTransformRow();
					if (ent.getTransformCol() > maxX) maxX = ent.getTransformCol();
				}
				// All four settings hinge on maxY: when no row count above 0 was found, both
				// sliders get 0 and are disabled, whatever maxX is.
				yGrid.setValue(maxY > 0 ? maxY : 0);
				xGrid.setValue(maxY > 0 ? maxX : 0);
				yGrid.setEnabled(maxY > 0);
				xGrid.setEnabled(maxY > 0);
			} else {
				cardLayout.show(cardPanel, "CLIP_UI");
				clipField.setText(CubismPaletteManager.getSelectionLabel());
			}

			int[] order = CubismPaletteManager.getDrawOrderRange();
			// A null range puts the slider into ellipsis mode and leaves its value unchanged.
			if (order == null) {
				orderSlider.setEllipsis(true);
			} else {
				orderSlider.setValueAndRange(order[1], order[0], order[1]);
			}
			float[] opacity = CubismPaletteManager.getOpacityRange();
			// Fractions are rounded to whole percents: 0.456 gives 45.6 + 0.5 = 46.1, stored as
			// 46; a null range shows 100 on both ends.
			opacityMinField.setValue(opacity == null ? 100 : (int) (opacity[0] * 100f + 0.5f));
			opacityMaxField.setValue(opacity == null ? 100 : (int) (opacity[1] * 100f + 0.5f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a caught exception too, so the listeners are not left muted.
		updating = false;
	}

	private Model getModel()
	{
		// Null when there is no document list or no active document; showOptionsDialog and
		// refresh() stop on null.
		if (CubismApp.documents == null || CubismApp.documents.getActiveDocument() == null) return null;
		return CubismApp.documents.getActiveDocument().getModel2();
	}

	/**
	 * Renames the selected object's ID; text with a separator is refused with a message.
	 */
	void commitId()
	{
		try {
			if (updating) return;
			if (!idField.isEditable()) return;
			String value = idField.getText().trim();
			if (IDa.isValidText(value, true)) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0913"));
				return;
			}
			CubismPaletteManager.renameSelected(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the local name of the selected object.
	 */
	void commitName()
	{
		try {
			if (updating) return;
			// Trimmed text goes through without checks, so a blank field sends an empty name.
			CubismPaletteManager.renameBaseData(nameField.getText().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the clip IDs (comma separated) of the selected draw data.
	 */
	void commitClip()
	{
		try {
			if (updating) return;
			if (!clipField.isEditable()) return;
			// Only the whole text is trimmed; spaces around inner commas stay.
			String value = clipField.getText().trim();
			if (IDa.isValidText(value, false)) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0913"));
				return;
			}
			CubismPaletteManager.applyClipData(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the grid divisions of the selected warp deformers; each count must be 1..maxSpread.
	 */
	void commitGrid()
	{
		try {
			if (updating) return;
			int x = xGrid.getValue();
			int y = yGrid.getValue();
			// Each axis passes when negative or from 1 to maxSpread: x 4, y 3 commits; x 4, y 0 or
			// x 12 commits nothing.
			if ((x < 0 || (x > 0 && x <= maxSpread)) && (y < 0 || (y > 0 && y <= maxSpread))) {
				CubismPaletteManager.setTransformAxes(x, y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opacity in percent from either end of the opacity range.
	 */
	void onOpacityChanged(IntSlider field, int value, boolean relative, boolean adjusting)
	{
		// The percent becomes a fraction, so 75 becomes 0.75; both ends of the range send the same
		// call.
		CubismPaletteManager.setOpacity(value * 0.01f, relative, adjusting);
	}

	/**
	 * Rotation in degrees of the selected rotation deformers.
	 */
	void applyValue(float value, boolean relative, boolean adjusting)
	{
		CubismPaletteManager.setRotation(value, relative, adjusting);
	}

	/**
	 * Scale in percent of the selected rotation deformers.
	 */
	void applyPercent(float value, boolean relative, boolean adjusting)
	{
		// Passed on as a percent, with no conversion, unlike opacity.
		CubismPaletteManager.setScale(value, relative, adjusting);
	}
}
