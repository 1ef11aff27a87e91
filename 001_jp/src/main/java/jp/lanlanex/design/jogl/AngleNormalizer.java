package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 回転角度（Y軸)値が変化した場合のリスナ
 */
class AngleNormalizer implements ValueListener
{
    final JoglViewer owner;

    AngleNormalizer(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double val = ((Double) evt.getValue()).doubleValue();
        owner.rotationY = val;
        if (owner.rotationY < -180 || owner.rotationY > 180)
        {
            owner.rotationY += owner.rotationY < 0 ? 360 : -360;
            owner.rotationYProperty.setValueQuietly(new Double(owner.rotationY));
        }
        owner.requestRedraw(false);
    }
}
