import platform.ui.Canvas;

/**
 * Everything in a stage: the player (BattleUnit), enemies, mobs, units and the effect overlays.
 * attrs: [1] kind (0 player, 1 enemy, 2 mob, 3 unit, 4 effect), [3] action, [6] animation set
 * (index in Game.players), [7] animation, [8] x, [9] y, [15] facing, [16] direction (0 faces
 * left), [22] attack base, [24] copied to stats[21]. stats: [2] speed, [4]/[5] health/max,
 * [6]/[7] stamina/max, [8] attack, [13] push resistance, [18] dodge percent. params: [0] frame,
 * [1] tick within the frame, [2] and [3] the set and animation the frames come from.
 * The code below Actor's own members is the enemy's and the mob's logic.
 */
public class Actor {
    /** Facings: 0 right, 1 left, 2 up, 3 down, 4 up-left, 5 up-right, 6 down-left, 7 down-right. */
    private static final byte[] STEP_X = { 1, -1, 0, 0, -1, 1, -1, 1 };
    private static final byte[] STEP_Y = { 0, 0, -1, 1, -1, -1, 1, 1 };
    /** The animation an enemy's or a mob's set holds for its portrait on the HUD. */
    public static final int PORTRAIT = 60;
    public static int reserveCount;
    /** When set, a strike may hit every actor in range, not only hostile ones. */
    public static boolean allowAll;
    public short[] attrs = new short[25];
    public short[] stats;
    public int[] params = new int[4];
    public short facing;
    public short direction;
    public short previousAction;
    public int actionTimer;
    public Actor[] overlays = new Actor[0];
    public boolean overlaid;
    public boolean overlayStart;
    public boolean stationary;
    public short targetX;
    public short targetY;
    public short boundX;
    public short boundY;
    public int failedMoves;
    public short reserve;
    public short[] slotData;
    private int flags;
    private int modes;
    private short range;
    /** The set of an effect overlay, which is not in Game.players. */
    private EffectPlayer effectSet;
    /** An effect overlay shows while this is not 0: -1 for ever. */
    private byte loop;

    public Actor() {
    }

    public Actor(final int kind, final int set, final int x, final int y, final int health, final int attack) {
        this.attrs[1] = (short) kind;
        this.attrs[6] = (short) set;
        this.attrs[8] = (short) x;
        this.attrs[9] = (short) y;
        this.attrs[22] = (short) attack;
        this.stats = new short[22];
        this.stats[4] = this.stats[5] = (short) health;
        this.stats[8] = (short) attack;
        this.stats[18] = (short) (kind == 1 ? 10 : 0);
        this.facing = 1;
        this.setFlag(8 | 16);
        this.setAction((short) 0);
    }

    public EffectPlayer getPlayer() {
        return this.effectSet != null ? this.effectSet : Game.players[this.attrs[6]];
    }

    public boolean hasFlag(final int f) {
        return (this.flags & f) != 0;
    }

    public void setFlag(final int f) {
        this.flags |= f;
    }

    public void clearFlag(final int f) {
        this.flags &= ~f;
    }

    public boolean hasMode(final int m) {
        return (this.modes & m) != 0;
    }

    public void setRange(final int reach) {
        this.range = (short) reach;
    }

    public void setAction(final short n) {
        this.clearPath();
        this.previousAction = this.attrs[3];
        this.attrs[3] = n;
        this.actionTimer = 0;
        this.direction = this.toDirection(this.facing);
        this.syncDirection();
        this.refreshFrame();
        this.refreshAction();
        this.stats[2] = (short) this.getSpeed();
    }

    /** An enemy's or a mob's animation is the one with its action's number. */
    public void refreshAction() {
        this.applyActionCode(this.attrs[3]);
    }

    public void applyActionCode(final short code) {
        this.attrs[7] = code;
        this.updateSource();
    }

    public void updateSource() {
        this.getPlayer().fillParams(this.attrs[7], this.params);
    }

