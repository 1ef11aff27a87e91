/*
 * One row of the font table: a font, its names for the default locale and for US English, a rating
 * that starts at 1, and whether the font can display the preview text. Serialization stores only
 * the English name and rating; reading rebuilds the rest through setFont.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import jp.lanlanex.ui.fontchooser.FontChooserStrings;
import jp.lanlanex.util.FontUtil;

public class FontEntry implements Serializable, FontChooserStrings {

    private static final long serialVersionUID = 8202995190472869963L;

	private Font font;
    private String englishName;
    private String localName;
    private int rating = 1;
    private boolean previewSupported;

    public String getLocalName() {
        return localName;
    }

    /**
     * The font must be non-null; both names and the preview flag are recomputed from it on every
     * call.
     */
    public void setFont(Font font) {
        this.font = font;
        localName = font.getFontName(Locale.getDefault());
        englishName = font.getFontName(Locale.US);
        previewSupported = FontUtil.supportsText(font, previewText);
    }
    public int getRating() {
        return rating;
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public boolean isPreviewSupported() {
        return previewSupported;
    }
    public boolean hasSameEnglishName(FontEntry that) {
        return this.englishName.equals(that.englishName);
    }

    /**
     * The written order is a short marker, the English name, then the rating; readObject must read
     * in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeShort(1000);
        out.writeObject(englishName);
        out.writeInt(rating);

    }
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.readShort();
        englishName = (String)in.readObject();
        rating = in.readInt();
        // Rebuilding a plain 12-point font from the English name also recomputes the local name
        // and preview flag.
        setFont(new Font(englishName, Font.PLAIN, 12));
    }

}
