/*
 * AppWindow whose panel hosts a ModelViewPanel. setView(ModelViewPanel) gives the panel a
 * BorderLayout and places the view in its centre, and getCanvasLayer then exposes that view's
 * canvas. The AppView overload ignores its argument, and getContext returns null.
 */
package jp.telvifen.cubism;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import jp.telvifen.cubism.view.ModelViewPanel;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

class PaletteViewHolder implements AppWindow {

    JPanel panel ;

    ModelViewPanel view ;

    // コンストラクタ
    PaletteViewHolder( MainFrame f){
        frame = f ;
        panel = new JPanel() ;
    } // constructor

    final MainFrame frame ;

    /** アプリケーションコンテキストの取得 */
    @Override
    public AppContext getContext(){
        return null;
    }

    /** このウィンドウのGUIを構築している個々のコンポーネントを取得 */
    @Override
    public JPanel getPanel() {
        return panel ;
    } // JPanel getPanel()

    @Override
    public void setView( AppView v ){
        return ;
    }

    public void setView( ModelViewPanel v ){
        view = v ;

        panel.setLayout( new BorderLayout() ) ;
        panel.add( view , BorderLayout.CENTER ) ;
    } // public void setView( ModelViewPanel v )

    /** 画像を実際に表示するキャンバスGUIを取得 */
    public LogicalUnitPanel getCanvasLayer() {
        // Returns null until setView(ModelViewPanel) has been called, so callers such as
        // ViewRepaintTask must check the result.
        if( view == null ) return null ;
        return view.getCanvasView();
    } // LogicalUnitPanel getCanvasLayer()


} // class PaletteViewHolder
