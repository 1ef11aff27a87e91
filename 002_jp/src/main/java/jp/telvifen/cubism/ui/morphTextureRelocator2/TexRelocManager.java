/*
 * Builds the data the relocation editor works on from a Model. First comes one TexRelocItem per
 * texture in the model's texture manager, in the same order. Then comes one TexRelocMorphLayer per
 * morph draw data in the model's parts, added to the ContainerLayer of the item whose texture that
 * morph uses. initialize runs buildItems before createLayers because layers are placed into the
 * items list by texture index.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.layer.select.LayerSelection;
import jp.lanlanex.framework.selection.Selection;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.undo.MergingUndoManager;
import jp.lanlanex.ui.undo.UndoHistory;

public class TexRelocManager {
    Model model;
    ArrayList spareList = new ArrayList();
    /**
     * Raw list of TexRelocItem; entry i belongs to texture i of the texture manager.
     */
    ArrayList items = new ArrayList();

    public TexRelocManager(Model model_) throws Exception {
        initialize(model_);
    }


    public ArrayList getItems() {
        return items;
    }



    public Model getModel() {
        return model;
    }
    
    

    public TextureManager getTextureManager() {
        return model.getTextureManager();
    }

    void initialize(Model model_) throws Exception {
        this.model = model_;
        buildItems();
        createLayers();

    }

    
    private void buildItems() {
        ArrayList al = getModel().getTextureManager().getImages();

        for (int i = 0; i < al.size(); i++) {
            TextureImage image = (TextureImage) al.get(i);
            final int itemIndex = i;

            // Each item owns its own layer, Selection and MergingUndoManager, so edits and undo
            // history stay separate per texture.
            TexRelocItem item = new TexRelocItem() {
                TextureImage texture;
                int index;
                ContainerLayer layer = new ContainerLayer();
                Selection selection = new Selection();
                MergingUndoManager undoManager = new MergingUndoManager();
                {
                    try {
                        texture = image;
                        index = itemIndex;
                        // Registers the LayerSelection that TexRelocMainPanel later reads with
                        // SELECTION_KEY; a failure here is printed and the item is still added.
                        selection.register(LayerSelection.SELECTION_KEY, new LayerSelection());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public ContainerLayer getLayer() {
                    return layer;
                }
                @Override
                public Selection getSelection() {
                    return selection;
                }

                @Override
                public UndoHistory getUndoManager() {
                    return undoManager;
                }

                public TextureImage getTexture() {
                    return texture;
                }

                @Override
                public Clipboard getClipboard() {
                    // Clipboard access on an item always throws.
                    throw new RuntimeException("Not supported");
                }

            };
            items.add(item);
        }
    }

    private void createLayers() throws Exception {
        // モデル直下のパーツ，描画データをループする
        PartsData[] partsArray = model.getPartsArray();
        for (int j = 0; j < partsArray.length; ++j) {
            DrawDataCreator[] drawArray = partsArray[j].getDrawDataArray();
            for (int k = 0; k < drawArray.length; ++k) {
                // Only the combined value of each draw data is checked; anything other than a
                // DDMorph is skipped.
                IInterpolatable field = drawArray[k].getCombined();
                // モーフ変形の場合
                if (field instanceof DDMorph) {
                    try {
                        DDMorph morph = (DDMorph) field;
                        // A morph whose scaled bounds are empty, or whose image cannot be built,
                        // makes this constructor throw; the catch prints it and the morph gets no
                        // layer.
                        TexRelocMorphLayer layer = new TexRelocMorphLayer(this, partsArray[j], morph);
                        int foiundIndex = layer.getTextureIndex();
                        // foiundIndex picks the item of the morph's texture, so the layer joins
                        // that texture's tab.
                        LayerRef ref = ((TexRelocItem) items.get(foiundIndex)).getLayer().addLayer(layer);
                        UndoableTransform atx = ref.copyTransform();
                        // The copied transform is offset by minus the imageRect origin and then
                        // written back to the new ref.
                        atx.translate(-layer.getImageRect().getX(), -layer.getImageRect().getY());
                        ref.setTransform(atx);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
