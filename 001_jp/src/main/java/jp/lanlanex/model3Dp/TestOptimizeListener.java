/*
 * Copies the check box's Boolean into ModelDrawContext.testOptimize and stores it through
 * ComponentSetup under the same class and key names the static initializer reads.
 */
package jp.lanlanex.model3Dp;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.ComponentSetup;

class TestOptimizeListener implements ValueListener {
    @Override
    public void valueChanged(ValueEvent event) {
        ModelDrawContext.testOptimize = ((Boolean) event.getValue())
            .booleanValue();
        ComponentSetup.putValue("jp.lanlanex.model3Dp.ModelDrawContext",
            "TEST_OPTIMIZE",
            Boolean.valueOf(ModelDrawContext.testOptimize));
    }
}
