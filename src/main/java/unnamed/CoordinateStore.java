/*
 * Owns the app's SQLite database through OrmLite and creates the coordinate and config tables on
 * first open. Coordinates are added with store, read by status with getLocal, flagged with
 * markSent and pruned by age with removeOlderThan. The config is one row, read by id 1.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlara.tracking.ormlite.entity.Config;
import com.ixlara.tracking.ormlite.entity.Coordinate;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * The app's SQLite database: recorded coordinates and the saved config.
 */
public final class CoordinateStore extends OrmLiteSqliteOpenHelper {
  public static final String DATABASE_NAME = "tracking.db";
  /**
   * Raising this makes the open helper call onUpgrade on existing databases.
   */
  public static final int DATABASE_VERSION = 1;

  public CoordinateStore(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      TableUtils.createTable(connectionSource, Coordinate.class);
      TableUtils.createTable(connectionSource, Config.class);
    } catch (SQLException e) {
      // onCreate cannot throw a checked exception, so the failure is wrapped to escape rather than
      // leave a database without its tables.
      throw new IllegalStateException(e);
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
  }

  public final Dao<Coordinate, Long> coordinates() throws SQLException {
    return getDao(Coordinate.class);
  }

  public final Dao<Config, Long> configs() throws SQLException {
    return getDao(Config.class);
  }

  public final void store(Coordinate coordinate) throws SQLException {
    coordinates().create(coordinate);
  }

  public final List<Coordinate> getLocal() throws SQLException {
    // Status is stored as its ordinal, the same way markSent writes it, so reordering
    // Coordinate.Status would change which rows match.
    return coordinates().queryBuilder().where()
        .eq("status", new SelectArg(SqlType.INTEGER, Coordinate.Status.LOCAL.ordinal())).query();
  }

  public final void markSent(List<Coordinate> sent) throws SQLException {
    Dao<Coordinate, Long> dao = coordinates();
    for (Coordinate coordinate : sent) {
      // One raw update per coordinate, setting the SENT ordinal on the id OrmLite extracts; an
      // empty list issues no query.
      dao.updateRaw("UPDATE coordinate SET status = ? WHERE id = ?",
          String.valueOf(Coordinate.Status.SENT.ordinal()), String.valueOf(dao.extractId(coordinate)));
    }
  }

  public final int removeOlderThan(long timestamp) throws SQLException {
    DeleteBuilder<Coordinate, Long> delete = coordinates().deleteBuilder();
    // Strictly older: a coordinate whose timestamp equals the argument is kept. The return value
    // is the number of rows deleted.
    delete.where().lt("timestamp", new SelectArg(SqlType.LONG, timestamp));
    return delete.delete();
  }

  /**
   * The single saved config row, or null when none was saved.
   */
  public final Config getConfig() throws SQLException {
    return configs().queryForId(1L);
  }
}
