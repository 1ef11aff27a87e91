/*
 * Debugging task that opens the debug frame and scans every window from GuiUtils. It prints the
 * resolved owner of each active window and keeps the last one found. If that window is a modal
 * dialog, its focus owner is revealed in the component tree panel, or the dialog itself when
 * nothing has focus.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import jp.lanlanex.framework.debug.ComponentTreePanel;
import jp.lanlanex.framework.debug.DebugFrame;

// DEBUG: アクティブなウィンドウを表示する
class FocusActiveWindow implements Runnable{
	public void run() {
		DebugFrame.showDebugFrame();
		Window[] windows = GuiUtils.getAllWindows();
		Window activeWindow = null;
		for(int i=0; i<windows.length; i++){
			Window w = windows[i];
			if(w.isActive()){
				activeWindow = w;
				System.out.printf("active window : %s\n", DebugUtil.resolveOwner(w));
			}
		}
		if(activeWindow != null && activeWindow instanceof Dialog){
			if(((Dialog)activeWindow).isModal()){
				Component comp = activeWindow.getFocusOwner();
				if(comp==null){ // フォーカスオーナがいないときはウィンドウのルートを示す
					comp = activeWindow;
				}
				ComponentTreePanel.revealComponent(comp);
			}
		}
	}
}
