/*
 * Keeps one lazily created cache manager and hands out folders under its root: a temporary folder
 * that is wiped each time the root is set, plus movie-copy and library folders created on demand.
 * getInstance creates the singleton, while getExisting only returns it and throws when none exists
 * yet. setCacheRoot should run before the folder getters. chooseCacheFolder shows an OK/cancel
 * dialog with a path field and a browse button, checks the typed path, offers to create a missing
 * directory, and returns the canonical chosen directory or null. resolveOsPath places a relative
 * path under a platform root.
 */
package jp.lanlanex.framework;

import a.CoreStrings;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

public class CacheManager {

	/**
	 * Looked up once at class load; it is shown under the path field and also starts the
	 * invalid-path message in browseInto.
	 */
	final static String
	messagePrefix = CoreStrings.lookup("CORE-0067");
	
	/**
	 * Stays null until setCacheRoot runs; the getters then only log a warning instead of failing.
	 */
	File cacheRoot ;
	
	/**
	 * Always the l2d_tmp child of cacheRoot and is set together with it.
	 */
	File tmpFolder ;
	
	private CacheManager(){}
	
	/**
	 * getInstance and getExisting share this field, and both synchronize on the class, so only one
	 * instance is ever created.
	 */
	private static CacheManager instance = null ;
	
	/**
	 * Unlike getInstance, this never creates the instance; it throws if getInstance has not run
	 * yet.
	 */
	public static synchronized CacheManager getExisting() throws Exception {
		if(instance == null) throw new Exception(CoreStrings.lookup("CORE-0068"));
		return instance;
	}
	
	public static synchronized CacheManager getInstance(){
		if(instance == null) instance = new CacheManager();
		return instance;
	}
	
	/**
	 * Logs a warning but still returns null when no root has been set.
	 */
	public File getCacheRoot(){
		if(cacheRoot == null){
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}
		return cacheRoot ;
	}
	
	/**
	 * Order matters: tmpFolder is reassigned before clearTmp, so the new root's l2d_tmp is emptied
	 * and then recreated. A null argument makes tmpFolder the relative path l2d_tmp.
	 */
	public void setCacheRoot(File cacherootDir){
		cacheRoot = cacherootDir ;
		tmpFolder = new File(cacheRoot, "l2d_tmp");
		clearTmp();
		FileUtil.ensureDirectory(tmpFolder);
	}
	
	/**
	 * Deletion errors are printed and swallowed, so callers cannot tell whether the folder was
	 * removed.
	 */
	public void clearTmp(){
		try{
			if(tmpFolder != null && tmpFolder.exists()){
				FileUtil.deleteRecursively(tmpFolder);
			}
		}
		catch(Exception e){e.printStackTrace();}
	}

	
	/**
	 * Recreates the folder if it was deleted after setCacheRoot, so callers get either an existing
	 * directory or null.
	 */
	public File getTmpFolder(){
		if(tmpFolder == null){
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
			return null ;
		}
		if(! tmpFolder.exists()){
			FileUtil.ensureDirectory(tmpFolder);
		}
		return tmpFolder ;
	}
	
	/**
	 * With a null cacheRoot, File(File, String) resolves against the working directory, so a
	 * folder is still returned after the warning. getLibraryFolder behaves the same way.
	 */
	public File getMovieCopyFolder(){
		if(cacheRoot == null){
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}
		File dir = new File(cacheRoot, "movie_copy");
		FileUtil.ensureDirectory(dir);
		
		return dir ;
	}
	
	public File getLibraryFolder(){
		if(cacheRoot == null){
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}
		File dir = new File(cacheRoot, "library");
		FileUtil.ensureDirectory(dir);
		
		return dir ;
	}
	
