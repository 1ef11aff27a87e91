/*
 * Holds one raster image for the editor, kept either decoded in image or PNG-encoded in pngData,
 * with an optional scaled preview used for low-level drawing. Every instance is listed in refs
 * through a soft ImageRef. A timer fires every five minutes and, through ArchiveTask and
 * ArchiveThread, runs collectCache, which re-encodes at most one decoded image per pass that has
 * been idle six minutes and then drops its pixels. getImage decodes on demand and stamps lastUsed,
 * which keeps that image from being archived. Persistence takes two forms: write and read store
 * PNG files beside an XML element, while writeObject and readObject use a custom binary stream
 * layout.
 */
package jp.telvifen.type_editor.image;

import a.CoreStrings;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import jp.lanlanex.graphics.DrawTarget;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.ObjectFiles;
import jp.lanlanex.util.StreamUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 画像を表します。
 */
public class  LDImage
			implements Serializable , XsSerializable 
{
	/**
	 * 有効な場合、生成したインスタンスをレジストリに登録する。
	 */
	public static boolean registerEnabled = true ;

	private static final long serialVersionUID = 1L;


	/**
	 * Pixel size and BufferedImage type constant; kept current from the decoded image, and also
	 * restored from XML or the binary stream without decoding.
	 */
	int width;
	
	int height;
	
	int type;

	/**
	 * PNG encoding of the full image, filled by encodePng when archiving or by read; getImage
	 * decodes it whenever image is null.
	 */
	byte[]        pngData;
	
	/**
	 * Encoded preview bytes, assigned a value only by read and readObject; getImageAtLevel decodes
	 * them into preview on the first low-level request.
	 */
	byte[]        previewData;
	
	/**
	 * Decoded pixels; null while archived, and then pngData must hold the encoding for getImage to
	 * decode.
	 */
	BufferedImage image;
	
	/**
	 * Scaled-down copy for levels 1 and below; may be the very same object as image when no shrink
	 * was needed.
	 */
	BufferedImage preview;
	
	/**
	 * Time of the last getImage call in milliseconds; stays 0 until then, including after
	 * deserialization, so a decoded image that was never fetched is archivable on the next pass.
	 */
	transient long   lastUsed = 0;
	
	/**
	 * Set by the first dispose call; later calls return at once.
	 */
	transient boolean disposed = false;
	
	// tag
	/** この画像に対して付けられるタグ */
	public transient String tag = "";


	// image cache ========================================
	static ArrayList refs = new ArrayList();
	
	static Timer timer = new Timer();
	
	static int createCount  = 0;
	
	static int disposeCount = 0;


	/**
	 * The first pass runs five minutes after class load, then every 300000 ms; with the six-minute
	 * idle test in archive, an image last used at minute 4.9 is still 5.1 minutes idle at the
	 * minute-10 tick and first becomes eligible at minute 15.
	 */
	static
	{
		timer.schedule(new ArchiveTask() , 60 * 1000 * 5 , 60 * 1000 * 5 );
	}

	/**
	 * 現時点のキャッシュを解放（圧縮）することを別スレッドで試みる。
	 */
	static void runScheduledCollect()
	{
		// Hands the work to a new thread so the shared Timer thread returns at once and later
		// ticks are not held up by PNG encoding.
		new ArchiveThread().start();
	}


	/**
	 * Set for the length of a collectCache pass; a call that finds it set returns without doing
	 * anything.
	 */
	static boolean clearing = false ;
	/**
	 * 現時点のキャッシュを解放（圧縮）することを試みる。
	 */
	static void collectCache()
	{
		// コンカレントで呼び出されるとこまる・・・
		if( clearing )
		{
			return ;
		}
		clearing = true ;

		try{

		// Walks refs in insertion order, pruning cleared soft references, and stops at the first
		// image archive actually released; e.g. with refs [A idle 10 min, B idle 10 min] only A is
		// encoded in this pass.
		boolean released = false ;

		synchronized( refs )
		{
		for( Iterator iter = refs.iterator() ; iter.hasNext() ; )
		{
			ImageRef current = (ImageRef) iter.next();
			
			LDImage img = (LDImage) current.ref.get();
			if( img == null )
			{
				iter.remove();
				continue;
			}
			
			released = img.archive() | released;
			
			// 一枚クリアしたら終了
			if( released )
			{
				break;
			}
		}
		}

		if( released )
		{
			// Asks the JVM to reclaim the dropped pixel buffer now; requested only when something
			// was released.
			System.gc();
		}
		
		}catch(Throwable e)
		{
			System.err.printf("LDImage clear :: error [%s]\t\t\t\t\t@@LDImage\n" , e);
		}finally
		{
			// Cleared even after an error; otherwise every later pass would return at the guard.
			clearing = false ;
		}
	}
	
	/**
	 * キャッシュの状態を表示する
	 */
	public static void printState()
	{
		System.out.printf("LDImage state dump --------\t\t\t\t\t@@LDImage\n");
		System.out.printf("cache list size : %d\t\t\t\t\t\n" , refs.size());
		// Remaining is created minus disposed; instances built by readObject are added to refs but
		// never counted in createCount.
		System.out.printf("create / dispose / remaining : %d / %d\t/ %d\t\t\t\n" , createCount , disposeCount , (createCount - disposeCount) );
	}

	
	/**
	 * 空のイメージ。
	 * setImageで先にイメージを設定しないとレンダリングできない。
	 */
	public LDImage()
	{
		// Every instance enters refs so the collector can see it; until setImage runs, image and
		// pngData are both null.
		synchronized( refs )
		{
			refs.add(new ImageRef(this));
		}
		createCount ++ ; 
		if( registerEnabled )
		{
		 	register();
		}
	}

	/**
	 * バッファからイメージを読み込みます。
	 */
	public LDImage(BufferedImage image)
	{
		this();
		// TYPE_INT_ARGB 以外の場合には、TYPE_INT_ARGB の画像に変換
		if (image.getType() != BufferedImage.TYPE_INT_ARGB)
		{
			// Any non-ARGB input goes through UtImage.createSameTypeImage with TYPE_INT_ARGB; an
			// image that is already ARGB is stored as the caller's own object.
			image = UtImage.createSameTypeImage(image,
					BufferedImage.TYPE_INT_ARGB);
		}

		this.pngData = null ;
		this.image   = image ;
		this.width   = image.getWidth();
		this.height  = image.getHeight();
		// type is read back from the stored image rather than assumed to be ARGB.
		this.type    = image.getType() ;
	}
	
	/**
	 * Compares pixel contents: size first, then both decoded images (possibly decoding archived
	 * data and refreshing lastUsed on both), their types, their buffer data types and finally
	 * every element from last to first. Buffers other than int or byte, and any exception, end in
	 * false after a printed stack trace.
	 */
	public boolean isSameImage( LDImage img )
	{
		if( img == null )
		{
			return false;
		}
		
		LDImage img1 = this ;
		
		if( img1.getWidth()  != img.getWidth() )
		{
			return false;
		}
		
		if( img1.getHeight() != img.getHeight() )
		{
			return false;
		}
		
		try
		{
			BufferedImage i1 = img1.getImage();
			BufferedImage i2 = img.getImage();

			if( i1.getType() != i2.getType() )
			{
				return false;
			}
		
			DataBuffer d1 = i1.getRaster().getDataBuffer();
			DataBuffer d2 = i2.getRaster().getDataBuffer();
			
			if( d1.getDataType() != d2.getDataType() )
			{
				return false ;
			}
			
			if( d1 instanceof DataBufferInt )
			{
				int[] data1 = ((DataBufferInt)d1).getData();
				int[] data2 = ((DataBufferInt)d2).getData();
				
				if( data1.length != data2.length )
				{
					return false ;
				}
				
				for( int i = data1.length - 1 ; i >= 0 ; -- i )
				{
					if( data1[i] != data2[i] )
					{
						return false;
					}
				}
				
				return true;
			}
			else if( d1 instanceof DataBufferByte )
			{
				byte[] data1 = ((DataBufferByte)d1).getData();
				byte[] data2 = ((DataBufferByte)d2).getData();
				
				if( data1.length != data2.length )
				{
					return false ;
				}
				
				for( int i = data1.length - 1 ; i >= 0 ; -- i )
				{
					if( data1[i] != data2[i] )
					{
						return false;
					}
				}
				
				return true;
			}
			else
			{
				throw new RuntimeException("Not Impl");
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
		
	}

	/**
	 * Filled by register with the result of DebugUtil.captureStack(1, 1); null for deserialized or
	 * unregistered instances.
	 */
	String key = null ;
	/**
	 * Records key and appends this instance to the static registry, which holds a strong reference
	 * to it until clearRegistry; the flag is checked here as well as in the constructor.
	 */
	private void register()
	{
		if( ! registerEnabled )
		{
			return ;
		}
		
		key = DebugUtil.captureStack(1 , 1);
		
		registry.add(this);
	}
	
	/**
	 * Empties only the registry; refs and the counters are left as they are.
	 */
	public static void clearRegistry()
	{
		registry.clear();
	}
	
	static ArrayList registry = new ArrayList();
	
	/**
	 * Drops this image from refs so collectCache no longer archives it, then flushes and forgets
	 * both decoded images and both encoded arrays.
	 */
	public void dispose()
	{
		if( disposed )
		{
			return ;
		}
		
		disposed = true ;
		disposeCount ++ ;
		synchronized( refs )
		{
		for( Iterator iter = refs.iterator() ; iter.hasNext() ; )
		{
			ImageRef ref = (ImageRef)iter.next();
			// Matches this instance by identity; the null test also drops any entry that has no
			// reference object.
			if( ref.ref == null || ref.ref.get() == this )
			{
				iter.remove();
			}
		}
		}
		
		// flush releases reconstructable resources the BufferedImage holds before the reference is
		// dropped.
		if( image != null )
		{
			image.flush();
			image = null ;
		}
		
		if( preview != null )
		{
			preview.flush();
			preview = null ;
		}
		
		pngData = null ;
		previewData = null ;
		
	}
	
	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * テクスチャ座標 (0..1) の 1 あたりの画素数。モーフのテクスチャ座標を画素に直すのに使う。
	 */
	public double getScaleX()
	{
		// E.g. a texture coordinate of 0.25 on a 640-pixel-wide image maps to 0.25 × 640 = 160
		// pixels.
		return width;
	}

	public double getScaleY()
	{
		return height;
	}

	/**
	 * バッファからイメージを読み込みます。
	 */
	public synchronized void setImage(BufferedImage image)
	{
		// TYPE_INT_ARGB 以外の場合には、TYPE_INT_ARGB の画像に変換
		if (image.getType() != BufferedImage.TYPE_INT_ARGB)
		{
			image = UtImage.createSameTypeImage(image,
					BufferedImage.TYPE_INT_ARGB);
		}

		// Clears the old encoding so a later archive or writeObject cannot pair it with the new
		// pixels.
		this.pngData = null ;
		this.image   = image ;
		this.width   = image.getWidth();
		this.height  = image.getHeight();
		this.type    = image.getType() ;
		
		// The old preview belongs to the replaced pixels; getImageAtLevel rebuilds one from the
		// new image the next time it is asked.
		this.previewData = null ;
		this.preview     = null ;
		
	}

	/**
	 * 指定された描画ターゲットにイメージを描画します。
	 * 
	 * @param target 描画ターゲット
	 */
	public synchronized void draw(DrawTarget target) throws IOException
	{		
		Graphics2D r = target.getGraphics();

		// Level 1 or below draws from the preview; any higher level draws from the full image.
		BufferedImage image = getImageAtLevel(target.getMode());
		
		int w = image.getWidth();
		int h = image.getHeight();
		
		// 同じ解像度の場合
		if( w == this.width && h == this.height )
		{
			r.drawImage( image , 0 , 0 , null);
		}
		// 違う解像度の場合
		else
		{
			AffineTransform trs = r.getTransform();
			
			// A smaller preview is scaled up to the full logical size; e.g. a 500×375 preview of a
			// 2000×1500 image draws with scale(4.0, 4.0), and the saved transform is then restored
			// so the target's Graphics2D is left unchanged.
			r.scale( width / (double)w , height / (double)h );
			r.drawImage( image , 0 , 0 , null );
			
			r.setTransform(trs);
		}
	}


	/**
	 * 指定されたレベルのイメージを返します。
	 * レベルが1以下の場合は、長辺が900以下に縮小したプレビュー画像を返します。
	 */
	public synchronized BufferedImage getImageAtLevel(int level) throws IOException
	{
		if( level <= 1 )
		{
			if( preview == null ) 
			{
				GuiUtils.recordLog("Loading..",0);
				if( previewData == null )
				{
					// Halves the longer side until it is 900 or less and scales both sides by the
					// same ratio; e.g. for 2000×1500, 2000 → 1000 → 500, giving a preview of
					// 2000·500/2000 = 500 by 1500·500/2000 = 375.
					int  orgSize  = ( width > height ) ? width : height;
					int  newSize = orgSize;
					
					while(newSize > 900)
					{
						newSize /= 2;
					}
					
					if( newSize != orgSize )
					{
						preview = ImageUtil.resize( (BufferedImage)this.getImage(),
								width  * newSize / orgSize ,
								height * newSize / orgSize ,
								BufferedImage.TYPE_INT_ARGB
						);
					}

				}else{
					
					// Preview bytes from read or readObject are decoded as ARGB instead of being
					// rebuilt from the full image.
					InputStream in =
						new ByteArrayInputStream(previewData);
				
					preview = UtImage.getBufferedImage(in , BufferedImage.TYPE_INT_ARGB , null);
		
					in.close();


				}

				// When no shrink was needed (longer side already 900 or less), preview becomes the
				// full image itself, and write detects that case and skips the preview file.
				if( preview == null )
				{
					preview = (BufferedImage) getImage() ;
				}
				GuiUtils.recordLog("",0);
			}
			
			return preview ;
		}

		return (BufferedImage)getImage() ;
	}
	
	/**
	 * このイメージを BufferedImage 型として取得します。
	 */
	public synchronized BufferedImage getImage()
	{
		try
		{
			// Lazily decodes pngData after archive or read; width, height and type are then
			// overwritten from the decoded result, replacing any values read from XML.
			if( image == null )
			{
				GuiUtils.recordLog("Loading..",0);
				InputStream in = new ByteArrayInputStream(pngData);
				BufferedImage img;
				img = UtImage.getBufferedImage(in , BufferedImage.TYPE_INT_ARGB , null);
				
				in.close();
				
				this.width  = img.getWidth();
				this.height = img.getHeight();
				this.type   = img.getType();

				this.image = img ;
				GuiUtils.recordLog("",0);
			}
			
			// Stamped on every call, whether cached or freshly decoded, which keeps archive away
			// from this image for the next six minutes.
			lastUsed = System.currentTimeMillis();
			
			return image;
		}
		catch (IOException e)
		{
			// The checked IOException escapes undeclared through throwUnchecked; the throw keyword
			// only satisfies the compiler, since throwUnchecked never returns.
			throw throwUnchecked(e);
		}
	}

	/**
	 * Set while archive runs; a nested call on this instance returns false.
	 */
	boolean archiving = false ;
	
	/**
	 * キャッシュを解除します。
	 */
	public synchronized boolean archive()
	{
		// Returns true only when the decoded pixels were encoded and dropped; it returns false
		// when already busy, when nothing is decoded, when the image was used within the last 6 ×
		// 60 × 1000 = 360000 ms, or when encoding failed.
		if( archiving )
		{
			return false ;
		}
		
		archiving = true ;
		
		try{

			// 展開済みの画像がなければ、何もしない
			if( image == null )
			{
				return false ;
			}

			// 最近使われていれば、何もしない
			if( lastUsed >= System.currentTimeMillis() - 6 * 60 * 1000 )
			{
				return false;
			}

			long start = System.currentTimeMillis();

			System.out.printf("archive\t\t\t\t\t@@LDImage\n");

			// encodePng swallows its own errors, so success is judged afterwards by whether image
			// was cleared.
			encodePng();

			// 圧縮に失敗した場合は、解放していない
			if( image != null )
			{
				return false ;
			}

			long time =System.currentTimeMillis() - start ;

		}
		finally
		{
			archiving = false ;
		}
		
		return true ;

	}

	/**
	 * Encodes the decoded image to PNG in memory through UtImage.saveImage_exe, stores the bytes
	 * in pngData, and only then flushes and drops image; an exception before pngData is replaced
	 * leaves both fields as they were.
	 */
	synchronized void encodePng()
	{
		try
		{
			GuiUtils.recordLog("Archiving..",0);

			BufferedImage image = this.image ;
			
			if( image == null )
			{
				return ;
			}

			ByteArrayOutputStream byteBuffer =
				new ByteArrayOutputStream();

			BufferedOutputStream out =
				new BufferedOutputStream(byteBuffer);

			UtImage.saveImage_exe(image , out , "png" ,  1.0f , null);

			// Flushing the buffered stream before toByteArray ensures all encoded bytes have
			// reached byteBuffer.
			out.flush();
			out.close();

			this.pngData    = byteBuffer.toByteArray();

			// メモリを解放
			this.image.flush();
			this.image      = null ;
			GuiUtils.recordLog("",0);
		}
		catch (Throwable e)
		{
			// Every Throwable is printed and swallowed; callers detect failure by image still
			// being non-null.
			e.printStackTrace();
		}
	}

	/**
	 * Stores the image as files in the writer's backup directory and records width, height, type
	 * and relative paths in the element. Each file is first written to a temp file and then
	 * renamed into place. An archived image is copied from pngData without re-encoding. Any
	 * failure becomes an XmlSerializeException, rethrown unchecked because write declares none.
	 */
	@Override
	public synchronized void write(XsWriter w, Element e)
	{
		try
		{
			// Neither form of pixels exists, e.g. an image built with the empty constructor that
			// never received setImage.
			if (image == null && pngData == null)
				throw new XmlSerializeException();

			String error = null;
			try
			{
				// 本体
				final String name = "image";
				File dir  = w.createBackupFile();
				// The preview file name is later derived from the base name chosen here.
				File file = FileUtil.toUniqueFile(dir , name + ".png");
				w.writeInt(  e , "width"  , width );
				w.writeInt(  e , "height" , height);
				w.writeInt(  e , "type"   , type  );
				{
					String path = w.toRelativePath(file);
					{
						File dest = FileUtil.createTempFile( new File(dir, name + ".png") , true);
						if (image == null && pngData != null)
						{
							FileUtil.writeBytes( dest , pngData );
							if (!dest.renameTo(file))
								error = CoreStrings.lookup("CORE-0000");
						}
						else
						{
							if (UtImage.saveImage(image , dest , 1f , true , null))
							{
								if (!dest.renameTo(file))
									error = CoreStrings.lookup("CORE-0000");
							}
							else
								error = CoreStrings.lookup("CORE-0001");
						}
					}

					// The path is written only on success; any error is thrown as an XmlSerializeException
					// below.
					if( error == null )
					{
						w.writeObject( e , "path" , path );
					}
				}
				
				// プレビュー
				{
					String baseName = FileUtil.getBaseName(file);
					File previewFile = FileUtil.toUniqueFile(dir , baseName + "_preview" + ".png" );
					String path = w.toRelativePath( previewFile );
					
					// Three cases: encoded preview bytes are copied as they are; no preview, or a
					// preview that is the full image itself, writes a null preview_path; otherwise
					// the preview is encoded to PNG.
					if( preview == null && previewData != null )
					{
						File dest = FileUtil.createTempFile( new File(dir, name + ".png") , true);
						{
							FileUtil.writeBytes( dest , previewData );
							if( ! dest.renameTo(previewFile) )
							{
								error = CoreStrings.lookup("CORE-0000");
							}
						}
					}
					else if(  preview == null || preview == image )
					{
						path = null ;
					}
					else
					{
						File dest = FileUtil.createTempFile( new File(dir, name + ".png") , true);
						
						if( UtImage.saveImage(
									 preview , dest , 1f , true , null))
						{
							if( ! dest.renameTo(previewFile) )
							{
								error = CoreStrings.lookup("CORE-0000");
							}
						}else{
							error = CoreStrings.lookup("CORE-0001");
						}
					}
					
					// An error from the main file also suppresses preview_path, since both blocks
					// share the error variable.
					if( error == null )
					{
						w.writeObject( e , "preview_path" , path);
					}
				}
			}
			catch (Exception ex)
			{	
				ex.printStackTrace();
				throw new XmlSerializeException( ex );
			}

			if( error != null )
			{
				throw new XmlSerializeException( error );
			}
		}
		catch (XmlSerializeException xmlEx)
		{
			throw throwUnchecked(xmlEx);
		}
	}

	/**
	 * Restores the fields from the element written by write. Both files are resolved against the
	 * reader's base URL and loaded as raw bytes, leaving decoding to getImage and getImageAtLevel.
	 * A null preview_path clears both preview forms, and I/O failures surface as
	 * XmlSerializeException.
	 */
	@Override
	public synchronized void read(XsReader r, Element e)
		throws XmlSerializeException
	{
		try
		{
			width  = r.readInt(e , "width" );
			height = r.readInt(e , "height");
			type   = r.readInt(e , "type"  );

			{
				String path  = (String) r.readObject(e , "path" );
				
				String path2 = (String) r.readObject(e , "preview_path");
				
				URL base  = r.getBaseUrl();
				URL imgurl = UtURL.getRelative( base , path );
				{
					InputStream in = new BufferedInputStream(imgurl.openStream());
					try
					{
						pngData = StreamUtil.readAllBytes(in);
						image   = null;
					}
					finally
					{
						in.close();
					}
				}
				
				if( path2 == null )
				{
					previewData  = null ;
					preview      = null ;
				}else{
					URL imgurl2 = UtURL.getRelative(base , path2);

					InputStream in2 = new BufferedInputStream(imgurl2.openStream());
					try
					{
						previewData  = StreamUtil.readAllBytes(in2);
						preview      = null ;
					}
					finally
					{
						in2.close();
					}
				}
			}
		}
		catch( IOException ioEx )
		{
			throw new XmlSerializeException(ioEx);
		}
	}


	/**
	 * シリアライズを実装
	 */
	private synchronized void writeObject(ObjectOutputStream out)
			throws IOException
	{
		// Custom stream layout: width, height and type as ints, then for pngData, image,
		// previewData and preview a boolean presence flag followed by the data, where byte arrays
		// carry an int length prefix; readObject must read in exactly this order.
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(type);
		
		if (pngData != null)
		{
			out.writeBoolean(true);
			out.writeInt(pngData.length);
			out.write(pngData);
		}
		else
		{
			out.writeBoolean(false);
		}
		
		if( image != null )
		{
			out.writeBoolean(true);
			ObjectFiles.writeImage(image, out);
		}
		else
		{
			out.writeBoolean(false);
		}
		
		// preview 
		if (previewData != null)
		{
			out.writeBoolean(true);
			out.writeInt(previewData.length);
			out.write(previewData);
		}
		else
		{
			out.writeBoolean(false);
		}
		
		if( preview != null )
		{
			out.writeBoolean(true);
			ObjectFiles.writeImage(preview, out);
		}
		else
		{
			out.writeBoolean(false);
		}

	}

	/**
	 * 逆シリアライズを実装
	 */
	private synchronized void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		// The constructor does not run during deserialization, so this instance is added to refs
		// here by hand, is neither counted in createCount nor registered, and its transient fields
		// keep default values: lastUsed 0, disposed false, and tag null rather than the empty
		// string.
		try
		{
			this.width = in.readInt();
			this.height = in.readInt();
			this.type = in.readInt();
	
			if (in.readBoolean())
			{
				this.pngData = readByteBlock(in);
			}
			else
			{
				pngData = null;
			}
			
			if( in.readBoolean() )
			{
				this.image = ObjectFiles.readImage(in);
			}
			else
			{
				image = null;
			}
			
			
			// preview
			if (in.readBoolean())
			{
				this.previewData = readByteBlock(in);
			}
			else
			{
				previewData = null;
			}
			
			if( in.readBoolean() )
			{
				this.preview = ObjectFiles.readImage(in);
			}
			else
			{
				preview = null;
			}

			synchronized( refs )
			{
				refs.add(new ImageRef(this));
			}
		}catch(IOException e)
		{
			e.printStackTrace();
			throw e ;
		}
	}

	/**
	 * 長さ付きのバイト列を読み込む。
	 */
	private static byte[] readByteBlock(ObjectInputStream in) throws IOException
	{
		// Rejects a negative length prefix and reads exactly length bytes in chunks of at most
		// 8192, throwing EOFException if the stream ends early; the initial buffer is capped at
		// 8192 so a large declared length is not allocated up front. E.g. length 20000 takes at
		// least three reads: 8192, 8192 and 3616.
		int length = in.readInt();
		if( length < 0 )
		{
			throw new StreamCorruptedException("invalid length : " + length);
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length , 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while( remaining > 0 )
		{
			// read may return fewer bytes than requested, so remaining is reduced by the actual
			// count n.
			int n = in.read(chunk , 0 , Math.min(chunk.length , remaining));
			if( n < 0 )
			{
				throw new EOFException();
			}
			buf.write(chunk , 0 , n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/**
	 * チェック例外を宣言せずにそのまま投げ直す。
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T
	{
		// At call sites T is inferred as RuntimeException, so the compiler accepts the throw;
		// because the cast is erased, the original exception, checked or not, is thrown unchanged.
		throw (T) thrown;
	}

	//---- 呼び出し側の別名 ----

	public BufferedImage getBufferedImage()
	{
		// Each alias below returns getImage(), so any of them may decode archived data, and each
		// refreshes lastUsed.
		return getImage();
	}

	public BufferedImage toAwtImage()
	{
		return getImage();
	}

	public BufferedImage loadImage()
	{
		return getImage();
	}

	public BufferedImage getLayerData()
	{
		return getImage();
	}

	public void dumpState()
	{
		printState();
	}
}
