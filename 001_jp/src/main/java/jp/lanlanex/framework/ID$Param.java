package jp.lanlanex.framework;

import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.xml.serialize.XsReader;

import org.jdom.Element;

/** パラメータID識別文字列 */
public class ID$Param extends ID {

	public ID$Param() {
	}

	/**
	 * @param name
	 */
	public ID$Param(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see jp.lanlanex.framework.ID#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
	 */
	@Override
	public void read(XsReader forReader, Element element) {
		// Replaces ID.read so the name conversion below can run; the debug counters are repeated
		// here.
		this.name = element.getText().trim();
		
		// 旧バージョンの変換
		if(forReader.getVersion() < 1001) {
			name = name.replaceAll("MOUSE", "MOUTH"); // MOUSEをMOUTHに変換
		}

		if (DebugFlag.enabled) {
			totalLength += name.length();
			readCount += 1;
		}
	}
}
