/*
 * Movie resource tied to a library entry. The base data is read and written in a separate super
 * element, then libInfo in the main element. The name and target come from the entry, so getTarget
 * identifies the resource by its library ID rather than by its file.
 */
package jp.lanlanex.movie.track.resource;

import jp.telvifen.cubism.ui.library.LibID;
import jp.telvifen.cubism.ui.library.LibraryInfo;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ライブラリに登録されている動画素材のリソース。
 */
public class Res_Library_Movie extends Res_Linked_QTClone {

    /**
     * Set by read. getName, getLibID and getTarget all call methods on it.
     */
    LibraryInfo libInfo;

    @Override
    public void read(XsReader reader, Element target) throws XmlSerializeException{
        // ベースの読み込み
        super.read(reader, reader.getSuperElement(target));
        
        // Read after the base fields, which come from the super element.
        libInfo = (LibraryInfo)reader.readObject(target, "libInfo");
    }

    
    @Override
    public void write(XsWriter writer, Element target) {
        // ベースの書き込み
        super.write(writer, writer.addSuper(target));
        
        writer.writeObject(target, "libInfo", libInfo);
    }


    
    @Override
    public String getName(){
        // This replaces the file-based name kept by the base class.
        return libInfo.getName();
    }

    /**
     * ライブラリでのＩＤです。
     * 
     * @return
     */
    public LibID getLibID() {
        return libInfo.getLibId();
    }

    /**
     * ライブラリでのＩＤを返します。
     * 
     * @return
     */
    @Override
    public Object getTarget() {
        return getLibID();
    }

}
