/*
 * Keeps one application-wide list of error, notice and info entries for the hint panel, and builds
 * them from model objects with translated message templates. The helpers create SelectableError,
 * MessageError or plain ErrorData entries and pass them through addError, which drops anything
 * equal to an entry already listed. The panel reads the list through getErrors; redraws go through
 * scheduleUpdate, which runs ErrorUpdateTask, which in turn calls refreshErrorView.
 */
package jp.telvifen.cubism;

import java.util.ArrayList;

import a.Translator;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.thread.UtThread;

/**
 * エラー表示系のクラス
 * メッセージだけ入れるタイプ(エラーではなくただの情報提供型メッセージ)も扱う
 *
 */
public class ErrorReporter {
    
    /**
     * Translated once when the class is initialized; later uses reuse these strings.
     */
    public static final String
            titleKey = Translator.tr2("CUBI-0500"),
            messageKey = Translator.tr2("CUBI-0501"),
            detailKey = Translator.tr2("CUBI-0502");
    
    /**
     * Shared by every document and caller; entries are compared with their own equals, so what
     * counts as a duplicate depends on each subclass's rule.
     */
    private static ArrayList errors = new ArrayList();
    
    /*
     *パネルに入れられるエラーのリストに追加する
     */
    public static void addError(ErrorData data) {
        // contains calls data.equals on each entry, so a second SelectableError with the same
        // message and target is not added.
        if( ! errors.contains(data) ) {
            errors.add(data);
        }
    }
    
    public static void removeError(ErrorData data) {
        errors.remove(data);
    }
    
    public static void clearErrors() {
        errors.clear();
    }
    
    /*
     *パネルからセットするから取得用
     */
    public static ArrayList getErrors() {
        // Returns the list itself, not a copy, so changes made by callers alter the shared state.
        return errors;
    }
    
    /*
     *エラーを表示すべきパネルを取得する
     */
    private static MainFrame getCurrentEditor() {
        // Yields null instead of throwing, so refreshErrorView can stop quietly when getting the
        // frame fails.
        try {
            return CubismApp.getFrame();
        }
        catch(Exception e) {
            System.err.printf("------------\t\t\t\t\t@@ModelEditorError\n");
            e.printStackTrace();
            return null;
        }
    }
    
    /*
     *エラー表示を更新する
     */
    public static void scheduleUpdate() {
        //呼び出し過多を防ぐ
        UtThread.invokeLaterOnce(300,"updateError",
                true,new ErrorUpdateTask());
    }
    
    /*
     *エラー表示を更新する
     */
    static void refreshErrorView() {
        try {
            // Checks the frame first so a missing frame returns without touching hintPanel; any
            // exception in the refresh is printed, not thrown.
            if(getCurrentEditor()==null) {
                return;
            }
            getCurrentEditor().hintPanel.refresh();
        }
        catch(Exception e) {
            System.err.printf("------------2\t\t\t\t\t@@ModelEditorError\n");
            e.printStackTrace();
        }
    }
    
    //以下、各種エラーの追加
    
    /*
     *DrawとBaseに関する選択可能なエラーを作る
     */
    public static void addDrawBaseError(IDa.DrawData draw, IDa.BaseData base,Model model) {
        // A missing creator leaves its name empty rather than failing, so the message still
        // formats.
        IBaseDataCreator creator
                = UtModel.getBaseDataCreator(model,base);
        String creatorName = creator == null ? "" : creator.getLocalName();
        String msg = String.format(Translator.tr2("CUBI-0503"),
            creatorName,base);
        // Detail is the summary, a blank line, then the shared CUBI-0504 text; clicking selects
        // the draw data, not the base.
        addError(new SelectableError(
                draw,msg
                ,msg+"\n"
                + "\n"+Translator.tr2("CUBI-0504")
                , true));
    }
    
    /**
     *選択可能なエラーを作る
     * Drawクラスエラー
     */
    public static void addDrawDataError(IDa.DrawData draw) {
        
        String format = Translator.tr2("CUBI-0505");
        String msg = String.format(format,draw);
        addError(new SelectableError(
                draw,msg
                ,msg+"\n\n"+
                        Translator.tr2("CUBI-0504")
                , true));
    }
    
