/*
 * A setting with a single int, dummyValue, stored under the element name "dummyValue". write and
 * read are the hooks of the object that AbstractSetting's save and load hand to
 * SettingsSerializer, and they must use the same element name for a saved value to load back.
 */
package jp.lanlanex.ui.settingDialog;

import jp.lanlanex.xml.serialize.XmlException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class XxxSetting extends jp.lanlanex.ui.settingDialog.AbstractSetting {
	/**
	 * Through fileFor this resolves to jp/lanlanex/ui/settingDialog/XxxSetting_Xxx_setting.xs under
	 * the base directory.
	 */
	private static final String settingName = XxxSetting.class.getName() + "_Xxx_setting";

	@Override
	public void write(XsWriter writer, Element element) {
		writer.writeInt(element, "dummyValue", this.dummyValue);
	}

	@Override
	public void read(XsReader reader, Element element) throws XmlException {
		this.dummyValue = reader.readInt(element, "dummyValue");
	}

	private int dummyValue = 555;
}
