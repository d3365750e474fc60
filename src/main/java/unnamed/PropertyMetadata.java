package unnamed;

public interface PropertyMetadata<V> extends kotlin.reflect.KCallable<V> {

  /**
   * Returns whether the property is declared `const`.
   */
  boolean isConst();

  /**
   * Returns whether the property is declared `lateinit`.
   */
  boolean isLateinit();

  interface PropertyAccessor<V> extends kotlin.reflect.KCallable {
  }
}
