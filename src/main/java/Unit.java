/**
 * Something the player gets on: with stats[13] below 0 the rider strikes from it, otherwise the
 * rider pushes it (stats[13] is how much it resists). Its set holds the rider's frames from
 * getSpriteOffset() on.
 */
public final class Unit extends Actor {
    private BattleUnit rider;
    private int pushStep;
    private int pushTicks;

    public Unit(final int set, final int x, final int y, final int resistance) {
        super(3, set, x, y, 1, 0);
        this.stats[13] = (short) resistance;
    }

    public static int getSpriteOffset() {
        return 70;
    }

    /** Takes an actor standing beside it, whatever it is doing, while it has no rider. */
    public boolean accepts(final Actor actor) {
        final short[] reach = actor.getTargetArea();
        final short[] body = this.getTargetArea();
        if (this.rider != null || reach == null || body == null) {
            return false;
        }
        reach[0] -= 16;
        reach[2] += 16;
        return DrawUtil.overlaps(reach, body);
    }

    /** Game.actors[index] becomes the rider. */
    public void takeRider(final int index) {
        this.rider = (BattleUnit) Game.actors[index];
        this.rider.owner = this;
        this.attrs[8] = this.rider.attrs[8];
        this.attrs[9] = this.rider.attrs[9];
    }

    /** Lets the rider go; the unit stays where it is. */
    public void dropRider() {
        if (this.rider != null) {
            this.rider.owner = null;
        }
        this.rider = null;
        this.pushTicks = 0;
    }

    /** Starts a push to the left or right; the more it resists, the shorter the step. */
    public void pushBy(final boolean left, final short edgeX, final short y, final int reach) {
        this.pushStep = (left ? -1 : 1) * Math.max(1, 8 - this.stats[13]);
        this.pushTicks = 4;
    }

    @Override
    public boolean update() {
        if (this.rider != null && this.pushTicks > 0) {
            --this.pushTicks;
            final int x = this.attrs[8];
            this.moveBy(-1, this.pushStep, 0);
            this.rider.moveBy(-1, this.attrs[8] - x, 0);
        } else if (this.rider != null) {
            this.attrs[8] = this.rider.attrs[8];
            this.attrs[9] = this.rider.attrs[9];
        }
        if (this.rider != null) {
            this.attrs[16] = this.rider.attrs[16];
        }
        return false;
    }

    /** Drawn by the rider while ridden. */
    public boolean isRidden() {
        return this.rider != null;
    }
}
