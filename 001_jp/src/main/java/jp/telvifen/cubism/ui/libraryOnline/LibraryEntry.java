/*
 * Built only through create, which copies name, description and date from the ResultItem and takes
 * the thumbnail URL from its anime URI. select hands the wrapped item back to the owning panel.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.JPanel;

import jp.telvifen.cubism.net.app.get.ResultItem;

/**
 * One item in the online library list. It wraps a ResultItem and builds its panel by size.
 */
public class LibraryEntry {
    /**
     * Shared by every entry; DetailPanel reads it to choose a scaled or natural-size thumbnail.
     */
    public static boolean scaleThumbs = true;
    LibraryOnlinePanel owner;
    Color background = Color.WHITE;

    /**
     * Stays NORMAL unless changed, so createPanel gives a DetailPanel by default.
     */
    LibraryViewSize size = LibraryViewSize.NORMAL;

    URL thumbUrl;
    String name;
    String description;
    Date date;
    ResultItem info;

    private LibraryEntry() {
    }

    public static LibraryEntry create(LibraryOnlinePanel owner, ResultItem info) throws MalformedURLException {

        LibraryEntry r = new LibraryEntry();
        r.owner = owner;
        r.info = info;
        r.setName(info.getName());
        r.setDescription(info.getDescription());
        r.setDate(info.getStamp());
        // A malformed URI throws here, so no partly built entry is returned.
        r.thumbUrl = new URL(info.getAnimeUri());

        return r;
    }

    public JPanel createPanel() {

        switch (size) {
        case SMALL:
            return new SmallPanel(this);
        default:
            return new DetailPanel(this);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    final void select() {
        owner.selectItem(info);
    }
}
