/*
 * Dialog listing PSD sources headed by a text entry that stands for no source, plus three mode
 * radio buttons. Listeners installed in buildLayout keep the buttons' enabled state in step with
 * the list selection and let a double click confirm. fillSourceList must run after construction,
 * and SourceSelector.show calls it before making the dialog visible.
 */
package jp.telvifen.cubism.ui.psdSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceImage;
import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;

class SourceSelectorDialog extends OkCancelDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the emptyText String at index 0 followed by SourceItem entries; code tells them apart
	 * with instanceof SourceItem.
	 */
	DefaultListModel listModel = new DefaultListModel();
	JList sourceList = new JList(listModel);
	JScrollPane scrollPane = new JScrollPane(sourceList);
	
	ButtonGroup modeGroup = new ButtonGroup();
	
    String emptyText = Translator.tr2("CUBI-1782");
    
	final SourceSelector selector;

	public SourceSelectorDialog(SourceSelector selector,  Frame parent) {
		super(parent, Translator.tr2("CUBI-0003"));
		this.selector = selector;
		buildLayout();
	}

	private void buildLayout() {
		sourceList.getSelectionModel().addListSelectionListener(new SourceSelectionListener(this));
        sourceList.addMouseListener(new SourceDoubleClickListener(this));
        
        JPanel mainPanel = new JPanel();
        JPanel topPanel = new JPanel();
        FormLayout formLayout = new FormLayout(300,0);
        topPanel.setLayout(formLayout);
        formLayout.setColumns("10,[100%],20");
        topPanel.add(new JLabel(Translator.tr2("CUBI-1780")));
    	formLayout.addGap();
    	topPanel.add(new JLabel(Translator.tr2("CUBI-1781")));
    	formLayout.addGap();
    	
    	scrollPane.setPreferredSize(new Dimension(200,100));
    	
    	topPanel.add(scrollPane);

    	formLayout.addGap();
    	formLayout.addGap();
    	
    	JRadioButton newButton = new JRadioButton(selector.newTextureOption);
    	JRadioButton freeButton = new JRadioButton(selector.freeLayoutOption);
    	JRadioButton keepButton = new JRadioButton(selector.keepLayoutOption);
    	modeGroup.add(newButton);
    	modeGroup.add(freeButton);
    	modeGroup.add(keepButton);
    	
    	topPanel.add(newButton);
    	formLayout.addGap(0);
    	topPanel.add(freeButton);
    	formLayout.addGap(0);
    	topPanel.add(keepButton);
    	formLayout.addGap(0);
    	
    	// Unavailable options stay invisible; with the defaults in SourceSelector, only keep
    	// layout is hidden.
    	newButton.setVisible(selector.newTextureOption.available);
    	freeButton.setVisible(selector.freeLayoutOption.available);
    	keepButton.setVisible(selector.keepLayoutOption.available);
    	
    	ComponentSetup.bindButtonGroup("psdImport2.sourceSelector", "radiofree_selected", modeGroup, 0);
		
    	mainPanel.setLayout(new BorderLayout());
    	mainPanel.add(topPanel, BorderLayout.CENTER);
    	this.setContent(mainPanel);
	}

	public void fillSourceList() {
		// Cleared first so that a second call does not duplicate entries.
		listModel.removeAllElements();
		// The placeholder comes first and is selected at the end. That selection change fires
		// updateButtonStates, so the dialog opens with no source and all mode options disabled.
		listModel.addElement(emptyText);
		for(int i=0; i<selector.sourceImages.length; i++) {
			ISourceImage source = selector.sourceImages[i];
			// Images of other ISourceImage types are skipped, so list positions do not match
			// sourceImages positions. For images [A, B(PSD), C(PSD)] the list is [emptyText, B,
			// C].
			if (source instanceof SourceImage_PSD) {
		        SourceItem item = new SourceItem(selector, (SourceImage_PSD)source);
		        listModel.addElement(item);
			}
		}
        sourceList.setSelectedIndex(0);
	}
	
    /**
     * Each option is enabled only when a real source is selected and the option is available. The
     * placeholder disables all three, and keep layout stays disabled while its flag is false.
     */
    final void updateButtonStates() {
        Object val = sourceList.getSelectedValue();
        boolean isSourceSelected = val instanceof SourceItem;

        selector.freeLayoutOption.setEnabled(isSourceSelected && selector.freeLayoutOption.available);
        selector.keepLayoutOption.setEnabled(isSourceSelected && selector.keepLayoutOption.available);
        selector.newTextureOption.setEnabled(isSourceSelected && selector.newTextureOption.available);
    }
}
