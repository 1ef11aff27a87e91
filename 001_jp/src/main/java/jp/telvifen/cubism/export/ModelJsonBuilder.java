/*
 * Builds model-settings JSON text from a model name, the model file and a list of texture files,
 * which are written as paths relative to the model file's folder.
 */
package jp.telvifen.cubism.export;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import jp.lanlanex.util.FileUtil;

import net.arnx.jsonic.JSON;

/**
 * エクスポート時に同時出力される"model.json"フォーマットデータの構築
 * 
 * 
 * 
 */
public class ModelJsonBuilder {
	String modelName;
	File modelFile;
	ArrayList textures = new ArrayList();

	public ModelJsonBuilder(String modelName, File modelFile,
			ArrayList textures) {
		super();
		this.modelName = modelName;
		this.modelFile = modelFile;
		this.textures = textures;

	}

	public String toJson() {

		// LinkedHashMap keeps insertion order, so the keys come out as type, name, model,
		// textures.
		LinkedHashMap model = new LinkedHashMap();

		model.put("type", "Live2D Model Setting");
		model.put("name", modelName);
		model.put("model", modelFile.getName());
		ArrayList textureList = new ArrayList();
		// An IOException ends the loop and is passed on to the caller; no json is built.
		try {
			for (Iterator itr = textures.iterator(); itr.hasNext();) {
				File file = (File) itr.next();
				textureList.add(FileUtil.getRelativePath(modelFile.getParentFile(),
						file));
			}
		} catch (Exception e) {
			// Any exception while resolving paths is rethrown unchecked, with the original as its
			// cause.
			throw new IllegalStateException("Texture path could not be resolved", e);
		}

		model.put("textures", textureList);

		// The second argument asks JSONIC for indented output.
		return JSON.encode(model, true);
	}

}
