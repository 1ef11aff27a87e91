package jp.lanlanex.movie.track;

import java.util.ArrayList;
import java.util.HashMap;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.PathTemplate;
import a.MovieStrings;

/**
 * トラック登録用のレジストリクラス
 * 
 * Track Registry class
 */

public class TrackRegistry{

    /**
     * Registers Track to specified HashMap.
     * 
     * @param trackMap
     *            a HashMap to store the Track
     * @param track
     *            Track to register
     */
    public static void registerTracks(HashMap trackMap,IMvTrack track){
        // 文字列IDの割り当て(assign string IDs)
        assignUniqueIds(trackMap, track);
    }
    
    /**
     * 与えられたトラックに対してユニークなIDを割り当てます。
     * 既にIDが使用されている場合は、IDを次の候補に変えます。
     * 
     * If a Track has a duplicate ID, the ID is changed to the next variant.
     * 
     * @param trackMap
     * @param track
     */
    private static void assignUniqueIds(HashMap trackMap,IMvTrack track){
        
        // The track's current ID string is the first candidate. It is replaced only while the map
        // already holds that key.
        String trackIdStr = track.getId().toString();
        // If too many Tracks have the same ID, throw RuntimeException in developer mode.
        int MAX_REPEAT = 10000000;
        // Counts the variants tried. The search stops after MAX_REPEAT (10,000,000) attempts even
        // if no free ID has been found.
        int count = 0;
        // 重複するIDを回避
        // If other Track exists with the same ID, take the next variant.
        while((count < MAX_REPEAT) && trackMap.get(trackIdStr) != null){
            count++;
            trackIdStr = PathTemplate.nextName( trackIdStr );
        }
        // Reaching the cap only throws in developer mode. Otherwise the track is stored under the
        // last candidate, replacing whatever the map held under that key.
        if(count == MAX_REPEAT && DebugUtil.isDeveloperMode()){
            throw new RuntimeException("Illegal State : ");
        }
        // The ID is written back before the insert, so the map key and track.getId() always agree.
        track.setId(new TrackID(trackIdStr));
        trackMap.put(trackIdStr, track);
        // 子供のトラックのIDも割り当て(assign to the children)
        if(track instanceof MvTrack_Group){
            IMvTrack[] children = ((MvTrack_Group)track).
                	getChildren();
            for(int i=0;i<children.length;i++){
                assignUniqueIds(trackMap,children[i]);
            }
        }
    }
    /**
     * トラックの ID と実体のマップを作成します。
     * ID が重複している場合は、開発者モードではスタックトレースを出力します。
     * @param scene
     */
    public static HashMap buildTrackMap(MvScene scene){
        TrackIterator iterator = new TrackIterator(scene.getRootTrack(), true);
        HashMap tmpIdMap = new HashMap();
        while( iterator.hasNext() ){
            IMvTrack mvt = iterator.nextTrack();
            String id = mvt.getId().toString();
            // Duplicates only print a trace, and only in developer mode. In every mode the later
            // track replaces the earlier entry.
            if( tmpIdMap.get(id) != null && DebugUtil.isDeveloperMode() ){
                // The exception is thrown and caught at once to print a stack trace. It never
                // leaves this method.
                try {
					throw new RuntimeException(MovieStrings.lookup("MOVI-0090")
							+" : "+id);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            tmpIdMap.put(id, mvt);
        }
        return tmpIdMap;
    }

    /**
     * ルートトラック以下のIDの重複を検査し、重複があれば出力します。
     *            
     * @param theTrack
     */
    public static void checkTrackIds( IMvTrack theTrack){
        // Checks the whole tree that contains theTrack, not just its own subtree.
        MvTrack_Group rootTrack = findRootGroup( theTrack);
        if(rootTrack == null){
            // rootがnullだとおかしい。無視する。
            System.err.printf("root track is null\t\t\t\t\t@@UtTrack\n");
            DebugUtil.printStackFrom(10);
            return;
        }
        TrackIterator it = new TrackIterator( rootTrack ,true );
        HashMap idMap = new HashMap();
        HashMap nameMap = new HashMap();
        ArrayList errIdList = new ArrayList();
        while( it.hasNext() ){
            IMvTrack mvt = it.nextTrack();
            String id = mvt.getId().toString();
            // Duplicates are collected only in developer mode, so otherwise nothing is reported.
            if( idMap.get(id) != null && DebugUtil.isDeveloperMode() ){
                errIdList.add( id);
            }
            idMap.put(id, mvt );
            nameMap.put( mvt.getName(), mvt );
        }
    
        if( errIdList.size() > 0 ){
            System.err.printf("Track error , id repeated  \t\t\t\t\t@@UtTrack\n");
            for( String id : (ArrayList<String>)errIdList ){
                System.err.printf("  %s\t\t\t\t\t@@UtTrack\n",id );
            }
            DebugUtil.printStackFrom(10);
            System.out.printf("---- track ----\t\t\t\t\t@@UtTrack\n");
            rootTrack.printInfo();
            return;
        }
    }

    /**
     * 
     * @param childTrack
     */
    public static MvTrack_Group findRootGroup( IMvTrack childTrack ){
        // Follows parent links up to the topmost track. Returns null if that track is not an
        // MvTrack_Group.
        IMvTrack wkTrack = childTrack;
        IMvTrack parentTrack;
        while(true){
            parentTrack = wkTrack.getParentTrack();
            if(parentTrack == null){
                break;
            }else{
                wkTrack = parentTrack;
            }
        }
        IMvTrack rootTrack = wkTrack;
        if( ! (rootTrack instanceof MvTrack_Group) ){
            return null;
        }
        return (MvTrack_Group)rootTrack;
    }
 }
