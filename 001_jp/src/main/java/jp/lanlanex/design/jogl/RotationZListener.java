/*
 * Stores a new Z rotation in degrees. Values outside -180 to 180 are shifted by one turn and the
 * shifted value is written back to the property; a redraw is then requested.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 回転角度（Z軸 yaw)値が変化した場合のリスナ
 */
class RotationZListener implements ValueListener
{
    final JoglViewer owner;

    RotationZListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double val = ((Double) evt.getValue()).doubleValue();
        owner.rotationZ = val;
        if (owner.rotationZ < -180 || owner.rotationZ > 180)
        {
            // For example, 190 becomes -170 and -200 becomes 160.
            owner.rotationZ += owner.rotationZ < 0 ? 360 : -360;
            owner.rotationZProperty.setValue(new Double(owner.rotationZ), true);
        }
        owner.requestRedraw(false);
    }
}
