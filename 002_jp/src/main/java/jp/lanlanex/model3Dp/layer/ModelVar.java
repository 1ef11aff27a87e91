/*
 * Model variant of a setting parameter that binds a parameter ID to a Model and can be duplicated
 * and stored as XML. Each change to the id or the model updates a millisecond timestamp through
 * touch, so callers can tell when the value last changed. Only setModel also fires a change event,
 * passing the old and new model.
 */
package jp.lanlanex.model3Dp.layer;

import jp.lanlanex.framework.AbstractVarParam;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.undo.UndoException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ModelVar extends AbstractVarParam {
  protected Model model;
  protected ID$Param id;
  /**
   * Zero until the first touch; afterwards it holds System.currentTimeMillis() from the latest
   * change.
   */
  protected long timestamp = 0;
  


  @Override
  public Object duplicate() throws UndoException {
    ModelVar ent = new ModelVar();
    // The duplicate shares the same model and id objects as this instance.
    ent.assignFrom(this);
    return ent;
  }

  public void setId(ID$Param b) {
	  id = b;
	  // Updates the timestamp but fires no change event, unlike setModel.
	  touch();
  }

  @Override
  public void assignFrom(Object src) throws UndoException {
    ModelVar mv = (ModelVar)src;
    this.model = mv.model;
    this.id    = mv.id;
    touch();
  }

  @Override
  public ID$Param getParam() {
    return id;
  }

  @Override
  public void read(XmlReader reader, Element current) throws XmlSerializeException {
		// Older documents carry no id, so the current id is kept for versions below 1001.
		if ( reader.parseVersion(current) >= 1001 ) {
			id = (ID$Param)reader.readObject(current,"id");
		}
    this.model = (Model)reader.readObject(current, "model");
    touch();
  }

  @Override
  public void write(XsWriter writer, Element current) throws XmlSerializeException {
    // Version 1001 tells read that an id element is present.
    writer.setVersionAttribute(current, 1001);
    writer.writeObject(current, "id", id);
    writer.writeObject(current, "model", model);
  }

  public Model getModel() {
    return model;
  }

  public void setModel(Model m) {
	  Model  oldmodel = model;
    this.model = m;
    // Touches first, so listeners see the new timestamp when the event fires.
    touch();
    fireChange(oldmodel,m);
  }

  public String toString() {
    return id + " / " + model;
  }


	public void touch() {
		timestamp = System.currentTimeMillis();
	}


	public long getTimestamp() {
		return timestamp;
	}
}
