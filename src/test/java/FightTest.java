/*
 * Plays stage 1 through Play's helpers, whose down, up and press each run whole frames and stamp
 * their key event 70 ms later on the test clock, then checks attrs, stats and the statics of Game,
 * MenuScreen and BattleUnit. Each test restarts stage 0 with no save, one life and no override.
 * Most tests first call alone and enemyInFront, so that a single idle enemy that never dodges
 * stands 30 pixels ahead.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The fight in stage 1, the player being hit, the stage flow, the pause menu and the HUD. */
public class FightTest extends Play {
    @Before
    public void stageOne() throws Exception {
        saveFile().delete();
        toStage(0);
    }

    @Test
    public void holdingWalksAndADoubleTapRuns() throws Exception {
        final BattleUnit p = player();
        final int x = p.attrs[8];
        down(8);
        frames(4);
        assertEquals(1, p.attrs[3]);
        // down runs one frame and frames runs four more, yet x grows by only 16, four frames at 4
        // pixels, because the first frame only turns action 0 into 1.
        assertEquals("the first frame turns to walk", x + 4 * 4, p.attrs[8]);
        up(8);
        until(0, 3);
        press(8);
        down(8);
        assertEquals(2, p.attrs[3]);
        final int runFrom = p.attrs[8];
        frames(3);
        assertEquals(runFrom + 3 * 8, p.attrs[8]);
        up(8);
        down(4);
        assertEquals("turning back stops the run", 0, p.attrs[3]);
        frame();
        assertEquals(1, p.attrs[3]);
        up(4);
        down(1);
        frames(2);
        assertEquals("up faces 2", 2, p.attrs[15]);
        up(1);
    }

    @Test
    public void attackChainHitsScoresAndCounts() throws Exception {
        final BattleUnit p = player();
        final Actor e = alone();
        enemyInFront();
        final int health = e.stats[4];
        final StringBuilder seen = new StringBuilder();
        // Even steps press and release attack within one frame, the release stamped 10 ms later;
        // odd steps only run a frame so the strike can land.
        for (int i = 0; i < 30; ++i) {
            if (i % 2 == 0) {
                down(512);
                Input.key(512, false, time += 10);
            } else {
                frame();
            }
            // Pinning the enemy 30 pixels ahead undoes the knockback of each hit, keeping it in
            // reach of the next strike.
            e.attrs[8] = (short) (p.attrs[8] + 30);
            if (seen.indexOf("," + p.attrs[3]) < 0) {
                seen.append(",").append(p.attrs[3]);
            }
        }
        assertTrue(seen.toString(), seen.toString().startsWith(",5,6,7"));
        assertTrue(e.stats[4] < health - 3 * 40);
        assertTrue(BattleUnit.score > 0);
        assertTrue(p.hitCount >= 3);
        assertEquals(p.hitCount, MenuScreen.comboCount);
        assertEquals(20 - 1, MenuScreen.targetPanels[0][3]);
        assertEquals(e.attrs[6], Game.portraitSet);
        // The combo timer runs on real time, not frames, so the test sleeps past a second before
        // the frame that ends the combo.
        Thread.sleep(1100);
        frame();
        assertEquals("the combo ends a second after the last hit", 0, p.hitCount);
    }

    @Test
    public void attackWithoutAHitDoesNotChain() throws Exception {
        alone().attrs[8] = 900;
        press(512);
        press(512);
        until(0, 20);
        // After two misses a third press still starts 5, the first strike, so the chain only moves
        // on after a hit.
        press(512);
        assertEquals(5, player().attrs[3]);
    }

    @Test
    public void grabThenThrow() throws Exception {
        final BattleUnit p = player();
        final Actor e = alone();
        enemyInFront();
        e.attrs[8] = (short) (p.attrs[8] + 20);
        down(8);
        until(14, 6);
        assertEquals(10, e.attrs[3]);
        until(18, 6);
        frames(3);
        assertEquals(20, e.attrs[3]);
        assertTrue(e.stats[4] < e.stats[5]);
        up(8);
    }

    @Test
    public void skillElevenCostsStaminaOrIsRefused() throws Exception {
        final BattleUnit p = player();
        press(16);
        assertEquals(11, p.attrs[3]);
        // press runs three frames, one for down and two for up, so the cooldown may already have
        // fallen by up to 3.
        assertEquals(Game.cooldownMax[0], Game.cooldowns[0], 3);
        assertTrue(p.stats[6] < 1000 - 150 + 5);
        until(0, 30);
        // Exactly the cost is refused, so stamina must be above it; the refusal also leaves
        // Game.actionAllowed false.
        p.stats[6] = 150;
        press(16);
        assertEquals("exactly the cost is refused", 0, p.attrs[3]);
        assertFalse(Game.actionAllowed);
    }

