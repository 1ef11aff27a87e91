/*
 * Parses a Windows shortcut once, at construction, and exposes the path it points to through
 * getTarget, while the File itself names the shortcut. parse steps past the fixed header and
 * ItemIDList to LinkInfo, turns offsets stored there into absolute positions and reads
 * NUL-terminated strings at them; the lowest flag bit picks the local path or the share name
 * joined with the trailing path.
 */
package jp.lanlanex.platform.win;

import java.io.File;
import java.io.IOException;

import jp.lanlanex.util.ByteUtil;

/**
 * Windows のショートカット(.lnkファイル)を表す File 。<br>
 * リンク先は getTarget メソッドでファイルとして得る。
 */
public class LnkShortcut extends File {

	private static final long serialVersionUID = 4696086196373560830L;

	/** デバグ表示フラグ */
	private static boolean debug = false;

	static {
		if ( debug ) {
			System.out.println(" < DEBUG : jp.lanlanex.platform.win.ShortcutLnk > ");
		}
	}

	/** ショートカットファイル */
	File source;

	/**
	 * LinkInfo のフラグ。<br>
	 * ビット 1 が立っていればローカルパスを持つ。
	 */
	int flags;

	/**
	 * Linkターゲット実体。（ローカルパスを持つ場合はそのパスから、そうでない場合はネットワーク名 + 後続パスから作ったファイルを保持する）
	 */
	File target = null;

	public LnkShortcut(final File source) throws IOException {
		// The File identity is the shortcut's absolute path; source must be assigned before parse,
		// which reads it.
		super(source.getAbsolutePath());
		this.source = source;
		parse();
	}

	/**
	 * LNK 実体の解析
	 */
	void parse() throws IOException {

		final byte[] bytes = ByteUtil.readAllBytes(source);

		// 固定長ヘッダ(0x4C)と ItemIDList (サイズ 2 バイト + 本体) を読み飛ばして LinkInfo の先頭へ
		final int posLinkInfo = 0x4C + 2 + ByteUtil.bytesToInt(bytes, 0x4C, 2, false);

		// LinkInfo のフラグ
		flags = ByteUtil.bytesToInt(bytes, posLinkInfo + 8, 4, false);
		ByteUtil.bytesToInt(bytes, posLinkInfo + ByteUtil.bytesToInt(bytes, posLinkInfo + 4, 4, false), 4, false);

		// ローカルパス、ネットワーク共有名、後続パスの位置
		int offsetLocalPath = posLinkInfo + ByteUtil.bytesToInt(bytes, posLinkInfo + 0x10, 4, false);
		int posNetworkInfo = posLinkInfo + ByteUtil.bytesToInt(bytes, posLinkInfo + 0x14, 4, false);
		ByteUtil.bytesToInt(bytes, posNetworkInfo, 4, false);
		// The share name's offset is taken relative to the network block, not to LinkInfo.
		int offsetNetworkInfo = posNetworkInfo + ByteUtil.bytesToInt(bytes, posNetworkInfo + 8, 4, false);
		int offsetLinkLocalString = posLinkInfo + ByteUtil.bytesToInt(bytes, posLinkInfo + 0x18, 4, false);

		if ( debug ) {
			System.out.println("--------------------------------------------------------------------");
			System.out.println("" + source);
			System.out.println("FLAGS : " + flags);
		}

		// stringData
		String strPath = strTarget(bytes, offsetLocalPath);
		String strNetworkInfo = strTarget(bytes, offsetNetworkInfo);
		String strLinkLocalString = strTarget(bytes, offsetLinkLocalString);

		if ( (flags & 1) != 0 ) {
			// LOCAL
			target = new File(strPath);
		}else {
			// NETWORK
			target = new File(strNetworkInfo, strLinkLocalString);
		}

		if ( debug ) {
			if ( ! target.exists() ) {
				System.out.println(">> --- dst file not found ---");
				System.out.println(">> shortcut : " + source.getAbsolutePath());
				System.out.println(">> dstPath   : " + strPath);
				System.out.println(">> shareName : " + strNetworkInfo);
				System.out.println(">> finalPath : " + strLinkLocalString);
			}
		}
	}

	/**
	 * pos から NUL 終端の手前までのバイト列を文字列にする
	 */
	private static String strTarget(final byte[] bytes, final int pos) {
		// Example: bytes 'C', ':', 0 starting at pos give length 2 and the string "C:".
		final int length = findNullTerminator(bytes, pos) - pos;
		return new String(bytes, pos, length);
	}

	/**
	 * pos 以降で最初に 0 が現れる位置を返す。無ければ配列長を返す。
	 */
	private static int findNullTerminator(final byte[] bytes, final int pos) {
		final int length = bytes.length;
		for ( int i = pos; i < length; i++ ) {
			if ( bytes[i] == 0 ) {
				return i;
			}
		}
		return length;
	}

	public File getTarget() {
		return target;
	}

}
