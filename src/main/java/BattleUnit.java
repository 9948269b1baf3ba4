/*
 * Drives a player-controlled fighter one game tick at a time. update reads held inputs, pressed
 * inputs and completed key sequences from slotTable into currentAction, then dispatches on the
 * action state in attrs[3] to walk, attack, grab, use stamina-priced skills, pick a path entry, or
 * die and respawn. In this class setAction is the only code that writes attrs[3]; it charges skill
 * costs, may refuse the change, resets per-action bookkeeping and reloads the animation code and
 * speed. Lives, score, the blink timer, cursor mode and the input cooldown are static, so every
 * instance shares them. advanceSequences moves key-sequence progress forward, and update uses the
 * sequences it marks complete.
 */
import java.util.Vector;
import platform.ui.Canvas;

/**
 * Most overrides below make the same three-way choice in the same order: the override map first,
 * then the owner's player indexed by attrs[7] plus Unit.getSpriteOffset(), then the inherited
 * behaviour. Changing one branch usually means changing all of them.
 */
public final class BattleUnit extends Actor {
	/**
	 * Set during update when the facing chosen from input is the opposite of attrs[15]. It is
	 * cleared at the start of that step each tick, so it only describes the current tick.
	 */
	private boolean turningBack;
	/**
	 * Position in the melee chain. Entering actions 5, 6 and 7 sets it to 0, 1 and 2, and leaving
	 * action 0 sets it to 0.
	 */
	private int attackStep;
	/**
	 * Combo tally in units of 20 per hit. strikeTargets rounds it down to a whole number of hits,
	 * and update adds idle ticks on top and ends the run.
	 */
	public int turnTicks;
	public static int killCount;
	/**
	 * Compared in update against the next bonus-life threshold; reset sets it back to 0.
	 */
	public static int score;
	/**
	 * Number of bonus lives granted so far. reset clears it, so the thresholds start again at
	 * 60000.
	 */
	public static int livesEarned;
	/**
	 * Blink and invulnerability countdown, where -1 means off. update decrements it once per tick
	 * while it is 0 or more, so a value of 40 reaches -1 after 41 ticks.
	 */
	public static int invincibleTimer;
	/**
	 * True while the player moves a cursor over the current pathA row. Every setAction call clears
	 * it.
	 */
	public static boolean cursorMode;
	public final int maxStamina;
	public final int stepSize;
	public final int intervalMs;
	public int pendingCount;
	/**
	 * Decimal strings of the values passed to recordValue, each held once.
	 */
	public static Vector seenValues;
	/**
	 * Remaining lives, shared by all instances. It starts at 1, and action 36 sets it back to 1.
	 */
	public static int lives;
	/**
	 * Direction handed to moveBy by moveTowardTarget: the chosen direction with 0 and 1 swapped.
	 */
	byte moveDir;
	static boolean isSlow;
	static boolean isFast;
	/**
	 * True when the last strikeTargets call that passed its checks hit something, and it keeps
	 * that value until the next such call. update uses it to advance the chain and to hold
	 * params[1].
	 */
	boolean landedHit;
	/**
	 * Hits in the current combo shown by MenuScreen. update drops it to 0 once more than 1000 ms
	 * pass after lastHitTime.
	 */
	public int hitCount;
	public long lastHitTime;
	/**
	 * Attack presses counted during an attack and spent one per chain step.
	 */
	int bufferedAttacks;
	/**
	 * One-shot guard so actions 43 and 44 play their sound on their first tick only. Both actions
	 * share it, and it turns true again when the animation is ready.
	 */
	public boolean soundOn;
	/**
	 * While this is above 0, update decrements it and reads no input that tick, so currentAction
	 * stays 0.
	 */
	public static int cooldown;
	/**
	 * In override mode this makes setAction, and the end of actions 23 and 24, pick action 9
	 * instead of action 2.
	 */
	public static boolean hasRemoteControl;
	/**
	 * Ridden Unit, or null. When set, animation queries use the owner's player at attrs[7] +
	 * Unit.getSpriteOffset(), and draw paints that frame and then the owner.
	 */
	public Unit owner;
	public int[][] keySequences;
	/**
	 * Indexed by action number; outside override mode refreshAction passes element 0 of the row
	 * for attrs[3]. Rows 26, 27, 28, 30, 31, 32 and 35 are empty, so those actions must not become
	 * current outside override mode. Rows 12 and 13 hold each other's number.
	 */
	public static final short[][] actionCodes;
	// Column indices into the rows of slotTable
	public static int stateColumn;
	public static int costColumn;
	public static int counterColumn;
	public static int typeColumn;
	public static int actionColumn;
	public static int periodColumn;
	public int[][] slotTable;
	/**
	 * Counts ticks so update adds one stamina point every second tick.
	 */
	int tickCounter;
	/**
	 * Command for this tick: 0 for none, 1 to 8 for held input, 9 to 12 for presses, or the action
	 * column of a completed slot. It is recomputed at the start of each update.
	 */
	private int currentAction;
	/**
	 * Index into Game.actors of the target held by a grab, or -1 when nothing is held.
	 */
	int targetIndex;
	/**
	 * Rows are indexed by Game.currentStage, and their entries are written into attrs[6]. Both
	 * tables start empty, so the row for the current stage must exist before update handles
	 * command 27 or 28 or confirms a cursor choice.
	 */
	short[][] pathA;
	short[][] pathB;
	/**
	 * Cursor index into the current pathA row. pathB is read at the same index, so its row needs
	 * at least as many entries.
	 */
	int pathPos;
	/**
	 * Last confirmed cursor index. setAction restores pathPos to it, which drops any unconfirmed
	 * move.
	 */
	int lastPos;
	/**
	 * Set when command 28 loads a pathB entry, so the next command 28 starts action 41. Action 41
	 * ending, or a confirmed cursor choice, clears it.
	 */
	boolean isWaiting;
	/**
	 * While true, animation queries read overrideMap, setAction remaps most actions, and combo
	 * counting is skipped.
	 */
	private static boolean useOverride;
	private static EffectPlayer overrideMap;
	
	/**
	 * Starts with no grab target, empty path tables, and every slot except the reserved row 0 idle
	 * at state 0.
	 */
	public BattleUnit() {
		this.turnTicks = 0;
		this.maxStamina = 20;
		this.stepSize = 2;
		this.intervalMs = 60000;
		this.pendingCount = 0;
		this.landedHit = false;
		this.bufferedAttacks = 0;
		this.soundOn = true;
		this.turningBack = false;
		this.attackStep = 0;
		// One row per slotTable row, holding the input codes that must be pressed in order. Row 0
		// is empty, so its slot must keep state -2; otherwise advanceSequences would index into an
		// empty array.
		this.keySequences = new int[][] { new int[0], { 32 }, { 128 }, { 2048 }, { 8192 }, { 65, 65 }, { 4098, 4098 }, { 260, 260 }, { 1032, 1032 }, { 262656 }, { 16 } };
		// Each slotTable row has six columns: state, cost, counter, type, action and period. A
		// state of -2 is never touched by resetSlot. A state of 0 or more is the index of the next
		// expected code in the matching keySequences row. A state of -1 means the sequence is
		// complete and its action is ready to fire.
		final int[][] slotTable = new int[11][];
		final int[] array = new int[6];
		array[0] = -2;
		array[1] = -1;
		array[3] = 1;
		array[5] = 1;
		slotTable[0] = array;
		final int[] array2 = new int[6];
		// Row 1: cost 2, type 1, action 5, period 1. One press of code 32 completes it, and
		// because it is type 1 it keeps giving command 5 while code 32 stays held.
		array2[1] = 2;
		array2[3] = 1;
		array2[4] = 5;
		array2[5] = 1;
		slotTable[1] = array2;
		final int[] array3 = new int[6];
		array3[1] = 2;
		array3[3] = 1;
		array3[4] = 6;
		array3[5] = 1;
		slotTable[2] = array3;
		final int[] array4 = new int[6];
		array4[1] = 2;
		array4[3] = 1;
		array4[4] = 7;
		array4[5] = 1;
		slotTable[3] = array4;
		final int[] array5 = new int[6];
		array5[1] = 2;
		array5[3] = 1;
		array5[4] = 8;
		array5[5] = 1;
		slotTable[4] = array5;
		final int[] array6 = new int[6];
		// Row 5: cost 1, type 0, action 9, period 6. Two presses of code 65 complete it. update
		// resets it once 6 ticks pass without an advance, and as a type 0 row it fires once and
		// then resets.
		array6[1] = 1;
		array6[4] = 9;
		array6[5] = 6;
		slotTable[5] = array6;
		final int[] array7 = new int[6];
		array7[1] = 1;
		array7[4] = 10;
		array7[5] = 6;
		slotTable[6] = array7;
		final int[] array8 = new int[6];
		array8[1] = 1;
		array8[4] = 11;
		array8[5] = 6;
		slotTable[7] = array8;
		final int[] array9 = new int[6];
		array9[1] = 1;
		array9[4] = 12;
		array9[5] = 6;
		slotTable[8] = array9;
		final int[] array10 = new int[6];
		array10[1] = 2;
		array10[4] = 18;
		array10[5] = 1;
		slotTable[9] = array10;
		final int[] array11 = new int[6];
		// Row 10: cost 5, the highest and the last row, so when it completes together with an
		// earlier row its command 19 wins the cost comparison in update.
		array11[1] = 5;
		array11[4] = 19;
		array11[5] = 5;
		slotTable[10] = array11;
		this.slotTable = slotTable;
		this.tickCounter = 0;
		this.targetIndex = -1;
		this.pathA = new short[0][];
		this.pathB = new short[0][];
		this.pathPos = 0;
		this.lastPos = 0;
		this.isWaiting = false;
	}
	