    public void clearPath() {
        this.failedMoves = 0;
    }

    public void syncDirection() {
        this.attrs[16] = this.direction;
    }

    public void refreshFrame() {
        this.attrs[15] = this.facing;
    }

    public void setFacing(final short f) {
        this.facing = f;
        this.attrs[15] = f;
    }

    public short facingFor(final short dir) {
        return (short) (dir == 0 ? 1 : 0);
    }

    public short toDirection(final short f) {
        return (short) (STEP_X[f] < 0 ? 0 : STEP_X[f] > 0 ? 1 : this.direction);
    }

    /** The facing that turns an actor at x toward one at fromX. */
    public short facingBetween(final int x, final int fromX) {
        return (short) (fromX < x ? 1 : 0);
    }

    /** True at the first tick of a frame, when the frame's strike and move happen. */
    public boolean canMove() {
        return this.getPlayer().canPlay(this.attrs[7], this.params[0]) && this.params[1] == 0;
    }

    public boolean canAttack() {
        final int reach = this.getPlayer().getHitLevel(this.attrs[7], this.params[0]);
        this.setRange(reach);
        return this.params[1] == 0 && reach > 0 && reach < 8;
    }

    public boolean isAlive() {
        return this.stats != null && this.stats[4] > 0;
    }

    public boolean isHostile(final Actor a) {
        return a.attrs[1] <= 2 && (a.attrs[1] == 0) != (this.attrs[1] == 0);
    }

    public boolean canAct() {
        return this.isAlive() && this.hasFlag(16) && this.hasFlag(8) && !this.hasFlag(8192) && this.attrs[3] != 33 && this.getTargetArea() != null;
    }

    private short[] area(final int kind) {
        if (!this.getPlayer().canPlay(this.attrs[7], this.params[0])) {
            return null;
        }
        final short[] box = this.getPlayer().getArea((byte) kind, this.attrs[7], this.params[0]);
        if (this.attrs[16] == 0) {
            final short x1 = box[0];
            box[0] = (short) -box[2];
            box[2] = (short) -x1;
        }
        DrawUtil.offsetBy(box, this.attrs[8], this.attrs[9]);
        return box;
    }

    /** The attack box of the frame in world pixels. */
    public short[] getRange() {
        return this.area(2);
    }

    /** The body box of the frame in world pixels. */
    public short[] getTargetArea() {
        return this.area(1);
    }

    public int getHitKind() {
        return this.getPlayer().getHitKind(this.attrs[7], this.params[0]);
    }

    public int getSpeed() {
        return this.getPlayer().getSpeed(this.attrs[7]);
    }

    public int getCost() {
        return this.getPlayer().getCost(this.attrs[7]);
    }

    public int getDistance() {
        return this.getPlayer().getDistance(this.attrs[7], this.params[0]);
    }

    public byte[][] getHitboxes() {
        return null;
    }

    public void addStamina(final int n) {
        this.stats[6] = (short) Math.max(0, Math.min(this.stats[7], this.stats[6] + n));
    }

    /**
     * Moves along facing dir by sx, sy, or by sx, sy as they are when dir is -1. Blocking cells
     * and the map's edge stop the move; along a wall the free axis still moves.
     */
    public boolean moveBy(final int dir, final int sx, final int sy) {
        final int dx = dir < 0 ? sx : STEP_X[dir] * sx;
        final int dy = dir < 0 ? sy : STEP_Y[dir] * sy;
        final int x = this.attrs[8];
        final int y = this.attrs[9];
        if (free(x + dx, y + dy)) {
            this.attrs[8] += dx;
            this.attrs[9] += dy;
        } else if (free(x + dx, y)) {
            this.attrs[8] += dx;
        } else if (free(x, y + dy)) {
            this.attrs[9] += dy;
        }
        this.boundX = this.attrs[8];
        this.boundY = this.attrs[9];
        return this.attrs[8] != x || this.attrs[9] != y;
    }

