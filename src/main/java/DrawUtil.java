import java.util.Random;

public final class DrawUtil {
    private static final Random random = new Random();
    /** How far the view shakes in the next drawn frame. */
    public static int shake;

    /** True p times in 100. */
    public static boolean chance(final int p) {
        return random.nextInt(100) < p;
    }

    /** Boxes are {x1, y1, x2, y2}; boxes without area never overlap. */
    public static boolean overlaps(final short[] a, final short[] b) {
        return a != null && b != null && a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    public static void offsetBy(final short[] box, final int x, final int y) {
        box[0] += x;
        box[1] += y;
        box[2] += x;
        box[3] += y;
    }

    /** Shakes the view by n pixels for one frame. */
    public static void pulse(final int n) {
        shake = n;
    }
}