	/**
	 * Hits every overlapping target once per call. The first loop goes over actors in
	 * Game.actorOrder and applies an evade roll, a reaction action, combo counting and score. The
	 * second loop only deals damage to mobs in Game.mobOrder. In both loops takeHit receives (hit
	 * level - 1) * 20.
	 */
	private void strikeTargets() {
		if (!this.canMove() || !this.canAttack()) {
			return;
		}
		// Cleared only after both checks pass, so an early return leaves the previous value in
		// place for update.
		this.landedHit = false;
		for (int i = 0; i < Game.actorCount; ++i) {
			final Actor actor = Game.actors[Game.actorOrder[i]];
			if (actor != null && ((this.isHostile(actor) && !allowAll) || allowAll) && actor.isAlive() && actor.canAct() && DrawUtil.overlaps(this.getRange(), actor.getTargetArea())) {
				// Evade roll: a target whose action is 4 to 8 evades with chance stats[18] / 3,
				// and any other target with chance stats[18]. Only one of the two rolls is made.
				// An evading target gets action 9 instead of damage.
				if ((actor.attrs[3] != 4 && actor.attrs[3] != 5 && actor.attrs[3] != 6 && actor.attrs[3] != 7 && actor.attrs[3] != 8 || !DrawUtil.chance(actor.stats[18] / 3)) && (actor.attrs[3] == 4 || actor.attrs[3] == 5 || actor.attrs[3] == 6 || actor.attrs[3] == 7 || actor.attrs[3] == 8 || !DrawUtil.chance(actor.stats[18]))) {
					// Sets the target's facing from its own x and the attacker's x.
					actor.facing = this.facingBetween(actor.attrs[8], this.attrs[8]);
					// Reaction: a target already in action 27 gets 15 on hit kind 2 and 27
					// otherwise. Other targets get 27 on hit kind 3 and hit kind + 13 otherwise,
					// so hit kind 1 gives 14.
					if (actor.attrs[3] == 27) {
						if (this.getHitKind() == 2) {
							actor.setAction((short)15);
						}
						else {
							actor.setAction((short)27);
						}
					}
					else if (this.getHitKind() == 3) {
						actor.setAction((short)27);
					}
					else {
						actor.setAction((short)(this.getHitKind() + 13));
					}
					int n;
					// Hit level of the current frame, read from the owner's player at the sprite
					// offset when riding.
					if (this.owner == null) {
						n = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
					}
					else {
						n = Game.players[this.owner.attrs[6]].getHitLevel(this.attrs[7] + Unit.getSpriteOffset(), this.params[0]);
					}
					// Extra damage is (hit level - 1) * 20, and takeHit adds the attacker's
					// stats[8] on top. A hit level of 3 gives 40; a hit level of 1 gives 0.
					actor.takeHit(this, (n - 1) * 20);
					// Only hit levels of 4 and above trigger the flash.
					if (n > 3) {
						Game.flash(2, 400);
					}
					this.landedHit = true;
					// Override mode leaves hitCount and lastHitTime alone, so no combo is shown.
					if (!BattleUnit.useOverride) {
						++this.hitCount;
						this.lastHitTime = System.currentTimeMillis();
						MenuScreen.showCombo(this.hitCount);
					}
					// Adding 20 and rounding down drops the idle ticks of the current run: 47
					// becomes 67 and then 60, which is the third hit.
					this.turnTicks += 20;
					this.turnTicks = this.turnTicks / 20 * 20;
					// Every tenth hit scores (hits / 10) squared times 100, so hit 10 gives 100
					// and hit 20 gives 400. After the rounding above, turnTicks % 10 is always 0.
					if (this.turnTicks / 20 / 10 > 0 && this.turnTicks / 20 % 10 == 0 && this.turnTicks % 10 == 0) {
						Game.addScore(this.turnTicks / 20 / 10 * (this.turnTicks / 20 / 10) * 100);
					}
					// The attacker's own action picks a further award. Actions 5 to 13 score hits
					// * 2 + 2, so a third hit scores 8, and action 37 scores 500.
					switch (this.attrs[3]) {
					case 5: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 6: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 7: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 8: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 9: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 10: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 11: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 12: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 13: {
						Game.addScore(this.turnTicks / 20 * 2 + 2);
						break;
					}
					case 37: {
						Game.addScore(500);
						break;
					}
					}
				}
				else {
					actor.setAction((short)9);
				}
			}
		}
		// Mobs get no evade roll, reaction, alive check or combo. Each overlapping hostile mob
		// that can act only takes damage.
		for (int j = 0; j < Game.mobCount; ++j) {
			final Actor actor2 = Game.actors[Game.mobOrder[j]];
			if (actor2 != null && this.isHostile(actor2) && actor2.canAct() && DrawUtil.overlaps(this.getRange(), actor2.getTargetArea())) {
				int n2 = 0;
				if (this.owner == null) {
					n2 = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
				}
				else {
					n2 = Game.players[this.owner.attrs[6]].getHitLevel(this.attrs[7] + Unit.getSpriteOffset(), this.params[0]);
				}
				actor2.takeHit(this, (n2 - 1) * 20);
				this.landedHit = true;
			}
		}
		// Called even when nothing was hit, except in override mode.
		if (!BattleUnit.useOverride) {
			DrawUtil.pulse(2);
		}
	}
	
	/**
	 * Steps pathPos forward and wraps it to 0 at the end of the current pathA row: with 3 entries,
	 * 2 goes to 3 and then to 0. An empty row leaves it at 0.
	 */
	private void advanceCursor() {
		if (this.pathPos < this.pathA[Game.currentStage].length) {
			++this.pathPos;
		}
		if (this.pathPos >= this.pathA[Game.currentStage].length) {
			this.pathPos = 0;
		}
	}
	
	/**
	 * Stores the value as a decimal string. Vector.contains compares with equals, so a value
	 * already seen is not added again.
	 */
	public static final void recordValue(final int n) {
		if (!BattleUnit.seenValues.contains(String.valueOf(n))) {
			BattleUnit.seenValues.addElement(String.valueOf(n));
		}
	}
	
	/**
	 * Turns override mode on for all instances. clearOverride turns it off but keeps overrideMap.
	 */
	public static void setOverride(final EffectPlayer overrideMap) {
		BattleUnit.useOverride = true;
		BattleUnit.overrideMap = overrideMap;
	}
	
	/**
	 * Returns one slot, or every slot when n is -1, to state 0 with a zero counter, completed
	 * slots included. Reserved -2 rows are left as they are.
	 */
	private void resetSlot(final int n) {
		if (n == -1) {
			for (int i = 0; i < this.slotTable.length; ++i) {
				if (this.slotTable[i][BattleUnit.stateColumn] != -2) {
					this.slotTable[i][BattleUnit.stateColumn] = 0;
					this.slotTable[i][BattleUnit.counterColumn] = 0;
				}
			}
			return;
		}
		if (this.slotTable[n][BattleUnit.stateColumn] != -2) {
			this.slotTable[n][BattleUnit.stateColumn] = 0;
			this.slotTable[n][BattleUnit.counterColumn] = 0;
		}
	}
	
	public static void clearOverride() {
		BattleUnit.useOverride = false;
	}
	
	/**
	 * 2 while override mode is on, 0 otherwise.
	 */
	public static short overrideFlag() {
		return (short)(BattleUnit.useOverride ? 2 : 0);
	}
	
	/**
	 * Paints the unit at screen point (n, n2). With invincibleTimer below 0 the frame is always
	 * drawn; above 0 it is drawn on even values only; at exactly 0 it is skipped. Without an owner
	 * the frame comes from the override map or the unit's own player, with slot data when mode 4
	 * is on. With an owner, the owner's frame is drawn at the sprite offset and then the owner
	 * itself. Body and bars are left out while flag 8192 is set, but overlay 8 is always drawn.
	 */
	@Override
	public final void draw(final Canvas canvas, final int n, final int n2) {
		if (this.owner == null) {
			EffectPlayer effectPlayer = this.getPlayer();
			if (BattleUnit.useOverride) {
				effectPlayer = BattleUnit.overrideMap;
			}
			// Without a player, draw returns here, so not even the overlay is drawn.
			if (effectPlayer == null) {
				return;
			}
			if (this.hasMode(4)) {
				if (BattleUnit.invincibleTimer < 0) {
					effectPlayer.drawWithSlots(canvas, this.attrs[7], this.params[0], n, n2, this.attrs[16] == 0, this.slotData);
				}
				else if (BattleUnit.invincibleTimer > 0 && BattleUnit.invincibleTimer % 2 == 0) {
					effectPlayer.drawWithSlots(canvas, this.attrs[7], this.params[0], n, n2, this.attrs[16] == 0, this.slotData);
				}
			}
			else if (BattleUnit.invincibleTimer < 0) {
				effectPlayer.drawSimple(canvas, this.attrs[7], this.params[0], n, n2, this.attrs[16] == 0);
			}
			else if (BattleUnit.invincibleTimer > 0 && BattleUnit.invincibleTimer % 2 == 0) {
				effectPlayer.drawSimple(canvas, this.attrs[7], this.params[0], n, n2, this.attrs[16] == 0);
			}
		}
		if (this.owner != null) {
			if (BattleUnit.invincibleTimer < 0) {
				this.owner.getPlayer().drawSimple(canvas, Unit.getSpriteOffset() + this.attrs[7], this.params[0], n, n2, this.attrs[16] == 0);
			}
			else if (BattleUnit.invincibleTimer > 0 && BattleUnit.invincibleTimer % 2 == 0) {
				this.owner.getPlayer().drawSimple(canvas, Unit.getSpriteOffset() + this.attrs[7], this.params[0], n, n2, this.attrs[16] == 0);
			}
			this.owner.draw(canvas, n, n2);
		}
		if (!this.hasFlag(8192)) {
			this.drawBody(canvas, n, n2);
			this.drawHealthBar(canvas, n, n2 - 50);
			this.drawStatusBar(canvas, n, n2 - 55);
		}
		super.overlays[8].draw(canvas, n, n2);
	}
	
