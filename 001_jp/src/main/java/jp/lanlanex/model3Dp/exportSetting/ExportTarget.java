/*
 * Holds one named export setting: a name plus a list of texture export entries. The create factory
 * seeds that list with three entries, at sizes 256, 512 and 1024, whose path patterns carry
 * ${MOC_NAME} and ${TEX_INDEX} placeholders. Copying goes through the Copyable interface: copyWith
 * builds a fresh target, fills it with copyFrom, and keeps as parent whatever the CopyMode
 * returns. Targets are saved and loaded as XML at format version 1001. Equality and the default
 * check look only at the name, and an optional transient suffix is appended when the target is
 * shown as text.
 */
package jp.lanlanex.model3Dp.exportSetting;

import java.util.ArrayList;

import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.ui.copy.CopyableListUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ExportTarget implements Copyable, XsSerializable
{
    private static final long serialVersionUID = 1L;

    public ExportTarget(){};
    
    /**
     * Set only by copyWith, to the result of CopyMode.apply, and handed back unchanged by copy().
     */
    ExportTarget parent = null;
    
    /**
     * Compared by equals and isDefault, which both call equals on it, so it must be non-null
     * before either is used; the name "Default" marks the default target.
     */
    private String exportName;

    /**
     * 表示用で使用される名前
     */
    private transient String suffix;

    
    // ArrayList<TextureExportEnt>
    private ArrayList textureExports = new ArrayList();

    
    
    /**
     * デフォルトのエクスポートターゲットを生成する
     */
    public static ExportTarget createDefault()
    {
        // "Default" is the exact name isDefault tests, so targets made here report true there.
        return create("Default");
    }
    
    
    public static ExportTarget create(String name)
    {
        // The list field is already an empty ArrayList at construction, so a single initTextures
        // call on a fresh instance leaves exactly three entries.
        ExportTarget target = new ExportTarget();
        target.exportName = name;
        target.initTextures();
        return target;
    }
    
    

    /**
     * テクスチャエクスポート設定を初期化する
     */
    private void initTextures()
    {
        // Each entry pairs a pixel size with an output path pattern, and the size is repeated in
        // the folder part; for example, 512 writes under a folder ending in .512.
        TextureExportEnt ent256 = new TextureExportEnt( 256, "${MOC_NAME}.256/texture_${TEX_INDEX}.png" );
        TextureExportEnt ent512 = new TextureExportEnt( 512, "${MOC_NAME}.512/texture_${TEX_INDEX}.png" );
        TextureExportEnt ent1024 = new TextureExportEnt( 1024, "${MOC_NAME}.1024/texture_${TEX_INDEX}.png" );
        
        this.textureExports.add( ent256 );
        this.textureExports.add( ent512 );
        this.textureExports.add( ent1024 );
    }

    
    
    
    public ArrayList getTextureExports()
    {
        return this.textureExports;
    }
    

    /**
     * equalsの実装.
     */
    @Override
    public boolean equals(Object otherObject)
    {

        // instanceof is false for null, so equals(null) returns false before the name is touched.
        if (!(otherObject instanceof ExportTarget)) return false;

        return (exportName.equals(((ExportTarget)otherObject).exportName));

    }


    @Override
    public String toString()
    {
        // String.valueOf turns a null name into the text "null" instead of throwing.
        StringBuilder config = new StringBuilder(String.valueOf(this.exportName));

        // The suffix is transient and is not part of write, so after read it is null and only the
        // name is shown.
        config.append(suffix == null ? "" : suffix);

        return config.toString();

    }

        
      
    public boolean isDefault()
    {
        return exportName.equals("Default");
    }
    
    
    // ---------------------------------------------------------------------
    // Copyable IF
    // ---------------------------------------------------------------------
    @Override
    public Copyable copyWith(CopyMode mode)
    {
        ExportTarget target = new ExportTarget();
        
        // copyFrom runs before mode.apply, so the CopyMode receives a target whose list and name
        // are already filled.
        target.copyFrom(this, mode);
        
        target.parent = (ExportTarget)mode.apply(this, target);
        return target;
    }

    
    public void copyFrom(Copyable copyable, CopyMode mode)
    {
        ExportTarget src = (ExportTarget)copyable;

        // Entries are copied into this target's existing list with the same CopyMode, while the
        // name is assigned as the same String reference.
        CopyableListUtil.copyInto(src.textureExports, this.textureExports, mode );
        
        this.exportName = src.exportName;
    }
    

    @Override
    public Copyable copy()
    {
        return parent;
    }

    
    // ---------------------------------------------------------------------
    // Xml Serializable Interface
    // ---------------------------------------------------------------------
    
    @Override
    public void write(XsWriter writer, Element element)
    {
        // Version 1001 is the value read checks to decide whether a saved texture list is present.
        writer.writeVersion(element, 1001);

        writer.writeObject(element, "exportName", this.exportName );
        writer.writeObject(element, "defaultTextureExport", this.textureExports );
    }


    @Override
    public void read(XsReader reader, Element element)
    {
        int version = reader.readVersion(element);
        
        this.exportName = (String)reader.readObject( element, "exportName" );

        // Data older than 1001 has no texture list, so the three default entries are created; from
        // 1001 on, the saved list object replaces the field.
        if( version >= 1001 )
        {
            // テクスチャエクスポートのリスト
            // ArrayList<TextureExportEnt>
            this.textureExports = (ArrayList)reader.readObject( element, "defaultTextureExport" );
        }
        else
        {
            // デフォルトのエクスポートのみ設定を行う
            initTextures();
        }
    }
    
    

    public String getExportName()
    {
        return this.exportName;
    }


    public void setExportName( String name )
    {
        this.exportName = name;
    }
    
    public void setTextureExports( ArrayList textureExports )
    {
        this.textureExports = textureExports;
    }

    public void setSuffix( String suffix )
    {
        this.suffix = suffix;
    }
    
}
