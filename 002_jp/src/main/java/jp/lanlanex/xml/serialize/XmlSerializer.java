/*
 * Converts an object graph to and from a JDOM document, stored as XML text or a binary encoding,
 * either as a bare file or inside a zip archive. Writing runs writeFileWithContext or
 * saveFileArchive → writeDocumentFile → fillDocument, which wraps the target in an "xdoc" root
 * with version 1001 and calls writeElement. writeElement emits a "ref" for objects the XsWriter
 * already holds, otherwise writeValue picks a tag from the runtime type. Reading mirrors this:
 * readDocument stores the version as reader depth, readObject resolves "ref" ids registered
 * earlier, and readValue dispatches on the interned tag name. The static flags prettyPrint,
 * countTypes, classCounts and enumConstants are shared by every caller.
 */
package jp.lanlanex.xml.serialize;

import java.awt.Font;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import a.CoreStrings;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.io.NameFilter;
import jp.lanlanex.util.ZipUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.values.converter.ByteArrayConverter;
import jp.lanlanex.values.converter.ColorConverter;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.values.converter.DoubleArrayConverter;
import jp.lanlanex.values.converter.DoublePointConverter;
import jp.lanlanex.values.converter.DoubleRectConverter;
import jp.lanlanex.values.converter.FloatArrayConverter;
import jp.lanlanex.values.converter.FloatPointConverter;
import jp.lanlanex.values.converter.FloatRectConverter;
import jp.lanlanex.values.converter.IntArrayConverter;
import jp.lanlanex.values.converter.IntPointConverter;
import jp.lanlanex.values.converter.RectConverter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * All members are static and there is no instance state, so the flags and maps below affect every
 * serialization in the process at once.
 */
public class XmlSerializer {

	/**
	 * シリアライズ時の型数のカウント
	 */
	static boolean countTypes = false;

	/**
	 * Read by createOutputter: true selects tab-indented pretty output, false compact output;
	 * binary output ignores it.
	 */
	static boolean prettyPrint = false;

	public static int counter = 0;
	/**
	 * Raw map from Class to Integer occurrence count, filled by readTypedValue only while
	 * countTypes is true; nothing here clears it, so counts add up across reads.
	 */
	public static HashMap
	classCounts = new HashMap();


	/**
	 * XMLファイルをインデントする場合にtrueを設定。
	 * @param prettyPrint
	 */
	public static void setPrettyPrint(boolean prettyPrint) {
		XmlSerializer.prettyPrint = prettyPrint;
	}

	/**
	 * Passes a null context so writeDocumentFile builds a fresh XsWriter bound to f.
	 */
	public static void writeFile(File f, Object target) throws XmlSerializeException, IOException {
		XmlSerializer.writeFileWithContext(f, target, null);
	}


	/**
	 * Name each new child element starts with; every path through writeElement that returns
	 * renames it to "n", "ref" or the value's own tag.
	 */
	static String unnamedTag = "TAG_NOT_NAMED";
	/**
	 * 指定されたファイルに Objectを保存. 
	 * 一旦temporyファイルに保存し、それをターゲットとなるfにリネーム.
	 * @param f
	 * @param target
	 * @param context
	 * @throws XmlSerializeException
	 * @throws IOException
	 */
	public static void writeFileWithContext(
			File f, Object target, XsWriter context) throws XmlSerializeException, IOException {
		// f doubles as the relative base for the writer, and if replaceFile reports failure an
		// IOException is thrown after the document was already written to the temp file.
		File tempF = FileUtil.createTempFile(f, true);
		writeDocumentFile(f, tempF, f, target, context, false);
		if (!FileUtil.replaceFile(tempF, f)) {
			throw new IOException("failed to overwrite");
		}
	}

