/*
 * Holds one finger's decorations, keyed by element type, so put allows at most one decoration per
 * type. put replaces any decoration of the same type and works as a toggle: putting the same
 * element again with a matching color removes it.
 */
package mobi.melvanex.mw.model.manicure;

import java.util.HashMap;
import java.util.Map;

import mobi.melvanex.mw.config.GameConfig;

public class FingerSlot {
    public Map<String, FingerDecoration> decorations = new HashMap<String, FingerDecoration>();

    public FingerDecoration get(String type) {
        return decorations.get(type);
    }

    public FingerDecoration getDecorationByType(String type) {
        // Matches on the element's type rather than the map key. This gives the same result as get
        // when entries come from put.
        for (Map.Entry<String, FingerDecoration> entry : decorations.entrySet()) {
            if (entry.getValue().decorationElement.type.equals(type))
                return entry.getValue();
        }
        return null;
    }

    void put(DecorationElement element, String color) {
        // A color is kept only if it is in the element's parsed color list. An element whose
        // colors were never parsed always gets null.
        if (element.colors == null || !element.colors.contains(color)) {
            color = null;
        }
        FingerDecoration decoration = new FingerDecoration(element, color);
        FingerDecoration previous = decorations.put(element.type, decoration);
        if (previous != null) {
            // DecorationElement does not override equals, so this checks that it is the same
            // element object.
            if (previous.decorationElement.equals(element) && GameConfig.equalsColors(color, previous.color)) {
                // putting the same decoration again clears the slot
                decorations.remove(element.type);
            }
        }
    }

    public Map<String, FingerDecoration> getDecorations() {
        return decorations;
    }
}
