/*
 * Turns its string into filled glyph outlines, plus stroked outlines when the stroke width is
 * positive, and draws or hit-tests against them. The shapes are cached in fillShapes and
 * drawShapes and rebuilt lazily: the setters call invalidate(), and needsUpdate() also asks for a
 * rebuild when the text or font variable reports a change newer than lastUpdate. A rebuild first
 * registers default parameters on the LayerRef, then reads colours, stroke width, font size and
 * line feed back from it, so values already on the ref win over the fields. Horizontal text is
 * laid out as one outline per line, aligned by textAlign; vertical text goes through VerticalText.
 * write() stores version 1006, and read() fills in defaults for fields that older versions lack.
 */
package jp.lanlanex.design.layer.core;

import a.DesignStrings;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.design.text.VerticalText;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.IdLabelRegistry;
import jp.lanlanex.framework.param.FontVar;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.param.TextVar;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.ui.errors.DeepCopyable;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TextLayer extends jp.lanlanex.design.layer.core.AbstractLayer implements DeepCopyable {
	
	private static boolean DEBUG=false;
	static{
		if(DEBUG) System.out.println(" < DEBUG : jp.lanlanex.design.layer.core.TextLayer > ");
	}
	
	/**
	 * Each of these IDs is registered with its display label at class load through createParam().
	 */
	public static final ID.Param
	textParam = createParam( 
			"TextLayer_text", DesignStrings.lookup("DESI-0112"));
	
	public static final ID.Param
	fontParam = createParam( 
			"TextLayer_font", DesignStrings.lookup("DESI-0103"));
	
	public static final ID.Param
	fillParam = createParam( 
			"TextLayer_fill", DesignStrings.lookup("DESI-0113"));
	
	public static final ID.Param
	strokeParam = createParam( 
			"TextLayer_stroke", DesignStrings.lookup("DESI-0114") ); 
	
	public static final ID.Param
	widthParam = createParam( 
			"TextLayer_width", DesignStrings.lookup("DESI-0110"));
	
	public static final ID.Param
	fontSizeParam = createParam( 
			"TextLayer_fontSize", DesignStrings.lookup("DESI-0104"));

	public static final ID.Param
	lineFeedParam = createParam( 
			"TextLayer_lineFeed", DesignStrings.lookup("DESI-0105"));
	
	public static final ID.Param
	verticalParam = createParam( 
			"TextLayer_vertical", DesignStrings.lookup("DESI-0115") );

	
	
	static ID.Param createParam(String name,String label){
		ID.Param p=new ID.Param(name);
		IdLabelRegistry.register(p,label);
		return p;
	}

	
	protected TextVar text = new TextVar(textParam, "");
	protected FontVar font = new FontVar(fontParam, AppPaths.getDefaultFont(20));
	/**
	 * Kept apart from the font; rebuilds and getFont() derive the font at this size.
	 */
	protected float fontSize = 20;
	
	
	/**
	 * One outline per line of text. Null marks the cache as stale, and needsUpdate() treats that
	 * as a request to rebuild.
	 */
	protected Shape fillShapes[] = null;
	protected Shape drawShapes[] = null;
	
	
	protected LDColor fillColor = new LDColor(LDColor.DEFAULT_FILL);
	protected LDColor drawColor = new LDColor(LDColor.DEFAULT_STROKE);
	protected float strokeWidth = 2;
	protected int cap	= BasicStroke.CAP_SQUARE;
	protected int join  = BasicStroke.JOIN_MITER ;
	/**
	 * Negative means unset, and rebuilds then use a miter limit of 2; any value below 1 is raised
	 * to 1.
	 */
	protected float miterLimit = -1;
	/**
	 * Line spacing as a percentage of the font size: 150 puts baselines 1.5 font sizes apart, for
	 * example 30 pixels for a 20-point font.
	 */
	protected float lineFeed = 150.0f ; 
	protected boolean verticalLine = false;
	
	/** Horizontal alignment of each line: 1 centre, 2 right, otherwise left. */
	protected int textAlign = 1;
	

	/**
	 * Point at the variables of the layer most recently constructed or read.
	 */
	public static TextVar currentText = new TextVar(textParam,"");
	public static FontVar currentFont= new FontVar(fontParam,AppPaths.getDefaultFont(20));
	
	/** Time of the last shape update, compared against the text and font modification times. */
	transient long lastUpdate = 0L;
	
	public TextLayer(){   
		
		currentText=text;
		currentFont=font;
	
	}
	

	
	
	@Override
	public void draw(DrawParam p) {
		
		// Refreshes stale caches before drawing.
		if( needsUpdate() ) update();
		
		
		Graphics2D g = p.getGraphics();
		
		// Stroke outlines are filled first and the glyph fill goes on top, so the fill hides the
		// inner half of the stroke and only the outer half shows.
		if ( drawShapes != null ){
			g.setColor(drawColor);
			for( int i = 0 ; i < drawShapes.length ; ++i) g.fill( drawShapes[ i ] );
		}
		
		if ( fillShapes != null ){
			g.setColor(fillColor);
			for( int i = 0 ; i < fillShapes.length ; ++i) g.fill( fillShapes[ i ] );
		}
	}
	
	
	public void setText(String text) {
		if( this.text==null ) this.text = new TextVar();
		this.text.setText( text );
		invalidate();
	}

	public String getText() {
		return this.text == null ? "":this.text.getText();
	}

	public void setFont(Font font) {
		// The passed font's own size is dropped in favour of the current fontSize.
		this.font.setFont( font.deriveFont( fontSize ));
		invalidate();
	}
	
	
	// --------------------------Accessing Params---------------------------------
	
	public void bindParams( ){
		LayerRef ref = this.getRef();
		if( ref == null) return;
		
		bindParam( ref,text);
		bindParam( ref,font);
		bindParam( ref,new ColorXsParam(fillParam,this.fillColor));
		bindParam( ref,new ColorXsParam(strokeParam,this.drawColor));
		// These carry the field values only as defaults: bindParam() skips any id that already has
		// a parameter on the ref.
		bindParam( ref,new ParamDouble(widthParam,	this.strokeWidth,0,10));
		bindParam( ref,new ParamDouble(fontSizeParam,	this.fontSize,0,10));
		bindParam( ref,new ParamDouble(lineFeedParam,this.lineFeed,10,1000) );
		
	}
	
	public void bindParam(LayerRef ref,IParam p){
		ID.Param id = p.getParamId();
		// Keeping an existing parameter means repeated rebuilds do not overwrite values set on the
		// ref.
		if( ref.getParam(id) == null ){
			ref.setParam( id, p );
		}	
	}
	

	
	
	
	// ---------------------------Updating Shapes---------------------------------
	
    
	@Override
	protected boolean update() {
		return updateShapes();
	}
		

	protected boolean updateShapes(){
		try {

			// Stamped before building, so a text or font change made during the rebuild still
			// carries a later modified time and triggers another rebuild.
			this.lastUpdate = System.currentTimeMillis();
			
			bindParams( );
			
			LayerRef ref = this.getRef();
			if( ref != null ){
				// Ref values replace the fields; the casts rely on these ids holding the parameter
				// types that bindParams() and the setters store.
				fillColor = 	((ColorXsParam)ref.getParam(fillParam)).resolve( (ParamLookup) null );
				drawColor = 	((ColorXsParam)ref.getParam(strokeParam)).resolve( (ParamLookup) null );
				strokeWidth = 	(float)((ParamDouble)ref.getParam(widthParam)).getDoubleValue();
				fontSize =  	(float)((ParamDouble)ref.getParam(fontSizeParam)).getDoubleValue();
				lineFeed = 	(float)((ParamDouble)ref.getParam(lineFeedParam)).getDoubleValue();
			}
			
			
			Font fontSolved=font.getFont().deriveFont( fontSize );
			
			// For example, a 40-point font with lineFeed 150 gives 40 * 150 * 0.01 = 60 pixels
			// between baselines.
			float lineSpacing=fontSolved.getSize2D()*lineFeed*0.01f;
			
			if( verticalLine ){
				VerticalText vt=new VerticalText();
				vt.setWrapEnabled( false );
				vt.setLineSpacing( lineSpacing );
				fillShapes =vt.layoutGlyphs( fontSolved, this.getText() );
			}else{
				fillShapes = createShapes( fontSolved, this.getText(),lineSpacing );
			}
			
			
			if ( strokeWidth > 0 ){
					// For example, a miterLimit of -1 becomes 2 and 0.5 becomes 1; each line gets
					// its own stroked outline with the same cap and join.
					float ml=2f;
					if( miterLimit>=0 ) ml=miterLimit;
					if( ml<1 ) ml=1;
				    BasicStroke stroke = new BasicStroke(strokeWidth,cap,join,ml);
				    drawShapes = new Shape[fillShapes.length];
				    for(int i=0;i<drawShapes.length;i++){
				    	drawShapes[i]=stroke.createStrokedShape(fillShapes[i]);
				    }
			}
			
			// Bounds include the strokes when present, because a stroke reaches half its width
			// beyond the glyph edges.
			if ( strokeWidth > 0 && drawShapes != null ){
				bounds.setRect( CircleSolver.unionBounds( drawShapes ) );
			}else bounds.setRect( CircleSolver.unionBounds( fillShapes ) );

		} catch (Exception e) {
			// A layout error is only printed, and update() still reports true.
			e.printStackTrace();
		}


		return true;
	}
	
	
	
	
	
	
	public Shape[] createShapes( Font font , String text,float lineSpacing  ){
		 		// Layout is tried up to ten times, logging each failure; an eleventh call lets any
		 		// exception pass to the caller.
		 		int retry = 10;
				for(int i=0;i<retry;i++){
					try{
						return createTextShapes( font,text,lineSpacing );
					}catch(Exception e ){
						System.err.println("error at UtFont#createTextShape()");
					}
				}
				return createTextShapes( font,text,lineSpacing );		
	}
	
	/** Builds one outline shape per line of the text. */
	public Shape[] createTextShapes( Font font , String text,float lineSpacing ){

				if( font == null ) throw new RuntimeException("Illegal State :_ font is null ");

				// String.split drops trailing empty lines, while empty lines in the middle stay
				// and keep their spacing.
				String texts [] = text.split("\n");
				
				GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
				
				// Identity transform with anti-aliasing and fractional metrics, so outlines come
				// out in unscaled font units independent of any screen.
				FontRenderContext frc = new FontRenderContext( new AffineMatrix(), true, true);

				GlyphVector gvs[] = new GlyphVector[ texts.length];
				Shape shapes [] = new Shape[ gvs.length ];
				Rectangle2D box[] = new Rectangle2D[gvs.length];
				
				double width = 0;
				for( int i = 0 ; i < texts.length ; ++i){
					
					String txt = texts[i];
					
					GlyphVector gv= 
					gvs[ i ] =
					font.layoutGlyphVector( frc , txt.toCharArray() ,0,txt.length(),Font.LAYOUT_LEFT_TO_RIGHT);
					box[ i ] = gv.getLogicalBounds();

					if( box[ i ].getWidth() > width) width = box[ i ].getWidth();
				}
				
				for( int i = 0 ; i < texts.length ; ++i){
			
					float x=0;
					
					switch (textAlign) {
					case 1:
						x=(float) (-box[ i ].getWidth()/2.0);
						break;
					case 2:
						x=(float) (-box[ i ].getWidth());
						break;
				
					default:
						break;
					}
					
					
					// Line i has its baseline at y = i * lineSpacing, so the first baseline is at
					// 0 and the glyphs rise above it.
					Shape shape2 = gvs[ i ].getOutline( x ,
							i
							*
							lineSpacing
							);
					shapes[ i ] = shape2;
					
				}
				return shapes;

	}
	
	
	@Override
	public boolean hitTest(Point2 p ){
		
		if( needsUpdate() ) update();
		
		if ( fillShapes != null  ){
			// A point inside any fill or stroke outline counts as a hit.
			for( int i = 0 ; i < fillShapes.length ; ++i) if(fillShapes[ i ].contains(p)) return true;
		}
		
		if ( drawShapes != null  ){
			for( int i = 0 ; i < drawShapes.length ; ++i) if(drawShapes[ i ].contains(p)) return true;
		}else return false;
		
		return false;
	}
	
	@Override
	protected boolean needsUpdate(){
		// Null caches mean the shapes were invalidated or never built.
		if ( fillShapes == null && drawShapes == null ) return true;
		if ( this.text != null && this.lastUpdate < this.text.getModifiedTime() ) return true;
		if ( this.font != null && this.lastUpdate < this.font.getModifiedTime() ) return true;
		
		return false;
	}
	
	
	//--------------------Creating TextLayers---------------------------------
	
	
	public static TextLayer createWithText(String text){
		return create(text,new LDColor(LDColor.TEXT_FILL),new LDColor(LDColor.DEFAULT_STROKE) );
	}
	
	public static TextLayer create(String text,LDColor fill,LDColor stroke){
		TextLayer l = new TextLayer();
		l.setText(text);
		// The font and its size are both set to 40, so the layer starts at 40 points.
		l.setFont(FontUtil.getDefaultFont(40) );
		l.setFontSize(40);
		l.setFillColor(fill);
		l.setDrawColor(stroke);
		
		return l;
	}
	
	
	// --------------------------Accessing Props-----------------------------
	
	
	
	public void invalidate() {
		fillShapes = null;
		drawShapes = null;
	}
	
	
	
	@Override
	public Object copy(){
		TextLayer l = new TextLayer();
		// copyFrom() assigns references, so the copy shares its text and font variables, colours
		// and cached shapes with this layer.
		l.copyFrom((Object) this);
		return l;
	}
	
	public TextLayer deepCopy(){
		TextLayer l = (TextLayer)this.copy();
		// Gives the copy its own text and font variables, so edits to them do not reach the
		// source, and clears the shape caches it took over.
		l.text = new TextVar( this.getText() );
		l.font = new FontVar( this.getFont() );
		l.invalidate();
		return l;
	}
	
	@Override
	public void copyFrom(Object obj){
		
		TextLayer l =(TextLayer)obj;
		super.copyFrom(l);
		text = l.text;
		font=l.font;
		fontSize = l.fontSize;
		fillShapes = l.fillShapes ;
		drawShapes = l.drawShapes ;
		fillColor = l.fillColor ;
		drawColor = l.drawColor ;
		strokeWidth = l.strokeWidth ;
		cap = l.cap ;
		join = l.join  ;
		miterLimit = l.miterLimit ;
		lineFeed = l.lineFeed ; 
		verticalLine = l.verticalLine;
		textAlign = l.textAlign;
	}

	public LDColor getDrawColor() {
		return drawColor;
	}

	public void setDrawColor(LDColor drawColor) {
		this.drawColor = drawColor;
		
		LayerRef ref = this.getRef();
		// Replaces the ref's parameter outright, unlike bindParam(), so the next rebuild reads
		// this colour back rather than an older one.
		if( ref != null ) ref.setParam( strokeParam , new ColorXsParam(strokeParam,this.drawColor));
		
		this.invalidate();
	}


	public LDColor getFillColor() {
		return fillColor;
	}

	public void setFillColor(LDColor fillColor) {
		this.fillColor = fillColor;
		
		LayerRef ref = this.getRef();
		if( ref != null ) ref.setParam( fillParam , new ColorXsParam(fillParam,this.fillColor));
		
		this.invalidate();
	}
	
	
	
	
	// --------------------------Serialization-----------------------------
	 
	@Override
	public void read(XsReader reader, Element elem)
			throws XmlSerializeException {
		
		// The superclass state is read from its own sub-element before this layer's fields.
		super.read(reader, reader.getSuperElement(elem));
		
		 int version = reader.readVersion(elem);
		 // Version thresholds: 1001 and up store a TextVar, and older files store a plain string
		 // that goes into the existing TextVar.
		 if ( version >= 1001 ) { 
			 text = (TextVar)reader.readObject( elem , "textVar" );
		 }else{
			 String txt = (String)reader.readObject( elem , "text" );
			 text.setText(txt);
		 }

		 if ( version >= 1002 ){
			 font = (FontVar)reader.readObject( elem , "fontVar" );
		 }else{
			 Font f = (Font)reader.readObject( elem , "font" );
			 font.setFont(f);
		 }
		 
		 if ( version >= 1003 ) fontSize= reader.readFloat(elem, "fontSize");
		 else{
			 // Files before 1003 take the size from the stored font.
			 fontSize = font.getFont().getSize2D();
		 }
		
		 if ( version >= 1004 ) {
			  // Cached shapes are restored as saved; needsUpdate() can still rebuild them if the
			  // text or font is newer.
			  fillShapes=(Shape[])reader.readObject( elem , "shapeFills" );
			  drawShapes = (Shape[])reader.readObject( elem , "shapeDraws" );
		 }else{
			 Shape shape1 = (Shape)reader.readObject( elem , "shapeFill" );
			 Shape shape2 = (Shape)reader.readObject( elem , "shapeDraw" );
			 
			  // The older single-shape format is wrapped into one-element arrays, with a missing
			  // shape kept as null.
			  fillShapes= shape1==null?null:new Shape[]{ shape1 };
			  drawShapes = shape2==null?null:new Shape[]{ shape2 };
		 }
		 
		 
		 fillColor  = (LDColor)reader.readObject( elem , "fillColor" );
		 drawColor= (LDColor)reader.readObject( elem , "drawColor" );
		 
		 strokeWidth = reader.readFloat( elem , "strokeWidth" );
		 
		 cap= reader.readInt( elem , "cap" );
		 join= reader.readInt( elem , "join" );
		 
		 miterLimit= reader.readFloat( elem , "miterLimit" );
		
		 // A layer that has been read publishes its variables as the current ones, the same as
		 // construction does.
		 currentText=text;
		 currentFont=font;
		 
		 if ( version >= 1005 ){
			lineFeed= reader.readFloat( elem , "lineFeed" );
			verticalLine = reader.readBoolean(elem,"verticalLine");
		 }else{
			 lineFeed=150.0f;
			 verticalLine = false;
		 }
		
		 if ( version >= 1006 ){
			 textAlign= reader.readInt( elem , "textAlign" );
		 }else{
			 // Files before 1006 get 0, which lays out left-aligned, while new layers default to
			 // centred (1).
			 textAlign = 0;
		 }

	}

	@Override
	public void write(XsWriter writer, Element elem) {
		
		super.write(writer, writer.addSuper(elem));
		 
		// Must match the highest version that read() handles.
		writer.writeVersion(elem, 1006);
		writer.writeObject(elem, "textVar", text );
		writer.writeObject(elem, "fontVar", font );
		writer.writeFloat( elem,"fontSize",this.fontSize	);
		writer.writeObject(elem, "shapeFills", fillShapes );
		writer.writeObject(elem, "shapeDraws", drawShapes 	);
		writer.writeObject(elem, "fillColor", fillColor );
		writer.writeObject(elem, "drawColor", drawColor );
		writer.writeFloat( elem,"strokeWidth",this.strokeWidth	);
		writer.writeInt( elem,"cap",this.cap	);
		writer.writeInt( elem,"join",this.join	);
		writer.writeFloat( elem,"miterLimit",this.miterLimit	);
		writer.writeFloat( elem,"lineFeed",this.lineFeed	);
		writer.writeBoolean( elem,"verticalLine",this.verticalLine	);
		writer.writeInt( elem,"textAlign",this.textAlign	);

	}
	
	
	

	public float getFontSize() {
		return fontSize;
	}


	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
		
		LayerRef ref = this.getRef();
		
		// The same 0 and 10 arguments as in bindParams().
		if( ref != null ) ref.setParam( fontSizeParam , new ParamDouble(fontSizeParam	, this.fontSize , 0 , 10  ));
		
		this.invalidate();
	}
	
	public Font getFont(){
		// Returns a font derived at fontSize, whatever size the stored font has.
		return font.getFont().deriveFont( fontSize );
	}



	public float getLineFeed() {
		return lineFeed;
	}


	public void setLineFeed(float lineFeed) {
		this.lineFeed = lineFeed;
		
		LayerRef ref = this.getRef();
		
		// Unlike bindParams(), no range arguments are passed here.
		if( ref != null ) ref.setParam( lineFeedParam , new ParamDouble(lineFeedParam,this.lineFeed));
		
		this.invalidate();
	}


	public boolean isVerticalLine() {
		return verticalLine;
	}


	public void setVerticalLine(boolean verticalLine) {
		this.verticalLine = verticalLine;
		// Vertical layout has no ref parameter; only the field and the caches change.
		this.invalidate();
	}


	public float getStrokeWidth() {
		return strokeWidth;
	}


	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		LayerRef ref = this.getRef();
		
		if( ref != null ) ref.setParam( widthParam , new ParamDouble(widthParam,this.strokeWidth ));
		
		this.invalidate();
	}

	
	public int getTextAlign() {
		return textAlign;
	}

	
	public void setTextAlign(int textAlign) {
		this.textAlign = textAlign;
		this.invalidate();
	}

	@Override
	public Object getValue() {
		// The value is a deep copy, so changes to it do not reach this layer's text or font
		// variables.
		return this.deepCopy();
	}



}
