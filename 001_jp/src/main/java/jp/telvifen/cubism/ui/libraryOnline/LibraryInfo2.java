/*
 * Describes one online library item and manages its local copy. It is built from a server
 * ResultItem, taking URLs and file extensions from the item's URIs, or restored by read from a
 * saved record. download fetches the data and thumbnail into a per-id folder under a cache
 * directory and saves the object there as "info", which load reads back. The media kind in state
 * comes from the data URL's extension, either when built or on demand in getState.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.telvifen.cubism.ui.library.LibID;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class LibraryInfo2 implements XsSerializable {
    protected LibID libId;
    protected String name;
    protected URL dataUrl;
    protected String dataExt;
    protected URL thumbUrl;
    protected String thumbExt;
    protected URL infoUrl;
    protected String infoFileName;
    protected String description;

    protected String tab;

    protected File localCacheDir = null;

    /**
     * Transient, so a restored object starts at NOT_INIT until read or getState detects it.
     */
    protected transient LibraryKind state = LibraryKind.NOT_INIT;

    /** Malformed URI met by the constructor; download reports it. */
    private transient MalformedURLException malformedUri;

    public LibraryInfo2() {
    }

    public LibraryInfo2(ResultItem info) {

        // A malformed URI is printed. The field it was meant for, and all later ones, stay null,
        // state stays NOT_INIT, and download then fails with the error.
        try {
            libId = info.getLibId();
            name = info.getName();

            dataUrl = new URL(info.getModelUri());
            thumbUrl = new URL(info.getThumbUri());
            infoUrl = new URL(info.getAnimeUri());
            description = info.getDescription();
            tab = info.getCategory();

            dataExt = FileUtil.getExtension(UtURL.getFileName(dataUrl));
            thumbExt = FileUtil.getExtension(UtURL.getFileName(thumbUrl));
            // Like dataExt and thumbExt, this takes only the extension of the URL's file name.
            infoFileName = FileUtil.getExtension(UtURL.getFileName(infoUrl));
            detectState();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            malformedUri = e;
        }
    }

    public LibraryKind getState() {
        // Detects lazily: a record read below version 1001, or an unsupported extension outside
        // developer mode, leaves NOT_INIT, so each later call tries again; with no dataUrl it
        // stays NOT_INIT.
        if (state == LibraryKind.NOT_INIT && dataUrl != null) {
            detectState();
        }
        return state;
    }

    /**
     * Checks the image, model and movie lists in that order and keeps the first match, so dataUrl
     * must be non-null. An unmatched extension throws in developer mode and otherwise leaves state
     * as it was.
     */
    private void detectState() {
        String url = dataUrl.toString();
        if (FileUtil.hasExtension(url, ReleaseNotes.imageExtensions)) {
            state = LibraryKind.IMAGE;
        } else if (FileUtil.hasExtension(url, ReleaseNotes.modelExtensions)) {
            state = LibraryKind.MODEL;
        } else if (FileUtil.hasExtension(url, ReleaseNotes.movieExtensions)) {

            state = LibraryKind.MOVIE;
        } else {
            if (DebugUtil.isDeveloperMode()) {
                throw new RuntimeException("Not supported " + url);
            }
        }
    }

    @Override
    public void read(XsReader s, Element e) {
        int version = s.readVersion(e);

        libId = (LibID) s.readObject(e, "id");
        name = (String) s.readObject(e, "name");
        dataUrl = (URL) s.readObject(e, "dataUrl");
        thumbUrl = (URL) s.readObject(e, "thumbUrl");
        description = (String) s.readObject(e, "description");
        tab = (String) s.readObject(e, "tab");

        // Older records leave the extensions and localCacheDir unset and skip detection; getState
        // fills state in later.
        if (version >= 1001) {
            dataExt = (String) s.readObject(e, "dataExt");
            thumbExt = (String) s.readObject(e, "thumbExt");
            localCacheDir = (File) s.readObject(e, "localCacheDir");
            detectState();
        }
    }

    @Override
    public void write(XsWriter s, Element e) {
        // infoUrl and infoFileName are not written, so an object restored by read or load has them
        // null.
        final int version = 1001;
        s.writeVersion(e, version);

        s.writeObject(e, "id", libId);
        s.writeObject(e, "name", name);
        s.writeObject(e, "dataUrl", dataUrl);
        s.writeObject(e, "thumbUrl", thumbUrl);
        s.writeObject(e, "description", description);
        s.writeObject(e, "tab", tab);
        s.writeObject(e, "dataExt", dataExt);
        s.writeObject(e, "thumbExt", thumbExt);
        s.writeObject(e, "localCacheDir", localCacheDir);
    }

    public URL getDataUrl() {
        return dataUrl;
    }

    public String getName() {
        return name;
    }

    public URL getThumbUrl() {
        return thumbUrl;
    }

    public LibID getId() {
        return libId;
    }

    public void download(File cacheDir, ProgressHandler p) throws IOException, XmlSerializeException {
        // Checked before touching the folder or progress, so an item with a bad URI creates
        // nothing on disk.
        if (malformedUri != null) throw new IOException("Malformed URI in library item", malformedUri);

        File dir = libraryDir(cacheDir, libId);
        p = Progress.nullToNullProgressHandler(p);
        // Seven steps, the sum of the advances below: 1 folder, 3 data, 2 thumbnail, 1 info file.
        p.setStep(7, Translator.tr2("CUBI-0801"), false);

        try {
            FileUtil.ensureDirectory(dir);

            // Assigned before the fetches since getDataFile and getThumbFile build paths from it,
            // and before saving so the info file records it.
            localCacheDir = dir;

            p.advance(1);

            UtURL.getFile(getDataUrl(), getDataFile());

            p.advance(3);

            UtURL.getFile(getThumbUrl(), getThumbFile());

            p.advance(2);

            // Written to the same path infoFile gives, so load finds it.
            XmlSerializer.saveFile(new File(dir, "info"), this);

            p.advance(1);
        } finally {
            // Runs on success and on any exception.
            p.reset();
        }
    }

    /**
     * For example, a libId printing as item7 gives cacheDir/item7.
     */
    public static File libraryDir(File lib, LibID libId) {
        String name = libId.toString();

        return new File(lib, name);
    }

    public File getThumbFile() {
        return new File(getLocalCacheDir(), "thumb." + thumbExt);
    }

    public File getDataFile() {
        // With dataExt png this is data.png in localCacheDir.
        return new File(getLocalCacheDir(), "data." + dataExt);
    }

    public static File infoFile(File dir) {
        return new File(dir, "info");
    }

    public static LibraryInfo2 load(File dir) throws IOException, XmlSerializeException {
        File f = infoFile(dir);

        // A folder without an info file yields null, not an exception.
        if (f.exists() == false) {
            return null;
        }

        // Throws ClassCastException if the file holds another serialized type.
        return (LibraryInfo2) XmlSerializer.loadFile(f);

    }

    public File getLocalCacheDir() {
        return localCacheDir;
    }
}
