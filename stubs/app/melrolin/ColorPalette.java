// Stands in for TextDrawable's colour generator: a fixed list of tile colours, from which a text
// picks one by its hash.
package app.melrolin;

import java.util.Arrays;
import java.util.List;

public final class ColorPalette {

    public static final ColorPalette DEFAULT = new ColorPalette(Arrays.asList(
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB, 0xFF64B5F6,
            0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F));

    public final List<Integer> colors;

    public ColorPalette(List<Integer> colors) {
        this.colors = colors;
    }
}
