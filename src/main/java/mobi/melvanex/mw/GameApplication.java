/*
 * Holds the game's single application object. create sizes the fonts and layout metrics from the
 * screen width, then shows a loading screen whose loadResources step fills the public asset
 * fields, builds the screens and starts the theme music. Other code reaches assets, settings and
 * screens through the static get(). Each frame, render clears to the configured color and drives
 * whichever screen is current, while setCurrentScreen and systemBackPressed switch between
 * screens. Each texture, font, sound and particle effect loaded through the helpers here goes into
 * one set that dispose releases when the application ends.
 */
package mobi.melvanex.mw;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mobi.melvanex.mw.components.WrapLabel;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.Settings;
import mobi.melvanex.mw.model.User;
import mobi.melvanex.mw.screens.AchievementScreen;
import mobi.melvanex.mw.screens.EmailBindScreen;
import mobi.melvanex.mw.screens.LevelDecorationsScreen;
import mobi.melvanex.mw.screens.LoadingScreen;
import mobi.melvanex.mw.screens.ManicureScreen;
import mobi.melvanex.mw.screens.MenuScreen;
import mobi.melvanex.mw.screens.SettingsScreen;
import mobi.melvanex.mw.screens.ShopScreen;
import mobi.melvanex.mw.util.FileUtil;
import mobi.melvanex.mw.util.FontGenerator;

public class GameApplication extends ApplicationAdapter {
    private static GameApplication instance;
    /**
     * Loaded resources are added here and released together in dispose. Nothing in this class ever
     * removes an entry, so an object added here should not be disposed anywhere else.
     */
    private final Set<Disposable> toDispose = new HashSet<Disposable>();
    /**
     * Cache for getTextureRegionByName, keyed by the internal file path that was loaded.
     */
    private final Map<String, TextureRegion> nameToTextureRegionMap = new HashMap<String, TextureRegion>();
    /**
     * Empty until loadResources fills it with decoration type keys.
     */
    public Map<String, TextureRegion> typesIcons = new HashMap<String, TextureRegion>();
    /**
     * Read by configureMusic and by both playSound overloads, which dereference it, so calling
     * them before loadResources has run throws NullPointerException.
     */
    public Settings userSettings;
    public User user = new User();
    /**
     * systemBackPressed stops at this screen and hands the back key to the platform. It is set to
     * the menu screen only when loading completes.
     */
    public BaseScreen startScreen;
    public BaseScreen currentScreen;
    /**
     * Layout sizes in pixels, all set in create from the screen width or from a font line height.
     */
    public int iconSize;
    public int smallIconSize;
    public int btnIconSize;
    public int btnSize;
    public int pad;
    public int pad2;
    public Vector2 iconSizeVector;
    public BitmapFont normalFont;
    public BitmapFont boldFont;
    public BitmapFont giantFont;
    public BitmapFont smallFont;
    public Texture defaultBackground;
    public NinePatch button;
    public NinePatch buttonBorder;
    public NinePatch talk;
    public NinePatch progressBarBg;
    public NinePatch progressBarFg;
    public NinePatch whiteBorder;
    public NinePatch bigWhiteRound;
    public TextureRegion bgBox;
    public TextureRegion whiteBox;
    public TextureRegion ruby;
    public TextureRegion star;
    public TextureRegion energy;
    public TextureRegion reputation;
    public TextureRegion clock;
    public TextureRegion melodyOn;
    public TextureRegion melodyOff;
    public TextureRegion soundOn;
    public TextureRegion soundOff;
    public TextureRegion flare;
    public TextureRegion matte;
    public TextureRegion whiteRound;
    public TextureRegion camera;
    public TextureRegion paint;
    public TextureRegion lock;
    public TextureRegion ruby100;
    public TextureRegion ruby1000;
    public TextureRegion forum;
    public TextureRegion settings;
    public TextureRegion shop;
    public TextureRegion info;
    public TextureRegion createBg;
    public TextureRegion createIcon;
    public TextureRegion achDottedLine;
    public TextureRegion achCreationsIcon;
    public TextureRegion achTasksIcon;
    public TextureRegion achDaysIcon;
    public TextureRegion check;
    public TextureRegion checkCross;
    public TextureRegion closeCross;
    public TextureRegion crown;
    //girl
    public TextureRegion girlBody;
    public TextureRegion girlSmile1;
    public TextureRegion girlSmile2;
    public TextureRegion girlSmile3;
    public TextureRegion girlEyes1;
    public TextureRegion girlEyes2;
    public TextureRegion girlBodyA1;
    public TextureRegion girlBodyA2;
    public TextureRegion girlBodyA3;
    public TextureRegion girlHatHalloween;
    public TextureRegion girlHatValentine;
    public TextureRegion girlHatNewyear;

