/*
 * Holds static game constants (colors, prices, timings), the purchasable ruby sku table and the
 * decoration catalog. When the class is first loaded, the catalog is read from decorations.json.
 * configureDecorations then indexes it into two maps: level to finger decorations, and decoration
 * key to unlock level. Lookups read those maps or scan the element list. Calling
 * configureDecorations again replaces all three stores together.
 */
package mobi.melvanex.mw.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.melvanex.mw.model.manicure.ColorVariant;
import mobi.melvanex.mw.model.manicure.DecorationElement;
import mobi.melvanex.mw.model.manicure.FingerDecoration;
import mobi.melvanex.mw.util.JsonUtil;

public class GameConfig {
    public static final int DEFAULT_HAND_BG = 502;
    public static final int DEFAULT_HAND_COLOR = 601;

    public static final int FULL_ENERGY_PRICE = 25;
    public static final float REWARD_PREFLY_TIME = 0.3f;
    public static final float REWARD_FLY_TIME = 0.75f;

    public static final Color HEADER_BG_COLOR = new Color(0x392218B3);

    public static final Color SHOP_BG_COLOR = new Color(0x3922189A);
    public static final Color SHOP_TEXT_COLOR = new Color(0x806150FF);
    public static final Color BG_COLOR = new Color(0xFF);
    public static final Color DEFAULT_TEXT_COLOR = new Color(0xFFFFFFFF);
    public static final Color DIALOG_TEXT_COLOR = new Color(0xEEEEEEFF);
    public static final Color LEVEL_TEXT_COLOR = new Color(0x8A6526FF);

    public static final Color PANEL_HEADER_COLOR = new Color(0xf7e2a9ff);
    public static final Color TINT_COLOR = new Color(0xf2c4b1ff);
    public static final Color PAINT_COLOR = new Color(0xf5c47eff);
    public static final Color RUBY_COLOR = new Color(0xff71a4ff);
    public static final Color REPUTATION_COLOR = new Color(0xa4befbff);
    public static final Color ENERGY_COLOR = new Color(0x62ef5fff);
    public static final Color LEVEL_COLOR = new Color(0xffc851ff);
    public static final Color EXPERIENCE_COLOR = new Color(0xffc851ff);
    public static final Color CLOCK_COLOR = new Color(0x52ffc7ff);
    public static final Color PHOTO_BORDER_COLOR = new Color(0xf9ededff);
    public static final Color PHOTO_NICK_COLOR = new Color(0xdabd8eff);

    public static final Color SOUND_COLOR = new Color(0xf9ededff);

    public static final Color BUTTON_COLOR = new Color(0x9f654cff);
    public static final Color BUTTON_TOUCHED_COLOR = new Color(0x8d4a2dff);
    public static final Color BUTTON_DISABLED_COLOR = new Color(0xa87b68a6);
    public static final Color BUTTON_DISABLED_TOUCHED_COLOR = new Color(0x986b58a6);

    public static final Color TALK_COLOR = new Color(0x657db8ff);

    public static final Color BUTTON_ICON_COLOR = new Color(0xf9ededff);

    public static final Color PROGRESS_BAR_BG_COLOR = new Color(0x392218FF);
    public static final Color PROGRESS_BAR_FG_COLOR = new Color(0xc6d6ffff);
    public static final Color PROGRESS_BAR_YELLOW_FG_COLOR = new Color(0xffc851ff);

    public static final Color DIALOG_BG_COLOR = new Color(0x392218CC);

    public static final Color OK_BUTTON_COLOR = new Color(0x8ba9f4ff);
    public static final Color OK_BUTTON_TOUCHED_COLOR = new Color(0x7792d5ff);

    public static final Color CONTINUE_BUTTON_COLOR = new Color(0x6dc54fff);
    public static final Color CONTINUE_BUTTON_TOUCHED_COLOR = new Color(0x6dc54faa);
    /**
     * Filled only by createFingerDecoration; each list keeps catalog order.
     */
    private static final Map<Integer,List<FingerDecoration>> DECORATIONS_FOR_LEVEL = new HashMap<Integer, List<FingerDecoration>>();
    /**
     * Maps each finger decoration key to the level it unlocks at.
     */
    private static final Map<String,Integer> LEVELS = new HashMap<String, Integer>();

    public static final String GAME_UPDATE_URL = "https://play.google.com/store/apps/details?id=mobi.melvanex.mw";

    /**
     * Full catalog as last passed to configureDecorations, scanned linearly by the lookups.
     */
    private static final ArrayList<DecorationElement> decorations = new ArrayList<DecorationElement>();

    /**
     * skuList keeps insertion order; skuDescriptionsMap gives the ruby amount per sku.
     */
    public static final List<String> skuList = new ArrayList<String>();
    public static final Map<String, Integer> skuDescriptionsMap = new HashMap<String, Integer>();

