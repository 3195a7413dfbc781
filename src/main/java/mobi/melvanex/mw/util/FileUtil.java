package mobi.melvanex.mw.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import mobi.melvanex.mw.model.Settings;

/**
 * Keeps the user's settings in the game's local storage, so they survive a restart.
 */
public class FileUtil {
    private static final String SETTINGS_FILE = "settings.json";

    public static Settings loadSettings() {
        FileHandle file = Gdx.files.local(SETTINGS_FILE);
        return file.exists() ? JsonUtil.json.fromJson(Settings.class, file) : new Settings();
    }

    public static void saveSettings(Settings settings) {
        Gdx.files.local(SETTINGS_FILE).writeString(JsonUtil.json.toJson(settings), false);
    }
}
