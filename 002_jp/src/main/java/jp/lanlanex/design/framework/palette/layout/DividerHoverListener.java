/*
 * Mouse listener that switches its owner's background between the owner's hoverColor and
 * normalColor. Entering schedules the hover color with a delay of 100 under the key
 * "Divider:hover". Leaving sets the normal color at once and then schedules a null task under that
 * same key.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.thread.ThreadUtil;

class DividerHoverListener
    extends MouseAdapter {
    
    @Override
    public void mouseEntered(MouseEvent e) {
        //*** マウスを捉えた時間を監視する
        ThreadUtil.scheduleKeyed(100L, "Divider:hover", 
            new Runnable() {
               
            	@Override
            	public void run() {
            		owner.setBackground(owner.hoverColor);
               
            	}
        	}
        );
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
        owner.setBackground(owner.normalColor);

        // 予約中のホバー処理を取り消す
        ThreadUtil.scheduleKeyed(0L, "Divider:hover", null);
    }
/**
 *@param o
 * 背景色を切り替えるディバイダ.
 */
DividerHoverListener (PMSplitContainer$2 o){
	owner = o;
}
final PMSplitContainer$2 owner;

}
