/*
 * Moves a morph's texture pixels, and the mesh mapping that points at them, to a new place, size
 * or texture. A table and clicks on the canvas both select a morph, and createSelectedDraw
 * snapshots the pixels under its patches and switches the canvas to the morph's texture. The user
 * may then show another texture as the target, drag an offset and set a scale. applyRelocation
 * pastes the snapshot into the displayed texture and remaps every matching morph's coordinates.
 * refreshTable builds morphEntries and the table rows in one loop, so a row index is also a
 * morphEntries index, and selectedDraw carries the selection, offset and snapshot between the
 * steps.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.imageViewer.ImageViewerPanel;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

/**
 * モーフメッシュのクロップ点・サイズを、異なるテクスチャもしくは同じテクスチャ内で移動します。
 */
@SuppressWarnings( { "serial" })
public class MorphTextureRelocatorPanel extends JPanel {
    Model model;
    // Texture shown on the canvas; applyRelocation pastes into it, so it is the target and may
    // differ from the selected morph's own texture.
    TextureImage texture;
    // Index of the displayed texture; starting at -1 means the first selectTexture call never
    // returns early.
    int selectedTexture = -1;
    // Current selection with its drag offset, or null; selectTexture leaves it alone, so a patch
    // can be carried to another texture.
    SelectedDraw selectedDraw;
    // MorphEntry items in table row order; refreshTable only appends, so callers clear it first or
    // rows and entries would no longer line up.
    ArrayList morphEntries = new ArrayList();
    
    // components
    JSplitPane splitPane = new JSplitPane();
    JTable table = new JTable();
    JScrollPane tableScroll = new JScrollPane(table);
    // Draws the displayed texture and, for a selection, a preview of exactly where applyRelocation
    // will paste, using the same offset and scale.
    LogicalUnitPanel canvas = new LogicalUnitPanel() {
        
        public void paint(Graphics g) {
            GraphicsContext canvasGraphics = GraphicsContext.wrap(g);
            
            super.beginPaint(canvasGraphics);
            Graphics2D g2 = (Graphics2D) canvasGraphics;

            // transform1
            GraphicsUtil.setupRendering(g2);
            // The view transform comes first and the logical transform is added on top, so
            // everything below is drawn in texture pixel units.
            super.applyViewTransform(g2);
            
            AffineTransform saveTransform = g2.getTransform();
            AffineMatrix trans = super.getLogicalTransform();
            
            // transform2
            GraphicsUtil.setupRendering(g2);
            g2.transform(trans);
            
            // Scale is the field's percentage over 100, e.g. "150" gives 1.5; unparsable text
            // silently falls back to 1.0 so painting never stops on bad input.
            double scale = 1.0;
            try {
                String scaleText = scaleField.getText();
                double i = Double.parseDouble(scaleText);
                scale = i / 100;
            } catch (Exception ex) {
            }
            
            if (texture != null) {
                try {
                    BufferedImage image = texture.getLDImage().getBufferedImage();
                    g2.drawImage(image, 0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (selectedDraw != null) {
                Composite restoreComposite = g2.getComposite();
                // ---------paint handle---------
                BufferedImage image = selectedDraw.image;

                // Destination rectangle: the source rect moved by the drag offset; its width and
                // height are scaled only when drawn.
                LDRect rect = new LDRect(selectedDraw.rect);
                rect.translate(selectedDraw.offsetX, selectedDraw.offsetY);

                // When the source texture itself is shown, the original place is tinted faintly so
                // the move can be seen.
                if (selectedTexture == selectedDraw.texNo) {
                    LDRect original = selectedDraw.rect;
                    g2.setColor(Color.GREEN);
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
                    g2.fillRect(original.x, original.y, original.width, original.height);
                }
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));

                // The patch shape is scaled about the rect's top-left corner and then shifted by
                // the offset. E.g. rect at (256,512), offset (100,0), scale 2: a patch point at
                // (300,520) lands at (100+256+2*44, 512+2*8) = (444,528).
                AffineTransform t2 = g2.getTransform();
                g2.translate(selectedDraw.offsetX, selectedDraw.offsetY);
                g2.translate(selectedDraw.rect.x, selectedDraw.rect.y);
                g2.scale(scale, scale);
                g2.translate(-selectedDraw.rect.x, -selectedDraw.rect.y);
                g2.setColor(Color.green);
                g2.fill(selectedDraw.patchArea);
                // Restore, so the image and outline below use plain pixel positions.
                g2.setTransform(t2);

                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
                // The snapshot has the rect's size, so this stretched image matches the red
                // outline.
                g2.drawImage(image, rect.x, rect.y, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), null);
                g2.setColor(Color.RED);
                g2.drawRect(rect.x, rect.y, (int) (rect.width * scale), (int) (rect.height * scale));
                // The label is drawn in white at four one-pixel shifts and then in red on top,
                // giving an outline that stays readable over any texture.
                g2.setColor(Color.WHITE);
                g2.drawString(Translator.tr2("CUBI-0864"), rect.x + 1, rect.y - 5);
                g2.drawString(Translator.tr2("CUBI-0864"), rect.x - 1, rect.y - 5);
                g2.drawString(Translator.tr2("CUBI-0864"), rect.x, rect.y - 5 + 1);
                g2.drawString(Translator.tr2("CUBI-0864"), rect.x, rect.y - 5 - 1);
                g2.setColor(Color.RED);
                g2.drawString(Translator.tr2("CUBI-0864"), rect.x, rect.y - 5);
                g2.setComposite(restoreComposite);
            }
            // Back to the transform from before the logical transform for the background call.
            g2.setTransform(saveTransform);
            // ---------paint background---------
            g2.setColor(LDColor.LD_BLACK_ALIAS);
            super.paintBackground(g2);
        }
    };

    
    ImageViewerPanel viewer = new ImageViewerPanel(canvas);

