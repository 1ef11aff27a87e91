/*
 * Exception type derived from XmlSerializeException, built either bare or with a message.
 */
package jp.lanlanex.xml.serialize;

public class NamedSerialNode extends XmlSerializeException
{
	public NamedSerialNode()
	{
	}

	public NamedSerialNode( String msg )
	{
		super( msg );
	}
}