	/**
	 * Changes the action state to n. Asking again for a skill action that is already current is
	 * ignored, so its cost is not charged twice. Skills 11, 44, 43 and 42 need stamina strictly
	 * above 150, 180, 200 and 220. On success the cost is taken and cooldown slot 0, 1, 2 or 3 is
	 * set to its maximum; otherwise a message is shown and nothing changes. For example, stamina
	 * 150 cannot start action 11, but 151 can and leaves 1.
	 */
	@Override
	public final void setAction(short n) {
		if (n == this.attrs[3] && (n == 11 || n == 44 || n == 43 || n == 42)) {
			return;
		}
		// Game.actionAllowed stays true to let the change go ahead. A failed stamina check clears
		// it, and then the whole change below is skipped.
		Game.actionAllowed = true;
		switch (n) {
		case 11: {
			if (this.stats[6] > 150) {
				Game.cooldowns[0] = Game.cooldownMax[0];
				this.addStamina(-150);
				break;
			}
			Game.actionAllowed = false;
			// All four refusals pass the same text with code 10.
			Game.showText(10, "\u5143\u6c14\u4e0d\u8db3\uff0c\u65e0\u6cd5\u91ca\u653e\u6b64\u6280\u80fd");
			break;
		}
		case 42: {
			if (this.stats[6] > 220) {
				Game.cooldowns[3] = Game.cooldownMax[3];
				this.addStamina(-220);
				break;
			}
			Game.actionAllowed = false;
			Game.showText(10, "\u5143\u6c14\u4e0d\u8db3\uff0c\u65e0\u6cd5\u91ca\u653e\u6b64\u6280\u80fd");
			break;
		}
		case 43: {
			if (this.stats[6] > 200) {
				Game.cooldowns[2] = Game.cooldownMax[2];
				this.addStamina(-200);
				break;
			}
			Game.actionAllowed = false;
			Game.showText(10, "\u5143\u6c14\u4e0d\u8db3\uff0c\u65e0\u6cd5\u91ca\u653e\u6b64\u6280\u80fd");
			break;
		}
		case 44: {
			if (this.stats[6] > 180) {
				Game.cooldowns[1] = Game.cooldownMax[1];
				this.addStamina(-180);
				break;
			}
			Game.actionAllowed = false;
			Game.showText(10, "\u5143\u6c14\u4e0d\u8db3\uff0c\u65e0\u6cd5\u91ca\u653e\u6b64\u6280\u80fd");
			break;
		}
		}
		if (Game.actionAllowed) {
			// Override mode remaps the request: actions 23 to 27 and 29 become 23, and every other
			// action becomes 9 with hasRemoteControl or 2 without it.
			if (BattleUnit.useOverride) {
				switch (n) {
				case 1:
				case 5:
				case 6:
				case 7:
				case 11:
				case 12:
				case 13: {
					if (BattleUnit.hasRemoteControl) {
						n = 9;
						break;
					}
					n = 2;
					break;
				}
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 29: {
					n = 23;
					break;
				}
				default: {
					if (BattleUnit.hasRemoteControl) {
						n = 9;
						break;
					}
					n = 2;
					break;
				}
				}
			}
			// These steps run for every accepted change. Restoring lastPos drops any unconfirmed
			// cursor move, and actionTimer restarts at 0.
			this.clearPath();
			BattleUnit.cursorMode = false;
			this.pathPos = this.lastPos;
			super.previousAction = this.attrs[3];
			this.attrs[3] = n;
			super.actionTimer = 0;
			this.syncDirection();
			this.refreshFrame();
			// Leaving idle action 0 restarts the attack chain.
			switch (super.previousAction) {
			case 0: {
				this.attackStep = 0;
				break;
			}
			}
			// Per-action setup. Actions 5, 6 and 7 clear the buffered presses and set attackStep
			// to match, and actions 1, 5, 6 and 7 drop the stored grab target index.
			switch (this.attrs[3]) {
			case 1: {
				this.targetIndex = -1;
				break;
			}
			case 2: {
				// Moving and skill actions take their facing from the current direction in
				// attrs[16].
				super.facing = this.facingFor(this.attrs[16]);
				this.refreshFrame();
				break;
			}
			case 9:
			case 11:
			case 12:
			case 13:
			case 42:
			case 43:
			case 44: {
				super.facing = this.facingFor(this.attrs[16]);
				this.refreshFrame();
				break;
			}
			case 5: {
				this.bufferedAttacks = 0;
				this.attackStep = 0;
				this.targetIndex = -1;
				break;
			}
			case 6: {
				this.bufferedAttacks = 0;
				this.attackStep = 1;
				this.targetIndex = -1;
				break;
			}
			case 7: {
				this.bufferedAttacks = 0;
				this.attackStep = 2;
				this.targetIndex = -1;
				break;
			}
			// Actions 33, 34 and 20 start a 40-tick invincibleTimer. While it is above 0 the unit
			// cannot act and draws only on even ticks.
			case 33: {
				BattleUnit.invincibleTimer = 40;
				break;
			}
			case 25: {
				if (this.owner != null) {
					this.owner.dropRider();
					break;
				}
				break;
			}
			case 34: {
				BattleUnit.invincibleTimer = 40;
				break;
			}
			case 20: {
				BattleUnit.invincibleTimer = 40;
				break;
			}
			}
			this.refreshAction();
			// stats[2] is the step size passed to moveBy, so it is refreshed from the animation after
			// every action change.
			this.stats[2] = (short)this.getSpeed();
			// While on an overlay cell, event 6 is sent for actions 0 and 1 and event 7 for any
			// other action, with -1 as the last argument.
			if (super.overlaid) {
				if (this.attrs[3] == 0 || this.attrs[3] == 1) {
					this.sendEvent(8, Game.effects, (short)6, this.attrs[8], this.attrs[9], (byte)(-1));
				}
				else {
					this.sendEvent(8, Game.effects, (short)7, this.attrs[8], this.attrs[9], (byte)(-1));
				}
			}
		}
	}
	
	static {
		actionCodes = new short[][] { new short[1], { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 }, { 10 }, { 49 }, { 13 }, { 12 }, { 14 }, { 15 }, { 16 }, { 17 }, { 18 }, { 19 }, { 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 27 }, new short[0], new short[0], new short[0], { 31 }, new short[0], new short[0], new short[0], { 34 }, { 34 }, new short[0], { 20 }, { 36 }, { 37 }, { 38 }, { 39 }, { 40 }, { 64 }, { 11 }, { 65 } };
		BattleUnit.killCount = 0;
		BattleUnit.score = 0;
		BattleUnit.livesEarned = 0;
		// -1 marks the blink timer as off, so draw paints every frame.
		BattleUnit.invincibleTimer = -1;
		BattleUnit.cursorMode = false;
		BattleUnit.seenValues = new Vector();
		BattleUnit.lives = 1;
		BattleUnit.isSlow = false;
		BattleUnit.isFast = false;
		BattleUnit.cooldown = 0;
		BattleUnit.stateColumn = 0;
		BattleUnit.costColumn = 1;
		BattleUnit.counterColumn = 2;
		BattleUnit.typeColumn = 3;
		BattleUnit.actionColumn = 4;
		BattleUnit.periodColumn = 5;
	}
	
	/**
	 * True only when stats[4] is not exactly -1 (or stats is unset), flags 16 and 8 are set, and
	 * flag 8192 is clear. The action must also be none of 11, 20, 22, 23, 25, 33, 34 and 37 to 41,
	 * the blink timer must not be above 0, and a target area must exist. strikeTargets and
	 * chooseAction call canAct on each candidate actor.
	 */
	@Override
	public final boolean canAct() {
		return (this.stats == null || this.stats[4] != -1) && this.hasFlag(16) && this.hasFlag(8) && !this.hasFlag(8192) && !(this.attrs[3] == 33) && !(this.attrs[3] == 20) && !(this.attrs[3] == 34) && !(this.attrs[3] == 23) && !(this.attrs[3] == 25) && !(this.attrs[3] == 11) && !(this.attrs[3] == 22) && !(this.attrs[3] == 37) && !(this.attrs[3] == 39) && !(this.attrs[3] == 40) && !(this.attrs[3] == 41) && !(this.attrs[3] == 38) && !(BattleUnit.invincibleTimer > 0) && this.getTargetArea() != null;
	}
	
	/**
	 * Subtracts the attacker's stats[8] plus n from health stats[4] and returns true. While flag
	 * 8192 is set it returns false and changes nothing. For example, stats[8] of 100 and n of 40
	 * take 140. In override mode the unit is first turned to facing and direction 0.
	 */
	@Override
	public final boolean takeHit(final Actor actor, final int n) {
		boolean b = false;
		if (!this.hasFlag(8192)) {
			if (BattleUnit.useOverride) {
				super.facing = 0;
				super.direction = 0;
				this.setFacing((short)0);
				this.syncDirection();
				this.refreshFrame();
			}
			this.stats[4] -= (short)(actor.stats[8] + n);
			// On the last life, health above 0 but at most 5 percent of the maximum raises alert
			// 1. With the maximum of 2000 set by reset, that means 100 or less.
			if (BattleUnit.lives - 1 <= 0 && this.stats[4] > 0 && this.stats[4] <= this.stats[5] * 5 / 100) {
				Game.alertKind = 1;
				Game.playCue((byte)52);
			}
			// Health at or below 0 starts dying action 33 and sets flag 16384.
			if (this.stats[4] <= 0) {
				this.setAction((short)33);
				this.setFlag(16384);
			}
			// Any hit frees a held target, which goes back to action 1.
			if (this.targetIndex != -1) {
				Game.actors[this.targetIndex].setAction((short)1);
				this.targetIndex = -1;
			}
			b = true;
		}
		return b;
	}
	
	@Override
	public final byte[][] getHitboxes() {
		return null;
	}
	
	/**
	 * Prepares the unit for a new start. Fresh stats get health and maximum health 2000, stamina
	 * and maximum stamina 1000, stats[8] from attrs[22] and stats[21] from attrs[24], and facing
	 * and direction come from attrs[15] and attrs[16]. Score, bonus-life count, blink timer and
	 * path cursor are cleared, but lives are kept. Nine effects are queued, and override mode then
	 * starts action 2.
	 */
	@Override
	public final void reset() {
		BattleUnit.livesEarned = 0;
		this.stats = new short[22];
		this.facing = this.attrs[15];
		this.direction = this.attrs[16];
		this.stats[8] = this.attrs[22];
		this.stats[5] = this.stats[4] = 2000;
		this.stats[7] = this.stats[6] = 1000;
		this.stats[21] = this.attrs[24];
		BattleUnit.score = 0;
		BattleUnit.invincibleTimer = -1;
		this.lastPos = 0;
		this.pathPos = 0;
		this.isWaiting = false;
		this.queueEffect(Game.effects);
		this.queueEffect(Game.effects);
		this.queueEffect(Game.effects);
		this.queueEffect(Game.effects);
		this.queueEffect(Game.effects);
		this.queueEffect(Game.effects);
		this.queueEffect(Game.effects);
		this.queueEffect(Game.effects);
		this.queueEffect(Game.effects);
		if (BattleUnit.useOverride) {
			this.setAction((short)2);
		}
	}
	
