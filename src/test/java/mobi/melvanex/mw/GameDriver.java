/*
 * Starts the local GameServer and the AndroidLauncher activity under Robolectric, then acts on the
 * running game and reads its state for the tests. Every read goes through onGame, which posts the
 * work to the libGDX frame thread and blocks on a latch for the answer. waitFor repeats such a
 * check, idling the main looper between tries, until it holds or fifteen seconds pass. Taps find
 * an actor by a depth-first search over the current screen's visible actors, take its centre in
 * stage coordinates on the frame thread, and replay it as Android touch events with frames waited
 * between press and release. OtherPlayer is a separate HTTP client that keeps its own session
 * cookie.
 */
package mobi.melvanex.mw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mobi.melvanex.mw.host.GameServer;

/**
 * Starts the game as README's start does and drives it as a player: taps on actors, text typed
 * into the input dialog. Game state is read and changed on the game's frame thread.
 */
public class GameDriver {
    public final GameServer server;
    public final ActivityController<AndroidLauncher> controller;

    public GameDriver() throws IOException {
        // Started before the activity so that the game's opening requests, such as GET /new, reach
        // it and appear in its call log.
        server = GameServer.start();
        // setup() takes the activity through create, start and resume, which starts the libGDX app
        // and its frame thread.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // the menu's first catalog too, so that its answer lands before anything the test sends
        waitFor(() -> game() != null && game().remoteClient == controller.get() && game().initialized && game().currentScreen == game().menuScreen && game().user.id > 0
                && game().user.dictionary.version > 0);
    }

    public GameApplication game() {
        return GameApplication.get();
    }

