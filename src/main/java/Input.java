import java.util.Vector;

/**
 * Key state. Bits: 1 up, 2 down, 4 left, 8 right, 16 key 0, 32..8192 keys 1..9, 65536 OK, 131072
 * right soft key (back), 262144 left soft key. Events arrive from the window's thread and are
 * applied on the game's thread at the start of a frame.
 */
public final class Input {
    private static int held;
    private static int taps;
    private static int current;
    private static final Vector queue = new Vector();

    /** From the window: a key went down or up at time when (ms). */
    public static void key(final int bit, final boolean down, final long when) {
        queue.addElement(new long[] { 0, bit, down ? 1 : 0, when });
    }

    /** From the window: a press or release at x, y on the 480x320 surface. */
    public static void pointer(final int x, final int y, final boolean down) {
        queue.addElement(new long[] { 1, x, y, down ? 1 : 0 });
    }

    public static void poll() {
        final Object[] events;
        synchronized (queue) {
            events = queue.toArray();
            queue.removeAllElements();
        }
        for (int i = 0; i < events.length; ++i) {
            final long[] e = (long[]) events[i];
            if (e[0] == 1) {
                Game.pointer((int) e[1], (int) e[2], e[3] == 1);
                continue;
            }
            // the window system repeats a held key as a release and a press at the same time
            final long[] next = i + 1 < events.length ? (long[]) events[i + 1] : null;
            if (e[2] == 0 && next != null && next[0] == 0 && next[1] == e[1] && next[3] - e[3] <= 2) {
                ++i;
            } else {
                apply((int) e[1], e[2] == 1);
            }
        }
    }

    /**
     * A key goes down or up. Each key going down is handed to the game while it is the key
     * being pressed; a key let go after being down completes a tap.
     */
    public static void apply(final int bit, final boolean down) {
        if (down && (held & bit) == 0) {
            held |= bit;
            current = bit;
            Game.keyPressed();
            current = 0;
        } else if (!down && (held & bit) != 0) {
            held &= ~bit;
            taps |= bit;
        }
    }

    /** A completed tap of mask for this frame, as a touch on a drawn button gives. */
    public static void tap(final int mask) {
        taps |= mask;
    }

    public static boolean isHeld(final int mask) {
        return (held & mask) != 0;
    }

    public static boolean wasPressed(final int mask) {
        return (taps & mask) != 0;
    }

    public static boolean isPressed(final int mask) {
        return (current & mask) != 0;
    }

    public static void clear() {
        taps = 0;
    }

    /** The frame's taps are over. */
    public static void endFrame() {
        clear();
    }
}
