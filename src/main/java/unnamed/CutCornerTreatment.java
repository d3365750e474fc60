/*
 * Draws a corner as a straight cut from distance interpolation times angle along one edge to the
 * same distance along the other; for example, with interpolation 0.5 and angle 16 the line runs
 * from (0, 8) to (8, 0).
 */
package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class CutCornerTreatment extends CornerTreatment {

  public float cornerSize = -1.0F;

  @Override
  public final void getCornerPath(float angle, float shapePathInterpolation, ShapePath shapePath) {
    shapePath.reset(0.0F, shapePathInterpolation * angle, 180.0F, 90.0F);
    double sin = Math.sin(Math.toRadians(90.0F));
    shapePath.lineTo((float) (sin * shapePathInterpolation * angle), (float) (Math.sin(Math.toRadians(0.0F)) * shapePathInterpolation * angle));
  }
}
