/*
 * Switches which component a host window shows, by mode number: 0 shows nothing, and 1 shows one
 * movie view that is built once in the constructor and reused. setMode disposes the current
 * component and detaches it from the old window before it attaches the new one. setTarget runs the
 * same switch again with the current mode.
 */
package jp.telvifen.anime;

import jp.lanlanex.app.AppComponent;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.movie.ui.view.MovieView;

/**
 * モードの切り替え
 *
 */
public class AnimeSwitcher{
	
	int mode;
	
	AnimeAppModel context;
	AppWindow target;// ターゲット
	AppComponent active; //アクティブなビュー
	
	MovieView view;
	
	public AnimeSwitcher(AnimeAppModel context){
		this.context=context;
		
		view=new MovieView(context);
	}
	
	
	
	/** モードによるウィンドウの設定 */
	public void setMode(int mode,AppWindow newTarget){
		// Each error during teardown is printed and swallowed, so the switch still goes ahead.
		if(active!=null){ // すでに何かしらが動いていたら終了
			try {
				//------------------------------------------
				active.dispose();
				//------------------------------------------
				target.setComponent(null);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		switch(mode){
		case 0:
			active=null;
			break;
		
		case 1:
			active=view;
			break;
		
		default:
			throw new RuntimeException("Not supported : "+mode);
		}

		this.target=newTarget;
		this.mode=mode;
		if(active!=null)active.setHost(newTarget);
		if(newTarget!=null)newTarget.setComponent(active);
		
	}
	
	/** ターゲットの変更（現在のモードのまま） */
	public void setTarget(AppWindow newTarget){
		setMode(this.mode, newTarget);
	}


	/** アクティブなビューを返す */
	public AppComponent getActive() {
		return active;
	}
	
	
}