    /**
     *選択可能なエラーを作る
     * BaseDataのエラー
     */
    public static void addBaseDataError(IDa.BaseData baseData) {
        
        String format = Translator.tr2("CUBI-0506");
        String msg = String.format(format,baseData);
        addError(new SelectableError(
                baseData,msg
                ,msg+"\n\n"+
                Translator.tr2("CUBI-0504")
                , true));
    }
    
    /**
     *選択できない文字列のみのエラーを作る
     */
    public static void addMessageError(String simple,String detail) {
        
        // Plain text entry with no model target; MessageError turns a null detail into an empty
        // string.
        addError(new MessageError(
                simple,detail
                , true));
    }
    
    /**
     *選択可能なエラーを作る
     *DrawData2つを対象とするエラー
     */
    public static void addDrawDataPairError(IDa.DrawData draw,IDa.DrawData draw2) {
        
        // Targets the first draw data but names only the second; the detail joins two templates
        // into one format string before filling in draw2.
        addError(new SelectableError(
                draw,String.format(
                    Translator.tr2("CUBI-0507")
                    , draw2)
                ,String.format(
                        Translator.tr2("CUBI-0508")
                        +Translator.tr2("CUBI-0509")
                    , draw2)
                , true));
    }
    
    /**
     *選択可能な情報(エラーではない)を作る
     *DrawData2つを対象とする
     */
    public static void addDrawDataInfo(IDa.DrawData draw,IDa.DrawData draw2) {
        
        // Same text as summary and detail, and not dismissable, unlike the notice below.
        addError(new SelectableError(
                draw,String.format(Translator.tr2("CUBI-0510"), draw2)
                ,String.format(Translator.tr2("CUBI-0510"), draw2)
                , false));
    }
    
    /**
     *選択可能な連絡事項を作る
     */
    public static void addDrawDataNotice(IDa.DrawData draw,IDa.DrawData draw2) {
        
        addError(new SelectableError(
                draw,String.format(Translator.tr2("CUBI-0511"), draw2)
                ,String.format(Translator.tr2("CUBI-0511"), draw2)
                , true));
    }
    
    /**
     *BaseDataについての選択できないエラーを作る
     *作成元とパーツの名前を含める
     */
    public static void addBaseDataLocationError(IDa.BaseData baseData,Model model) {
        
        IBaseDataCreator creator
                = UtModel.getBaseDataCreator(model,baseData);
        String creatorName = creator == null ? "" : creator.getLocalName();
        // An owner part found for the base data adds " @ " and its name, so a part named Head
        // gives " @ Head"; no owner adds nothing.
        PartsData ownerParts = UtModel.findPartsData(model, baseData);
        String owerName = ownerParts == null ? "" : " @ "+ownerParts.getLocalName();
        
        String format = Translator.tr2("CUBI-0512");
        String msg = String.format(format,creatorName,baseData,owerName);
        // Plain ErrorData, so this entry has no click target and dedupes by message alone.
        addError(new ErrorData(
                msg,msg
                , true));
    }
    /**
     *選択可能なエラーを作る
     * Drawとメッセージを直接指定して追加する。
     */
    public static void addDrawDataMessage(IDa.DrawData draw,String message) {
        
        addError(new SelectableError(
                draw,message
                ,message,
                true
        ));
    }
    
    /**
     *選択ができない情報を追加する。
     */
    public static void addErrorMessage(String message) {
        
        addError(new ErrorData(
                message,message
                ,false
        ));
        
        // Unlike the model-based helpers, these message methods schedule the display refresh
        // themselves.
        ErrorReporter.scheduleUpdate();
    }
    
    
    
    /**
     *選択ができない情報を追加する。
     */
    public static void addInfoMessage(String message) {
        
        addError(new ErrorData(
                message,message
                ,false
        ));
        
        ErrorReporter.scheduleUpdate();
    }
    /**
     *選択ができない情報を取り除く
     */
    public static void removeErrorMessage(String message) {
        
        // A fresh ErrorData equals any listed plain ErrorData with this message, so that entry is
        // removed; subclass entries never match because the classes differ.
        removeError(new ErrorData(
                message,message
                ,false
        ));
        
        ErrorReporter.scheduleUpdate();
    }
    
    
}
