/*
 * Wraps another okio Source and passes reading, timeout and closing straight through to it, so a
 * subclass can override only the calls it needs to change.
 */
package unnamed;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.Source;
import okio.Timeout;

/** A {@link Source} which forwards calls to another. */
public abstract class ForwardingSource implements Source {

  private final Source delegate;

  /**
   * A null delegate is rejected here, so every later call can forward without a check.
   */
  public ForwardingSource(Source delegate) {
    Intrinsics.checkNotNullParameter(delegate, "delegate");
    this.delegate = delegate;
  }

  public final Source _deprecated_delegate() {
    return delegate;
  }

  @Override public void close() throws IOException {
    delegate.close();
  }

  /** {@link Source} to which this instance is delegating calls. */
  public final Source delegate() {
    return delegate;
  }

  /**
   * byteCount is passed on unchanged; the delegate decides how many bytes to read and returns -1
   * at the end of the stream.
   */
  @Override public long read(Buffer sink, long byteCount) throws IOException {
    Intrinsics.checkNotNullParameter(sink, "sink");
    return delegate.read(sink, byteCount);
  }

  @Override public Timeout timeout() {
    return delegate.timeout();
  }

  @Override public String toString() {
    return getClass().getSimpleName() + "(" + delegate + ")";
  }
}
