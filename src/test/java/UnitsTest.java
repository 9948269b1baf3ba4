/*
 * Plays stage indices 1 to 3, where actors of kind 3 are units the player can ride, kind 2 are
 * mobs, and index 2 sets BattleUnit's override. After mount the unit is p.owner; tests then check
 * which Game.players set EffectPlayer.source finds in p.params, along with positions, health and
 * counts.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Riding and pushing units, breaking mobs and the override stage. */
public class UnitsTest extends Play {
    /**
     * Scans Game.actors in order for the first actor whose attrs[1] is kind; null if none.
     */
    private static Actor first(final int kind) {
        for (int i = 0; i < Game.actors.length; ++i) {
            if (Game.actors[i] != null && Game.actors[i].attrs[1] == kind) {
                return Game.actors[i];
            }
        }
        return null;
    }

    /** Stands the player idle just left of the unit and presses attack to get on. */
    private static Unit mount() throws Exception {
        final Unit unit = (Unit) first(3);
        final BattleUnit p = player();
        p.attrs[8] = (short) (unit.attrs[8] - 30);
        p.attrs[9] = unit.attrs[9];
        press(512);
        assertSame(unit, p.owner);
        until(0, 20);
        return unit;
    }

    @Test
    public void ridingTakesFramesFromTheUnitAndStrikesFromIt() throws Exception {
        toStage(1);
        final BattleUnit p = player();
        final Unit unit = mount();
        // While riding, frames come from the set chosen by the unit's attrs[6], and params[3] is
        // the unit's sprite offset plus the player's attrs[7].
        assertSame(Game.players[p.owner.attrs[6]], EffectPlayer.source(p.params));
        assertEquals(Unit.getSpriteOffset() + p.attrs[7], p.params[3]);
        final int x = p.attrs[8];
        down(8);
        frames(6);
        assertTrue("rides", p.attrs[8] > x + 10);
        assertEquals("the unit goes with its rider", p.attrs[8], unit.attrs[8]);
        up(8);
        until(0, 10);
        final Actor e = enemyInFront();
        final int health = e.stats[4];
        press(512);
        frames(6);
        assertTrue(e.stats[4] < health);
    }

    @Test
    public void attackWhileWalkingBesideTheUnitMounts() throws Exception {
        toStage(1);
        final BattleUnit p = player();
        final Unit unit = (Unit) first(3);
        p.attrs[8] = (short) (unit.attrs[8] - 40);
        p.attrs[9] = unit.attrs[9];
        down(8);
        until(1, 5);
        press(512);
        assertSame(unit, p.owner);
        up(8);
    }

    @Test
    public void aKnockDownThrowsTheRiderOff() throws Exception {
        toStage(1);
        final BattleUnit p = player();
        final Unit unit = mount();
        enemyInFront().setAction((short) 6);
        until(25, 20);
        assertNull(p.owner);
        assertFalse(unit.isRidden());
        // Once thrown off, the player draws from its own set again, picked by its own attrs[6].
        assertSame(Game.players[p.attrs[6]], EffectPlayer.source(p.params));
    }

    @Test
    public void attackPushesAPushableUnit() throws Exception {
        toStage(3);
        final BattleUnit p = player();
        final Unit cart = mount();
        assertTrue(cart.stats[13] >= 0);
        final int x = cart.attrs[8];
        press(512);
        frames(8);
        // Over 8 frames the cart moves more than 8 pixels, and the rider keeps the same x.
        assertTrue(cart.attrs[8] > x + 8);
        assertEquals("the rider follows", cart.attrs[8], p.attrs[8]);
    }

    @Test
    public void mobsBreakWithoutDodgingAndLeave() throws Exception {
        toStage(1);
        final BattleUnit p = player();
        final Actor mob = first(2);
        // A dodge of 100 changes nothing for a mob: the first hit takes exactly 40.
        mob.stats[18] = 100;
        final int mobs = Game.mobCount;
        p.attrs[8] = (short) (mob.attrs[8] - 30);
        p.attrs[9] = mob.attrs[9];
        press(512);
        frames(6);
        assertEquals("hit whatever its dodge", mob.stats[5] - 40, mob.stats[4]);
        until(0, 20);
        press(512);
        frames(6);
        assertEquals(33, mob.attrs[3]);
        frames(20);
        // Twenty frames after the dying action 33, the mob is gone and Game.mobCount is one lower.
        assertEquals(mobs - 1, Game.mobCount);
    }

    @Test
    public void overrideStageFliesOnItsOwnSetAndEndsIt() throws Exception {
        toStage(2);
        final BattleUnit p = player();
        // Stage index 2 sets override flag 2 and puts the player straight into action 2, drawn
        // from set 6.
        assertEquals(2, BattleUnit.overrideFlag());
        assertEquals(2, p.attrs[3]);
        assertSame(Game.players[6], EffectPlayer.source(p.params));
        final int x = p.attrs[8];
        final int y = p.attrs[9];
        down(1);
        frames(3);
        // With only key 1 held, the player moves up and also advances right on its own.
        assertTrue("advances by itself", p.attrs[8] > x);
        assertTrue(p.attrs[9] < y);
        up(1);
        press(512);
        assertEquals("actions collapse", 2, p.attrs[3]);
        final Actor striker = enemyInFront();
        striker.clearFlag(16);
        striker.setAction((short) 6);
        // The striker's blow takes the player through 23 and back to 2, without a knockdown.
        until(23, 20);
        until(2, 20);
        killAll();
        // Clearing the stage turns the override off, and stage 3 loads with the player idle.
        assertEquals(0, BattleUnit.overrideFlag());
        while (Game.screen == 3) {
            frame();
        }
        assertEquals(3, Game.currentStage);
        assertEquals(0, player().attrs[3]);
    }
}
