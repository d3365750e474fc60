package unnamed;

import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;

public class SqlProgramBinder implements Closeable {
  public final SQLiteProgram program;

  public SqlProgramBinder(SQLiteProgram program) {
    this.program = program;
  }

  /**
   * Bind the given index and value.
   */
  public final void bindLong(int index, long value) {
    program.bindLong(index, value);
  }

  /**
   * Bind null at the given index.
   */
  public final void bindNull(int index) {
    program.bindNull(index);
  }

  /**
   * Bind the given index and value.
   */
  public final void bindString(int index, String value) {
    program.bindString(index, value);
  }

  /**
   * Closes the wrapped program.
   */
  @Override
  public final void close() {
    program.close();
  }

  /**
   * Bind the given index and value.
   */
  public final void bindBlob(int index, byte[] value) {
    program.bindBlob(index, value);
  }

  /**
   * Bind the given index and value.
   */
  public final void bindDouble(double value, int index) {
    program.bindDouble(index, value);
  }
}
