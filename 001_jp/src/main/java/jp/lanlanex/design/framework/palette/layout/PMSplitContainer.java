/*
 * Container that lines up its contents along one axis, vertical or horizontal, with a SplitDivider
 * between each neighbouring pair, using SplitLayout. addContent, insertContent and removeContent
 * keep each child's parent link in step. They rebuild the layout only when a panel already exists.
 * getSize and the first refreshPanel both sum sizes along the split axis and take the maximum
 * across it, adding dividerSize per divider. Palette queries search the children in order and stop
 * at the first hit.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.telvifen.type_editor.EditorDimension;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PMSplitContainer extends IPMContainer implements XsSerializable
{
	private static final long serialVersionUID = 1;
	
    /**
     * Divider thickness in pixels, used in size sums and in SplitDivider's preferred size.
     */
    static int dividerSize = 3;
    
    static int minSize = PMPaletteBox.foldHeight;
    
    static int defaultSize = 40;

    /**
     * When true, heights are summed and dividers are 0 by 3 strips; when false, widths are summed.
     */
    boolean vertical = true;
    
    /**
     * Order matters: it is the on-screen order, and dividers sit between consecutive entries.
     */
    ArrayList contents = new ArrayList();
    
    //---------------
    // GUI Instances
    
    transient JPanel panel;
    
    /**
     * Rebuilt with the panel; holds one fewer entry than contents once laid out.
     */
    transient ArrayList dividers = new ArrayList();
    
    public PMSplitContainer()
    {
        super();
    }
    
    public PMSplitContainer(PaletteManager paletteManager, boolean vertical )
    {
        super( paletteManager );
        this.vertical = vertical;
    }

    @Override
    public void read(XsReader reader, Element elm)
    {
        this.paletteManager = (PaletteManager) reader.getObject( "XSID_PaletteManager" );
        vertical = reader.readBoolean( elm , "vertical" );
        
        //------------------
        // read contents
        ArrayList list = (ArrayList<IPMComponent>) reader.readObject( elm , "contents" );
        Iterator ite = list.iterator();
        while( ite.hasNext())
        {
            // addContent sets each child's parent link, which the reader does not restore.
            addContent((IPMComponent)ite.next());
        }
        
	}

    @Override
    public void write(XsWriter writer, Element elm)
    {
        writer.writeBoolean( elm , "vertical" , vertical );
        
        //------------------
        // write contents
        writer.writeObject( elm , "contents" , contents );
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
        strm.writeInt( 0 );
        
        strm.writeBoolean( vertical );
        
        strm.writeObject( contents );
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
		paletteManager = PaletteManager.getInstance();
        // Deserialisation skips field initialisers, so both lists would otherwise be null.
        this.contents = new ArrayList();
        this.dividers = new ArrayList();
        
        int version = strm.readInt();
        
        vertical = strm.readBoolean();
        
        ArrayList list = (ArrayList<IPMComponent>) strm.readObject();
        Iterator ite = list.iterator();
        while( ite.hasNext())
        {
            // panel is still null here, so this only appends and sets parent links, without any
            // layout work.
            addContent((IPMComponent)ite.next());
        }
    }

    public void addContent( IPMComponent content )
    {
        content.setParent( this );
        contents.add( content );
     
        if( panel!=null ) {
            updateLayout();
        }
    }
    
    public void insertContent( IPMComponent content , int pos )
    {
        content.setParent( this );
        
        // pos goes through MathUtil.clamp with bounds 0 and contents.size(), the range
        // ArrayList.add(index) accepts.
        pos = MathUtil.clamp( pos , 0 , contents.size() );
        
        contents.add( pos , content );
     
        if( panel!=null ) {
            updateLayout();
        }
    }

    public void removeContent( IPMComponent content )
    {
        // The parent link is cleared even if the content was not in the list.
        contents.remove( content );
        content.setParent( (IPMContainer)null );
        
        if( panel!=null ) {
            updateLayout();
        }
    }

    public int indexOfContent( IPMComponent content )
    {
        // Compares by identity and returns -1 when the content is absent.
        for( int i=0 ; i<contents.size() ; i++ )
        {
            IPMComponent component = (IPMComponent) contents.get( i );
            if( component==content )
            {
                return i;
            }
        }
        
        return -1;
    }

    public JComponent getPanel()
    {
        if( panel==null ) {
            refreshPanel();
        }
        return panel;
    }
    
    private void updateLayout()
    {
        // Rebuilds dividers and child panels without changing this panel's own size.
        dividers.clear();
        panel.removeAll();
        
        Iterator ite = contents.iterator();
        int idx=0;
        while( ite.hasNext()) {
            IPMComponent ipmComp = (IPMComponent) ite.next();
            
            // The post-increment puts a divider before every item except the first.
            if( idx++ >0 )
            {
                SplitDivider divider = new SplitDivider( this );
                dividers.add( divider );
                panel.add( divider );
            }
            
            JComponent comp = ipmComp.refreshPanel();
            panel.add( comp );
        }

        panel.revalidate();
        panel.repaint();
    }

    public JComponent refreshPanel()
    {
        boolean created = false;
        if( panel==null ) {
            created = true;
            panel = new JPanel( new SplitLayout( this ) );
        }
        else {
            panel.removeAll();
            GuiUtils.removeFromParent( panel );
        }
        
        // Dividers are always recreated, even when the panel is reused.
        dividers.clear();

        int width=0;
        int height=0;

        Iterator ite = contents.iterator();
        int idx=0;
        while( ite.hasNext()) {
            IPMComponent ipmComp = (IPMComponent) ite.next();
            
            if( idx++ >0 )
            {
                SplitDivider divider = new SplitDivider( this );
                dividers.add( divider );
                panel.add( divider );
            }
            
            JComponent comp = ipmComp.refreshPanel();
            panel.add( comp );
            
            // The first build sizes the panel from the children's current component sizes.
            // Vertical 200x100 and 150x150 give 200 by 253 after one 3-pixel divider.
            if( created )
            {
                if( vertical )
                {
                    if( width< comp.getWidth() ) {
                        width = comp.getWidth();
                    }
                    height += comp.getHeight();
                }
                else
                {
                    if( height< comp.getHeight() ) {
                        height = comp.getHeight();
                    }
                    width += comp.getWidth();
                }
            }
        }

        if( created )
        {
            if( vertical )
            {
                height += dividers.size()*dividerSize;
            }
            else
            {
                width += dividers.size()*dividerSize;
            }
            panel.setSize( width , height );
        }
        
        return panel;
    }

    /**
     * Size accessors for a component.
     */
    static Dimension sizeOf( Component comp )
    {
        return comp.getSize();
    }
        
    static int widthOf( Component comp )
    {
        return comp.getWidth();
    }
        
    static int heightOf( Component comp )
    {
        return comp.getHeight();
    }
        
    /**
     * The split axis is summed over all contents plus divider space, and the other axis takes
     * the largest content. Vertical 200x100 and 200x150 give 200 x 253.
     */
    public EditorDimension getSize()
    {
        EditorDimension size = new EditorDimension();
        
        Iterator ite = contents.iterator();
        while( ite.hasNext()) {
            IPMComponent comp = (IPMComponent) ite.next();
            EditorDimension compSize = comp.getSize();
            if( vertical )
            {
                size.width = Math.max( size.width , compSize.width );
                size.height += compSize.height;
            }
            else
            {
                size.height = Math.max( size.height , compSize.height );
                size.width += compSize.width;
            }
        }
        
        if( vertical )
        {
            // Math.max keeps an empty container at 0 instead of -3.
            size.height += Math.max( contents.size()-1 , 0 ) * dividerSize;
        }
        else
        {
            size.width += Math.max( contents.size()-1 , 0 ) * dividerSize;
        }
        
        return size;
    }
    
    /**
     * The live list is returned; changing it skips parent links and relayout.
     */
    public ArrayList<IPMComponent> getContents()
    {
        return contents;
    }
    
    public int countPalettes()
    {
        if( contents.size()==0 )
        {
            return 0;
        }
        
        int count=0;
        for( int i=0 ; i<contents.size() ; i++ )
        {
            IPMComponent comp = (IPMComponent) contents.get( i );
            // Sums each child's count, so a contents box adds 1 and a palette box adds its tab
            // count.
            count += comp.countPalettes();
        }
        return count;
    }

    public String toString()
    {
        String superString = getClass().getSimpleName();
        
        return superString+" "+(vertical?"V":"H")+" : contents["+contents.size()+"]";
    }

    public boolean isVertical()
    {
        return vertical;
    }

    /**
     * @see jp.lanlanex.design.framework.palette.layout.IPMComponent#selectPalette(jp.lanlanex.design.framework.palette.PaletteItem)
     */
    public boolean selectPalette(PaletteItem item)
    {
        // Depth-first in contents order; only the first child that accepts the item selects it.
        Iterator iterator = contents.iterator();
        while( iterator.hasNext() )
        {
            IPMComponent comp = (IPMComponent) iterator.next();
            if( comp.selectPalette( item ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * @see jp.lanlanex.design.framework.palette.layout.IPMComponent#isPaletteActive(jp.lanlanex.design.framework.palette.PaletteItem)
     */
    public boolean isPaletteActive(PaletteItem item)
    {
        // Returns true as soon as any descendant reports the item as active.
        Iterator iterator = contents.iterator();
        while( iterator.hasNext() )
        {
            IPMComponent comp = (IPMComponent) iterator.next();
            if( comp.isPaletteActive( item ) )
            {
                return true;
            }
        }

        return false;
    }

}
