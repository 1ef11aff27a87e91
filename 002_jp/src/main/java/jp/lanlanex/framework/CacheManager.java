package jp.lanlanex.framework;

import i18n.CoreText;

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

import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtGui;

/**
 * Single shared holder of the cache root and its temporary subfolder; the getters only print a
 * warning when the root is unset.
 */
public class CacheManager {

	final static String
	messagePrefix = CoreText.getText("CORE-0067");
	
	File cacheRoot ;
	
	File tmpFolder ;
	
	private CacheManager(){}
	
	private static CacheManager instance = null ;
	
	/**
	 * Unlike getInstance, this throws instead of creating the instance when none exists yet.
	 */
	public static synchronized CacheManager getExisting() throws Exception {
		if(instance == null) throw new Exception(CoreText.getText("CORE-0068"));
		return instance;
	}
	
	public static synchronized CacheManager getInstance(){
		if(instance == null) instance = new CacheManager();
		return instance;
	}
	
	public File getCacheRoot(){
		if(cacheRoot == null){
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}
		return cacheRoot ;
	}
	
	public void setCacheRoot(File cacherootDir){
		cacheRoot = cacherootDir ;
		tmpFolder = new File(cacheRoot, "l2d_tmp");
		// Runs after tmpFolder points into the new root, so any existing l2d_tmp content there is
		// deleted before the folder is recreated empty.
		clearTmp();
		FileUtil.mkdirs(tmpFolder);
	}
	
	public void clearTmp(){
		try{
			// Deletion failures are only printed, so the caller cannot tell whether the folder was
			// emptied.
			if(tmpFolder != null && tmpFolder.exists()){
				FileUtil.deleteDirectory(tmpFolder);
			}
		}
		catch(Exception e){e.printStackTrace();}
	}

	
	public File getTmpFolder(){
		if(tmpFolder == null){
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}
		// With no root set, tmpFolder is null and this call throws NullPointerException after the
		// warning.
		if(! tmpFolder.exists()){
			FileUtil.mkdirs(tmpFolder);
		}
		return tmpFolder ;
	}
	
	public File getMovieCopyFolder(){
		if(cacheRoot == null){
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}
		// With a null root, new File(null, name) resolves against the working directory.
		File dir = new File(cacheRoot, "movie_copy");
		FileUtil.mkdirs(dir);
		
		return dir ;
	}
	
