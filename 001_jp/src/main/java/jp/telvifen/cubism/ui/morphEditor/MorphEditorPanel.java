/*
 * Builds the morph editor's Swing panel: an ImageViewer canvas driven by the editor's controller,
 * a side column of mode buttons, option, texture, history and display controls, and a menu bar
 * with undo, redo, automatic polygon and mirror commands. The constructor only creates the
 * controls and then calls buildLayout. buildLayout restores saved options from ComponentSetup,
 * copies them into the shared MorphEditorState, attaches one listener object to each control, and
 * places everything inside a private JRootPane so that the panel carries its own menu bar. Each
 * menu item passes its command string to a StringActionListener, and executeCommand maps those
 * strings to actions.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MenuUtil;

class MorphEditorPanel extends JPanel {
    /**
     * コンストラクタ
     */
    public MorphEditorPanel(MorphEditor owner, TextureManager textureManager) {
        this.owner = owner;

        // The canvas takes owner.controller, so the MorphEditor must already have created its
        // controller when this panel is constructed.
        canvas = new ImageViewer(owner.controller);

        menuBar = new JMenuBar();
        selectModeButton = new SimpleToggleButton(
                Translator.tr2("CUBI-0821"));
        moveModeButton = new SimpleToggleButton(
                Translator.tr2("CUBI-0822"));

        addModeButton = new SimpleToggleButton(
                Translator.tr2("CUBI-0823"));

        deleteModeButton = new SimpleToggleButton(
                Translator.tr2("CUBI-1630"));

        undoButton =
			new JButton("Undo");

        redoButton =
		    new JButton("Redo");

        loadTextureButton =
		    new JButton(Translator.tr2("CUBI-0824"));

        autoPolygonButton = new JButton(
                Translator.tr2("CUBI-0825"));

        autoPolygonCheckBox = new JCheckBox(
                Translator.tr2("CUBI-0826"));

        keepBoundsCheckBox = new JCheckBox(
                Translator.tr2("CUBI-1631"));

        resetButton = new JButton(
                Translator.tr2("CUBI-0827"));

        showPointsCheckBox = new JCheckBox(
                Translator.tr2("CUBI-0828"));

        showPointIndexCheckBox = new JCheckBox(
                Translator.tr2("CUBI-0829"));

        connectSelectedCheckBox = new JCheckBox(
                Translator.tr2("CUBI-0830"));

        rebuildButton = new JButton(
                Translator.tr2("CUBI-1697"));

        // The slider runs from 10 to 60 and starts at 15; buildLayout later moves it to the
        // controller's maxDistance.
        pointSizeSlider = new JSlider(10,
                60,
                15);

        // buildLayout must run last, because it reads and wires every control created above; a
        // control still null at that point would fail there.
        buildLayout(textureManager);
    }

    private void buildLayout(TextureManager textureManager) {
        // The menus are filled first, so that menuBar is complete before it is attached to the
        // root pane at the end of this method.
        createMenus();
        canvas.setDragMode(3);
        canvas.setToolbarVisible(true);

        // Create toolbar items.
        ButtonGroup modeButtons = new ButtonGroup();
        // The four mode buttons share one ButtonGroup, so selecting one of them deselects the
        // other three.
        modeButtons.add(selectModeButton);
        modeButtons.add(moveModeButton);
        modeButtons.add(addModeButton);
        modeButtons.add(deleteModeButton);

        // Both display options are read from the same node that ConnectSelectedToggleListener
        // writes to; when nothing is stored, the point index option defaults to false and
        // connecting selected points defaults to true.
        boolean checkShowPointIndex= ((Boolean) ComponentSetup.getValueOrDefault(
                "jp.telvifen.cubism.ui.morphEditor.MorphEditor.MyPanel",
                "checkShowPointIndex",new Boolean(false) )).booleanValue();
        boolean checkConnectSeletedPoints= ((Boolean) ComponentSetup.getValueOrDefault(
                "jp.telvifen.cubism.ui.morphEditor.MorphEditor.MyPanel",
                "checkConnectSeletedPoints",new Boolean(true) )).booleanValue();

        showPointIndexCheckBox.setSelected(checkShowPointIndex);
        connectSelectedCheckBox.setSelected(checkConnectSeletedPoints);

        // setSelected does not fire action events, so the check box listeners never see the values
        // restored above; they are pushed into the shared state directly so the state matches the
        // boxes before any click.
        owner.morphManager.setLineVisible( checkShowPointIndex );
        owner.morphManager.setFillEnabled( checkConnectSeletedPoints );

        // These four controls do not take the keyboard focus.
        GuiUtils.setFocusableAll(rebuildButton, false);
        GuiUtils.setFocusableAll(autoPolygonButton, false);
        GuiUtils.setFocusableAll(autoPolygonCheckBox, false);
        GuiUtils.setFocusableAll(keepBoundsCheckBox, false);

        // Read from a different node than the display options, with true when nothing is stored;
        // the value sets both the check box and the state's setModified flag.
        boolean isAutoReconst = ComponentSetup.getBoolean(
                "jp.telvifen.cubism.ui.morphEditor.MorphEditor",
                "checkAutoPolygonReconst",
                new Boolean(true).booleanValue());
        autoPolygonCheckBox.setSelected( isAutoReconst );
        owner.morphManager.setModified( isAutoReconst );

        // Also defaults to true; the restored value sets both the keep-bounds check box and the
        // state's setSelectable flag.
        boolean isKeepBounds = ComponentSetup.getBoolean(
                "jp.telvifen.cubism.ui.morphEditor.MorphEditor",
                "checkKeepBoundsVertex",
                new Boolean(true).booleanValue());
        keepBoundsCheckBox.setSelected( isKeepBounds );
        owner.morphManager.setSelectable( isKeepBounds );
        // Create layout

        addComponentListener(new PanelShowListener(this));

        // Register user actions.
        // Toolbar events.

        selectModeButton.addActionListener(new ShowPointIndexListener(this));
        // Each control gets its own listener instance that holds this panel; which listener class
        // runs for which button is fixed only by these lines.
        addModeButton.addActionListener(new EditModeListener(this));
        moveModeButton.addActionListener(new LineModeListener(this));
        deleteModeButton.addActionListener(new AddPointsModeListener(this));

        // The texture listener is the only listener that also receives the TextureManager passed
        // to the constructor.
        loadTextureButton.addActionListener(new TextureListener(this,
                textureManager));

        undoButton.addActionListener(new UndoListener(this));

        redoButton.addActionListener(new RedoListener(this));

        resetButton.addActionListener(new ResetMorphListener(this));

        showPointsCheckBox.addActionListener(new ShowPointsToggleListener(this));

        connectSelectedCheckBox.addActionListener(new ConnectSelectedToggleListener(this));

        showPointIndexCheckBox.addActionListener(new ArrangePointsListener(this));

        autoPolygonButton.addActionListener(new RunSecondToolListener(this));

        rebuildButton.addActionListener(new PointModeListener(this));
        autoPolygonCheckBox.addActionListener(new AutoPolygonReconstListener(this));
        keepBoundsCheckBox.addActionListener(new KeepBoundsVertexListener(this));

        // The side column has a preferred width of 200 pixels; its preferred height of 0 does not
        // matter, because BorderLayout.WEST stretches it to the full content height.
        JPanel DeviceGridPanel = new JPanel();
        DeviceGridPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        DeviceGridPanel.setBackground( LDColor.panelBackground);

        DeviceGridPanel.setLayout(new GridFlowLayout(0, 5));

        DeviceGridPanel.setPreferredSize(new Dimension(200,0));

        // Struts add fixed vertical gaps between the groups: 12 pixels here, 5 between the tool
        // rows, and 30 and 10 pixels near the display options.
        DeviceGridPanel.add( Box.createVerticalStrut(12) );

        // subaccButtonPanel is reused for three titled groups in turn: editing tools, texture
        // loading and history. Each JPanel is added to the side column before the variable is
        // reassigned.
        JPanel subaccButtonPanel = new JPanel(new GridFlowLayout(0, 5));
        subaccButtonPanel.setBorder(new TitledBorder(
                Translator.tr2("CUBI-0831")));
        subaccButtonPanel.setOpaque(false);
        subaccButtonPanel.add(selectModeButton);
        subaccButtonPanel.add(moveModeButton);
        subaccButtonPanel.add(addModeButton);
        subaccButtonPanel.add(deleteModeButton);
        // setOpaque(false) on the check boxes and group panels lets the side column's background
        // colour show through them.
        connectSelectedCheckBox.setOpaque(false);
        subaccButtonPanel.add(connectSelectedCheckBox);
        autoPolygonCheckBox.setOpaque(false);
        subaccButtonPanel.add(Box.createVerticalStrut(5));
        subaccButtonPanel.add(rebuildButton);

        subaccButtonPanel.add(Box.createVerticalStrut(5));
        subaccButtonPanel.add(autoPolygonButton);
        subaccButtonPanel.add(autoPolygonCheckBox);
        keepBoundsCheckBox.setOpaque(false);
        subaccButtonPanel.add(keepBoundsCheckBox);

        DeviceGridPanel.add(subaccButtonPanel);

        DeviceGridPanel.add( Box.createVerticalStrut(12) );

        subaccButtonPanel = new JPanel(new GridFlowLayout(0, 5));
        subaccButtonPanel.setBorder(new TitledBorder(
        	Translator.tr2("CUBI-0322")));
        subaccButtonPanel.setOpaque(false);
        subaccButtonPanel.add(loadTextureButton);
        DeviceGridPanel.add(subaccButtonPanel);
        subaccButtonPanel = new JPanel(new GridFlowLayout(0, 5));
        subaccButtonPanel.setBorder(new TitledBorder(
        Translator.tr2("CUBI-0514")));
        subaccButtonPanel.setOpaque(false);
        subaccButtonPanel.add(undoButton);
        subaccButtonPanel.add(redoButton);
        subaccButtonPanel.add(resetButton);
        DeviceGridPanel.add( Box.createVerticalStrut(12) );
        DeviceGridPanel.add(subaccButtonPanel);
        DeviceGridPanel.add( Box.createVerticalStrut(30) );

            // Point display always starts switched on. setSelected fires no action event, so
            // ShowPointsToggleListener does not run here and the state's grid visibility is left
            // as it is.
            showPointsCheckBox.setSelected(true);
            showPointsCheckBox.setOpaque(false);
            DeviceGridPanel.add(showPointsCheckBox);

            showPointIndexCheckBox.setOpaque(false);
            DeviceGridPanel.add(showPointIndexCheckBox);

            DeviceGridPanel.add( Box.createVerticalStrut(10) );

            JLabel pointStatusLabel = new JLabel();

            // The translated text is used as a format pattern that receives the controller's
            // maxDistance truncated to an int; for example, 15.7 is shown as 15.
            pointStatusLabel.setText(String.format(
    			Translator.tr2("CUBI-0832"),
                        Integer.valueOf((int)owner.controller.maxDistance) ));
            // The slider value is set before the change listener is attached, so this initial
            // assignment never reaches PointCountChangeListener.
            pointSizeSlider.setValue((int) owner.controller.maxDistance);
            pointSizeSlider.addChangeListener(new PointCountChangeListener(this,
                    pointStatusLabel));
            JPanel pointSizePanel = new JPanel(new BorderLayout());
            pointSizePanel.setOpaque(false);
            pointSizeSlider.setOpaque(false);

            pointSizePanel.add(pointStatusLabel, BorderLayout.NORTH);

            pointSizePanel.add(pointSizeSlider, BorderLayout.CENTER);

            DeviceGridPanel.add( pointSizePanel);

        // This sets the default mode button only visually: setSelected fires no action event, so
        // the button's listener is not called.
        selectModeButton.setSelected(true); // Default place mode.

        // The canvas fills the centre and the side column sits on the left.
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(canvas, BorderLayout.CENTER);
        contentPanel.add(DeviceGridPanel,BorderLayout.WEST);

        // Nothing in the side panel, the mode buttons included, takes the keyboard focus.
        GuiUtils.setFocusableAll(DeviceGridPanel,false);

        // A separate JRootPane lets this plain panel carry its own menu bar, which a JPanel cannot
        // hold directly.
        JRootPane rootPane = new  JRootPane();
        rootPane.getContentPane().add(contentPanel);
        rootPane.setJMenuBar(menuBar);

        setLayout(new BorderLayout());
        add(rootPane);
    }

    /**
     * Both reflect commands use the H key; the vertical one adds Shift, so Ctrl+H and Ctrl+Shift+H
     * stay distinct.
     */
    void createMenus() {
        JMenu menu = new JMenu(
                Translator.tr2("CUBI-0514")
                );

        menu.add(createMenuItem(
                Translator.tr2("CUBI-0129")
                , "CMD_UNDO", KeyEvent.VK_Z,
                ActionEvent.CTRL_MASK));

        menu.add(createMenuItem(
                Translator.tr2("CUBI-0130")
                , "CMD_REDO", KeyEvent.VK_Y,
                ActionEvent.CTRL_MASK));

        menuBar.add(menu);
        menu = new JMenu(
                Translator.tr2("CUBI-0831")
                );

        menu.add(createMenuItem(
                Translator.tr2("CUBI-0825")
                , "CMD_AUTO_POLYGON", KeyEvent.VK_R,
                ActionEvent.CTRL_MASK));

        menu.addSeparator();

        menu.add(createMenuItem(
                Translator.tr2("CUBI-1755")
                , "CMD_REFLECT_H", KeyEvent.VK_H,
                ActionEvent.CTRL_MASK));

        menu.add(createMenuItem(
                Translator.tr2("CUBI-0390")
                , "CMD_REFLECT_V", KeyEvent.VK_H,
                ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));

        menuBar.add(menu);
    }

    /**
     * The cmd given here must equal one of the literals tested in executeCommand; any other string
     * reaches that method and does nothing.
     */
    protected JMenuItem createMenuItem(String title, final String cmd, int keyCode,
            int mask) {
        JMenuItem command = MenuUtil.createLabelMenuItem(title, keyCode, mask);
        command.addActionListener(new StringActionListener(this,cmd ));
        return command;
    }

    protected void executeCommand(String cmd) {
        // intern() is required, because the branches below compare with ==, which only matches the
        // interned literals. A null cmd throws here.
        cmd = cmd.intern();

        if (cmd == "CMD_UNDO") {
            undo();// 「取り消し」
        } else if (cmd == "CMD_REDO") {
            redo();// 「やり直し」
        } else if (cmd == "CMD_AUTO_POLYGON") {
            owner.controller.getContext();
        } else if (cmd == "CMD_REFLECT_H") {
			// Passes true for the horizontal reflect command and false for the vertical one.
			owner.controller.mirrorMorph( true );
		} else if (cmd == "CMD_REFLECT_V") {
			owner.controller.mirrorMorph( false );
        }
    }
    /**
     * Both history methods check canRedo or canUndo first, so a press with nothing left to redo or
     * undo does nothing.
     */
    final void redo() {
    	jp.lanlanex.ui.undo.MergingUndoManager
			undoManager = owner.morphManager.getHistory();
		if (undoManager.canRedo() == true)
			undoManager.redo();
    }
    final void undo() {
		jp.lanlanex.ui.undo.MergingUndoManager
    		undoManager = owner.morphManager.getHistory();
		if (undoManager.canUndo() == true)
			undoManager.undo();
    }
    /**
     * Clears both the source and destination mappings of the selected morph, then marks each one
     * dirty. A null selected morph throws on the next line.
     */
    final void resetMorph() {
        DDMorph morph = owner.morphManager.getSelectedMorph();

        morph.getSrcMapping().clear();
        morph.getDstMapping().clear();

        morph.getSrcMapping().markDirty();
        morph.getDstMapping().markDirty();

        System.out.printf("reset \t\t\t\t\t@@MorphEditor.MorphEditorPanel\n");
    }

    /**
     * The MorphEditor that every listener reaches through this panel, to get at its state and
     * controller.
     */
    final MorphEditor owner;

    /** 変形の編集を可能とする仮想キャンバスです。 */
    ImageViewer canvas;
    JMenuBar menuBar;
    // Controls.
    SimpleToggleButton selectModeButton,
                        moveModeButton, addModeButton, deleteModeButton;
    JButton undoButton, redoButton, loadTextureButton,
    		autoPolygonButton,		// メッシュ自動生成
    		resetButton, rebuildButton;

    JCheckBox 				// ポリゴナイザのオプション
    		autoPolygonCheckBox,
			keepBoundsCheckBox,
    		showPointsCheckBox,
    		showPointIndexCheckBox, // 点表示関連設定
    		connectSelectedCheckBox;// 選択状況により線表示

    JSlider pointSizeSlider;

    final String modeName = "MODE";

}
