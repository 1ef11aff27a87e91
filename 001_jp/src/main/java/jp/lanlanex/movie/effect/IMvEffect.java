/*
 * Base for movie effects that keep a list of attributes, each looked up by its AttrID through a
 * map that is refilled whenever the list is loaded or copied. evaluate applies one attribute's
 * value at a given time to a running position, either relative or absolute depending on the
 * attribute's adapt type. Editor animators are built lazily by the subclass and receive the track
 * given to attachTrack. Subclasses supply copy and buildAnimators, and the Duplicable methods
 * route to copy and copyFrom.
 */
package jp.lanlanex.movie.effect;

import a.MovieStrings;

import java.util.HashMap;

import javax.swing.JOptionPane;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * エフェクトの基底クラスです。
 */


abstract public class IMvEffect implements EffectAttrIds , Duplicable , XsSerializable {

//プロパティ-------------------------
    protected EffectID effectId ;
    protected String name ;
    protected boolean active = true ;    
    protected boolean canDelete = false ;    
    
    /**
     * Ordered list of attributes; attrMap must hold the same entries keyed by getId(), so addAttr,
     * read and copyFrom update both together.
     */
    protected IMvAttr [] attributes = new IMvAttr[0] ;
    /**
     * Transient, so after reading it is refilled from attributes rather than stored.
     */
    protected transient HashMap attrMap = new HashMap() ;
    /**
     * Stays null until getAnimators asks buildAnimators to create them; copyFrom resets it to
     * null.
     */
    private transient EffectAttrBase [] animators = null ;
    
    /** 所属トラック */
    protected transient IMvTrack track ;
    
    public IMvEffect() {
    }
    
    public IMvEffect( IMvTrack track , EffectID effectId , String name , boolean canDelete ) {
        this.track = track ;
    	this.effectId = effectId ;
        this.name = name ;
        this.canDelete = canDelete ;
    	
    }
    
    public boolean getCanDelete() {
        return canDelete ;
    }
    
    
    public void reset() {
    }
    
    /**
     * Returns position unchanged when the attribute is missing or inactive, when this effect is
     * inactive, or when the attribute is not an MvAttrF. Otherwise ratio is the attribute value at
     * deltaTime. A relative attribute with isMul gives position*ratio*candidate (2*0.5*3 = 3), and
     * without isMul gives position+ratio (2+0.5 = 2.5). An absolute attribute returns ratio alone
     * (0.5) in either case.
     */
    public double evaluate( AttrID id , double position , double value , int deltaTime , boolean isMul , double candidate ) {

    	IMvAttr attr = getAttr( id ) ;
    	if( attr == null )
    		return position ;

    	if( !isActive() || !attr.isActive() )
    		return position ;
    	
    	if( attr instanceof MvAttrF ) {
    		double ratio = ((MvAttrF)attr).getValue( deltaTime ) ;
    		if( isMul ) {
    			if( isAdaptive( id )	)
    				position = position * ratio * candidate ;
    			else 
    				position = ratio ;
    		} else {
    			if( isAdaptive( id ) )
    				position += ratio ;
    			else
    				position = ratio ;
    		}
    	}
    	
		return position ;
    }
    
// XsSerializable ----------------------------    
    @Override
    public void read( XsReader r , Element el ) throws XmlSerializeException {
        int ver = r.readVersion( el ) ;
        this.effectId = (EffectID)r.readObject( el , "id" ) ;
        this.name = (String)r.readObject( el , "name" ) ;
        this.active = r.readBoolean( el , "active" ) ;            
        this.attributes = ((IMvAttr [])r.readObject( el , "attrList" )) ;
        // The loop body is empty; each pass registers one attribute under its id in the update
        // clause.
        for( int i = 0 ; i < attributes.length ; attrMap.put( attributes[i].getId() , attributes[i] ) , i++ ) ;
        // canDelete exists only from version 1001; older data leaves it at its current value,
        // which is false for a new instance.
        if( ver >= 1001 )
            canDelete = r.readBoolean( el , "canDelete" ) ;
        
    }
    
    @Override
    public void write( XsWriter w , Element el ) {
        // Always writes version 1001, so every saved effect carries canDelete.
        w.writeVersion( el , 1001 ) ;
        w.writeObject( el , "id" , effectId ) ;
        w.writeObject( el , "name" , name ) ;
        w.writeBoolean( el , "active" , active ) ;        
        w.writeObject( el , "attrList" , attributes ) ;
        w.writeBoolean( el , "canDelete" , canDelete ) ;
    }

    /**
     * Passes the track down to every attribute and to any animators that already exist; animators
     * built later are not touched here.
     */
    public void attachTrack( IMvTrack track ) {
        this.track = track ;
    	for( int i = 0 ; i < attributes.length ; i++ )
    		attributes[i].setTrack( track );
        if( animators != null ) {
        	for( int i = 0 ; i < animators.length ; i++ )
        		animators[i].setTrack( track );
        }
    }
    
//複製コピー
//=============================================================
    public Object copy() {
        // The base class cannot copy itself: developer mode throws, otherwise null is returned, so
        // subclasses override this.
        if( DebugUtil.isDeveloperMode() )
        	throw new RuntimeException("Illegal State : abstract class ") ;
        return null ;
    }