    public Texture lamp;
    public Texture lampShadow;
    public Texture lampUV1;
    public Texture lampUV2;
    public Pixmap handMask;
    public Music theme;
    public Sound click;
    public Sound pick;
    public Music lampSound;
    public Sound paintSound;
    public Sound mistakeSound;
    public Sound explosionSound;
    public Music successSound;
    public Music newLevelSound;
    public ParticleEffect circlesParticle;
    public ParticleEffect halloweenParticle;
    public ParticleEffect newyearParticle;
    public ParticleEffect valentineParticle;
    public ParticleEffect confettiParticle;
    public ParticleEffect salutParticle;
    public ParticleEffect blueSalutParticle;
    public ParticleEffect greenSalutParticle;
    public ParticleEffect purpleSalutParticle;
    public ParticleEffect yellowSalutParticle;

    public RemoteClient remoteClient;
    public String versionName;

    public MenuScreen menuScreen;
    public ManicureScreen manicureScreen;
    public ShopScreen shopScreen;
    public SettingsScreen settingsScreen;
    public EmailBindScreen emailBindScreen;
    public LevelDecorationsScreen levelDecorationsScreen;
    public AchievementScreen achievementScreen;

    /**
     * Becomes true only as the last step of loadResources, after every asset and screen exists.
     */
    public boolean initialized;

    /**
     * Stores the platform services only; no asset is touched until create runs.
     */
    public GameApplication(RemoteClient remoteClient, String versionName) {
        this.remoteClient = remoteClient;
        this.versionName = versionName;
    }

    public static GameApplication get() {
        return instance;
    }

    @Override
    public void create() {
        // get() returns null until create() runs. Everything below, including the loading screen
        // that reads the application through get(), depends on this assignment coming first.
        instance = this;
        defaultBackground = loadTexture("gradient_bg.jpg");

        FontGenerator fontGenerator = new FontGenerator("fonts/Roboto-Regular.ttf");
        // Font sizes scale with screen width. On a 1080 pixel wide screen the normal and bold
        // fonts get 54, the small font 43 (integer division) and the giant font 90.
        normalFont = fontGenerator.getBitmapFont(Gdx.graphics.getWidth() / 20, Color.WHITE.cpy());
        addToDispose(normalFont);
        smallFont = fontGenerator.getBitmapFont(Gdx.graphics.getWidth() / 25, Color.WHITE.cpy());
        addToDispose(smallFont);
        // The generator is disposed once both sizes are made; the fonts themselves stay in the
        // dispose set.
        fontGenerator.dispose();
        fontGenerator = new FontGenerator("fonts/Roboto-Bold.ttf");
        boldFont = fontGenerator.getBitmapFont(Gdx.graphics.getWidth() / 20, Color.WHITE.cpy());
        addToDispose(boldFont);
        giantFont = fontGenerator.getBitmapFont(Gdx.graphics.getWidth() / 12, Color.WHITE.cpy());
        addToDispose(giantFont);
        fontGenerator.dispose();

        // With a 1080 pixel width, pad is 27, pad2 is 10 and btnSize is 180.
        pad = Gdx.graphics.getWidth() / 40;
        pad2 = Gdx.graphics.getWidth() / 100;
        // Icon sizes follow font line heights, so an icon matches one line of text; btnIconSize is
        // that height times 1.5, truncated.
        iconSize = (int) normalFont.getLineHeight();
        smallIconSize = (int) smallFont.getLineHeight();
        btnIconSize = (int) (iconSize * 1.5f);
        btnSize = Gdx.graphics.getWidth() / 6;
        iconSizeVector = new Vector2(iconSize, iconSize);

        // The loading screen calls back into loadResources. Fonts and metrics above are ready at
        // once, while everything assigned there, including startScreen, stays unset until it
        // finishes.
        setCurrentScreen(new LoadingScreen() {
            @Override
            protected void loadResources() {
                GameApplication.this.loadResources();
            }
        });
    }

