/*
 * Models a decorated hand: four finger slots, a background id, a hand color and a layer type.
 * Edits go through updateElement into FingerSlot.put. The calculate methods then read the slots to
 * derive a publish check, an overall level, an experience score, a comma-separated signature and a
 * season. Levels come from GameConfig lookups, so the results depend on the decorations configured
 * there.
 */
package mobi.melvanex.mw.model.manicure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.melvanex.mw.config.GameConfig;

public class Hand {
    /**
     * Valid finger positions for updateElement are 0 to 3.
     */
    public FingerSlot[] fingerSlots = new FingerSlot[4];

    public int layerType;

    public int background;

    public int color;

    public Hand() {
        layerType = 0;
        background = GameConfig.DEFAULT_HAND_BG;
        color = GameConfig.DEFAULT_HAND_COLOR;
        for (int i = 0; i < fingerSlots.length; i++) {
            fingerSlots[i] = new FingerSlot();
        }
    }

    /**
     * A background element sets only the background id. Any other element is put on all four
     * fingers with the same color.
     */
    public Hand(FingerDecoration decoration) {
        this();
        if (DecorationElement.TYPE_BACKGROUND.equals(decoration.decorationElement.type)) {
            background = decoration.decorationElement.id;
        } else {
            for (int i = 0; i < fingerSlots.length; i++) {
                updateElement(i, decoration.decorationElement, decoration.color);
            }
        }
    }

    /**
     * Putting the same element and color twice clears it from that finger again.
     */
    public void updateElement(int fingerPos, DecorationElement decorationElement, String color) {
        fingerSlots[fingerPos].put(decorationElement, color);
    }

    /**
     * put keys slots by type, so each slot holds at most one color, and a count of 4 means every
     * finger is painted.
     */
    public boolean isReadyToPublish() {
        int count = 0;
        for (FingerSlot fingerSlot : fingerSlots) {
            for (FingerDecoration decoration : fingerSlot.decorations.values()) {
                if (decoration.decorationElement.type.equals(DecorationElement.TYPE_COLOR)) {
                    count++;
                }
            }
        }
        return count == 4;
    }

    public int calculateLevel() {
        // The result is at least 1, even for a hand with no decorations.
        int maxLevel = Math.max(1, GameConfig.getBackgroundLevel(background));
        for (FingerSlot fingerSlot : fingerSlots) {
            for (FingerDecoration decoration : fingerSlot.decorations.values()) {
                maxLevel = Math.max(maxLevel, GameConfig.getLevel(decoration));
            }
        }
        return maxLevel;
    }

    /**
     * Returns 0 when no finger has that type, and the caller then drops the type.
     */
    private int getDecorationLevel(final String type) {
        int maxLevel = 0;
        for (FingerSlot fingerSlot : this.fingerSlots) {
            FingerDecoration decoration = fingerSlot.decorations.get(type);
            if (decoration != null) {
                maxLevel = Math.max(maxLevel, GameConfig.getLevel(decoration));
            }
        }
        return maxLevel;
    }

    private int calculateUniqueMaterialsCount() {
        Set<String> uniqueMaterials = new HashSet<String>();
        for (FingerSlot fingerSlot : fingerSlots) {
            for (FingerDecoration decoration : fingerSlot.decorations.values()) {
                uniqueMaterials.add(decoration.getKey());
            }
        }
        // The first distinct key is free: 3 distinct keys give 2, and an empty hand gives 0
        // through the max.
        return Math.max(0, uniqueMaterials.size() - 1);
    }

    public long calculateExperience() {
        /*
            EP = SUM(max(n, round(1.1^(n - 1) * ai))) + M, where
                n     <- highest level of each decoration type, in descending order
                ai    <- weight, starting at 1 and halved for each next type
                M     <- unique materials count, without first
        */
        List<Integer> decorations = new ArrayList<Integer>();
        for (String type : DecorationElement.TYPES_FOR_MENU) {
            int level = getDecorationLevel(type);
            if (level > 0) {
                decorations.add(level);
            }
        }
        long experience = 0;
        float ai = 1;
        // Sorting and then reversing gives descending order, so the highest level gets weight 1.
        Collections.sort(decorations);
        Collections.reverse(decorations);
        for (int i = 0; i < decorations.size(); i++, ai /= 2) {
            int n = decorations.get(i);
            // Example: levels 5 and 3. For 5, 1.1^4 × 1 rounds to 1, and max(5, 1) is 5. For 3,
            // 1.1^2 × 0.5 rounds to 1, and max(3, 1) is 3. That gives 8 before adding materials.
            // The power only wins at high levels, such as 40, where 1.1^39 rounds to 41.
            experience += Math.max(n, Math.round(Math.pow(1.1, n - 1) * ai));
        }
        experience += calculateUniqueMaterialsCount();
        return experience;
    }

    /**
     * Each finger adds color, picture, french and gem keys in that fixed order, each followed by a
     * comma, with an empty field when absent. A finger with only color key 7 gives "7,,,,", and
     * the whole string always holds 16 commas.
     */
    public String calculateSignature() {
        StringBuilder builder = new StringBuilder();
        for (FingerSlot fingerSlot : fingerSlots) {
            FingerDecoration decoration;
            if ((decoration = fingerSlot.get(DecorationElement.TYPE_COLOR)) != null) {
                builder.append(decoration.getKey());
            }
            builder.append(",");

            if ((decoration = fingerSlot.get(DecorationElement.TYPE_PICTURE)) != null) {
                builder.append(decoration.getKey());
            }
            builder.append(",");

            if ((decoration = fingerSlot.get(DecorationElement.TYPE_FRENCH)) != null) {
                builder.append(decoration.getKey());
            }
            builder.append(",");

            if ((decoration = fingerSlot.get(DecorationElement.TYPE_GEM)) != null) {
                builder.append(decoration.getKey());
            }
            builder.append(",");
        }
        return builder.toString();
    }

    /**
     * Fingers are checked in slot order, and the first picture with a non-zero season wins. The
     * result is 0 when there is none.
     */
    public int calculateSeason() {
        for (FingerSlot fingerSlot : fingerSlots) {
            FingerDecoration decoration;
            if ((decoration = fingerSlot.get(DecorationElement.TYPE_PICTURE)) != null) {
                int season = decoration.decorationElement.season;
                if (season != 0) {
                    return season;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Hand) {
            Hand other = (Hand) obj;
            // layerType is not compared. Slot maps compare through FingerDecoration.equals.
            if (other.color != color || other.background != background) return false;
            for (int i = 0; i < fingerSlots.length; i++) {
                if (!this.fingerSlots[i].decorations.equals(other.fingerSlots[i].decorations)) return false;
            }
            return true;
        }
        return false;
    }
}