	/**
	 * f is the final destination, tempF the file actually written and relBase the file relative
	 * paths are computed against; binary selects BinaryXmlCodec over XML text, and any
	 * non-XmlSerializeException throwable, IOException included, comes out wrapped in
	 * XmlSerializeException.
	 */
	private static void writeDocumentFile(
File f, File tempF, File relBase, Object target, XsWriter context, boolean binary)
throws XmlSerializeException {
		FileOutputStream os = null;
		try {
			// Both files are prepared before writing; tempF is skipped when it is the same file as
			// f.
			FileUtil.prepareFile(f);
			// 出力するだけの場合 tempF==fとなりそうなのだか、まぁ良い。
			if (!tempF.equals(f))
			{
				FileUtil.prepareFile(tempF);
			}
	Document doc = new Document();
			if (context == null) {
				// A caller-supplied context keeps its own files and document; only a null context
				// is bound to this new doc.
				context = new XsWriter(f, tempF, relBase, doc);
			}
			// The binary flag must be on the writer before fillDocument runs, because the int,
			// double and float array writers check getEnabled() to decide between typed data and
			// text.
			context.setEnabled(binary);
			fillDocument(doc, f, tempF, relBase, target, context);
			// The output stream is opened only after the whole document has been built, so a
			// failure while building never opens tempF for writing.
			os = new FileOutputStream(tempF);

			BufferedOutputStream boStream = new BufferedOutputStream(os);
			if (context.getEnabled())
			{
				// バイナリファイルで出力
		BinaryXmlCodec codec = new BinaryXmlCodec();
				codec.write(doc, boStream);
				boStream.flush();
				boStream.close();
			} else
			{
				// XMLファイルで出力
		XMLOutputter outputter = createOutputter();
				outputter.output(doc, boStream);
			}
		} catch (XmlSerializeException e) {
			throw e;
		} catch (Throwable e) {
			throw new XmlSerializeException(e);
		} finally {
			// The raw stream is closed on every path; errors from closing are printed and
			// swallowed so they do not hide an earlier exception.
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Public so other code can format documents the same way as saved files.
	 */
	public static XMLOutputter createOutputter() {
		XMLOutputter outputter = new XMLOutputter();
		if (prettyPrint) {
			Format format = Format.getPrettyFormat();
			format.setIndent("\t");
			outputter.setFormat(format);
		} else {
			outputter.setFormat(Format.getCompactFormat());
		}
		return outputter;
	}


	/**
	 * Builds the envelope <xdoc version="1001"><child/></xdoc>. readDocument later parses 1001
	 * into the reader depth, and any depth of 1000 or more makes readers take reference ids from
	 * "xid", matching the attribute ensureRefId writes.
	 */
	private static void fillDocument(Document doc, File f, File tempF, File relBase, Object target, XsWriter context)
	throws XmlSerializeException {
		if (context == null) {
			context = new XsWriter(f, tempF, relBase, doc);
		}
		// "root" becomes the child's n attribute, the name readDocument passes to
		// context.readObject when reading back.
		Element tag = new Element(unnamedTag);
		Element root = new Element("xdoc");
		root.setAttribute("version", "1001");
		root.addContent(tag);
		doc.setRootElement(root);

		XmlSerializer.writeElement(tag, context, "root", target);
	}


	/**
	 * Reads a bare, non-archive XML file, using the file's own URL as the base for relative paths;
	 * checked exceptions from the URL conversion are wrapped.
	 */
	public static Object readFile(File f) throws XmlSerializeException {
		try {
			return XmlSerializer.readFileWithContext(
					f,
					f.toURI().toURL(), null, null, null, false);
		} catch (Exception e) {
			throw new XmlSerializeException(e);
		}
	}


	/**
	 * ファイルを読み込んでObjectに変換して返す。binaryがtrueならバイナリ形式として読み込む
	 * @param f
	 * @param relUrl
	 * @param context
	 * @return
	 * @throws XmlSerializeException
	 */
	public static Object readFileWithContext(File f, URL relUrl, XsReader context, HashMap overideResources,
	HashMap overrideShared, boolean binary) throws XmlSerializeException {
		// When no context is given, a new XsReader is created and seeded from the two override
		// maps, whose keys are cast to String, so ids in the document can resolve to
		// caller-supplied objects; when a context is supplied, both maps are ignored.
		try {
			Document doc;
			if (binary) {
				// バイナリ
		InputStream in = new BufferedInputStream(new FileInputStream(f));
				try {
					doc = new BinaryXmlCodec().read(in);
				} finally {
					in.close();
				}
			} else {
				SAXBuilder saxBuilder = createSaxBuilder();
				doc = saxBuilder.build(f);
			}
			if (context == null) {
				context = new XsReader(f.toURI().toURL(), relUrl);
				if (overideResources != null) {
					for (Iterator it = overideResources.keySet().iterator(); it.hasNext();)
					{
						String id = (String) it.next();
						context.putObject(id, overideResources.get(id));
					}
				}
				if (overrideShared != null)
				{
					for (Iterator it = overrideShared.keySet().iterator(); it.hasNext();)
					{
						String id = (String) it.next();
						context.putShared(id, overrideShared.get(id));
					}
				}
			}
			// The binary flag is recorded on the reader because the array readers check
			// isReading() before taking data straight from a TypedElement.
			context.setReading(binary);
			return XmlSerializer.readDocument(context, doc);
		} catch (XmlSerializeException e) {
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}

	/**
	 * XMLファイルを読み込んでObjectに変換して返す。
	 * @param url
	 * @return
	 * @throws XmlSerializeException
	 * @throws IOException
	 */
	public static Object readUrl(URL url)
	throws XmlSerializeException, IOException {
		// The URL serves both as the document source and as the base for relative paths.
		XsReader context = new XsReader(url, url);
		return XmlSerializer.readUrlWithContext(url, context);
	}

	/**
	 * Unlike readFile, treats f as a zip archive and reads its main entry in XML mode.
	 */
	public static Object loadFile(File f) throws XmlSerializeException, IOException {
		URL url = f.toURI().toURL();
		return loadArchiveUrl(url, null, null, false);
	}

	public static Object loadUrl(URL url) throws XmlSerializeException, IOException {
		return loadArchiveUrl(url, null, null, false);
	}


	/**
	 * 圧縮アーカイブ形式のファイルを読み込む
	 * @param url
	 * @return
	 * @throws XmlSerializeException
	 * @throws IOException
	 */
	public static Object loadArchiveUrl(URL url,
HashMap overideResources, HashMap overrideShared, boolean binary)
throws XmlSerializeException, IOException
	{
		// The archive is unpacked into a fresh temp directory, and the finally block deletes that
		// directory whether reading succeeds or fails, so nothing read may depend on those files
		// after return.
		File dir = null;
		File mainF = null;
		try
		{
			// temp_dir作成
			dir = FileUtil.createTempDir(AppPaths.getTempDir(), ".tmp_dir");

			// jarを展開
			ZipUtil.unzipUrl(url, dir, binary);

			// Chooses main.b for binary and main.xml otherwise. If that file is missing it falls
			// back to the only .xml file, then to the only file of any kind: a directory with
			// a.xml and img.png picks a.xml, while one with a.xml and b.xml throws an IOException.
			mainF = new File(dir, (binary ? "main.b" : "main.xml"));
		if (!mainF.exists())
		{
			// メインとなるファイルが無い場合は、フォルダ内のxmlファイルを取得する
			File files[] = dir.listFiles(NameFilter.byExtension(".xml"));
			if (files != null && files.length == 1) {
				mainF = files[0];
			} else {
				// xmlファイルが１つでない場合は、フォルダ内の唯一のファイルを使う。それ以外はExceptionを投げる。
				files = dir.listFiles();
				if (files != null && files.length == 1) {
					mainF = files[0];
				} else {
					throw new IOException(CoreStrings.lookup("CORE-0312")+url);
				}
			}
		}
		// The archive URL, not the extracted file, is passed as the relative base for the reader.
		return XmlSerializer.readFileWithContext(mainF, url, null, overideResources, overrideShared, binary);
		}
	finally
	{
		if (dir != null) {
			FileUtil.deleteRecursively(dir);
		}
	}
	}

	public static void saveFile(File f, Object target)
	throws XmlSerializeException, IOException
	{
		// Saves as a non-binary zip archive rather than as bare XML.
		XmlSerializer.saveFileArchive(f, target, false);
	}

    /**
     * 圧縮アーカイブ形式で保存を行う.
     * バイナリの場合、メインとなるファイルが、main.bとなる
     * 
     * @param f
     * @param target
     * @param binary
     * @throws XmlSerializeException
     * @throws IOException
     */
	public static void saveFileArchive(
			final File f,
			Object target,
			boolean binary)
			throws XmlSerializeException, IOException {
		
		File dir = null;

		try {
			// The staging directory is created in f's parent directory and is removed in the
			// finally block after success and failure alike.
			dir = FileUtil.createTempDir(f.getParentFile(), ".tmp_dir");

			// メインとなるファイル
			File mainF = new File(dir, (binary ? "main.b" : "main.xml"));

			// 一旦、一時ファイルを書き込み先とする
			File tempF = FileUtil.createTempFile(mainF, true);

			// mainF is the destination, tempF the file written, and f, the archive itself, is
			// passed as the relative base.
			writeDocumentFile(mainF, tempF, f, target, null, binary);
			if (!FileUtil.replaceFile(tempF, mainF)) {
				throw new IOException("failed to overwrite");
			}
			// Zipping runs only after the main file has replaced its temp file; the staging
			// directory is packed into f.
			ZipUtil.zip(dir, f, binary);
		} finally {
			if (dir != null) {
				FileUtil.deleteRecursively(dir);
			}
		}
	}

	private static Object readUrlWithContext(URL url, XsReader context)
	throws XmlSerializeException, IOException {
		InputStream is = url.openStream();
		// The stream is closed in finally whether parsing succeeds or not.
		try {
			return XmlSerializer.readStream(is, context);
		} finally {
			is.close();
		}
	}

	private static Object readStream(InputStream is, XsReader context)
	throws XmlSerializeException {
		if (context == null) {
			new XmlSerializeException("XsReader is null");
		}
		try {
			Document doc;
			// The format is chosen from the context's isReading() flag, not from the stream's
			// contents, so the caller must set that flag to match the data.
			if (context.isReading())
			{
				// バイナリファイルの処理
				BinaryXmlCodec codec = new BinaryXmlCodec();
				doc = codec.read(is);
				return readDocument(context, doc);
			} else
			{
				SAXBuilder saxBuilder = createSaxBuilder();
				doc = saxBuilder.build(is);
				return readDocument(context, doc);
			}
		} catch (XmlSerializeException e) {
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}

	/**
	 * Every XML-text read path (file and stream) builds its parser here, so each parse applies the
	 * same entity settings.
	 */
	private static SAXBuilder createSaxBuilder() {
		SAXBuilder saxBuilder = new SAXBuilder();
		// 外部エンティティは解決しない
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return saxBuilder;
	}


	/**
	 * An "xdoc" root stores its version as the reader depth (1001 from fillDocument) and reads the
	 * child named "root". Any other root element is read as the object itself. A missing or
	 * non-numeric version raises NumberFormatException, which is wrapped.
	 */
	public static Object readDocument(XsReader context, Document doc)
	throws XmlSerializeException {
		Element root = doc.getRootElement();
		if ("xdoc".equals(root.getName())) {
			try {
				context.setDepth(Integer.parseInt(root.getAttributeValue("version")));	//xidのバージョン指定用
				return context.readObject(root, "root");
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new XmlSerializeException(e);
			}
		}
		// 旧バージョンの形式
		return readElement(context, root);
	}

	/**
	 * Entry point for child elements: each array and list item passes through here, so references
	 * are resolved and ids registered for it.
	 */
	public static Object readElement(XsReader context, Element e)
	throws XmlSerializeException {
		return readObject(context, e);
	}

	/**
	 * 読み込み用の本体
	 * @param data
	 * @return
	 * @throws XmlSerializeException
	 */
	private static Object readObject(XsReader context, Element data)
	throws XmlSerializeException {
		// Interning lets the == comparisons here and in readValue act as string equality against
		// the literals.
		String typeStr = getTagName(data).intern();

		// At depth 1000 or more (1001 for files from fillDocument) ids come from "xid", below it
		// from "id"; for example at depth 1001 <ref xid="3"/> returns the object stored under "3".
		String idKey = (context.getDepth() >= 1000) ?
																		"xid" : "id";
		// 参照の check
		if (typeStr == "ref") {
			String refId = data.getAttributeValue(idKey);
			Object ret = context.getObject(refId);
			// An unknown id throws instead of returning null; a ref must name an object already
			// registered earlier in the read.
			if (ret == null) {
				throw new RuntimeException(CoreStrings.lookup("CORE-0313") +refId +CoreStrings.lookup("CORE-0314"));
			}
			return ret;
		}

		Object obj = readTypedValue(context, data, typeStr);
		// オブジェクト登録
		String refId = data.getAttributeValue(idKey);

		if (refId != null && refId.length() > 0) {
			context.putObject(refId, obj);
		}
		return obj;
	}

	/**
	 * Null becomes an "n" element, so a named null looks like <n n="name"/>. An object the context
	 * already holds becomes a "ref" carrying the earlier element's xid, and anything else goes to
	 * writeValue.
	 */
	public static Element writeElement(
	Element e, XsWriter context, String attrName, Object obj)
	throws XmlSerializeException {
		if (obj == null) {
			Element ret = e;
			ret.setName("n");
			if (attrName != null)
			{
				ret.setAttribute("n", attrName);
			}
			return ret;
		}
		// 参照 refがあれば、参照を出力する
		Element oldE = context.findElement(obj);
		// The earlier element gets an xid lazily, only when a second occurrence is found, so
		// objects met once carry no id.
		if (oldE != null) {
			String refId = ensureRefId(context, oldE, oldE.getAttributeValue("xid"));
			Element ret = configureElement(
						e, context, "ref", attrName, null, false);
			ret.setAttribute("xid", refId);
			return ret;
		}

		return XmlSerializer.writeValue(e, context, attrName, obj);
	}

	// xidが未設定なら新しいidを振って設定する
	private static String ensureRefId(XsWriter context, Element element, String refId) {
		if (refId == null) {
			refId = context.nextId();
			element.setAttribute("xid", refId);
		}
		return refId;
	}


	/**
	 * Counting keys on the value's runtime class, so reading three "i" elements adds 3 under
	 * Integer; null results from "n" are never counted.
	 */
	public static Object readTypedValue(XsReader context, Element data, String typeStr)
	throws XmlSerializeException {
		Object ret = readValue(context, data, typeStr);
		if (countTypes && ret != null) {
			final Class cl = ret.getClass();
			Integer count = (Integer) XmlSerializer.classCounts.get(cl);
			if (count == null) {
				XmlSerializer.classCounts.put(cl, new Integer(1));
			} else {
				XmlSerializer.classCounts.put(cl, count.intValue() + 1);
			}
		}
		return ret;
	}

	/**
	 * typeNameStr must be interned, as readObject ensures, because each branch compares it with
	 * ==; an equal but non-interned string falls through to readSerializable. Scalars parse the
	 * element text, so "i" with text "42" gives Integer 42, while malformed text raises
	 * NumberFormatException, wrapped in XmlSerializeException.
	 */
	public static Object readValue(XsReader context, Element data, String typeNameStr)
	throws XmlSerializeException {
		try {
			String textValue = getText(data);

			if (typeNameStr == "s") {
				return textValue;
			}
			else if (typeNameStr == "n") {
				return null;
			}
			else if (	typeNameStr == "i") {
				return new Integer(textValue);
			}
			else if (	typeNameStr == "d") {
				return new Double(textValue);
			}
			else if (	typeNameStr == "f") {
				return new Float(textValue);
			}
			else if (	typeNameStr == "b") {
				// This never fails on bad input: any text other than "true", ignoring case, gives
				// false.
				return new Boolean(textValue);
			}
			else if (	typeNameStr == "l") {
				return new Long(textValue);
			}
			else if (	typeNameStr == "Color") {
				return ColorConverter.parse(textValue);
			}
			else if (typeNameStr == "pt") {
				return IntPointConverter.parse(textValue);
			}
			else if (	typeNameStr == "pt.d") {
				return DoublePointConverter.parse(textValue);
			}
			else if (	typeNameStr == "pt.f") {
				return FloatPointConverter.parse(textValue);
			}
			else if (	typeNameStr == "rect") {
				return RectConverter.parse(textValue);
			}
			else if (	typeNameStr == "rect.d") {
				return DoubleRectConverter.parse(textValue);
			}
			else if (	typeNameStr == "rect.f") {
				return FloatRectConverter.parse(textValue);
			}
			else if (	typeNameStr == "array") {
				// Object arrays rebuild every child; array.i, array.d and array.f may instead take
				// their data from a TypedElement in binary mode.
				return readObjectArray(context, data);
			}
			else if (	typeNameStr == "array.i") {
				return readIntArray(data, context, textValue);
			}
			else if (	typeNameStr == "array.d") {
				return readDoubleArray(data, context, textValue);
			}
			else if (	typeNameStr == "array.f") {
				return readFloatArray(data, context, textValue);
			}
			else if (	typeNameStr == "array.b") {
				// Byte arrays have no typed-data path and are always decoded from text.
				return decodeBytes(textValue);
			}
			else if (	typeNameStr == "ArrayList") {
				return readList(context, data);
			}
			else if (	typeNameStr == "HashMap") {
				return readMap(context, data);
			}
			else if (typeNameStr == "AffineTransform") {
				return readTransform(context, data);
			}
			else if (	typeNameStr == "Shape") {
				return readShape(context, data);
			}
			else if (	typeNameStr == "BufferedImage") {
				return readImage(context, data);
			}
			else if (	typeNameStr == "Font") {
				return readFont(context, data);
			}
			else if (	typeNameStr == "Enum") {
				// The names Relative, Absolute and Undefined map to slots 0, 1 and 2 of
				// enumConstants, which must have been set through setEnumConstants first; any
				// other name goes through readEnum using the element's class attribute.
				if (DebugUtil.isDeveloperMode())
				{
					System.err.printf("warning : Enum %s\t\t\t\t\t@@UtXs\n", typeNameStr);
				}
				String eName = data.getText();
				System.out.printf("t : %s\t\t\t\t\t@UtXs\n", eName);
				if ("Relative".equals(eName))
				{
					return enumConstants[0];
				} else if ("Absolute".equals(eName))
				{
					return enumConstants[1];
				} else if ("Undefined".equals(eName))
				{
					return enumConstants[2];
				} else
				{
					return readEnum(context, data);
				}
			}
			else if (	typeNameStr == "File") {
				return readFileElement(context, data);
			}
			else if (	typeNameStr == "URL") {
				return readUrlElement(context, data);
			} else {
				// Any other tag is taken as a class tag and must name an XsSerializable type.
				return readSerializable(context, data);
			}
		}
		catch (XmlSerializeException e) {
			throw e;
		}
		catch (Throwable e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}


	/**
	 * The checks run top to bottom and the first match wins. XsSerializable is tested after the
	 * boxed primitives but before all library types, so a class that implements it and also is a
	 * List, Map or Shape is written by its own write method.
	 */
	public static Element writeValue(Element e, XsWriter context, String attr, Object obj)
	throws XmlSerializeException {
		try {
			if (obj instanceof String) {
				return writeTextElement(e, context, "s", attr, (String) obj, true);
			}
			// 以下の型はprimitiveでシリアライズする
			if (obj instanceof Integer) {
				return writeTextElement(e, context, "i", attr, obj.toString(), true);
			}
			if (obj instanceof Double) {
				return writeTextElement(e, context, "d", attr, obj.toString(), true);
			}
			if (obj instanceof Float) {
				return writeTextElement(e, context, "f", attr, obj.toString(), true);
			}
			if (obj instanceof Boolean) {
				return writeTextElement(e, context, "b", attr, obj.toString(), true);
			}
			if (obj instanceof Long) {
				return writeTextElement(e, context, "l", attr, obj.toString(), true);
			}

			// XmlSerializableインターフェースをもっていれば再帰的に書き込む
			if (obj instanceof XsSerializable) {
				return writeSerializable(e, context, attr, (XsSerializable) obj);
			}

			//
			// 以下、標準クラスのみ
			//
			if (obj instanceof LDColor) {
				return writeTextElement(e, context, "Color", attr, ColorConverter.format((LDColor) obj),
															false);
			}
			if (obj instanceof Region) {
				return writeTextElement(e, context, "pt", attr, IntPointConverter.format((Region) obj),
															false);
			}
			if (obj instanceof Point2) {
				return writeTextElement(e, context, "pt.d", attr, DoublePointConverter.format((Point2) obj),
															false);
			}
			if (obj instanceof Point2) {
				return writeTextElement(e, context, "pt.f", attr, FloatPointConverter.format((Point2) obj),
															false);
			}
			if (obj instanceof LDRect) {
				return writeTextElement(e, context, "rect", attr, RectConverter.format((LDRect) obj),
															false);
			}
			if (obj instanceof Bounds) {
				return writeTextElement(e, context, "rect.d", attr, DoubleRectConverter.format((Bounds) obj),
															false);
			}
			if (obj instanceof Bounds) {
				return writeTextElement(e, context, "rect.f", attr, FloatRectConverter.format((Bounds) obj),
															false);
			}
			if (obj instanceof Object[]) {
				return writeObjectArray(e, context, attr, (Object[]) obj);
			}
			if (obj instanceof int[]) {
				return writeIntArray(e, context, attr, (int[]) obj);
			}
			if (obj instanceof double[]) {
				return writeDoubleArray(e, context, attr, (double[]) obj);
			}
			if (obj instanceof float[]) {
				return writeFloatArray(e, context, attr, (float[]) obj);
			}
			if (obj instanceof byte[]) {
				return writeByteArray(e, context, attr, (byte []) obj);
			}
			if (obj instanceof List) {
				return writeList(e, context, attr, (List) obj);
			}
			if (obj instanceof Map) {
				return writeMap(e, context, attr, (Map) obj);
			}
			if (obj instanceof AffineMatrix) {
				return writeTransform(e, context, attr, (AffineMatrix) obj);
			}
			if (obj instanceof Shape) {
				return writeShape(e, context, attr, (Shape) obj);
			}
			if (obj instanceof BufferedImage) {
				return writeImage(e, context, attr, (BufferedImage) obj);
			}
			if (obj instanceof Font) {
				return writeFont(e, context, attr, (Font) obj);
			}
			// In developer mode an enum value throws here; otherwise it is written by constant
			// name with a class tag.
			if (obj instanceof Enum) {
				if (DebugUtil.isDeveloperMode())
				{
					throw new RuntimeException("Illegal State :" +obj);
				} else
				{
					return writeEnum(e, context, attr, (Enum) obj);
				}
			}
			if (obj instanceof File) {
				return writeFileElement(e, context, attr, (File) obj);
			}
			if (obj instanceof URL) {
				return writeUrlElement(e, context, attr, (URL) obj);
			}
			// Unsupported types throw, with the attribute name, value and class in the message.
			throw new RuntimeException(CoreStrings.lookup("CORE-0315")+attr +" / " +obj +" / " +obj.getClass());
		}
		catch (XmlSerializeException e2) {
			throw e2;
		}
		catch (Throwable e2) {
			e2.printStackTrace();
			throw new XmlSerializeException(e2);
		}
	}


	////////////////////////////////////////
	//  以下 Primitives
	private static byte[] decodeBytes(String textValue)
	throws ConverterException {
		// "~" is the empty-array text written by writeByteArray; anything else goes to
		// ByteArrayConverter.
		if ("~".equals(textValue)) {
			return new byte[0];
		}
		return ByteArrayConverter.parse(textValue);
	}


	/**
	 * TypedElementの場合に配列を取り出すため、エレメントを受け取る
	 * @param e
	 * @param context
	 * @param textValue
	 * @return
	 */
	private static float[] readFloatArray(Element e, XsReader context, String textValue) {
		// バイナリ、TypedElementなら配列を数値型で維持する
		if (context.isReading() && e instanceof TypedElement)
		{
			// Typedelementとなっているので、Dataを取得したら実体が入っているはず
			return (float[]) ((TypedElement)e).getData();
		}else
		{
			// "~" は空配列
			if ("~".equals(textValue)) {
				return new float[0];
			}
			return FloatArrayConverter.parseFloats(textValue);
		}
	}

	/**
	 * Works like the float reader. In binary mode the TypedElement already carries the double[]
	 * set by writeDoubleArray and the empty text is ignored; otherwise "~" means length 0 and
	 * other text is parsed by DoubleArrayConverter.
	 */
	private static double[] readDoubleArray(Element e, XsReader context, String textValue) {
		// バイナリ、TypedElementなら配列を数値型で維持する
		if (context.isReading() && e instanceof TypedElement)
		{
			// Typedelementとなっているので、Dataを取得したら実体が入っているはず
			return (double[]) ((TypedElement)e).getData();
		}else
		{
			// "~" は空配列
			if ("~".equals(textValue)) {
				return new double[0];
			}
			return DoubleArrayConverter.parse(textValue);
		}
	}

	/**
	 * In text mode an empty array round-trips as new int[0] → "~" → new int[0]; the TypedElement
	 * path never looks at the text.
	 */
	private static int[] readIntArray(Element e, XsReader context, String textValue)
	throws ConverterException {
		// バイナリ、TypedElementなら配列を数値型で維持する発想
		if (context.isReading() && e instanceof TypedElement)
		{
			// Typedelementとなっているので、Dataを取得したら実体が入っているはず
			return (int[]) ((TypedElement)e).getData();
		}else
		{
			// "~" は空配列
			if ("~".equals(textValue)) {
				return new int[0];
			}
			return IntArrayConverter.parseInts(textValue);
		}
	}

	/**
	 * Empty arrays are written as "~", which decodeBytes maps back to a zero-length array.
	 */
	private static Element writeByteArray(Element e, XsWriter context, String attr, byte[] target)
	throws ConverterException {
		if (target != null && target.length == 0) {
			return writeTextElement(e, context, "array.b", attr, "~", false);
		}
		return writeTextElement(e, context, "array.b", attr, ByteArrayConverter.format(target), false);
	}

	/**
	 * In binary mode with a TypedElement, the array is attached as ARRAY_INT typed data and the
	 * text is left empty; otherwise the text form is used, "~" for length 0.
	 */
	private static Element writeIntArray(Element e, XsWriter context, String attr, int[] target)
	throws ConverterException {
		// バイナリ、TypedElementなら配列を数値型で維持する発想
		if (context.getEnabled() && e instanceof TypedElement)
		{
			((TypedElement)e).setTypedData(ElementKind.ARRAY_INT, target);
			return writeTextElement(e, context, "array.i", attr, "", false);
		}
		if (target != null && target.length == 0) {
			return writeTextElement(e, context, "array.i", attr, "~", false);
		}
		return writeTextElement(e, context, "array.i", attr, IntArrayConverter.formatInts(target), false);
	}


	/**
	 * Same split as writeIntArray, attaching the array as ARRAY_DOUBLE data in binary mode.
	 */
	private static Element writeDoubleArray(Element e, XsWriter context, String attr, double[] target) {
		// バイナリ、TypedElementなら配列を数値型で維持する発想
		if (context.getEnabled() && e instanceof TypedElement)
		{
			((TypedElement)e).setTypedData(ElementKind.ARRAY_DOUBLE, target);
			return writeTextElement(e, context, "array.d", attr, "", false);
		}
		if (target != null && target.length == 0) {
			return writeTextElement(e, context, "array.d", attr, "~", false);
		}
		return writeTextElement(e, context, "array.d", attr, DoubleArrayConverter.format(target), false);
	}


	/**
	 * Same split as writeIntArray, attaching the array as ARRAY_FLOAT data in binary mode.
	 */
	private static Element writeFloatArray(Element e, XsWriter context, String attr, float[] target) {
		// バイナリ、TypedElementなら配列を数値型で維持する発想
		if (context.getEnabled() && e instanceof TypedElement)
		{
			((TypedElement)e).setTypedData(ElementKind.ARRAY_FLOAT, target);
			return writeTextElement(e, context, "array.f", attr, "", false);
		}

		if (target != null && target.length == 0) {
			return writeTextElement(e, context, "array.f", attr, "~", false);
		}
		return writeTextElement(e, context, "array.f", attr, FloatArrayConverter.formatFloats(target), false);
	}


	private static Element writeTextElement(
Element e, XsWriter context, String tag, String attr, String textValue, boolean skipAttribute) {
		// configureElement is called with skipAttribute true, so no text-valued object is
		// registered with the context, and a value met twice is written out in full both times
		// rather than as a ref.
		e = configureElement(e, context, tag, attr, textValue, true);
		setText(e, textValue);
		return e;
	}

	/**
	 * Renames e to tag, registers target → e with the context when target is non-null and
	 * skipAttribute is false, and sets "n" when attr is non-null. Collection writers call this
	 * before writing their children, so a child that points back at its container is found by
	 * writeElement and becomes a ref.
	 */
	private static Element configureElement(Element e,
											XsWriter context,
											final String tag,
											final String attr,
											final Object target, final boolean skipAttribute) {
		e.setName(tag);
		if (target != null && !skipAttribute) {
			context.registerElement(target, e);
		}
		if (attr != null) {
			e.setAttribute("n", attr);

		}
		return e;
	}

	// 以下、Collectionたち


	// Arrays
	static Object[] readObjectArray(XsReader context, Element data)
	throws XmlSerializeException {
		try {
			List nodes = data.getChildren();
			// The component class comes from the "type" attribute through loadClass, and the array
			// is sized to the child count, so three children with a String type give a String[3].
			// A child not assignable to that type raises ArrayStoreException, which is wrapped.
			Class type = loadClass(data.getAttributeValue("type"));
			Object[] ret = (Object[])  Array.newInstance(type, nodes.size());
			int i = 0;
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				Element sub = (Element) it.next();
				ret[i++] = readElement(context, sub);
			}
			return ret;
		}
		catch (XmlSerializeException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}

	static Element writeObjectArray(Element e, XsWriter context, String attr, Object[] a)
	throws XmlSerializeException {
		try {
			// The array is registered before its elements are written, so an element that refers
			// back to it becomes a ref; each element goes into an unnamed child, and position
			// alone carries the index.
			Element data = configureElement(e, context, "array", attr, a, false);
			data.setAttribute("type", classToTag(a.getClass().getComponentType()));

			for (int i = 0; i < a.length; i++) {
				Element child = new Element(unnamedTag);
				data.addContent(child);

				XmlSerializer.writeElement(child, context, null, a[i]);
			}
			return data;
		}
		catch (Exception e2) {
			e2.printStackTrace();
			throw new XmlSerializeException(e2);
		}
	}

// List
	static ArrayList readList(XsReader context, Element data)
	throws XmlSerializeException {
		try {
			List nodes = data.getChildren();
			// Always returns an ArrayList, since writeList tags every List implementation as
			// "ArrayList".
			ArrayList ret = new ArrayList();
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				Element sub = (Element) it.next();
				ret.add(readElement(context, sub));
			}
			return ret;
		}
		catch (Exception e) {
			throw new XmlSerializeException(e);
		}
	}

	static Element writeList(Element e, XsWriter context, String attr, List list)
	throws XmlSerializeException {
		try {
			// The list is registered first so self-references become refs, then its items are
			// written in index order using get(i).
			Element data = configureElement(e, context, "ArrayList", attr, list, false);
			for (int i = 0; i < list.size(); i++) {
				Element child = new Element(unnamedTag);
				data.addContent(child);
				XmlSerializer.writeElement(child, context, null, list.get(i));
			}
			return data;
		}
		catch (Exception e2) {
			e2.printStackTrace();
			throw new XmlSerializeException(e2);
		}
	}



	// Map
	static Map readMap(XsReader context, Element self)
	throws XmlSerializeException {
		try {
			List nodes = self.getChildren();
			// Always rebuilds a HashMap. Each child must be an "ent" element; a String key or
			// value travels as the key or v attribute and any other type as a nested child read by
			// the reader, so "a"→"b" arrives as <ent key="a" v="b"/>.
			HashMap map = new HashMap();
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				Element node = (Element) it.next();

				if (!"ent".equals(node.getName())) {
					throw new RuntimeException(CoreStrings.lookup("CORE-0316")+node);
				}

				Object key, value;
				final String keyStr = node.getAttributeValue("key");
				if (keyStr != null) {
					key = keyStr;
				} else {
					key = context.readObject(node, "key");
				}
				final String valueStr = node.getAttributeValue("v");
				if (valueStr != null) {
					value = valueStr;
				} else {
					value = context.readObject(node, "value");
				}
				map.put(key, value);
			}
			return map;
		}
		catch (Exception e2) {
			e2.printStackTrace();
			throw new XmlSerializeException(e2);
		}
	}

	static Element writeMap(Element self, XsWriter context, String attr, Map map)
	throws XmlSerializeException {
		try {
			// Entries follow the map's own key-set order. A key or value that is not a String,
			// null included, is written through context.writeObject instead of as an attribute.
			Element data = configureElement(self, context, "HashMap", attr, map, false);
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				//HashMapの場合はフラットに
				Object key = it.next();
				Element child = new Element(unnamedTag);
				data.addContent(child);

				// The ent element is given a null target, so entries are never registered as ref
				// targets.
				Element entNode = configureElement(child, context, "ent", null, null, false);
				if (key instanceof String) {
					entNode.setAttribute("key", (String) key);
				} else {
					context.writeObject(entNode, "key", key);
				}
				Object value = map.get(key);
				if (value instanceof String) {
					entNode.setAttribute("v", (String) value);
				} else {
					context.writeObject(entNode, "value", value);
				}
			}
			return data;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}

	// AffineTransform
	static AffineMatrix readTransform(XsReader context, Element data)
	throws XmlSerializeException {
		try {
			// Parses the six numbers written by writeTransform back into a matrix through
			// AffineMatrix.fromMatrix.
			return AffineMatrix.fromMatrix(DoubleArrayConverter.parse(data.getText()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}

	static Element writeTransform(Element e, XsWriter context, String attr, AffineMatrix a)
	throws XmlSerializeException {
		try {
			Element data = configureElement(e, context, "AffineTransform", attr, a, false);
			// getMatrix fills the six-slot array, which DoubleArrayConverter writes as the element
			// text.
			double[] m = new double[6];
			a.getMatrix(m);
			data.setText(DoubleArrayConverter.format(m));
			return data;
		} catch (Exception e2) {
			e2.printStackTrace();
			throw new XmlSerializeException(e2);
		}
	}

	static Shape readShape(XsReader context, Element data)
	throws XmlSerializeException {
		try {
			// Reverses writeShape, which stores the shape as path text from
			// CircleSolver.pathToString.
			return CircleSolver.parseSvgPath(data.getText());
		} catch (Exception e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}

	static Element writeShape(Element e, XsWriter context, String attr, Shape a)
	throws XmlSerializeException {
		try {
			Element data = configureElement(e, context, "Shape", attr, a, false);
			data.setText(CircleSolver.pathToString(a));
			return data;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new XmlSerializeException(ex);
		}
	}

	/**
	 * The name goes into the text, with style and the fractional size as attributes; a 10.5-point
	 * bold font writes style="1" size="10.5".
	 */
	static Element writeFont(Element e, XsWriter context, String attr, Font font)
	throws XmlSerializeException {
		String name = font.getName();
		int style = font.getStyle();
		float size = font.getSize2D();
		Element data = configureElement(e, context, "Font", attr, font, false);
		data.setAttribute("style", "" + style);
		data.setAttribute("size", "" + size);
		data.setText(name);
		return data;
	}
	static Font readFont(XsReader context, Element data)
	throws XmlSerializeException {
		String name = data.getText();
		int style = Integer.parseInt(data.getAttributeValue("style"));
		float size = Float.parseFloat(data.getAttributeValue("size"));
		// The Font constructor takes only an integer size, so the font is built at the truncated
		// size (10 for 10.5), and deriveFont restores the exact float size.
		Font font = new Font(name, style, (int) size);
		return font.deriveFont(size);
	}

	/////////////////////////////////////
	// Enum
	//

	static Element writeEnum(Element elem, XsWriter writer, String attr, Enum enumConstant)
	throws XmlSerializeException {
		String EnumName = enumConstant.name();
		Element data = configureElement(elem, writer, "Enum", attr, enumConstant, false);
		// getDeclaringClass records the enum type even for constants with their own bodies; the
		// registry short name is used when one exists, and readEnum reverses it with getClassName,
		// falling back to the raw attribute.
		Class clazz = enumConstant.getDeclaringClass();
		String clName = clazz.getName();
		String clTag = TypeNameRegistry.getShortName(clName);
		if (clTag == null) {
			clTag = clName;
		}
		data.setAttribute("class", clTag);
		data.setText(EnumName);
		return data;
	}
	static Object readEnum(XsReader context, Element data)
	throws XmlSerializeException {
		try {
			String value = data.getText();
			String cl = data.getAttributeValue("class");
			String clName = TypeNameRegistry.getClassName(cl);
			if (clName == null) {
				clName = cl;
			}
			// Enum.valueOf throws IllegalArgumentException for an unknown constant; only
			// ClassNotFoundException is wrapped here, and other exceptions reach readValue, which
			// wraps them.
			Class clazz = Class.forName(clName);
			return Enum.valueOf(clazz, value);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}



	// 以下、ReferenceTypes.
		static Element writeFileElement(Element data, XsWriter context, String attr, File target)
	throws XmlSerializeException {
		// Files are stored by absolute path, so a File read back names the same location as when
		// written, not a path relative to the document.
		String path = target.getAbsolutePath();
		Element e = configureElement(data, context, "File", attr, target, false);
		e.setText(path);
		return e;
	}
	static File readFileElement(XsReader context, Element data)
	throws XmlSerializeException {
		try {
			String path = data.getText();
			return new File(path);
		} catch (Exception e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}


		static Element writeUrlElement(Element data, XsWriter context, String attr, URL target)
	throws XmlSerializeException {
		// URLs round-trip through their external form.
		String path = target.toExternalForm();
		Element e = configureElement(data, context, "URL", attr, target, false);
		e.setText(path);
		return e;
	}
	static URL readUrlElement(XsReader context, Element data)
	throws XmlSerializeException {
		try {
			String path = data.getText();
			return new URL(path);
		} catch (Exception e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}

	static BufferedImage readImage(XsReader context, Element data)
	throws XmlSerializeException {
		try {
			// The text is a path resolved against the reader's base URL; the type attribute holds
			// the BufferedImage type constant from writeImage, and a missing or unparseable value
			// falls back to TYPE_INT_ARGB.
			String path = data.getText() + "";
			path = path.trim();
		String typeName = data.getAttributeValue("type");
			int type;
			try {
				type = (typeName == null ? BufferedImage.TYPE_INT_ARGB : Integer
					.parseInt(typeName));
			} catch (Exception e) {
				e.printStackTrace();
				type = BufferedImage.TYPE_INT_ARGB;
			}
			return context.loadImage(UtURL.getRelative(context.getBaseUrl(), path),
					type);
		} catch (Exception e) {
			e.printStackTrace();
			throw new XmlSerializeException(e);
		}
	}

	/**
	 * @param e
	 * @param context
	 * @param attr
	 * @param image
	 * @return Image
	 * @throws XmlSerializeException
	 */
	static Element writeImage(Element e, XsWriter context, String attr, BufferedImage image)
	throws XmlSerializeException {
		try {
			// An image the context has already named is written only as that stored path; a new
			// image is written once as PNG into the context's data directory, and its relative
			// path is remembered with setImageName so later occurrences reuse the file.
			String name = context.getImageName(image);
			Element data = configureElement(e, context, "BufferedImage", attr, image, false);
			data.setAttribute("type", image.getType() + "");
			File dataDir = context.createBackupFile();
			// The attribute name becomes the file base name: attr "icon" gives icon.png, or a name
			// from toUniqueFile when icon.png already exists, and a null attr gives image.png.
			String baseName = attr == null ? "image" : attr;
			if (name != null) {
				// すでに出力済みの場合は被りはない
				data.setText(name);
			} else {
				// 新たに書き出す場合
				File tempFile = FileUtil.createTempFile(new File(dataDir, baseName + ".png"), true);
				// 書き出し時temporary付き
				final boolean success = UtImage.writeImage(image, tempFile, 1.0f, true, null);
				if (!success) {
					throw new XmlSerializeException(CoreStrings.lookup("CORE-0001"));
				}
				// ファイル名が被っていないか→すでにあったら重複ファイル名変換かけてあげる。
				File imageFile = FileUtil.toUniqueFile(new File(dataDir, baseName + ".png"));

				// The PNG is written to a temp file first and moved to the unique name only after
				// that write succeeds; a failed rename throws.
				boolean renamed = tempFile.renameTo(imageFile);
				if (!renamed) {
					throw new XmlSerializeException(CoreStrings.lookup("CORE-0000"));
				}

				// 相対パスとする。
				final String relativePath = context.toRelativePath(imageFile);
				data.setText(relativePath);
				context.setImageName(image, relativePath);
			}
			return data;
		} catch (Exception e2) {
			e2.printStackTrace();
			throw new XmlSerializeException(e2);
		}
	}

		/**
		 * The tag comes from classToTag, and the object is registered before target.write runs, so
		 * its own fields can refer back to it as refs. A nested ValueProvider records its owner's
		 * xid in "inner", which needs the owner written earlier; a nested class that is not a
		 * ValueProvider must be static, since there is then no owner for readSerializable to pass
		 * its constructor.
		 */
		static Element writeSerializable(
	Element e, XsWriter context, String attr, XsSerializable target) throws Exception {
		final Class cls = target.getClass();
		Element data = configureElement(e, context, classToTag(cls), attr, target, false);
		final Class owner = cls.getDeclaringClass();

		// private inner対応
		if (owner != null) {
			if (target instanceof ValueProvider) {
				// ownerのインスタンスを得る
				final Object ownerObject = ((ValueProvider) target).getOwner();
				if (ownerObject != null) {
					Element ownerE = context.findElement(ownerObject);
					if (ownerE != null) {
						// ownerのElementを設定
						data.setAttribute("inner", ensureRefId(context, ownerE, ownerE.getAttributeValue("xid")));
					} else {
						// In developer mode a missing owner element dumps the current document to
						// a unique error_temp.xml in the exec data directory, opens its folder and
						// throws; otherwise it only prints and goes on without an inner attribute.
						if(DebugUtil.isDeveloperMode())
						{
							ownerE = context.findElement(ownerObject);
							File f = new File(AppPaths.getExecDataDir(), "error_temp.xml");
							FileUtil.prepareFile(f);
							f = FileUtil.toUniqueFile(f);
							context.save(f);
							AppPaths.openInExplorer(f.getParentFile());
							throw new RuntimeException(CoreStrings.lookup("CORE-0317")+cls.getSimpleName()
									+" /owner: " +owner.getSimpleName());
						} else
						{
							System.out.println("ownerE is null : ");
						}
					}
				}
			} else {
				// owner が渡せない場合、
				if ((cls.getModifiers() & Modifier.STATIC) == 0) {
					// static inner classでないならエラーが出る
					throw new RuntimeException(
							CoreStrings.lookup("CORE-0318")
									+ cls);
				}
			}
		}
		target.write(context, data);
		return data;
	}
	static XsSerializable readSerializable(XsReader context, Element data)
	throws Exception {
		// Construction follows one of three paths. An "inner" id resolves an owner read earlier,
		// whose runtime class must exactly match the constructor's parameter type. A ValueProvider
		// class without that attribute takes the innermost object being read, from context.peek().
		// Any other class needs an accessible no-argument constructor.
		String tag = getTagName(data);
		Class cls = XmlSerializer.loadClass(tag);
		if (XsSerializable.class.isAssignableFrom(cls)) {
			XsSerializable ret;
			// inner-classにはouter-classが必要だったり・・
			String ownerid = data.getAttributeValue("inner");
			try {
				if (ownerid != null) {
					Object owner = context.getObject(ownerid);
					if (owner == null) {
						throw new XmlSerializeException(CoreStrings.lookup("CORE-0319"));
					}
					Class ownercls = owner.getClass();
					ret = (XsSerializable) cls.getConstructor(new Class[] { ownercls }).newInstance(
							new Object[] { owner });
				} else if (ValueProvider.class.isAssignableFrom(cls)) {
					final XsSerializable temp = context.peek();
					// 誰か参照を保持しているはず…
					if (temp == null) {
						throw new XmlSerializeException(CoreStrings.lookup("CORE-0319"));
					}
					Class ownercls = temp.getClass();
					ret = (XsSerializable) cls.getConstructor(new Class[] { ownercls }).newInstance(
							new Object[] { temp });
				} else {
					ret = (XsSerializable) cls.newInstance();
				}
			}
			catch (InstantiationException e) {
				throw new XmlSerializeException(
						CoreStrings.lookup("CORE-0320") + cls, e);
			}
			// The new object is registered under its id before read() fills it, so references to
			// it from its own children resolve, which is what lets cycles be read.
			String refId = data.getAttributeValue((context.getDepth() >= 1000) ?
							"xid" : "id");
			if (refId != null && refId.length() > 0) {
				context.putObject(refId, ret);
			}

			// スタックに積む
			context.push(ret);
			// push and pop bracket read() so nested ValueProvider children see this object through
			// peek(); the finally keeps the stack balanced when read() throws.
			try {
				ret.read(context, data);
			} finally {
				context.pop(ret);
			}
			return ret;
		} else {
			throw new RuntimeException(CoreStrings.lookup("CORE-0321") + data);
		}
	}

	static Class loadClass(String tag)
	throws ClassNotFoundException {
		// Registry names win; otherwise the tag is turned back into a binary class name by the
		// reverse of the replacement classToTag applies. Failures are logged and rethrown
		// unchanged.
		String clName = TypeNameRegistry.getClassName(tag);
		try {
			if (clName == null) {
				String binaryName = PathTemplate.replace(tag, "-", "$");
				return Class.forName(binaryName);
			} else {
				return Class.forName(clName);
			}
		} catch (java.lang.ExceptionInInitializerError ex) {
			System.err.println("======= class not found :: " + clName);
			throw ex;
		} catch (java.lang.ClassNotFoundException ex) {
			System.err.println("======= class not found :: " + clName);
			throw ex;
		} catch (java.lang.RuntimeException ex) {
			System.err.println("======= class not found :: " + clName);
			throw ex;
		}
	}
	static String classToTag(final Class type)
	throws Exception {
		// A registered short name is preferred; otherwise '$' in the binary name is replaced by
		// '-', since '$' is not allowed in XML element names, and loadClass maps it back.
		String tag = TypeNameRegistry.getShortName(type.getName());
		if (tag == null) {
			tag = PathTemplate.replace(type.getName(), "$", "-");
		}
		return tag;
	}


	static String getTagName(Element data) {
		return data.getName();
	}



	static String getNameAttribute(Element e) {
		// Reads the "n" attribute that configureElement stores for named values.
		return e.getAttributeValue("n");
	}

	static String getText(Element data) {
		return data.getText();
	}

	static void setText(Element data, String text) {
		data.setText(text);
	}

	/**
	 * readValue indexes slots 0, 1 and 2 for the names Relative, Absolute and Undefined, so this
	 * must be set before reading documents that hold those values.
	 */
	static Object[] enumConstants;

	public static void setEnumConstants(Object[] enumConstants) {
		XmlSerializer.enumConstants = enumConstants;
	}
}
