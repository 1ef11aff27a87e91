/*
 * Builds an editable layer tree for every texture of a model, and later writes the edits back into
 * the texture pixels, the source regions and the morph draw data. The constructor first wraps each
 * TextureManager image in a TextureLayerHolder that shares one undo manager. It then adds one
 * _TR3_EditLayer_SourceRegion per source region, and one _TR3_EditLayer_DrawData per morph draw
 * data that has no usable region layer. The maps parentTransforms, sizes and regionLayers keep the
 * placement and texture size captured at build time. relocateTextures reads those maps back after
 * editing, so it must run on the same instance that built the layers.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.cubism.ui.morphTextureRelocator3.TextureRelocator;
import jp.telvifen.cubism.ui.morphTextureRelocator3.ViewMode;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerIterator;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.undo.MergingUndoManager;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PerfTimer;

public class RelocatorDataModel {
	Model model;
	ArrayList entries = new ArrayList();
	ArrayList textureLayers = new ArrayList();// TextureManagerが持つテクスチャをここに置く。
	MergingUndoManager uiHost = new MergingUndoManager();// 当UIとUndoManagerとの糊付け
	/**
	 * Keyed by draw data: the translation that placed a standalone draw-data layer at its image
	 * rect origin, read back in relocateTextures.
	 */
	HashMap parentTransforms = new HashMap();
	/**
	 * Keyed by draw data: the texture width and height recorded when the layer was built, used
	 * later to derive the rescale ratio for morph coordinates.
	 */
	HashMap sizes = new HashMap();
	HashMap regionLayers = new HashMap();// <ISourceRegion, _TR3_EditLayer_SourceRegion>
	boolean pendingUpdate = true;

	public RelocatorDataModel(Model source) {
		initialize(source);
	}

	public ArrayList getTextureLayers() {
		return this.textureLayers;
	}

	public Model getModel() {
		return this.model;
	}

	public TextureManager getTextureManager() {
		return this.model.getTextureManager();
	}

	private void initialize(Model source) {
		this.model = source;
		createTextureLayers();
		bindRegionsAndDrawData();
	}

	/**
	 * List position i matches the image's position in the TextureManager, so textureLayers.get(i)
	 * is the holder for texture index i; the draw-data branch of bindRegionsAndDrawData relies on
	 * this when it looks up a holder by getTextureIndex.
	 */
	private void createTextureLayers() {
		ArrayList images = getModel().getTextureManager().getImages();
		for (int i = 0; i < images.size(); ++i) {
			TextureImage ti = (TextureImage) images.get(i);
			TextureLayerHolder tlh = new TextureLayerHolder(ti, i, this.uiHost);
			this.textureLayers.add(tlh);
		}
	}

	/**
	 * Creates a blank, transparent size by size ARGB texture and registers it with the
	 * TextureManager. It then appends a holder whose index is the current list length, e.g. with 2
	 * holders the new one gets index 2.
	 */
	public void addTexture(int size) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		LDImage ldimg = new LDImage(img);
		Model model = getModel();
		TextureManager tm = model.getTextureManager();
		TextureImage edited = tm.createTexture(model, ldimg, null);
		tm.addOrGetIndex(edited);
		TextureLayerHolder holder = new TextureLayerHolder(edited, this.textureLayers.size(), this.uiHost);
		this.textureLayers.add(holder);
	}

	public void removeTexture(TextureLayerHolder holder) {
		getModel().getTextureManager().removeImage(holder.getTexture());
		this.textureLayers.remove(holder);
	}

	/**
	 * Runs three passes in a fixed order. Region layers come first, so regionLayers is complete
	 * before any draw data looks up its region. Draw data are then attached to those layers or
	 * given their own layers. Only after all creators are attached is each DrawMarker layer
	 * recalculated.
	 */
	private void bindRegionsAndDrawData() {

		// テクスチャに紐付くLayerを作成して、これをRefに突っ込みます。

		for (Iterator it0 = this.textureLayers.iterator(); it0.hasNext(); ) {
			TextureLayerHolder holder = (TextureLayerHolder) it0.next();
			TextureImage texture = holder.getTexture();// TextureManager中のインスタンスです。

			// 割当可能なすべてのSourceRegionをLayerで表します。
			ISourceRegion[] regions = texture.getSourceRegions();
			for (int i = 0; i < regions.length; ++i) {
				ISourceRegion region = regions[i];
				AffineMatrix transform = createRegionTransform(texture, region);
				_TR3_EditLayer_SourceRegion layer = new _TR3_EditLayer_SourceRegion(this, texture, region, transform);
				// A region already in the map is reported and then overwritten, so the map keeps
				// the last layer built for it.
				if (this.regionLayers.get(region) != null) {
					System.err.printf(Translator.tr2("CUBI-1758"), region);
				}
				this.regionLayers.put(region, layer);
				// The region transform becomes the ref's inverse transform, and the ref's
				// resulting forward transform is saved as the pre-edit placement that
				// relocateTextures combines with the edited one.
				LayerRef ref = holder.getLayer().appendLayer(layer);
				AffineMatrix inverse = transform;
				ref.setInverseTransform(inverse);
				layer.setOption("PRE_EDIT_AFFINE_TRANSFORM_TO_PARENT", ref.getTransform());
			}
		}

		// regionに紐づいているならそのテクスチャLayerに、
		// 紐づいていないDrawDataだけが残るので、それから単体のテクスチャLayerを作成します。
		TriState replaced = TriState.NOT_INIT;
		for (Iterator it1 = this.model.getDrawCreatorIterable().iterator(); it1.hasNext(); ) {
			DrawDataCreator creator = (DrawDataCreator) it1.next();
			try {
				IInterpolatable drawData = creator.getMerged();
				if (drawData instanceof DDMorph) {
					DDMorph ddmorph = (DDMorph) drawData;
					TextureImage texture = ddmorph.getSrcTexture();
					ISourceRegion region = creator.getSourceRegion();
					boolean linked = false;
					if (region != null) {
						_TR3_EditLayer_SourceRegion edit = (_TR3_EditLayer_SourceRegion) this.regionLayers
								.get(region);
						// No layer exists for this exact region instance, so the code falls back
						// to a region of the same texture that has the same PSD layer id.
						if (edit == null) {
							// SourceRegionが見つからない
							edit = findEditLayer(texture, region);
							if (edit != null) {
								// The dialog appears only while replaced is NOT_INIT. The first
								// answer becomes TRUE or FALSE and is reused for every later
								// region that matches by PSD layer id, so the user is asked at
								// most once.
								if (replaced == TriState.TRUE || (replaced == TriState.NOT_INIT && JOptionPane
										.showConfirmDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1759"),
														Translator.tr2("CUBI-0003"),
														JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
									// 別インスタンスのsourceRegionを使う、という処理です。
									System.out.printf(
											"SourceRegion is replaced : " + region + "\n");
									// Points the creator at the region instance that owns the edit
									// layer, so the draw data now follows that layer.
									creator.setSourceRegion(edit.getRegion());
									replaced = TriState.TRUE;
								} else {
									replaced = TriState.FALSE;
								}
							}
						}
						if (edit == null) {
							edit = findEditLayer(texture, region);
							System.err.printf(
									"EditLayer not exists : %s\t\t%s\t\t\t\t\t@@TexReloc3_DataModel\n",
									creator.getBaseData(), region);
						}
						// An attached draw data records its texture size and moves with the region
						// layer instead of getting a layer of its own.
						if (edit != null) {
							edit.addCreator(creator);
							linked = true;
							Dimension size = new Dimension(texture.getWidth(), texture.getHeight());
							this.sizes.put(creator.getDrawData(), size);
						}
					}
					// Draw data without a usable region layer get a standalone layer under the
					// holder whose list index equals the layer's texture index.
					if (!linked) {
						_TR3_EditLayer_DrawData layer = new _TR3_EditLayer_DrawData(this, creator, ddmorph);
						layer.recalculate();
						LayerRef ref = ((TextureLayerHolder) this.textureLayers.get(layer.getTextureIndex()))
								.getLayer().appendLayer(layer);
						AffineMatrix matrix = new AffineMatrix();
						LDRect bounds = layer.getImageRect();
						// Shifts the layer so its image rect starts at the origin, e.g. a rect at
						// (120, 40) gives a translation of (-120, -40).
						matrix.translate(-bounds.getX(), -bounds.getY());
						ref.setTransform(matrix);
						// The pre-edit placement starts from a copy of that translation and, when
						// the creator already has a texture transform option, is combined with it
						// through preConcatenate.
						AffineMatrix inverse = matrix.copy();
						AffineMatrix tfToParent = (AffineMatrix) creator
								.getOption(DrawDataCreator.TEX_TRANSFORM_OPTION_KEY);
						if (tfToParent != null) {
							inverse.preConcatenate(tfToParent.copy());
						}
						layer.setOption("PRE_EDIT_AFFINE_TRANSFORM_TO_PARENT", inverse);
						// A separate copy is stored here, distinct from the matrix handed to the
						// ref, as the step that relocateTextures multiplies back in.
						this.parentTransforms.put(creator.getDrawData(), matrix.copy());
						Dimension size = new Dimension(ddmorph.getSrcTexture().getWidth(),
								ddmorph.getSrcTexture().getHeight());
						this.sizes.put(creator.getDrawData(), size);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// 各テクスチャのLayerをupdate
		for (Iterator it = this.textureLayers.iterator(); it.hasNext(); ) {
			TextureLayerHolder holder = (TextureLayerHolder) it.next();
			ContainerLayer container = holder.getLayer();
			// Recalculation waits until this point so that region layers build shapes for every
			// creator attached in the pass above.
			for (ILayer layer : (Iterable<ILayer>) new LayerIterator(container, true)) {
				try {
					if (layer instanceof DrawMarker) {
						DrawMarker data = (DrawMarker) layer;
						data.recalculate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * PSDレイヤーの識別子が一致するSourceRegionの編集Layerを探します。
	 */
	public _TR3_EditLayer_SourceRegion findEditLayer(TextureImage texture, ISourceRegion src) {
		ISourceRegion[] regions = texture.getSourceRegions();
		for (int i = 0; i < regions.length; ++i) {
			ISourceRegion trg = regions[i];
			if (trg instanceof SourceRegion_PSDLayer && src instanceof SourceRegion_PSDLayer) {
				SourceRegion_PSDLayer layerTrg = (SourceRegion_PSDLayer) trg;
				SourceRegion_PSDLayer layerSrc = (SourceRegion_PSDLayer) src;
				if (layerTrg.getLayerIdentifier().getId()
						.equals(layerSrc.getLayerIdentifier().getId())) {
					return (_TR3_EditLayer_SourceRegion) this.regionLayers.get(layerTrg);
				}
			}
		}
		return null;
	}

	/**
	 * regionが参照するテクスチャ座標からの座標変換アフィンを生成します。 アフィン変換の変換順は、以下です。
	 *
	 * <pre>
	 * 1. テクスチャのサイズに合わせ、座標をスケーリングします
	 * 2. regionが持つアフィンを concatenate します
	 * 3. regionのboundsの位置へ移動します
	 * </pre>
	 */
	public AffineMatrix createRegionTransform(TextureImage texture, ISourceRegion region) {
		AffineMatrix tf = AffineMatrix.scaling(texture.getWidth(), texture.getHeight());// 1.テクスチャのサイズに合わせてスケーリングする
		tf.concatenate(region.getTransform());// 2. regionが持つアフィンTFをconcatenate
		LDRect bounds = region.getBounds();
		tf.translate(bounds.x, bounds.y);// 3. regionのboundsの位置に移動する
		return tf;
	}

	/**
	 * For each holder, renders its layer tree into a new ARGB buffer of the texture's size and
	 * copies the result into the texture image. It then rebuilds the source regions and rewrites
	 * morph mappings from each layer's edited ref. The sizes and parentTransforms maps from the
	 * build step must hold entries for every draw data processed here.
	 */
	public void relocateTextures() throws NoninvertibleTransformException {
		TextureLayerHolder[] holders = (TextureLayerHolder[]) getTextureLayers().toArray(new TextureLayerHolder[0]);
		Model model = getModel();
		PerfTimer.start("relocate texture 3 @TexReloc3_DataModel");
		for (int i = 0; i < holders.length; ++i) {
			TextureLayerHolder holder = holders[i];
			TextureImage texture = holder.getTexture();
			BufferedImage origin = texture.getImage().getImage();
			BufferedImage copy = new BufferedImage(origin.getWidth(), origin.getHeight(), BufferedImage.TYPE_INT_ARGB);
			ContainerLayer container = holder.getLayer();
			LayerRef[] refs = container.getChildren();

			Graphics2D g = copy.createGraphics();
			DrawParam param = new DrawParam(g, copy);
			// Drawing in RENDERING mode makes region layers paint their full images without edit
			// overlays.
			param.setOption(TextureRelocator.LOCK, ViewMode.RENDERING);
			// PSDレイヤーの領域を持たないテクスチャでは、元画像を先に描いておく。
			if (hasNoPsdRegions(texture)) {
				g.drawImage(origin, 0, 0, null);
			}

			container.draw(param);
			g.dispose();
			// The rendered pixels are copied into the existing image. The region list is then
			// cleared and refilled below, one region per region layer.
			ImageUtil.copyInto(copy, origin);
			texture.getImage().setImage(origin);
			texture.clearSourceRegions();// キャッシュクリア
			// SourceRegionのLayerの編集結果をregionとDDMorphへ反映する
			for (int k = 0; k < refs.length; ++k) {
				if (refs[k].getLayer() instanceof _TR3_EditLayer_SourceRegion) {
					_TR3_EditLayer_SourceRegion srcRegionEditLayer = (_TR3_EditLayer_SourceRegion) refs[k]
							.getLayer();
					AffineMatrix pre = ((AffineMatrix) srcRegionEditLayer
							.getOption("PRE_EDIT_AFFINE_TRANSFORM_TO_PARENT"))
							.copy();
					// The ref's inverse transform is the edited placement. tm is the pre-edit
					// placement with that inverse preconcatenated, and it is applied to every
					// morph attached to this region.
					AffineMatrix toTexCoord = srcRegionEditLayer.getRef().getInverseTransform();
					AffineMatrix tm = concatenateTransform(pre, toTexCoord);
					// srcRegionに張り込む
					ISourceRegion region = srcRegionEditLayer.getRegion();
					AffineMatrix parentTransform = toTexCoord;
					LDRect bounds = region.getBounds();
					// The region's new transform chains, in call order, normalization by texture
					// size, the ref's placement, and a shift by minus the bounds origin, e.g.
					// bounds at (64, 32) give (-64, -32).
					AffineMatrix parentTransformAfterMove = AffineMatrix.translation(-bounds.x, -bounds.y);
					AffineMatrix textureScaledToInverse = AffineMatrix.scaling(1d / texture.getWidth(),
							1d / texture.getHeight());
					AffineMatrix srcRegionParentTransform = new AffineMatrix();
					srcRegionParentTransform.concatenate(textureScaledToInverse);
					srcRegionParentTransform.concatenate(parentTransform);
					srcRegionParentTransform.concatenate(parentTransformAfterMove);
					region.setTransform(srcRegionParentTransform);
					texture.addSourceRegion(region);

					DrawDataCreator[] creators = srcRegionEditLayer.getCreators();
					for (int n = 0; n < creators.length; ++n) {
						DrawDataCreator creator = creators[n];
						Dimension newSize = new Dimension(texture.getWidth(), texture.getHeight());
						Dimension oldSize = (Dimension) this.sizes.get(creator.getDrawData());
						// The ratio uses widths only and is applied to both axes, e.g. a recorded
						// width of 1024 against a current width of 2048 gives 0.5.
						double scale = 1.0 * oldSize.width / newSize.width;
						DDMorph ddmorphs[] = (DDMorph[]) UtModel.flattenToArray(creator.getInterpolatables(),
								new DDMorph[0]);
						for (int j = 0; j < ddmorphs.length; ++j) {
							try {
								DDMorph ddmorph = ddmorphs[j];
								ddmorph.setSrcTexture(texture);
								BasicMorph base = ddmorph.getSrcMapping();
								// Applies tm in normalized texture space: divide by the size,
								// apply tm, multiply by the size again, then scale by the width
								// ratio.
								AffineMatrix tm2 = new AffineMatrix();
								double sx = texture.getWidth();
								double sy = texture.getHeight();
								tm2.scale(1d / sx, 1d / sy);
								tm2.concatenate(tm);
								tm2.scale(sx, sy);
								tm2.scale(scale, scale);
								base.transform(new SimpleAffineTransform(tm2), 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// DrawData単体のLayerの編集結果をDDMorphへ反映する
			for (int k = 0; k < refs.length; ++k) {
				if (refs[k].getLayer() instanceof _TR3_EditLayer_DrawData) {
					LayerRef ref = refs[k];
					_TR3_EditLayer_DrawData drawDataEditLayer = (_TR3_EditLayer_DrawData) ref
							.getLayer();
					DDMorph morph = drawDataEditLayer.getMorphDrawData();
					morph.setSrcTexture(texture);
					DrawDataCreator creator = UtModel.getDrawDataCreator(model,
							morph.getDrawData());
					AffineMatrix stepMatrix = (AffineMatrix) this.parentTransforms
							.get(creator.getDrawData());
					// The new texture transform option is the ref's inverse, then the recorded
					// step, then any previous option, and it replaces the old option.
					AffineMatrix tfToTex = ref.getInverseTransform().copy();
					tfToTex.concatenate(stepMatrix.copy());
					AffineMatrix parentTransform = tfToTex;
					AffineMatrix tfToParent = (AffineMatrix) creator
							.getOption(DrawDataCreator.TEX_TRANSFORM_OPTION_KEY);
					if (tfToParent != null) {
						parentTransform.concatenate(tfToParent);
					}
					creator.putOption(DrawDataCreator.TEX_TRANSFORM_OPTION_KEY, parentTransform);
					Dimension newSize = new Dimension(texture.getWidth(), texture.getHeight());
					Dimension oldSize = (Dimension) this.sizes.get(creator.getDrawData());
					double scale = 1.0 * oldSize.width / newSize.width;
					DDMorph ddmorphs[] = (DDMorph[]) UtModel.flattenToArray(creator.getInterpolatables(),
							new DDMorph[0]);
					for (int j = 0; j < ddmorphs.length; ++j) {
						try {
							DDMorph ddmorph = ddmorphs[j];
							ddmorph.setSrcTexture(texture);
							BasicMorph base = ddmorph.getSrcMapping();
							AffineMatrix tm = new AffineMatrix();
							double sx = texture.getWidth();
							double sy = texture.getHeight();
							tm.scale(1d / sx, 1d / sy);
							tm.concatenate(ref.getInverseTransform());
							tm.scale(sx, sy);
							// Subtracts the image rect origin in normalized units, e.g. x = 120 on
							// a 1024-wide texture gives about -0.117.
							tm.translate(-drawDataEditLayer.getImageRect().x / sx,
									-drawDataEditLayer.getImageRect().y / sy);
							tm.scale(scale, scale);
							base.transform(new SimpleAffineTransform(tm), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		PerfTimer.printElapsed("relocate texture 3 @TexReloc3_DataModel");
		// The model is verified once, after every texture has been processed.
		model.verify();
	}

	/**
	 * Returns true when no source region is a SourceRegion_PSDLayer, which includes a texture with
	 * no regions at all; only then is the original image drawn first as a background.
	 */
	private boolean hasNoPsdRegions(TextureImage texture) {
		boolean hasNoPsdRegions = false;
		for (ISourceRegion region : texture.getSourceRegions()) {
			if (region instanceof SourceRegion_PSDLayer) {
				hasNoPsdRegions = true;
				break;
			}
		}
		return !hasNoPsdRegions;
	}

	/**
	 * Works on a copy of tmPRE and preconcatenates tmToTex onto it.
	 */
	private AffineMatrix concatenateTransform(AffineMatrix tmPRE, AffineMatrix tmToTex)
			throws NoninvertibleTransformException {
		AffineMatrix tmConcatenated = tmPRE.copy();
		tmConcatenated.preConcatenate(tmToTex);
		return tmConcatenated;
	}

	public void setPendingUpdate(boolean flag) {
		this.pendingUpdate = flag;
	}
}
