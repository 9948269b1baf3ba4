import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;
import platform.ui.Canvas;
import platform.ui.Image;

/**
 * One animation set, read from the text resource anim/NAME.txt. Each frame row holds {picture,
 * duration in ticks, body box x1 y1 x2 y2, attack box x1 y1 x2 y2, hit level, hit kind, distance,
 * draw offset y}. Boxes are measured from the feet on the ground plane, facing right.
 */
public final class EffectPlayer {
    private static final int PIC = 0, DURATION = 1, BODY = 2, ATTACK = 6, HIT = 10, KIND = 11, DISTANCE = 12, OFFSET_Y = 13;
    /** Every set loaded, so that an actor's params can name the set its frames come from. */
    private static final Vector sets = new Vector();
    private int index;
    private Image[] pictures;
    private short[][][] frames;
    // per animation {speed, cost, loops}
    private short[][] info;

    public static EffectPlayer load(final String name) throws Exception {
        final EffectPlayer set = new EffectPlayer();
        set.index = sets.size();
        sets.addElement(set);
        final BufferedReader in = new BufferedReader(new InputStreamReader(Game.openStream("anim/" + name + ".txt"), "UTF-8"));
        set.frames = new short[136][][];
        set.info = new short[136][];
        int current = 0;
        String line;
        while ((line = in.readLine()) != null) {
            final String[] w = line.trim().split("\\s+");
            if (w[0].equals("pics")) {
                set.pictures = new Image[w.length - 1];
                for (int i = 1; i < w.length; ++i) {
                    set.pictures[i - 1] = Game.loadImage("anim/" + w[i] + ".png");
                }
            } else if (w[0].equals("a") && w[2].equals("=")) {
                // "a FROM[-TO] = SRC" shares the frames of animation SRC
                final int dash = w[1].indexOf('-');
                final int from = Integer.parseInt(dash < 0 ? w[1] : w[1].substring(0, dash));
                final int to = dash < 0 ? from : Integer.parseInt(w[1].substring(dash + 1));
                for (int a = from; a <= to; ++a) {
                    set.frames[a] = set.frames[Integer.parseInt(w[3])];
                    set.info[a] = set.info[Integer.parseInt(w[3])];
                }
            } else if (w[0].equals("a")) {
                // "a ID SPEED COST LOOPS" starts an animation; its "f" rows follow
                current = Integer.parseInt(w[1]);
                set.info[current] = new short[] { Short.parseShort(w[2]), Short.parseShort(w[3]), Short.parseShort(w[4]) };
                set.frames[current] = new short[0][];
            } else if (w[0].equals("f")) {
                final short[] f = new short[14];
                for (int i = 1; i < w.length; ++i) {
                    f[i - 1] = Short.parseShort(w[i]);
                }
                final short[][] old = set.frames[current];
                set.frames[current] = new short[old.length + 1][];
                System.arraycopy(old, 0, set.frames[current], 0, old.length);
                set.frames[current][old.length] = f;
            }
        }
        in.close();
        return set;
    }

    public boolean canPlay(final int anim, final int frame) {
        return anim >= 0 && anim < this.frames.length && this.frames[anim] != null && frame >= 0 && frame < this.frames[anim].length;
    }

    private short field(final int anim, final int frame, final int i) {
        return this.canPlay(anim, frame) ? this.frames[anim][frame][i] : 0;
    }

    public int getDuration(final int anim, final int frame) {
        return Math.max(1, this.field(anim, frame, DURATION));
    }

    public boolean loops(final int anim) {
        return this.canPlay(anim, 0) && this.info[anim][2] != 0;
    }

    /** The hit level of a frame; 0 means the frame does not strike. */
    public int getHitLevel(final int anim, final int frame) {
        return this.field(anim, frame, HIT);
    }

    /** The hit kind of a frame, which picks the reaction of whoever it strikes. */
    public int getHitKind(final int anim, final int frame) {
        return this.field(anim, frame, KIND);
    }

    public int getDistance(final int anim, final int frame) {
        return this.field(anim, frame, DISTANCE);
    }

    /** The speed of an animation: the step its actor moves each tick. */
    public int getSpeed(final int anim) {
        return this.canPlay(anim, 0) ? this.info[anim][0] : 0;
    }

    public int getCost(final int anim) {
        return this.canPlay(anim, 0) ? this.info[anim][1] : 0;
    }

    /** A fresh copy of area 1 (body) or 2 (attack) of a frame: {x1, y1, x2, y2}. */
    public short[] getArea(final byte area, final int anim, final int frame) {
        final short[] box = new short[4];
        if (this.canPlay(anim, frame)) {
            System.arraycopy(this.frames[anim][frame], area == 1 ? BODY : ATTACK, box, 0, 4);
        }
        return box;
    }

    /**
     * Puts params at the start of an animation of this set: {frame 0, tick 0, this set, the
     * animation}. The animation clock then reads the set back with source(params).
     */
    public void fillParams(final int anim, final int[] params) {
        params[0] = 0;
        params[1] = 0;
        params[2] = this.index;
        params[3] = anim;
    }

    public static EffectPlayer source(final int[] params) {
        return (EffectPlayer) sets.elementAt(params[2]);
    }

    public void drawSimple(final Canvas canvas, final int anim, final int frame, final int x, final int y, final boolean mirror) {
        if (!this.canPlay(anim, frame)) {
            return;
        }
        final Image picture = this.pictures[this.frames[anim][frame][PIC]];
        final int w = picture.getWidth();
        final int h = picture.getHeight();
        canvas.drawRegion(picture, 0, 0, w, h, mirror ? 2 : 0, x - w / 2, y - h + this.frames[anim][frame][OFFSET_Y], 20);
    }

    /** Draws the frame, then frame 0 of each animation listed in slots on top of it. */
    public void drawWithSlots(final Canvas canvas, final int anim, final int frame, final int x, final int y, final boolean mirror, final short[] slots) {
        this.drawSimple(canvas, anim, frame, x, y, mirror);
        for (int i = 0; slots != null && i < slots.length; ++i) {
            this.drawSimple(canvas, slots[i], 0, x, y, mirror);
        }
    }
}