    private static boolean free(final int x, final int y) {
        return Game.stageMap.getLayerCell((byte) 2, x, y) != 1;
    }

    /** How many ticks a frame's first tick counts for. */
    public int calcTicks() {
        return 1;
    }

    /** The frame's own move forward, taken at its first tick. */
    public void tryAction() {
        final int d = this.getDistance();
        if (d != 0) {
            this.moveBy(-1, this.attrs[16] == 0 ? -d : d, 0);
        }
    }

    /**
     * The animation clock, once a tick after update: a frame moves on when its duration is
     * spent. A looping animation starts over; any other stays on its last frame, finished.
     */
    public final void animate() {
        final EffectPlayer set = EffectPlayer.source(this.params);
        final int anim = this.params[3];
        if (!set.canPlay(anim, this.params[0])) {
            return;
        }
        if (this.params[1] < set.getDuration(anim, this.params[0])) {
            ++this.params[1];
        } else if (set.canPlay(anim, this.params[0] + 1)) {
            ++this.params[0];
            this.params[1] = 0;
        } else if (set.loops(anim)) {
            this.params[0] = 0;
            this.params[1] = 0;
        }
    }

    /** The animation has played to its end. */
    public boolean isReady() {
        final EffectPlayer set = EffectPlayer.source(this.params);
        final int anim = this.params[3];
        return !set.loops(anim) && !set.canPlay(anim, this.params[0] + 1) && this.params[1] >= set.getDuration(anim, this.params[0]);
    }

    /** Adds one effect slot to overlays, showing nothing until sendEvent starts it. */
    public void queueEffect(final EffectPlayer set) {
        final Actor effect = new Actor();
        effect.attrs[1] = 4;
        effect.effectSet = set;
        effect.stats = new short[22];
        effect.applyActionCode((short) 0);
        final Actor[] grown = new Actor[this.overlays.length + 1];
        System.arraycopy(this.overlays, 0, grown, 0, this.overlays.length);
        grown[this.overlays.length] = effect;
        this.overlays = grown;
    }

    /** Starts animation anim of set in overlay slot at x, y; loop -1 plays it for ever, 0 stops it. */
    public void sendEvent(final int slot, final EffectPlayer set, final short anim, final short x, final short y, final byte loop) {
        final Actor effect = this.overlays[slot];
        effect.loop = loop;
        if (loop != 0) {
            effect.effectSet = set;
            effect.attrs[8] = x;
            effect.attrs[9] = y;
            effect.applyActionCode(anim);
        }
    }

    public void draw(final Canvas canvas, final int x, final int y) {
        if (this.hasFlag(8192) || (this.attrs[1] == 4 && this.loop == 0)) {
            return;
        }
        this.getPlayer().drawSimple(canvas, this.attrs[7], this.params[0], x, y, this.attrs[16] == 0);
    }

    /** The shadow at the feet. */
    public void drawBody(final Canvas canvas, final int x, final int y) {
        Util.fillRect(canvas, x - 14, y - 3, 28, 6, 0x50000000);
    }

    public void drawHealthBar(final Canvas canvas, final int x, final int y) {
        bar(canvas, x, y, this.stats[4], this.stats[5], 0xffe02020);
    }

    public void drawStatusBar(final Canvas canvas, final int x, final int y) {
        bar(canvas, x, y, this.stats[6], this.stats[7], 0xff2080ff);
    }

    private static void bar(final Canvas canvas, final int x, final int y, final int value, final int max, final int argb) {
        Util.fillRect(canvas, x - 16, y, 32, 3, 0xa0000000);
        Util.fillRect(canvas, x - 16, y, 32 * Math.max(0, value) / Math.max(1, max), 3, argb);
    }

    // ---- enemies and mobs ----

    /** Restores full health and idles. */
    public void reset() {
        this.stats[4] = this.stats[5];
        this.clearFlag(8192);
        this.setAction((short) 0);
    }