    public void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time, and the main looper is idled on each pass so that work
        // posted to Android's main thread runs between checks.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A null result, which onGame gives before the first frame, counts as not yet. An
            // exception thrown by the condition is not retried: it fails at once through onGame's
            // AssertionError.
            if (Boolean.TRUE.equals(onGame(condition))) {
                return;
            }
            SystemClock.sleep(20);
        }
        throw new AssertionError("the game did not get there in time");
    }

    /** Runs on the frame thread and returns its result, once the game is created. */
    public <T> T onGame(Callable<T> work) {
        // A negative frame id means no frame has been rendered yet, so there is no frame thread to
        // run on and callers get null instead of a hang.
        if (game() == null || Gdx.app == null || Gdx.graphics.getFrameId() < 0) {
            return null;
        }
        // The holders let the posted lambda hand back a value or the thrown error. The countDown
        // in finally releases the caller whether the work returned or threw.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result.set(work.call());
            } catch (Throwable t) {
                error.set(t);
            } finally {
                done.countDown();
            }
        });
        try {
            // If the runnable has not run after ten seconds, the render loop has stopped, and the
            // test fails instead of blocking forever.
            assertTrue("the frame thread stopped", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (error.get() != null) {
            // The error is rethrown on the test thread wrapped in AssertionError, so an assertion
            // failing inside work fails the test.
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    public void frames(int count) {
        // The target is fixed from the current frame id. For example, frames(2) at id 40 waits
        // until id 42 or later.
        long target = Gdx.graphics.getFrameId() + count;
        waitFor(() -> Gdx.graphics.getFrameId() >= target);
    }

    /** Touches the actor's centre on the game's view, as a finger would, and lets it go. */
    public void tap(Callable<Actor> actor) {
        // The supplier is called in the wait and again below, so it must look the actor up afresh
        // each time. The centre is computed on the frame thread, where the actor's geometry is
        // current.
        waitFor(() -> actor.call() != null);
        Vector2 point = onGame(() -> {
            Actor found = actor.call();
            return found.localToStageCoordinates(new Vector2(found.getWidth() / 2, found.getHeight() / 2));
        });
        tapAt(point.x, point.y);
    }

    /** Touches a stage point (y up) on the game's view. */
    public void tapAt(float stageX, float stageY) {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        // Stage y grows upward and Android view y downward, so a stage point 100 above the bottom
        // of an 800-high view becomes view y 700.
        float y = Gdx.graphics.getHeight() - stageY;
        long time = SystemClock.uptimeMillis();
        // Both events share the down time, and the up event is stamped 50 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, stageX, y, 0));
        // Frames pass between press and release so the game processes the touch-down before the
        // touch-up arrives, and three more pass after it for the release's handlers.
        frames(2);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, stageX, y, 0));
        frames(3);
    }

    /** Taps the label showing exactly this text on the current screen. */
    public void tapText(String text) {
        tap(() -> label(game().currentScreen.getRoot(), text));
    }

    public boolean shows(String text) {
        return Boolean.TRUE.equals(onGame(() -> label(game().currentScreen.getRoot(), text) != null));
    }

    public void waitForText(String text) {
        waitFor(() -> label(game().currentScreen.getRoot(), text) != null);
    }

    /** The visible label with this text, or null. */
    public static Label label(Group group, String text) {
        // Matching is exact, because contentEquals compares the label's whole text: "5" does not
        // match a label reading "50".
        return (Label) find(group, actor -> actor instanceof Label && text.contentEquals(((Label) actor).getText()));
    }

    /** The first visible actor on the current screen that matches, or null. */
    public static Actor find(Group group, java.util.function.Predicate<Actor> matches) {
        // Children are searched in their stored order, a parent is tested before its children, and
        // an invisible actor hides its whole subtree from the search.
        for (Actor child : group.getChildren()) {
            if (!child.isVisible()) continue;
            if (matches.test(child)) return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    public Actor find(java.util.function.Predicate<Actor> matches) {
        return find(game().currentScreen.getRoot(), matches);
    }

    /** The visible image showing this region. */
    public Actor image(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        // Regions are compared by identity, so the image must show the very TextureRegion object
        // the game holds, not an equal copy.
        return find(actor -> actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Image
                && ((com.badlogic.gdx.scenes.scene2d.ui.Image) actor).getDrawable() instanceof com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
                && ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) ((com.badlogic.gdx.scenes.scene2d.ui.Image) actor).getDrawable()).getRegion() == region);
    }

    /** Presses the device's back key. */
    public void back() {
        // The key event goes straight to the activity's onKeyDown rather than through the view.
        // Three frames then pass so the game can react.
        controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        frames(3);
    }

    /** Types the text into the input dialog the game opened and confirms it. */
    public void type(String text) {
        // Robolectric tracks the latest AlertDialog, and the wait ends only once that dialog is
        // showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText found depth-first in the dialog's view tree receives the text, so the
        // dialog must contain one.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's listener before type returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public String translate(mobi.melvanex.mw.translate.TranslateWord word, String... args) {
        // Uses the activity's own localisation, so expected strings match what the game shows,
        // with args filling the placeholders.
        return controller.get().getLocalizedString(word, args);
    }

    public void close() {
        // Winds the activity down in lifecycle order: pause, then stop, then destroy.
        controller.pause().stop().destroy();
    }

    /** A second player, talking to the server as the game does: its cookie, form posts. */
    public static class OtherPlayer {
        /**
         * Holds the session pair from the last Set-Cookie in the form "name=value; ". It is empty
         * until a response sets one.
         */
        private String cookie = "";

        public String call(String method, String path, String form) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://game.example" + path).openConnection();
            connection.setRequestMethod(method);
            // The stored pair is sent ahead of the client version pair, which is why it keeps its
            // trailing "; ".
            connection.setRequestProperty("Cookie", cookie + "ClientVersion=48");
            if (form != null) {
                // setDoOutput must be set before getOutputStream. The form is written as UTF-8
                // bytes.
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Reading a header sends the request. Only the part of the Set-Cookie value before the
            // first ';' is kept, which drops attributes such as the path.
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) cookie = setCookie.split(";")[0] + "; ";
            // An error status makes getInputStream throw IOException instead of returning a body.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
