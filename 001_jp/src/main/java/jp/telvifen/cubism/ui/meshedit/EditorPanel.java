/*
 * Builds the mesh-editing window: a side column of tool, mesh and image-tuning controls, a
 * zoomable preview canvas in the centre, and a parts tree on the right, all placed in an inner
 * root pane so the panel can carry its own menu bar. The constructor creates the canvas and its
 * viewer before initLayout runs, because the layout places them. Tool buttons report clicks
 * through ToolButtonListener, which writes currentTool. Texture buttons built by
 * refreshTextureButtons report through TextureButtonListener to the TextureSelectionListener given
 * to setListener. Both listener classes read these package-private fields directly.
 */
package jp.telvifen.cubism.ui.meshedit;

import static a.Translator.tr2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import jp.telvifen.cubism.ui.partsTree.PartsTreePanel;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.drag.FloatSlider;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

public class EditorPanel extends JPanel {
	
	/**
	 * Starts as PREVIEW, matching the preview button selected in initLayout; ToolButtonListener
	 * overwrites it directly when a tool button is chosen.
	 */
	EditTool currentTool = EditTool.PREVIEW;
	/**
	 * Shared model: the canvas, the parts tree and refreshTextureButtons all read textures and the
	 * selected texture from it.
	 */
	PsdImportModel editor;
	
	int brushSize = 10;
	private static final long serialVersionUID = 1L;
    /**
     * Field initializers run in declaration order, so this must stay above the sliders that pass
     * it; if it were moved below them, they would receive 0.
     */
    float defaultStep = 4;
    
    JButton actionButton = new JButton(tr2("CUBI-1462"));
    /**
     * Each tool button gets a ToolButtonListener bound to its tool; initLayout puts both buttons
     * in one ButtonGroup so only one stays selected.
     */
    SimpleToggleButton previewButton = createToolButton(tr2("CUBI-0795"), EditTool.PREVIEW, tr2("CUBI-1711")+"(P)");
    SimpleToggleButton eraserButton = createToolButton(tr2("CUBI-1710"), EditTool.ERASER, "<html>"+tr2("CUBI-1710") + "(E)<br><br>"+tr2("CUBI-1712"));

    PreviewCanvas preview;
    ImageViewer scrollPane;
    
    JPanel sidePanel = new JPanel();
    JLabel statusLabel = new JLabel(" ");
    JPanel textureButtonPanel = new JPanel();
    PartsTreePanel texturePanel;
    JComboBox textureCombo = new JComboBox(); 
    
    /**
     * Sliders take min, max, start value and the last argument in that order, so this one runs
     * from 1 to 100 and starts at 3.
     */
    IntSlider sizeSpinner = createSpinner(1, 100, 3, defaultStep ); 
    JCheckBox gridCheckBox = new JCheckBox(tr2("CUBI-1713")); 
    JButton resetButton = new JButton(tr2("CUBI-1639")); 
    JButton reloadButton = new JButton(tr2("CUBI-1714")); 
    IntSlider thresholdSpinner = createSpinner(0, 50, 0, defaultStep ); 
    IntSlider strengthSpinner = createSpinner(1, 10, 3, defaultStep ); 
    IntSlider radiusSpinner = createSpinner(10, 200, 50, 1 ); 
    /**
     * Float slider from 1 to 10, starting at 1 and shown with 2 decimals.
     */
    FloatSlider scaleSpinner = createFloatSpinner(1, 10, 1, 2, 0.01f ); 
    IntSlider widthSpinner = createSpinner(3, 20, 4, defaultStep ); 
    IntSlider alphaSpinner = createSpinner(0, 255, 0, 1 );
    
    /**
     * The offset sliders span -10000 to 10000 and start at 0.
     */
    IntSlider xSpinner = createSpinner(-10000, 10000, 0, 1 );
    IntSlider ySpinner = createSpinner(-10000, 10000, 0, 1 );
    
    JCheckBox selectionCheckBox = new JCheckBox(tr2("CUBI-1640")); 
    JLabel separatorLabel = new JLabel("."); 
    
    JMenuBar menuBar = new JMenuBar();

	TextureSelectionListener listener;

	/**
	 * All sliders are built through this helper so they share the same cursor; the last argument
	 * is passed to the slider unchanged.
	 */
	private IntSlider createSpinner(int min, int max, int value, float f) 
	{
		IntSlider s = new IntSlider(min, max, value, f );
		s.setCursor(CursorFactory.getCursor(1200));
		return s;
	}
    
