/*
 * Holds an ordered list of parameter definitions that can be searched by ID, copied, merged with
 * another set and saved as XML or in a binary form. DEFAULT_SET is filled once, when the class
 * loads, by createDefaults with the built-in numeric ranges and default colors. Lookups by ID,
 * both in findDef and in the merge check, scan the list in order and compare with equals. read
 * replaces the whole list, so any entries added before reading are dropped.
 */
package jp.lanlanex.model3Dp.param;

import a.Translator;

import java.io.IOException;
import java.util.ArrayList;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ParamDefSet implements ObjectReader, ParamIds, Duplicable, XsSerializable {
    /* 標準のパラメータ定義リスト */
	public static final ParamDefSet DEFAULT_SET = ParamDefSet.createDefaults();
	 
    /**
     * Raw list of IParamDef objects kept in insertion order; every cast in this class assumes
     * nothing else is stored here.
     */
    ArrayList defs;

    
    @Override
    public Object getValue() throws CloneException {
        // The copy gets its own list of duplicated definitions, so adding to or removing from the
        // list of one set does not change the other.
        ParamDefSet obj = new ParamDefSet();
        obj.setValue(this);
        return obj;
    }

    @Override
    public void setValue(Object obj)throws CloneException {
        ParamDefSet src = (ParamDefSet)obj;
        
        // Appends a duplicate of each source definition; entries already in this list stay, so
        // calling it on a non-empty set adds to them.
        for(Object d:src.defs){
            IParamDef def = (IParamDef)d;
            defs.add((IParamDef)def.duplicate());
        }
    }

    public ParamDefSet() {
        super();
        defs = new ArrayList();
    }

    /**
     * Returns the first definition whose ID equals paramId, or null when none does.
     */
    public IParamDef findDef( ID.Param paramId ) {
        for (Object def:defs){
            if ((( IParamDef ) def ).getId().equals( paramId )) {
                return ( IParamDef ) def;
            }
        }
        return null;
    }

    public IParamDef[] getDefs() {
        // Returns a new array, so callers can reorder or empty it without touching the list,
        // though the definitions themselves are shared.
        return ( IParamDef[] ) defs.toArray( new IParamDef[ 0 ] );
    }

    public void clear() {
        defs.clear();
    }

    public void addDef( IParamDef def ) {
        // Adds without checking the ID, so two entries may share one; mergeFrom is the path that
        // skips IDs already present.
        defs.add( def );
    }

    /**
     * デフォルトのパラメータ定義セットを生成します
     * @return デフォルトのパラメータ定義セット
     */
    public static ParamDefSet createDefaults() {
        ParamDefSet defs = new ParamDefSet();

        // The head angle entries span -30 to 30 and start at 0, the eye open entries span 0 to 1
        // and start at 1, and most face and hair entries span -1 to 1 around 0.
        defs.addDef( new ParamDefDouble( PARAM_ANGLE_X , Translator.tr2("CUBI-1206") ,
                -30 , 30 , 0 ,Translator.tr2("CUBI-1207") ) );
        defs.addDef( new ParamDefDouble( PARAM_ANGLE_Y , Translator.tr2("CUBI-1208") ,
                -30 , 30 , 0 ,Translator.tr2("CUBI-1209") ) );
        defs.addDef( new ParamDefDouble( PARAM_ANGLE_Z , Translator.tr2("CUBI-1210") ,
                -30 , 30 , 0 ,Translator.tr2("CUBI-1207") ) );

        defs.addDef( new ParamDefDouble( PARAM_EYE_L_OPEN , Translator.tr2("CUBI-1211") , 
                0 , 1 , 1 , Translator.tr2("CUBI-1212") ) );
        defs.addDef( new ParamDefDouble( PARAM_EYE_L_SMILE , Translator.tr2("CUBI-1796") , 
                0 , 1 , 0 , Translator.tr2("CUBI-1797")  ) );
        defs.addDef( new ParamDefDouble( PARAM_EYE_R_OPEN , Translator.tr2("CUBI-1213") , 
                0 , 1 , 1 , Translator.tr2("CUBI-1212") ) );
        defs.addDef( new ParamDefDouble( PARAM_EYE_R_SMILE , Translator.tr2("CUBI-1798") , 
                0 , 1 , 0 ,Translator.tr2("CUBI-1797") ) );
        defs.addDef( new ParamDefDouble( PARAM_EYE_BALL_X , Translator.tr2("CUBI-1214") , 
                -1 , 1 , 0 , Translator.tr2("CUBI-1215") ) );
        defs.addDef( new ParamDefDouble( PARAM_EYE_BALL_Y , Translator.tr2("CUBI-1216") , 
                -1 , 1 , 0 ,Translator.tr2("CUBI-1217" )) );

        defs.addDef( new ParamDefDouble( PARAM_BROW_L_Y , Translator.tr2("CUBI-1218") ,
                -1 , 1 , 0 ,Translator.tr2("CUBI-1219") ) );
        defs.addDef( new ParamDefDouble( PARAM_BROW_R_Y , Translator.tr2("CUBI-1220") , 
                -1 , 1 , 0 , Translator.tr2("CUBI-1219") ) );
        defs.addDef( new ParamDefDouble( PARAM_BROW_L_X , Translator.tr2("CUBI-1221") ,
                -1 , 1 , 0 , Translator.tr2("CUBI-1222") ) );
        defs.addDef( new ParamDefDouble( PARAM_BROW_R_X , Translator.tr2("CUBI-1223") ,
                -1 , 1 , 0 ,Translator.tr2("CUBI-1222") ) );
        defs.addDef( new ParamDefDouble( PARAM_BROW_L_ANGLE, Translator.tr2("CUBI-1224") ,
                -1 , 1 , 0 , Translator.tr2("CUBI-1225") ) );
        defs.addDef( new ParamDefDouble( PARAM_BROW_R_ANGLE, Translator.tr2("CUBI-1226") ,
                -1 , 1 , 0 ,Translator.tr2("CUBI-1225") ) );
        defs.addDef( new ParamDefDouble( PARAM_BROW_L_FORM , Translator.tr2("CUBI-1227") ,
                -1 , 1 , 0 ,Translator.tr2("CUBI-1225") ) );
        defs.addDef( new ParamDefDouble( PARAM_BROW_R_FORM , Translator.tr2("CUBI-1228") , 
                -1 , 1 , 0 ,Translator.tr2("CUBI-1225") ) );


        defs.addDef( new ParamDefDouble( PARAM_MOUTH_FORM , Translator.tr2("CUBI-1229") , 
                -1 , 1 , 0 ,Translator.tr2("CUBI-1230") ) );
        defs.addDef( new ParamDefDouble( PARAM_MOUTH_OPEN_Y, Translator.tr2("CUBI-1231") , 
                0 , 1 , 0 ,Translator.tr2("CUBI-1232")  ) );
        defs.addDef( new ParamDefDouble( PARAM_CHEEK , Translator.tr2("CUBI-1233") , 
                0 , 1 , 0 ,Translator.tr2("CUBI-1234")  ) );

        // Body angles use the narrower range -10 to 10.
        defs.addDef( new ParamDefDouble( PARAM_BODY_ANGLE_X , Translator.tr2("CUBI-1235") , 
                -10 , 10 , 0 ,Translator.tr2("CUBI-1207")  ) );
        defs
                .addDef( new ParamDefDouble( PARAM_BODY_ANGLE_Y , Translator.tr2("CUBI-1799") , -10 , 10 , 0 ,Translator.tr2("CUBI-1800")  ) );
        defs
                .addDef( new ParamDefDouble( PARAM_BODY_ANGLE_Z , Translator.tr2("CUBI-1236") , -10 , 10 , 0 ,Translator.tr2("CUBI-1237")  ) );
        defs.addDef( new ParamDefDouble( PARAM_BREATH , Translator.tr2("CUBI-1238") , 
                0 , 1 , 0 ,Translator.tr2("CUBI-1239") ) );

        defs.addDef( new ParamDefDouble( PARAM_HAIR_FRONT ,Translator.tr2("CUBI-1422") , 
                -1 , 1 , 0 ,Translator.tr2("CUBI-1423") ) );
        defs.addDef( new ParamDefDouble( PARAM_HAIR_SIDE ,Translator.tr2("CUBI-1424") , 
                -1 , 1 , 0 , Translator.tr2("CUBI-1423")  ) );
        defs.addDef( new ParamDefDouble( PARAM_HAIR_BACK ,Translator.tr2("CUBI-1425") , 
                -1 , 1 , 0 ,Translator.tr2("CUBI-1423") ) );

        // Color entries come last; each is a ParamDefColor whose default is an LDColor rather than
        // a numeric range.
        defs.addDef( new ParamDefColor( PARAM_COLOR_SKIN , Translator.tr2("CUBI-0684") , new LDColor(0xffeedd)));
        defs.addDef( new ParamDefColor( PARAM_COLOR_LIP ,Translator.tr2("CUBI-1240") , new LDColor(0xffccd2)));
        defs.addDef( new ParamDefColor( PARAM_COLOR_HAIR ,Translator.tr2("CUBI-0683") , new LDColor(0x803030)));
        defs.addDef( new ParamDefColor( PARAM_COLOR_BROW ,Translator.tr2("CUBI-1241") , new LDColor(0x803030)));
        defs.addDef( new ParamDefColor( PARAM_COLOR_EYE , Translator.tr2("CUBI-1242") , new LDColor(0x202020)));
        defs.addDef( new ParamDefColor( PARAM_COLOR_EYE_BALL,Translator.tr2("CUBI-0685") , new LDColor(0x502020)));
        
        defs.addDef( new ParamDefColor( PARAM_COLOR_LINE ,Translator.tr2("CUBI-1243") , new LDColor(0x000000)));

        return defs;
    }

    
    @Override
    public void read( XsReader reader , Element elm ) {
        // Replaces the list with the one read under paramDefList instead of adding to it.
        this.defs = ( ArrayList )reader.readObject( elm , "paramDefList" );  
    }

    @Override
    public void write( XsWriter writer , Element elm ) {
        writer.writeObject( elm , "paramDefList" , this.defs );
    }

    @Override
    public void readFrom( BinaryWriter writer ) throws IOException {
        // Only ParamDefDouble entries go into the binary form; color definitions are left out, and
        // the numeric ones keep their list order.
        ArrayList d2 = new ArrayList();
        for( int i = 0; i < defs.size(); i++ ) {
            IParamDef def = ( IParamDef ) defs.get( i );
            if( def instanceof ParamDefDouble ) {
                d2.add( ( ParamDefDouble ) def );
            }
        }
        writer.writeObject( d2 );
    }

    /**
     * Adds the source's definitions themselves, not duplicates, and only those whose ID is not yet
     * present. Because the check sees entries added earlier in the loop, a repeated ID in the
     * source is added once; for example, merging {A, B, B} into {A} adds one B.
     */
    public void mergeFrom( ParamDefSet prmdefs ) {
        IParamDef[] srcs = prmdefs.getDefs();
        for( int i = 0; i < srcs.length; i++ ) {
            if ( this.containsId( srcs[i].getId())) {
                continue;
            }
            defs.add( srcs[i] );
        }
    }

    /**
     * IDを含んでいる場合は真
     */
    private boolean containsId(ID id) {
        // Stops at the first match; an empty list gives false.
        boolean contains = false;

        for (Object d : defs) {
            IParamDef def = (IParamDef) d;
            if (def.getId().equals(id)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
