/*
 * Debug window whose desktop holds two internal frames, a component tree and a property viewer,
 * with their bounds kept through SettingsStore. showDebugFrame builds one shared window on first
 * use, only when DebugUtil reports a workspace, and shows it again on later calls. Building the
 * frame also makes its PropertyViewer the shared output target.
 */
package jp.lanlanex.framework.debug;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtGui;

public class DebugFrame extends JFrame {

	JDesktopPane desktop = new JDesktopPane();
	
	PropertyViewer propertyViewer = new PropertyViewer() ;
	ComponentViewer componentTree = new ComponentViewer() ;
	
	/**
	 * Set only by showDebugFrame and then reused, so the bounds binding and screen fitting happen
	 * once.
	 */
	static DebugFrame instance ;
	
	/**
	 * Throwables are printed and swallowed, so a failure in debug tooling never reaches the
	 * caller.
	 */
	public static void showDebugFrame(){
		try{
			if( ! DebugUtil.hasWorkspace()) return ;
			if(instance == null){
				instance = DebugFrame.create(null) ;
				String id_base = DebugFrame.class.getName() ;
				SettingsStore.bindBounds(id_base, "DebugDialog_bounds2", instance) ;
				UtGui.fitWindowToScreen(instance);
			}
			instance.setVisible(true) ;
		}
		catch(Throwable e){e.printStackTrace();}
	}
	
	private DebugFrame(){
		buildLayout();
	}
	
	private void buildLayout(){
		this.setTitle("Debug Frame");
		
		desktop.setName("debug desktop") ;
		
		// tree
		JInternalFrame compTreeFrame = new JInternalFrame("Component Tree");
		String id_base = DebugFrame.class.getName() ;

		SettingsStore.bindBoundsAt(id_base, "CompTreeFrame", compTreeFrame, 0, 0, 250, 300) ;
		compTreeFrame.setResizable(true);
		compTreeFrame.setClosable(true);
		compTreeFrame.setIconifiable(true);
		compTreeFrame.getContentPane().add(componentTree);

		JInternalFrame propertyFrame = new JInternalFrame("Property Viewer");
		SettingsStore.bindBoundsAt(id_base, "PropertyFrame", propertyFrame, 250, 0, 250, 100) ;
		propertyFrame.setResizable(true);
		propertyFrame.setClosable(true);
		propertyFrame.setIconifiable(true);
		propertyFrame.getContentPane().add(propertyViewer) ;
		
		// 出力先指定
		PropertyViewer.setInstance(propertyViewer);
		
		desktop.add(compTreeFrame);
		desktop.add(propertyFrame);

		compTreeFrame.setVisible(true);
		propertyFrame.setVisible(true);

		this.getContentPane().add(desktop, BorderLayout.CENTER);
	}
	
	
	/**
	 * Builds a new frame on every call, and each build points PropertyViewer's shared instance at
	 * the new viewer; only showDebugFrame caches one.
	 */
	public static DebugFrame create(Component parent){
		DebugFrame dbgFrame = new DebugFrame() ;
		return dbgFrame ;
	}
	
}
