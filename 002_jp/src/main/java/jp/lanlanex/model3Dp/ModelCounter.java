package jp.lanlanex.model3Dp;

import java.util.HashSet;

import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

/**
 * Totals over a whole model for the limits of the free edition.
 */
public class ModelCounter {

	/**
	 * Sum of the points of every drawable. The keys of one drawable share their points, so each
	 * drawable counts the points of its first key once.
	 */
	public static int getTotalVertexCount(Model model) {
		int count = 0;
		PartsData[] parts = model.getPartsDataArray();
		for (int i = 0; i < parts.length; i++) {
			DrawDataCreator[] creators = parts[i].getDrawDataCreators();
			for (int j = 0; j < creators.length; j++) {
				IDrawData first = (IDrawData) UtModel.findFirstLeaf(creators[j].getInterpolatables());
				if (first != null && first.getPoints() != null) {
					count += first.getPoints().length;
				}
			}
		}
		return count;
	}

	/**
	 * Number of different drawables that some key of the model uses as its clipping mask.
	 */
	public static int getTotalMaskCount(Model model) {
		HashSet masks = new HashSet();
		PartsData[] parts = model.getPartsDataArray();
		for (int i = 0; i < parts.length; i++) {
			DrawDataCreator[] creators = parts[i].getDrawDataCreators();
			for (int j = 0; j < creators.length; j++) {
				IDrawData[] leaves = (IDrawData[]) UtModel.flattenToArray(creators[j].getInterpolatables(), new IDrawData[0]);
				for (int k = 0; k < leaves.length; k++) {
					IDa.DrawData[] clips = leaves[k].getClipDataList();
					if (clips == null) continue;
					for (int c = 0; c < clips.length; c++) {
						masks.add(clips[c]);
					}
				}
			}
		}
		return masks.size();
	}
}
