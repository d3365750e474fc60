// Stand-in for Android's hidden com.android.internal.util.Predicate, which ACRA 4.9.2 filters its
// log lines with and which newer Android versions (and so Robolectric's android-all) no longer have.
package com.android.internal.util;

public interface Predicate<T> {
  boolean apply(T t);
}
