/*
 * Holds a project's documents, the current document, the resources, a key/value profile and the
 * file locations, and saves and loads them through the Xs serializer. The first document added
 * becomes current. Switching documents runs onDeactivate on the old one before onActivate on the
 * new one. The project is dirty when any of its documents is dirty.
 */
package jp.lanlanex.movie.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jp.lanlanex.movie.res.FileResolver;
import jp.lanlanex.movie.res.ResourceManager;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvProject implements XsSerializable
{
	private MvApp app;

	File file;
	File dataDir; // プロジェクト毎にファイルを保存するフォルダ
	ArrayList docs = new ArrayList();
	MvDoc currentDoc;
	ResourceManager resources = new ResourceManager();
	HashMap profile = new HashMap();
	
	public void refresh()
	{
		// Resets each document's scene before refreshing the shared resources.
		for (MvDoc d : (ArrayList<MvDoc>) docs)
			d.refreshScene();
		resources.refreshAll();
	}
	
	public void sortDocs()
	{
		Collections.sort(docs, new MvDocNameComparator(this));
	}
	
	public void setApp(MvApp app)
	{
		this.app = app;
		for (int i = 0; i < docs.size(); i++)
			((MvDoc) docs.get(i)).setApp(app);
	}
	
	@Override
	public void read(XsReader r, Element e) throws XsNotFoundException
	{
		int version = r.readVersion(e);
		file = (File) r.readObject(e, "file");		
		// The stored file is handed to the shared FileResolver as the old root before dataDir,
		// docs and resources are read. With no resolver set, reading only logs a message and
		// continues.
		FileResolver resolver = (FileResolver) r.getShared("MvProject#XS_KEY_FILE_RESOLVER");
		if (resolver == null)
			System.err.printf("FileResolver not set\t\t\t\t\t@@MvProject\n");
		else
			resolver.setOldRoot(file);
		dataDir = (File) r.readObject(e, "dataDir");
		docs = (ArrayList) r.readObject(e, "docs");
		currentDoc = (MvDoc) r.readObject(e, "curDoc");
		// Version 1000 files have no profile, and a failed profile read is printed; in both cases
		// profile keeps the value it already had.
		try
		{
			if (version >= 1001)
				profile = (HashMap) r.readObject(e, "projectProfile");
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
		resources = (ResourceManager) r.readObject(e, "resourceManager");
	}
	
	@Override
	public void write(XsWriter w, Element e)
	{
		w.writeVersion(e, 1001);
		w.writeObject(e, "file", file);
		w.writeObject(e, "dataDir", dataDir);
		w.writeObject(e, "docs", docs);
		w.writeObject(e, "curDoc", currentDoc);
		w.writeObject(e, "projectProfile", profile);
		w.writeObject(e, "resourceManager", resources);
	}
	
	public void addDoc(MvDoc doc)
	{
		// The current document is set before the add, so onActivate runs while the list is still
		// empty.
		if (this.docs.size() == 0)
			this.setCurrentDoc(doc);
		this.docs.add(doc);
	}
	
	public void addDoc(int index, MvDoc doc)
	{
		if (this.docs.size() == 0)
			this.setCurrentDoc(doc);
		this.docs.add(index, doc);
	}
	
	public int indexOfDoc(MvDoc doc)
	{		
		return this.docs.indexOf(doc);
	}
	
	public void removeDoc(MvDoc doc)
	{
		this.docs.remove(doc);
	}

	public void setCurrentDoc(MvDoc doc)
	{
		if (currentDoc != null)
		{
			// A failure in the old document's onDeactivate is printed and does not stop the
			// switch; onActivate on the new document is not guarded.
			try
			{
				currentDoc.onDeactivate();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}

		currentDoc = doc;
		if (doc != null)
			doc.onActivate();
	}
	
	public MvDoc getCurrentDoc()
	{
		return currentDoc;
	}

	public MvDoc[] getDocs()
	{
		// Returns a new array, so callers may reorder it without touching the project's list.
		return (MvDoc[]) docs.toArray(new MvDoc[0]);
	}
	
	public boolean isDirty()
	{
		boolean dirty = false;
		for (int i = 0; i < docs.size(); i++)
			dirty |= ((MvDoc) docs.get(i)).isDirty();
		return dirty;
	}
	
	public void clearDirty(boolean dirty)
	{
		for (int i = 0; i < docs.size(); i++)
			((MvDoc) docs.get(i)).setDirty(false);	
	}

	public ResourceManager getResources()
	{
		return resources;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	public File getDataDir()
	{
		return dataDir;
	}

	public void setDataDir(File dataDir)
	{
		this.dataDir = dataDir;
	}
	
	public Object getProfileValue(String key)
	{
		return profile.get(key);
	}
	
	public void setProfileValue(String key, Object value)
	{
		profile.put(key, value);
	}
}
