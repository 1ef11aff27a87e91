package jp.lanlanex.design.jogl;

import com.jogamp.opengl.util.gl2.GLUT;

import java.util.HashMap;

import javax.media.opengl.GL2;

import jp.lanlanex.framework.ID;

/**
 * OpenGL環境を取得するための情報のコンテナクラス。
 * 主にリソース、設定値などを授受するためのコンテナとして利用。
 *
 */
public class GlContext {
	
	/** GL2インスタンス */
	GL2 gl;
	/** GLUTインスタンス */
	GLUT glut;
	/** 初期化済みフラグ */
	boolean ready = false;
	/** パラメータコンテナ */
	HashMap params;

	/**
	 * インスタンスの生成。
	 * @param gl GL2インスタンス。
	 */
	public GlContext( GL2 gl ){
		
		params = new HashMap();

		this.gl = gl;
	}

	/**
	 * GL2インスタンスを取得する。
	 * @return GL2インスタンス。
	 */
	public GL2 getGl(){
		return gl;
	}

	/**
	 * GLUTインスタンスを取得する。
	 * @return GLUTインスタンス。
	 */
	public GLUT getGlut() {
		// One GLUT is created lazily per context and reused afterwards.
		if( glut == null ){
			glut = new GLUT( );
		}
		return glut;
	}	
	
	/**
	 * 初期化済みか否かを調べる。
	 * @return 初期化済みの場合はtrue、それ以外の場合はfalse。
	 */
	public boolean isReady(){
		return ready;
	}

	/**
	 * パラメータ情報を取得する。
	 * @param key パラメータキー
	 * @return 見つかったパラメータ。見つからなかった場合はnull。
	 */
	public Object getParam(ID.Param key){
		// Keys are ID.Param values. An absent key returns null.
		return params.get(key);
	}
}
