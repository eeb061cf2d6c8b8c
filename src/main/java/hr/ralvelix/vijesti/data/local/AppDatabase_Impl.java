/*
 * Implements AppDatabase on Room for a single table, rss_feed. On a fresh database, the open
 * helper built in createOpenHelper creates the table and records an identity hash. Room compares
 * that hash on later opens to detect schema changes. On each open, the helper also checks the live
 * table's columns against the expected ones before the database is used. Once the database is
 * open, the invalidation tracker watches rss_feed, which makes LiveData queries from the lazily
 * built FeedDao refresh after writes.
 */
package hr.ralvelix.vijesti.data.local;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile FeedDao _feedDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // This is schema version 1. The two hashes passed after the delegate are the current and
    // legacy identity hashes that Room checks against room_master_table.
    RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // Only id and update are NOT NULL, and AUTOINCREMENT lets SQLite assign id. The same
        // column list is checked again in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rss_feed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `link` TEXT, `description` TEXT, `guid` TEXT, `image` TEXT, `thumb` TEXT, `pubDate` TEXT, `video` TEXT, `videoPoster` TEXT, `category` TEXT, `subcategory` TEXT, `uuid` TEXT, `update` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // On later opens, the stored identity hash must match the one passed to RoomOpenHelper, or
        // Room treats the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2d70084367a728cdb17b1d3ebd5f5be')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes the table and every stored feed item with it.
        _db.execSQL("DROP TABLE IF EXISTS `rss_feed`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is set up, so later queries run against this
        // opened connection.
        AppDatabase_Impl.this.mDatabase = _db;
        initInvalidationTracker(AppDatabase_Impl.this, _db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i);
          }
        }
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops leftover FTS content sync triggers before migrating.
        List<String> _triggers = new ArrayList<>();
        // Names are gathered first and the cursor is closed before any DROP runs, so no statement
        // changes sqlite_master while it is being read.
        Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _trigger : _triggers) {
          // Only triggers with this prefix are dropped, and any other trigger survives the
          // migration.
          if (_trigger.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // This is the expected schema. Each Column gives the name, the SQL type, whether it is NOT
        // NULL, and its primary key position, where 0 means not part of the key. id is the only
        // key column.
        final HashMap<String, TableInfo.Column> _columnsRssFeed = new HashMap<String, TableInfo.Column>(14);
        _columnsRssFeed.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRssFeed.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("pubDate", new TableInfo.Column("pubDate", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("videoPoster", new TableInfo.Column("videoPoster", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("subcategory", new TableInfo.Column("subcategory", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsRssFeed.put("update", new TableInfo.Column("update", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRssFeed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRssFeed = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRssFeed = new TableInfo("rss_feed", _columnsRssFeed, _foreignKeysRssFeed, _indicesRssFeed);
        // Reads the columns, foreign keys and indices that the device's table really has, for
        // comparison with the expected set.
        final TableInfo _existingRssFeed = TableInfo.read(_db, "rss_feed");
        // Any difference, even one column's nullability, makes the result invalid with a message
        // showing both layouts, and Room then refuses to use the database.
        if (! _infoRssFeed.equals(_existingRssFeed)) {
          return new RoomOpenHelper.ValidationResult(false, "rss_feed(hr.ralvelix.vijesti.data.models.RssFeedItem).\n"
                  + " Expected:\n" + _infoRssFeed + "\n"
                  + " Found:\n" + _existingRssFeed);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a2d70084367a728cdb17b1d3ebd5f5be", "e23a3f82e8e5fc4dcf52bcc9a0dcb130");
    final Context _context = configuration.context;
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder =
            SupportSQLiteOpenHelper.Configuration.builder(_context);
    // The file name comes from the Room configuration, and the callback above receives the create,
    // open and migrate events.
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(callback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // No FTS tables or views exist, so both maps are empty and only rss_feed is observed.
    HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables,"rss_feed");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row but keeps the table and its schema.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    _db.execSQL("DELETE FROM `rss_feed`");
  }

  @Override
  public final FeedDao feedDao() {
    // The field is volatile, so this unlocked read sees either null or a fully built DAO. The
    // second check under the lock stops two threads from each creating one.
    if (_feedDao != null) {
      return _feedDao;
    } else {
      synchronized(this) {
        if(_feedDao == null) {
          _feedDao = new RssFeedDaoImpl(this);
        }
        return _feedDao;
      }
    }
  }

  // Sets up the invalidation tracker's temp table and triggers once per open database.
  static void initInvalidationTracker(AppDatabase_Impl impl, SupportSQLiteDatabase _db) {
    impl.internalInitInvalidationTracker(_db);
  }
}