	/**
	 * 
	 * @param parent
	 * @param initialDir
	 * @param message
	 * @return 選択されたフォルダを {@link File} として返します。失敗した場合は null です。
	 */
	public File chooseCacheFolder(Window parent, File initialDir, String message){
		// Any exception, for example a null initialDir reaching getCanonicalPath, ends in the
		// outer catch, and the method returns null.
		try{
			final String title = CoreStrings.lookup("CORE-0023") ;
			final JTextField pathField ;
			JButton browseButton ;

			final OkCancelDialog dialog ;

			pathField = new JTextField(initialDir.getCanonicalPath());
			browseButton = new JButton(CoreStrings.lookup("CORE-0069"));
			pathField.setMargin( InsetsUtil.uniformInsets(3));
			// The parent's type picks the OkCancelDialog constructor; a parent that is neither a
			// Frame nor a Dialog fails the cast and returns null through the catch.
			if(parent instanceof Frame){
				dialog = new OkCancelDialog((Frame)parent, title){
					@Override
					protected boolean checkValid(boolean validateSilently){
						try{
							String path = pathField.getText();
							File dir = new File(path);
							return FileUtil.isValidPath(path);
						}
						catch(Exception e){
							e.printStackTrace() ;
						}
						return false ;
					}
					@Override
					protected boolean isConfirmable(){
						try{
							String path = pathField.getText();
							File dir = new File(path);
							if( ! dir.isDirectory()){
								if( ! dir.exists()){
									int chooise = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0070")+path, CoreStrings.lookup("CORE-0023"), JOptionPane.YES_NO_OPTION);
									if(chooise == JOptionPane.YES_OPTION){
										FileUtil.ensureDirectory(dir);
										if(dir.exists()){
											pathField.setText(path);
											return true ;
										}
										else{
											JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0071"));
										}
									}
								}
								return false ;
							}
							return true ;
						}
						catch(Exception e){
							e.printStackTrace() ;
							return false ;
						}
					}
				};
			}
			else{
				// Same checks as the Frame branch; only the constructor differs.
				dialog = new OkCancelDialog((java.awt.Dialog)parent, title){
					@Override
					protected boolean checkValid(boolean validateSilently){
						try{
							String path = pathField.getText();
							File dir = new File(path);
							return FileUtil.isValidPath(path);
						}
						catch(Exception e){
							e.printStackTrace() ;
						}
						return false ;
					}
					@Override
					protected boolean isConfirmable(){
						try{
							String path = pathField.getText();
							File dir = new File(path);
							if( ! dir.isDirectory()){
								if( ! dir.exists()){
									int chooise = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0070")+path, CoreStrings.lookup("CORE-0023"), JOptionPane.YES_NO_OPTION);
									if(chooise == JOptionPane.YES_OPTION){
										FileUtil.ensureDirectory(dir);
										if(dir.exists()){
											pathField.setText(path);
											return true ;
										}
										else{
											JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0071"));
										}
									}
								}
								return false ;
							}
							return true ;
						}
						catch(Exception e){
							e.printStackTrace() ;
							return false ;
						}
					}
				};
			}
			dialog.setCancelEnabled(false);
			dialog.setValidating(true);
			final FormLayout layout = new FormLayout(500, 300);
			JPanel contentPanel = new JPanel(layout);
			
			// Each setColumns call comes before the components of one row, so the column spec must
			// change before that row's components are added.
			layout.setColumns("20,[400], 20");
			contentPanel.add(new JLabel(message));
			layout.setColumns("20,[100%], 5,[60],20");
			contentPanel.add(pathField);
			contentPanel.add(browseButton);
			layout.addGap(20);
			layout.setColumns("20,[400], 20");
			contentPanel.add(new JLabel(CoreStrings.lookup("CORE-0072")+messagePrefix));
			
			dialog.setContent(contentPanel);
			browseButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					browseInto(pathField, dialog);
				}
			});
			final String dialogID = "jp.lanlanex.animator.cache.CacheManager" ;
			final String dialogKey = "cache_dialog3" ;
			ComponentSetup.restoreBoundsOrigin(dialogID, dialogKey, dialog, 400, 200);
			dialog.setVisible(true);
			// If the dialog was not confirmed, no folder is returned.
			if( ! dialog.isConfirmed()){
				return null ;
			}

			// Checked again after the dialog closes, so only an existing directory is returned; a
			// path that is now a plain file gives null.
			File ret = new File(pathField.getText()).getCanonicalFile();
			if( ! ret.exists() || ! ret.isDirectory()){
				return null ;
			}

			return ret ;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return null ;
	}
	
	
	/**
	 * Loops until the user cancels the chooser or picks a usable folder. An invalid path, a
	 * refused creation or a failed creation all reopen the chooser.
	 */
	private void browseInto(JTextField field, OkCancelDialog parent){
		try{
			JFileChooser fc = FileChooserUtil.getSharedChooser() ;
			File defaultFile = new File(field.getText());
			// For a bare name, getParentFile is null, and JFileChooser then falls back to its
			// default directory.
			fc.setCurrentDirectory(defaultFile.getParentFile());
			fc.setSelectedFile(defaultFile);
			for(;;){
				File dir = FileChooserUtil.chooseDirectory(parent, fc);
				if(dir != null){
					if(dir != null){
						String path = dir.getCanonicalPath();
						if(FileUtil.isValidPath(path)){
							if(dir.exists()){
								field.setText(path);
								return ;
							}
							else{
								int chooise = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0070")+path, CoreStrings.lookup("CORE-0023"), JOptionPane.YES_NO_OPTION);
								if(chooise == JOptionPane.YES_OPTION){
									FileUtil.ensureDirectory(dir);
									if(dir.exists()){
										field.setText(path);
										return ;
									}
									else{
										JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0071"));
									}
								}
							}
						}
						else{
							JOptionPane.showMessageDialog(parent, messagePrefix+"\n\n"+path);
						}
					}
				}
				else{
					return ;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Chooses the root by OS: "x/y" becomes c:/x/y on Windows and /x/y on Mac, and other systems
	 * use the working directory. Errors return the working directory itself.
	 */
	public File resolveOsPath(String relPath){
		try{
			if(AppPaths.isWindows()){
				File drive = new File("c:/");
				return new File(drive, relPath);
			}
			else if(AppPaths.isMac()){
				File drive = new File("/");
				return new File(drive, relPath);
			}
			else{
				System.err.printf("Unsupported OS :: %s\t\t\t\t@@CacheManager\n", System.getProperty("os.name"));
				return new File(".", relPath);
			}
		}
		catch(Exception e){
			System.out.printf("%s\t@@CacheManager", e.getLocalizedMessage());
			return new File(".");
		}
	}
}
