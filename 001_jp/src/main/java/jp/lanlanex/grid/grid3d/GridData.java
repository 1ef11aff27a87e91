/*
 * Wraps a single point grid and saves or loads it under the "grid" key with the XML reader and
 * writer, replacing the field on read.
 */
package jp.lanlanex.grid.grid3d;

import jp.lanlanex.grid.pointGrid.PointGrid;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class GridData implements XsSerializable{
  
  PointGrid grid;
  
  public void read(XsReader xsrdr, Element el) {
    grid = (PointGrid)xsrdr.readObject(el,"grid");
  }

  public void write(XsWriter xswr, Element el) {
    xswr.writeObject(el,"grid",grid);
  }
}
