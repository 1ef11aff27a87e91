/*
 * Pairs one table row's DDMorph with the texture index shown in that row.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

class MorphEntry{
	DDMorph morph;
	int textureIndex;
	final MorphTextureRelocatorPanel panel;
	
	MorphEntry(MorphTextureRelocatorPanel c){ panel=c;}
}/*class*/
