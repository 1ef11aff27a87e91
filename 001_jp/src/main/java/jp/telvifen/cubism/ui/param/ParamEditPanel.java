/*
 * Builds a two-tab Swing editor for a model's parameters. loadModel turns each double definition
 * into a slider row, each X/Y pair into one two-axis row, and each color definition into a color
 * editor row. syncValues then pushes the active document's values and range markers into the range
 * models held in sliders, selects the frame toggle for the document's mode and reruns applyFilter.
 * applyFilter hides slider rows whose parameters no range of the selected objects targets. The
 * listener classes each hold this panel as owner and call back into it; the merge buttons change
 * definition flags and call loadModel again to rebuild every row.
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

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.rangeeditor.RangeModel;
import jp.telvifen.cubism.ui.rangeeditor.RangeEditorModel;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeViewer;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;
import jp.telvifen.cubism.ui.v.widgets.BottomLinePanel;
import jp.telvifen.cubism.ui.v.widgets.MergeButton;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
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
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

/**
 * Panel for editing the model's parameters with sliders and color editors.
 */
public class ParamEditPanel implements UiColors {
	
	/**
	 * Client-property key under which each frame toggle stores its 1-based frame number.
	 */
	final public static Integer FRAME_INDEX_KEY = new Integer(1);
	
	public static boolean initialized = false;
	
	/**
	 * Model last passed to loadModel. applyFilter resolves selected objects against it, and the
	 * popup entry hands it to applyParams.
	 */
	Model model;
	
	/**
	 * True until onion skin is first switched on; OnionSkinListener2 uses it to refresh the main
	 * view exactly once.
	 */
	boolean firstOnionSkin = true;
	
	/**
	 * Range models in row order: one per single row, and two per paired row (X, then Y).
	 * syncValues reads every entry as a ParamRange, so only such objects may be added.
	 */
	ArrayList sliders = new ArrayList();// ParamRange
	
	SimpleButton actionButton = new SimpleButton();
	SimpleButton toolButton   = new SimpleButton();
	/**
	 * Opens the popup menu through PopupOpenListener on mouse press.
	 */
	SimpleButton arrowButton  = new SimpleButton(">");
	JCheckBox onionSkinCheck  = new JCheckBox(Translator.tr2("CUBI-0958"));
	/**
	 * When selected, applyFilter limits the slider tab to parameters used by the selected objects.
	 */
	JCheckBox linkCheck       = new JCheckBox(Translator.tr2("CUBI-0959"));

	JPanel sliderPanel = new SliderListPanel(this);
	JPanel colorPanel  = new ColorListPanel(this);
	JTabbedPane tabs = new JTabbedPane();
	JScrollPane sliderScroll = new JScrollPane(sliderPanel);
	JScrollPane colorScroll  = new JScrollPane(colorPanel);
	
	JPanel contentPanel = new ContentPanel(this);

	ButtonGroup frameGroup = new ButtonGroup();
	/**
	 * Frame toggles. Index i stands for frame i+1, so syncValues selects frameButtons[mode - 1].
	 */
	JToggleButton frameButtons[] = new JToggleButton[2];
	
	/**
	 * Editors for color parameters
	 */
	ArrayList colorEditors = new ArrayList();
	


