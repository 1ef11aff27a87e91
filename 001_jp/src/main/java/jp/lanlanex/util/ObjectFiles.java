/*
 * Saves and loads whole objects with Java serialization, and writes or reads a BufferedImage as a
 * small int header followed by one pixel array. write and read handle their own failures: write
 * only logs, and read logs and returns null, so a caller sees trouble only as a null result.
 * writeImage and readImage share one stream layout, so an image must be read back with readImage
 * at the same point in the stream where writeImage put it.
 */
package jp.lanlanex.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import a.CoreStrings;
import jp.lanlanex.graphics.ImageUtil;

public class ObjectFiles {
	
	/**
	 * Creates the parent directory first when it is missing; an exception from that step or from
	 * serializing is logged here and not passed on, so a failed save is silent to the caller.
	 */
	public static void write(File file, Object obj){
		try {
			// ファイルパスのディレクトリがない場合
			if(!file.getParentFile().exists()){
				// ディレクトリを生成
				FileUtil.ensureDirectory(file.getParentFile());
			}
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			
			out.writeObject(obj);
			
			out.flush();
			out.close();
			}

		} catch (Exception e) {
			// Developer mode prints the full stack trace; otherwise only a one-line message with
			// the file name is printed.
			if(DebugUtil.isDeveloperMode()){
				e.printStackTrace();
			}else{
				System.out.println("error @ UtSerialize#write "+file.getName());
			}
		}
	}
	/**
	 * Returns null both for a missing file and for any read or deserialization failure, so null
	 * alone does not tell which of these happened.
	 */
	public static Object read(File file){
		try {
			if(!file.exists()) return null;
			
			try (ObjectInputStream in =  new ObjectInputStream(new FileInputStream(file))) {
			
			Object o = in.readObject();

			in.close();
			
			return o;
			}
		} catch (ClassNotFoundException e) {
			// A ClassNotFoundException that names this one class is reported only in developer
			// mode and otherwise passes silently; any other missing class is reported in either
			// mode.
			if("jp.telvifen.type_editor.c".equals(e.getMessage())){
				if(DebugUtil.isDeveloperMode()){
					System.out.printf("class not found :: %s\t\t\t\t@@UtSerialize\n", "jp.telvifen.type_editor.c");
				}
			}else{
				if(DebugUtil.isDeveloperMode()){
					System.out.printf("Exception : %s\t\t\t\t\t@@UtSerialize\n", file.getName());
				}else{
					System.out.println("error @ UtSerialize#read "+file.getName());
				}
			}
			return null;
		} catch (Exception e) {
			if(DebugUtil.isDeveloperMode()){
				System.err.printf("Exception : %s\t\t\t\t\t@@UtSerialize\n", file.getName());
				e.printStackTrace();
			}else{
				System.out.println("error @ UtSerialize#read "+file.getName());
			}
			return null;
		}
	}
	
	/**
	 * BufferedImageのデータをストリームに書き出します。
	 * 画像タイプ・幅・高さ・ピクセルデータの型記述をintで書き、続けてピクセル配列を書き出します。
	 */
	public static void writeImage(BufferedImage bi, ObjectOutputStream out) throws IOException{
		// The type written first is what readImage hands back to the BufferedImage constructor, so
		// the copy has the same type; e.g. a 4x3 TYPE_INT_ARGB image starts with the ints 2, 4, 3,
		// then 0.
		int type = bi.getType();
		out.writeInt(type);
		out.writeInt(bi.getWidth());
		out.writeInt(bi.getHeight());
		// The int after the size tells readImage which array follows: 0 for int pixels, 1 for byte
		// pixels, 2 for short pixels.
		switch(type){
			case BufferedImage.TYPE_INT_RGB :
			case BufferedImage.TYPE_INT_ARGB :
			case BufferedImage.TYPE_INT_ARGB_PRE :
			case BufferedImage.TYPE_INT_BGR :
				out.writeInt(0);
				out.writeObject(ImageUtil.getIntData(bi));
				break;
			case BufferedImage.TYPE_3BYTE_BGR :
			case BufferedImage.TYPE_4BYTE_ABGR :
			case BufferedImage.TYPE_4BYTE_ABGR_PRE :
			case BufferedImage.TYPE_BYTE_GRAY :
			case BufferedImage.TYPE_BYTE_BINARY :
				out.writeInt(1);
				out.writeObject(ImageUtil.getByteData(bi));
				break;
			case BufferedImage.TYPE_USHORT_565_RGB :
			case BufferedImage.TYPE_USHORT_555_RGB :
			case BufferedImage.TYPE_USHORT_GRAY :
				out.writeInt(2);
				out.writeObject(ImageUtil.getShortData(bi));
				break;
			default:
				// Any other type, such as a custom or indexed image, has no array code here and
				// fails before an array is written, although the three header ints are already on
				// the stream.
				throw new IOException(CoreStrings.lookup("CORE-0293"));
		}
	}
	/**
	 * BufferedImageを読み込みます。
	 * ストリームには画像タイプ・幅・高さ・型記述→配列データ、の順に書き込まれたものを読み出します。
	 */
	public static BufferedImage readImage(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int type = in.readInt();
		int width = in.readInt();
		int height = in.readInt();
		int datatype = in.readInt();
		// The image is created empty with the stored type and size, and is then filled by copying
		// the stored array into its pixel buffer.
		BufferedImage bi = new BufferedImage(width, height, type);
		// A code other than 0, 1 or 2 is rejected with an IOException after the header has been
		// consumed.
		switch(datatype){
			case 0 :
				int[] ibuff = (int[])in.readObject();
				System.arraycopy(ibuff, 0, ImageUtil.getIntData(bi), 0, ibuff.length);
				break;
			case 1 :
				byte[] bbuff = (byte[])in.readObject();
				System.arraycopy(bbuff, 0, ImageUtil.getByteData(bi), 0, bbuff.length);
				break;
			case 2 :
				short[] sbuff = (short[])in.readObject();
				System.arraycopy(sbuff, 0, ImageUtil.getShortBuffer(bi), 0, sbuff.length);
				break;
			default :
				throw new IOException("Not supported data type");
		}
		return bi;
	}
}
