/*
 * Builds the relocation editor's body: an undo/redo and zoom toolbar above a split pane whose
 * right side holds one TexRelocTabPanel per TexRelocItem in the manager, labelled "tex 0", "tex 1"
 * and so on in item order. Every action works on the item of the currently selected tab. Undo and
 * redo go to that item's undo history, and the apply button rescales the item's selected layers by
 * the zoom percentage. After each action the item's Selection is notified so its listeners
 * refresh.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.layer.select.LayerSelection;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.ComponentSetup;

public class TexRelocMainPanel extends JPanel {
    
    JTabbedPane tabs = new JTabbedPane();
    TexRelocManager manager;

    JButton undoButton = new JButton(Translator.tr2("CUBI-0866"));
    JButton redoButton = new JButton(Translator.tr2("CUBI-0698"));
    JButton applyButton = new JButton(Translator.tr2("CUBI-0867"));
    /**
     * Zoom percentage text; 100 means no change.
     */
    JTextField zoomField = new JTextField("100", 6);

    public TexRelocMainPanel(TexRelocManager manager){
        this.manager = manager;
        initGui();
        createTabs();
    }

    private void initGui() {
        tabs.setFont(FontUtil.getDefaultFont(14));

        applyButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                try {
                    
                    // The field holds a percentage; text that is not a number throws and is
                    // printed by the catch below.
                    double v = Double.parseDouble(zoomField.getText()) / 100.0;
                    // 100 and 0 are ignored: 100 would change nothing and 0 would scale by 1/0.
                    if (v == 1.0 || v == 0.0) {
                        return;
                    }
                    
                    TexRelocTabPanel tab = (TexRelocTabPanel)tabs.getSelectedComponent();
                    TexRelocItem item = tab.getItem();
                    // Relies on the LayerSelection that TexRelocManager registers under
                    // SELECTION_KEY for every item.
                    LayerSelection s = (LayerSelection)item.getSelection().get(LayerSelection.SELECTION_KEY);
                    ILayer[] layers = s.getLayers();
                    

                    for (int i = 0; i < layers.length; i++) {
                        ILayer l = layers[i];
                        LayerRef ref = l.getRef();
                            // Selectionボックスを基準に中央スケール変倍をする
                            AffineMatrix atx = ref.copyTransform();
                            Bounds r = l.getBounds();
                            System.out.printf("bounds : %s\t\t\t\t\t@TexRelocMainPanel.initGui().new ActionListener() {...}\n",r);

                            // The bounds centre is mapped back through the inverse of the ref's
                            // transform, giving a point in the layer's own coordinates that stays
                            // fixed while scaling.
                            Point2 logicalCenter =  CircleSolver.center(r);
                            Point2 destPoint = new Point2();
                            atx.inverseTransformPoint(logicalCenter, destPoint);
                            System.out.printf("logicalCenter : %s\t\t\t\t\t@TexRelocMainPanel.initGui().new ActionListener() {...}\n",destPoint.x);
                            
                            double x = destPoint.x;
                            double y = destPoint.y;
                            // Translate, scale, translate back scales about that local point by
                            // 1/v: entering 200 gives v = 2 and halves the layer's size, while
                            // entering 50 doubles it.
                            atx.translate(x, y);
                            atx.scale(1 / v, 1 / v);
                            atx.translate(-x, -y);
                            ref.setTransform(atx);
                    }
                    // Notified once, after all selected layers have changed.
                    item.getSelection().notifyChanged();
                    repaint();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        redoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                redo();
            }});
        undoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                undo();
            }});

        JPanel tc = new JPanel();
        tc.setBorder(new BevelBorder(BevelBorder.RAISED));
        tc.setLayout(new BorderLayout());

        JPanel left = new JPanel();
        // The left pane is an empty placeholder 200 pixels wide.
        left.setPreferredSize(new Dimension(200, 0));

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, tabs);
        // The divider position is restored from stored settings under this class-name key, with
        // 200 as the default.
        ComponentSetup.restoreDividerLocation("jp.telvifen.cubism.ui.morphTextureRelocator2.TexRelocMainPanel", "split",
                split, 200);
        tc.add(split, BorderLayout.CENTER);

        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttons.add(undoButton);
        buttons.add(redoButton);
        buttons.add(Box.createHorizontalStrut(200));
        buttons.add(new JLabel(Translator.tr2("CUBI-0461")));
        buttons.add(zoomField);
        buttons.add(applyButton);
        zoomField.setHorizontalAlignment(JTextField.RIGHT);


        this.setLayout(new BorderLayout());
        this.add(tc, BorderLayout.CENTER);
        this.add(buttons, BorderLayout.NORTH);
    }

    /**
     * Tab index equals the item's index in the manager list, which TexRelocManager makes equal to
     * the texture's index.
     */
    private void createTabs() {

        ArrayList items = manager.getItems();

        for (int i = 0; i < items.size(); i++) {
            TexRelocItem item = (TexRelocItem) items.get(i);
            TexRelocTabPanel tab = new TexRelocTabPanel(manager, item);
            tabs.addTab("tex " + i, tab);
        }
    }

    public void undo() {
        TexRelocTabPanel panel = (TexRelocTabPanel) tabs.getSelectedComponent();
        TexRelocItem item = panel.getItem();
        // The canUndo check makes the command do nothing when history is empty; notifyChanged runs
        // in both cases.
        if (item.getUndoManager().canUndo()) {
            item.getUndoManager().undo();
        }
        item.getSelection().notifyChanged();
    }

    public void redo() {
        TexRelocTabPanel panel = (TexRelocTabPanel) tabs.getSelectedComponent();
        TexRelocItem item = panel.getItem();
        // Same pattern as undo: redo only when available, then notify the selection.
        if (item.getUndoManager().canRedo()) {
            item.getUndoManager().redo();
        }
        item.getSelection().notifyChanged();
    }


}
