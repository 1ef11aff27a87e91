/*
 * Command-line tool that rewrites the draw data ids of model files under a fresh random prefix.
 * run parses the arguments, then calls changeModelIds for a single file or for each matching file
 * in a directory. changeModelIds loads the model and asks randomPrefix for prefixes until
 * hasPrefix finds no clash. It then renames each draw data to prefix.index and saves the model.
 * Any argument or model failure ends the process through showUsageAndExit.
 */
package jp.telvifen.tools.idchanger;

import java.awt.Window;
import java.io.File;
import java.util.Iterator;
import java.util.Random;

import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileLog;
import jp.lanlanex.util.FileUtil;

public class DrawableObjectIdChanger
{
	public static void run(String[] args)
	{
		AppPaths.setDataDir(AppPaths.getDataDir() + File.separator + "Cybernoids/Cubism Modeler");

		File logpath = AppPaths.getLogDir();
		FileLog.startLogging(new File(logpath, "log.txt"), 1000000);

		ReleaseNotes.setAppType(EditorMode.MODELER);

		Model.verbose = false;

		System.out.printf("\n\n-----------------------------------------------\n");
		System.out.printf("  Drawable Object Id Changer %s\n", "1.0");
		System.out.printf("-----------------------------------------------\n\n\n");

		// Fewer than two arguments stop the process here, because showUsageAndExit never returns.
		if(args == null || args.length < 2) showUsageAndExit("Illegal Arguments");

		ChangerArgs cargs  = new ChangerArgs();
		// -randomPrefixLength N anywhere in the arguments sets the prefix length, default 8; a
		// value that is not a number makes Integer.parseInt throw out of run.
		cargs.prefixLength =  parseIntOption(args, "-randomPrefixLength",8);

		// the last argument is the model file or directory
		cargs.path = args[args.length-1];

		if(cargs.path==null) showUsageAndExit("File Path Error");
		if(!new File(cargs.path).exists()) showUsageAndExit("File not exists : " + new File(cargs.path).getAbsolutePath());


		String[] exts = new String[]{".cmox"};

		File f = new File(cargs.path);
		File outputDir = f;
		int length = cargs.prefixLength;

		// Each listed file is overwritten in place. A failure inside changeModelIds exits the
		// process, so the remaining files are left unchanged.
		if(f.isDirectory())
		{
			File[] files = FileUtil.listFiles(f, exts);

			for(int i=0;i<files.length;i++)
			{
				File eFile = files[i];
				changeModelIds(eFile, eFile, length);
			}
		}else {
			if(!FileUtil.hasExtension(cargs.path, exts))
			{
				showUsageAndExit("Not .cmox file : " + new File(cargs.path).getAbsolutePath());
			}
			// A single file is also overwritten in place, since outputDir is the input file
			// itself.
			changeModelIds(f, outputDir, length);
		}

		System.out.printf("\n\n\nSuccessfully finished.\n");
		// Disposes any windows left open, so none of them keeps the AWT event thread alive.
		closeWindows();
	}

	public static void closeWindows()
	{
		Window[] ws = Window.getWindows();
		for(int i=0;i<ws.length;i++)
		{
			ws[i].dispose();
		}
	}


	public static void changeModelIds(File target, File outputFile, int length)
	{
		try
		{
			Model model = Model.load(target);

			// pick a prefix that no existing draw data id starts with
			String prefix;
			// No old id starts with the chosen prefix, so no new id prefix.N can equal an old id
			// while the renames run one at a time.
			do{
				prefix = randomPrefix(length);
			}while(hasPrefix(model,prefix));

			System.out.printf("%s \n    id prefix : %s\n\n",  target.toString(), prefix+"");



			int count = 0;

			Iterable<DrawDataCreator> drawparts = model.getDrawCreatorIterable();
			for ( DrawDataCreator drawpart : drawparts )
			{

				DrawData old   = drawpart.getDrawData();
				// Ids are numbered from 0 in iteration order; for example prefix aB3xQ9zK gives
				// aB3xQ9zK.0, aB3xQ9zK.1 and so on.
				DrawData newid = new DrawData(prefix+"."+count);
				count++;


				UtModel.renameDrawData(model, old, newid, null);
			}


			model.save(outputFile);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Load, rename and save failures all end the process with the same message.
			showUsageAndExit("Failed to load model");
		}
	}

	public static boolean hasPrefix(Model m, String prefix)
	{
		Iterable<DrawDataCreator> drawparts = m.getDrawCreatorIterable();
		Iterator<DrawDataCreator> i =  drawparts.iterator();

		while(i.hasNext())
		{
			DrawDataCreator obj = i.next();
			DrawData data = obj.getDrawData();

			// Compares against the toString value of each DrawData.
			if(data.toString().startsWith(prefix)) return true;
		}
		return false;
	}


	// half of the prefix comes from a millisecond-seeded generator, the other half from a nanosecond-seeded one
	public static String randomPrefix(int length)
	{
		String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		int len = CHARS.length();

		String idheader = "";
		Random r;


		// Retries within the same millisecond repeat this first half; only the nanosecond-seeded
		// half varies between them.
		r =  new Random(System.currentTimeMillis());

		// The first half has length/2 characters and the second half the rest, so 9 gives 4
		// + 5 = 9.
		for(int i=0;i<length/2;i++)
		{
			// nextInt(len) picks an index from 0 to 61 into CHARS.
			char c = CHARS.charAt(r.nextInt(len));
			idheader = idheader + c;
		}

		r = new Random(System.nanoTime());
		for(int i=0;i<length-length/2;i++)
		{
			char c = CHARS.charAt(r.nextInt(len));
			idheader = idheader + c;
		}

		return idheader;
	}




	private static int parseIntOption(String[] args,String opt,int def)
	{
		for(int i=0;i<args.length;i++)
		{
			if(!opt.equals(args[i])) continue;

			// An option name given as the last argument has no value, and the process exits
			// through fail.
			if(i+1>=args.length)
			{
				fail();
			}

			return Integer.parseInt(args[i+1]);
		}

		return def;
	}



	private static void fail() {
		showUsageAndExit("");
	}


	/**
	 * Prints the error and the usage, then exits with status -1, so callers treat this as never
	 * returning.
	 */
	private static void showUsageAndExit(String errorMsg)
	{
		System.out.println("Error: "+errorMsg+"\n\n");

		System.out.println("Usage\n" +
				"    DrawableObjectIdChanger.bat \"c:\\model_dir\\mymodel.cmox\"\n" +
				"        Change 1 File.\n\n" +
				"    DrawableObjectIdChanger.bat \"c:\\model_dir\"\n" +
				"        Change All Files in Directory.\n\n" +
				"    DrawableObjectIdChanger.bat -randomPrefixLength 16 \"c:\\model_dir\\mymodel.cmox\"\n" +
				"        -randomPrefixLength NUMBER  ... Set the length of random id (Default length is 8)\n\n");

		System.exit(-1);
	}

}
