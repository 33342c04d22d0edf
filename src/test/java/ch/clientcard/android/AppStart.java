package ch.clientcard.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.clientcard.android.service.robospice.RequestService;
import ch.clientcard.server.ClientCardServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric, its host here: the server stand-in, then CustomApplication
 * and MainActivity as Android starts them, with RequestService bound as Android binds it. After
 * the main looper has run, it prints the visible texts of the screen and writes a picture of it to
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ClientCardServer server = Host.startServer();
        RequestService service = Host.bindRequestService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 400 rounds of ten milliseconds give about four seconds of real and looper time, so
        // background requests can answer and their delayed posts can run.
        for (int i = 0; i < 400; i++) {
            Host.run(10);
        }

        View screen = controller.get().getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        // Only the container's tree is read. collectTexts skips hidden views and everything under
        // them.
        collectTexts(controller.get().findViewById(R.id.container), texts);
        System.out.println("Visible texts of the screen:\n" + texts);
        // The bitmap takes the decor view's size, so the picture holds the whole window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());

        // Closing runs in the reverse order of the start: activity, then service, then server.
        controller.pause().stop().destroy();
        service.onDestroy();
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
