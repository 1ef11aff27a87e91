/*
 * Walks every draw-data creator of every part in a model's partsList as one flat sequence. It
 * keeps one element ahead: advance() stores the next creator in nextCreator, or null at the end,
 * and hasNext only tests that field. nextDrawData returns the stored creator and then advances
 * again.
 */
package jp.lanlanex.model3Dp;

import java.util.Iterator;

import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

public class DrawDataIterator implements Iterator{

	final Model model;

    int partIndex;

    int creatorIndex;

    DrawDataCreator nextCreator;

    public DrawDataIterator(Model model){
    	this.model=model;
    	this.nextCreator=null;
    	this.partIndex=0;
    	this.creatorIndex=0;
    	
    	// Prefetching here makes hasNext correct before the first call to next.
    	advance();
    }
    
	/**
	 * creatorIndex always points one past the creator held in nextCreator. A part whose creator
	 * array is empty is skipped by resetting creatorIndex and moving to the next part.
	 */
	private void advance(){
    	while(partIndex < model.partsList.size()){
    		PartsData part = model.partsList.get(partIndex);
    		DrawDataCreator[] creators = part.getDrawDataCreators();
    		if(creatorIndex < creators.length){
    			nextCreator = creators[creatorIndex];
    			creatorIndex++;
    			return;
    		}
    		else{
    			creatorIndex=0;
    			partIndex++;
    		}
    	}
    	nextCreator = null;
    }
    
    public boolean hasNext() {
    	if(nextCreator != null){
    		return true;
    	}
    	else{
    		return false;
    	}
    }

    /**
     * Once the walk is done this throws a plain RuntimeException rather than
     * NoSuchElementException.
     */
    public DrawDataCreator nextDrawData() {
    	if(nextCreator == null){
    		throw new RuntimeException("Illegal state :_no next elements");
    	}
    	
    	DrawDataCreator back = nextCreator;
    	advance();
    	return back;
    }
    
	public void remove() {
		throw new RuntimeException("Not impl _");
	}
	
	public Object next() {
		return nextDrawData();
	}
}
