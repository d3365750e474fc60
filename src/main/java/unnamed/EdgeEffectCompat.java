package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/**
 * Helper for accessing features in {@link EdgeEffect}.
 */
public final class EdgeEffectCompat {
  @Deprecated
  public EdgeEffectCompat(Context context) {
    new EdgeEffect(context);
  }

  /**
   * Returns the pull distance of the effect, or 0 below API 31.
   *
   * @param edgeEffect The effect whose distance to return
   * @return The pull distance
   */
  public static float getDistance(EdgeEffect edgeEffect) {
    if (Build.VERSION.SDK_INT >= 31) {
      return Api31Impl.getDistance(edgeEffect);
    }

    return 0f;
  }

  /**
   * Pulls the effect by the given distance. Below API 31 the whole
   * <code>deltaDistance</code> is reported as consumed.
   *
   * @param edgeEffect The effect to update.
   * @param deltaDistance Change in distance since the last call.
   * @param pullPosition Position of the pull point.
   * @return The amount of <code>deltaDistance</code> that was consumed.
   */
  public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float pullPosition) {
    if (Build.VERSION.SDK_INT >= 31) {
      return Api31Impl.onPullDistance(edgeEffect, deltaDistance, pullPosition);
    } else {
      Api21Impl.onPull(edgeEffect, deltaDistance, pullPosition);
      return deltaDistance;
    }
  }

  public static final class Api21Impl {

    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
      edgeEffect.onPull(deltaDistance, displacement);
    }

  }

  public static final class Api31Impl {

    // Falls back to the context-only constructor if the call fails
    public static EdgeEffect create(Context context, AttributeSet attrs) {
      EdgeEffect edgeEffect;
      try {
        edgeEffect = new EdgeEffect(context, attrs);
      } catch (Throwable ignored) {
        edgeEffect = new EdgeEffect(context);
      }

      return edgeEffect;
    }

    // Falls back to onPull if the call fails
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
      float consumed;
      try {
        consumed = edgeEffect.onPullDistance(deltaDistance, displacement);
      } catch (Throwable ignored) {
        edgeEffect.onPull(deltaDistance, displacement);
        consumed = 0f;
      }

      return consumed;
    }

    // Returns 0 if the call fails
    public static float getDistance(EdgeEffect edgeEffect) {
      float distance;
      try {
        distance = edgeEffect.getDistance();
      } catch (Throwable ignored) {
        distance = 0f;
      }

      return distance;
    }

  }
}
