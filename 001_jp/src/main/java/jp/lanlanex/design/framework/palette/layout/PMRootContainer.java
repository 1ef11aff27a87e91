/*
 * Top of a palette layout tree, holding one child component, which may be a split container or a
 * box. Size, count and palette queries are delegated to the child. The panel wraps the child's
 * rebuilt panel in the centre, so refreshPanel here rebuilds the whole subtree. Both read paths
 * restore the manager and then install the child through setChild, which also sets the child's
 * parent link.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.telvifen.type_editor.EditorDimension;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.design.framework.palette.ui.PMPaletteFrame;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PMRootContainer extends IPMContainer
{
    private static final long serialVersionUID = 1;

    /**
     * Single subtree root; most methods below expect it to be non-null.
     */
    protected IPMComponent child;
    
    
    //-------------------------------
    // GUI References
    transient JPanel panel;
    /**
     * Set only by the two-argument constructor; neither serial form writes it.
     */
    PMPaletteFrame frame;
    
    public PMRootContainer()
    {
        super();
    }
    
    public PMRootContainer( PaletteManager paletteManager , PMPaletteFrame frame )
    {
        super( paletteManager );
        this.frame = frame;
    }

    public PMPaletteFrame getFrame()
    {
        return this.frame;
    }

    @Override
    public boolean selectPalette(PaletteItem item)
    {
        // Unlike isPaletteActive, this delegates without checking for a missing child.
        return child.selectPalette( item );
    }

    @Override
    public boolean isPaletteActive(PaletteItem item)
    {
        if( child==null ) {
            return false;
        }
        
        return child.isPaletteActive( item );
    }

    @Override
    public void read(XsReader reader, Element elm)
    {
        // The manager is set before the child is read, matching the other layout classes' read
        // order.
        this.paletteManager = (PaletteManager) reader.getObject( "XSID_PaletteManager" );
        
        //--------------------------
        // read children.
        IPMComponent component = (IPMComponent) reader.readObject( elm , "child" );
        // setChild reattaches the parent link, which is transient and not restored by the reader.
        this.setChild( component );
	}

    @Override
    public void write(XsWriter writer, Element elm)
    {
        //---------------------------
        // write children.
        writer.writeObject( elm , "child" , child );
	}

    /**
     * Java Object Serialize のための実装。
     * defaultRead/Writeは使用せずに、このメソッドを使用する。
     * 
     * @param strm ストリーム
     * @throws IOException I/O例外
     */
    private void writeObject( java.io.ObjectOutputStream strm ) throws IOException
    {
        // Stream layout: int 0, then the child, which is written through its own writeObject.
        strm.writeInt( 0 );

        strm.writeObject( child );
    }

    /**
     * Java Object Serialize のための実装。
     * defaultRead/Writeは使用せずに、このメソッドを使用する。
     * 
     * @param strm ストリーム
     * @throws IOException I/O例外
     * @throws ClassNotFoundException 
     */
    private void readObject( java.io.ObjectInputStream strm ) throws IOException, ClassNotFoundException
    {
		// The transient manager is restored here; the child's own readObject restores its manager
		// separately.
		paletteManager = PaletteManager.getInstance();
        
        int version = strm.readInt();
        
        IPMComponent component = (IPMComponent) strm.readObject();
        this.setChild( component );
    }

    public void setChild( IPMComponent newChild )
    {
        this.child = newChild;
        // The parent link is set before any panel work, so child code can already reach this
        // container.
        child.setParent( this );
        
        // With a live panel, the old content is swapped for the new child's rebuilt panel in
        // place.
        if( panel!=null ) {
            panel.removeAll();
            panel.add( child.refreshPanel() , BorderLayout.CENTER );
            panel.revalidate();
            panel.repaint();
        }
    }
    
    public IPMComponent getChild()
    {
        return this.child;
    }
    
    @Override
    public JComponent getPanel()
    {
        if( panel==null ) {
            refreshPanel();
        }
        return panel;
    }
    
    @Override
    public JComponent refreshPanel()
    {
        if( panel==null ) {
            panel = new JPanel( new BorderLayout() );
        }
        else {
            panel.removeAll();
            GuiUtils.removeFromParent( panel );
        }
        
        // child.refreshPanel rebuilds each nested panel in turn down the tree.
        panel.add( child.refreshPanel() , BorderLayout.CENTER );

        return panel;
    }
    
    @Override
    public EditorDimension getSize()
    {
        // The root reports exactly what its child reports.
        return child.getSize();
    }


    /**
     * @see jp.lanlanex.design.framework.palette.layout.IPMComponent#countPalettes()
     */
    @Override
    public int countPalettes()
    {
        return child.countPalettes();
    }


}
