/*
 * Static operations behind the resource tree: rename, delete, move and insert. Deletion first
 * indexes every linked track in all open documents by resource reference, then counts the tracks
 * used by the chosen nodes and their descendants and asks for confirmation if there are any. It
 * then detaches those tracks and the nodes, clears each document's undo history and calls start on
 * the controller. moveData and insertResource edit only the data tree, so the caller refreshes the
 * view.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import a.MovieStrings;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.IMvTrack_Linked;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackIterator;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * ResTree の サンプル.
 */
public class ResTreeActions
{
	// /////////////////////////////// ダミー
	public static boolean openData(IDraggableData data)
	{
		System.out.printf("open : %s\t\t\t\t\t@@SampleTree\n", data.toString());
		return true;
	}

	// ////////////////////////// Actions
	public static boolean renameData(IDraggableData data, String name)
	{
		System.out.printf("rename\t\t\t\t\t@@SampleActions\n");

		// 名前変更のサンプル ...
		((ResData) data).rename(name);
		return true;
	}

	/** データの削除 */
	public static boolean deleteData(MvApp core, IDraggableData[] dataSet)
	{
		System.out.printf("delete\t\t\t\t\t@@SampleActions\n");

		// 表示されている 全タイムラインを走査 …
		LinkedTracksMap linkedTracks = new LinkedTracksMap();
		collectLinkedTracks(core, linkedTracks);

		// 参照しているトラック数
		int count = 0;
		for (int i = 0; i < dataSet.length; i++)
		{
			count += countLinkedTracks(dataSet[i], linkedTracks);
		}

		// No dialog appears when nothing links to the chosen items. Choosing No or closing the
		// dialog cancels before anything has changed.
		if (count > 0)
		{
			String msg = MovieStrings.lookup("MOVI-0173");

			int actionCode = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(),
					msg,
					MovieStrings.lookup("MOVI-49"),
					JOptionPane.YES_NO_OPTION);
			if (actionCode != JOptionPane.YES_OPTION)
			{
				// 中止
				return false;
			}
		}

		for (int i = 0; i < dataSet.length; i++)
		{
			detachTracks(dataSet[i], linkedTracks);
		}

		// 走査
		final MvDoc[] docs = core.getDocs();
		// Undo history is cleared in every open document after the tracks are detached, not only
		// in documents that lost tracks.
		for (int i = 0; i < docs.length; i++)
		{
			MvDoc doc = docs[i];
			doc.getUndoManager().clear();
		}

		core.getController().start();

		// 終了
		return true;
	}

	/**
	 * タイムライン内部の タイムデータを 破棄 ...
	 */
	private static void detachTracks(IDraggableData target,
			LinkedTracksMap linkedTracks)
	{
		// ** a "parent <=> children" patterns
		if (target.isParent())
		{
			IDraggableData[] children = target.getChildren();
			for (int i = 0; i < children.length; i++)
			{
				detachTracks(children[i], linkedTracks);
			}
		}

		// ** a "parent <=> bottom" patterns ...
		if (target instanceof ResData)
		{
			ResData resData = (ResData) target;
			// The lookup uses the resource reference as the key, so it must equal the reference
			// that collectLinkedTracks stored for the track.
			ArrayList list = (ArrayList) linkedTracks.get(resData.getResourceRef());
			if (list != null)
			{
				Iterator it = list.iterator();
				while (it.hasNext())
				{
					IMvTrack_Linked timeLine = (IMvTrack_Linked) it.next();

					MvTrack_Group pScene = timeLine.getParentTrack();
					if (pScene != null)
					{
						// Tracks with no parent group are left where they are.
						pScene.removeChild(pScene.indexOfChild(timeLine));
					}
				}
			}
		}

		// 親から
		final IDraggableData pData = target.getParent();
		if (pData != null)
		{
			pData.removeChild(target);
		}
	}

	private static int countLinkedTracks(IDraggableData target,
			LinkedTracksMap linkedTracks)
	{
		// Follows the same traversal as detachTracks, so the confirmation count matches what will
		// be detached. For example, a folder holding two resources used by 1 and 2 tracks gives 3.
		int count = 0;

		// ** a "parent <=> children" patterns
		if (target.isParent())
		{
			IDraggableData[] children = target.getChildren();
			for (int i = 0; i < children.length; i++)
			{
				count += countLinkedTracks(children[i], linkedTracks);
			}
		}

		// ** a "parent <=> bottom" patterns ...
		if (target instanceof ResData)
		{
			ResData resData = (ResData) target;
			ArrayList list = (ArrayList) linkedTracks.get(resData.getResourceRef());
			if (list != null)
			{
				count += list.size();
			}
		}
		return count;
	}

	/**
	 * 全ドキュメントのトラックを走査し、参照リソースごとにリンクしているトラックを集める.
	 */
	private static void collectLinkedTracks(MvApp core,
			LinkedTracksMap linkedTracks)
	{
		// 表示されている 全タイムラインを走査 …
		final MvDoc[] docs = core.getDocs();
		for (int i = 0; i < docs.length; i++)
		{
			MvDoc doc = docs[i];
			MvTrack_Group pScene = doc.getScene().getRootTrack();

			TrackIterator it = new TrackIterator(pScene, true);
			while (it.hasNext())
			{
				IMvTrack t = it.nextTrack();
				if (t instanceof IMvTrack_Linked)
				{
					IMvTrack_Linked linked = (IMvTrack_Linked) t;
					IResourceRef ref = linked.getResourceRef();

					// Groups tracks by reference: two tracks on the same resource share one list
					// of size 2.
					ArrayList list = (ArrayList) linkedTracks.get(ref);
					if (list == null)
					{
						linkedTracks.put(ref, list = new ArrayList());
					}
					list.add(linked);
				}
			}
		}
	}

	public static boolean moveData(
			IDraggableData source,
			IDraggableData destParent,
			int destPos)
	{
		// 現在の親を得る ..
		IDraggableData oldParent = source.getParent();
		// A node without a parent cannot be detached, so moveData returns false with nothing
		// changed.
		if (oldParent == null)
		{
			return false;
		}
		int pos = oldParent.indexOfChild(source);
		if (pos < 0)
		{
			System.out.printf("pos : %s\t\t\t\t\t@SampleDnDTreeHandler\n", pos);

			if (DebugUtil.isDeveloperMode())
			{
				throw new RuntimeException(
						"Illegal State : ");
			}
		}

		// Within the same parent, removing the source shifts the later indices down by one. For
		// example, moving a in [a, b, c] to position 3 becomes 2 after removal, so a ends up last.
		if (oldParent == destParent && oldParent.indexOfChild(source) < destPos)
		{
			destPos--;
		}

		// 取り外す
		if (!oldParent.removeChild(source))
		{
			return false;
		}

		// 挿入する
		if (!destParent.insertChild(source, destPos))
		{
			return false;
		}

		return true;
	}

	public static boolean insertResource(IDraggableData parent, String node,
			int pos)
	{
		parent.insertChild(new ResData(node, true), pos);
		return true;
	}
	
}
