package hr.ralvelix.vijesti.data.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's single Room database. Room finds AppDatabase_Impl beside this class; the DAO is
 * queried on the main thread too, so main-thread queries are allowed.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "vijesti.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract FeedDao feedDao();
}
