/*
 * Holds one library item's id, name, data and thumbnail URLs, description and tab, and saves or
 * restores them through write and read at format version 1001. download fetches the data and
 * thumbnail into a per-id folder under a cache directory and then saves the object itself there as
 * "info". The local file paths join localCacheDir with the stored extensions, so they are usable
 * only after download or after reading a version 1001 record.
 */
package jp.telvifen.cubism.ui.library;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.SettingsSerializer;
import jp.lanlanex.xml.serialize.XmlException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class LibraryInfo implements XsSerializable {
    protected LibID libId;
    protected String name;
    protected URL dataUrl;
    protected String dataExt;
    protected URL thumbUrl;
    protected String thumbExt;

    protected String description;
    protected String tab;
    protected File localCacheDir = null;

    /**
     * Transient, so it is never written; read recomputes it only for version 1001 records and it
     * stays NOT_INIT otherwise.
     */
    protected transient LibraryType state = LibraryType.NOT_INIT;

    /**
     * Checks the image, then model, then movie extension lists against dataUrl and keeps the first
     * match, so dataUrl must be set. An unmatched extension throws in developer mode and otherwise
     * leaves state as it was.
     */
    private void detectState() {
        String url = dataUrl.toString();
        if (FileUtil.hasExtension(url, ReleaseNotes.imageExtensions)) {
            state = LibraryType.IMAGE;
        } else if (FileUtil.hasExtension(url, ReleaseNotes.modelExtensions)) {
            state = LibraryType.MODEL;
        } else if (FileUtil.hasExtension(url, ReleaseNotes.movieExtensions)) {
            state = LibraryType.MOVIE;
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

        // Older records carry no extensions or cache folder, so these fields keep their current
        // values and state is not detected.
        if (version >= 1001) {
            dataExt = (String) s.readObject(e, "dataExt");
            thumbExt = (String) s.readObject(e, "thumbExt");
            localCacheDir = (File) s.readObject(e, "localCacheDir");
            detectState();
        }
    }

    @Override
    public void write(XsWriter s, Element e) {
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

    public void download(File cacheDir, ProgressHandler p) throws IOException, XmlException {

        File dir = libraryDir(cacheDir, libId);
        p = Progress.orDefault(p);
        // Seven steps in total, matching the advances below: 1 for the folder, 3 for the data, 2
        // for the thumbnail and 1 for the info file.
        p.setStep(7, Translator.get("CUBI-0801"), false);

        try {
            FileUtil.mkdirs(dir);

            // Set before the fetches because getDataFile and getThumbFile build their paths from
            // it.
            localCacheDir = dir;

            p.advance(1);

            UtURL.getFile(getDataUrl(), getDataFile());

            p.advance(3);

            UtURL.getFile(getThumbUrl(), getThumbFile());

            p.advance(2);

            // Saved last, so the written record already includes localCacheDir.
            SettingsSerializer.save(new File(dir, "info"), this);

            p.advance(1);
        } finally {
            // Resets progress whether the download succeeds or throws.
            p.reset();
        }
    }

    public static File libraryDir(File lib, LibID libId) {
        String name = libId.toString();

        return new File(lib, name);
    }

    public File getThumbFile() {
        // For example, thumbExt png gives thumb.png inside localCacheDir.
        return new File(getLocalCacheDir(), "thumb." + thumbExt);
    }

    public File getDataFile() {
        return new File(getLocalCacheDir(), "data." + dataExt);
    }

    public File getLocalCacheDir() {
        return localCacheDir;
    }
}
