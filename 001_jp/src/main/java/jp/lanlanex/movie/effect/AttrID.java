/*
 * Holds one attribute name as an ID that can be copied, interpolated, and saved both as XML
 * element text and through Java serialization; the name is its only state.
 */
package jp.lanlanex.movie.effect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Movie系の属性では、すべての属性共通のIDクラス。
 * 「属性名」の文字列に集約されます。
 */
public class AttrID extends ID implements IInterpolatable {
    
	private static final long serialVersionUID = 1L;

	public AttrID(){
	}
	public AttrID(String name){
		super( name );
	}
    public AttrID( AttrID a ) {
    	super( a.name );
    }

    @Override
    public Object getValue() {
    	// Returns a new AttrID with the same name rather than this instance.
    	return new AttrID(name); 	
    }
    
    @Override
    public void setValue( Object v ) {
    	this.name = ((AttrID)v).name; 	
    }
    
    /**
     * 補間処理のために使用する
     */
    @Override
    public IInterpolatable interpolate( IInterpolatable to , double k ) {
    	// Ignores to and k, so an attribute ID never changes between key frames; the result is a
    	// fresh copy of this one.
    	return new AttrID(this ); 	
    }
    
    
//シリアライズ----------------------------    
    
	@Override
	public void read( XsReader r , Element el ) {
		// Surrounding whitespace in the element text is dropped before the name is stored.
		this.name = el.getText().trim() ;	
	    if( DebugFlag.enabled ) {
	        totalLength += name.length() ;
	        readCount++ ;
	    }
	}
	@Override
	public void write( XsWriter w , Element el ) {
		el.setText(name); 
	}
	
	/**
	 * Only the name is written, as modified UTF-8, and readObject below reads it back in the same
	 * form.
	 */
	private void writeObject( ObjectOutputStream out ) throws IOException {
		out.writeUTF( name ) ;
	}
	
	private void readObject( ObjectInputStream in ) throws IOException {
		name = in.readUTF() ;
	}
	
	
	
}
