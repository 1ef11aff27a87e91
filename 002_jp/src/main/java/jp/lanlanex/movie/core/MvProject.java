/*
 * A project: an ordered list of documents with one current document, a resource manager, project
 * and data-directory paths, and a free-form profile map. It passes the app to every document and
 * ends the old document's active state when switching documents. It also sums up and clears the
 * documents' dirty flags. XML read and write cover all of this state, and loading continues if the
 * profile cannot be read.
 */
package jp.lanlanex.movie.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.movie.res.ResourceManager;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * プロジェクトオブジェクト。
 * <p>複数のドキュメント (MvDoc) と ResourceManager を持つ。</p>
 */
public class MvProject implements XmlSerializable {
    private MovieApp app;

    File projectFile;
    File dataDir;
    /**
     * Documents in insertion order; sortDocs reorders them by name.
     */
    ArrayList docs = new ArrayList();
    MvDoc currentDoc;
    ResourceManager resourceManager = new ResourceManager();
    HashMap projectProfile = new HashMap();

    public MvProject() {
    }

    public void dispose() {
        // Releases each document's scene tracks, then the resources. The documents stay in the
        // list.
        for (Iterator it = docs.iterator(); it.hasNext();) {
            MvDoc doc = (MvDoc) it.next();
            doc.release();
        }
        resourceManager.release();
    }

    public void sortDocs() {
        Collections.sort(docs, new Comparator<MvDoc>(){
            @Override
            public int compare(MvDoc doc1, MvDoc doc2) {
                // Uses String.compareTo, so the order is case-sensitive and uppercase sorts before
                // lowercase.
                return doc1.getName().compareTo(doc2.getName());
            }
        });
    }

    public void setApp(MovieApp app) {
        this.app = app;
        for (int i = 0; i < docs.size(); i++) {
            MvDoc doc = (MvDoc) docs.get(i);
            doc.setApp(app);
        }
    }

    @Override
    public void read(XmlReader reader, Element el) throws XmlSerializeException {
        int version = reader.parseVersion(el);
        this.projectFile = (File) reader.readObject(el, "file");
        this.dataDir = (File) reader.readObject(el, "dataDir");
        this.docs = (ArrayList) reader.readObject(el, "docs");
        // The stored current document is assigned directly, so activate is not called for it
        // during loading.
        currentDoc = (MvDoc) reader.readObject(el, "curDoc");
        // On a failure, or for versions before 1001, the profile keeps its previous map, which for
        // a new project is the empty default.
        try {
	        if (version >= 1001) {
				this.projectProfile = (HashMap) reader.readObject(el, "projectProfile");
			}
        }
        catch (Throwable ex) {
        	// 失敗してもロード継続する.
        	ex.printStackTrace();
        }
        resourceManager = (ResourceManager) reader.readObject(el, "resourceManager");
    }

    @Override
    public void write(XsWriter writer, Element el) throws XmlSerializeException {
        writer.setVersionAttribute(el, 1001);
        writer.writeObject(el, "file", this.projectFile);
        writer.writeObject(el, "dataDir", this.dataDir);
        writer.writeObject(el, "docs", this.docs);
        writer.writeObject(el, "curDoc", this.currentDoc);
        writer.writeObject(el, "projectProfile", this.projectProfile);
        writer.writeObject(el, "resourceManager", this.resourceManager);
    }

    public void addDoc(MvDoc doc) {
    	// When the list is empty the new document becomes current and is activated, even before it
    	// is added to the list.
    	if (docs.size() == 0) {
    		setCurrentDoc(doc);
    	}
        this.docs.add(doc);
    }

    public void insertDoc(int index, MvDoc doc) {
    	if (docs.size() == 0) {
    		setCurrentDoc(doc);
    	}
        this.docs.add(index, doc);
    }

    public int indexOfDoc(MvDoc doc) {
        return this.docs.indexOf(doc);
    }

    public void removeDoc(MvDoc doc) {
        // The current document is not changed here, so removing it leaves currentDoc pointing at a
        // document outside the list.
        this.docs.remove(doc);
    }

    public void setCurrentDoc(MvDoc doc) {
        if (this.currentDoc != null) {
            // Failures in deactivate are printed and ignored so the switch still happens; failures
            // in activate propagate.
            try {
                this.currentDoc.deactivate();
            }
            catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        this.currentDoc = doc;
        if (this.currentDoc != null) {
            this.currentDoc.activate();
        }
    }

    public MvDoc getCurrentDoc() {
        return currentDoc;
    }

    public MvDoc[] getDocs() {
        // Returns a new array, so changes to it do not alter the project's list.
        return (MvDoc[]) docs.toArray(new MvDoc[0]);
    }

    public boolean isAnyDirty() {
        boolean ret = false;
        for (int i = 0; i < docs.size(); i++) {
            MvDoc doc = (MvDoc) docs.get(i);
            // Uses a non-short-circuit OR and checks every document; an empty project gives false.
            ret |= doc.isDirty();
        }
        return ret;
    }

    /**
     * すべての doc の dirty を false にする. 引数は使われない.
     */
    public void clearDirty(boolean dirty) {
        for (int i = 0; i < docs.size(); i++) {
            MvDoc doc = (MvDoc) docs.get(i);
            doc.setDirty(false);
        }
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public File getDataDir() {
        return dataDir;
    }

    public void setDataDir(File dataDir) {
        this.dataDir = dataDir;
    }

    public Object getProfileValue(String key) {
        // Returns null for an absent key, as HashMap does.
        return projectProfile.get(key);
    }

    public void setProfileValue(String key, Object value) {
        projectProfile.put(key, value);
    }

}
