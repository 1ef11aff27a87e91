/*
 * Wraps a Font together with its default-locale and US-English names, a priority rating, and
 * whether it can display the columnTitle string. Serialization writes only a version short, the
 * English name and the priority. Reading rebuilds a plain 12-point font from that name, which
 * recomputes both names and displayability.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import jp.lanlanex.util.FontUtil;

public class FontItem implements FontTableStrings, Serializable {
	private static final long serialVersionUID = 8202995190472869963L;
	
	private Font font;
	private String englishName;
	private String localName;
	/**
	 * Every item starts with priority 1, and the rating editor keeps it within 1 to 3.
	 */
	private int priority = 1;
	private boolean displayable;

	public String getLocalName() {
		return localName;
	}

	public void setFont(Font font) {
		this.font = font;
		localName = font.getFontName(Locale.getDefault());
		englishName = font.getFontName(Locale.US);
		displayable = FontUtil.canDisplay(font, columnTitle);
	}

	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isDisplayable() {
		return displayable;
	}
	
	/**
	 * Compares only the English names, so style and size are ignored.
	 */
	public boolean isSameFont(FontItem item){
		return englishName.equals(item.englishName);
	}

	//serialize オブジェクトの保存/復元
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeShort(1000);
		out.writeObject(englishName);
		out.writeInt(priority);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The version value is read and discarded.
		in.readShort(); // バージョンのread
		englishName = (String)in.readObject();
		priority = in.readInt();

		setFont(new Font(englishName, Font.PLAIN, 12));
	}
}
