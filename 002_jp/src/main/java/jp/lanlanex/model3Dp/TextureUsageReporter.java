/*
 * Prints to standard output which texture indices a part or a single draw data creator uses. Both
 * methods fetch the model's texture manager and return early with a message when it is null. For
 * each merged draw data that is a DDMorph, they look up the index of its source texture and mark
 * it in a flag array. They then print the marked indices in ascending order, followed by a fixed
 * tag.
 */
package jp.lanlanex.model3Dp;

import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

/**
 * Prints the texture indices used by parts or draw data creators.
 */
public class TextureUsageReporter {
	public static void reportTextures(Model model , PartsData cpart) {
		boolean[] usedImage = new boolean[100];
		DrawDataCreator dd[] = cpart.getDrawDataCreators();

		// Starts at -1 so the print loop prints nothing when no morph texture is found.
		int useTexturelen = -1;

		TextureManager tm = model.getTextureManager();
		if(tm == null ) {
			System.out.printf("Texture Manager is null\t\t\t\t\t@@UtModel2\n");
			return;
		}
		
		for (int i = 0; i < dd.length; i++) {
			IInterpolatable con = dd[i].getMerged();
			// Only morph draw data carries a source texture, so every other merged type is
			// skipped.
			if (con instanceof DDMorph == false) 
				continue ;
			
			int ind = tm.indexOf(((DDMorph) con).getSrcTexture());
			if (ind >= 0) {
				usedImage[ind] = true;
			}
			// Tracks the highest index seen so printing stops there; with indices 2 and 0 marked,
			// it prints "0 , 2 , ".
			if (ind > useTexturelen)
				useTexturelen = ind;
		}

		try {
			System.out.printf("using textures[ %s ] :: " , cpart.getLocalName());
			for (int i = 0; i <= useTexturelen; i++) {
				if (usedImage[i])
					System.out.print(i + " , ");
			}
			System.out.printf("\t\t\t@@UtModel2\n\n");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void reportTexture(Model model , DrawDataCreator crebase) {
		boolean[] usedImage = new boolean[100];

		int useTexturelen = -1;

		TextureManager tm = model.getTextureManager();
		if(tm == null ) {
			System.out.printf("Texture Manager is null\t\t\t\t\t@@UtModel2\n");
			return;
		}
		
		// Same lookup as reportTextures, applied to the one creator's merged data instead of
		// looping over a part.
		IInterpolatable con = crebase.getMerged();
			if (con instanceof DDMorph) {
				int ind = tm.indexOf(((DDMorph) con).getSrcTexture());
				if (ind >= 0) {
					usedImage[ind] = true;
				}
				if (ind > useTexturelen)
					useTexturelen = ind;
			}

		try {
			System.out.printf("using textures[ %s ] :: " , crebase.getLocalName());
			for (int i = 0; i <= useTexturelen; i++) {
				if (usedImage[i])
					System.out.print(i + " , ");
			}
			System.out.printf("\t\t\t@@UtModel2\n\n");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
