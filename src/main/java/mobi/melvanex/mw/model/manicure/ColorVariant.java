/*
 * A color option: a hexadecimal ARGB string paired with a level.
 */
package mobi.melvanex.mw.model.manicure;

public class ColorVariant {
    public int level;
    public String color;
}
