/*
 * Base entry for the error and hint list: a short message shown in the list, a longer detail, and
 * a dismissable flag; subclasses replace the click behaviour and equality.
 */
package jp.telvifen.cubism;

import jp.lanlanex.util.DebugUtil;

/**
 *エラーを表すクラス
 * このクラスを継承します
 */
public class ErrorData {
    
    String message;
    String detail;
    boolean dismissable;
    
    //コンストラクタ////////////////////////
    public ErrorData(){}
    
    /**
     *コンストラクタ
     */
    public ErrorData(String simple
            ,String detail
            , boolean dismissable
    ) {
        this.message = simple;
        this.detail = detail;
        this.dismissable = dismissable;
    }
    
    /**
     *toStringの上書きは独自
     */
    @Override
    public String toString() {
        return message;
    }
    
    /**
     * クリックしたときの動作
     * 上書き(in 継承)用
     */
    public void onClicked() {
        // The base click only prints a diagnostic, and only in developer mode.
        if( DebugUtil.isDeveloperMode() ) {
            System.out.printf(
                    "Undefined error def : %s"+
                    "\t\t\t\t(DEBUG_MODE )@IErrorData#clicked",message);
        }
    }
    
    //同一かどうかの比較
    @Override
    public boolean equals(Object other)
    {
        // Equal only for the same runtime class and same message; detail and flag are ignored, so
        // ErrorReporter.addError treats such entries as one.
        if(other==null)
            return false;
        else if(!this.getClass().equals(other.getClass()))
            return false;
        else {
            ErrorData data = (ErrorData)other;
            return message.equals(data.message);
        }
    }
    
    
    
    public boolean isDismissable() {
        return dismissable;
    }
    
    
    
}
