/*
 * Effect that holds a visual track's layout attributes: position, horizontal and vertical scale,
 * rotation, anchor, shear and opacity. Each one is registered with the base effect through addAttr
 * and also kept in a public field. The track constructor creates them with defaults. The
 * no-argument constructor leaves every field null; getValue6 fills such an instance through
 * setValue, and read assigns the fields from XML. buildUi places one editor per attribute in a
 * single group panel, and read and write exchange the attributes with XML under fixed tag names.
 */
package jp.lanlanex.movie.effect;

import i18n.MovieText;

import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.effect.attr.ui.FloatPairAttrPanel;
import jp.lanlanex.movie.effect.attr.ui.PointAttrPanel;
import jp.lanlanex.movie.effect.attr.ui.RotateAttrUI;
import jp.lanlanex.movie.effect.attr.ui.SliderAttrUI;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvEffect_VisualDefault extends IMvEffect {
	/**
	 * ID under which a track's effect manager finds this effect, as
	 * VisualDefaultTransform.getEffect does.
	 */
	public static final EffectID EFFECT_ID = new EffectID("VisualDefault");
	public MvAttrPt	position;
	public MvAttrF scaleX;
	public MvAttrF scaleY;
	public MvAttrF rotate;
	public MvAttrPt anchor;
	public MvAttrF shear;
	public MvAttrF opacity;


	@Override
	protected void buildUi() {
		AttrGroupPanel ui = new AttrGroupPanel(track,"layout" , MovieText.getText("MOVI-0014"),this);
		ui.addChild( new PointAttrPanel( track, position, "position",
				MovieText.getText("MOVI-0022")));
		// scaleX and scaleY share one pair editor under the key scale.
		ui.addChild( new FloatPairAttrPanel(track,
				scaleX, scaleY, "scale",
				MovieText.getText("MOVI-0023")));
		ui.addChild( new RotateAttrUI( track, rotate, "rotate", MovieText.getText("MOVI-0024")));
		ui.addChild( new SliderAttrUI( track, shear, "shear", MovieText.getText("MOVI-0020"),"",2,0.01f));
		ui.addChild( new PointAttrPanel( track, anchor, "anchor", MovieText.getText("MOVI-0019")));
		ui.addChild( new SliderAttrUI( track, opacity, "opacity", MovieText.getText("MOVI-0021"), "%",0,1.0f));
		setUiGroups(new AbstractAttrUI[] {ui});
	}


	public MvEffect_VisualDefault() {
	}

	public MvEffect_VisualDefault(IMvTrack track) {
		super( track, EFFECT_ID, MovieText.getText("MOVI-0014"), false);
		position = new MvAttrPt(track, XY, MovieText.getText("MOVI-0015"), 0.0, 0.0);
		// Scales are percentages, so 100 means unchanged size; VisualDefaultTransform multiplies
		// by 0.01 when it builds the matrix.
		scaleX = new MvAttrF(track, SCALE_X, MovieText.getText("MOVI-0016"), 100.0);
		scaleY = new MvAttrF(track, SCALE_Y, MovieText.getText("MOVI-0017"), 100.0);
		// Rotation is in degrees and is converted to radians only when the matrix is built.
		rotate = new MvAttrF(track, ROTATE, MovieText.getText("MOVI-0018"), 0.0);
		anchor = new MvAttrPt(track, ANCHOR, MovieText.getText("MOVI-0019"), 0.0, 0.0);
		shear  = new MvAttrF(track, SHEAR, MovieText.getText("MOVI-0020"), 0.0);
		// Opacity starts fully opaque and is also given 0.0 and 100.0, the ends of the 0–100
		// opacity range.
		opacity = new MvAttrF(track, OPACITY, MovieText.getText("MOVI-0021"), 100.0, 0.0, 100.0);

		// Each attribute must be registered here as well as stored in its field, because setValue
		// finds the fields again among the registered attributes by ID.
		addAttr( position);
		addAttr( scaleX);
		addAttr( scaleY);
		addAttr( rotate);
		addAttr( shear);
		addAttr( anchor);
		addAttr( opacity);
	}

	@Override
 	public Object getValue6() throws UndoStateException {
    	// The copy starts empty from the no-argument constructor and gets all of its contents
    	// through setValue.
    	MvEffect_VisualDefault ret = new MvEffect_VisualDefault();
    	ret.setValue(this);
    	return ret;
    }

	/**
	 * 値を設定する
	 */
	@Override
	public void setValue(Object src0)	throws UndoStateException {
		MvEffect_VisualDefault src = (MvEffect_VisualDefault) src0;
	    // After the base class takes over src's state, each field is looked up again among this
	    // effect's own attributes, using the ID of src's matching attribute. This keeps the fields
	    // consistent with what super.setValue installed.
	    super.setValue( src);
		position = (MvAttrPt) getAttr( src.position.getId());
		scaleX = (MvAttrF) getAttr( src.scaleX.getId());
		scaleY = (MvAttrF) getAttr( src.scaleY.getId());
		rotate = (MvAttrF) getAttr( src.rotate.getId());
		anchor = (MvAttrPt) getAttr( src.anchor.getId());
		shear = (MvAttrF) getAttr( src.shear.getId());
		opacity = (MvAttrF) getAttr( src.opacity.getId());
	}

	@Override
	public void read(XmlReader reader,Element parent) throws XmlSerializeException {
		// Base-class state sits in a separate child element found by getSuperElement, matching
		// addSuperElement in write.
		super.read(reader,reader.getSuperElement(parent));   ;

		// These tag names must match the ones write uses, because each field is read back by its
		// tag.
		position = (MvAttrPt) reader.readObject( parent, "attrXY" );
		scaleX = (MvAttrF) reader.readObject( parent, "attrScaleX" );
		scaleY = (MvAttrF) reader.readObject( parent, "attrScaleY" );
		rotate = (MvAttrF) reader.readObject(parent, "attrRotate" );
		anchor = (MvAttrPt) reader.readObject(parent,"attrAnchorXY" );
		shear= (MvAttrF) reader.readObject(parent, "attrShear" );
		opacity= (MvAttrF) reader.readObject(parent, "attrOpacity" );
	}


	@Override
	public void write(XsWriter writer,Element parent) throws XmlSerializeException {
		 super.write( writer, writer.addSuperElement( parent)) ;
		 writer.writeObject      ( parent, "attrXY"   , position );
		 writer.writeObject      ( parent, "attrScaleX"   , scaleX );
		 writer.writeObject      ( parent, "attrScaleY"   , scaleY );
		 writer.writeObject      ( parent, "attrRotate"   , rotate );
		 writer.writeObject      ( parent, "attrAnchorXY" , anchor );
		 writer.writeObject      ( parent, "attrShear"    , shear );
		 writer.writeObject      ( parent, "attrOpacity"    , opacity );
	}

	@Override
	public void reset() {
	}

}
