/*
 * Gives IBase implementations empty read and write methods, so a subclass with nothing to persist
 * needs no serialization code and the others override only what they store.
 */
package jp.lanlanex.model3Dp.partsDef.base;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class AbstractBase
	implements IBase
{
	// <<----------------------------------------------------------------->>
	// #constructor
	public AbstractBase(){}
	// -----------------------------------------------------------------<<
	
	// <<----------------------------------------------------------------->>
	// #public

	@Override
	public void read(XsReader reader, Element element){}
	@Override
	public void write(XsWriter writer, Element element){}
	// -----------------------------------------------------------------<<
}
