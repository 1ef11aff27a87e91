/*
 * Copies a slider's Double value into the viewer's rotationX and then repaints without rebuilding
 * display lists.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class RotationXListener implements ValueListener {
    final JoglViewer owner;

    RotationXListener(JoglViewer joglviewer) {
        owner = joglviewer;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.rotationX = value;
        // A value above 180 has 360 subtracted, e.g. 270 becomes -90, and is written back through
        // setValueQuietly; a negative value keeps its value but is still written back.
        if(owner.rotationX < 0.0f || owner.rotationX > 180.0f)
        {
            owner.rotationX += owner.rotationX >= 0.0f ? -360 : 0;
            owner.rotationXProperty.setValueQuietly(new Double(owner.rotationX));
        }
        owner.requestRedraw(false);
    }
    
}