    /**
     * Runs from the loading screen. Settings come first because configureMusic at the end reads
     * them. Screens are built only after every asset field is assigned, and the menu screen
     * becomes the start screen last.
     */
    private void loadResources() {
        userSettings = FileUtil.loadSettings();
        theme = loadMusic("sound/theme.mp3");
        click = loadSound("sound/click.mp3");
        pick = loadSound("sound/pick.mp3");
        lampSound = loadMusic("sound/lamp.mp3");
        paintSound = loadSound("sound/paint.mp3");
        mistakeSound = loadSound("sound/mistake_sound.mp3");
        explosionSound = loadSound("sound/explosion.mp3");
        successSound = loadMusic("sound/success.mp3");
        newLevelSound = loadMusic("sound/new_level.mp3");

        // The mask stays in memory as a Pixmap rather than being uploaded as a texture.
        handMask = new Pixmap(Gdx.files.internal("hand/mask_left.png"));
        addToDispose(handMask);
        bgBox = loadTextureRegion("bgBox.png");
        whiteBox = loadTextureRegion("whiteBox.png");
        ruby = loadTextureRegion("ruby.png");
        star = loadTextureRegion("star.png");
        energy = loadTextureRegion("energy.png");
        reputation = loadTextureRegion("reputation.png");
        clock = loadTextureRegion("clock.png");
        melodyOn = loadTextureRegion("melody_on.png");
        melodyOff = loadTextureRegion("melody_off.png");
        soundOn = loadTextureRegion("sound_on.png");
        soundOff = loadTextureRegion("sound_off.png");
        flare = loadTextureRegion("hand/flare.png");
        matte = loadTextureRegion("hand/matte.png");
        whiteRound = loadTextureRegion("white_round_bg_128.png");
        camera = loadTextureRegion("camera.png");
        paint = loadTextureRegion("paint.png");
        lock = loadTextureRegion("lock.png");
        ruby100 = loadTextureRegion("ruby_100.png");
        ruby1000 = loadTextureRegion("ruby_1000.png");
        forum = loadTextureRegion("forum.png");
        settings = loadTextureRegion("settings.png");
        shop = loadTextureRegion("shop.png");
        info = loadTextureRegion("info.png");
        createBg = loadTextureRegion("create_bg.png");
        createIcon = loadTextureRegion("create_icon.png");
        achDottedLine = loadTextureRegion("ach_dotted_line.png");
        achCreationsIcon = loadTextureRegion("ach_creations_icon.png");
        achTasksIcon = loadTextureRegion("ach_tasks_icon.png");
        achDaysIcon = loadTextureRegion("ach_days_icon.png");
        check = loadTextureRegion("check.png");
        checkCross = loadTextureRegion("check_cross.png");
        closeCross = loadTextureRegion("close_cross.png");
        crown = loadTextureRegion("crown.png");

        // The character regions here and the nine-patches below keep the default texture filter,
        // unlike the linear-filtered icons above.
        girlBody = loadTextureRegion("girl/body.png", false);
        girlBodyA1 = loadTextureRegion("girl/body_a1.png", false);
        girlBodyA2 = loadTextureRegion("girl/body_a2.png", false);
        girlBodyA3 = loadTextureRegion("girl/body_a3.png", false);
        girlSmile1 = loadTextureRegion("girl/smile1.png", false);
        girlSmile2 = loadTextureRegion("girl/smile2.png", false);
        girlSmile3 = loadTextureRegion("girl/smile3.png", false);
        girlEyes1 = loadTextureRegion("girl/eyes1.png", false);
        girlEyes2 = loadTextureRegion("girl/eyes2.png", false);
        girlHatHalloween = loadTextureRegion("girl/head_halloween.png", false);
        girlHatValentine = loadTextureRegion("girl/head_valentine.png", false);
        girlHatNewyear = loadTextureRegion("girl/head_newyear.png", false);

        // Files are numbered from 1, so slot i holds (i+1)_on.png. color gets 1_on.png, picture
        // 2_on.png, french 3_on.png and gem 4_on.png, while background and hand share 6_on.png.
        TextureRegion[] typesIcons = new TextureRegion[6];
        for (int i = 0; i < typesIcons.length; i++) {
            typesIcons[i] = loadTextureRegion("icons/decoration_type/" + (i + 1) + "_on.png");
        }
        this.typesIcons.put("color", typesIcons[0]);
        this.typesIcons.put("french", typesIcons[2]);
        this.typesIcons.put("picture", typesIcons[1]);
        this.typesIcons.put("gem", typesIcons[3]);
        this.typesIcons.put("background", typesIcons[5]);
        this.typesIcons.put("hand", typesIcons[5]);

        lamp = loadTexture("hand/lamp.png");
        lampShadow = loadTexture("hand/lamp_shadow.png");
        lampUV1 = loadTexture("hand/lamp_uv1.png");
        lampUV2 = loadTexture("hand/lamp_uv2.png");

        // sizeFactor turns the display density into a scale. At density 3 it is about 0.67, so
        // particles scaled by 4 become about 2.67 and those scaled by 3 become 2.
        float sizeFactor = Gdx.graphics.getDensity() / 4.5f;
        // The four numbers are the stretchable borders left, right, top and bottom in source
        // pixels; the final scale grows or shrinks those borders by sizeFactor.
        button = loadNinePatch("button.png", 88, 88, 88, 88, sizeFactor);
        buttonBorder = loadNinePatch("button_border.png", 88, 88, 88, 88, sizeFactor);
        whiteBorder = loadNinePatch("white_round_bg_40.png", 19, 19, 19, 19, sizeFactor);
        talk = loadNinePatch("talk.png", 70, 25, 25, 25, sizeFactor);
        progressBarBg = loadNinePatch("progressbar_bg.png", 31, 31, 31, 31, sizeFactor);
        progressBarFg = loadNinePatch("progressbar_fg.png", 47, 47, 47, 47, sizeFactor);
        bigWhiteRound = loadNinePatch("white_round_bg_256.png", 127, 127, 127, 127, sizeFactor);

        circlesParticle = loadParticleEffect("particles/circles.pe");
        circlesParticle.scaleEffect(sizeFactor * 4);
        halloweenParticle = loadParticleEffect("particles/halloween.pe");
        halloweenParticle.scaleEffect(sizeFactor * 4);
        newyearParticle = loadParticleEffect("particles/newyear.pe");
        newyearParticle.scaleEffect(sizeFactor * 4);
        valentineParticle = loadParticleEffect("particles/valentine.pe");
        valentineParticle.scaleEffect(sizeFactor * 4);
        salutParticle = loadParticleEffect("particles/stars_salut.pe");
        salutParticle.scaleEffect(sizeFactor * 4);
        confettiParticle = loadParticleEffect("particles/stars_confetti.pe");
        confettiParticle.scaleEffect(sizeFactor * 4);
        blueSalutParticle = loadParticleEffect("particles/stars_salut_blue.pe");
        blueSalutParticle.scaleEffect(sizeFactor * 3);
        yellowSalutParticle = loadParticleEffect("particles/stars_salut_yellow.pe");
        yellowSalutParticle.scaleEffect(sizeFactor * 3);
        purpleSalutParticle = loadParticleEffect("particles/stars_salut_purple.pe");
        purpleSalutParticle.scaleEffect(sizeFactor * 3);
        greenSalutParticle = loadParticleEffect("particles/stars_salut_green.pe");
        greenSalutParticle.scaleEffect(sizeFactor * 3);

        shopScreen = new ShopScreen();
        settingsScreen = new SettingsScreen();
        manicureScreen = new ManicureScreen();
        emailBindScreen = new EmailBindScreen();
        levelDecorationsScreen = new LevelDecorationsScreen();
        achievementScreen = new AchievementScreen();

        menuScreen = new MenuScreen();
        startScreen = menuScreen;
        // Starts or stops the theme according to the settings just loaded.
        configureMusic();
        initialized = true;
    }

