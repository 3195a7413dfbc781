/*
 * Sprite that is one layer of a hand picture, carrying a fixed layer order and an optional
 * position offset. compareTo sorts parts by ascending order, so sorting puts lower orders first.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class HandPart extends Sprite implements Comparable<HandPart>{

    private final int order;
    /**
     * Stays null when the two-argument constructor is used.
     */
    public Vector2 offset;

    HandPart(int order, TextureRegion part) {
        super(part);
        this.order = order;
    }

    HandPart(int order, TextureRegion part, Vector2 offset) {
        super(part);
        this.order = order;
        this.offset = offset;
    }

    @Override
    public int compareTo(HandPart o) {
        return order - o.order;
    }

}
