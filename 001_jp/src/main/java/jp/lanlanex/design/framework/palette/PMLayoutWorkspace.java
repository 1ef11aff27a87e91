/*
 * Keeps the palette layout: the main root container plus a list of floating palette frames, each
 * with its own root container, and saves or loads that layout as a file. save and load pick XML
 * (XsSerializable read/write) or Java object serialization (private writeObject/readObject) from
 * one static flag, and both read paths rebuild the frame list through setFrames. Hit-testing walks
 * the frames first and the main root last, recursing into split containers to find the component
 * under a screen point. containsTask asks the same root containers whether a palette item is
 * active.
 */
package jp.lanlanex.design.framework.palette;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.design.framework.palette.layout.IPMComponent;
import jp.lanlanex.design.framework.palette.layout.PMRootContainer;
import jp.lanlanex.design.framework.palette.layout.PMSplitContainer;
import jp.lanlanex.design.framework.palette.ui.PMPaletteFrame;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 
 * Layout workspace.
 * 
 * This class is used to save/load the palette frames and the root container.
 * 
 *
 */
public class PMLayoutWorkspace implements Serializable, XsSerializable
{
	static final long serialVersionUID=0;

	/**
	 * Chosen once for the whole class: it decides the format for both save and load, so a file
	 * written under one setting cannot be read under the other.
	 */
	private static boolean useXmlSerialization = true;

	/**
	 * Starts at 2 for a new workspace; read sets 1 for XML written before element version 1001,
	 * and getSaveVersion exposes it to callers.
	 */
	int saveVersion = 2;
	ArrayList paletteFrames = new ArrayList();  //List<PMPaletteFrame>
	PMRootContainer rootContainer;
	/**
	 * Transient because it is not saved: both read paths fill it again, from the load context in
	 * XML or from PaletteManager.getInstance() in Java serialization.
	 */
	transient PaletteManager paletteManager;

	public PMLayoutWorkspace(){}
	
	public PMLayoutWorkspace(PaletteManager paletteManager_)
	{
		paletteManager = paletteManager_;
		rootContainer = new PMRootContainer(paletteManager_,null);
	}

	/**
	 * Calls disposeWindow on every frame in turn; the list itself is left unchanged.
	 */
	public void updateFrames()
	{
		for(PMPaletteFrame frame : (ArrayList<PMPaletteFrame>) paletteFrames){
			frame.disposeWindow();
		}
	}
	
	/**
	 * Checks the main root first, then each frame's root, and stops at the first one that reports
	 * the item active.
	 */
	public boolean containsTask(PaletteItem item)
	{
		if(rootContainer.isPaletteActive(item)) return true;
		
		for(PMPaletteFrame frame : (ArrayList<PMPaletteFrame>)paletteFrames){
			if(frame.getRootContainer().isPaletteActive(item)){
				return true;
			}
		}
		return false;
		
	}

	
	public void save(File file) throws IOException, XmlSerializeException
	{
		FileUtil.prepareFile(file);
		
		// Pretty print is a static setting on XmlSerializer, so it is switched on before each
		// write.
		if(useXmlSerialization) {
			XmlSerializer.setPrettyPrint(true);
			XmlSerializer.writeFile(file, this);
		} 
		
		else {
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			out.writeObject(this);
			out.flush();
			out.close();

		}
    }
	
	public static PMLayoutWorkspace load(PaletteManager paletteManager, File file) throws IOException, ClassNotFoundException, XmlSerializeException
    {

		if(useXmlSerialization) {
			HashMap externalObjs = new HashMap();
			// This key must match the one read() passes to reader.getObject, or paletteManager is
			// not set after loading.
			externalObjs.put("XSID_PaletteManager", paletteManager);
			return (PMLayoutWorkspace)XmlSerializer.readFileWithContext(file, file.toURI().toURL(), null, externalObjs, null, false);
		}else {
		
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			PMLayoutWorkspace ret = (PMLayoutWorkspace)in.readObject();
			in.close();
			return ret;
		}
	}
	
	@Override
	public void read(XsReader reader, Element element)throws XmlSerializeException {
        int version = reader.readVersion(element);
        paletteManager = (PaletteManager) reader.getObject("XSID_PaletteManager");
        rootContainer = (PMRootContainer) reader.readObject(element, "rootContainer");
        ArrayList frames = (ArrayList) reader.readObject(element, "paletteFrames");
        
        // Files at element version 1001 or later carry their own save version; older ones have
        // none and count as version 1.
        if (version >= 1001) saveVersion = reader.readInt(element, "workspaceSaveVersion");
        else saveVersion = 1;
        
        setFrames(frames);
    }

