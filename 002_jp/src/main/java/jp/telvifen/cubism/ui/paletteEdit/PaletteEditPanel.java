/*
 * A Swing panel that shows and edits the current selection of the edit model. It has parts and
 * base-data combo boxes, an ID field, and a card area that switches between a base-data card
 * (comment text, two order sliders and an offset control) and a draw-data card (name, palette
 * slider with a step popup, a percent slider and a preset button). updateFromModel copies state
 * from EditActions into the widgets while the updating flag is set, and most handlers check that
 * flag so those programmatic changes are not sent back. User edits leave through EditActions
 * calls. showPaletteDialog builds a separate undecorated dialog with morph flag, morph mode and
 * avatar color sections, each preset from the DDMorph data of the selected draw data.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import i18n.CubismText;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismAppConfig;
import jp.telvifen.cubism.EditActions;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.cubism.selector.IdSelector;
import jp.telvifen.cubism.ui.avatarColorSetting.AvatarColorDef;
import jp.telvifen.cubism.ui.avatarColorSetting.AvatarColorEntry;
import jp.telvifen.cubism.ui.avatarColorSetting.AvatarColorSettingController;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.graphics.color.ColorChooser;
import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IBaseData2;
import jp.lanlanex.model3Dp.IBaseData2.BaseData;
import jp.lanlanex.model3Dp.IBaseData2.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import jp.lanlanex.ui.slidable.IntSlider;
import jp.lanlanex.ui.slidable.SlidableButton;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

@SuppressWarnings("serial")
public class PaletteEditPanel extends JPanel {
	/**
	 * Upper bound on the positive slider values that applyRange forwards; a zero, or a value above
	 * this bound, is never sent to setPaletteRange.
	 */
	private static int maxSpread=10;
	/**
	 * Both combos are given fresh models on each updateFromModel, and a user selection moves the
	 * editor selection through EditActions.
	 */
	JComboBox partsCombo=new JComboBox();
	JComboBox baseDataCombo=new JComboBox();
	JTextField idField=UtGui.newTextField();
	JTextField nameField=UtGui.newTextField();
	JTextField commentField = UtGui.newTextField();

	/**
	 * The card panel holds "CLIP_UI" for draw data and "NAME_UI" for base data, and
	 * updateFromModel picks one from EditActions.isBaseDataMode.
	 */
	CardLayout cardLayout=new CardLayout(0,0);
	JPanel cardPanel=new JPanel(cardLayout);
	IntSlider lowerSlider = new IntSlider(BezierGrid.defaultOrder,BezierGrid.maxOrder,BezierGrid.defaultDivisions);
	IntSlider upperSlider = new IntSlider(BezierGrid.defaultOrder,BezierGrid.maxOrder,BezierGrid.defaultDivisions);
	SlidableButton offsetSlider;
	/**
	 * Integer values from this slider go to EditActions.adjustPalette, and updateFromModel sets
	 * its range from EditActions.getRangeValues.
	 */
	IntSlider opacitySlider = new IntSlider(0,1000,500);

	JButton clearButton=new JButton();
	SimpleButton colorButton=new SimpleButton();
	SimpleButton presetButton=new SimpleButton(CubismText.getText("CUBI-0885"));
	IntSlider percentSlider=new IntSlider(0,100,100);

	/**
	 * hintShown is static, so the morph-mode notice in showPaletteDialog appears once per run for
	 * all panels, not once per panel.
	 */
	static boolean hintShown=false,paletteFlag=false;
	/**
	 * True only while updateFromModel writes into the widgets, so that listeners and commit
	 * methods can ignore the events this causes.
	 */
	boolean updating=false;
	static int unusedCounter=0;

	int defaultPercent=100;

	public PaletteEditPanel(){
		buildLayout();
	}
	/**
	 * Wires every listener first, then lays out the fixed rows and adds the two cards to a nested
	 * panel. The name row stays read-only because editable is false.
	 */
	private void buildLayout(){
		offsetSlider=new SlidableButton(Icons.getSlideIcon(),1f);
		offsetSlider.setPreferredSize(new Dimension(24,20));
		colorButton.setPreferredSize(new Dimension(16,20));
		colorButton.setIcon(Icons.getTriangleIcon());

		opacitySlider.setStepAndOffsets(1f,4,6);
		UtGui.setFlatStyle(colorButton);

		colorButton.setToolTipText(CubismText.getText("CUBI-0887"));

		// Ignored while updateFromModel is running. The cast requires PartsDataItem entries, and a
		// null selection throws a NullPointerException that is caught and printed.
		partsCombo.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){try{
			if(updating)return;
			ID id=((PartsDataItem)partsCombo.getSelectedItem()).partsData.getPartsId();
			EditActions.selectParts(id);
		}catch(Exception ex){ex.printStackTrace();}}});

		// Works like the parts combo, but hands the chosen BaseData to EditActions.selectBaseData.
		baseDataCombo.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){try{
			if(updating)return;
			BaseData data=((BaseDataItem)baseDataCombo.getSelectedItem()).getData();
			EditActions.selectBaseData(data);
		}catch(Exception ex){ex.printStackTrace();}}});

		// Each field commits both on Enter and on focus loss, so a commit method can run twice for
		// one edit.
		this.bindTextActions(idField,new Runnable(){public void run(){commitId();}});
		this.bindTextActions(nameField,new Runnable(){public void run(){commitName();}});
		this.bindTextActions(commentField,new Runnable(){public void run(){commitComment();}});

		// applyRange reads both sliders, so it is called after either one changes, and it checks
		// both values together.
		lowerSlider.addSlidableListener(new SlidableListener(){public void valueChanged(SlidableEvent ev,Object value,boolean adjusting,boolean applying){
			lowerSlider.applyValue(value,adjusting);
			applyRange();
		}});
		upperSlider.addSlidableListener(new SlidableListener(){public void valueChanged(SlidableEvent ev,Object value,boolean adjusting,boolean applying){
			upperSlider.applyValue(value,adjusting);
			applyRange();
		}});
		// Takes the larger of the two current values, adds the offset truncated to an int, clamps
		// the sum into BezierGrid.defaultOrder..maxOrder, and sets both sliders to it. For
		// example, values 3 and 5 with offset 2 give 7, provided maxOrder is at least 7. Only the
		// larger value is used, so it does not matter which slider each local reads.
		offsetSlider.addSlidableListener(new SlidableListener(){public void valueChanged(SlidableEvent ev,Object value,boolean adjusting,boolean applying){try{
			int offset=((Float)value).intValue();
			int lower=upperSlider.getValue();
			int upper=lowerSlider.getValue();
			int laster=lower>upper?lower:upper;
			int nextVal=laster+offset;
			if(nextVal>BezierGrid.maxOrder)nextVal=BezierGrid.maxOrder;
			if(nextVal<BezierGrid.defaultOrder)nextVal=BezierGrid.defaultOrder;

			upperSlider.setValue(nextVal);
			lowerSlider.setValue(nextVal);

			// Called explicitly after both setValue calls so that the pair is forwarded once with
			// equal values.
			applyRange();

		}catch(Throwable t){t.printStackTrace();}}});
		lowerSlider.setStep(8f);
		upperSlider.setStep(8f);
		offsetSlider.setBaseStep(8);

		// Empties the name and commits it. commitName returns early unless the name field is
		// editable.
		clearButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
			nameField.setText("");
			commitName();
		}});
		// This handler does not check updating, so it forwards every value it receives, with the
		// morph argument fixed to true.
		opacitySlider.addSlidableListener(new SlidableListener(){public void valueChanged(SlidableEvent ev,Object value,boolean adjusting,boolean applying){
			EditActions.adjustPalette(true,false,(Integer)value,adjusting, applying);
		}});
		// The press opens the step popup for morph data (morph true); the colorNoFlag argument is
		// passed as false.
		colorButton.addMouseListener(new MouseAdapter(){public void mousePressed(MouseEvent e){
			showPopupMenu(colorButton,true,false);
		}});
		presetButton.addMouseListener(new MouseAdapter(){public void mousePressed(MouseEvent e){
			showPaletteDialog(presetButton);
		}});

		// Converts the percent into a fraction through applyOpacity, but skips values set by
		// updateFromModel.
		percentSlider.addSlidableListener(new SlidableListener(){public void valueChanged(SlidableEvent ev,Object value,boolean adjusting,boolean applying){
			if(updating)return;
			applyOpacity((Integer)value,adjusting, applying);
		}});

		JPanel panel=this;

		TableLayout tl;
		panel.setLayout(tl=new TableLayout(300,0));
		tl.setPadding(0);
		tl.setAlign(3);
		String s0="5,[60],10,[100%],20";

		String s="5,[60],10,[100%],1,[20],40";
		String s8="[100%]";
		String s2="5,[100],10,[30],[15],[30],2,[24],20";
		String s3="5,[60],10,[30],1,[20],100%";
		String s4="5,[60],10,[50],[16],100%";

		tl.setSpec(s0);

		partsCombo.setPreferredSize(new Dimension(40,24));
		panel.add(new JLabel(CubismText.getText("CUBI-0456"),SwingConstants.RIGHT));
		panel.add(partsCombo);
		tl.nextRow(1);

		baseDataCombo.setPreferredSize(new Dimension(40,24));
		panel.add(new JLabel(CubismText.getText("CUBI-0318"),SwingConstants.RIGHT));
		panel.add(baseDataCombo);
		tl.nextRow(1);

		nameField.setForeground(CubismAppConfig.customColor);
		JLabel nameLabel=new JLabel(CubismText.getText("CUBI-0890"),SwingConstants.RIGHT);
		// name editing is switched off
		boolean editable=false;
		// Because editable is false, the name row is read-only and the clear button stays disabled
		// and is never added to clipPanel.
		if(!editable){
			nameField.setEditable(false);
			clearButton.setEnabled(false);
			nameLabel.setEnabled(false);
		}

		TableLayout tl3;
		JPanel panel3=new JPanel(tl3=new TableLayout(300,0));
		tl3.setSpec(s);//create spec

		UtGui.setButtonIcon(clearButton, new UrlImageIcon(UrlUtil.getResourceUrl(CubismApp.class,"picts/check_icon.png"),16,16));

		clearButton.setRequestFocusEnabled(false);

		JLabel idLabel=new JLabel("ID",SwingConstants.RIGHT);
		panel3.add(idLabel);

		panel3.add(idField);
		tl3.nextRow(2);//set spec and next row

		JPanel clipPanel=new JPanel();
		TableLayout tl2=new TableLayout();
		tl2.setAlign(SwingConstants.CENTER);

		clipPanel.setLayout(tl2);

		tl2.setSpec(s);
		clipPanel.add(nameLabel);
		clipPanel.add(nameField);
		// The clear button only takes a cell when the name is editable.
		if(editable)clipPanel.add(clearButton);
		tl2.nextRow(4);//set spec and next row
		tl2.setSpec(s4);
		tl2.nextRow(4);//set spec and next row

		JLabel opacityLabel=new JLabel(CubismText.getText("CUBI-0893"),SwingConstants.RIGHT);
		clipPanel.add(opacityLabel);
		clipPanel.add(opacitySlider);
		clipPanel.add(colorButton);

		tl2.nextRow(2);

		tl2.setSpec(s3);
		JLabel scaleLabel=new JLabel(CubismText.getText("CUBI-0742"),SwingConstants.RIGHT);
		clipPanel.add(scaleLabel);
		clipPanel.add(percentSlider);
		clipPanel.add(new JLabel("%"));

		tl2.nextRow(0);
		tl2.setSpec("100%,[88],16");
		clipPanel.add(presetButton);

		JPanel maskPanel=new JPanel();
		TableLayout tl1=new TableLayout();
		tl1.setAlign(2);
		maskPanel.setLayout(tl1);

		tl1.setSpec(s0);
		maskPanel.add(new JLabel(CubismText.getText("CUBI-0753"),SwingConstants.RIGHT));
		maskPanel.add(commentField);

		tl1.setSpec(s2);
		maskPanel.add(new JLabel(CubismText.getText("CUBI-0758"),SwingConstants.RIGHT));

		JLabel orderLabel=new JLabel(CubismText.getText("CUBI-0274"),SwingConstants.CENTER);
		maskPanel.add(upperSlider);
		maskPanel.add(orderLabel);
		maskPanel.add(lowerSlider);
		maskPanel.add(offsetSlider);

		cardPanel.add(clipPanel,"CLIP_UI");
		cardPanel.add(maskPanel,"NAME_UI");

		// "NAME_UI" is shown until the first updateFromModel chooses the card for the current
		// mode.
		cardLayout.show(cardPanel,"NAME_UI");

		tl3.setSpec(s8);
		panel3.add(cardPanel);

		tl3.nextRow(0);

		tl.setSpec(s8);
		panel.add(panel3);
	}

	/**
	 * Runs the action on Enter and again on focus loss. Any RuntimeException is printed, so a
	 * failed commit never stops event dispatch.
	 */
	void bindTextActions(JTextField field,final Runnable action){
		field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){try{
				action.run();
			}catch(RuntimeException ex){ex.printStackTrace();}}});
		field.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e){};
			public void focusLost(FocusEvent e){try{action.run();}catch(RuntimeException ex){ex.printStackTrace();}}});
	}

	/**
	 * Builds a fresh popup each time with a 3x2 grid of step buttons, +1/-1, +10/-10 and
	 * +100/-100. Each button calls adjustPalette with its delta and the captured morph flag,
	 * always passing false, true, false for the other flags.
	 */
	public void showPopupMenu(JButton sender,final boolean morpFlag,boolean colorNoFlag){
		JPopupMenu popupOption=new JPopupMenu();
		JPanel panel=new JPanel(new GridLayout(3,2));
		panel.add(createActionButton(new AbstractAction("+1"){int delta=1;boolean morph=morpFlag;public void actionPerformed(ActionEvent e){
			EditActions.adjustPalette(morph,false,delta,true, false);
		}}));
		panel.add(createActionButton(new AbstractAction("-1"){int delta=-1;boolean morph=morpFlag;public void actionPerformed(ActionEvent e){
			EditActions.adjustPalette(morph,false,delta,true, false);
		}}));
		panel.add(createActionButton(new AbstractAction("+10"){int delta=10;boolean morph=morpFlag;public void actionPerformed(ActionEvent e){
			EditActions.adjustPalette(morph,false,delta,true, false);
		}}));
		panel.add(createActionButton(new AbstractAction("-10"){int delta=-10;boolean morph=morpFlag;public void actionPerformed(ActionEvent e){
			EditActions.adjustPalette(morph,false,delta,true, false);
		}}));
		panel.add(createActionButton(new AbstractAction("+100"){int delta=100;boolean morph=morpFlag;public void actionPerformed(ActionEvent e){
			EditActions.adjustPalette(morph,false,delta,true, false);
		}}));
		panel.add(createActionButton(new AbstractAction("-100"){int delta=-100;boolean morph=morpFlag;public void actionPerformed(ActionEvent e){
			EditActions.adjustPalette(morph,false,delta,true, false);
		}}));

		popupOption.add(panel);
		// Places the popup near the sender's lower right, 10 pixels in from the right edge and 30
		// pixels above the bottom.
		popupOption.show(sender,sender.getWidth()-10,sender.getHeight()-30);
	}
	/**
	 * Returns at once when there is no edit model. Otherwise it builds a new undecorated dialog
	 * every call, with a morph flag section, a morph mode section gated by
	 * CubismAppConfig.isRecentFilesEnabled, and an avatar color section gated by
	 * CubismAppConfig.isAutoSaveEnabled. Every control is disabled when the current context is
	 * locked.
	 */
	public void showPaletteDialog(JButton sender){

		final Model model=getModel();if(model==null)return;

		final JDialog dialog=new JDialog();
		dialog.setUndecorated(true);
		UtGui.applyWindowStyle(dialog);
		JPanel panel = new JPanel(new WrappingVerticalLayout());

		// If the lock lookup throws, the exception is printed and the value stays false, which
		// leaves the controls enabled.
		boolean isLockedContext=false;
		try{
			isLockedContext=CubismApp.workspace.getCurrentContext().isLocked();
		}catch(Exception ex){ex.printStackTrace();}

		{

			JPanel panel1=new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel1.setBorder(new TitledBorder(CubismText.getText("CUBI-0894")));
			// The instance initializers fix each button's flag: the first sets the morph flag to
			// true and the second to false, both with force true and confirm false.
			JRadioButton[] buttons={
				new JRadioButton(new AbstractAction(CubismText.getText("CUBI-0895")){
					boolean morph=true;{morph=true;
				}public void actionPerformed(ActionEvent e){
					EditActions.setMorphFlag(morph,true, false);//boolean morph,boolean force,boolean confirm
				}}),
				new JRadioButton(new AbstractAction(CubismText.getText("CUBI-0896")){
					boolean morph=true;{morph=false;
				}public void actionPerformed(ActionEvent e){
					EditActions.setMorphFlag(morph,true, false);
				}}),
			};

			ButtonGroup bg=new ButtonGroup();

			for(int i=0;i<buttons.length;i++){
				bg.add(buttons[i]);
				panel1.add(buttons[i]);
				buttons[i].setEnabled(!isLockedContext);
			}

			// Presets the pair from the selection. For every selected DrawData whose
			// interpolatable is a DDMorph, isSwapped picks the first button and otherwise the
			// second. With several selected morphs, the last one processed decides, since the
			// ButtonGroup keeps a single selection.
			if(CubismApp.workspace!=null){
				ModelContext context=CubismApp.workspace.getModelContext();
				IdSelector s=(IdSelector)context.getSelectors().get(IdSelector.KEY);
				ID[] ids=s.getIds();
				for(int qw=0;qw<ids.length;qw++){
					if(ids[qw]instanceof DrawData){
						IInterpolatable et=ModelUtil.findInterpolatable(
							ModelUtil.findDrawCreator(context.getModel(),(DrawData)ids[qw]).getInterpolatables());
						if(et instanceof DDMorph){
							DDMorph mm=(DDMorph)et;
							if(mm.isSwapped()){
								buttons[0].setSelected(true);
							}else{
								buttons[1].setSelected(true);
							}
						}
					}
				}
			}

			panel.add(panel1);

		}

		if(CubismAppConfig.isRecentFilesEnabled)
		{

			JPanel panel1=new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel1.setBorder(new TitledBorder(CubismText.getText("CUBI-0897")));
			// The three buttons call setMorphMode with 0, 1 and 2. All three run the same one-time
			// notice after changing the mode.
			JRadioButton[] buttons={
				new JRadioButton(new AbstractAction(CubismText.getText("CUBI-0898")){
					int mode=0;{mode=0;
				}public void actionPerformed(ActionEvent e){
					EditActions.setMorphMode(mode,true, false);
					// the notice is shown only once per session
					if(!hintShown){
						JOptionPane.showMessageDialog(CubismApp.app,
							CubismText.getText("CUBI-0905")
							+CubismText.getText("CUBI-1463")
							+CubismText.getText("CUBI-0906")
							+CubismText.getText("CUBI-0907")
							+CubismText.getText("CUBI-0908")
							+CubismText.getText("CUBI-0909")
							+CubismText.getText("CUBI-0910")
							);
						// The second message is only added when the workspace setting
						// PID_COLOR_COMPOSITION is false. hintShown is set after both messages, so
						// whichever of the three buttons is clicked first shows them.
						if(!CubismApp.workspace.getBooleanSetting("PID_COLOR_COMPOSITION",false)){
							JOptionPane.showMessageDialog(CubismApp.app,
								CubismText.getText("CUBI-0911")
								+CubismText.getText("CUBI-0912")
								+CubismApp.document.versionInfo.getVersionText()
								);

						}
						hintShown=true;
					}
				}}),
				new JRadioButton(new AbstractAction(CubismText.getText("CUBI-0899")){
					int mode=0;{mode=1;
				}public void actionPerformed(ActionEvent e){
					EditActions.setMorphMode(mode,true, false);
					if(!hintShown){
						JOptionPane.showMessageDialog(CubismApp.app,
							CubismText.getText("CUBI-0905")
							+CubismText.getText("CUBI-1463")
							+CubismText.getText("CUBI-0906")
							+CubismText.getText("CUBI-0907")
							+CubismText.getText("CUBI-0908")
							+CubismText.getText("CUBI-0909")
							+CubismText.getText("CUBI-0910")
							);
						if(!CubismApp.workspace.getBooleanSetting("PID_COLOR_COMPOSITION",false)){
							JOptionPane.showMessageDialog(CubismApp.app,
								CubismText.getText("CUBI-0911")
								+CubismText.getText("CUBI-0912")
								+CubismApp.document.versionInfo.getVersionText()
								);

						}
						hintShown=true;
					}
				}}),
				new JRadioButton(new AbstractAction(CubismText.getText("CUBI-0900")){
					int mode=0;{mode=2;
				}public void actionPerformed(ActionEvent e){
					EditActions.setMorphMode(mode,true, false);
					if(!hintShown){
						JOptionPane.showMessageDialog(CubismApp.app,
							CubismText.getText("CUBI-0905")
							+CubismText.getText("CUBI-1463")
							+CubismText.getText("CUBI-0906")
							+CubismText.getText("CUBI-0907")
							+CubismText.getText("CUBI-0908")
							+CubismText.getText("CUBI-0909")
							+CubismText.getText("CUBI-0910")
							);
						if(!CubismApp.workspace.getBooleanSetting("PID_COLOR_COMPOSITION",false)){
							JOptionPane.showMessageDialog(CubismApp.app,
								CubismText.getText("CUBI-0911")
								+CubismText.getText("CUBI-0912")
								+CubismApp.document.versionInfo.getVersionText()
								);

						}
						hintShown=true;
					}
				}}),
			};
			ButtonGroup bg=new ButtonGroup();
			for(int i=0;i<buttons.length;i++){
				bg.add(buttons[i]);
				panel1.add(buttons[i]);
				buttons[i].setEnabled(!isLockedContext);
			}

			if(CubismApp.workspace!=null){
				ModelContext context=CubismApp.workspace.getModelContext();
				IdSelector s=(IdSelector)context.getSelectors().get(IdSelector.KEY);
				ID[] ids=s.getIds();
				for(int qw=0;qw<ids.length;qw++){
					if(ids[qw]instanceof DrawData){
						IInterpolatable et=ModelUtil.findInterpolatable(
							ModelUtil.findDrawCreator(context.getModel(),(DrawData)ids[qw]).getInterpolatables());
						if(et instanceof DDMorph){
							DDMorph mm=(DDMorph)et;
							// Mode 1 and mode 2 select their own buttons, and any other value,
							// including 0, selects the first button.
							switch(mm.getMorphMode()){
							case 1:buttons[1].setSelected(true);break;
							case 2:buttons[2].setSelected(true);break;
							default:buttons[0].setSelected(true);break;
							}
						}
					}
				}
			}

			panel.add(panel1);

		}

		if(CubismAppConfig.isAutoSaveEnabled){

			// The definitions fill the combo below. A JComboBox built from an array starts with
			// its first item selected.
			AvatarColorDef[] defs=model.getAvatarColorDefs();

			final JPanel panel2=new JPanel(new WrappingVerticalLayout());
			panel2.setBorder(new TitledBorder(CubismText.getText("CUBI-0901")));

			SimpleButton editColorNamesButton=new SimpleButton(CubismText.getText("CUBI-0902"));
			editColorNamesButton.setEnabled(!isLockedContext);
			// Opens the color settings dialog and, on confirmation, writes the edited entries into
			// the model. It then opens a new palette dialog anchored on presetButton, so the combo
			// lists the edited definitions.
			editColorNamesButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){try{
				AvatarColorSettingController controller=new AvatarColorSettingController(model);
				if(controller.showDialog(CubismApp.app)){
					ArrayList array=controller.getColors();
					AvatarColorEntry.applyToModel(model,array);
				}
				showPaletteDialog(presetButton);
			}catch(Exception ex){ex.printStackTrace();}}});

			final ColorButton colorBtn=new ColorButton();
			colorBtn.setEnabled(!isLockedContext);
			final JComboBox box=new JComboBox(defs);

			box.setEnabled(!isLockedContext);
			box.setPreferredSize(new Dimension(150,24));


			// Choosing a definition sets the palette color number of the selection and shows that
			// definition's color on the button.
			box.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){try{
				AvatarColorDef def=(AvatarColorDef)box.getSelectedItem();
				int id=def.getColorNo();
				EditActions.setPaletteColor(id,false, false);
				colorBtn.setColor(def.getDebugColor());
			}catch(Exception ex){ex.printStackTrace();}}});

			final JPanel panel3=new JPanel(new FlowLayout(FlowLayout.LEFT));
			colorBtn.setPreferredSize(new Dimension(24,18));
			// Color number 0 is ignored. Otherwise it opens a ColorChooser offset 60 pixels right
			// and down from the button, seeded with the button's current color, and attaches a
			// DialogCloseListener that receives the palette dialog.
			colorBtn.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
				AvatarColorDef def=(AvatarColorDef)box.getSelectedItem();
				int id=def.getColorNo();
				if(id==0) return;

				System.out.printf("ation!!\t\t\t\t\t@@EditPalette.popupOption(...).new ActionListener() {...}\n");

				UtGui.applyWindowStyleFlag(dialog,false);
				Point point=colorBtn.getLocationOnScreen();
				// Reads the combo again on every change, so a chooser update goes to whichever
				// definition is selected at that moment. Each update writes the color to the
				// button, the definition and the model, then refreshes the view. A
				// NumberFormatException is silently ignored.
				ValueListener listener=new ValueListener(){public void valueChanged(ValueEvent e){
					try{
						AvatarColorDef def=(AvatarColorDef)box.getSelectedItem();
						final int id=def.getColorNo();
						if(id==0){return;}
						final UndoableColor color=(UndoableColor)e.getValue();

						colorBtn.setColor(color);
						def.setDebugColor(color);
						model.setAvatarColor(id,color);
						EditorViewController.refreshView();

					}catch(NumberFormatException nfe){
					}catch(Exception ex){ex.printStackTrace();}}};

					ColorChooser chooser = ColorChooser.open(point.x+60,point.y+60,new UndoableColor(colorBtn.getColor()),listener);
					chooser.addWindowListener(new DialogCloseListener(this,dialog));
			}});

			panel3.add(box);
			panel3.add(colorBtn);

			final JPanel panel4=new JPanel(new FlowLayout(FlowLayout.LEFT));
			final JCheckBox boxMorph=new JCheckBox(CubismText.getText("CUBI-0903"));
			boxMorph.setEnabled(!isLockedContext);
			// The checkbox mirrors a static DDMorph flag, and toggling it refreshes the view at
			// once because the flag affects drawing.
			boxMorph.setSelected( DDMorph.isFlagEnabled() );
			boxMorph.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					DDMorph.setFlagEnabled(boxMorph.isSelected());
					EditorViewController.refreshView();
				}});

			boxMorph.setToolTipText(CubismText.getText("CUBI-0904"));
			panel4.add(boxMorph);
			panel4.add(Box.createHorizontalStrut(10));
			panel4.add(editColorNamesButton);

			if(CubismApp.workspace!=null){
				ModelContext context=CubismApp.workspace.getModelContext();
				IdSelector s=(IdSelector)context.getSelectors().get(IdSelector.KEY);
				ID[] ids=s.getIds();
				// The map works as a set of the distinct color numbers among the selected morphs;
				// the Integer keys come from autoboxing cid.
				HashMap map=new HashMap();
				for(int qw=0;qw<ids.length;qw++){
					if(ids[qw]instanceof DrawData){
						IInterpolatable et=ModelUtil.findInterpolatable(
							ModelUtil.findDrawCreator(context.getModel(),(DrawData)ids[qw]).getInterpolatables());
						if(et instanceof DDMorph){
							DDMorph mm=(DDMorph)et;
							int cid=mm.getColorNo();
							map.put(cid,cid);
						}
					}
				}
				// Exactly one distinct number selects the matching definition. For example,
				// numbers 2 and 2 select the definition whose color number is 2, while 2 and 3, or
				// no morph at all, leave the button at LD_WHITE_ALIAS.
				if(map.size()==0||map.size()>1){
System.out.printf("no selected colors\t\t\t\t\t@@EditPalette\n");
					colorBtn.setColor(UndoableColor.LD_WHITE_ALIAS);//not all the same color
				}else{
					int cid=((Integer)map.keySet().iterator().next()).intValue();
					for(int i=0;i<box.getItemCount();i++){
						AvatarColorDef def=(AvatarColorDef)box.getItemAt(i);
						if(def.getColorNo()==cid){
							// The combo's action listener is already attached, so this
							// programmatic selection also calls setPaletteColor with the same
							// number. If no definition matches, the combo and the button keep
							// their defaults.
							box.setSelectedIndex(i);
							colorBtn.setColor(def.getDebugColor());
							break;
						}
					}
				}
			}


			panel2.add(panel3);
			panel2.add(panel4);

			panel.add(panel2);

		}

		dialog.getContentPane().add(panel);
		panel.setBorder(new LineBorder(Color.GRAY));
		Point location=sender.getLocationOnScreen();

		// pack runs first because the vertical position uses the dialog's height: the dialog's
		// bottom lands 30 pixels below the sender's bottom, and its left edge 10 pixels left of
		// the sender's right edge. fitWindowToScreen may then move it to stay on screen.
		dialog.pack();
		dialog.setLocation(location.x+sender.getWidth()-10,location.y+sender.getHeight()-dialog.getHeight()+30);
		UtGui.fitWindowToScreen(dialog);

		dialog.setVisible(true);
	}
	/**
	 * Wraps an action in a button with narrow margins for the compact popup grid.
	 */
	JButton createActionButton(Action action){
		JButton sb=new JButton(action);
		sb.setMargin(InsetsUtil.symmetricInsets(2,1));
		return sb;
	}

	/**
	 * Rebuilds the combos and refreshes the fields, sliders and visible card from EditActions with
	 * updating set, then clears the flag. An exception is caught inside, so the flag is reset even
	 * when a step fails partway.
	 */
	public void updateFromModel(){

		Model model=getModel();if(model==null)return;

		updating=true;
		try{
			ID selId=EditActions.getSelectedId();

			PartsData[] pd=model.getPartsArray();
			PartsComboModel m1=new PartsComboModel(pd);
			partsCombo.setModel(m1);

			PartsData current=model.findParts(EditActions.getSelectedPartsId());
			// When no parts are selected, current is null and the combo selection is set to null.
			partsCombo.setSelectedItem(current==null?null:new PartsDataItem(current));

			BaseDataItem[] bi=ModelUtil.getBaseDataItems(model);

			// When the selection is itself base data, that item and every child of it are removed
			// from the list, so the combo cannot offer them.
			if(selId!=null&&selId instanceof BaseData){
				IBaseData2 sdata=(BaseData)selId;

				for(int i=0;i<bi.length;i++){//選択した自分を削除
					if(sdata.equals(bi[i].data)){
						bi=(BaseDataItem[])ArrayUtil.removeAt(bi,i);
						break;
					}
				}
				for(int i=0;i<bi.length;i++){//子供を削除
					if(ModelUtil.isChildOf(model,sdata,bi[i].data)){
						bi=(BaseDataItem[])ArrayUtil.removeAt(bi,i);
						// removeAt shifts the next item into index i, so stepping back makes the
						// loop check that index again.
						i--;
					}
				}
			}

			BaseDataComboModel m2=new BaseDataComboModel(bi);
			baseDataCombo.setModel(m2);
			IBaseData2 currentBDT=EditActions.getSelectedBaseData();
			Object current1=m2.findItem(currentBDT);
			baseDataCombo.setSelectedItem(current1);

			// "..." stands in for an empty selection, and the field is disabled until something is
			// selected.
			idField.setText(selId==null?"...":selId.toString());
			idField.setEnabled(selId!=null);

			if(EditActions.isBaseDataMode()){
				cardLayout.show(cardPanel,"NAME_UI");

				// Only non-null arrays are handled. The comment field ends up with the local name
				// of the last creator. Across transform creators it keeps the largest rows and
				// columns, so 3x4 and 5x2 grids give maxY 5 and maxX 4. The upper slider gets the
				// rows and the lower slider the columns. If nothing has a positive row count, both
				// are zeroed and disabled.
				BaseData[] selected=EditActions.getSelectedBaseDataArray();
				if(selected!=null){
					String baseName=null;
					int maxY=-1,maxX=-1;
					for(int i=0;i<selected.length;i++){
						IBaseDataCreator creator=ModelUtil.findCreator(model, selected[i]);

						baseName=(creator).getLocalName();
						commentField.setText(baseName);
						if(creator instanceof BDTransformCreator){
							BDTransformCreatorEnt interpolatable=(BDTransformCreatorEnt)ModelUtil.findInterpolatable(
								((BDTransformCreator)creator).getInterpolatables());
							int curY=interpolatable.getMaxRows();
							int curX=interpolatable.getMaxCols();
							if(curY>maxY)maxY=curY;
							if(curX>maxX)maxX=curX;
						}
					}
					if(maxY>0){
						upperSlider.setValue(maxY);
						lowerSlider.setValue(maxX);
						upperSlider.setEnabled(true);
						lowerSlider.setEnabled(true);
					}else{
						upperSlider.setValue(0);
						lowerSlider.setValue(0);
						upperSlider.setEnabled(false);
						lowerSlider.setEnabled(false);
					}
				}
			}else{
				cardLayout.show(cardPanel,"CLIP_UI");
				IBaseData2 currentDDT=EditActions.getSelectedDrawData();
				nameField.setText(currentDDT==null?"":currentDDT.toString());
			}
			int[] range=EditActions.getRangeValues();
			// A null range marks the palette slider as indeterminate instead of setting a value.
			if(range==null){
				opacitySlider.setIndeterminate(true);
			}else{
				opacitySlider.setRange(range[1],range[0],range[1]);
			}
			// Null gives 100. Equal ends give their rounded percent, so 0.456 gives 45.6+0.5,
			// truncated to 46. Differing ends show the second element, rounded the same way.
			float[] rangef=EditActions.getOpacityRange();
			if(rangef==null){
			    percentSlider.setValue(100);
			}else if(rangef[0]==rangef[1]){
				int p=(int)((rangef[0]*100f)+0.5f);
			    percentSlider.setValue(p);
			}else{
			    percentSlider.setValue((int)(rangef[1]*100f+0.5f));
			}
		}catch(Exception e){e.printStackTrace();}
		updating=false;
	}

	private Model getModel(){
		return EditActions.getEditModel();
	}

	/**
	 * Skips while updating or when the field is not editable. Otherwise it trims the text, shows a
	 * message and stops if StringUtil.isValidText rejects it, and only then passes the ID to
	 * EditActions.
	 */
	private void commitId(){
		try{
			if(updating)return;
			if(!idField.isEditable())return;
			String value=idField.getText().trim();
			if(!StringUtil.isValidText(value)){
				JOptionPane.showMessageDialog(UtGui.getLastWindow(),CubismText.getText("CUBI-0913"));
				return;
			}
			EditActions.setItemId(value);
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Follows the same steps as commitId, but for the item name.
	 */
	private void commitName(){
		try{
			if(updating)return;
			if(!nameField.isEditable())return;
			String value=nameField.getText().trim();
		   	if(!StringUtil.isValidText(value)){
				JOptionPane.showMessageDialog(UtGui.getLastWindow(),CubismText.getText("CUBI-0913"));
				return;
			}
			EditActions.setItemName(value);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Unlike the ID and the name, the comment is not validated, so an empty trimmed string is
	 * committed as it is.
	 */
	private void commitComment(){
		try{
			if(updating)return;
			EditActions.setItemComment(commentField.getText().trim());
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Forwards only when both values pass, with the upper value as the first argument. For
	 * example, lower 4 and upper 12 send nothing because 12 exceeds maxSpread, while lower -1 and
	 * upper 3 send setPaletteRange(3, -1). It also skips while updating.
	 */
	private void applyRange(){
		try{
			if(updating)return;
			int lower=lowerSlider.getValue();
			int upper=upperSlider.getValue();
			// each value must be negative or within 1..maxSpread
			if((lower<0||(lower>0&&lower<=maxSpread))&&(upper<0||(upper>0&&upper<=maxSpread))){
				EditActions.setPaletteRange(upper,lower);
			}
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Scales a percent into a fraction, so 75 becomes 0.75, and forwards it with the adjusting and
	 * applying flags. A NumberFormatException is reported together with the slider's current
	 * value.
	 */
	public void applyOpacity(final int value,final boolean adjusting,final boolean applying){
		try{
				float opacity=value*0.01f;
				EditActions.setPaletteOpacity(opacity,adjusting, applying);
		}catch(NumberFormatException nfe){
			System.err.println(CubismText.getText("CUBI-0745")+percentSlider.getValue());
		}
	}
}
