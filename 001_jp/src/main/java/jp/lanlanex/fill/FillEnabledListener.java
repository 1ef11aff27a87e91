/*
 * Copies each new event value into FillConfig.enabled; any value that is not a Boolean fails the
 * cast.
 */
package jp.lanlanex.fill;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FillEnabledListener implements ValueListener{
        @Override
        public void valueChanged(ValueEvent e) {
        	FillConfig.enabled = (Boolean)e.getValue();
        }
    }