	public File getLibraryFolder(){
		if(cacheRoot == null){
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}
		// With a null root this also resolves against the working directory.
		File dir = new File(cacheRoot, "library");
		FileUtil.mkdirs(dir);
		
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
		// Any exception, including a null initialDir, is printed and makes the method return null.
		try{
			final String title = CoreText.getText("CORE-0023") ;
			final JTextField pathField ;
			JButton browseButton ;

			final ConfirmDialog dialog ;

			pathField = new JTextField(initialDir.getCanonicalPath());
			browseButton = new JButton(CoreText.getText("CORE-0069"));
			pathField.setMargin( InsetsUtil.uniformInsets(3));
			// A parent that is neither a Frame nor a Dialog fails the cast below, and the method
			// returns null.
			if(parent instanceof Frame){
				dialog = new ConfirmDialog((Frame)parent, title){
					@Override
					protected boolean runValidator(boolean validateSilently){
						try{
							String path = pathField.getText();
							File dir = new File(path);
							// Only the path text is checked here; whether the folder exists is
							// decided in canConfirm.
							return FileUtil.isValidPath(path);
						}
						catch(Exception e){
							e.printStackTrace() ;
						}
						return false ;
					}
					@Override
					protected boolean canConfirm(){
						try{
							String path = pathField.getText();
							File dir = new File(path);
							// An existing non-directory is always rejected; a missing folder
							// passes only if the user agrees and it is actually created.
							if( ! dir.isDirectory()){
								if( ! dir.exists()){
									int chooise = JOptionPane.showConfirmDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0070")+path, CoreText.getText("CORE-0023"), JOptionPane.YES_NO_OPTION);
									if(chooise == JOptionPane.YES_OPTION){
										FileUtil.mkdirs(dir);
										if(dir.exists()){
											pathField.setText(path);
											return true ;
										}
										else{
											JOptionPane.showMessageDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0071"));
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
				// Same validation and confirm rules as the Frame branch.
				dialog = new ConfirmDialog((java.awt.Dialog)parent, title){
					@Override
					protected boolean runValidator(boolean validateSilently){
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
					protected boolean canConfirm(){
						try{
							String path = pathField.getText();
							File dir = new File(path);
							if( ! dir.isDirectory()){
								if( ! dir.exists()){
									int chooise = JOptionPane.showConfirmDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0070")+path, CoreText.getText("CORE-0023"), JOptionPane.YES_NO_OPTION);
									if(chooise == JOptionPane.YES_OPTION){
										FileUtil.mkdirs(dir);
										if(dir.exists()){
											pathField.setText(path);
											return true ;
										}
										else{
											JOptionPane.showMessageDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0071"));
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
			dialog.setClosable(false);
			dialog.setValidateWhileOpen(true);
			final TableLayout layout = new TableLayout(500, 300);
			JPanel contentPanel = new JPanel(layout);
			
			layout.nextRow("20,[400], 20");
			contentPanel.add(new JLabel(message));
			layout.nextRow("20,[100%], 5,[60],20");
			contentPanel.add(pathField);
			contentPanel.add(browseButton);
			layout.addRowGap(20);
			layout.nextRow("20,[400], 20");
			contentPanel.add(new JLabel(CoreText.getText("CORE-0072")+messagePrefix));
			
			dialog.addContent(contentPanel);
			browseButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					browseInto(pathField, dialog);
				}
			});
			final String dialogID = "jp.lanlanex.animator.cache.CacheManager" ;
			final String dialogKey = "cache_dialog3" ;
			SettingsStore.centerOnScreen(dialogID, dialogKey, dialog, 400, 200);
			dialog.setVisible(true);
			if( ! dialog.getConfirmed()){
				return null ;
			}

			// Checked again after canonicalising; anything but an existing directory yields null.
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
	 * Loops until the user cancels or picks a folder that exists or can be created; invalid or
	 * declined choices reopen the chooser.
	 */
	private void browseInto(JTextField field, ConfirmDialog parent){
		try{
			JFileChooser fc = UtFileChooser.getDefaultChooser() ;
			File defaultFile = new File(field.getText());
			// Opens at the parent of the typed path with that path preselected.
			fc.setCurrentDirectory(defaultFile.getParentFile());
			fc.setSelectedFile(defaultFile);
			for(;;){
				File dir = UtFileChooser.chooseDirectory(parent, fc);
				if(dir != null){
					if(dir != null){
						String path = dir.getCanonicalPath();
						if(FileUtil.isValidPath(path)){
							if(dir.exists()){
								field.setText(path);
								return ;
							}
							else{
								int chooise = JOptionPane.showConfirmDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0070")+path, CoreText.getText("CORE-0023"), JOptionPane.YES_NO_OPTION);
								if(chooise == JOptionPane.YES_OPTION){
									FileUtil.mkdirs(dir);
									if(dir.exists()){
										field.setText(path);
										return ;
									}
									else{
										JOptionPane.showMessageDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0071"));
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
	 * Resolves relPath against c:/ on Windows, / on Mac and the working directory elsewhere; "a/b"
	 * becomes c:/a/b on Windows. On an exception only the working directory is returned, without
	 * relPath.
	 */
	public File resolveOsPath(String relPath){
		try{
			if(Platform.isWindows()){
				File drive = new File("c:/");
				return new File(drive, relPath);
			}
			else if(Platform.isMac()){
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
