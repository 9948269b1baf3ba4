import java.util.Random;
import platform.ui.Canvas;

/** Small helpers. */
public final class Util {
    private static final Random RNG = new Random();

    /** Fills a rectangle with an ARGB colour (alpha in the top byte); alpha 0 draws nothing. */
    public static void fillRect(Canvas c, int x, int y, int w, int h, int argb) {
        if ((argb >>> 24) == 0 || w <= 0 || h <= 0) {
            return;
        }
        int[] row = new int[w];
        java.util.Arrays.fill(row, argb);
        c.drawRGB(row, 0, 0, x, y, w, h, true);
    }

    /** A random number from 0 to n - 1 (0 when n is not positive). */
    public static int random(int n) {
        return n > 0 ? RNG.nextInt(n) : 0;
    }
}
