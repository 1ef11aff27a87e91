/*
 * Keeps the viewer's Y rotation in -180 to 180 on each value change, writes a wrapped value back
 * to the property, and always asks for a redraw.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 回転角の変更を受けて、ビューアの Y 回転を更新します。
 */
class RotationYListener implements ValueListener {
  final JoglViewer target;

  RotationYListener( final JoglViewer a_target ) {
    super();
    target = a_target;
  }

  @Override
  public void valueChanged( final ValueEvent a_event ) {
    // -180 〜 180 を外れたら 360 度ずらして戻す.
    final double _y = (Double) a_event.getValue();
    target.rotationY = _y;
    if ( ( target.rotationY < -180 ) || ( target.rotationY > 180 ) ) {
      // For example 190 becomes -170 and -200 becomes 160; the value at the boundaries (exactly
      // -180 or 180) is kept.
      target.rotationY += ( ( target.rotationY < 0 ) ? 360 : -360 );
      //refresh
      target.rotationYProperty.setValue( new Double( target.rotationY ), true );
    }
    target.requestRedraw( false );
  }

}
