/*
 * Pairs a decoration element with an optional color and builds a key of the form id or id:color.
 * The key is cached on first use and is used by Hand for counting materials and for the signature.
 */
package mobi.melvanex.mw.model.manicure;

import mobi.melvanex.mw.config.GameConfig;

public class FingerDecoration {
    public DecorationElement decorationElement;
    public String color;
    private String key;

    /** Builds a decoration from a key of the form "id:color", or "id" for one with no color. */
    public FingerDecoration(String key) {
        // For "12:ff00", the first replace keeps group 1, giving id 12, and the second keeps group
        // 2, giving color "ff00". For "12", the regex does not match, so the id is 12 and the
        // color is null. For "12:", the color is "".
        this(GameConfig.getDecorationElementById(Integer.parseInt(key.replaceAll("(\\d+):(\\w*)", "$1"))), key.contains(":") ? key.replaceAll("(\\d+):(\\w*)", "$2") : null);
    }

    public FingerDecoration(DecorationElement decorationElement) {
        this(decorationElement, null);
    }

    public FingerDecoration(DecorationElement decorationElement, String color) {
        this.decorationElement = decorationElement;
        this.color = color;
    }

    public String getKey() {
        // The key is cached once. Later changes to the public color or element fields do not
        // update it.
        if (key == null && decorationElement != null) {
            int elementId = decorationElement.id;
            if (color != null) {
                key = elementId + ":" + color;
            } else {
                key = String.valueOf(elementId);
            }
        }
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FingerDecoration) {
            FingerDecoration other = (FingerDecoration) obj;
            // Elements are compared by id only. Colors match when both are null or the strings are
            // equal.
            return other.decorationElement.id == decorationElement.id && ((other.color == null && color == null) || (other.color != null && other.color.equals(color)));

        }
        return false;
    }
}
