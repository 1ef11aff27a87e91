/*
 * Holds a palette root container and shows it in an undecorated dialog owned by the palette
 * manager's owner window. The container is the only state that is stored. XML writing and Java
 * serialization both save it, and on load both get the manager and owner window from elsewhere,
 * because those and the dialog are transient. getWindow builds the dialog lazily through
 * createWindow, which puts the container's panel and a title bar inside an etched border. Calling
 * createWindow again rebuilds the content of the existing window rather than making a new one.
 */
package jp.lanlanex.design.framework.palette.ui;

import i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.design.framework.palette.layout.PMRootContainer;
import jp.lanlanex.piclet.ui.TitleBar;
import jp.lanlanex.util.WindowPlacement;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlWriter;

import org.jdom.Element;

/**
 * パレットマネージャを保持するフレーム<br>
 * 
 */
public class PMPaletteFrame implements XmlSerializable, Serializable {
	static final long serialVersionUID = 0;

	/**
	 * Set only by read or readObject in this class; createWindow dereferences it, so one of them
	 * must run before a window is built.
	 */
	PMRootContainer	rootContainer;			// このツールが提供するコンテナ

	/**
	 * Transient, so it is null after loading until getWindow or createWindow creates it; after
	 * that it is reused.
	 */
	transient Window	window;
	transient Window	parentWindow;
	transient PaletteManager			paletteManager;

	//---------------------------------------------------------------------------------------
	//
	//	構築・読み込み・保存
	//
	//---------------------------------------------------------------------------------------
	@Override
	public void read(XmlReader reader, Element froot) throws XmlSerializeException {
		// The manager must have been registered with the reader under this id before reading; its
		// owner window becomes the parent of the palette dialog.
		paletteManager = (PaletteManager)reader.lookup( "XSID_PaletteManager" );
		parentWindow = paletteManager.getOwnerWindow();
		// Throws before the container is read, so a load without an owner window leaves
		// rootContainer as it was.
		if( parentWindow == null ) {
			throw new XmlSerializeException(
				Messages.getText("DESI-0009")
			);
		}
		rootContainer = (PMRootContainer)(reader.readChild( froot, "rootContainer" ));
	}
	@Override
	public void write(XmlWriter writer, Element froot) throws XmlSerializeException {
		writer.writeChild( froot, "rootContainer", rootContainer );
	}
	
	// ----------------------------------------------------------------------------
	// java.io.Serializable
	private void writeObject(ObjectOutputStream out) throws IOException {
		// A leading int of 0 comes before the container, and readObject reads the same two values
		// in the same order, so both methods must change together.
		out.writeInt( 0 );
		out.writeObject( rootContainer );
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The manager comes from the singleton here rather than from a reader lookup.
		paletteManager = (PaletteManager)PaletteManager.getInstance();
		parentWindow = paletteManager.getOwnerWindow();
		
		int version = in.readInt();
		rootContainer = (PMRootContainer)in.readObject();
	}


	//---------------------------------------------------------------------------------------
	//
	//	パレットウィンドウ
	//
	//---------------------------------------------------------------------------------------
	/**
	 * 編集ウィンドウが最前面またはアクティブかどうか
	 * @return ウィンドウがあり、最前面またはアクティブならtrue
	 */
	public boolean isWindowShown() {
		if( window == null ) {
			return false;
		}
		// Shown means the window is always on top or currently active; a window that exists but is
		// neither counts as not shown.
		if( ! window.isAlwaysOnTop() && ! window.isActive() ) {
			return false;
		}
		return true;
	}

	/**
	 * 編集ウィンドウを返す
	 * @return 編集ウィンドウ
	 */
	public Window getWindow() {
		if( window == null ) {
			createWindow();
		}
		return window;
	}
	/**
	 * 編集ウィンドウを作成する
	 * @return 編集ウィンドウ
	 */
	public Window createWindow() {
		Container			contentPane;

		// The first call creates an undecorated JDialog owned by the parent window; the TitleBar
		// added below takes the place of the missing native title bar.
		if( null == window ) {
			if( parentWindow instanceof Frame ) {
				window = new JDialog( (Frame)parentWindow );
			} else {
				window = new JDialog( (Dialog)parentWindow );
			}
			((JDialog)window).setUndecorated( true );
			contentPane = ((JDialog)window).getContentPane();
		} else {
			// Later calls keep the same window and empty its content pane, so the panel built
			// below replaces the old one instead of sitting beside it.
			contentPane = getContentPane2( window );
			contentPane.removeAll();
		}
		JPanel		panel = new JPanel();
		panel.setBorder( new EtchedBorder() );
		panel.setLayout( new BorderLayout() );
		TitleBar	titleBar = new TitleBar( window, "tool" );

		panel.add( getRootContainer().getPanel(), "Center" );
		panel.add( titleBar.getComponent(), "North" );
		contentPane.setLayout( new BorderLayout() );
		contentPane.add( panel, "Center" );
		// The placement key is this literal string, not derived from the class, so moving or
		// renaming the class does not change it.
		WindowPlacement.apply( "jp.lanlanex.sample.framework.palette.ui.PMPaletteFrame", "dlg", window, 300, 300 );
		// Revalidating after the adds makes the layout recompute for content that was just
		// replaced.
		panel.revalidate();

		return window;

	}
	/**
	 * Swing top-level windows return their content pane; any other Window is used directly as the
	 * container.
	 */
	private Container getContentPane2(Window w) {
		Container	result;
		if(      w instanceof JDialog ){
			result = ((JDialog)w).getContentPane();
		}else if( w instanceof JFrame ){
			result = ((JFrame)w).getContentPane();
		}else if( w instanceof JWindow ){
			result = ((JWindow)w).getContentPane();
		}else{
			result = w;
		}
		return result;
	}

	//---------------------------------------------------------------------------------------
	//
	//	ルートコンテナ
	//
	//---------------------------------------------------------------------------------------
	/**
	 * このツールが提供するルートコンテナの取得
	 * @return ルートコンテナ
	 */
	public PMRootContainer getRootContainer() {
		return rootContainer;
	}
	
}