	private FloatSlider createFloatSpinner(float min, float max, float value, int decimals, float f) 
	{
		FloatSlider s = new FloatSlider(min, max, value, decimals, f );
		s.setCursor(CursorFactory.getCursor(1200));
		return s;
	}


	/**
	 * Called from field initializers, so it runs before the constructor body; the listener keeps
	 * references to this panel and to the button it is attached to.
	 */
	private SimpleToggleButton createToolButton(String name, EditTool tool, String tooltip) 
	{
		SimpleToggleButton btn = new SimpleToggleButton(name);
		btn.addActionListener( new ToolButtonListener(this, btn, tool));
		btn.setToolTipText(tooltip);
		return btn;
	}
	
	/**
	 * Creates the canvas and wraps it in the viewer before initLayout, which adds the viewer to
	 * the centre area and builds the parts tree from the same model.
	 */
	public EditorPanel(PsdImportModel editor)
	{
		this.editor = editor;
		
		preview = new PreviewCanvas(editor); 
		scrollPane = new ImageViewer(preview); 
		
		initLayout();
	}
	
	
	
	private void initLayout()
	{
		// Built here rather than as a field, because it needs the model that the constructor has
		// just stored.
		texturePanel = new PartsTreePanel(editor);
		
		statusLabel.setBorder(BorderUtil.createEmptyBorder(10, 10));
		statusLabel.setForeground(Color.RED);
		
		scrollPane.setControlsVisible(true);
		
		scrollPane.setDragMode(2);

		scrollPane.setPixelPicking(true);
		
		JPanel scrollPanelContainer = new JPanel();
		scrollPanelContainer.setLayout(new BorderLayout());
		scrollPanelContainer.add(scrollPane, BorderLayout.CENTER);

		
		// Top strip above the viewer: texture buttons with the action button on their right, and
		// below them a bordered row that holds the texture combo.
		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel topPanel1 = new JPanel(new BorderLayout());
		JPanel topPanel2 = new JPanel(new BorderLayout());
		
		JPanel topPanelComboRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		scrollPanelContainer.add(topPanel, BorderLayout.NORTH);
		
		 
		topPanel.add(topPanel1, BorderLayout.NORTH);
		
		topPanel1.add(topPanel2, BorderLayout.NORTH);
		topPanel1.add(topPanelComboRow, BorderLayout.SOUTH);

		
		topPanel2.add(textureButtonPanel, BorderLayout.CENTER);
		topPanel2.add(actionButton, BorderLayout.EAST);

		textureButtonPanel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
		
		// Placeholder button; refreshTextureButtons clears this panel and replaces it with one
		// button per texture.
		textureButtonPanel.add(new JToggleButton("Texture0"));
		
		topPanelComboRow.setBorder(BorderUtil.createLineBorder(Color.GRAY, 1));
		topPanelComboRow.add(createLabel(tr2("CUBI-1642")));
		topPanelComboRow.add(withTooltip(textureCombo, null));
		
		textureCombo.setPreferredSize(new Dimension(100, 18));
	
		// Column specs for FormLayout: h1 has two bracketed columns, used for label and control
		// pairs; h3 has one, for a lone component; h4 has four, for the x and y labels and their
		// sliders.
		String h1 = "5,[100%],5,[60],5";
		String h11 = "10,[80],10,[50],10,[70],20";
		String h2 = "100,[100%],20";
		String h3 = "10,[100%],10";
		String h4 = "50,100%,[12],[40],15,[12],[40],5";

		JPanel brushPanel = new JPanel();
		brushPanel.setBorder(new TitledBorder(tr2("CUBI-1692")));

        FormLayout formLayout = new FormLayout(300,0);

		// paint tool Panel

		brushPanel.setLayout(formLayout);
		
		// The group makes the tool buttons exclusive, so a click on one deselects the other, and
		// ToolButtonListener then acts only for the newly selected button.
		ButtonGroup toolBtns = new ButtonGroup();
		toolBtns.add(previewButton);
		toolBtns.add(eraserButton);
		// Keeps the visible selection in step with the initial PREVIEW value of currentTool.
		previewButton.setSelected(true);
        
        formLayout.setColumns(h3);
        
        brushPanel.add(previewButton);
        brushPanel.add(eraserButton);
        
        JPanel meshPanel = new JPanel();
		meshPanel.setBorder(new TitledBorder(tr2("CUBI-1641")));

        FormLayout meshLayout = new FormLayout(300,0);

        meshPanel.setLayout(meshLayout);

        meshLayout.setColumns(h1);

        meshLayout.nextRow();
        
        String sizeTip = tr2("CUBI-1643");
        meshPanel.add(createTooltipLabel(tr2("CUBI-1644"), sizeTip )); 
        meshPanel.add(withTooltip(sizeSpinner, sizeTip) );
        
        meshLayout.nextRow();
        
        meshLayout.setColumns( h3 );
        meshPanel.add(withTooltip(gridCheckBox, tr2("CUBI-1715"))); 

        meshLayout.nextRow();
        meshLayout.setColumns(h3);
        meshPanel.add(new JLabel(tr2("CUBI-1770")));
        // Switches to four columns, filled in add order by the x label, the x slider, the y label
        // and the y slider.
        meshLayout.setColumns(h4);
        meshPanel.add(new JLabel("x"));
        meshPanel.add(xSpinner);
        meshPanel.add(new JLabel("y"));
        meshPanel.add(ySpinner);
        
        meshLayout.setColumns( h3 );
        meshPanel.add(withTooltip(resetButton, tr2("CUBI-1639")+" (Ctrl+Shift+R)"));
        
        
        
        JPanel imageTunePanel = new JPanel( new GridFlowLayout() );
		imageTunePanel.setBorder(new TitledBorder(tr2("CUBI-0831")));

        // Replaces the GridFlowLayout passed to the constructor; each row below pairs a tooltip
        // label with its slider, and nextRow separates the rows.
        FormLayout imageTuneLayout = new FormLayout(300,0);

        imageTunePanel.setLayout(imageTuneLayout);

        imageTuneLayout.setColumns(h1);
        
        String thresholdTip = tr2("CUBI-1645");
        
        imageTunePanel.add(createTooltipLabel(tr2("CUBI-1646"), thresholdTip)); 
        imageTunePanel.add(withTooltip(thresholdSpinner, thresholdTip )); 

        imageTuneLayout.nextRow();
        
        String strengthTip = tr2("CUBI-1647");
        
        imageTunePanel.add(createTooltipLabel(tr2("CUBI-1648"), strengthTip)); 
        imageTunePanel.add(withTooltip(strengthSpinner, strengthTip )); 

		imageTuneLayout.nextRow();

		String radiusTip = tr2("CUBI-1649");
        
        imageTunePanel.add(createTooltipLabel(tr2("CUBI-1650"), radiusTip)); 
        imageTunePanel.add(withTooltip(radiusSpinner, radiusTip )); 

		imageTuneLayout.nextRow();
		
		String scaleTip = tr2("CUBI-1651");
        
        imageTunePanel.add(createTooltipLabel(tr2("CUBI-1652"), scaleTip) ); 
        imageTunePanel.add( withTooltip(scaleSpinner, scaleTip) ); 

		imageTuneLayout.nextRow();

		String widthTip = tr2("CUBI-1653"); 
        
        imageTunePanel.add(createTooltipLabel(tr2("CUBI-1654"), widthTip)); 
        imageTunePanel.add(withTooltip(widthSpinner, widthTip)); 
        
		imageTuneLayout.nextRow();
		
		imageTunePanel.add(createLabel(tr2("CUBI-1655"))); 
        imageTunePanel.add(withTooltip(alphaSpinner, null)); 
        
		imageTuneLayout.nextRow();

        imageTuneLayout.setColumns(h3);
        imageTunePanel.add(withTooltip(reloadButton, tr2("CUBI-1714")+" (Ctrl+R)"));
        
        
        
        JPanel otherOptionsPanel = new JPanel( new GridFlowLayout() );
        otherOptionsPanel.setBorder(new TitledBorder(tr2("CUBI-1137")));
        otherOptionsPanel.add(separatorLabel);
        // Hidden, but still added with its tooltip to the options panel.
        selectionCheckBox.setVisible(false);
        otherOptionsPanel.add(withTooltip(selectionCheckBox, tr2("CUBI-1640")+"(S)" ));
        
        
        // Stacks the three titled groups, the spacers and the red status label; a preferred height
        // of 0 leaves the height to the enclosing BorderLayout.
        sidePanel.setLayout( new GridFlowLayout());
        sidePanel.setPreferredSize(new Dimension(230, 0));
        sidePanel.add(brushPanel);
        sidePanel.add(meshPanel);
        sidePanel.add(imageTunePanel);
        sidePanel.add(Box.createVerticalStrut(10));
        sidePanel.add(otherOptionsPanel);
        sidePanel.add(Box.createVerticalStrut(10));
        sidePanel.add(statusLabel);
        
        
        JPanel panel_1 = new JPanel(new BorderLayout());
        
        panel_1.add(sidePanel, BorderLayout.CENTER);

        JPanel texturePanelContainer = new JPanel(new BorderLayout());
        
    	texturePanel.setPreferredSize(new Dimension(200, 0));
    	texturePanelContainer.add(texturePanel, BorderLayout.CENTER);
		
		// Side column to the west, parts tree to the east and viewer in the centre, so the viewer
		// takes any extra width.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(panel_1, BorderLayout.WEST);
		panel.add(texturePanelContainer, BorderLayout.EAST);
		panel.add(scrollPanelContainer, BorderLayout.CENTER);
		
		
		// A nested root pane lets this panel show its own menu bar while it is embedded as a plain
		// component.
		JRootPane rootPane = new JRootPane();
		rootPane.getContentPane().add(panel);

		rootPane.setJMenuBar(menuBar);
		
	    setLayout(new BorderLayout());
	    add(rootPane, BorderLayout.CENTER);

	    // The order matters: the canvas sits inside panel, so focus is first turned off for the
	    // whole tree and then turned back on for the canvas; reversing the calls would leave the
	    // canvas unable to take focus.
	    GuiUtils.setFocusableAll((Component) panel, false);
	    GuiUtils.setFocusableAll((Component) preview, true);
	}