    /** One tick of an enemy or a mob; true once it has left the stage. */
    public boolean update() {
        ++this.actionTimer;
        if (this.canMove()) {
            this.tryAction();
        }
        switch (this.attrs[3]) {
            case 0:
            case 1: {
                if (this.attrs[1] == 1) {
                    this.chooseAction();
                }
                break;
            }
            case 5:
            case 6: {
                this.strikePlayer();
                if (this.isReady()) {
                    this.setAction((short) 0);
                }
                break;
            }
            case 33: {
                this.handleDeath();
                break;
            }
            default: {
                // reactions: 9 dodge, 10 held, 20 thrown, 13/14/15 hurt, 27 knocked down; their
                // speed drives the actor back from whoever struck it
                this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
                if (this.isReady()) {
                    this.setAction((short) 0);
                }
                break;
            }
        }
        if (this.canMove()) {
            this.params[1] += this.calcTicks();
        }
        return this.hasFlag(8192);
    }

    /** Walks up to the player's side and strikes once it has stood there a moment. */
    public void chooseAction() {
        final Actor player = Game.player;
        if (player == null || !player.canAct()) {
            if (this.attrs[3] != 0) {
                this.setAction((short) 0);
            }
            return;
        }
        final int dx = player.attrs[8] - this.attrs[8];
        final int dy = player.attrs[9] - this.attrs[9];
        this.facing = (short) (dx < 0 ? 1 : 0);
        if (Math.abs(dy) <= 4 && Math.abs(dx) >= 20 && Math.abs(dx) <= 44) {
            if (this.attrs[3] == 1) {
                this.setAction((short) 0);
            } else if (this.actionTimer > 12) {
                // now and then the heavy strike, which knocks down
                this.setAction((short) (DrawUtil.chance(25) ? 6 : 5));
            }
            return;
        }
        if (this.attrs[3] != 1) {
            this.setAction((short) 1);
        }
        this.direction = this.toDirection(this.facing);
        this.syncDirection();
        this.refreshFrame();
        this.targetX = (short) (player.attrs[8] + (dx < 0 ? 32 : -32));
        this.targetY = player.attrs[9];
        this.moveTowardTarget();
    }

    public void moveTowardTarget() {
        final int s = Math.max(1, this.stats[2]);
        final int dx = Math.max(-s, Math.min(s, this.targetX - this.attrs[8]));
        final int dy = Math.max(-s, Math.min(s, this.targetY - this.attrs[9]));
        if (!this.moveBy(-1, dx, dy)) {
            ++this.failedMoves;
        }
    }

    /** The frame's strike on the player, who takes the reaction before the damage. */
    private void strikePlayer() {
        final Actor player = Game.player;
        if (!this.canMove() || !this.canAttack() || player == null || !player.canAct() || !DrawUtil.overlaps(this.getRange(), player.getTargetArea())) {
            return;
        }
        final int kind = this.getHitKind();
        player.facing = player.facingBetween(player.attrs[8], this.attrs[8]);
        player.setAction((short) (kind == 3 ? 25 : kind == 2 ? 24 : 23));
        player.takeHit(this, (this.getPlayer().getHitLevel(this.attrs[7], this.params[0]) - 1) * 20);
    }

    public boolean takeHit(final Actor by, final int extra) {
        this.stats[4] -= (short) (by.stats[8] + extra);
        Game.portraitSet = this.attrs[6];
        MenuScreen.showTarget(PORTRAIT, Math.max(0, this.stats[4]), this.stats[5]);
        if (this.stats[4] <= 0) {
            this.setAction((short) 33);
        } else if (this.attrs[1] == 2) {
            this.setAction((short) 13);
        }
        return true;
    }

    /** Falls, then leaves the stage. */
    public void handleDeath() {
        this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
        if (this.isReady()) {
            this.setFlag(8192);
            this.clearFlag(16);
            this.clearFlag(8);
        }
    }
}
