/*
 * Layout leaf that shows the PaletteManager's active component in a BorderLayout panel and holds
 * no palette items. Its panel is created lazily by getPanel through refreshPanel, which reads the
 * manager. For that reason every read path sets paletteManager before touching the panel. Both
 * serial forms store only the panel's current width and height.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.telvifen.type_editor.EditorDimension;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PMContentsBox extends IPMComponent
{
	static final long serialVersionUID = 0;

    /**
     * Size given to a newly created panel, 600 by 600.
     */
    static final EditorDimension defaultSize = new EditorDimension( 600 , 600 );
    
    /**
     * A new instance built from defaultSize, so this field is not the shared static object.
     */
    EditorDimension size = new EditorDimension( defaultSize );
    
    /**
     * Not serialised; rebuilt on demand by getPanel.
     */
    transient JPanel panel;
    
    public PMContentsBox()
    {
        super();
    }
    
    
    public PMContentsBox( PaletteManager paletteManager )
    {
        super( paletteManager );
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
        // getPanel builds the panel if it is absent, which needs paletteManager to be set. The
        // stream layout is int 0, then width, then height, read back in that order by readObject.
        int w = getPanel().getWidth();
        int h = getPanel().getHeight();
        strm.writeInt( 0 );
        strm.writeInt( w );
        strm.writeInt( h );
    }

    /**
     * Java Object Serialize のための実装。
     * defaultRead/Writeは使用せずに、このメソッドを使用する。
     * 
     * @param strm ストリーム
     * @throws IOException I/O例外
     */
    private void readObject( java.io.ObjectInputStream strm ) throws IOException
    {
        // The manager must be set before getPanel, because creating the panel asks it for the
        // active component.
        paletteManager = PaletteManager.getInstance();
        int version = strm.readInt();
        
        int width = strm.readInt();
        int height = strm.readInt();
        
        // Deserialisation skips field initialisers, so size would otherwise stay null.
        this.size = defaultSize;
        // The stored width and height are applied to the panel, not to size.
        getPanel().setSize( width , height );
    }
    
	@Override
	public void read( XsReader reader , Element elm )
	    throws XmlSerializeException
	{
		// The manager is taken from the reader's registered objects before getPanel needs it.
		this.paletteManager = (PaletteManager) reader.getObject( "XSID_PaletteManager" );
	    
        int width = reader.readInt( elm , "w" );
        int height = reader.readInt( elm , "h" );

        getPanel().setSize( width , height );
	}

	@Override
	public void write( XsWriter writer , Element elm )
	{
        // Written as the "w" and "h" values that read expects.
        int width = getPanel().getWidth();
        int height = getPanel().getHeight();

        writer.writeInt( elm , "w" , width );
        writer.writeInt( elm , "h" , height );
	}
	
    @Override
    public JComponent getPanel()
    {
        if ( panel == null )
        {
            refreshPanel();
        }
        return panel;
    }
    
    @Override
    public JComponent refreshPanel()
    {
        if ( panel == null )
        {
            // First build: the active component goes in the centre, and the panel takes size as
            // its initial bounds.
            panel = new JPanel( new BorderLayout() );
            JComponent comp = paletteManager.getActiveComponent();
            if ( comp != null )
            {
                panel.add( comp , BorderLayout.CENTER );
            }
            
            if ( size != null )
            {
                panel.setSize( size );
            }
        }
        else
        {
            // Reuse path: the panel is emptied and refilled with the current active component.
            // Size is not reapplied, so the panel keeps its present dimensions.
            GuiUtils.removeFromParent( panel );
            panel.removeAll();
            JComponent active = paletteManager.getActiveComponent();
            if ( active != null )
            {
                panel.add( active , BorderLayout.CENTER );
            }
        }
        
        return panel;
    }
    
    @Override
    public EditorDimension getSize()
    {
        return this.size;
    }
    
    @Override
    public String toString()
    {
        return getClass().getSimpleName();
    }


    /**
     * @see jp.lanlanex.design.framework.palette.layout.IPMComponent#selectPalette(jp.lanlanex.design.framework.palette.PaletteItem)
     */
    @Override
    public boolean selectPalette(PaletteItem item)
    {
        // No palette items live here, so searches through a split container move on to the next
        // sibling.
        return false;
    }


    /**
     * @see jp.lanlanex.design.framework.palette.layout.IPMComponent#isPaletteActive(jp.lanlanex.design.framework.palette.PaletteItem)
     */
    @Override
    public boolean isPaletteActive(PaletteItem item)
    {
        return false;
    }
    
    public int countPalettes()
    {
        // Counts as one regardless of content.
        return 1;
    }

}