    /**
     * Takes over org's fields. Animators are dropped so they are rebuilt for this effect, and
     * attrMap is cleared and refilled from the new array so lookups match it.
     */
    public void copyFrom( Object a ) {
        IMvEffect org = (IMvEffect)a ;
        this.effectId = org.effectId ;
        this.name = org.name ;
        this.track = org.track ;
        this.attributes = (IMvAttr [])ArrayUtil.shallowCloneArray( org.attributes ) ;
        this.animators = null ;
        this.active = org.active ;
        attrMap.clear() ;
        for( int i = 0 ; i < attributes.length ; attrMap.put( attributes[i].getId() , attributes[i] ) , i++ ) ;
        canDelete = org.canDelete ;
    }
    
//=============================================================
    
    /**
     * 内部に属性を追加する
     */
    public void addAttr( IMvAttr attr ) {
    	// For a duplicate id the map keeps only the newest attribute.
    	attrMap.put( attr.getId() , attr ) ;
    	attributes = (IMvAttr [])ArrayUtil.appendElement( attributes , attr ) ;
    }
    
    
    public IMvAttr getAttr( AttrID id ) {
    	return (IMvAttr)attrMap.get( id ) ;
    }
    
    public IMvAttr [] getAttrs() {
    	return attributes ;
    }
    
    protected void setAnimators( EffectAttrBase [] animators ) {
    	this.animators = animators ;
    }
    
    public EffectAttrBase [] getAnimators() {
    	// Built on first request; buildAnimators must call setAnimators, otherwise this returns
    	// null.
    	if( animators == null )
    		buildAnimators() ;
    	return animators ;
    }
    
    protected abstract void buildAnimators() ;
    
    
//
    public EffectID getEffectId() {
        return effectId ;
    }
    
    public boolean isActive() {
        return active ;
    }
    
    public void setActive( boolean active ) {
        this.active = active;
    }
    
    /**
     * Refreshes each attribute and invalidates existing animators, without building new ones.
     */
    public void refreshAttrs() {
        if( attributes != null )
        	for( int i = 0 ; i < attributes.length ; i++ )
        		attributes[i].refresh() ;
        if( animators != null )
        	for( int i = 0 ; i < animators.length ; i++ )
        		animators[i].invalidate();
    }

    /**
     * 属性値が相対か絶対かを返す
     */
    public boolean isAdaptive( AttrID id ) {
        // RELATIVE gives true and any other defined type gives false. A missing attribute or an
        // UNDEFINED type falls through to false, with a message in developer mode.
        IMvAttr attr = getAttr( id ) ;
        if( attr != null ) {
	        AdaptType t = attr.getAdaptType() ;
	        if( ! AdaptType.UNDEFINED.equals(t) )
	            return AdaptType.RELATIVE.equals(t) ;
        }
        if( DebugUtil.isDeveloperMode() )
        	 System.err.printf("id %s is not exists" +
        	 		"\t\t\t\t\t@@IMvEffect\n", id) ;
        return false ;
    }
    
	/**
	 * Copies the settings of each source attribute onto this effect's attribute with the same id.
	 * Ids absent here, and copies that throw CloneException, are gathered into a list such as "A ,
	 * B , ". That list is shown in a dialog when interactive, otherwise printed.
	 */
	public void copyAttrsFrom( IMvEffect from , boolean interactive ) {
		IMvAttr [] fromAttrs = from.getAttrs() ;
        String notFoundList = "" ; 
		for( int i = 0 ; i < fromAttrs.length ; i++ ) {
			String attrName = fromAttrs[i].getName() ;
			AttrID id = fromAttrs[i].getId() ;
			IMvAttr toAttr = (IMvAttr)attrMap.get( id ) ;
			if( toAttr == null ) {
			    notFoundList += attrName + " , " ;
			    continue ;
			}
			try {
				int kframes [] = fromAttrs[i].getKeyFrames() ;
				// A null or empty key frame array means there is nothing to copy, and such
				// attributes are skipped without being reported.
				if( kframes == null || kframes.length == 0 )
					continue ;
				toAttr.copyPropertiesFrom( fromAttrs[i] ) ;
			} catch( CloneException ex ) {
                notFoundList += attrName + " , " ;
			    if( DebugUtil.isDeveloperMode() ) ex.printStackTrace() ;
			}
		}
	    
        if( notFoundList.length() > 0 ) {
            if( interactive )
                JOptionPane.showMessageDialog( GuiUtils.getActiveWindow() , MovieStrings.lookup("MOVI-0009")+notFoundList ) ;
            else
                System.out.print( MovieStrings.lookup("MOVI-0010")+notFoundList + "\n" ) ;
        }
        
	}

	/** Duplicable: the value is a copy of this object (copy). */
	@Override
	public Object getValue() throws CloneException {
		return copy();
	}

	/** Duplicable: takes over the content of the given copy (copyFrom). */
	@Override
	public void setValue(Object value) throws CloneException {
		copyFrom(value);
	}
}