	@Override
    public void write(XsWriter writer, Element element) {
        // Raising this number means the version check in read must change as well.
        writer.writeVersion(element, 1001);
        writer.writeObject(element, "rootContainer", rootContainer);
        writer.writeObject(element, "paletteFrames", paletteFrames);
        writer.writeInt(element, "workspaceSaveVersion", saveVersion);
    }

	public int getSaveVersion(){
		return saveVersion;
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException
	{
        // The leading int, the root and the list must be read back in this same order by
        // readObject.
        s.writeInt(0);
        s.writeObject(rootContainer);
        s.writeObject(paletteFrames);
    }

    //NOTE:Transient fields are initialized manually.
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
        paletteManager = PaletteManager.getInstance();
        // Field initializers do not run when an object is deserialized, so the list is created
        // here before setFrames clears it.
        paletteFrames = new ArrayList();

        s.readInt();
        rootContainer = (PMRootContainer)s.readObject();
        ArrayList frames = (ArrayList)s.readObject();
        setFrames(frames);
    }

    private void setFrames(ArrayList paletteFrames_)
    {
        paletteFrames.clear();
        for (int c=0; c<paletteFrames_.size(); c++) {
            addFrame((PMPaletteFrame)paletteFrames_.get(c));
        }
    }
    
    public void addFrame(PMPaletteFrame frame)
    {
    	paletteFrames.add(frame);
    }
    
    public void removeFrame(PMPaletteFrame frame)
    {
    	paletteFrames.remove(frame);
    }
	
	/**
	 * Returns a new array, so callers can change it without affecting the workspace list.
	 */
	public PMPaletteFrame[] getFrames(){
		return (PMPaletteFrame[])paletteFrames.toArray(new PMPaletteFrame[0]);
	}
	
    /**
     * Returns the topmost PMComponent of screen coordinate
     */
	public IPMComponent findComponentAt(Point pos)
	{
		IPMComponent component,ret = null;
		// Frames are searched before the main root, so a floating frame over the main window wins;
		// the first frame with a hit returns.
		for(Iterator it=paletteFrames.iterator(); it.hasNext(); )
		{
			component = ((PMPaletteFrame)it.next()).getRootContainer().getChild();
			ret = findComponentIn(pos,component);
			if(ret!=null) return ret;
		}
		
		ret = findComponentIn(pos,getRootContainer().getChild());
		if(ret!=null) return ret;

		// A point within a 10px margin just outside the root child still hits the root child.
		IPMComponent child = getRootContainer().getChild();
		Rectangle r = GuiUtils.getBoundsOnScreen(child.getPanel());
		// Only the ring outside r counts here; a point inside r was already handled by
		// findComponentIn above.
		if (CircleSolver.expand(r, 10).contains(pos) && !(r.contains(pos))){
			return child;
		}
		
		return ret;
	}

	/**
	 * Returns the topmost PMComponent of screen coordinate by searching in its components
	 */
	public IPMComponent findComponentIn(Point pos,IPMComponent findin)
	{
		if(isHit(pos,findin)){
			// A split container is never returned itself: if no child contains the point, the
			// result is null even though the container was hit.
			if(findin instanceof PMSplitContainer){
				IPMComponent ret;
				ArrayList children = ((PMSplitContainer)findin).getContents();
				// Children are tried in getContents order and the first hit wins, recursing
				// through nested split containers.
				for(int i=0;i<children.size();i++){
					IPMComponent component = (IPMComponent)children.get(i);
					ret = findComponentIn(pos,component);
					if(ret!=null) return ret;
				}
				return null;
			}
			else{
				return findin;
			}
		}
		else{
			return null;
		}
	}

	/**
	 * Check whether a screen coordinate is within the the area of component.
	 */
	private boolean isHit(Point pos, IPMComponent component)
	{
		try{
			Component panel = component.getPanel();
			// A hidden panel never counts as hit, even when its stored bounds contain the point.
			if (!panel.isVisible()) {
				System.out.printf("invisible\t%s\t\t\t\t@@PMWorkspace\n", component);
				return false;
			}
			
			return GuiUtils.getBoundsOnScreen(panel).contains(pos);
		}
		catch(Exception e){
			if(DebugUtil.isDeveloperMode()) e.printStackTrace();
			return false;
		}
	}
    
	public PMRootContainer getRootContainer()
	{
		return rootContainer;
	}

}