    @Override
    public void render() {
        // Any Throwable from a frame is sent to remoteClient and swallowed, so one failing frame
        // does not end the loop; the next frame tries the same screen again.
        try {
            Color bg = GameConfig.BG_COLOR;
            Gdx.gl.glClearColor(bg.r, bg.g, bg.b, bg.a);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // currentScreen is read once, so if act switches screens, draw still runs on the
            // screen that acted this frame.
            BaseScreen screen = currentScreen;
            // The raw delta is the unsmoothed time since the last frame.
            float delta = Gdx.graphics.getRawDeltaTime();
            screen.act(delta);
            screen.draw();
        } catch (Throwable e) {
            remoteClient.reportError("Render error", e);
        }
    }

    @Override
    public void dispose() {
        // Resources are released in set iteration order, not in load order.
        for (Disposable disposable : toDispose) {
            disposable.dispose();
        }
    }

    /**
     * A null argument is ignored and the current screen stays. Otherwise the outgoing screen is
     * deactivated before the switch, and the new screen is marked dirty and receives all input
     * from then on. Passing the current screen again deactivates it and marks it dirty.
     */
    public void setCurrentScreen(BaseScreen currentScreen) {
        if (currentScreen != null) {
            BaseScreen oldScreen = this.currentScreen;
            if (oldScreen != null) {
                oldScreen.onDeactivate();
            }
            this.currentScreen = currentScreen;
            currentScreen.markAsDirty();
            Gdx.input.setInputProcessor(currentScreen);
        }
    }

