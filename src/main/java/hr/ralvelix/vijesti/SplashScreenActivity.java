/*
 * Launch screen that decides when MainActivity opens. A "newsUrl" extra is forwarded at once as
 * "notification_url", so MainActivity opens that article. Otherwise, with a network, it waits for
 * the "Naslovnica"/"Sve" fetch to end, whether it succeeds or fails; offline it opens MainActivity
 * straight away. Each path finishes the splash so Back does not return to it.
 */
package hr.ralvelix.vijesti;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import hr.ralvelix.vijesti.data.NewsRepository;
import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.utils.NetworkUtils;

public class SplashScreenActivity extends AppCompatActivity {

    private NewsRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Extras without "newsUrl" fall through to the normal start.
            if (extras.containsKey("newsUrl")) {
                String newsUrl = extras.getString("newsUrl");

                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivityIntent.putExtra("notification_url", newsUrl);
                startActivity(mainActivityIntent);
                finish();
                // Returning here means no repository is created and no fetch runs.
                return;
            }
        }
        repository = new NewsRepository(this);

        // With a network, MainActivity opens once the "Naslovnica"/"Sve" fetch ends; a failed
        // fetch opens it with what is stored, as offline, where the main screen opens at once.
        if (NetworkUtils.isNetworkAvailable(this)) {
            repository.fetchFeed("Naslovnica", "Sve", new FeedCallback() {

                @Override
                public void onSuccess() {
                    navigateToMain();
                }

                @Override
                public void onFailure() {
                    navigateToMain();
                }
            }, new MutableLiveData<Boolean>());
        } else {
            navigateToMain();
        }
    }

    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity leaves the
        // app.
        finish();
    }
}
