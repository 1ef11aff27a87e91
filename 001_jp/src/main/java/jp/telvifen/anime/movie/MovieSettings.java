/*
 * Holds the movie export options: size, frame rate and a set of flags. The three-argument
 * constructor loads workspace, hiQ, useAlpha, blurAvailable and skipExport from ComponentSetup
 * under one shared section key, using the given defaults when no value is stored, while size and
 * fps come only from its arguments. The setters for workspace, hiQ, useAlpha and skipExport write
 * the new value straight back to ComponentSetup, so the next constructed instance starts with it.
 * Size, fps, previewEnabled and fixedFrames stay in memory only, and blurAvailable has no setter.
 */
package jp.telvifen.anime.movie;

import jp.lanlanex.util.ComponentSetup;

public class MovieSettings {
	private int width;
    private int height;
    private boolean workspace = false;
    private boolean hiQ = true;
    private boolean useAlpha = false;
    private int fps;
    private boolean fixedFrames = false;
    private boolean previewEnabled = true;
	/**
	 * Loaded in the three-argument constructor; no method in this class changes it afterwards.
	 */
	private boolean blurAvailable = true;
	private boolean skipExport = false;
    
    /**
     * Reads nothing from ComponentSetup: width, height and fps stay 0 and each flag keeps its
     * field default until a caller such as MovieSettingsDialog.show fills the instance from the
     * panel.
     */
    public MovieSettings() {
        
    }
    
    public MovieSettings( int w, int h, int fps )
    {
        this.width = w;
        this.height = h;
        this.fps = fps;
        
        // One try covers all five reads, so an exception in any read leaves that flag and every
        // later one at its field default, while flags read before it keep their loaded values.
        try
        {
            // The cast assumes the stored value is a Boolean; a value of another type throws
            // ClassCastException, which lands in the catch below.
            this.workspace = (Boolean) ComponentSetup.getValue( "jp.telvifen.anime.ui.movieSetting.MovieSetting", "workspace", Boolean.FALSE );
        
            this.hiQ = (Boolean) ComponentSetup.getValue( "jp.telvifen.anime.ui.movieSetting.MovieSetting", "hiQ", Boolean.TRUE );
        
            this.useAlpha = (Boolean) ComponentSetup.getValue( "jp.telvifen.anime.ui.movieSetting.MovieSetting", "useAlpha", Boolean.FALSE );
			blurAvailable = (Boolean) ComponentSetup.getValue("jp.telvifen.anime.ui.movieSetting.MovieSetting", "blurAvailable", Boolean.TRUE);
			skipExport = (Boolean) ComponentSetup.getValue("jp.telvifen.anime.ui.movieSetting.MovieSetting", "skipExport", Boolean.FALSE);
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    
    public boolean isPreviewEnabled()
    {
        return previewEnabled;
    }

    public void setPreviewEnabled(boolean enableSwitch)
    {
        this.previewEnabled = enableSwitch;
    }

    public boolean isFixedFrames()
    {
        return fixedFrames;
    }
    
    public void setFixedFrames(boolean setupSwitch)
    {
        this.fixedFrames = setupSwitch;
    }
   
    public int getFps() {
        return fps;
    }

    public void setFps( int fps )
    {
        this.fps = fps;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth( int width )
    {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight( int height )
    {
        this.height = height;
    }

    public boolean isWorkspace() {
        return workspace;
    }

    public void setWorkspace( boolean workspaceMode )
    {
        this.workspace = workspaceMode;
        
        // A failed write is only printed; the field already holds the new value, so the in-memory
        // flag and the stored one can differ until the next successful write.
        try{
            ComponentSetup.putValue( "jp.telvifen.anime.ui.movieSetting.MovieSetting", "workspace", workspaceMode );
        }
        catch( Exception e ) { e.printStackTrace(); }
    }

    public boolean isHiQ() {
        return hiQ;
    }

    public void setHiQ( boolean hiQmode )
    {
        this.hiQ = hiQmode;
        try{
            ComponentSetup.putValue( "jp.telvifen.anime.ui.movieSetting.MovieSetting", "hiQ", hiQmode );
        }
        catch( Exception e ) { e.printStackTrace(); }
    }

    public boolean isUseAlpha() {
        return useAlpha;
    }

    public void setUseAlpha( boolean enableAlpha )
    {
        this.useAlpha = enableAlpha;
        
        try{
            ComponentSetup.putValue( "jp.telvifen.anime.ui.movieSetting.MovieSetting", "useAlpha", enableAlpha );
        }
        catch( Exception e ) { e.printStackTrace(); }
    }

	public boolean isBlurAvailable() {
		return blurAvailable;
	}
	
	public boolean isSkipExport() {
		return skipExport;
	}
	
	/**
	 * Like the other persisting setters, the field changes first and the ComponentSetup write
	 * follows, so a failure there leaves only the stored value behind.
	 */
	public void setSkipExport(boolean b) {
		skipExport = b;
		
		try {
            ComponentSetup.putValue("jp.telvifen.anime.ui.movieSetting.MovieSetting", "skipExport", b);
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
	}
}
