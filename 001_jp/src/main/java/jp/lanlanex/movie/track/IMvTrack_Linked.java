/*
 * Base for tracks tied to an external resource reference, keeping the track name in step with the
 * resource's file name. The track registers itself as a listener on its reference, so a resource
 * event runs reloadResource, which renames the track to the file name unless the user renamed it,
 * then recomputes the flag. The userRenamed flag is derived by comparing the name with a file
 * name.
 */
package jp.lanlanex.movie.track;

import java.io.File;

import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.util.DebugUtil;

/**
 * 外部リソースとリンクするトラック。リソースのファイル名と、ユーザによる名前変更を扱う。
 */
public abstract class IMvTrack_Linked extends IMvTrack
{
	private IResourceRef resourceRef;

	/**
	 * When true, each method here prints its inputs and the call stack.
	 */
	boolean debug = false;
	
	public IResourceRef getResourceRef()
	{
		return resourceRef;
	}
	
	/**
	 * 名前の変更フラグを更新し、リソースを再読み込みする。
	 */
	protected void updateRenamedFlag()
	{
		IResourceRef res = getResourceRef();

		// Compares against the original file when the reference has one, otherwise the current
		// file.
		File target = (res.getOriginalFile() != null ) ? res.getOriginalFile() : res.getFile();

		// A name equal to the file's name counts as not renamed, so a later reload may overwrite
		// it with the file name.
		userRenamed = ! getName().equals(target.getName());

		if (debug){
			System.out.printf("======================================================================"
							+ "\t\t\t\t\t@@IMvTrack_Linked\n");
			System.out.printf("updateRenamedFlag_xsRead\n");
			System.out.printf("target         : %s" +
					"\t\t\t\t\t@IMvTrack_Linked\n", target);
			System.out.printf("this.getName() : %s" +
					"\t\t\t\t\t@@IMvTrack_Linked\n", getName());
			System.out.printf("userRenamed    : %s" +
					"\t\t\t\t\t@IMvTrack_Linked\n", userRenamed);
			DebugUtil.printStackFrom(10);
			System.out.printf("======================================================================"
							+ "\t\t\t\t\t@@IMvTrack_Linked\n");
		}

		// Example: name "clip.mov" with file "clip.mov" clears the flag, so the reload renames the
		// track to the current file name.
		reloadResource();
	}

	
	
	private void updateRenamedFlagFromFile()
	{
		try {
			// Any failure, such as a missing reference or file, is printed and leaves the flag
			// unchanged.
			String fname = getResourceRef().getFile().getName();

			setUserRenamed( ! fname.equals(getName()));

			if (debug){
				System.out.printf("======================================================================" +
						"\t\t\t\t\t@@IMvTrack_Linked\n");
				System.out.printf("updateRenamedFlag_normal\n");
				System.out.printf("fileName : %s" +
						"\t\t\t\t\t@IMvTrack_Linked\n", fname);
				System.out.printf("this.getName() : %s" +
						"\t\t\t\t\t@@IMvTrack_Linked\n", getName());
				System.out.printf("userRenamed : %s" +
						"\t\t\t\t\t@IMvTrack_Linked\n", userRenamed);
				DebugUtil.printStackFrom(10);
				System.out.printf("======================================================================" +
						"\t\t\t\t\t@@IMvTrack_Linked\n");
			}

		} catch (Throwable t){
			t.printStackTrace();
		}
	}
	
	
	
	/**
	 * 名前を再度設定する。
	 * ユーザが名前を変更していない場合は、リソースのファイル名を名前とする。
	 */
	@Override
	protected void reloadResource()
	{
		if (debug){
			System.out.printf("======================================================================" +
					"\t\t\t\t\t@@IMvTrack_Linked\n");
			System.out.printf("resetName\n");
			System.out.printf("fileName : %s" +
					"\t\t\t\t\t@IMvTrack_Linked\n", getResourceRef().getFile().getName());
			System.out.printf("this.getName() : %s" +
					"\t\t\t\t\t@@IMvTrack_Linked\n", getName());
			System.out.printf("userRenamed    : %s" +
					"\t\t\t\t\t@IMvTrack_Linked\n", userRenamed);
			DebugUtil.printStackFrom(10);
			System.out.printf("======================================================================" +
					"\t\t\t\t\t@@IMvTrack_Linked\n");
		}

		// Example: name "Untitled", file "a.mov", flag false gives name "a.mov"; a user name such
		// as "Intro" with the flag true is kept.
		if (! userRenamed){
			File cl = resourceRef.getFile();
			if (cl != null){
				name = cl.getName();
			}
		}
		// Recomputed after the reset, so a track just renamed to its file name ends with the flag
		// false.
		updateRenamedFlagFromFile();
	}
	

	protected void setResourceRef(IResourceRef r)
	{
		// The old reference is detached first so its events no longer reach this track.
		if (resourceRef != null)
			resourceRef.removeResourceListener(this);

		resourceRef = r;
		// The flag is derived before the new reference starts sending events.
		updateRenamedFlagFromFile();
		
		if (resourceRef != null)
			resourceRef.addResourceListener(this);
	}
}
