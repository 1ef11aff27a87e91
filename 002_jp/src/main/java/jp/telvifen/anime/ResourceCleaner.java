/*
 * Refreshes the main frame's panels as a lifecycle step. start refreshes the views and the
 * timeline panel and clears the resource and parameter panels. It then calls stop to repaint and
 * requests garbage collection. Each panel call has its own try block, so one failing step does not
 * stop the ones after it.
 */
package jp.telvifen.anime;

import javax.swing.SwingUtilities;

import i18n.CubismText;
import jp.lanlanex.movie.core.Lifecycle;
import jp.lanlanex.util.DebugUtil;

/**
 * Cleans resources and refresh UI.
 * 
 */
public class ResourceCleaner extends Lifecycle{

	AnimeAppModel context;
	
	public ResourceCleaner(AnimeAppModel context){
		this.context=context;
	}
	




	@Override
	public void start() {
		try{
			if(DebugUtil.getDeveloperMode()){
				// In developer mode, a call from outside the Swing event thread prints a warning
				// and a stack trace, but the cleanup still proceeds.
				if(!SwingUtilities.isEventDispatchThread()){
					System.err.printf(CubismText.getText("CUBI-1440"));
					Thread.dumpStack();		
				}
			}
			
			clearDocument();
			clearScene();
			clearAssets();
			clearProjectRefs();

			stop();
			System.gc();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void clearDocument(){
		try{
			context.getMainFrame().refreshViews();
		}catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	public void stop(){
		try{
			context.getMainFrame().repaintView();
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	public void clearScene(){
		try{
			context.getMainFrame().refreshTimelinePanel();
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	/**
	 * Makes the same call as clearScene; start calls neither this method nor clearHistory.
	 */
	public void clearTimeline(){
		try{
			context.getMainFrame().refreshTimelinePanel();
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	public void clearHistory(){
		try{
			context.getMainFrame().timelinePanel.clear();
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void clearAssets(){
		try{
			context.getMainFrame().resPanel.clearItems();
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void clearProjectRefs(){
		try{
			context.getMainFrame().paramPanel.clearRefs();
		}catch(Exception e){e.printStackTrace();}
	}

}