	/**
	 * Loads the animation code for the current action. In override mode actions 0 and 2 use code
	 * 1, action 9 code 2 and action 23 code 3; any other action keeps its current code. Outside
	 * override mode the code comes from actionCodes, except that action 100 keeps its code.
	 */
	@Override
	public final void refreshAction() {
		if (BattleUnit.useOverride) {
			switch (this.attrs[3]) {
			case 0: {
				this.applyActionCode((short)1);
				break;
			}
			case 2: {
				this.applyActionCode((short)1);
				break;
			}
			case 9: {
				this.applyActionCode((short)2);
				break;
			}
			case 23: {
				this.applyActionCode((short)3);
				break;
			}
			}
		}
		else if (this.attrs[3] != 100) {
			super.applyActionCode(BattleUnit.actionCodes[this.attrs[3]][0]);
		}
	}
	
	/**
	 * In override and riding modes the current frame must be playable and params[1] must be 0.
	 * Otherwise the superclass decides.
	 */
	@Override
	public final boolean canMove() {
		boolean b = true;
		if (BattleUnit.useOverride) {
			b = (BattleUnit.overrideMap.canPlay(this.attrs[7], this.params[0]) && this.params[1] == 0);
		}
		else if (this.owner != null) {
			b = (Game.players[this.owner.attrs[6]].canPlay(this.attrs[7] + Unit.getSpriteOffset(), this.params[0]) && this.params[1] == 0);
		}
		else {
			b = super.canMove();
		}
		return b;
	}
	
