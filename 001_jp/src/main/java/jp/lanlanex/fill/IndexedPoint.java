/*
 * A Point2 that also carries an integer tag set at construction.
 */
package jp.lanlanex.fill;

import jp.telvifen.type_editor.Point2;

class IndexedPoint extends Point2{
        int tag;
        public IndexedPoint(double x, double y, int i) {
			super(x, y);
			tag = i;
		}
        
    	
    }