    JPanel textureButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));

    // Percentage for the pasted size; every edit repaints the preview.
    JTextField scaleField = new JTextField();
    JLabel scaleLabel = new JLabel();
    JCheckBox eraseTargetBox = new JCheckBox(Translator.tr2("CUBI-0857"));
    JCheckBox eraseSourceBox = new JCheckBox(Translator.tr2("CUBI-0858"));
    SimpleButton applyButton = new SimpleButton(Translator.tr2("CUBI-0859"));
    SimpleButton newTextureButton = new SimpleButton(Translator.tr2("CUBI-0860"));
    
    //=========================================================================
    // constructor
    //=========================================================================
    public MorphTextureRelocatorPanel(Model model) {
        this.model = model;
        initGui();
        selectTexture(0);
        refreshTextureButtons();
    }
    
    //=========================================================================
    // initialize
    //=========================================================================
    private void initGui() {
        ComponentSetup.restoreDividerLocation("morphTextureRelocator.MorphTextureRelocatorPanel", "split", splitPane, 300);
        ComponentSetup.bindTableColumns("morphTextureRelocator.MorphTextureRelocatorPanel", "table", table);

        viewer.setDragMode(3);
        viewer.setButtonVisible(true);
        eraseTargetBox.setSelected(true);
        eraseSourceBox.setSelected(true);
        scaleField.setText("100");
        scaleField.setHorizontalAlignment(SwingConstants.RIGHT);

        // Selecting a row builds a selection from the morphEntries item at the same index; -1 (no
        // row) clears it.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = table.getSelectedRow();
                selectRow(row);
            }
        });

        // All three document events repaint, so the preview scale follows each keystroke.
        scaleField.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                canvas.repaint();
            }
            public void insertUpdate(DocumentEvent e) {
                canvas.repaint();
            }
            public void changedUpdate(DocumentEvent e) {
                canvas.repaint();
            }
        });


        // Relocation errors are printed and otherwise ignored; the dialog stays open.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    applyRelocation();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        newTextureButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addTexture();
            }
        });

        // Canvas mouse handling: a press records the offset, a drag moves it, a single click
        // selects by hit test, and a double click applies.
        new MouseDispatcher(canvas, new NoOpMouseHandler() {
            // Offset at press time; each drag event adds the total distance from the press to it
            // rather than adding step by step.
            Region origin = new Region();
            
            @Override
            public void mouseReleased(MouseEvent e, DragController h) {
                if (selectedDraw == null) {
                    return;
                }
            }
            
            @Override
            public void mousePressed(MouseEvent e, DragController h) {
                if (selectedDraw == null) {
                    return;
                }
                origin.setLocation(selectedDraw.offsetX, selectedDraw.offsetY);
            }
            
            @Override
            public void mouseDragged(MouseEvent e, DragController h) {
                if (selectedDraw == null) {
                    return;
                }
                int pressX = (int) h.getPressX();
                int pressY = (int) h.getPressY();
                // New offset is the press-time offset plus the drag distance, truncated to whole
                // pixels.
                int x = (int) (origin.x + h.getDeltaX());
                int y = (int) (origin.y + h.getDeltaY());

                selectedDraw.offsetX = x;
                selectedDraw.offsetY = y;
                canvas.repaint();
            }
            
            @Override
            public void mouseClicked(MouseEvent e, DragController h) {
                // AWT sends a click with count 1 before the count-2 click, so the first click
                // selects the morph under the cursor and the second applies the move.
                if (e.getClickCount() == 2) {
                    // double click
                    try {
                        applyRelocation();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (e.getClickCount() == 1) {
                    // click
                    Point2 point = h.getCurrentPoint();
                    double x = point.x;
                    double y = point.y;
                    // A click inside the moved, scaled rect keeps the selection, so a drag can
                    // start on it.
                    if ((selectedDraw != null) && selectedDraw.getArea().contains(x, y)) {
                        // click on selected area
                        System.out.printf("on selected\t\t\t\t\t@@MorphTextureRelocatorPanel.initGui().new MouseHelperAdapter() {...}\n");
                        // nothing to do
                    } else {
                        int hitIndex = -1;
                        double cw = canvas.getLogicalWidth();
                        double ch = canvas.getLogicalHeight();
                        // Walks entries from last to first, so where morphs overlap the later one
                        // wins; only morphs on the displayed texture can be hit.
                        for (int j = morphEntries.size() - 1; j >= 0; j--) {
                            MorphEntry entry = (MorphEntry) morphEntries.get(j);
                            if (entry.texNo != selectedTexture) {
                                continue;
                            }
                            BasicMorph morph = entry.morph.getBasicMorph();
                            Bounds rect = morph.getBounds();
                            // Morph bounds are normalized 0 to 1, so the pixel point is divided by
                            // the logical size, which selectTexture set to the texture size; e.g.
                            // x=512 on a 1024-wide texture tests 0.5. This cheap box test runs
                            // before the triangle test.
                            if (!rect.contains(x / cw, y / ch)) {
                                continue;
                            }
                            // Exact test against the mesh triangles in pixels, so clicks in empty
                            // corners of the bounding box miss.
                            Shape onTextureArea = createPatchArea(morph, cw, ch);
                            if (!onTextureArea.contains(x, y)) {
                                System.out.printf("out of patch\t\t\t\t\t@@MorphTextureRelocatorPanel.initGui().new MouseHelperAdapter() {...}\n");
                                continue;
                            }
                            hitIndex = j;
                            break;
                        }
                        
                        if (hitIndex >= 0) {
                            // createSelectedDraw also switches the canvas to the hit morph's
                            // texture.
                            selectedDraw = createSelectedDraw(hitIndex);
                        } else {
                            // A click on empty space clears the selection.
                            if (selectedDraw != null) {
                                // deselect
                                selectedDraw = null;
                            }
                        }
                    }
                    MorphTextureRelocatorPanel.this.repaint();
                }
            }
        });

        // Left side: options above the morph table; right side: texture buttons and the
        // new-texture button above the viewer.
        JPanel leftPanel = new JPanel(new BorderLayout());
        JPanel eastPanel = new JPanel(new BorderLayout());
        {
            JPanel p = new JPanel();
            p.setBorder(new TitledBorder(Translator.tr2("CUBI-0861")));
            FormLayout l = new FormLayout(300, 0);
            p.setLayout(l);
            String h1 = "10,[80],10,[100%],20";
            String h2 = "10,[50],0,[70],2,[100%],20";
            String h3 = "10,[80],10,[50],10,[70],20";
            String h4 = "10,[100%],20";
            String h5 = "10,[150],20";
            
            l.setColumns(h1);
            l.nextRow();
            l.setColumns(h2);
            p.add(new JLabel(Translator.tr2("CUBI-0862")));
            p.add(scaleField);
            p.add(new JLabel("%"));
            
            l.setColumns(h4);
            p.add(eraseSourceBox);
            l.nextRow();
            p.add(eraseTargetBox);
            l.nextRow();
            
            l.setColumns(h5);
            p.add(applyButton);
            l.nextRow();

            eastPanel.add(p, BorderLayout.CENTER);
        }
        
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
        tablePanel.add(tableScroll, BorderLayout.CENTER);
        
        leftPanel.add(eastPanel, BorderLayout.NORTH);
        leftPanel.add(tablePanel, BorderLayout.CENTER);

        JPanel rightPanel = new JPanel(new BorderLayout());
        
        JPanel toolPanel = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(newTextureButton);
        toolPanel.add(new JLabel(Translator.tr2("CUBI-0863")), BorderLayout.WEST);
        toolPanel.add(buttonPanel, BorderLayout.EAST);
        toolPanel.add(textureButtons, BorderLayout.CENTER);
        rightPanel.add(toolPanel, BorderLayout.NORTH);

        rightPanel.add(viewer, BorderLayout.CENTER);
        
        splitPane.setLeftComponent(leftPanel);
        splitPane.setRightComponent(rightPanel);
        
        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * 選択されたモーフテクスチャに対して、描画矩形の移動を実行します。
     */
    void applyRelocation() throws Exception {
        // Needs a selection; the target is whatever texture is displayed, which may be the source
        // itself.
        if (selectedDraw == null) {
            return; // nothing to do
        }

        double scale = 1.0;

        // Unlike painting, a bad scale here aborts with a message; the message appends the 1.0
        // default still held in scale.
        try {
            String scaleText = scaleField.getText();
            double i = Double.parseDouble(scaleText);
            scale = i / 100;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0856") + scale);
            return;
        }
        
        TextureManager textureManager = model.getTextureManager();

        boolean eraseTarget = eraseTargetBox.isSelected();
        boolean eraseSource = eraseSourceBox.isSelected();

        // Source is the texture the morph used when it was selected; target is the one currently
        // shown.
        TextureImage sourceImage = textureManager.getImage(selectedDraw.texNo);
        TextureImage targetImage = texture;

        BufferedImage sourceImage2 = sourceImage.getLDImage().getBufferedImage();
        BufferedImage targetImage2 = targetImage.getLDImage().getBufferedImage();

        Graphics2D g2;
        // Clears the original patch triangles at their unmoved place. This runs before the paste
        // and the paste uses the snapshot taken at selection, so a move within one texture neither
        // loses the pixels nor clears the pasted copy.
        if (eraseSource) {
            g2 = sourceImage2.createGraphics();
            g2.setComposite(AlphaComposite.Clear);
            g2.fill(selectedDraw.patchArea);
            g2.dispose();
            sourceImage.getLDImage().setBufferedImage(sourceImage2);
        }

        g2 = targetImage2.createGraphics();
        LDRect rect = new LDRect(selectedDraw.rect);
        rect.translate(selectedDraw.offsetX, selectedDraw.offsetY);

        // Clears the destination's patch shape, with the same offset and scale transform as the
        // preview, so old pixels don't show through transparent parts of the copy drawn next with
        // SRC_OVER.
        if (eraseTarget) {
            g2.setComposite(AlphaComposite.Clear);
            AffineTransform t2 = g2.getTransform();

            g2.translate(selectedDraw.offsetX, selectedDraw.offsetY);
            g2.translate(selectedDraw.rect.x, selectedDraw.rect.y);
            g2.scale(scale, scale);
            g2.translate(-selectedDraw.rect.x, -selectedDraw.rect.y);

            g2.fill(selectedDraw.patchArea);
            g2.setTransform(t2);
        }

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        // At scale 1 nearest-neighbour and speed hints copy pixels unchanged; any other scale uses
        // bicubic and quality hints to smooth the resampling.
        if (scale == 1) {
            g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        } else {
            g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }
        // Same destination rect and stretch as the preview.
        g2.drawImage(selectedDraw.image, rect.x, rect.y, (int) (rect.width * scale), (int) (rect.height * scale), null);

        g2.dispose();

        // Write the edited image back; the source was written back after its erase.
        targetImage.getLDImage().setBufferedImage(targetImage2);

        // Every DDMorph that the draw data creator for this morph's default ID holds is remapped,
        // not only the selected one.
        IDa baseData = selectedDraw.morph._getDefaultId();
        DDMorph[] morphs = (DDMorph[]) UtModel.flattenToArray(UtModel.getDrawDataCreator(model, (IDa.DrawData) baseData).getInterpolatables(), new DDMorph[0]);

        for (int i = 0; i < morphs.length; i++) {
            try {
                DDMorph morph = morphs[i];
                morph.setTexture(targetImage);
                BasicMorph basicMorph = morph.getBasicMorph();
                // Mesh coordinates are normalized to their texture, so t1 takes a
                // source-normalized point to pixels relative to the rect, scales it, and places it
                // at the moved rect in target-normalized units. E.g. source 1024 wide, target
                // 2048, rect.x 256, offset 100, scale 1: the left edge 0.25 becomes 0, stays 0
                // after scaling by 0.5, and ends at 356/2048 ≈ 0.174.
                double sw = sourceImage2.getWidth();
                double sh = sourceImage2.getHeight();
                double tw = targetImage2.getWidth();
                double th = targetImage2.getHeight();
                
                AffineMatrix t1 = new AffineMatrix();
                t1.translate((selectedDraw.rect.x + selectedDraw.offsetX) / tw, (selectedDraw.rect.y + selectedDraw.offsetY) / th);
                t1.scale(scale * sw / tw, scale * sh / th);
                t1.translate(-selectedDraw.rect.x / sw, -selectedDraw.rect.y / sh);

                basicMorph.transform(new SimpleAffineTransform(t1), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        // Drop the selection and rebuild morphEntries so the table shows texture indices after the
        // move.
        selectedDraw = null;
        canvas.repaint();
        morphEntries.clear();
        refreshTable();
    }

    // Rebuilds one toggle button per texture, labelled with its index, then the table;
    // morphEntries is cleared first because refreshTable only appends.
    public void refreshTextureButtons() {
        TextureManager tm = model.getTextureManager();
        morphEntries.clear();

        textureButtons.removeAll();

        ArrayList images = tm.getImages();
        for (int i = 0; i < images.size(); i++) {
            // Copy of i for the listener, so each button selects its own index.
            final int index = i;
            String name = (i) + "";
            SimpleToggleButton button = new SimpleToggleButton(name);
            button.setPreferredSize(new Dimension(30, 20));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectTexture(index);
                }
            });
            textureButtons.add(button);
        }

        refreshTable();
    }

    // Lists every DDMorph in every part's draw data, one row each with part name, texture index
    // and default ID. It also appends a MorphEntry per row, so row i and morphEntries item i name
    // the same morph.
    private void refreshTable() {
        TextureManager tm = model.getTextureManager();
        ArrayList data = new ArrayList();
        PartsData[] partsArray = model.getPartsArray();
        for (int i = 0; i < partsArray.length; i++) {
            DrawDataCreator[] drawDataArray = partsArray[i].getDrawDataArray();
            for (int j = 0; j < drawDataArray.length; j++) {
                DrawDataCreator draw = drawDataArray[j];
                IInterpolatable hint = draw.getDrawData();
                if (hint instanceof DDMorph) {
                    DDMorph morph = (DDMorph) hint;
                    TextureImage image = morph.getTexture();
                    int texIndex = tm.indexOfImage(image);
                    data.add(new String[] { partsArray[i].getLocalName(), texIndex + "", morph._getDefaultId() + "" });

                    MorphEntry entry = new MorphEntry();
                    entry.morph = morph;
                    entry.texNo = texIndex;
                    morphEntries.add(entry);
                }
            }
        }
        
        String[][] dataList = (String[][]) data.toArray(new String[data.size()][]);
        String parts = Translator.tr2("CUBI-0456");
        String texNo = Translator.tr2("CUBI-0322");
        String id = ("ID");
        DefaultTableModel tableModel = new DefaultTableModel(dataList, new String[] { parts, texNo, id });
        table.setModel(tableModel);
        
        // Reselects the stored row on the new model; applyRelocation clears selectedDraw before
        // calling, so this runs only when a selection remains.
        if (selectedDraw != null) {
            int row = selectedDraw.index;
            System.out.printf("selectedDraw.tableIndex : %s\t\t\t\t\t@MorphTextureRelocatorPanel\n", selectedDraw.index + "");
            table.setRowSelectionInterval(row, row);
        }
    }

    // a table row: the morph and the index of its texture
    class MorphEntry {
        DDMorph morph;
        /**
         * Texture index as found by refreshTable; hit tests compare it with selectedTexture.
         */
        int texNo;
    }

    // Selection state: which morph, a snapshot of its patch pixels, and where it is moved. rect,
    // areaRect and patchArea are in source-texture pixels, and offsetX and offsetY are the drag
    // distance in the same units.
    class SelectedDraw {
        /**
         * Row in the table and in morphEntries.
         */
        int index;
        DDMorph morph = null;
        int texNo = -1;
        BufferedImage image = null;
        Shape patchArea = null;
        Bounds areaRect = null;
        LDRect rect = null;
        int offsetX = 0;
        int offsetY = 0;
        
        /**
         * Destination rect in pixels for click tests: rect shifted by the offset, with width and
         * height scaled. A bad scale shows a message and returns a default Bounds instead.
         */
        public Bounds getArea() {
            double scale = 1.0;
            try {
                String scaleText = scaleField.getText();
                double i = Double.parseDouble(scaleText);
                scale = i / 100;
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0856") + scale);
                return new Bounds();
            }
            
            Bounds rect = new Bounds(selectedDraw.rect);
            rect.x += selectedDraw.offsetX;
            rect.y += selectedDraw.offsetY;
            rect.width *= scale;
            rect.height *= scale;
            return rect;
        }
    }
    
    // Builds a selection for the morphEntries item at index; the morph's normalized bounds are
    // scaled by its texture's size, e.g. (0.25, 0.5, 0.125, 0.25) on 1024 by 1024 gives (256, 512,
    // 128, 256). Any exception gives null, which callers treat as no selection.
    SelectedDraw createSelectedDraw(int index) {
        try {
            MorphEntry entry = (MorphEntry) morphEntries.get(index);
            SelectedDraw selected = new SelectedDraw();
            selected.index = index;
            selected.morph = entry.morph;
            TextureImage texture = selected.morph.getTexture();
            selected.texNo = entry.texNo;
            BasicMorph basicMorph = selected.morph.getBasicMorph();
            Bounds area = new Bounds(basicMorph.getBounds());
            double textureWidth = texture.getWidth();
            double textureHeight = texture.getHeight();
            area.x *= textureWidth;
            area.y *= textureHeight;
            area.width *= textureWidth;
            area.height *= textureHeight;
            LDRect intRect = area.toIntRect();
            // Patch triangles in source pixels, used for the snapshot clip, erasing and the
            // preview.
            selected.patchArea = createPatchArea(basicMorph, textureWidth, textureHeight);

            // Snapshot sized to the integer rect; ARGB pixels start fully transparent, so anything
            // outside the patches stays clear.
            BufferedImage image = new BufferedImage(intRect.width, intRect.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.pink);
            AffineTransform t2 = g.getTransform();
            // The clip is set while translated by the rect's negative origin and stays in place
            // after the transform is reset. Only texture pixels inside the patch triangles,
            // shifted to the snapshot's origin, are copied.
            g.translate(-intRect.x, -intRect.y);
            g.clip(selected.patchArea);
            g.setTransform(t2);
            g.drawImage(texture.getLDImage().getBufferedImage(), -intRect.x, -intRect.y, null);
            g.dispose();

            selected.image = image;
            selected.areaRect = area;
            selected.rect = intRect;
            // Show the morph's own texture, so a selection made from the table displays its
            // source.
            selectTexture(selected.texNo);
            System.out.printf("texNo : %s\t\t\t\t\t@MorphTextureRelocatorPanel\n", selected.texNo + "");
            return selected;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Makes one closed triangle per patch from its first six coordinates, scaling normalized
    // points to pixels; all triangles go into one path.
    private Shape createPatchArea(BasicMorph morph, double textureWidth, double textureHeight) {
        Patch[] patchArray = morph.getPatches();
        GeneralPath area = new GeneralPath();
        for (int j = 0; j < patchArray.length; j++) {
            Patch patch = patchArray[j];
            float[] coords = patch.getPoints();
            area.moveTo(coords[0] * textureWidth, coords[1] * textureHeight);
            area.lineTo(coords[2] * textureWidth, coords[3] * textureHeight);
            area.lineTo(coords[4] * textureWidth, coords[5] * textureHeight);
            area.closePath();
        }
        return area;
    }

    // A negative row clears the selection; otherwise the entry at that row is selected.
    private void selectRow(int row) {
        try {
            if (row < 0) {
                selectedDraw = null;
                canvas.repaint();
            } else {
                selectedDraw = createSelectedDraw(row);
                repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows texture texNo. A repeated index returns at once; otherwise the canvas takes the
    // texture's size as its logical size, fits and centers, and only the matching toggle button
    // stays selected.
    public void selectTexture(int texNo) {
        TextureManager tm = model.getTextureManager();
        if (selectedTexture != texNo) {
            selectedTexture = texNo;
        } else {
            return;
        }
        
        texture = tm.getImage(texNo);
        
        // A null texture leaves the canvas size unchanged, and paint then draws no texture.
        if (texture != null) {
            canvas.setLogicalSize(texture.getWidth(), texture.getHeight());
            canvas.fitToView();
            canvas.centerView();
            canvas.repaint();
        }
        
        Component[] components = textureButtons.getComponents();
        for (int i = 0; i < components.length; i++) {
            JToggleButton button = (JToggleButton) components[i];
            button.setSelected(i == texNo ? true : false);
        }
    }

    //=========================================================================
    // TODO 「テクスチャを追加」のUndo対応
    //=========================================================================
    private void addTexture() {
        try {
            // New blank texture of 1024 by 1024 ARGB pixels, all transparent.
            BufferedImage image = new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_ARGB);
            LDImage stripe = new LDImage(image);
            TextureImage texture = model.getTextureManager().createImage(model, stripe, null);
            model.getTextureManager().ensureImage(texture);
            // Rebuild the buttons so the new texture gets one; this also clears and refills the
            // table.
            refreshTextureButtons();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
