// The start: runs the game as Android would, under Robolectric with the device stand-ins, against
// the game-server stand-in, and prints what it shows. README: mvn test -Dtest=GameStart
package mobi.melvanex.mw.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mobi.melvanex.mw.AndroidLauncher;
import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.model.User;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        long seconds = Long.getLong("start.seconds", 20);
        String shown = null;
        int calls = 0;
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            GameApplication game = GameApplication.get();
            if (game != null && game.currentScreen != null) {
                User user = game.user;
                Class<?> screen = game.currentScreen.getClass();
                while (screen.isAnonymousClass()) {
                    screen = screen.getSuperclass();
                }
                String now = screen.getSimpleName() + " | player " + user.id + " \"" + user.nick
                        + "\" level " + user.level + " experience " + user.experience + "/" + user.experienceToNextLevel
                        + " energy " + user.energy + "/" + user.maxEnergy + " rubies " + user.rubies + " reputation " + user.reputation;
                if (!now.equals(shown)) {
                    System.out.println("screen: " + now);
                    shown = now;
                }
            }
            while (calls < server.calls().size()) {
                System.out.println("server: " + server.calls().get(calls++));
            }
            Thread.sleep(100);
        }
        controller.pause().stop().destroy();
    }
}
