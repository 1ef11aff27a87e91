/*
 * Walks the parts in a model's partsList one at a time. The next part is kept ahead in nextPart,
 * so hasNext is only a null test.
 */
package jp.lanlanex.model3Dp;

import java.util.Iterator;

import jp.lanlanex.model3Dp.parts.PartsData;

public class PartsDataIterator implements Iterator{

	final Model model;

    int partIndex;

    PartsData nextPart;

    public PartsDataIterator(Model model){
    	this.model=model;
    	this.nextPart=null;
    	this.partIndex=0;
    	
    	advance();
    }
    
    /**
     * partIndex points one past the part held in nextPart. Reaching the list size sets nextPart to
     * null, and a null entry in the list reads the same way, so the walk stops there.
     */
    private void advance(){
   		if(partIndex < model.partsList.size()){
   			nextPart = model.partsList.get(partIndex);
   			partIndex++;
   			return;
   		}
   		else{
   			nextPart = null;
   		}
    }
    
	@Override
	public boolean hasNext() {
    	if(nextPart != null){
    		return true;
    	}
    	else{
    		return false;
    	}
	}

	/**
	 * Returns the prefetched part, then prefetches the next one; once the walk is done it throws
	 * RuntimeException.
	 */
	public PartsData nextPartData() {
    	if(nextPart == null){
    		throw new RuntimeException("Illegal state :_no next elements");
    	}
    	
    	PartsData back = nextPart;
    	advance();
    	return back;
    }
    
	@Override
	public void remove() {
		throw new RuntimeException("Not impl _");
	}

	public Object next() {
		return nextPartData();
	}
}