	public ParamEditPanel() {
		buildUi();
	}
	
	
	/**
	 * Builds the UI
	 */
	private void buildUi() {

		// CubismApp.mainFrame must already be set, because both command buttons take their actions
		// from it here and below.
		toolButton.setAction(CubismApp.mainFrame.storeParamCommand);
		onionSkinCheck.setToolTipText(Translator.tr2("CUBI-0960"));
		linkCheck.setToolTipText(Translator.tr2("CUBI-0960"));
		toolButton.setToolTipText(Translator.tr2("CUBI-0961"));
		
		arrowButton.setMargin(InsetsUtil.insets(0, 2, 0, 0));
				
		tabs.addTab(Translator.tr2("CUBI-0962"), sliderScroll);
		tabs.addTab(Translator.tr2("CUBI-0963"), colorScroll);
		
		
		sliderScroll.setMinimumSize(new Dimension(30, 30));
		// The vertical bar is always shown and the horizontal bar never is, so slider rows have to
		// fit the visible width.
		sliderScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		sliderScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Both tabs scroll ten pixels per scroll unit.
		sliderScroll.getVerticalScrollBar().setUnitIncrement(10);
		colorScroll.getVerticalScrollBar().setUnitIncrement(10);
		
		
		toolButton.setPreferredSize(new Dimension(36, 20));
		onionSkinCheck.setMargin(InsetsUtil.symmetricInsets(0, 0));
		onionSkinCheck.setRequestFocusEnabled(false);
		
		
		JPanel p_frames = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p_frames.setBorder(null);
		
		p_frames.add(new JLabel("C ")); 

		// Makes one toggle per array slot, numbered from 1; the shared ButtonGroup keeps exactly
		// one of them selected after the first selection.
		for(int i = 0; i < this.frameButtons.length; i++){
			int frame = i+1;
			
			SimpleToggleButton frameButton = 
				new SimpleToggleButton(Integer.toString(frame));// toggle
			this.frameGroup.add(frameButton);

			GuiUtils.isMaximized(frameButton);

			frameButton.setPreferredSize(new Dimension(20, 20));
			p_frames.add(frameButton);

			frameButton.setFocusable(false);

			// The frame number is stored on the button and also given to its listener, which
			// passes it to setFrame on a click.
			frameButton.putClientProperty(FRAME_INDEX_KEY, new Integer(frame));
			frameButton.addActionListener(new FrameSelectListener(this, frame));
			
			String tip = Translator.tr2("CUBI-0964");
			
			frameButton.setToolTipText(tip);
			
			this.frameButtons[i] = frameButton;
		}
		// Frame 1 starts selected until syncValues selects the document's actual mode.
		this.frameButtons[0].setSelected(true);
		
		actionButton.setAction(CubismApp.mainFrame.paramSettingCommand);
		actionButton.setToolTipText(CubismApp.mainFrame.paramSettingCommand.getTooltipText());

		onionSkinCheck.addActionListener(new OnionSkinListener2(this));

		linkCheck.addActionListener(new FilterRefreshListener(this));
		
		// A mouse listener is used rather than an action listener, so the popup opens as soon as
		// the button is pressed.
		arrowButton.addMouseListener(new PopupOpenListener(this));
		
		// =================================
		// Controls
		// =================================
		JPanel p_actionControls = new JPanel(new BorderLayout());
		p_actionControls.add(linkCheck, BorderLayout.WEST);
		{
			JPanel p_ctrl = new JPanel(new BorderLayout(2, 0));
			p_ctrl.add(actionButton, BorderLayout.WEST);
			p_ctrl.add(arrowButton, BorderLayout.EAST);

			p_actionControls.add(p_ctrl, BorderLayout.EAST);
		}

		JPanel p_onionSkin = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p_onionSkin.setBorder(null);
		p_onionSkin.add(onionSkinCheck);
		p_onionSkin.add(toolButton);
		
		JPanel p_actionBottom = new JPanel(new BorderLayout(0, 0));
		p_actionBottom.add(p_onionSkin, BorderLayout.WEST);
		p_actionBottom.add(p_frames, BorderLayout.EAST);
		
		// =================================
		// Whole panel
		// =================================

		contentPanel.setLayout(new BorderLayout(0, 0));
		// The tabs fill the center, with the link checkbox and action buttons above and the
		// onion-skin and frame controls below.
		contentPanel.add(tabs, BorderLayout.CENTER);
		contentPanel.add(p_actionControls, BorderLayout.NORTH);
		contentPanel.add(p_actionBottom, BorderLayout.SOUTH);
		
		// No part of the panel, controls included, takes the keyboard focus.
		GuiUtils.setFocusableAll(contentPanel, false);

		
		
	}
	
	
	/**
	 * Updates which sliders are shown; when filtering is on, only the
	 * parameters used by the selected objects stay visible.
	 */
	public void applyFilter() {
		// With no active document the method returns before touching anything, so row visibility
		// stays as it was.
		boolean expando = linkCheck.isSelected();
		if(CubismApp.documents.getActiveDocument() == null){ return; }

		ObjectSelection selection = (ObjectSelection)CubismApp
				.documents.getActiveDocument().getModel()
				.getState(ObjectSelection.objectSelector);
		
		ID[] ids = selection.getObjects();
		
		// Used as a set of every parameter that some range of a selected object targets, either
		// directly or through pivots.
		HashMap linked = new HashMap();
		
		for(int i = 0; i < ids.length; i++){
			ID id = ids[i];
			IInterpolatable[] iips = null;
			
			// Only draw data and base data ids are looked up in the current model. Other ids, or
			// ids without a creator, add no parameters.
			if(id instanceof IDa.DrawData){
				DrawDataCreator creator = UtModel.getDrawDataCreator(this.model, (IDa.DrawData)id);
				if(creator != null){
					iips = creator.getInterpolatables();
				}
			}else
			if(id instanceof IDa.BaseData){
				IBaseDataCreator creator = UtModel.getBaseDataCreator(this.model, (IDa.BaseData)id);
				if(creator != null){
					iips = creator.getInterpolatables();
				}
			}
			
			if(iips != null){
				collectParams(iips, linked);
			}
		}
		
		// Filtering applies only with the checkbox on and at least one object selected. For
		// example, with nothing selected every row stays visible even when the box is checked.
		if(expando && ids.length > 0){
			Component[] sliders = sliderPanel.getComponents();
			
			for(int i = 0; i < sliders.length; i++){
				JComponent slider = (JComponent)sliders[i];
				// Rows built by loadModel carry their parameter ids here: one id for a single row,
				// two for a paired row. A paired row stays visible if either axis is linked.
				ID.Param[] params = (ID.Param[])slider.getClientProperty(ID.Param.class);
				
				boolean visible = false;
				// While filtering, a component without this property is always hidden.
				if(params != null){
					for(int j = 0; j < params.length; j++){
						if(linked.containsKey(params[j])){
							visible = true;
							break;
						}
					}
				}
				
				sliders[i].setVisible(visible);
			}
		}else{
			Component[] sliders = sliderPanel.getComponents();
			for(int i = 0; i < sliders.length; i++){
				sliders[i].setVisible(true);
			}
		}

		return;
	}

	
	/**
	 * Collects the target parameters of the ranges, recursing into their pivots
	 */
	private void collectParams(IInterpolatable[] iips, HashMap linked){
		// Walks the array depth first. Each Range adds its target parameter once and then has its
		// pivots walked the same way. Entries that are not ranges are skipped without descending
		// into them.
		for(int i = 0, len = iips.length; i < len; i++){
			if(iips[i] instanceof Range){
				Range range = (Range)iips[i];
				ID.Param param = range.getTargetParam();
				if(!linked.containsKey(param)){
					linked.put(param, param);
				}
				collectParams(range.getPivots(), linked);
			}
		}
	}
	
	
	/**
	 * True only when the bound map holds at least one bound for the parameter. An absent key or an
	 * empty list gives false, which keeps X/Y name pairs without bounds as separate rows.
	 */
	boolean hasBounds(Map map, ID.Param param){
		ArrayList ab = (ArrayList)map.get(param);
		if(ab != null && ab.size() > 0){ return true; }
		return false;
	}
	

	
	/**
	 * Last slider view that was pressed
	 */
	static Component lastPressed = null;
	/**
	 * Returns the view most recently pressed in any panel instance, or null before the first
	 * press, because the field is static and shared.
	 */
	public static Component getLastPressed() {
		return lastPressed;
	}
	
	
	/**
	 * Builds the parameter editors for the given model
	 */
	public void loadModel(Model newModel) {
		// Stored first, so applyFilter and the popup entry work on this model from now on.
		this.model = newModel;
		
		ParamDefSet defSet = newModel.getParamDefSet();
		IParamDef[] defs = defSet.getDefs();
		
		// Maps each parameter id to a list of its bounds. These lists feed each range model and
		// decide name-based pairing.
		HashMap bounds = UtModel.buildParamBoundMap(newModel);
		
		GridFlowLayout gl = new GridFlowLayout();
		gl.setGap(0);
		
		// Each tab is emptied and gets a fresh layout, and both lists are cleared, so a reload
		// rebuilds every row from scratch.
		sliderPanel.removeAll();
		sliderPanel.setLayout(gl);
		
		gl = new GridFlowLayout();
		gl.setGap(0);
		
		colorPanel.removeAll();
		colorPanel.setLayout(gl);

		this.sliders.clear();
		this.colorEditors.clear();
		
		// Holds ids already shown as part of a pair; the loop skips them when it reaches their own
		// definition.
		HashSet addedItems = new HashSet();
		// One bridge instance is shared by every range editor built in this load.
		ParamEditModel editModel = new ParamEditModel(this);
		
		ArrayList buttonList = new ArrayList();
		
		for( int i = 0; i < defs.length; ++i)
		{
			ID.Param id = defs[i].getId();
			
			if( addedItems.contains(id) )
			{
				continue;
			}
			
			IParamDef def = defSet.findDef(id);
			
			String name = id.toString();
			ID.Param yid = null, xid = null;
			
			boolean hasPair = false;
			
			// Non-legacy double definitions pair only through their merge-with-next flag.
			// Legacy-merge doubles and all other definitions fall through to the name-based
			// pairing below.
			if( def instanceof ParamDefDouble && ! ((ParamDefDouble)def).isLegacyMerge() )
			{
				xid = id;
				
				if( ((ParamDefDouble)def).isMergeWithNext() )
				{
					// pair with the next double parameter
					for( int j = i + 1; j < defs.length; ++j )
					{
						// Takes the first later double definition, skipping color ones, and clears
						// its flag so it cannot claim a partner of its own. If no later double
						// exists, yid stays null and the row is built as a single row.
						if( defs[j] instanceof ParamDefDouble )
						{
							yid = defs[j].getId();
							((ParamDefDouble)defs[j]).setMergeWithNext(false);
							break;
						}
					}
					hasPair = yid != null;
				}
				
			}
			else
			if( name.endsWith("_X") )
			{
				xid = id;
				
				// Derives the partner by swapping the two-character suffix, for example HEAD_X
				// gives HEAD_Y.
				yid = new ID.Param( name.substring(0, name.length() - 2) + "_Y");
				
				// A name pair needs the partner definition to exist and both ids to have bounds;
				// otherwise hasPair stays false and a single row is built.
				if( defSet.findDef(yid) != null )
					hasPair = hasBounds(bounds, xid) && hasBounds(bounds, yid) ? true : false;
			}
			else
			if( name.endsWith("_Y") )
			{
				yid = id;
				// Mirror case: a _Y definition met before its _X partner builds the pair itself,
				// and the _X is then skipped through addedItems.
				xid = new ID.Param( name.substring(0, name.length() - 2) + "_X");
				
				if( defSet.findDef(xid) != null )
					hasPair = hasBounds(bounds, xid) && hasBounds(bounds, yid) ? true : false;
			}
			
			
			if(hasPair){
				ParamDefDouble xdef = (ParamDefDouble)defSet.findDef(xid);
				// For legacy-merge definitions the chosen pairing is written back into the flags:
				// X is marked merge-with-next and Y is not.
				if(xdef.isLegacyMerge()){
					xdef.setMergeWithNext(true);
				}
				RangeModel xmodel = new RangeModel(xid, xdef.getName());
				xmodel.setLimits(xdef.getMinValue(), xdef.getMaxValue());
				
				ArrayList bound = (ArrayList)bounds.get(xid);
				if(bound != null && bound.size() > 0){
					xmodel.setBounds(
							(jp.lanlanex.framework.range.Bound[])
							bound.toArray(
									new jp.lanlanex.framework.range.Bound[0]));
				}
				
				ParamDefDouble ydef = (ParamDefDouble)defSet.findDef(yid);
				if(ydef.isLegacyMerge()){
					ydef.setMergeWithNext(false);
				}
				RangeModel ymodel = new RangeModel(yid, ydef.getName());
				ymodel.setLimits(ydef.getMinValue(), ydef.getMaxValue());
				
				bound = (ArrayList)bounds.get(yid);
				if(bound != null && bound.size() > 0){
					ymodel.setBounds(
							(jp.lanlanex.framework.range.Bound[])
							bound.toArray(
									new jp.lanlanex.framework.range.Bound[0]));
				}
				
				// Both labels are stacked on the button, separated by two line breaks.
				String label = "<html><center>" +
					xmodel.getLabel() + "<BR><BR>" + ymodel.getLabel();
				String tip = String.format(Translator.tr2("CUBI-0965"), xmodel.getLabel(), ymodel.getLabel());
				
				RangeEditorModel sl = new RangeEditorModel(editModel);
				sl.setRanges(xmodel, ymodel);
				Component view = sl.getPanel();
				
				// X is added before Y, matching the order in which the editor received its ranges.
				this.sliders.add(xmodel);
				this.sliders.add(ymodel);
				
				
				// button
				BottomLinePanel p = new BottomLinePanel();
				
				MergeButton mb = new MergeButton(true);
				
				ActionLabel button = new ActionLabel("" + label, 80);
				buttonList.add(button);
				button.setToolTipText(tip);

				// The label button gets ApplyListener with xid. The merge button unmerges the X
				// definition and reloads the model.
				button.setListener(new ApplyListener(this, xid, button));
				
				mb.setListener(new UnmergeListener(this, xdef, newModel));
				
				JPanel p2 = new JPanel(new BorderLayout());
				p2.add(mb, BorderLayout.WEST);
				p2.add(button, BorderLayout.EAST);

				p.add(p2, BorderLayout.WEST);
				p.add(view, BorderLayout.CENTER);
				
				// applyFilter reads these two ids back to decide whether the row is visible.
				p.putClientProperty(ID.Param.class, new ID.Param[]{xid, yid});
				p.setMinimumSize(new Dimension(10, 10));
				
				// Presses on the two-axis editor update getLastPressed.
				view.addMouseListener(new SliderPressListener(this, view));
				
				sliderPanel.add(p);
				
				// Both ids are marked, so whichever of them comes later in defs is skipped.
				addedItems.add(xid);
				addedItems.add(yid);
			}
			else
			if(def instanceof ParamDefDouble){
				ParamDefDouble pd = (ParamDefDouble)def;
				// A legacy-merge double that is left unpaired is recorded as not merged.
				if(pd.isLegacyMerge()){
					pd.setMergeWithNext(false);
				}
				

				
				// This range model comes from the viewer package, unlike the models of the paired
				// rows, which come from the editor package.
				jp.telvifen.cubism.ui.v.rangeviewer.RangeModel model = new jp.telvifen.cubism.ui.v.rangeviewer.RangeModel(id, pd.getName());
				
				model.setRange(pd.getMinValue(), pd.getMaxValue());

				ArrayList bound = (ArrayList)bounds.get(id);
				if(bound != null && bound.size() > 0){
					model.setBounds(
							(jp.lanlanex.framework.range.Bound[])
							bound.toArray(
									new jp.lanlanex.framework.range.Bound[0]));
				}
				
				
				RangeViewer viewer = new RangeViewer(editModel);
				
				Component view = viewer.getView();
		
				viewer.setModel(model);
				
				this.sliders.add(model);
				
				// button
				BottomLinePanel p = new BottomLinePanel();
				
				MergeButton mb = new MergeButton(false);
				
				String label = "" + model.getLabel();
				
				ActionLabel button = new ActionLabel(label, 80);
				buttonList.add(button);
				button.setToolTipText(String.format(Translator.tr2("CUBI-0799"), model.getLabel()));

				// The label opens the range editor for this parameter. The merge button sets
				// merge-with-next and reloads the model, pairing this parameter with the next
				// double.
				button.setListener(new OpenRangeEditorListener(this, model, button));
				
				mb.setListener(new MergeListener(this, pd, newModel));
				
				JPanel p2 = new JPanel(new BorderLayout());
				p2.add(mb, BorderLayout.WEST);
				p2.add(button, BorderLayout.EAST);

				p.add(p2, BorderLayout.WEST);
				p.add(view, BorderLayout.CENTER);
				
				p.putClientProperty(ID.Param.class, new ID.Param[]{id});
				p.setMinimumSize(new Dimension(10, 10));
				
				// Presses on the single slider view also update getLastPressed.
				view.addMouseListener(new ColorPressListener(this, view));
				
				
				sliderPanel.add(p);
				
			}
			else
			if(def instanceof ParamDefColor){
				
				// Color definitions go to the second tab as a fixed-size name label plus an
				// editor. They get no merge or label button and are not added to sliders.
				ColorParamPanel model = new ColorParamPanel((ParamDefColor)def);
				model.setPreferredSize(new Dimension(60, 18));
				
				JLabel label = new JLabel(def.getName() + " ");
				label.setPreferredSize(new Dimension(60, 18));
				
				JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
				p.add(label);
				p.add(model);
				
				this.colorEditors.add(model);
				
				colorPanel.add(p);
			}
			else
			{
				// Any other definition type stops the load here. By then earlier rows are already
				// added, and the width and revalidate steps below are not reached.
				throw new RuntimeException("Not supported");
			}
		}
		
		
		// give all labels the width of the widest one
		int buttonWidth = 80;
		// For example, fitted widths of 70, 95 and 88 give 95, which is applied to every label; if
		// all widths are below 80, every label stays at 80.
		for(Iterator it = buttonList.iterator(); it.hasNext(); ){
			ActionLabel button = (ActionLabel)it.next();
			if(button.getFittedWidth() > buttonWidth){
				buttonWidth = button.getFittedWidth();
			}
		}
		for(Iterator it = buttonList.iterator(); it.hasNext(); ){
			ActionLabel button = (ActionLabel)it.next();
			button.setPreferredSize(new Dimension(buttonWidth, 18));
		}

		
		// The tab contents changed after the panel was shown, so layout and painting must be
		// redone.
		sliderPanel.revalidate();
		colorPanel.revalidate();
		
		tabs.revalidate();
		tabs.repaint();
		
		return;
	}
	
