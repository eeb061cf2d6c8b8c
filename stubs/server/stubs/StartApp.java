// The app's start under its host here, Robolectric: with the stand-in server from StubServer on
// 127.0.0.1 and the vijesti.server setting pointing at it, it launches SplashScreenActivity, lets it
// fetch the front page and open MainActivity, prints the titles the home list shows and writes a
// PNG of the main screen to target/main-screen.png. Run: mvn -q test -Dtest=StartApp
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.MainActivity;
import hr.ralvelix.vijesti.SplashScreenActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + server.url());
        final Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashScreenActivity fetched " + server.requests + " and opened " + next.getComponent().getShortClassName());

        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final View root = main.getWindow().getDecorView();
        await(() -> !listedTitles(root).isEmpty());
        System.out.println("The home list shows:");
        for (String title : listedTitles(root)) {
            System.out.println("  " + title);
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png");
    }
}
