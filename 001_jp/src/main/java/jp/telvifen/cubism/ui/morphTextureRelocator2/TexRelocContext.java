/*
 * Builds the relocation workspace for one model. It creates one TexRelocTexture per texture image,
 * each with its own container layer. It then creates one TexRelocMorphLayer per morph draw-data of
 * every part and appends it to the container of the texture that layer uses. initialize must call
 * createTextures before createMorphLayers, because the latter looks entries up by texture index in
 * the list the former fills.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.util.ArrayList;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

public class TexRelocContext
{
	public TexRelocContext(Model model)
	{
		initialize(model);
	}

	public ArrayList<TexRelocTexture> getTextures()
	{
		return textures;
	}


	public Model getModel()
	{
		return model;
	}

	public TextureManager getTextureManager()
	{
		return model.getTextureManager();
	}

	void initialize(Model model)
	{
		this.model = model;

		createTextures();
		createMorphLayers();
	}

	private void createTextures()
	{
		ArrayList<TextureImage> textureList = getModel().getTextureManager().getImages();

		for (int i = 0; i < textureList.size(); i++)
		{
			TextureImage tex = textureList.get(i);
			// Passing i keeps an entry's index equal to its position in textures, so
			// textures.get(n) finds the entry for texture n.
			TexRelocTexture entry = new TexRelocTexture(this, tex, i);
			textures.add(entry);
		}
	}


	private void createMorphLayers()
	{
		PartsData[] partsList = model.getPartsDataArray();

		for (int i = 0; i < partsList.length; i++)
		{
			DrawDataCreator[] ddcList = partsList[i].getDrawDataCreators();

			for (int j = 0; j < ddcList.length; j++)
			{
				// Only merged draw data that is a DDMorph gets a layer; other draw-data kinds are
				// skipped.
				IInterpolatable s = ddcList[j].getMerged();
				if ( s instanceof DDMorph)
				{
					try
					{

						DDMorph morphData = (DDMorph)s;

						TexRelocMorphLayer layer = new  TexRelocMorphLayer(this, partsList[i], morphData);

						int texture = layer.getTextureIndex();

						// A texture index outside the list throws here. The catch below prints it,
						// skips this morph and continues with the rest.
						TexRelocTexture entry = textures.get(texture);

						LayerRef layerRef = entry.getLayer().appendLayer(layer);

						AffineMatrix trMat = layerRef.getTransform();
						LDRect ldr = layer.getImageRect();
						// Offsets the layer's transform by the negated origin of its image rect; a
						// rect at x = 30, y = 40 adds a translation of (-30, -40).
						trMat.translate(-ldr.getX(), -ldr.getY());
						layerRef.setTransform(trMat);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}

	Model model;
	ArrayList<TexRelocMorphLayer> layers = new ArrayList<>();
	ArrayList<TexRelocTexture> textures = new ArrayList<>();
}
