/*
 * Small helpers that move bytes from an InputStream into a caller's array, a new byte array or a
 * file. readFully delegates to readInto, and copyToFile delegates to copyToFileWithProgress with
 * no progress handler. readAllBytes and the copy methods read in chunks of up to 1000 bytes and
 * close the given stream when they finish.
 */
package jp.lanlanex.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import lombok.SneakyThrows;

/**
 * ストリームを扱う簡単メソッド群
 */
public class StreamUtil{
	/**
	 * 指定の InputStream から目的のバッファ配列にデータを読み込みます。
	 * 読み込めるデータがなくなるまで繰り返し、データ読み込みを行ないます。
	 * @param is 読み込み元のストリーム
	 * @param buff 読み込み先の配列。ここで渡した配列の要素数だけ読み込もうとする。
	 */
	public static void readFully(InputStream is, byte[] buff)
	throws IOException{
		readInto(is, buff, buff.length);
	}
	public static void readInto(InputStream is, byte[] buff, int length)
	throws IOException{
		int off = 0;
		int last = length; // バッファの開始部分からの計算
		int len = 0;
		// Each read asks only for the room left, so the loop ends when the buffer is full, because
		// a request for 0 bytes returns 0, or at end of stream (-1); e.g. length 10 read as 6 then
		// 4 stops on the third call. An early end leaves the tail unfilled and raises no error.
		while(0 < (len = is.read(buff, off, last - off))){
			off += len;
		}
	}
	/**
	 * 指定の InputStream を読み切って、配列に詰めて得られた結果をそのまま返します。
	 * 実行中、バッファされた入力として InputStream は扱われます。
	 * 読み込み後、InputStream は閉じられます。
	 */
	@SneakyThrows
	public static byte[] readAllBytes(InputStream in) {
		// @SneakyThrows lets an IOException from reading or closing escape even though the method
		// declares none.
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try{
			// An already buffered stream is used as it is rather than wrapped a second time.
			bis = (in instanceof BufferedInputStream)
			? (BufferedInputStream)in : new BufferedInputStream(in);
			bos = new ByteArrayOutputStream();
			int bufferSize = 1000;
			byte[] buff = new byte[bufferSize];
			int len = 0;
			while((len = bis.read(buff)) > 0){
				bos.write(buff, 0, len);
			}
			return bos.toByteArray();
		}finally{
			// The caller's stream is closed even when reading fails, so it cannot be reused
			// afterwards.
			if(in != null) in.close();
			if(bos != null){
				bos.flush();
				bos.close();
			}
		}
	}
	/**
	 * 指定のストリームを読み切ってファイルを保存します。
	 * 実行中、バッファされた入力として InputStream は扱われます。
	 */
	public static void copyToFile(InputStream in, File filename) throws IOException{
		try{
			copyToFileWithProgress(in, filename, null);
		}catch(CancelException e){
			e.printStackTrace();
		}
	}
	
	public static void copyToFileWithProgress(InputStream in, File filename, ProgressHandler monitor) throws IOException{
		// A null handler is replaced through Progress, so the monitor calls below need no null
		// checks.
		monitor = Progress.nullToNullProgressHandler(monitor);
		monitor.setIndeterminate(true);
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try{
			bis = in instanceof BufferedInputStream
			? (BufferedInputStream)in : new BufferedInputStream(in);
			bos = new BufferedOutputStream(new FileOutputStream(filename));
			int bufferSize = 1000;
			byte[] buff = new byte[bufferSize];
			int len = 0;
			while((len = bis.read(buff)) > 0){
				bos.write(buff, 0, len);
				// Progress counts chunks, not bytes, and no total is known, hence the
				// indeterminate mode; e.g. 2500 bytes read in full chunks give three advances.
				monitor.advance(1);
			}
			return;
		}finally{
			if(in != null) in.close();
			// Flushing in finally makes bytes already written reach the file even when a later
			// read fails.
			if(bos != null){
				bos.flush();
				bos.close();
			}
		}
	}

}
