/*
 * Carries copied attribute keys with their source selection rectangles, for local clipboard
 * transfer and XML serialization. Keys are a four-level array and attribute IDs a three-level
 * array; copying and scaling skip null sub-arrays at any level. The object offers one JVM-local
 * flavor and returns itself as transfer data; b makes a structural copy and a(double) stretches
 * rect widths and key rows by a percentage.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class KeyValuesDataSet implements Transferable, XsSerializable {
    private static final long serialVersionUID = 1L;

    /**
     * Writes keys, attribute IDs and rects in that order; readObject must read them back in the
     * same order and types.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException{
    	out.writeObject(keys);
    	out.writeObject(attrIDs);
    	out.writeObject(rects);
    }
    
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException{
    	keys = (Object[][][][])in.readObject();
    	attrIDs = (AttrID[][][])in.readObject();
    	rects = (LDRect[])in.readObject();
    }
    
    /**  コピー元の選択範囲<br>
     */
    LDRect[] rects;
    AttrID[][][] attrIDs;
    Object[][][][] keys;
    
    /* 
     * Data Transfer
     */
    public static DataFlavor localFlavor;
    static{
	try{
	    // A local object-reference flavor for this class; if the class lookup fails the trace is
	    // printed and localFlavor stays null.
	    localFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=jp.lanlanex.movie.ui.track.edit.KeyValuesDataSet");
	}
	catch(ClassNotFoundException e) {
	    e.printStackTrace();
	}
    }
    
    // 必ずローカル専用のフレーバにする
    final DataFlavor[] flavors = new DataFlavor[] {
	localFlavor
    };

    public KeyValuesDataSet() {
	super();
    }
    
    public KeyValuesDataSet(LDRect[] rect , AttrID[][][] attrID , Object[][][][] key) {
	super();
	
	// Each rect is a new LDRect built from the given one, while the key and ID arrays are kept as
	// passed.
	rects = new LDRect[rect.length];
	for(int i =0; i<rects.length; i++) {
	    rects[i] = new LDRect(rect[i]);
	}
	keys = key;
	attrIDs = attrID;
    }
    
    public LDRect[] a() {
	return rects;
    }
    
    public KeyValuesDataSet b() {
	// Rebuilds the arrays level by level: rects and IDs through copy(), key arrays anew but with
	// their leaf values shared with this object.
	KeyValuesDataSet c = new KeyValuesDataSet();
	c.keys = new Object[keys.length][][][];
	c.attrIDs = new AttrID[attrIDs.length][][];
	c.rects = new LDRect[rects.length];
	
	for(int a=0; a<rects.length; a++) {
	    c.rects[a] = rects[a].copy();
	}
	
	for(int i=0; i<attrIDs.length; i++) {
	    // Null entries stay null in the copy at every level.
	    if(attrIDs[i] == null) continue;
	    c.attrIDs[i] = new AttrID[attrIDs[i].length][];
	    for(int j=0; j<attrIDs[i].length; j++) {
		if(attrIDs[i][j] == null) continue;
		c.attrIDs[i][j] = new AttrID[attrIDs[i][j].length];
		for(int k=0; k<attrIDs[i][j].length; k++) {
		    if(attrIDs[i][j][k] == null) continue;
		    c.attrIDs[i][j][k] = (AttrID)attrIDs[i][j][k].copy();
		}
	    }
	}
	for(int i=0; i<keys.length; i++) {
	    if(keys[i] == null) continue;
	    c.keys[i] = new Object[keys[i].length][][];
	    for(int j=0; j<keys[i].length; j++) {
		if(keys[i][j] == null) continue;
		c.keys[i][j] = new Object[keys[i][j].length][];
		for(int k=0; k<keys[i][j].length; k++) {
		    if(keys[i][j][k] == null) continue;
		    c.keys[i][j][k] = new Object[keys[i][j][k].length];
		    for(int l=0; l<keys[i][j][k].length; l++) {
			c.keys[i][j][k][l] = keys[i][j][k][l];
		    }
		}
	    }
	}
	return c;
    }
    
    /**
     * <p>
     * 【拡大縮小する】
     * </p>
     * @param percentage パーセント値
     */
    public void a(double percentage) {
	// The factor comes from the percentage: 150 gives 1.5, so a width of 10 becomes ceil(15.0) =
	// 15.
	double a = percentage /100;
	
	for(int i=0; i<rects.length; i++) {
	    rects[i].width = (int)Math.ceil(rects[i].width * a);
	}
	
	for(int i=0; i<keys.length; i++) {
	    if(keys[i] == null) continue;
	    for(int j=0; j<keys[i].length; j++) {
		if(keys[i][j] == null) continue;
		for(int k=0; k<keys[i][j].length; k++) {
		    if(keys[i][j][k] == null) continue;
		    Object[] key = keys[i][j][k];
		    int keyLen = key.length;
		    // A row of n values gets ceil(n * factor) slots; values spread by rounding their
		    // scaled index and the slots left over stay null.
		    int newKeyLen = (int)Math.ceil(keyLen *a); 
		    Object[] newKey = new Object[newKeyLen];
		    
		    for(int l=0; l<key.length; l++) {
			if(key[l] == null) continue;
			// Example: n = 5 at 200 percent gives 10 slots and indexes 0 to 4 map to 0, 2, 5, 7,
			// 9. A one-value row divides zero by zero, and the NaN casts to index 0.
			int newI =(int)((l*(newKeyLen -1.0)/(keyLen -1.0)) + 0.5) ;
			// With zero slots, as at 0 percent, every index lands here, so the value is printed
			// and dropped.
			if(newI >= newKeyLen){
			    System.out.printf("newI4 : %s\t\t\t\t\t@KeyValuesDataSet\n" , newI);
			    continue;
			}
			newKey[newI] = key[l];
		    }
		    
		    // The row is replaced in place, so scaling changes this object rather than returning a
		    // new one.
		    keys[i][j][k] = newKey;
		}
	    }
	}
    }
    
    /* (非 Javadoc)
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public Object getTransferData(DataFlavor flavor)
    	throws UnsupportedFlavorException {
	// A supported flavor gets this object itself, not a copy.
	if(isDataFlavorSupported(flavor)){
	    return this;
	}
	else{
	    throw new UnsupportedFlavorException(flavor);
	}
    }

    /* (非 Javadoc)
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
	return flavors;
    }

    /* (非 Javadoc)
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
	// Accepts any local object-reference flavor whose representation class is this class or a
	// supertype; localFlavor itself is not compared.
	if(
	    	"application".equals(flavor.getPrimaryType()) 	&&
	    	"x-java-jvm-local-objectref".equals(flavor.getSubType()) 	&&
	    	flavor.getRepresentationClass().isAssignableFrom(KeyValuesDataSet.class)
	){
	    return true;
	}
	else return false;
	
    }
    
    @Override
    public void read(XsReader serializer, Element src){
	// Element names must match write: keys, attrIDs, and srcSelectR for the rects.
	keys = (Object[][][][])serializer.readObject(src,"keys");
	attrIDs = (AttrID[][][])serializer.readObject(src, "attrIDs");
	rects = (LDRect[])serializer.readObject(src, "srcSelectR");
    }

    @Override
    public void write(XsWriter serializer, Element dest){
	serializer.writeObject(dest, "keys", keys);
	serializer.writeObject(dest, "attrIDs", attrIDs);
	serializer.writeObject(dest, "srcSelectR", rects);
    }
}
