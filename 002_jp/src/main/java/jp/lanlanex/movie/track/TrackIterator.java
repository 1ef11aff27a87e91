package jp.lanlanex.movie.track;

/**
 * Walks one or more track trees depth-first, parent before children. next returns current and then
 * moves on to a group's first child (last child in reverse). Otherwise it moves to the next
 * (previous) sibling of the track or of its nearest ancestor below the root. Once a root's tree is
 * finished, it continues with the next root in the array.
 */
public class TrackIterator {

	private MvTrack_Group[] tracks;
	
	private boolean		reverse;
	
	private	IMvTrack		current;

	private	IMvTrack		anchor;
	private int				index;
	
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 * @param track
	 * @param reversed
	 */
	public TrackIterator(MvTrack_Group track, boolean reversed) {
		this(new MvTrack_Group[]{track}, reversed);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 * 
	 * @param list 		巡回するトラックの配列
	 * @param reversed	逆順にサイクルさせる場合true　順方向はfalse
	 */
	public TrackIterator(MvTrack_Group[] list, boolean reversed) {
		super();
		
		// At least one root is required. A null or empty array throws.
		if ((list == null) || (list.length < 1)) {
			throw new RuntimeException("Illegal State");
		}
		
		this.reverse = reversed;
		this.tracks = list;
		// Reverse order starts from the last root and visits the roots from the end of the array.
		this.index = reversed ? list.length - 1 : 0;
		this.current = list[this.index];
	}

	
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * 
	 * @return
	 */
	public boolean hasNext() {
		if (this.current != null) {
			return true;
		}
		return false;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * サイクルからcurrentを取り出し、再計算
	 * 
	 * @return
	 */
	public IMvTrack nextTrack() {
		if (this.current == null) {
			return null;
		}
		
		//anchor <= current
		if (this.reverse) {
			// anchor keeps the track just returned so that advance can skip its subtree.
			this.anchor = nextReversed();
		}
		else {
			this.anchor = nextForward();
		}
		
		return this.anchor;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * anchorを基準に次のcurrentを求める
	 */
	public void skip() {
		// Recomputes current from anchor, skipping anchor's children, and moves to the sibling of
		// anchor or of an ancestor. next must have been called first, or anchor is null.
		if (this.current == null) {
			return;
		}

		IMvTrack next = null;

		//逆順
		if (this.reverse) {

			IMvTrack current = anchor;
			do {
				IMvTrack prev = current.getPreviousTrack();
				if (prev != null) {
					next = prev;
					break;
				}
				current = current.getParentTrack();
				
			} while ((tracks[index] != current) && (current != null));
			
			if (next == null) {
				index--;
				// Running past either end of the array leaves current null, which ends the walk
				// because hasNext then returns false.
				if ((index >= 0) && (index < tracks.length)) {
					next = tracks[index];
				}
			}
			
			this.current = next;
		}
		
		//順方向
		else {
			
			IMvTrack current = anchor;
			do {
				IMvTrack after = current.getNextTrack();
				if (after != null) {
					next = after;
					break;
				}
				current = current.getParentTrack();
				
			} while ((tracks[index] != current) && (current != null));
			
			if (next == null) {
				index++;
				if ((index >= 0) && (index < tracks.length)) {
					next = tracks[index];
				}
			}
			
			this.current = next;
		}			
	}
	
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * 逆順で次へ
	 * @return
	 */
	private IMvTrack nextReversed() {
		
		IMvTrack current = this.current;
		IMvTrack next = null;
		
		if ((current instanceof MvTrack_Group) && (((MvTrack_Group)current).getChildCount() > 0)) {
			next = ((MvTrack_Group)current).getLastChild();
		}
		//LeafTrackが指定された場合
		else {
			// When current is the root itself and has no children, there is no sibling to look
			// for, so the walk falls through to the previous root.
			if (tracks[index] != current) {
				IMvTrack parent = current;
				do {
					IMvTrack prev = parent.getPreviousTrack();
					if (prev != null) {
						next = prev;
						break;
					}
					parent = parent.getParentTrack();
				}
				while ((tracks[index] != parent) && (parent != null));
				
				if (parent == null) {
					next = null;
				}
			}
		}
		
		if (next == null) {
			index--;
			if ((index >= 0) && (index < tracks.length)) {
				next = tracks[index];
			}
		}
		
		this.current = next;
		// Returns the track that was current on entry; this.current now holds its successor.
		return current;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * 順方向で次へ
	 * @return
	 */
	private IMvTrack nextForward() {
		
		IMvTrack current = this.current;
		IMvTrack next = null;
		
		if ((current instanceof MvTrack_Group) && (((MvTrack_Group)current).getChildCount() > 0)) {
			next = ((MvTrack_Group)current).getFirstChild();
		}
		//LeafTrackが指定された場合
		else {
			IMvTrack parent = current;
			do {
				if (parent == null) {
					break;
				}
				
				IMvTrack after = parent.getNextTrack();
				if (after != null) {
					next = after;
					break;
				}
				parent = parent.getParentTrack();
			}
			while (tracks[index] != parent);
		}
		
		if (next == null) {
			index++;
			if ((index >= 0) && (index < tracks.length)) {
				next = tracks[index];
			}
		}
		
		this.current = next;
		// Returns the track that was current on entry; this.current now holds its successor.
		return current;
	}
}
