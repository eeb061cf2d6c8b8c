package hr.ralvelix.vijesti.data.local;

import android.database.Cursor;

import androidx.j.a.f;
import androidx.lifecycle.LiveData;
import androidx.room.e;
import androidx.room.i;
import androidx.room.l;
import androidx.room.m;
import androidx.room.p;

import hr.ralvelix.vijesti.data.models.RssFeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for the `rss_feed` table. Each item is written through one INSERT statement, and
 * all reads share the same category/subcategory filter.
 */
public final class RssFeedDaoImpl implements FeedDao {
    final i database;

    private final androidx.room.b_2<RssFeedItem> insertionAdapter;

    private final p deleteStatement;

    public RssFeedDaoImpl(i database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.b_2<RssFeedItem>(database) {
            @Override
            public final String a() {
                // nullif turns an id of 0 into NULL, so an item that has no id yet is not stored
                // with the literal key 0. Any other id is written as given, and OR REPLACE lets
                // the new row overwrite a row it clashes with on a unique column.
                return "INSERT OR REPLACE INTO `rss_feed` (`id`,`title`,`link`,`description`,`guid`,`image`,`thumb`,`pubDate`,`video`,`videoPoster`,`category`,`subcategory`,`uuid`,`update`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void a(f statement, RssFeedItem value) {
                // Bind positions are 1-based and follow the column order in the INSERT text: 1 is
                // id and 14 is update. Reordering either side silently shifts values into the
                // wrong columns.
                statement.a(1, value.getId());
                // Every nullable String column uses the one-argument call when its value is null.
                // Only id and update are bound directly, as numbers.
                if (value.getTitle() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getTitle());
                }
                if (value.getLink() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.getLink());
                }
                if (value.getDescription() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.getDescription());
                }
                if (value.getGuid() == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.getGuid());
                }
                if (value.getImage() == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.getImage());
                }
                if (value.getThumb() == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.getThumb());
                }
                if (value.getPubDate() == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.getPubDate());
                }
                if (value.getVideo() == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.getVideo());
                }
                if (value.getVideoPoster() == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.getVideoPoster());
                }
                if (value.getCategory() == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.getCategory());
                }
                if (value.getSubcategory() == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.getSubcategory());
                }
                if (value.getUuid() == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.getUuid());
                }
                statement.a(14, value.getUpdate());
            }
        };

        this.deleteStatement = new p(database) {
            @Override
            public final String a() {
                return "DELETE FROM rss_feed WHERE category =? AND subcategory =?";
            }
        };
    }

    @Override
    public final void insertItem(final RssFeedItem feedItem) {
        this.database.d();
        this.database.e();
        try {
            // g() is reached only if the insert did not throw, and f() runs in both cases.
            this.insertionAdapter.a(feedItem);
            this.database.g();
        } finally {
            this.database.f();
        }
    }

    @Override
    public final void deleteItems(String category, String subcategory) {
        this.database.d();
        // The statement is bound before the try block. The finally passes it back to
        // deleteStatement even when execution throws, so it must not be kept after this method.
        f statement = this.deleteStatement.b();

        if (category == null) {
            statement.a(1);
        } else {
            statement.a(1, category);
        }
        if (subcategory == null) {
            statement.a(2);
        } else {
            statement.a(2, subcategory);
        }
        this.database.e();
        try {
            statement.a();
            this.database.g();
        } finally {
            this.database.f();
            this.deleteStatement.a(statement);
        }
    }

    @Override
    public final LiveData<List<RssFeedItem>> getItemsLive(String category, String subcategory) {
        // Parameter 1 is category and 2 is subcategory. Both must match exactly for a row to be
        // returned.
        final l statement = l.a("SELECT * FROM rss_feed WHERE category =? AND subcategory =?");

        if (category == null) {
            // A null argument marks that slot directly in the statement's `e` array instead of
            // binding a string. Slot indices are the same 1-based positions.
            statement.e[1] = 1;
        } else {
            statement.a(1, category);
        }
        if (subcategory == null) {
            statement.e[2] = 1;
        } else {
            statement.a(2, subcategory);
        }

        androidx.room.f invalidationTracker = database.e_3;
        String[] tableNames = {"rss_feed"};
        Callable<List<RssFeedItem>> computeFunction = new Callable<List<RssFeedItem>>() {
            @Override
            protected final void finalize() {
                statement.a();
            }

            @Override
            public final List<RssFeedItem> call() {
                Cursor cursor = database.a(statement);
                try {
                    // Column indices are looked up by name once per cursor rather than per row.
                    // This relies on `SELECT *` returning these exact column names.
                    int idColumnIndex = androidx.room.a.b_2.a(cursor, "id");
                    int titleColumnIndex = androidx.room.a.b_2.a(cursor, "title");
                    int linkColumnIndex = androidx.room.a.b_2.a(cursor, "link");
                    int descriptionColumnIndex = androidx.room.a.b_2.a(cursor, "description");
                    int guidColumnIndex = androidx.room.a.b_2.a(cursor, "guid");
                    int imageColumnIndex = androidx.room.a.b_2.a(cursor, "image");
                    int thumbColumnIndex = androidx.room.a.b_2.a(cursor, "thumb");
                    int pubDateColumnIndex = androidx.room.a.b_2.a(cursor, "pubDate");
                    int videoColumnIndex = androidx.room.a.b_2.a(cursor, "video");
                    int videoPosterColumnIndex = androidx.room.a.b_2.a(cursor, "videoPoster");
                    int categoryColumnIndex = androidx.room.a.b_2.a(cursor, "category");
                    int subcategoryColumnIndex = androidx.room.a.b_2.a(cursor, "subcategory");
                    int uuidColumnIndex = androidx.room.a.b_2.a(cursor, "uuid");
                    int updateColumnIndex = androidx.room.a.b_2.a(cursor, "update");
                    // The list is presized to the row count. An empty result gives an empty list,
                    // never null.
                    List<RssFeedItem> result = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        final String item16;
                        item16 = cursor.getString(titleColumnIndex);
                        final String item17;
                        item17 = cursor.getString(linkColumnIndex);
                        final String item18;
                        item18 = cursor.getString(descriptionColumnIndex);
                        final String item19;
                        item19 = cursor.getString(guidColumnIndex);
                        final String item20;
                        item20 = cursor.getString(imageColumnIndex);
                        final String item21;
                        item21 = cursor.getString(thumbColumnIndex);
                        final String item22;
                        item22 = cursor.getString(pubDateColumnIndex);
                        final String item23;
                        item23 = cursor.getString(videoColumnIndex);
                        final String item24;
                        item24 = cursor.getString(videoPosterColumnIndex);
                        final String item25;
                        item25 = cursor.getString(categoryColumnIndex);
                        final String item26;
                        item26 = cursor.getString(subcategoryColumnIndex);
                        final String item27;
                        item27 = cursor.getString(uuidColumnIndex);
                        final long update;
                        update = cursor.getLong(updateColumnIndex);
                        final RssFeedItem _item;
                        // The constructor takes every column except id, so id is read separately
                        // and set afterwards.
                        _item = new RssFeedItem(item16, item17, item18, item19, item20, item21, item22, item23, item24, item25, item26, item27, update);
                        final int tmpId;
                        tmpId = cursor.getInt(idColumnIndex);
                        _item.setId(tmpId);
                        result.add(_item);
                    }
                    return result;
                } finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }
            }
        };
        e liveDataContainer = invalidationTracker.g;
        String[] resolvedTableNames = invalidationTracker.a(tableNames);
        // Every observed table has to be known to the invalidation tracker
        for (String tableName : resolvedTableNames) {
            // The name is lowercased with Locale.US so the lookup does not depend on the device
            // locale, for example a Turkish dotless i.
            if (!invalidationTracker.a.containsKey(tableName.toLowerCase(Locale.US))) {
                throw new IllegalArgumentException("There is no table with name ".concat(String.valueOf(tableName)));
            }
        }
        return new m<>(liveDataContainer.b, liveDataContainer, computeFunction, resolvedTableNames);
    }

    @Override
    public final List<RssFeedItem> getItemsSync(String category, String subcategory) {
        final l statement = l.a("SELECT * FROM rss_feed WHERE category =? AND subcategory =?");

        statement.a(1, category);
        statement.a(2, subcategory);

        this.database.d();
        Cursor cursor = this.database.a(statement);
        try {
            // Same column mapping as getItemsLive, but this runs on the calling thread and
            // finishes the statement in the finally block.
            int idColumnIndex = androidx.room.a.b_2.a(cursor, "id");
            int titleColumnIndex = androidx.room.a.b_2.a(cursor, "title");
            int linkColumnIndex = androidx.room.a.b_2.a(cursor, "link");
            int descriptionColumnIndex = androidx.room.a.b_2.a(cursor, "description");
            int guidColumnIndex = androidx.room.a.b_2.a(cursor, "guid");
            int imageColumnIndex = androidx.room.a.b_2.a(cursor, "image");
            int thumbColumnIndex = androidx.room.a.b_2.a(cursor, "thumb");
            int pubDateColumnIndex = androidx.room.a.b_2.a(cursor, "pubDate");
            int videoColumnIndex = androidx.room.a.b_2.a(cursor, "video");
            int videoPosterColumnIndex = androidx.room.a.b_2.a(cursor, "videoPoster");
            int categoryColumnIndex = androidx.room.a.b_2.a(cursor, "category");
            int subcategoryColumnIndex = androidx.room.a.b_2.a(cursor, "subcategory");
            int uuidColumnIndex = androidx.room.a.b_2.a(cursor, "uuid");
            int updateColumnIndex = androidx.room.a.b_2.a(cursor, "update");
            List<RssFeedItem> result = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                final String item;
                item = cursor.getString(titleColumnIndex);
                final String item2;
                item2 = cursor.getString(linkColumnIndex);
                final String item3;
                item3 = cursor.getString(descriptionColumnIndex);
                final String item4;
                item4 = cursor.getString(guidColumnIndex);
                final String item5;
                item5 = cursor.getString(imageColumnIndex);
                final String item6;
                item6 = cursor.getString(thumbColumnIndex);
                final String item7;
                item7 = cursor.getString(pubDateColumnIndex);
                final String item8;
                item8 = cursor.getString(videoColumnIndex);
                final String item9;
                item9 = cursor.getString(videoPosterColumnIndex);
                final String item10;
                item10 = cursor.getString(categoryColumnIndex);
                final String item11;
                item11 = cursor.getString(subcategoryColumnIndex);
                final String item12;
                item12 = cursor.getString(uuidColumnIndex);
                final long item13;
                item13 = cursor.getLong(updateColumnIndex);
                final RssFeedItem _item;
                _item = new RssFeedItem(item, item2, item3, item4, item5, item6, item7, item8, item9, item10, item11, item12, item13);
                final int item14;
                item14 = cursor.getInt(idColumnIndex);
                _item.setId(item14);
                result.add(_item);
            }
            return result;
        } finally {

            cursor.close();
            statement.a();
        }
    }

    @Override
    public final RssFeedItem getItemByTitle(String category, String subcategory) {
        final l statement = l.a("SELECT * FROM rss_feed WHERE category =? AND subcategory =?");

        if (category == null) {
            statement.e[1] = 1;
        } else {
            statement.a(1, category);
        }
        if (subcategory == null) {
            statement.e[2] = 1;
        } else {
            statement.a(2, subcategory);
        }
        this.database.d();
        Cursor cursor = this.database.a(statement);
        try {
            int idColumnIndex = androidx.room.a.b_2.a(cursor, "id");
            int titleColumnIndex = androidx.room.a.b_2.a(cursor, "title");
            int linkColumnIndex = androidx.room.a.b_2.a(cursor, "link");
            int descriptionColumnIndex = androidx.room.a.b_2.a(cursor, "description");
            int guidColumnIndex = androidx.room.a.b_2.a(cursor, "guid");
            int imageColumnIndex = androidx.room.a.b_2.a(cursor, "image");
            int thumbColumnIndex = androidx.room.a.b_2.a(cursor, "thumb");
            int pubDateColumnIndex = androidx.room.a.b_2.a(cursor, "pubDate");
            int videoColumnIndex = androidx.room.a.b_2.a(cursor, "video");
            int videoPosterColumnIndex = androidx.room.a.b_2.a(cursor, "videoPoster");
            int categoryColumnIndex = androidx.room.a.b_2.a(cursor, "category");
            int subcategoryColumnIndex = androidx.room.a.b_2.a(cursor, "subcategory");
            int uuidColumnIndex = androidx.room.a.b_2.a(cursor, "uuid");
            int updateColumnIndex = androidx.room.a.b_2.a(cursor, "update");
            final RssFeedItem result;
            if (cursor.moveToFirst()) {
                final String item;
                item = cursor.getString(titleColumnIndex);
                final String item2;
                item2 = cursor.getString(linkColumnIndex);
                final String item3;
                item3 = cursor.getString(descriptionColumnIndex);
                final String item4;
                item4 = cursor.getString(guidColumnIndex);
                final String item5;
                item5 = cursor.getString(imageColumnIndex);
                final String item6;
                item6 = cursor.getString(thumbColumnIndex);
                final String item7;
                item7 = cursor.getString(pubDateColumnIndex);
                final String item8;
                item8 = cursor.getString(videoColumnIndex);
                final String item9;
                item9 = cursor.getString(videoPosterColumnIndex);
                final String item10;
                item10 = cursor.getString(categoryColumnIndex);
                final String item11;
                item11 = cursor.getString(subcategoryColumnIndex);
                final String item12;
                item12 = cursor.getString(uuidColumnIndex);
                final long item13;
                item13 = cursor.getLong(updateColumnIndex);
                result = new RssFeedItem(item, item2, item3, item4, item5, item6, item7, item8, item9, item10, item11, item12, item13);
                final int item14;
                item14 = cursor.getInt(idColumnIndex);
                result.setId(item14);
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            statement.a();
        }
    }
}
