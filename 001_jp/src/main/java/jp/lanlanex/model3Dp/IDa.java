/*
 * Typed identifiers that each clone to a new instance of the same subclass with the same name,
 * some with conversions to ModelDraw or DeformerId. Static helpers split a comma list into
 * DrawData, convert those to ModelDraw, check text against fixed character sets and show two
 * translated error dialogs. PartsData and PartsDef override read to take the element text and
 * rename MOUSE to MOUTH.
 */
package jp.lanlanex.model3Dp;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import jp.telvifen.id.DeformerId;
import jp.telvifen.model.ModelDraw;
import jp.lanlanex.framework.ID;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.xml.serialize.XsReader;
import a.Translator;

import org.jdom.Element;

public abstract class IDa extends ID {

	/**
	 * One shared instance. ParamIds.ROOT_BASE_DATA refers to this same object.
	 */
	public static final BaseData BASE_DATA = new BaseData("DST_BASE");

	/**
	 * Translated once, when the class is loaded.
	 */
	public static final String TITLE_LABEL = Translator.tr2("CUBI-0710");
	
	final static char[] SEPARATORS_WITH_COMMA = " \t\n,".toCharArray();

	final static char[] SEPARATORS = " \t\n".toCharArray();
	
	final static char[] INVALID_CHARS = "!\"#$%&'*+/|~={}[]()?<>\\^`".toCharArray();
	
	static boolean validating = true;
	
	public static class DrawData extends IDa {

		public DrawData() {
		}
		
		public DrawData(String name) {
			super(name);
		}

		/**
		 * Each subclass's clone returns a new instance of its own type carrying only the name.
		 */
		@Override
		protected Object clone() {
			return new DrawData(name) ;
		}

		public ModelDraw toModelDraw() {
			return ModelDraw.create(name);
		}
	}

	public static class DrawOrder extends IDa {
		public DrawOrder() {
		}

		public DrawOrder(String name) {
			super(name);
		}

		@Override
		protected Object clone() {
			return new DrawOrder(name);
		}
	}
	
	public static class BaseData extends IDa {
		public BaseData() {
		}

		public BaseData(String name) {
			super(name);
		}

		@Override
		protected Object clone() {
			return new BaseData(name);
		}
		
		public DeformerId toModelBase(){
			return DeformerId.create(name);
		}
	}
	
	// MOUSE -> MOUTH 自動変更対応
	public static class PartsData extends IDa {
		/**
		 * A shared instance created when the class is loaded.
		 */
		public static final PartsData SKETCH_PART=new PartsData("PARTS_01_SKETCH");

		public PartsData() {
		}

		public PartsData(String name) {
			super(name);
		}

		@Override
		protected Object clone() {
			return new PartsData(name);
		}
		
		/**
		 * The element text is trimmed. When reader depth is below 1001, every MOUSE becomes MOUTH,
		 * for example MOUSE_OPEN becomes MOUTH_OPEN. Under DebugFlag.enabled the name length and a
		 * count are added to the inherited counters.
		 */
		@Override
		public void read(XsReader xr, Element elm_) {
			name = elm_.getText().trim();
			if(xr.getDepth() < 1001) {
				name = name.replaceAll("MOUSE", "MOUTH");
			}

			if(jp.lanlanex.util.DebugFlag.enabled) {
				totalLength += name.length();
				readCount ++;
			}
		}
	}

	// MOUSE -> MOUTH 自動変更対応
	public static class PartsDef extends IDa {
		public PartsDef() {
		}

		public PartsDef(String name) {
			super(name);
		}

		@Override
		protected Object clone() {
			return new PartsDef(name);
		}
		
		/**
		 * Reads the same way as PartsData.read.
		 */
		@Override
		public void read(XsReader xr, Element elm_) {
			name = elm_.getText().trim();
			if(xr.getDepth() < 1001) {
				name = name.replaceAll("MOUSE", "MOUTH");
			}

			if(jp.lanlanex.util.DebugFlag.enabled) {
				totalLength += name.length();
				readCount ++;
			}
		}
	}
	
	public static class PartsDefSet extends IDa {
		public PartsDefSet() {
		}

		public PartsDefSet(String name) {
			super(name);
		}

		@Override
		protected Object clone() {
			return new PartsDefSet(name);
		}
	}
	
	public static class ContextParam extends IDa {
		public ContextParam() {
		}

		public ContextParam(String name) {
			super(name);
		}

		@Override
		protected Object clone() {
			return new ContextParam(name);
		}
	}

	protected IDa() {
	}

	protected IDa(String name) {
		super(name);
	}
	
	/**
	 * DrawData列を分割します。
	 */
	public static DrawData[] parseDrawDatas(String text) {
		DrawData[] blocks;
		// Null or empty text gives null. With a comma, parts are trimmed and empty ones dropped,
		// so "A, ,B" gives A and B and "," gives an empty array. Without a comma, the whole text,
		// untrimmed, becomes one DrawData.
		if (text != null && text.length() != 0) {
			if (text.indexOf(',') >= 0) {
				String[] names = text.split(",");
				ArrayList list = new ArrayList();
				for (int i = 0; i < names.length; i++) {
					String name = names[i].trim();
					if (name.length() != 0) {
						list.add(new DrawData(name));
					}
				}
				blocks = (DrawData[]) list.toArray(new DrawData[0]);
			} else {
				blocks = new DrawData[] { new DrawData(text) };
			}
		} else {
			blocks = null;
		}

		return blocks;
	}
	
	/**
	 * ModelDraw配列に変換して返します。
	 * 無指定（null,長さ0）の場合はnullを返します。
	 */
	public static ModelDraw[] toModelDrawBlocks(DrawData[] dds) {
		ModelDraw[] blocks;

		// Null and empty input both give null rather than an empty array; each element's
		// toModelDraw fills the same index.
		if(dds == null) {
			blocks = null;
		}
		else if(dds.length == 0) {
			blocks = null;
		}
		else {
			blocks = new ModelDraw[ dds.length ];
			for(int i=0; i<dds.length; i++) {
				blocks[i] = dds[i].toModelDraw();
			}
		}
		return blocks;
	}
	
	public static boolean hasInvalidChars(String text){
		// Passes text and the INVALID_CHARS set to PathTemplate.containsAny.
		return PathTemplate.containsAny(text, INVALID_CHARS);
	}
	
	public static boolean isValidText(String text, boolean comma){
		// Returns PathTemplate.containsAny over space, tab and newline, with comma added when
		// comma is true.
		if(comma){
			return PathTemplate.containsAny(text, SEPARATORS_WITH_COMMA);			
		}
		else{
			return PathTemplate.containsAny(text, SEPARATORS);
		}
	}
	
	/**
	 * Both dialogs attach to GuiUtils.getActiveWindow and show a fixed translated message.
	 */
	public static void showError1(){
		JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1819"));
	}
	
	public static void showError2(){
		JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1820"));
	}
}
