/*
 * Holds the motion-data output options and mirrors most of them into the ComponentSetup store
 * under one fixed component key. The int constructor loads stored values, falling back to the
 * field defaults, while the no-arg constructor keeps the defaults without reading the store. Every
 * setter except setMotionIndex writes its new value to the store at once, so filling an object
 * through the setters also saves those choices for the next load. The two enum options are stored
 * as their int code and mapped back with fromCode.
 */
package jp.telvifen.anime.motiondata;

import jp.lanlanex.util.ComponentSetup;

/**
 *  モーションデータテキスト出力設定情報
 *
 */
public class MotionDataOptions {
    /**
     * Not kept in the store; only the constructor argument or setMotionIndex sets it.
     */
    private int motionIndex;                //モーションNo
    private boolean workspace = false;      //ワークスペースファイルに書き出し
    private boolean outputAllScene = false; //全シーンを出力
    private boolean outputScale = false;    //大きさの出力
    private boolean outputMove = false;     //移動の出力
    private boolean outputTypeText = true;  //文字列形式で出力
    private ParamOutputType paramOutputType = ParamOutputType.DEFAULT_MODE;
    private PartsVisibleType partsVisibleType = PartsVisibleType.DEFAULT_MODE;


    public MotionDataOptions() {
    }


    public MotionDataOptions(int motionIndex) {
        this.motionIndex = motionIndex;
        // Any failure here, such as a stored value of another type making a cast throw
        // ClassCastException, is printed and stops loading; fields read before it keep their
        // stored values and the rest keep their defaults.
        try {
            this.workspace = (Boolean) ComponentSetup.getValueOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "workspace", Boolean.FALSE);
            this.outputAllScene = (Boolean) ComponentSetup.getValueOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputAllScene", Boolean.FALSE);
            this.outputScale = (Boolean) ComponentSetup.getValueOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputScale", this.outputScale);
            this.outputMove = (Boolean) ComponentSetup.getValueOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputMove", this.outputMove);
            // The stored int is mapped back by fromCode; an unknown code such as 9 yields
            // DEFAULT_MODE (KEY), and so does the default code 4 itself.
            this.paramOutputType = ParamOutputType.fromCode((Integer) ComponentSetup.getValueOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputParam", ParamOutputType.DEFAULT_MODE.code));
            this.partsVisibleType = PartsVisibleType.fromCode((Integer) ComponentSetup.getValueOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputPartsVisible", PartsVisibleType.DEFAULT_MODE.code));
            this.outputTypeText = (Boolean) ComponentSetup.getValueOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputTypeText", this.outputTypeText);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public boolean getOutputAllScene() {
        return this.outputAllScene;
    }


    /**
     * The field is assigned before the try, so it changes even if writing to the store fails; the
     * other storing setters follow the same order.
     */
    public void setOutputAllScene(boolean output) {
        this.outputAllScene = output;
        try {
            ComponentSetup.putValue("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputAllScene", output);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public int getMotionIndex() {
        return this.motionIndex;
    }


    public void setMotionIndex(int index) {
        this.motionIndex = index;
    }


    public boolean getWorkspace() {
        return this.workspace;
    }


    public void setWorkspace(boolean flag) {
        this.workspace = flag;
        try {
            ComponentSetup.putValue("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "workspace", flag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public boolean getOutputScale() {
        return this.outputScale;
    }


    public void setOutputScale(boolean flag) {
        this.outputScale = flag;
        try {
            ComponentSetup.putValue("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputScale", flag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public boolean getOutputMove() {
        return this.outputMove;
    }


    public void setOutputMove(boolean flag) {
        this.outputMove = flag;
        try {
            ComponentSetup.putValue("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputMove", flag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public ParamOutputType getParamOutputType() {
        return this.paramOutputType;
    }


    /**
     * Stores type.code, for example 3 for VARIABLE, which the int constructor turns back into the
     * enum through fromCode.
     */
    public void setParamOutputType(ParamOutputType type) {
        this.paramOutputType = type;
        try {
            ComponentSetup.putValue("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputParam", type.code);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public PartsVisibleType getPartsVisibleType() {
        return this.partsVisibleType;
    }


    /**
     * Same scheme as setParamOutputType, under the key outputPartsVisible.
     */
    public void setPartsVisibleType(PartsVisibleType type) {
        this.partsVisibleType = type;
        try {
            ComponentSetup.putValue("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputPartsVisible", type.code);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public boolean getOutputTypeText() {
        return this.outputTypeText;
    }


    /**
     * In the panel this flag follows the yes radio of the yes/no pair, not the move checkbox.
     */
    public void setOutputTypeText(boolean flag) {
        this.outputTypeText = flag;
        try {
            ComponentSetup.putValue("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputTypeText", flag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
