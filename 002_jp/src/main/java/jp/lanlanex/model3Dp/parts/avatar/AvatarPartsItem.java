/*
 * Bundles one part's data with its layer list, extra list and images: create fills a new instance,
 * and write2 writes the data and both lists, in that order, to a binary writer.
 */
package jp.lanlanex.model3Dp.parts.avatar;

import java.util.ArrayList;

import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.model3Dp.IDa$PartsData;

public
class AvatarPartsItem implements Writer{
    IDa$PartsData partsData;

    ArrayList layerList;

    ArrayList extraList;

    /**
     * Transient and left out of write2, so the images exist only in memory.
     */
    private transient LDImage[] images;


    public static
    AvatarPartsItem create(IDa$PartsData partsData, ArrayList layerList, ArrayList extraList,ArrayList images){
        AvatarPartsItem item = new AvatarPartsItem();
        item.partsData = partsData;
        item.layerList = layerList;
        item.extraList = extraList;
        // Every list element must be an LDImage, or toArray throws ArrayStoreException.
        item.images    = (LDImage[])images.toArray( new LDImage[0] );
        return item;
    }

    @Override
    public
    void write2(BinaryWriter w) throws Exception{
        w.writeObject(partsData);
        w.writeObject(layerList);
        w.writeObject(extraList);

    }



}
