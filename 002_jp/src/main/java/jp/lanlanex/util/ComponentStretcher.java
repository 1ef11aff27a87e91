/*
 * Adjusts one component after its container is resized by dw and dh. Depending on the placement,
 * it widens the component, heightens it, or both, or shifts it right or down when it lies past the
 * centre of the old bounds. After every adjustment, internal frames are held to their minimum
 * size, a negative y is reset to 0, and the component is revalidated.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;

import jp.telvifen.cubism.DockPlacement;

class ComponentStretcher
{
	DockPlacement stretchMode;

	Component target;
	
    public ComponentStretcher(Component comp, DockPlacement stretchMode)
    {
        target = comp;
        this.stretchMode = stretchMode;
    }

    public void stretch(Container parent, Rectangle oldBounds, Rectangle newBounds, int dw, int dh)
    {
        int myhcx = target.getX() + target.getWidth()/2;
        int myhcy = target.getY() + target.getHeight()/2;

        int rhcx = oldBounds.x + oldBounds.width/2;
        int rhcy = oldBounds.y + oldBounds.height/2;
        
        switch(stretchMode){
        case STRETCH_W:
            target.setSize(target.getWidth()+dw, target.getHeight());
            break;
        case STRETCH_H:
            target.setSize(target.getWidth(), target.getHeight()+dh);
            break;
        case STRETCH_WH:
            target.setSize(target.getWidth()+dw, target.getHeight()+dh);
            break;
        // The component moves only when its centre lies right of the old container's centre. For
        // example, old bounds x=0 width=400 give 200, and a target at x=300 width=50 gives 325, so
        // it moves by dw.
        case PALETTE_RIGHT:
            if(rhcx < myhcx)
                target.setLocation(target.getX()+dw, target.getY());
            break;
        case PALETTE_BOTTOM:
            if(rhcy < myhcy)
                target.setLocation(target.getX(), target.getY()+dh);
            break;
        // Any other placement throws, so a stretcher built with an unsupported mode fails on its
        // first resize.
        default:
        	throw new RuntimeException("Not Implemented "+stretchMode);
        }
        enforceMinimumSize();
    }
    
    private void enforceMinimumSize()
    {
        // 最小サイズを適用
        Dimension size = null;
        if(target instanceof JInternalFrame){
            int minW, minH;
            Dimension minimumSize = ((JInternalFrame)target).getMinimumSize();
            minW = target.getWidth() < minimumSize.width ? minimumSize.width : target.getWidth();
            minH = target.getHeight() < minimumSize.height ? minimumSize.height : target.getHeight();
            target.setSize(minW, minH);
        }
        if(target.getY() < 0)
            target.setLocation(target.getX(), 0);
        target.validate();
    }
}
