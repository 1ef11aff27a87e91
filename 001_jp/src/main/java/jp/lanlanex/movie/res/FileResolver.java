/*
 * Finds a usable path for a file whose recorded location may no longer be valid, trying cheaper
 * guesses before asking the user. setOldRoot and setNewRoot give the folder the paths were saved
 * under and the folder they now live under. resolve first maps the file's path relative to the old
 * root onto the new root, then checks the path as given, then reuses a folder the user picked
 * earlier for a sibling file. Only after that does it show a ConflictPrompt and, on REPLACE, a
 * file chooser. skipAll and replacedPaths persist across calls, so one resolver carries these
 * answers over a whole batch of files.
 */
package jp.lanlanex.movie.res;

import a.MovieStrings;

import java.io.File;
import java.util.HashMap;

import javax.swing.JFileChooser;

import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;

public class FileResolver{
  File oldRoot;
  File newRoot;
  /**
   * Set by SKIP_ALL and never reset here; once it is true, unresolved files are returned as given
   * without a prompt.
   */
  boolean skipAll = false;
  
  /**
   * Maps the absolute path of a missing file's folder to the folder the user chose instead, e.g.
   * /a/img to /c/img.
   */
  HashMap replacedPaths = new HashMap();
  
  public FileResolver(){
 
  }
  
  public void setOldRoot( File root ){
     try{
        this.oldRoot = root.getCanonicalFile();
     }
     catch( Exception aEx ){
        aEx.printStackTrace();
        this.oldRoot = root;
     }
  }

  
  public void setNewRoot( File root ){
     try{
        this.newRoot = root.getCanonicalFile();
     }
     catch( Exception aEx ){
        aEx.printStackTrace();
        this.newRoot = root;
     }
     
  }
  
  public File resolve( File target ) throws CancelException{
     String relPath = null;
     File resPath;
     
     try{
        // For example, a relative path img/x.png under a new root /b/proj gives /b/proj/img/x.png;
        // any exception here falls through to recovery.
        relPath = FileUtil.getRelativePath( this.oldRoot, target );
        resPath = new File( this.newRoot, relPath ).getCanonicalFile();
        if( resPath.exists() ){
           return resPath;
        }
     }
     catch( Exception aEx ){
        aEx.printStackTrace();
     }
     
   { // recovery
     if( target.exists() ) return target;

       // reuse the folder already chosen for another file from the same folder
       try{
         if( target != null && FileUtil.getParentDir(target) != null ){

           String strPath =  FileUtil.getParentDir(target).getAbsolutePath();

           // If a file from this folder was replaced before, try the same name in the chosen
           // folder: after /a/img/x.png became /c/img/x.png, /a/img/y.png tries /c/img/y.png.
           String strRePath = (String)this.replacedPaths.get( strPath );

           if( strRePath != null ){
             File retrievedPath = new File( strRePath, target.getName() ); 

             if( retrievedPath.exists() ){
               System.out.printf( "recovered\t\t\t\t\t@@FileResolver\n" );
               System.out.printf( "  from : %s\n", target.getAbsolutePath() );
              System.out.printf( "  to   : %s\n", retrievedPath.getAbsolutePath() );
               return retrievedPath;
            }
         }
         }
      }
      catch( Throwable aThrowable ){
        aThrowable.printStackTrace();
      }
   }
     if( this.skipAll ){
        System.out.printf( "not found & skip all recovered %s\t\t\t\t\t@@FileResolver\n", target.getAbsolutePath() );
        return target;
     }

      
      // dialog
      ConflictAction aChoice = ConflictPrompt.askUser(
            GuiUtils.getActiveWindow(), MovieStrings.lookup("CUBI-0003"), buildMessage(target) );
                     

      switch( aChoice ){
      case REPLACE:
      {
         JFileChooser aChooser = FileChooserUtil.getSharedChooser();
         aChooser.setCurrentDirectory( this.newRoot );
         aChooser.setDialogTitle( buildTitle(target) );
         
         
         String approvedExt = FileUtil.getExtension( target ); 
         
         FileChooserUtil.setupChooser( aChooser, 
                                       new ExtensionFileFilter[]{ new ExtensionFileFilter(approvedExt, approvedExt) },
                                       target.getName());
         int ret  = FileChooserUtil.showOpen( GuiUtils.getActiveWindow() ,aChooser );
         // A cancelled chooser or a selection that does not exist breaks out and returns the
         // original target, as SKIP does.
         if( ret == JFileChooser.APPROVE_OPTION ){
            File newSelection = aChooser.getSelectedFile();
            if( newSelection.exists() ){

              // remember the replacement folder for the original folder
              String strOld = FileUtil.getParentDir(target).getAbsolutePath();
              String strNew = FileUtil.getParentDir(newSelection).getAbsolutePath();
              this.replacedPaths.put( strOld, strNew );
               return newSelection;
            }
            
            
         }
         break;
      }
      case SKIP:
         break;
      case SKIP_ALL:
         this.skipAll = true;
         return target;
      case CANCEL:
         throw new CancelException();
      // askUser turns NOT_SELECTED into CANCEL, so a choice from it does not reach this branch.
      default :
        throw new RuntimeException( "Illegal state :_" );
      }
    
      return target;
   }
   
   private String buildMessage( File target ){
      return String.format( MovieStrings.lookup("MOVI-0088"), target.getName() ) 
             + target.getAbsolutePath()
             + "\n\n" + MovieStrings.lookup("MOVI-0089");
   }
   
   private String buildTitle( File target ){
      return String.format( MovieStrings.lookup("MOVI-0087"), target.getName() );
   }


}
