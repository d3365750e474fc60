package unnamed;

public final class m9 extends mu {

  public float cornerSize = -1.0F;

  @Override
  public final void e(float angle, float shapePathInterpolation, fx shapePath) {
    shapePath.e(0.0F, shapePathInterpolation * angle, 180.0F, 90.0F);
    double sin = Math.sin(Math.toRadians(90.0F));
    double d = (double) shapePathInterpolation;
    double d1 = (double) angle;
    shapePath.d((float) ((sin * d) * d1), (float) ((Math.sin(Math.toRadians(0.0F)) * d) * d1));
  }
}
