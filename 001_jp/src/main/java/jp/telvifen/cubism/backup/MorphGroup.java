/*
 * Holds an array of DDMorph entries plus an existing and an optional new DrawDataCreator.
 * prepareCommit takes the first morph's source mesh, pushes it into every other morph's source and
 * copies its lines into all destinations.
 */
package jp.telvifen.cubism.backup;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.errors.CloneException;

/**
 * 変形の元になるモーフデータ群と変形を反映するためのDrawDataCreatorを保持するクラス
 * 
 * 
 */
class MorphGroup {
	DrawDataCreator existingCreator;
	DrawDataCreator newCreator;
	DDMorph[] morphs;

	/**
	 * newCreatorの有無
	 */
	public boolean needsPolygonCheck() {
		// Returns true exactly when newCreator is set; no other field is consulted.
		if (this.newCreator != null)
			return true;
		else
			return false;
	}

	/**
	 * 前面のドローデータとモーフの混合結果をベースレベルのモーフへ適用する
	 */
	public void prepareCommit() throws CloneException {
		// morphs must hold at least one entry; an empty array fails here with an index error.
		BasicMorph mesh = this.morphs[0].getSrcMapping();
		mesh.update();
		for (int i = 1; i < this.morphs.length; i++) {
			BasicMorph current = this.morphs[i].getSrcMapping();
			current.setValue((Object) mesh);
		}
		// This loop starts at 0, so the first morph's destination also gets the lines, unlike the
		// loop above, which skips the mesh's own morph.
		for (int i = 0; i < this.morphs.length; i++) {
			this.morphs[i].getDstMapping().copyLinesFrom(mesh);
		}
	}
}
