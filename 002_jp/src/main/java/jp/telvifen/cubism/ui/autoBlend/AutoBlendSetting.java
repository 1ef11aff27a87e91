/*
 * Holds the saved options for automatic blending: two parameter IDs, a blend type, which kinds of
 * objects the blend applies to, and whether locked or invisible objects are skipped. getInstance
 * restores a stored copy through the inherited load using one fixed key. If nothing comes back or
 * loading throws, it returns a fresh instance with the field defaults instead. saveSetting writes
 * the instance back under the same key. write and read move the fields to and from XML under
 * matching tag names, storing enums by constant name, so the two methods must change together.
 */
package jp.telvifen.cubism.ui.autoBlend;

import jp.telvifen.cubism.ctrl.ApplyScope;
import jp.lanlanex.framework.ID;
import jp.lanlanex.ui.settingDialog.AbstractSetting;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class AutoBlendSetting extends AbstractSetting
{
    /**
     * The single key used by both getInstance and saveSetting; both must use the same value for a
     * saved copy to be read back.
     */
    private static final String SETTING_KEY = AutoBlendSetting.class.getName()+"_AutoBlend_setting6";
        
    private int dummyValue = 555;

    private ID.Param firstParam;
    private ID.Param secondParam;

    /**
     * These initial values are what getInstance returns when it has to build a new instance.
     */
    private BlendType blendType = BlendType.AUTO;

    ApplyScope blendTarget = ApplyScope.ALL_DRAW_AND_DEFORMER;
    boolean skipLocked = true;
    boolean skipInvisible = true;

    public static AutoBlendSetting getInstance()
    {
        try
        {
            // A null result or any exception, including a failed cast, falls through to a new
            // default instance.
            AutoBlendSetting  setting = (AutoBlendSetting) load(SETTING_KEY);
            if(setting != null) return setting;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return new AutoBlendSetting();
    }
    
    public void saveSetting()
    {
        super.save(SETTING_KEY);
    }
    
    public boolean isDrawTarget()
    {
        // True for ALL_DRAW and ALL_DRAW_AND_DEFORMER. For example, ALL_DEFORMER gives false here
        // but true in isDeformerTarget, so ALL_DRAW_AND_DEFORMER is the one value for which both
        // methods return true.
        if(blendTarget == ApplyScope.ALL_DRAW || blendTarget == ApplyScope.ALL_DRAW_AND_DEFORMER)
            return true;
        else
            return false;
    }
    
    public boolean isDeformerTarget()
    {
        if(blendTarget == ApplyScope.ALL_DEFORMER || blendTarget == ApplyScope.ALL_DRAW_AND_DEFORMER)
            return true;
        else
            return false;
    }
    
    /**
     * XML書き込みの処理を実装します
     * 実装に必要なメソッドは引数に上げられたものだけですべて完結するようにします
     * 各オブジェクトを書き込む処理は簡略化された指定となっています。
     * 
     * @param writer	XML出力用ライタ
     * @param targetEL	設定を保存するためのXMLタグ(子：子タグの親として)
     */
    @Override
    public void write(XsWriter writer,Element targetEL) throws XmlSerializeException
    {
        writer.writeInt(targetEL, "dummyValue",dummyValue);
        
        writer.writeObject(targetEL, "param1", firstParam);
        writer.writeObject(targetEL, "param2", secondParam);
        
        // Enums are written as their name() strings, which read turns back into constants with
        // valueOf, so renaming a constant breaks reading XML saved before the rename.
        writer.writeObject(targetEL, "blendType", blendType.name());
        
        writer.writeObject(targetEL, "blendTarget", blendTarget.name());
        writer.writeBoolean(targetEL, "skipLocked",skipLocked);
        writer.writeBoolean(targetEL, "skipInvisible",skipInvisible);
    }
    
    /**
    * XML読み込みの処理を実装します
    * 実装に必要なメソッドは引数に上げられたものだけですべて完結するようにします
    * 各オブジェクトを読み込む処理は簡略化された指定となっています。
    * 
    * @param reader	XML入力用リーダ
    * @param targetEL	設定を保存するためのXMLタグ(子：子タグの親として)
    */
    @Override
    public void read(XsReader reader,Element targetEL) throws XmlSerializeException
    {
        dummyValue = reader.readInt(targetEL, "dummyValue");
        
        firstParam = (ID.Param)reader.readObject(targetEL, "param1");
        secondParam = (ID.Param)reader.readObject(targetEL, "param2");
        
        // valueOf throws IllegalArgumentException for a name that is no longer a constant, and
        // NullPointerException if the value read back is null.
        blendType =BlendType.valueOf((String) reader.readObject(targetEL, "blendType"));
        
        String sVal = (String)reader.readObject(targetEL, "blendTarget");
        blendTarget =ApplyScope.valueOf(sVal);
        
        skipLocked = reader.readBoolean(targetEL, "skipLocked");
        skipInvisible = reader.readBoolean(targetEL, "skipInvisible");
    }

    
    public AutoBlendSetting() {
    }

    public ID.Param getFirstParam() {
        return firstParam;
    }

    public void setFirstParam(ID.Param firstParam) {
        this.firstParam = firstParam;
    }

    public ID.Param getSecondParam() {
        return secondParam;
    }

    public void setSecondParam(ID.Param secondParam) {
        this.secondParam = secondParam;
    }

    public BlendType getBlendType() {
        return blendType;
    }

    public void setBlendType(BlendType blendType) {
        this.blendType = blendType;
    }

    public ApplyScope getBlendTarget() {
        return blendTarget;
    }

    public void setBlendTarget(ApplyScope blendTarget) {
        this.blendTarget = blendTarget;
    }

    public boolean isSkipLocked() {
        return skipLocked;
    }

    public void setSkipLocked(boolean skipLocked) {
        this.skipLocked = skipLocked;
    }

    public boolean isSkipInvisible() {
        return skipInvisible;
    }

    public void setSkipInvisible(boolean skipInvisible) {
        this.skipInvisible = skipInvisible;
    }
    
    /**
     * Prints every setting except dummyValue to standard output, one per line, each tagged with
     * the class name.
     */
    public void printSettings()
    {
        System.out.printf("param1         : %s\t\t\t\t\t@@AutoBlendSetting\n",firstParam);
        System.out.printf("param2         : %s\t\t\t\t\t@@AutoBlendSetting\n",secondParam);
        System.out.printf("blend type     : %s\t\t\t\t\t@@AutoBlendSetting\n",blendType);
        System.out.printf("blend target   : %s\t\t\t\t\t@@AutoBlendSetting\n",blendTarget);
        System.out.printf("skip locked    : %s\t\t\t\t\t@@AutoBlendSetting\n",isSkipLocked());
        System.out.printf("skip invisible : %s\t\t\t\t\t@@AutoBlendSetting\n",isSkipInvisible());
    }
}
