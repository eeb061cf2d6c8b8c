/*
 * Stores and reads RssFeedItem rows in the rss_feed table through Room's support classes. The
 * constructor builds two reusable compiled statements: an insert-or-replace adapter and a delete
 * filtered on category and subcategory. Each write runs inside its own transaction. The three read
 * methods share one filter and one row mapping: each row's columns are copied into a new
 * RssFeedItem, then its id is set separately. getItemsLive wraps that mapping in a Callable that
 * Room's InvalidationTracker runs again whenever rss_feed is invalidated, while getItemsSync and
 * getItem run it once on the calling thread.
 */
package hr.ralvelix.vijesti.data.local;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import hr.ralvelix.vijesti.data.models.RssFeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RssFeedDaoImpl implements FeedDao {
    /**
     * Shared by every method and by the live-query Callable, which reads through it long after
     * getItemsLive has returned.
     */
    final RoomDatabase database;

    /**
     * Built once per DAO. Room reuses its compiled INSERT statement across calls, so the SQL below
     * is not recompiled for each item.
     */
    private final EntityInsertionAdapter<RssFeedItem> insertionAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public RssFeedDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RssFeedItem>(database) {
            @Override
            public final String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL; any other id is written as given, and
                // OR REPLACE then overwrites a row that conflicts on a unique or primary key
                // instead of failing. The column update is backquoted because UPDATE is an SQL
                // keyword. The order of these 14 columns fixes the bind indices used below.
                return "INSERT OR REPLACE INTO `rss_feed` (`id`,`title`,`link`,`description`,`guid`,`image`,`thumb`,`pubDate`,`video`,`videoPoster`,`category`,`subcategory`,`uuid`,`update`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, RssFeedItem value) {
                // The id is bound as given; nullif in the SQL handles the 0 case.
                statement.bindLong(1, value.getId());
                // Each nullable String is routed to bindNull, because bindString does not accept a
                // null value. Index 2 through 13 follow the column list in createQuery.
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                if (value.getLink() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getLink());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }
                if (value.getGuid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getGuid());
                }
                if (value.getImage() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getImage());
                }
                if (value.getThumb() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getThumb());
                }
                if (value.getPubDate() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getPubDate());
                }
                if (value.getVideo() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getVideo());
                }
                if (value.getVideoPoster() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getVideoPoster());
                }
                if (value.getCategory() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getCategory());
                }
                if (value.getSubcategory() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getSubcategory());
                }
                if (value.getUuid() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getUuid());
                }
                // update is a primitive long, so this slot is never NULL.
                statement.bindLong(14, value.getUpdate());
            }
        };

        // One compiled DELETE is shared across calls; acquire and release in deleteItems must
        // always be paired.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // With = in SQL, a NULL argument compares as unknown, so a null category or
                // subcategory deletes no rows.
                return "DELETE FROM rss_feed WHERE category =? AND subcategory =?";
            }
        };
    }

    @Override
    public final void insertItem(final RssFeedItem feedItem) {
        // Room's guard that throws if this blocking call is made inside a coroutine-based
        // transaction on this thread.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if the insert did not throw, and
            // endTransaction runs in both cases.
            this.insertionAdapter.insert(feedItem);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteItems(String category, String subcategory) {
        this.database.assertNotSuspendingTransaction();
        // Takes the shared statement. The finally block must release it, or later calls cannot
        // reuse it.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();

        if (category == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, category);
        }
        if (subcategory == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, subcategory);
        }
        // Values are bound before the transaction starts. The transaction wraps only the one
        // DELETE, so a failure rolls back nothing beyond it.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction and inside finally, so the statement is returned even
            // when executeUpdateDelete throws.
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public final LiveData<List<RssFeedItem>> getItemsLive(String category, String subcategory) {
        // Room takes a query object from its pool, sized for two arguments. The same filter is
        // used in getItemsSync and getItem, and null arguments match no rows for the same reason
        // as in the delete.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM rss_feed WHERE category =? AND subcategory =?", 2);

        if (category == null) {
            // A null argument is bound as NULL through bindNull instead of
            // binding a string. Slot indices are the same 1-based positions.
            statement.bindNull(1);
        } else {
            statement.bindString(1, category);
        }
        if (subcategory == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, subcategory);
        }

        InvalidationTracker invalidationTracker = database.getInvalidationTracker();
        // Changes to any table named here mark the LiveData stale and cause the Callable to run
        // again.
        String[] tableNames = {"rss_feed"};
        Callable<List<RssFeedItem>> computeFunction = new Callable<List<RssFeedItem>>() {
            @Override
            protected final void finalize() {
                statement.release();
            }

            @Override
            public final List<RssFeedItem> call() {
                // Each run opens a fresh cursor with the same bound arguments, so an observer sees
                // the current rows after each change to rss_feed.
                Cursor cursor = database.query(statement);
                try {
                    // Column positions are looked up by name once per run. getColumnIndexOrThrow
                    // throws if the table lacks any of these 14 columns.
                    int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int linkColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                    int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int guidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
                    int imageColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
                    int thumbColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
                    int pubDateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pubDate");
                    int videoColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video");
                    int videoPosterColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoPoster");
                    int categoryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int subcategoryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subcategory");
                    int uuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int updateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update");
                    // The list is presized to the row count, so a query with no matches returns an
                    // empty list, never null.
                    List<RssFeedItem> result = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        final String title;
                        // getString returns null for NULL columns, which flows into the item
                        // unchanged.
                        title = cursor.getString(titleColumnIndex);
                        final String link;
                        link = cursor.getString(linkColumnIndex);
                        final String description;
                        description = cursor.getString(descriptionColumnIndex);
                        final String guid;
                        guid = cursor.getString(guidColumnIndex);
                        final String image;
                        image = cursor.getString(imageColumnIndex);
                        final String thumb;
                        thumb = cursor.getString(thumbColumnIndex);
                        final String pubDate;
                        pubDate = cursor.getString(pubDateColumnIndex);
                        final String video;
                        video = cursor.getString(videoColumnIndex);
                        final String videoPoster;
                        videoPoster = cursor.getString(videoPosterColumnIndex);
                        final String rowCategory;
                        rowCategory = cursor.getString(categoryColumnIndex);
                        final String rowSubcategory;
                        rowSubcategory = cursor.getString(subcategoryColumnIndex);
                        final String uuid;
                        uuid = cursor.getString(uuidColumnIndex);
                        final long update;
                        update = cursor.getLong(updateColumnIndex);
                        final RssFeedItem item;
                        // The constructor takes 13 fields but no id, so the id is read after the
                        // item is built and set with setId.
                        item = new RssFeedItem(title, link, description, guid, image, thumb, pubDate, video, videoPoster, rowCategory, rowSubcategory, uuid, update);
                        final int id;
                        id = cursor.getInt(idColumnIndex);
                        item.setId(id);
                        result.add(item);
                    }
                    return result;
                } finally {
                    // Closed on every run, including when mapping throws, so no cursor leaks
                    // between invalidations.
                    cursor.close();
                }
            }
        };
        // false means the Callable is not wrapped in a transaction. The LiveData runs the query
        // only while it is observed and delivers each result list to observers.
        return invalidationTracker.createLiveData(tableNames, false, computeFunction);
    }

    @Override
    public final List<RssFeedItem> getItemsSync(String category, String subcategory) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM rss_feed WHERE category =? AND subcategory =?", 2);

        if (category == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, category);
        }
        if (subcategory == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, subcategory);
        }

        // Binding happens before this check. The query then runs at once on the calling thread and
        // blocks it until all rows are mapped.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(statement);
        try {
            int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int linkColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int guidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
            int imageColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            int thumbColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
            int pubDateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pubDate");
            int videoColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video");
            int videoPosterColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoPoster");
            int categoryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int subcategoryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subcategory");
            int uuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int updateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update");
            List<RssFeedItem> result = new ArrayList<>(cursor.getCount());

            // The row mapping is the same as in getItemsLive, but it runs only once.
            while (cursor.moveToNext()) {
                final String title;
                title = cursor.getString(titleColumnIndex);
                final String link;
                link = cursor.getString(linkColumnIndex);
                final String description;
                description = cursor.getString(descriptionColumnIndex);
                final String guid;
                guid = cursor.getString(guidColumnIndex);
                final String image;
                image = cursor.getString(imageColumnIndex);
                final String thumb;
                thumb = cursor.getString(thumbColumnIndex);
                final String pubDate;
                pubDate = cursor.getString(pubDateColumnIndex);
                final String video;
                video = cursor.getString(videoColumnIndex);
                final String videoPoster;
                videoPoster = cursor.getString(videoPosterColumnIndex);
                final String rowCategory;
                rowCategory = cursor.getString(categoryColumnIndex);
                final String rowSubcategory;
                rowSubcategory = cursor.getString(subcategoryColumnIndex);
                final String uuid;
                uuid = cursor.getString(uuidColumnIndex);
                final long update;
                update = cursor.getLong(updateColumnIndex);
                final RssFeedItem item;
                item = new RssFeedItem(title, link, description, guid, image, thumb, pubDate, video, videoPoster, rowCategory, rowSubcategory, uuid, update);
                final int id;
                id = cursor.getInt(idColumnIndex);
                item.setId(id);
                result.add(item);
            }
            return result;
        } finally {

            cursor.close();
            // Unlike getItemsLive, the query is done after one use, so it goes back to Room's pool
            // together with closing the cursor.
            statement.release();
        }
    }

    @Override
    public final RssFeedItem getItem(String category, String subcategory) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM rss_feed WHERE category =? AND subcategory =?", 2);

        if (category == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, category);
        }
        if (subcategory == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, subcategory);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(statement);
        try {
            int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int linkColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int guidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
            int imageColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            int thumbColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
            int pubDateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pubDate");
            int videoColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video");
            int videoPosterColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoPoster");
            int categoryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int subcategoryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subcategory");
            int uuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int updateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update");
            final RssFeedItem result;
            // Only the first matching row is mapped. The query has no ORDER BY, so when several
            // rows share the category and subcategory, SQLite decides which one comes first.
            if (cursor.moveToFirst()) {
                final String title;
                title = cursor.getString(titleColumnIndex);
                final String link;
                link = cursor.getString(linkColumnIndex);
                final String description;
                description = cursor.getString(descriptionColumnIndex);
                final String guid;
                guid = cursor.getString(guidColumnIndex);
                final String image;
                image = cursor.getString(imageColumnIndex);
                final String thumb;
                thumb = cursor.getString(thumbColumnIndex);
                final String pubDate;
                pubDate = cursor.getString(pubDateColumnIndex);
                final String video;
                video = cursor.getString(videoColumnIndex);
                final String videoPoster;
                videoPoster = cursor.getString(videoPosterColumnIndex);
                final String rowCategory;
                rowCategory = cursor.getString(categoryColumnIndex);
                final String rowSubcategory;
                rowSubcategory = cursor.getString(subcategoryColumnIndex);
                final String uuid;
                uuid = cursor.getString(uuidColumnIndex);
                final long update;
                update = cursor.getLong(updateColumnIndex);
                result = new RssFeedItem(title, link, description, guid, image, thumb, pubDate, video, videoPoster, rowCategory, rowSubcategory, uuid, update);
                final int id;
                id = cursor.getInt(idColumnIndex);
                result.setId(id);
            } else {
                // No match, or a null argument, yields null rather than an exception. Callers must
                // check for it.
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
