/*
 * Identity easing: ease returns progress unchanged, without clamping, and read and write store
 * nothing, so this easing keeps no state.
 */
package jp.lanlanex.graphics.interpolate;

import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * イージング関数を使用しないための、dummy実装です。
 * 引数のprogressをそのまま返します。
 */
public class DummyEasing implements IEasing
{
    public DummyEasing() {
    }
    
    @Override
    public double ease(double progress, Object context) {
        return progress;
    }
    
    @Override
    public void read(XmlReader reader, Element el) throws XmlSerializeException {
    }
    
    @Override
    public void write(XsWriter writer, Element el) throws XmlSerializeException {
    }
}