    @Test
    public void enemyKnockedDownThenKilledLeavesTheStage() throws Exception {
        final BattleUnit p = player();
        final Actor e = alone();
        enemyInFront();
        p.setAction((short) 13);
        e.attrs[8] = (short) (p.attrs[8] + 30);
        until(0, 20);
        assertEquals("kind 3 knocks down", 27, e.attrs[3]);
        e.stats[4] = 1;
        frames(30);
        enemyInFront();
        press(512);
        frames(2);
        assertEquals(33, e.attrs[3]);
        frames(30);
        assertNull(enemy());
    }

    @Test
    public void enemyStrikeHurtsThePlayerWhoseLifeLossRespawnsOrEndsTheGame() throws Exception {
        final BattleUnit p = player();
        final Actor e = alone();
        enemyInFront();
        e.setAction((short) 5);
        final int x = p.attrs[8];
        until(23, 10);
        assertEquals(2000 - 30, p.stats[4]);
        assertEquals("turned to the enemy", 0, p.attrs[15]);
        frames(3);
        assertTrue("pushed away from it", p.attrs[8] < x);
        until(0, 20);
        // Losing one of two lives through the fall in 33 and 38 refills health to 2000.
        BattleUnit.lives = 2;
        p.stats[4] = 1;
        enemyInFront().setAction((short) 6);
        until(33, 20);
        until(38, 40);
        assertEquals(1, BattleUnit.lives);
        assertEquals(2000, p.stats[4]);
        frame();
        // The respawn is 240 pixels right of the view's left edge, the middle of the
        // 480-pixel-wide canvas.
        assertEquals(Game.viewX + 240, p.attrs[8]);
        until(0, 20);
        frames(40);
        assertTrue("no longer blinking", BattleUnit.invincibleTimer < 0);
        p.stats[4] = 1;
        enemyInFront().setAction((short) 5);
        until(33, 20);
        frames(20);
        assertEquals(2, Game.alertKind);
        frames(40);
        assertEquals("game over returns to the main menu", 1, Game.screen);
        newGame();
        assertFalse("no alert over the new game", yellowAt(240, 140));
    }

    /** Whether the alert's yellow text is drawn in the band below the point x, y. */
    private static boolean yellowAt(final int x, final int y) {
        // Scans 80 by 16 pixels starting at x - 40; getRGB on the RGB image returns alpha 0xff, so
        // the top byte is masked off before the compare.
        for (int j = y; j < y + 16; ++j) {
            for (int i = x - 40; i < x + 40; ++i) {
                if ((screen.getRGB(i, j) & 0xffffff) == 0xffff00) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void lowHealthOnTheLastLifeRaisesTheAlert() throws Exception {
        final BattleUnit p = player();
        // On the last life, 120 health less the 30 of this strike leaves 90, which raises alert
        // kind 1 without ending the game.
        p.stats[4] = 120;
        enemyInFront().setAction((short) 5);
        until(23, 10);
        assertEquals(1, Game.alertKind);
    }

    @Test
    public void every60000PointsGiveALife() throws Exception {
        alone().attrs[8] = 900;
        BattleUnit.score = 60000;
        press(512);
        frames(10);
        assertEquals(2, BattleUnit.lives);
        // 119999 is just below the next multiple, 120000, so no second extra life is given.
        BattleUnit.score = 119999;
        press(512);
        frames(10);
        assertEquals(2, BattleUnit.lives);
    }

    @Test
    public void pauseMenuResumesTogglesSoundShowsHelpAndLeaves() throws Exception {
        // 131072 pauses and 4098 steps the pause cursor: one step and a select resume play, and
        // after pausing again two steps reach the sound toggle, a third help and, once help is
        // closed, a fourth the back entry.
        press(131072);
        assertEquals(2, Game.screen);
        press(4098);
        press(65536);
        assertEquals(4, Game.screen);
        press(131072);
        press(4098);
        press(4098);
        press(65536);
        assertFalse(Game.sound.enabled);
        press(65536);
        assertTrue(Game.sound.enabled);
        press(4098);
        press(65536);
        assertTrue(MenuScreen.helpShown);
        press(131072);
        press(4098);
        press(65536);
        assertTrue(MenuScreen.backConfirmShown);
        press(131072);
        assertEquals(2, Game.screen);
        press(65536);
        press(65536);
        assertEquals(1, Game.screen);
    }

    @Test
    public void aClearedStageIsSavedAndTheNextLoads() throws Exception {
        killAll();
        assertEquals("1", new java.util.Scanner(saveFile()).next());
        while (Game.screen == 3) {
            frame();
        }
        assertEquals(1, Game.currentStage);
        assertEquals(4, Game.screen);
    }

    @Test
    public void clearingTheLastStageEndsTheGame() throws Exception {
        // Stage 3 is the last, so clearing it sets lastStage to 4 and goes to the main menu
        // instead of the loading screen.
        toStage(3);
        killAll();
        assertEquals(4, Game.lastStage);
        assertEquals(1, Game.screen);
    }
}
