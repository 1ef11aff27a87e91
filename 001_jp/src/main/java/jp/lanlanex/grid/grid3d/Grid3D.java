/*
 * Holds a list of grids and stores or restores it under the "grids" key through the XML reader and
 * writer; reading replaces the list outright.
 */
package jp.lanlanex.grid.grid3d;

import java.util.ArrayList;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Grid3D implements XsSerializable{
  
  ArrayList grids = new ArrayList();
  
  public void read(XsReader xsrdr, Element el) {
    grids = (ArrayList)xsrdr.readObject(el,"grids");
  }

  public void write(XsWriter xswr, Element el) {
    xswr.writeObject(el,"grids",grids);
  }
}