	/**
	 * Refreshes the color editors
	 */
	public void updateColors(){
		
		try{
			// An exception stops the loop, so later editors keep their old state, and the
			// exception is only printed.
			for(int i = 0; i < this.colorEditors.size(); i++){
				ColorParamPanel cp = ((ColorParamPanel)this.colorEditors.get(i));
				cp.refresh();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Updates the sliders from the current parameter values
	 * @param params range markers per parameter
	 */
	public void syncValues(Map params){
		// Requires an active document; the values are read from its parameter selection.
		ParamSelection selection = (ParamSelection)CubismApp
				.documents.getActiveDocument().getModel()
				.getState(ParamSelection.paramSelector);
	
		for(Iterator i = this.sliders.iterator(); i.hasNext();){
			ParamRange range = (ParamRange)i.next();
			ID.Param id = range.getParamId();
			
			// Markers are looked up by parameter id, so a parameter missing from the map passes
			// null to apply.
			range.apply((jp.lanlanex.framework.range.BoundWrapper[])params.get(id));
			
			double value = selection.getValue(id);
			
			// In developer mode an unset value skips setBound and leaves the previous position.
			// Outside developer mode it is written like any other value.
			if(selection.isUnset(value) && DebugUtil.isDeveloperMode()){
				// unset values are left as they are in developer mode
				continue;
			}
			range.setBound(new jp.lanlanex.framework.range.Bound(value));
		}
		
		// Modes are 1-based like the frame toggles: mode 1 selects the first button, and only
		// modes 1 and 2 have a button.
		int index = CubismApp.documents.getCurrentMode();
		
		this.frameButtons[index - 1].setSelected(true);
		
		// Reapplies the filter for the current selection and checkbox state.
		applyFilter();
		
		contentPanel.repaint();
		
		return;
	}

	
	

	/**
	 * Returns the panel
	 */
	public JPanel getPanel() {
		return contentPanel;
	}
	
	/**
	 * Sets the current frame
	 */
	public void setFrame(int frame){
		// The clicked toggle is already selected by its ButtonGroup; only the document's mode
		// changes here.
		CubismApp.documents.setCurrentMode(frame);
	}
	
	
	
	/**
	 * Shows the popup menu below the arrow button
	 */
	final void showPopupMenu() {
		// A new menu is built on each press, with one entry handled by PopupItemListener.
		JPopupMenu menu = new JPopupMenu();
		
		JMenuItem entry = new JMenuItem(Translator.tr2("CUBI-0966"));
		
		entry.addActionListener(new PopupItemListener(this));
		
		menu.add(entry);
		
		menu.show(arrowButton, 10, 10);

		return;
		
	}

	
	
}
