package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XmlException;
import jp.lanlanex.xml.serialize.XsOwnedObject;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * One handle of a DDImage. type 0 is the origin, 1 is the X-axis point and 2 is the Y-axis point,
 * matching getPoint.
 */
public class DDImage$DDImagePointRef extends AbstractPointData implements IInterpolatable,
        XsOwnedObject, XsSerializable {
    private static final long serialVersionUID = 1L;
    
    int type;
    final DDImage owner;

    public DDImage$DDImagePointRef(DDImage owner, double x, double y, int type) {
        super();
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * type -1 is a placeholder until read or interpolate sets a real type.
     */
    public DDImage$DDImagePointRef(DDImage owner) {
        super();
        this.owner = owner;
        type = -1;
    }

    @Override
    public Object getOwner() {
        return owner;
    }

    @Override
    public void read(XsReader reader, Element elem) throws XmlException {
        // The owner is not stored; it always comes from the constructor.
        x = reader.readDouble(elem, "x");
        y = reader.readDouble(elem, "y");
        type = reader.readInt(elem, "type");
    }

    @Override
    public void write(XsWriter writer, Element elem) {
        writer.writeDouble(elem, "x", x);
        writer.writeDouble(elem, "y", y);
        writer.writeInt(elem, "type", type);
    }

    /**
     * Moves no owner and sets no dirty flag; the caller must mark the owner dirty.
     */
    public void copyFrom(DDImage$DDImagePointRef point) {
        this.x = point.x;
        this.y = point.y;
        this.type = point.type;
    }

    @Override
    public void scale(double s) {
    }

    @Override
    public IDrawData getFill() {
        return owner;
    }

    @Override
    public void setLocation(double newx, double newy) {
        x = newx;
        y = newy;
        // Moving a handle invalidates the owner's transform and bounds.
        owner.dirty = true;
        owner.notifyChanged();
    }

    @Override
    public IInterpolatable interpolate(IInterpolatable p, double t) {
        DDImage$DDImagePointRef p2 = (DDImage$DDImagePointRef) p;
        // The result keeps this point's owner.
        DDImage$DDImagePointRef res = new DDImage$DDImagePointRef(owner);
        // Linear: t=0 gives this point and t=1 gives p2. For example, x 10 to 30 at t=0.25 gives
        // 15.
        res.x = x + (p2.x - x) * t;
        res.y = y + (p2.y - y) * t;
        if (type != p2.type) {
            throw new RuntimeException("Illegal state :_");
        } else {
            res.type = type;
        }
        return res;
    }

    @Override
    public Object getValue() {
        return createCopy();
    }
}
