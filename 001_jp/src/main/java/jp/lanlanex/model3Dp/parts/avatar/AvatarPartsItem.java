/*
 * Bundles one part's data with its base creators, draw creators and textures. The first three are
 * written to a binary writer, while textures are held only in memory.
 */
package jp.lanlanex.model3Dp.parts.avatar;

import java.io.IOException;
import java.util.ArrayList;

import jp.telvifen.cubism.format.TextureItem;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.model3Dp.IDa;

public class AvatarPartsItem implements ObjectReader {
	
	IDa.PartsData partsData;
	ArrayList baseCreators;
	ArrayList drawCreators;
	private transient TextureItem[] textures;
	
	public AvatarPartsItem() {
	}
	
	public static AvatarPartsItem create(IDa.PartsData partsData, ArrayList baseCreators, ArrayList drawCreators, ArrayList textures) {
		AvatarPartsItem p = new AvatarPartsItem();
		p.partsData = partsData;
		p.baseCreators = baseCreators;
		p.drawCreators = drawCreators;
		// Converts the texture list to an array; an element that is not a TextureItem makes
		// toArray throw ArrayStoreException.
		p.textures = (TextureItem[])textures.toArray(new TextureItem[0]);
		return p;
	}


	@Override
	public void readFrom(BinaryWriter aReader) throws IOException {
		
		// The order is fixed: part data, then base creators, then draw creators. Anything reading
		// this output must consume the three in the same order.
		aReader.writeObject(this.partsData);
		aReader.writeObject(this.baseCreators);
		aReader.writeObject(this.drawCreators);
		
	}




}