    public void openShop() {
        // Records the screen the shop was opened from, so back returns there.
        shopScreen.setBackScreen(currentScreen);
        setCurrentScreen(shopScreen);
    }

    /**
     * Forwards a model change only to the screen on show; other screens are not told.
     */
    public void modelUpdated() {
        currentScreen.modelUpdated();
    }

    public WrapLabel createLabel(String text, BitmapFont font, Color color) {
        // Text is styled in white and tinted by the label color, which is set from a copy of the
        // given color.
        WrapLabel label = new WrapLabel(text, new Label.LabelStyle(font, Color.WHITE.cpy()));
        label.setColor(color.cpy());
        return label;
    }

    public WrapLabel createLabel(String text, BitmapFont font) {
        return createLabel(text, font, GameConfig.DEFAULT_TEXT_COLOR);
    }

    public WrapLabel createLabel(String text, Color color) {
        return createLabel(text, normalFont, color);
    }

    public WrapLabel createLabel(String text) {
        return createLabel(text, normalFont);
    }

    /**
     * Returns true when the back press was handled here. The screen's own handler gets it first.
     * On the start screen false is returned so the platform handles it. Otherwise the screen's
     * back target becomes current, or the start screen when it has none.
     */
    public boolean systemBackPressed() {
        if (currentScreen.processBackButtonPressed()) {
            return true;
        }
        if (currentScreen == startScreen) {
            return false;
        }
        BaseScreen backScreen = currentScreen.getBackScreen();
        if (backScreen != null) {
            setCurrentScreen(backScreen);
        } else {
            setCurrentScreen(startScreen);
        }
        return true;
    }

