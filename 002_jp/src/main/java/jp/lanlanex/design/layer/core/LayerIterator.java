package jp.lanlanex.design.layer.core;

/**
 * Walks the trees rooted at each array entry in depth-first pre-order. When forward is true it
 * starts at the last root and visits last children first, and when false it runs the other way.
 */
public class LayerIterator {
	private ContainerLayer[] layers;
	private boolean forward;
	private ILayer current;
	private ILayer next;
	private int index;

	public LayerIterator(ContainerLayer[] layers, boolean forward) {
		// A null or empty array throws.
		if(layers == null || layers.length < 1) throw new RuntimeException("Illegal State");

		this.forward = forward;
		this.layers  = layers;
		index = forward ? layers.length - 1 : 0;
		current = layers[index];
	}
	public boolean hasNext(){
		if(current != null){
			return true;
		}else{
			return false;
		}
	}
	public ILayer next(){
		// Returns null once the walk is exhausted.
		if(current == null) return null;

		if(forward){
			next = moveBackword();
		}else{
			next = moveForward();
		}
		return next;
	}
	/**
	 * Skips the subtree of the layer last returned by next by moving to a sibling of it or of an
	 * ancestor. It reads this.next, so it must follow a call to next, or the loop dereferences
	 * null.
	 */
	public void advance(){
		if(current == null) return;

		ILayer next = null;
		if(forward){
			for(ILayer ell2 = this.next;;){
				ILayer ell3 = ell2.getPrevSibling();
				if(ell3 != null){
					next = ell3;
					break;
				}
				ell2 = ell2.getParent();
				// Climbing stops at the current root, so the root's own siblings are never visited
				// and the next array entry is used instead.
				if(layers[index] == ell2 || ell2 == null){
					break;
				}
			}
			if(next == null){
				index--;
				if(index >= 0 && index < layers.length) next = layers[index];
			}
		}else{
			for(ILayer ell = this.next;;){
				ILayer ell1 = ell.getNextSibling();
				if(ell1 != null){
					next = ell1;
					break;
				}
				ell = ell.getParent();
				if(layers[index] == ell || ell == null){
					break;
				}
			}
			if(next == null){
				index++;
				if(index >= 0 && index < layers.length) next = layers[index];
			}
		}

		current = next;
	}

	/**
	 * Descends to the last child, otherwise takes the previous sibling of the layer or of an
	 * ancestor below the root. When none is found it moves to the previous root.
	 */
	private ILayer moveBackword() {
		ILayer ret = current;
		ILayer newc = null;
		if(current instanceof ContainerLayer && ((ContainerLayer) current).size() > 0){
			LayerRef ref = ((ContainerLayer) current).getLastRef();
			newc = ref.getLayer();
		}else if(layers[index] != current){
			ILayer ell = current;
			while(ell != null){
				ILayer ell1 = ell.getPrevSibling();
				if(ell1 != null){
					newc = ell1;
					break;
				}
				ell = ell.getParent();
				if(layers[index] == ell){
					break;
				}
			}
			// A null ell means the climb passed the top without finding a sibling.
			if(ell == null){
				newc = null;
			}
		}
		if(newc == null){
			index--;
			if(index >= 0 && index < layers.length) newc = layers[index];
		}
		current = newc;
		return ret;
	}

	private ILayer moveForward(){
		ILayer ret = current;
		ILayer newc = null;
		// A leaf or an empty container has no child to descend into.
		if(!(current instanceof ContainerLayer) || ((ContainerLayer) current).size() <= 0){

			for(ILayer ell = current; ell != null;){
				ILayer ell1 = ell.getNextSibling();
				if(ell1 != null){
					newc = ell1;
					break;
				}
				ell = ell.getParent();

				if(layers[index] == ell){
					break;
				}
			}
		}else{
			LayerRef ref = ((ContainerLayer) current).getFirstRef();
			newc = ref.getLayer();
		}
		if(newc == null){
			index++;
			if(index >= 0 && index < layers.length) newc =  layers[index];
		}
		current = newc;
		return ret;
	}
}