	/**
	 * Runs one tick and always returns false. The order is: stamina and cooldown upkeep, combo
	 * timeout, input and key sequences into currentAction, direction and facing from that command,
	 * combo-run upkeep, and then either a bonus life or the action handling. Facing is written
	 * before the handlers run, so they compare attrs[15] with the new facing to detect a turn.
	 */
	@Override
	public final boolean update() {
		++this.tickCounter;
		// tickCounter goes 1, 2 and back to 0, so stamina rises by 1 every second tick.
		if (this.tickCounter % 2 == 0) {
			this.addStamina(1);
			this.tickCounter = 0;
		}
		// Every skill cooldown counts down by 1 per tick and stops at 0.
		for (int i = 0; i < Game.cooldowns.length; ++i) {
			if (Game.cooldowns[i] > 0) {
				--Game.cooldowns[i];
			}
		}
		// More than 1000 ms without a hit ends the shown combo.
		if (this.hitCount > 0 && System.currentTimeMillis() - this.lastHitTime > 1000L) {
			this.hitCount = 0;
			MenuScreen.showCombo(this.hitCount);
		}
		this.currentAction = 0;
		if (BattleUnit.cooldown > 0) {
			--BattleUnit.cooldown;
		}
		else {
			// Diagonal combinations first, then single directions and presses
			if (Input.isHeld(65) && Input.isHeld(260)) {
				this.currentAction = 5;
			}
			else if (Input.isHeld(65) && Input.isHeld(1032)) {
				this.currentAction = 6;
			}
			else if (Input.isHeld(4098) && Input.isHeld(260)) {
				this.currentAction = 7;
			}
			else if (Input.isHeld(4098) && Input.isHeld(1032)) {
				this.currentAction = 8;
			}
			else {
				if (Input.isHeld(65)) {
					this.currentAction = 1;
				}
				else if (Input.isHeld(4098)) {
					this.currentAction = 2;
				}
				else if (Input.isHeld(260)) {
					this.currentAction = 3;
				}
				else if (Input.isHeld(1032)) {
					this.currentAction = 4;
				}
				// Presses are checked after holds and in this order, so a press replaces a held
				// command. If several arrive in one tick, code 260 wins, then 4098, 65 and 1032.
				if (Input.wasPressed(1032)) {
					this.currentAction = 12;
				}
				if (Input.wasPressed(65)) {
					this.currentAction = 9;
				}
				if (Input.wasPressed(4098)) {
					this.currentAction = 10;
				}
				if (Input.wasPressed(260)) {
					this.currentAction = 11;
				}
			}
			// Scan of completed slots. n starts at row 0, whose cost is -1. With no input command,
			// the first completed row sets currentAction. Otherwise, and for later rows, a
			// completed row replaces the current pick only if it costs more than row n. Since row
			// 0 costs -1, a completed sequence always overrides a held or pressed command. For
			// example, with code 65 held (command 1) and row 5 complete, cost 1 beats -1 and the
			// command becomes 9.
			int n = 0;
			for (int j = 0; j < this.slotTable.length; ++j) {
				if (this.slotTable[j][BattleUnit.stateColumn] == -1) {
					if (this.currentAction == 0) {
						this.currentAction = this.slotTable[j][BattleUnit.actionColumn];
						// A type 1 row stays complete while its last code is held, repeating its
						// command each tick. Other rows are reset once used.
						if (this.slotTable[j][BattleUnit.typeColumn] != 1 || !Input.isHeld(this.keySequences[j][this.keySequences[j].length - 1])) {
							this.resetSlot(j);
						}
						n = j;
					}
					else if (this.slotTable[j][BattleUnit.costColumn] <= this.slotTable[n][BattleUnit.costColumn]) {
						continue;
					}
					else {
						this.resetSlot(n);
						this.currentAction = this.slotTable[j][BattleUnit.actionColumn];
						// The winning row is kept only while a type 1 code is held or its last
						// code was pressed this tick. Otherwise it is reset, but it still supplies
						// this tick's command.
						if ((this.slotTable[j][BattleUnit.typeColumn] == 1 && Input.isHeld(this.keySequences[j][this.keySequences[j].length - 1])) || Input.wasPressed(this.keySequences[j][this.keySequences[j].length - 1])) {
							n = j;
						}
						else {
							this.resetSlot(j);
							n = j;
						}
					}
				}
				else {
					// Reserved rows (-2) are skipped. An in-progress row counts ticks and is reset
					// when its counter reaches its period, for example after 6 ticks for row 5.
					if (this.slotTable[j][BattleUnit.stateColumn] < 0) {
						continue;
					}
					++this.slotTable[j][BattleUnit.counterColumn];
					if (this.slotTable[j][BattleUnit.counterColumn] % this.slotTable[j][BattleUnit.periodColumn] != 0) {
						continue;
					}
					this.resetSlot(j);
				}
			}
		}
		this.turningBack = false;
		// Commands 3, 5, 7, 11, 13 and 15 set direction 0, and 4, 6, 8, 12, 14 and 16 set
		// direction 1. Other commands keep the direction.
		switch (this.currentAction) {
		case 3:
		case 5:
		case 7:
		case 11:
		case 13:
		case 15: {
			this.direction = 0;
			break;
		}
		case 4:
		case 6:
		case 8:
		case 12:
		case 14:
		case 16: {
			this.direction = 1;
			break;
		}
		}
		// Held command k (1 to 8) and press k + 8 give the same facing: 1 and 9 give 2, 2 and 10
		// give 3, 3 and 11 give 1, 4 and 12 give 0, and 5 to 8 give 4 to 7. Commands outside 1 to
		// 16 keep the facing.
		switch (this.currentAction) {
		case 1:
		case 9: {
			super.facing = 2;
			break;
		}
		case 2:
		case 10: {
			super.facing = 3;
			break;
		}
		case 3:
		case 11: {
			super.facing = 1;
			break;
		}
		case 4:
		case 12: {
			super.facing = 0;
			break;
		}
		case 5:
		case 13: {
			super.facing = 4;
			break;
		}
		case 6:
		case 14: {
			super.facing = 5;
			break;
		}
		case 7:
		case 15: {
			super.facing = 6;
			break;
		}
		case 8:
		case 16: {
			super.facing = 7;
			break;
		}
		}
		// turningBack is set when the requested facing is the opposite of attrs[15]. The pairs
		// are 2/3, 0/1, 4/7 and 5/6. Action 2 and chooseAction then stop with action 0.
		if (super.facing == 2 && this.attrs[15] == 3) {
			this.turningBack = true;
		}
		else if (super.facing == 3 && this.attrs[15] == 2) {
			this.turningBack = true;
		}
		else if (super.facing == 1 && this.attrs[15] == 0) {
			this.turningBack = true;
		}
		else if (super.facing == 0 && this.attrs[15] == 1) {
			this.turningBack = true;
		}
		else if (super.facing == 4 && this.attrs[15] == 7) {
			this.turningBack = true;
		}
		else if (super.facing == 7 && this.attrs[15] == 4) {
			this.turningBack = true;
		}
		else if (super.facing == 5 && this.attrs[15] == 6) {
			this.turningBack = true;
		}
		else if (super.facing == 6 && this.attrs[15] == 5) {
			this.turningBack = true;
		}
		// Idle ticks add to the combo tally except in action 20 or while stationary.
		if (this.attrs[3] != 20 && !super.stationary) {
			++this.turnTicks;
		}
		// turnTicks holds the hit count times 20 plus the idle ticks since the last hit. After 19
		// idle ticks the run ends. For example, after a third hit it is 60; it climbs to 79, 79 /
		// 20 = 3 is compared with bestCombo, and then it is cleared.
		if (this.turnTicks % 20 == 19) {
			if (this.turnTicks / 20 > Game.bestCombo) {
				Game.bestCombo = this.turnTicks / 20;
			}
			this.turnTicks = 0;
		}
		// Lives rise when score reaches (livesEarned + 1) * 60000: 60000 first, then 120000. That
		// tick skips all other handling.
		if (BattleUnit.score >= (BattleUnit.livesEarned + 1) * 60000 && this.isReady()) {
			++BattleUnit.lives;
			++BattleUnit.livesEarned;
			Game.showText(1, ":1");
		}
		else {
			// tryAction runs whenever the current frame can move, before the command handling
			// below.
			if (this.canMove()) {
				this.tryAction();
			}
			if (BattleUnit.invincibleTimer >= 0) {
				--BattleUnit.invincibleTimer;
			}
			// Command 27 opens cursor mode over the current pathA row only when the row has more
			// than one entry and stamina is full (stats[6] at least stats[7]), and it moves the
			// cursor one step at once. Otherwise showText is called with code 8 or 6.
			if (this.currentAction == 27) {
				if (this.pathA[Game.currentStage].length > 1) {
					if (this.stats[6] < this.stats[7]) {
						Game.showText(8, "");
					}
					else {
						BattleUnit.cursorMode = true;
						this.advanceCursor();
					}
				}
				else {
					Game.showText(6, "");
				}
			}
			// Outside cursor mode, command 28 toggles. The first use loads pathB at pathPos into
			// attrs[6] and starts action 40, and the next starts action 41, which restores the
			// pathA entry when it ends. Both return at once and skip the rest of the tick. With an
			// empty pathB row, showText gets code 5.
			if (!BattleUnit.cursorMode && this.currentAction == 28) {
				if (this.pathB[Game.currentStage].length != 0) {
					if (this.isWaiting) {
						this.setAction((short)41);
						return false;
					}
					this.attrs[6] = this.pathB[Game.currentStage][this.pathPos];
					this.isWaiting = true;
					this.setAction((short)40);
					return false;
				}
				else {
					Game.showText(5, "");
				}
			}
			// In cursor mode the action handlers below are skipped. Commands 3 and 11 move back,
			// wrapping to the last entry; 4 and 12 move forward; 18 confirms.
			if (BattleUnit.cursorMode) {
				if (this.currentAction == 3 || this.currentAction == 11) {
					if (this.pathPos > 0) {
						--this.pathPos;
					}
					else {
						this.pathPos = this.pathA[Game.currentStage].length - 1;
					}
				}
				if (this.currentAction == 4 || this.currentAction == 12) {
					this.advanceCursor();
				}
				if (this.currentAction == 18) {
					// A moved cursor is confirmed by writing its pathA entry into attrs[6],
					// emptying stamina and starting action 39. lastPos is updated before setAction
					// because setAction copies lastPos back into pathPos. Confirming the same
					// position only leaves cursor mode.
					if (this.lastPos != this.pathPos) {
						this.lastPos = this.pathPos;
						this.attrs[6] = this.pathA[Game.currentStage][this.pathPos];
						this.stats[6] = 0;
						this.setAction((short)39);
						this.isWaiting = false;
					}
					else {
						BattleUnit.cursorMode = false;
					}
				}
			}
			else {
				// Handles the current action state in attrs[3] using this tick's command.
				switch (this.attrs[3]) {
				case 5:
				case 6:
				case 7:
				case 12:
				case 13: {
					// Attack-chain actions 5, 6, 7, 12 and 13. On a playable frame an ordinary hit
					// kind strikes. When riding an owner whose stats[13] is 0 or more, it instead
					// pushes the owner, using the range's first two values and the vertical
					// distance to attrs[9].
					if (this.canMove()) {
						// On hit kind 10 a sound chosen by hit level plays instead of a
						// strike.
						if (this.getHitKind() == 10) {
							final int hitLevel = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
							if (hitLevel == 1) {
								Game.soundFx.play(2);
							}
							else if (hitLevel == 2) {
								Game.soundFx.play(3);
							}
							else if (hitLevel == 3) {
								Game.soundFx.play(4);
							}
							else if (hitLevel == 4) {
								Game.soundFx.play(5);
							}
							else if (hitLevel == 5) {
								Game.soundFx.play(6);
							}
						}
						else {
							if (this.owner == null || this.owner.stats[13] < 0) {
								this.strikeTargets();
							}
							else if (this.owner != null && this.canAttack()) {
								final short n6 = this.getRange()[0];
								final short n7 = this.getRange()[1];
								this.owner.pushBy(this.attrs[16] == 0, n6, this.attrs[9], Math.abs(n7 - this.attrs[9]));
							}
							super.facing = this.facingFor(this.attrs[16]);
							this.refreshFrame();
						}
					}
					switch (this.currentAction) {
					case 0: {
						if (this.isReady()) {
							// The chain runs: attackStep 1 and 2 give actions 6 and 7, 3 gives 12,
							// and 4 gives 13. Past 4 it returns to 0. It needs a hit this tick and
							// a buffered press in bufferedAttacks.
							if (this.landedHit && this.bufferedAttacks > 0) {
								--this.bufferedAttacks;
								++this.attackStep;
								if (this.attackStep <= 2) {
									this.setAction((short)(this.attackStep + 5));
								}
								else {
									if (this.attackStep == 3) {
										this.setAction((short)12);
									}
									if (this.attackStep == 4) {
										this.setAction((short)13);
									}
									if (this.attackStep > 4) {
										this.attackStep = 0;
									}
								}
							}
							else {
								this.setAction((short)0);
							}
						}
						break;
					}
					// Commands 19 to 22, 29 and 30 start actions 11, 12, 13, 42, 44 and 43. The
					// same mapping recurs in actions 0 and 2 and in chooseAction.
					case 19: {
						this.setAction((short)11);
						break;
					}
					case 20: {
						this.setAction((short)12);
						break;
					}
					case 21: {
						this.setAction((short)13);
						break;
					}
					case 22: {
						this.setAction((short)42);
						break;
					}
					case 29: {
						this.setAction((short)44);
						break;
					}
					case 30: {
						this.setAction((short)43);
						break;
					}
					case 17: {
						this.setAction((short)3);
						break;
					}
					// Held direction commands wait for the attack animation to finish before
					// walking.
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8: {
						if (this.isReady()) {
							this.setAction((short)1);
						}
						if (this.attrs[15] != super.facing) {
							this.syncDirection();
							this.refreshFrame();
							break;
						}
						break;
					}
					case 18: {
						// Each 18 press during the attack is buffered in bufferedAttacks for the next
						// chain step.
						this.bufferedAttacks++;
						// This path only cycles actions 5, 6 and 7: a step past 2, or a missed
						// hit, starts again at action 5. The press just buffered can be spent in
						// the same tick.
						if (this.isReady()) {
							if (this.landedHit && this.bufferedAttacks > 0) {
								--this.bufferedAttacks;
								++this.attackStep;
							}
							else {
								this.attackStep = 0;
							}
							if (this.attackStep > 2) {
								this.attackStep = 0;
								this.setAction((short)(this.attackStep + 5));
							}
							else {
								this.setAction((short)(this.attackStep + 5));
							}
						}
						break;
					}
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16: {
						// Press commands wait for the animation to finish, then start action 2.
						if (this.isReady()) {
							this.setAction((short)2);
						}
						if (this.attrs[15] != super.facing) {
							this.syncDirection();
							this.refreshFrame();
						}
						break;
					}
					default: {
						break;
					}
					}
					break;
				}
				// Grab start set by chooseAction. Once actionTimer passes 3, on the fourth tick,
				// commands 3 and 11 turn the unit to direction 0 and facing 1, and commands 4 and
				// 12 to direction 1 and facing 0; both then start hold action 18. Command 18
				// starts it at once, and commands 25 and 26 turn the unit and start it at once.
				case 14: {
					++super.actionTimer;
					switch (this.currentAction) {
					case 3:
					case 11: {
						if (super.actionTimer > 3) {
							super.direction = 0;
							super.facing = 1;
							this.syncDirection();
							this.refreshFrame();
							this.setAction((short)18);
							break;
						}
						break;
					}
					case 4:
					case 12: {
						if (super.actionTimer > 3) {
							super.direction = 1;
							super.facing = 0;
							this.syncDirection();
							this.refreshFrame();
							this.setAction((short)18);
							break;
						}
						break;
					}
					case 18: {
						this.setAction((short)18);
						break;
					}
					case 25: {
						super.direction = 0;
						super.facing = 1;
						this.syncDirection();
						this.refreshFrame();
						this.setAction((short)18);
						break;
					}
					case 26: {
						super.direction = 1;
						super.facing = 0;
						this.syncDirection();
						this.refreshFrame();
						this.setAction((short)18);
						break;
					}
					}
					break;
				}
				case 18: {
					// The held target is kept one unit ahead on the facing side and one unit up,
					// in action 20. It takes (hit level - 1) * 20 per tick.
					if (this.canMove() && this.targetIndex != -1) {
						Game.actors[this.targetIndex].facing = this.facingFor(this.attrs[16]);
						Game.actors[this.targetIndex].direction = this.attrs[16];
						if (this.attrs[16] == 0) {
							Game.actors[this.targetIndex].attrs[8] = (short)(this.attrs[8] - 1);
						}
						else {
							Game.actors[this.targetIndex].attrs[8] = (short)(this.attrs[8] + 1);
						}
						Game.actors[this.targetIndex].attrs[9] = (short)(this.attrs[9] - 1);
						Game.actors[this.targetIndex].setAction((short)20);
						int n10;
						if (this.owner == null) {
							n10 = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
						}
						else {
							n10 = Game.players[this.owner.attrs[6]].getHitLevel(this.attrs[7] + Unit.getSpriteOffset(), this.params[0]);
						}
						Game.actors[this.targetIndex].takeHit(this, (n10 - 1) * 20);
					}
					// When the hold animation ends the unit goes idle. Command 20 then starts
					// action 12 in the same tick, after that check.
					if (this.isReady()) {
						this.setAction((short)0);
					}
					switch (this.currentAction) {
					case 20: {
						this.setAction((short)12);
						break;
					}
					}
					break;
				}
				// Skill action 11; actions 42, 43 and 44 follow the same steps. On hit kind 10 it
				// plays a sound chosen by hit level 1 to 6; otherwise it strikes. It goes idle
				// when the animation ends and moves every tick. The move runs after any switch to
				// idle, so it uses the speed setAction has just reloaded.
				case 11: {
					++super.actionTimer;
					switch (this.currentAction) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8: {
						if (this.attrs[15] != super.facing) {
							this.syncDirection();
							this.refreshFrame();
							break;
						}
						break;
					}
					}
					if (this.getHitKind() == 10) {
						final int hitLevel2 = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
						if (hitLevel2 == 1) {
							Game.soundFx.play(2);
						}
						else if (hitLevel2 == 2) {
							Game.soundFx.play(3);
						}
						else if (hitLevel2 == 3) {
							Game.soundFx.play(4);
						}
						else if (hitLevel2 == 4) {
							Game.soundFx.play(5);
						}
						else if (hitLevel2 == 5) {
							Game.soundFx.play(6);
						}
						else if (hitLevel2 == 6) {
							Game.soundFx.play(7);
						}
					}
					else {
						this.strikeTargets();
					}
					if (this.isReady()) {
						this.setAction((short)0);
					}
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				case 42: {
					++super.actionTimer;
					switch (this.currentAction) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8: {
						if (this.attrs[15] != super.facing) {
							this.syncDirection();
							this.refreshFrame();
							break;
						}
						break;
					}
					}
					if (this.getHitKind() == 10) {
						final int hitLevel3 = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
						if (hitLevel3 == 1) {
							Game.soundFx.play(2);
						}
						else if (hitLevel3 == 2) {
							Game.soundFx.play(3);
						}
						else if (hitLevel3 == 3) {
							Game.soundFx.play(4);
						}
						else if (hitLevel3 == 4) {
							Game.soundFx.play(5);
						}
						else if (hitLevel3 == 5) {
							Game.soundFx.play(6);
						}
						else if (hitLevel3 == 6) {
							Game.soundFx.play(7);
						}
					}
					else {
						this.strikeTargets();
					}
					if (this.isReady()) {
						this.setAction((short)0);
					}
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				case 43: {
					if (this.soundOn) {
						Game.soundFx.play(8);
						this.soundOn = false;
					}
					if (this.isReady()) {
						this.soundOn = true;
					}
					++super.actionTimer;
					switch (this.currentAction) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8: {
						if (this.attrs[15] != super.facing) {
							this.syncDirection();
							this.refreshFrame();
							break;
						}
						break;
					}
					}
					if (this.getHitKind() == 10) {
						final int hitLevel4 = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
						if (hitLevel4 == 1) {
							Game.soundFx.play(2);
						}
						else if (hitLevel4 == 2) {
							Game.soundFx.play(3);
						}
						else if (hitLevel4 == 3) {
							Game.soundFx.play(4);
						}
						else if (hitLevel4 == 4) {
							Game.soundFx.play(5);
						}
						else if (hitLevel4 == 5) {
							Game.soundFx.play(6);
						}
						else if (hitLevel4 == 6) {
							Game.soundFx.play(7);
						}
					}
					else {
						this.strikeTargets();
					}
					if (this.isReady()) {
						this.setAction((short)0);
					}
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				case 44: {
					if (this.soundOn) {
						Game.soundFx.play(7);
						this.soundOn = false;
					}
					if (this.isReady()) {
						this.soundOn = true;
					}
					++super.actionTimer;
					switch (this.currentAction) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8: {
						if (this.attrs[15] != super.facing) {
							this.syncDirection();
							this.refreshFrame();
							break;
						}
						break;
					}
					}
					if (this.getHitKind() == 10) {
						final int hitLevel5 = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
						if (hitLevel5 == 1) {
							Game.soundFx.play(2);
						}
						else if (hitLevel5 == 2) {
							Game.soundFx.play(3);
						}
						else if (hitLevel5 == 3) {
							Game.soundFx.play(4);
						}
						else if (hitLevel5 == 4) {
							Game.soundFx.play(5);
						}
						else if (hitLevel5 == 5) {
							Game.soundFx.play(6);
						}
						else if (hitLevel5 == 6) {
							Game.soundFx.play(7);
						}
					}
					else {
						this.strikeTargets();
					}
					if (this.isReady()) {
						this.setAction((short)0);
					}
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				case 38: {
					this.stats[6] = this.stats[7];
					// Stamina is refilled, and x snaps to viewX + 240 unless the layer-2 cell
					// there is 1.
					if (Game.stageMap.getLayerCell((byte)2, Game.viewX + 240, this.attrs[9]) != 1) {
						this.attrs[8] = (short)(Game.viewX + 240);
					}
					if (this.isReady()) {
						this.setAction((short)0);
					}
					this.strikeTargets();
					break;
				}
				case 0: {
					// In override mode, idle only moves for commands 1 and 2. Otherwise idle
					// counts ticks without a command, and on tick 41 it starts action 21.
					if (BattleUnit.useOverride) {
						switch (this.currentAction) {
						case 1: {
							this.moveBy(2, 0, 1);
							break;
						}
						case 2: {
							this.moveBy(3, 0, 1);
							break;
						}
						}
					}
					else {
						switch (this.currentAction) {
						case 0: {
							++super.actionTimer;
							if (super.actionTimer > 40) {
								this.setAction((short)21);
								break;
							}
							break;
						}
						case 17: {
							this.setAction((short)3);
							break;
						}
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8: {
							if (this.attrs[15] != super.facing) {
								this.syncDirection();
								this.refreshFrame();
								this.setAction((short)1);
								break;
							}
							this.setAction((short)1);
							break;
						}
						// Command 18 hands Game.playerIndex to takeRider of the first unit whose
						// accepts returns true, then starts action 19. If no unit accepts, it
						// starts the first attack, action 5.
						case 18: {
							boolean b7 = false;
							for (int k = 0; k < Game.unitCount; ++k) {
								final Unit unit = (Unit)Game.getEntity(Game.unitIds[k]);
								if (unit != null && unit.accepts(this)) {
									unit.takeRider(Game.playerIndex);
									b7 = true;
									break;
								}
							}
							if (!b7) {
								this.setAction((short)5);
								break;
							}
							this.setAction((short)19);
							break;
						}
						case 19: {
							this.setAction((short)11);
							break;
						}
						case 20: {
							this.setAction((short)12);
							break;
						}
						case 21: {
							this.setAction((short)13);
							break;
						}
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16: {
							this.setAction((short)2);
							break;
						}
						case 22: {
							this.setAction((short)42);
							break;
						}
						case 29: {
							this.setAction((short)44);
							break;
						}
						case 30: {
							this.setAction((short)43);
							break;
						}
						}
					}
					break;
				}
				case 1: {
					this.chooseAction();
					break;
				}
				// Action 2 strikes every tick. In override mode each command 1 to 8 adds an offset
				// of half of stats[2] through moveBy with -1; for example, speed 6 gives -3 on
				// both axes for command 5. A full move in direction 0 follows. Outside override
				// mode a turn back stops the unit, and commands either keep it moving or start
				// other actions.
				case 2: {
					this.strikeTargets();
					if (BattleUnit.useOverride) {
						switch (this.currentAction) {
						case 1: {
							this.moveBy(-1, 0, -this.stats[2] / 2);
							break;
						}
						case 2: {
							this.moveBy(-1, 0, this.stats[2] / 2);
							break;
						}
						case 3: {
							this.moveBy(-1, -this.stats[2] / 2, 0);
							break;
						}
						case 4: {
							this.moveBy(-1, this.stats[2] / 2, 0);
							break;
						}
						case 5: {
							this.moveBy(-1, -this.stats[2] / 2, -this.stats[2] / 2);
							break;
						}
						case 6: {
							this.moveBy(-1, this.stats[2] / 2, -this.stats[2] / 2);
							break;
						}
						case 7: {
							this.moveBy(-1, -this.stats[2] / 2, this.stats[2] / 2);
							break;
						}
						case 8: {
							this.moveBy(-1, this.stats[2] / 2, this.stats[2] / 2);
							break;
						}
						}
						this.moveBy(0, this.stats[2], this.stats[2]);
					}
					else if (this.turningBack) {
						this.setAction((short)0);
					}
					else {
						switch (this.currentAction) {
						case 0: {
							this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
							break;
						}
						case 17: {
							this.setAction((short)4);
							break;
						}
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8: {
							if (this.attrs[15] != super.facing) {
								this.syncDirection();
								this.refreshFrame();
							}
							this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
							break;
						}
						case 18: {
							this.setAction((short)9);
							this.pendingCount = 0;
							break;
						}
						case 19: {
							this.setAction((short)11);
							break;
						}
						case 20: {
							this.setAction((short)12);
							break;
						}
						case 21: {
							this.setAction((short)13);
							break;
						}
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16: {
							if (this.attrs[15] != super.facing) {
								this.syncDirection();
								this.refreshFrame();
							}
							this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
							break;
						}
						case 22: {
							this.setAction((short)42);
							break;
						}
						case 29: {
							this.setAction((short)44);
							break;
						}
						case 30: {
							this.setAction((short)43);
							break;
						}
						}
					}
					break;
				}
				// Action 9 strikes, or plays the hit-level sound, like action 11, and moves like
				// action 2 in override mode. Otherwise it returns to idle or to action 2 when the
				// animation ends.
				case 9: {
					if (this.getHitKind() == 10) {
						final int hitLevel6 = Game.players[this.attrs[6]].getHitLevel(this.attrs[7], this.params[0]);
						if (hitLevel6 == 1) {
							Game.soundFx.play(2);
						}
						else if (hitLevel6 == 2) {
							Game.soundFx.play(3);
						}
						else if (hitLevel6 == 3) {
							Game.soundFx.play(4);
						}
						else if (hitLevel6 == 4) {
							Game.soundFx.play(5);
						}
						else if (hitLevel6 == 5) {
							Game.soundFx.play(6);
						}
						else if (hitLevel6 == 6) {
							Game.soundFx.play(7);
						}
					}
					else {
						this.strikeTargets();
					}
					if (BattleUnit.useOverride) {
						switch (this.currentAction) {
						case 1: {
							this.moveBy(-1, 0, -this.stats[2] / 2);
							break;
						}
						case 2: {
							this.moveBy(-1, 0, this.stats[2] / 2);
							break;
						}
						case 3: {
							this.moveBy(-1, -this.stats[2] / 2, 0);
							break;
						}
						case 4: {
							this.moveBy(-1, this.stats[2] / 2, 0);
							break;
						}
						case 5: {
							this.moveBy(-1, -this.stats[2] / 2, -this.stats[2] / 2);
							break;
						}
						case 6: {
							this.moveBy(-1, this.stats[2] / 2, -this.stats[2] / 2);
							break;
						}
						case 7: {
							this.moveBy(-1, -this.stats[2] / 2, this.stats[2] / 2);
							break;
						}
						case 8: {
							this.moveBy(-1, this.stats[2] / 2, this.stats[2] / 2);
							break;
						}
						}
						this.moveBy(0, this.stats[2], this.stats[2]);
					}
					else {
						switch (this.currentAction) {
						case 0: {
							if (this.isReady()) {
								this.setAction((short)0);
							}
							this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
							break;
						}
						case 17: {
							if (this.isReady()) {
								this.setAction((short)0);
							}
							break;
						}
						case 18: {
							if (this.isReady()) {
								this.setAction((short)0);
							}
							break;
						}
						case 19: {
							if (this.isReady()) {
								this.setAction((short)0);
							}
							break;
						}
						case 20: {
							if (this.isReady()) {
								this.setAction((short)0);
							}
							break;
						}
						case 21: {
							if (this.isReady()) {
								this.setAction((short)0);
							}
							break;
						}
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8: {
							if (this.isReady()) {
								this.setAction((short)2);
							}
							if (this.attrs[15] != super.facing) {
								this.syncDirection();
								this.refreshFrame();
							}
							this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
							break;
						}
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16: {
							if (this.isReady()) {
								this.setAction((short)2);
							}
							if (this.attrs[15] != super.facing) {
								this.syncDirection();
								this.refreshFrame();
							}
							this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
							break;
						}
						}
					}
					break;
				}
				// Dying actions run handleDeath every tick.
				case 33:
				case 34: {
					this.handleDeath();
					break;
				}
				case 19: {
					if (this.isReady()) {
						this.setAction((short)0);
					}
					break;
				}
				case 21: {
					if (this.isReady()) {
						this.setAction((short)0);
					}
					// Any command ends action 21 at once.
					if (this.currentAction > 0) {
						this.setAction((short)0);
					}
					break;
				}
				// Actions 23 and 24 end in action 9 or 2 in override mode, matching the remap in
				// setAction, and in idle otherwise.
				case 24: {
					if (this.isReady()) {
						if (BattleUnit.useOverride) {
							if (BattleUnit.hasRemoteControl) {
								this.setAction((short)9);
							}
							else {
								this.setAction((short)2);
							}
						}
						else {
							this.setAction((short)0);
						}
					}
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				case 22: {
					if (this.isReady()) {
						this.setAction((short)0);
					}
					this.strikeTargets();
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				case 20: {
					this.strikeTargets();
					if (this.isReady()) {
						this.setAction((short)0);
					}
					break;
				}
				case 23: {
					if (this.isReady()) {
						if (BattleUnit.useOverride) {
							if (BattleUnit.hasRemoteControl) {
								this.setAction((short)9);
							}
							else {
								this.setAction((short)2);
							}
						}
						else {
							this.setAction((short)0);
						}
					}
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				// Actions 25 and 29 lead into action 22, which strikes while it moves.
				case 25: {
					if (this.isReady()) {
						this.setAction((short)22);
					}
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				case 29: {
					if (this.isReady()) {
						this.setAction((short)22);
					}
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				// Action 36 raises stats[8] to attrs[22] + 5000 and sets lives to 1. In this class
				// only reset sets stats[8] back to attrs[22].
				case 36: {
					this.stats[8] = (short)(this.attrs[22] + 5000);
					BattleUnit.lives = 1;
					this.strikeTargets();
					if (this.isReady()) {
						this.setAction((short)0);
						break;
					}
					break;
				}
				case 37: {
					// Picks facing 0, 5 or 7 from the command. A command outside 0 to 16 keeps the
					// previous speed and facing, and the unit strikes and moves every tick either
					// way.
					switch (this.currentAction) {
					case 0: {
						// Speed is fixed at 12 for this action, whatever the animation.
						this.stats[2] = 12;
						super.facing = 0;
						this.refreshFrame();
						break;
					}
					case 1:
					case 6:
					case 9:
					case 14: {
						this.stats[2] = 12;
						super.facing = 5;
						this.refreshFrame();
						break;
					}
					case 2:
					case 8:
					case 10:
					case 16: {
						this.stats[2] = 12;
						super.facing = 7;
						this.refreshFrame();
						break;
					}
					case 3:
					case 11: {
						this.stats[2] = 12;
						super.facing = 0;
						this.refreshFrame();
						break;
					}
					case 4:
					case 12: {
						this.stats[2] = 12;
						super.facing = 0;
						this.refreshFrame();
						break;
					}
					case 5:
					case 13: {
						this.stats[2] = 12;
						super.facing = 5;
						this.refreshFrame();
						break;
					}
					case 7:
					case 15: {
						this.stats[2] = 12;
						super.facing = 7;
						this.refreshFrame();
						break;
					}
					}
					this.strikeTargets();
					this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
					break;
				}
				case 39: {
					if (this.isReady()) {
						this.setAction((short)0);
					}
					break;
				}
				case 40: {
					if (this.isReady()) {
						this.setAction((short)0);
					}
					break;
				}
				// Action 41 restores attrs[6] from the pathA entry at pathPos when it ends, which
				// closes the wait started by command 28.
				case 41: {
					if (this.isReady()) {
						this.setAction((short)0);
						this.attrs[6] = this.pathA[Game.currentStage][this.pathPos];
						this.isWaiting = false;
					}
					break;
				}
				case 100: {
					this.moveTowardTarget();
					break;
				}
				}
				// params[1] does not advance while landedHit is true. Since landedHit holds until
				// the next strikeTargets call passes its checks, the pause can last more than one
				// tick.
				if (this.canMove() && !this.landedHit) {
					this.params[1] += this.calcTicks();
				}
				// Stepping onto a layer-2 cell of value 3 sets the overlay flags and sends event 6
				// with -1 once. Off such cells the flags are cleared and event 6 with 0 is sent
				// every tick.
				if (Game.stageMap.getLayerCell((byte)2, this.attrs[8], this.attrs[9]) == 3) {
					if (!super.overlaid) {
						super.overlayStart = true;
						super.overlaid = true;
						this.sendEvent(8, Game.effects, (short)6, this.attrs[8], this.attrs[9], (byte)(-1));
					}
				}
				else {
					super.overlayStart = false;
					super.overlaid = false;
					this.sendEvent(8, Game.effects, (short)6, this.attrs[8], this.attrs[9], (byte)0);
				}
			}
		}
		return false;
	}
	
	/**
	 * In override and riding modes this also calls setRange with the frame's hit level. It passes
	 * only when params[1] is 0 and the hit level is 1 to 7. Otherwise the superclass decides.
	 */
	@Override
	public final boolean canAttack() {
		boolean b = true;
		if (BattleUnit.useOverride) {
			final int reach = BattleUnit.overrideMap.getHitLevel(this.attrs[7], this.params[0]);
			this.setRange(reach);
			b = (this.params[1] == 0 && reach > 0 && reach < 8);
		}
		else if (this.owner != null) {
			final int reach2 = Game.players[this.owner.attrs[6]].getHitLevel(this.attrs[7] + Unit.getSpriteOffset(), this.params[0]);
			this.setRange(reach2);
			b = (this.params[1] == 0 && reach2 > 0 && reach2 < 8);
		}
		else {
			b = super.canAttack();
		}
		return b;
	}
	
	/**
	 * Runs every tick of actions 33 and 34 and acts only once the animation is ready. For example,
	 * with 2 lives the unit drops to 1, regains full health and starts action 38. The final move
	 * runs on every tick except those that take the last-life branch.
	 */
	@Override
	public final void handleDeath() {
		// With lives at 1 or below, lives drop and the alert cue plays, but the unit is not
		// hidden. Otherwise lives drop, and the unit is hidden at 0 or restored to full health
		// through action 38.
		if (this.isReady()) {
			if (BattleUnit.lives - 1 <= 0) {
				--BattleUnit.lives;
				Game.alertKind = 2;
				Game.playCue((byte)52);
				return;
			}
			if (--BattleUnit.lives <= 0) {
				this.setFlag(8192);
				this.clearFlag(16);
				this.clearFlag(8);
			}
			else {
				this.stats[4] = this.stats[5];
				this.setAction((short)38);
			}
		}
		this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
	}
	
	/**
	 * Walking logic for action 1. With a playable frame and no target, it grabs the first actor in
	 * Game.actorOrder that is hostile, alive and able to act and whose target area overlaps the
	 * range. That actor gets the opposite direction and action 10 and is placed one unit to the
	 * side given by attrs[16] and one up, and the unit starts action 14. Without a grab, a turn
	 * back stops the unit, direction commands keep it walking, other commands start actions, and
	 * no command returns it to idle.
	 */
	@Override
	public final void chooseAction() {
		if (this.canMove() && this.targetIndex == -1) {
			this.targetIndex = -1;
			boolean b2 = false;
			for (int i = 0; i < Game.actorCount; ++i) {
				if (Game.actors[Game.actorOrder[i]] != null && this.isHostile(Game.actors[Game.actorOrder[i]]) && Game.actors[Game.actorOrder[i]].isAlive() && Game.actors[Game.actorOrder[i]].canAct() && DrawUtil.overlaps(this.getRange(), Game.actors[Game.actorOrder[i]].getTargetArea())) {
					this.targetIndex = Game.actorOrder[i];
					b2 = true;
					break;
				}
			}
			if (b2) {
				Game.actors[this.targetIndex].direction = (short)((this.attrs[16] == 0) ? 1 : 0);
				Game.actors[this.targetIndex].setAction((short)10);
				if (this.attrs[16] == 0) {
					Game.actors[this.targetIndex].attrs[8] = (short)(this.attrs[8] - 1);
				}
				else {
					Game.actors[this.targetIndex].attrs[8] = (short)(this.attrs[8] + 1);
				}
				Game.actors[this.targetIndex].attrs[9] = (short)(this.attrs[9] - 1);
				this.setAction((short)14);
				return;
			}
		}
		if (this.turningBack) {
			this.setAction((short)0);
			return;
		}
		switch (this.currentAction) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8: {
			if (this.attrs[15] != super.facing) {
				this.syncDirection();
				this.refreshFrame();
			}
			this.moveBy(this.attrs[15], this.stats[2], this.stats[2]);
			break;
		}
		case 19: {
			this.setAction((short)11);
			break;
		}
		case 20: {
			this.setAction((short)12);
			break;
		}
		case 21: {
			this.setAction((short)13);
			break;
		}
		case 17: {
			this.setAction((short)3);
			break;
		}
		case 18: {
			boolean b3 = false;
			for (int j = 0; j < Game.unitCount; ++j) {
				final Unit unit = (Unit)Game.getEntity(Game.unitIds[j]);
				if (unit != null && unit.accepts(this)) {
					unit.takeRider(Game.playerIndex);
					b3 = true;
					break;
				}
			}
			if (!b3) {
				this.setAction((short)5);
				break;
			}
			this.setAction((short)19);
			break;
		}
		case 22: {
			this.setAction((short)42);
			break;
		}
		case 29: {
			this.setAction((short)44);
			break;
		}
		case 30: {
			this.setAction((short)43);
			break;
		}
		case 0: {
			this.setAction((short)0);
			break;
		}
		}
	}
	
	/**
	 * Walks one step toward (targetX, targetY), settling x before y: x below the target picks
	 * direction 1 and above picks 0, then y below picks 3 and above picks 2; on the target it
	 * picks 0. moveBy gets that value with 0 and 1 swapped, and a false result counts as a
	 * failure. When the bound on the facing axis passes the target, the coordinate snaps to it.
	 * Four failures or arrival end the walk and restore facing from reserve.
	 */
	@Override
	public final void moveTowardTarget() {
		int n = 0;
		if (this.attrs[8] < super.targetX) {
			n = 1;
		}
		else if (this.attrs[8] > super.targetX) {
			n = 0;
		}
		else if (this.attrs[9] < super.targetY) {
			n = 3;
		}
		else if (this.attrs[9] > super.targetY) {
			n = 2;
		}
		if (n != this.attrs[15]) {
			this.setFacing((short)n);
		}
		super.direction = this.toDirection((short)n);
		this.syncDirection();
		this.moveDir = (byte)n;
		if (n == 0) {
			this.moveDir = 1;
		}
		if (n == 1) {
			this.moveDir = 0;
		}
		if (!this.moveBy(this.moveDir, 0, 0)) {
			++super.failedMoves;
		}
		switch (this.attrs[15]) {
		case 0: {
			if (super.boundX < super.targetX) {
				this.attrs[8] = super.targetX;
				break;
			}
			break;
		}
		case 1: {
			if (super.boundX > super.targetX) {
				this.attrs[8] = super.targetX;
				break;
			}
			break;
		}
		case 2: {
			if (super.boundY < super.targetY) {
				this.attrs[9] = super.targetY;
				break;
			}
			break;
		}
		case 3: {
			if (super.boundY > super.targetY) {
				this.attrs[9] = super.targetY;
				break;
			}
			break;
		}
		}
		if (super.failedMoves >= 4 || (this.attrs[8] == super.targetX && this.attrs[9] == super.targetY)) {
			this.setAction((short)0);
			this.setFacing(this.reserve);
			super.direction = this.toDirection(this.reserve);
			this.syncDirection();
			if (this.hasFlag(2048)) {
				this.clearFlag(2048);
				--reserveCount;
			}
		}
	}
	
	/**
	 * Reads the current frame's distance from the same source as the other animation queries.
	 */
	@Override
	public final int getDistance() {
		int n = 0;
		if (BattleUnit.useOverride) {
			n = BattleUnit.overrideMap.getDistance(this.attrs[7], this.params[0]);
		}
		else if (this.owner != null) {
			n = Game.players[this.owner.attrs[6]].getDistance(this.attrs[7] + Unit.getSpriteOffset(), this.params[0]);
		}
		else {
			n = super.getDistance();
		}
		return n;
	}
	
	/**
	 * Returns the range box (area kind 2) in world position. When attrs[16] is 0, values 0 and 2
	 * are swapped and negated, so -5 and 20 become -20 and 5; this is skipped only when both are
	 * 0. The box is then shifted by attrs[8] and attrs[9]. The array returned by getArea is
	 * changed in place.
	 */
	@Override
	public final short[] getRange() {
		short[] array = null;
		if (BattleUnit.useOverride) {
			array = BattleUnit.overrideMap.getArea((byte)2, this.attrs[7], this.params[0]);
			if (array[0] != 0 || array[0] != array[2]) {
				if (this.attrs[16] == 0) {
					final short n = array[0];
					array[0] = (short)(-array[2]);
					array[2] = (short)(-n);
				}
			}
			DrawUtil.offsetBy(array, this.attrs[8], this.attrs[9]);
		}
		else if (this.owner != null) {
			array = Game.players[this.owner.attrs[6]].getArea((byte)2, this.attrs[7] + Unit.getSpriteOffset(), this.params[0]);
			if (array[0] != 0 || array[0] != array[2]) {
				if (this.attrs[16] == 0) {
					final short n2 = array[0];
					array[0] = (short)(-array[2]);
					array[2] = (short)(-n2);
				}
			}
			DrawUtil.offsetBy(array, this.attrs[8], this.attrs[9]);
		}
		else {
			array = super.getRange();
		}
		return array;
	}
	
	/**
	 * Same as getRange, but for area kind 1, the box that attackers test against their range.
	 */
	@Override
	public final short[] getTargetArea() {
		short[] array = null;
		if (BattleUnit.useOverride) {
			array = BattleUnit.overrideMap.getArea((byte)1, this.attrs[7], this.params[0]);
			if (array[0] != 0 || array[0] != array[2]) {
				if (this.attrs[16] == 0) {
					final short n = array[0];
					array[0] = (short)(-array[2]);
					array[2] = (short)(-n);
				}
			}
			DrawUtil.offsetBy(array, this.attrs[8], this.attrs[9]);
		}
		else if (this.owner != null) {
			array = Game.players[this.owner.attrs[6]].getArea((byte)1, this.attrs[7] + Unit.getSpriteOffset(), this.params[0]);
			if (array[0] != 0 || array[0] != array[2]) {
				if (this.attrs[16] == 0) {
					final short n = array[0];
					array[0] = (short)(-array[2]);
					array[2] = (short)(-n);
				}
			}
			DrawUtil.offsetBy(array, this.attrs[8], this.attrs[9]);
		}
		else {
			array = super.getTargetArea();
		}
		return array;
	}
	
	/**
	 * Fills params for the current frame. When riding, it does so only if the owner's attrs[6] is
	 * above 0, the offset frame index is not negative and that player exists; otherwise params are
	 * left unchanged.
	 */
	@Override
	public final void updateSource() {
		if (BattleUnit.useOverride) {
			BattleUnit.overrideMap.fillParams(this.attrs[7], super.params);
			return;
		}
		if (this.owner != null) {
			final short n = this.owner.attrs[6];
			final short n2 = (short)(this.attrs[7] + Unit.getSpriteOffset());
			if (n > 0 && n2 >= 0) {
				final EffectPlayer effectPlayer = Game.players[n];
				if (effectPlayer != null) {
					effectPlayer.fillParams(n2, super.params);
				}
			}
		}
		else {
			super.updateSource();
		}
	}
	
	@Override
	public final int getSpeed() {
		int n = 0;
		if (BattleUnit.useOverride) {
			n = BattleUnit.overrideMap.getSpeed(this.attrs[7]);
		}
		else if (this.owner != null) {
			n = Game.players[this.owner.attrs[6]].getSpeed(this.attrs[7] + Unit.getSpriteOffset());
		}
		else {
			n = super.getSpeed();
		}
		return n;
	}
	
	@Override
	public final int getCost() {
		int n = 0;
		if (BattleUnit.useOverride) {
			n = BattleUnit.overrideMap.getCost(this.attrs[7]);
		}
		else if (this.owner != null) {
			n = Game.players[this.owner.attrs[6]].getCost(this.attrs[7] + Unit.getSpriteOffset());
		}
		else {
			n = super.getCost();
		}
		return n;
	}
	
	/**
	 * Unlike the other queries, the last branch reads Game.players[attrs[6]] directly instead of
	 * asking the superclass.
	 */
	@Override
	public final int getHitKind() {
		int n = 0;
		if (BattleUnit.useOverride) {
			n = BattleUnit.overrideMap.getHitKind(this.attrs[7], this.params[0]);
		}
		else if (this.owner != null) {
			n = Game.players[this.owner.attrs[6]].getHitKind(this.attrs[7] + Unit.getSpriteOffset(), this.params[0]);
		}
		else {
			n = Game.players[this.attrs[6]].getHitKind(this.attrs[7], this.params[0]);
		}
		return n;
	}
	
	/**
	 * Advances each in-progress slot whose expected code is pressed and resets every other
	 * in-progress slot to the start, so each call needs the next code. Row 5 ({65, 65}) goes from
	 * state 0 to 1 on a press of 65, then to 2, which reaches the length and becomes -1 for update
	 * to use. Completed and reserved rows are left alone.
	 */
	public final void advanceSequences() {
		for (int i = 0; i < this.slotTable.length; ++i) {
			if (this.slotTable[i][BattleUnit.stateColumn] >= 0) {
				if (Input.isPressed(this.keySequences[i][this.slotTable[i][BattleUnit.stateColumn]])) {
					++this.slotTable[i][BattleUnit.stateColumn];
					this.slotTable[i][BattleUnit.counterColumn] = 0;
					if (this.slotTable[i][BattleUnit.stateColumn] >= this.keySequences[i].length) {
						this.slotTable[i][BattleUnit.stateColumn] = -1;
					}
				}
				else {
					this.resetSlot(i);
				}
			}
		}
	}
	
	/**
	 * Ends a ride and takes 50000 from health. Because health is a short, the result is always at
	 * or below 0, so every call starts dying action 33 unless flag 8192 is set.
	 */
	public final void takeDamageTick() {
		if (!this.hasFlag(8192)) {
			if (this.owner != null) {
				this.owner.dropRider();
			}
			// Clamp so the subtraction cannot wrap around to a positive short
			this.stats[4] = (short)Math.max(this.stats[4] - 50000, Short.MIN_VALUE);
			if (this.stats[4] <= 0) {
				this.setAction((short)33);
				this.setFlag(16384);
			}
		}
	}
	
	/**
	 * Copies the direction into attrs[16]. Override mode forces 0, which also means getRange and
	 * getTargetArea mirror their boxes.
	 */
	@Override
	public final void syncDirection() {
		if (BattleUnit.useOverride) {
			this.attrs[16] = 0;
			return;
		}
		this.attrs[16] = super.direction;
	}
}