    static {
        addSku("mobi.melvanex.mw.ruby.100", 100);
        addSku("mobi.melvanex.mw.ruby.1000", 1000);
    }

    public static int getSkuAmount(String sku) {
        // Only ids registered through addSku resolve; for any other id the map returns null, and
        // unboxing it to int throws NullPointerException.
        return skuDescriptionsMap.get(sku);
    }

    private static void addSku(String id, int amount) {
        skuList.add(id);
        skuDescriptionsMap.put(id, amount);
    }

    public static boolean equalsColors(String color1, String color2) {
        // Two nulls match and a null never matches a non-null; otherwise equals decides.
        return color1 == null && color2 == null || (color1 != null && color1.equals(color2));
    }


    public static List<FingerDecoration> getFingerDecorationsForLevel(int level) {
        // Copies the level's list so that removing seasonal entries leaves the map intact. A level
        // with no decorations has no list, and copying null throws NullPointerException.
        List<FingerDecoration> fingerDecorations = new ArrayList<FingerDecoration>(DECORATIONS_FOR_LEVEL.get(level));
        for (Iterator<FingerDecoration> iterator = fingerDecorations.iterator(); iterator.hasNext(); ) {
            // Seasonal entries are dropped whether or not they are active, unlike
            // getDecorationElementsByType, which keeps active seasonal ones.
            if (iterator.next().decorationElement.isSeasonal()) {
                iterator.remove();
            }
        }
        return fingerDecorations;
    }

    public static DecorationElement getDecorationElementById(int id){
        // Linear scan returning the first element with the id; an absent id throws instead of
        // returning null.
        for (DecorationElement decoration: decorations) {
            if (decoration.id==id){
                return decoration;
            }
        }
        throw  new RuntimeException("Decoration element not found for id=" + id);
    }

    public static List<DecorationElement> getDecorationElementsByType(String type){
        List<DecorationElement> result = new ArrayList<DecorationElement>();
        for (DecorationElement decoration: decorations) {
            // Keeps a seasonal element only while it is active.
            if (decoration.type.equals(type) && (!decoration.isSeasonal() || decoration.isActive())){
                result.add(decoration);
            }
        }
        return result;
    }

    public static int getMinLevel(DecorationElement decorationElement){
        // With colors, the level is the smallest one found under the id followed by a colon and
        // each color. For colors at levels 3 and 5 it is 3, and a color with no entry counts as 0.
        if (decorationElement.hasColors(1)){
            int minLevel = Integer.MAX_VALUE;
            for (String color: decorationElement.colors) {
                minLevel = Math.min(minLevel,getLevel(decorationElement.id + ":" + color));
            }
            return minLevel;
        }
        return getLevel(String.valueOf(decorationElement.id));
    }

    public static int getLevel(String key){
        Integer level = LEVELS.get(key);
        // Keys never configured count as level 0.
        return level == null ? 0 : level;
    }

    public static int getLevel(FingerDecoration fd){
        return getLevel(fd.getKey());
    }

    public static int getBackgroundLevel(int id){
        // Backgrounds share the level map, keyed by their bare id.
        return getLevel(String.valueOf(id));
    }

    private static void createFingerDecoration(DecorationElement decorationElement, String color, int level){
        List<FingerDecoration> list = DECORATIONS_FOR_LEVEL.get(level);
        if (list == null){
            DECORATIONS_FOR_LEVEL.put(level,list = new ArrayList<FingerDecoration>());
        }
        FingerDecoration fd = new FingerDecoration(decorationElement, color);
        list.add(fd);
        // A repeated key overwrites the earlier level, while both decorations stay in their level
        // lists.
        LEVELS.put(fd.getKey(),level);
    }

    public static void configureDecorations(List<DecorationElement> decorationElements){
        // Clears and refills all three stores, so a second call replaces the catalog rather than
        // merging into it.
        decorations.clear();
        decorations.addAll(decorationElements);
        DECORATIONS_FOR_LEVEL.clear();
        LEVELS.clear();
        for (DecorationElement decorationElement: decorations) {
            // Each element's colors are parsed before its variants are read.
            decorationElement.parseColors();
            if (decorationElement.variants != null && decorationElement.variants.size() > 0) {
                for (ColorVariant colorVariant : decorationElement.variants) {
                    // Each color variant becomes its own finger decoration at the variant's level.
                    createFingerDecoration(decorationElement, colorVariant.color,colorVariant.level);
                }
            }else {
                // Elements without variants give one decoration with no color at the element's
                // level.
                createFingerDecoration(decorationElement, null, decorationElement.level);
            }
        }
    }

    static {
        // This block follows the map and list initializers, so they exist when
        // configureDecorations runs. Loading the class also needs Gdx.files to be set, since the
        // file is read here.
        configureDecorations(JsonUtil.json.fromJson(ArrayList.class, DecorationElement.class, Gdx.files.internal("decorations.json")));
    }

}