    /**
     * Each page texture of the atlas is linear-filtered, and the atlas is registered for disposal
     * as a whole.
     */
    private TextureAtlas loadAtlas(String path) {
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(path));
        for (Texture texture : atlas.getTextures()) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        addToDispose(atlas);
        return atlas;
    }

    /**
     * Builds the patch at source size, then scales it uniformly by sizeFactor.
     */
    private NinePatch loadNinePatch(String textureRegionPath, int left, int right, int top, int bottom, float sizeFactor) {
        NinePatch result = loadNinePatch(textureRegionPath, left, right, top, bottom);
        result.scale(sizeFactor, sizeFactor);
        return result;
    }

    private NinePatch loadNinePatch(String textureRegionPath, int left, int right, int top, int bottom) {
        // Nine-patch textures keep the default filter.
        return new NinePatch(loadTextureRegion(textureRegionPath, false), left, right, top, bottom);
    }

    private TextureRegion loadTextureRegion(String path) {
        return loadTextureRegion(path, true);
    }

    /**
     * Each call creates and registers a fresh texture; only getTextureRegionByName reuses one per
     * path.
     */
    private TextureRegion loadTextureRegion(String path, boolean linearFilter) {
        return new TextureRegion(loadTexture(path, linearFilter));
    }

    private Texture loadTexture(String path) {
        return loadTexture(path, true);
    }

    private Texture loadTexture(String path, boolean linearFilter) {
        Texture texture = new Texture(Gdx.files.internal(path));
        if (linearFilter) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        addToDispose(texture);
        return texture;
    }

    private Animation<TextureRegion> loadAnimation(TextureRegion texture, int columns, int rows, float duration) {
        // Integer.MAX_VALUE as the count keeps every cell of the grid.
        return loadAnimation(texture, columns, rows, duration, Integer.MAX_VALUE);
    }

    /**
     * Cuts the region into a columns by rows grid and takes cells row by row, stopping at
     * frameCount. With 4 columns, 2 rows and frameCount 6, the six slots get the four top cells
     * and the first two of the second row. Cell size uses integer division, so leftover pixels at
     * the right or bottom are left out.
     */
    private Animation<TextureRegion> loadAnimation(TextureRegion texture, int columns, int rows, float duration, int frameCount) {
        TextureRegion[][] frames = texture.split(texture.getRegionWidth() / columns, texture.getRegionHeight() / rows);
        TextureRegion[] animationFrames = new TextureRegion[Math.min(frameCount, columns * rows)];
        int i = 0;
        outer:
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (i >= frameCount) {
                    break outer;
                }
                animationFrames[i++] = frames[y][x];
            }
        }
        return new Animation<TextureRegion>(duration, animationFrames);
    }

    private Music loadMusic(String path) {
        // Music streams from the file, unlike Sound below, which libGDX loads fully into memory.
        Music music = Gdx.audio.newMusic(Gdx.files.internal(path));
        toDispose.add(music);
        return music;
    }

    private Sound loadSound(String path) {
        Sound sound = Gdx.audio.newSound(Gdx.files.internal(path));
        toDispose.add(sound);
        return sound;
    }

    private ParticleEffect loadParticleEffect(String path) {
        ParticleEffect particleEffect = new ParticleEffect();
        // Images named in the effect file are looked up in the particles folder.
        particleEffect.load(Gdx.files.internal(path), Gdx.files.internal("particles"));
        toDispose.add(particleEffect);
        return particleEffect;
    }

    /**
     * Call again after changing musicOn; it restarts looping at 0.3 volume or stops the theme.
     */
    public void configureMusic() {
        if (userSettings.musicOn) {
            theme.setLooping(true);
            theme.setVolume(0.3f);
            theme.play();
        } else {
            theme.stop();
        }
    }

    public void playTouchSound() {
        playSound(click);
    }

    /**
     * Music.play gives no id, so this overload returns nothing.
     */
    public void playSound(Music sound) {
        if (userSettings.soundOn) {
            sound.play();
        }
    }

    /**
     * Returns the id from Sound.play cast to int, or -1 when sound is off.
     */
    public int playSound(Sound sound) {
        if (userSettings.soundOn) {
            return (int) sound.play();
        }
        return -1;
    }

    void addToDispose(Disposable disposable) {
        toDispose.add(disposable);
    }

    /**
     * Loads an internal image by path on first request and caches the region, so repeated names
     * share one linear-filtered texture; entries stay until dispose.
     */
    public TextureRegion getTextureRegionByName(String name) {
        TextureRegion result = nameToTextureRegionMap.get(name);
        if (result == null) {
            result = loadTextureRegion(name);
            nameToTextureRegionMap.put(name, result);
        }
        return result;
    }
}