	private JLabel createLabel(String text) 
	{
		return createTooltipLabel(text, null);
	}
	
	
	/**
	 * A null tooltip leaves the label without one; createLabel depends on this.
	 */
	private JLabel createTooltipLabel(String text, String tooltip)
	{
		JLabel lbl = new JLabel(text);
		if ( tooltip != null )
		{
			lbl.setToolTipText(tooltip);
		}
		return lbl;
	}

	/**
	 * Returns the same component so it can be added inline; a null tooltip leaves any existing
	 * tooltip untouched.
	 */
	private JComponent withTooltip( JComponent component, String tooltip) 
	{
		if ( tooltip != null )
		{
			component.setToolTipText(tooltip);
		}
		
		return component;
	}
	
	private void setCurrentTool(EditTool tool) 
	{
		this.currentTool = tool;
	}

	
	/**
	 * Rebuilds the texture buttons from the model, one per texture in array order, each with a
	 * 16x16 icon in the page's tint and its own TextureButtonListener; a fresh ButtonGroup keeps
	 * the new buttons exclusive. Call it whenever the texture list or the selection changes.
	 */
	public void refreshTextureButtons() 
	{
		textureButtonPanel.removeAll();

		// The selection is matched by reference, so only the exact instance held by the model
		// shows as selected; with no match or a null selection, no button starts selected.
		TexturePage textureSelected = editor.getSelectedTexture();
		TexturePage[] textures = editor.getTextures();
		
		ButtonGroup textureGroup = new ButtonGroup();

		
		for ( int i=0; i < textures.length; i++)
		{
			final TexturePage texture = textures[i];
			
			JToggleButton b = new JToggleButton(texture.getName());
			
			Color tint = texture.getTint();
			
			if ( textureSelected == texture )
			{
				b.setSelected(true);
			}

			b.setIcon(IconFactory.createColorIcon(tint, 16, 16));
			b.setVerticalAlignment(SwingConstants.CENTER);
			b.setMargin(InsetsUtil.uniformInsets(2));
			b.addActionListener(new TextureButtonListener(this, texture));
			
			textureButtonPanel.add(b);
			
			textureGroup.add(b);
		}
		
		// Revalidation lays out the new buttons after the children have been replaced.
		textureButtonPanel.revalidate();
	}

	/**
	 * Only one listener is kept: a second call replaces the first, and null turns texture
	 * notifications off, because TextureButtonListener checks for null.
	 */
	public void setListener(TextureSelectionListener listener) 
	{
		this.listener = listener;
	}


}
