/*
 * Taps screen positions through Play.touch, a pointer down and up with a frame after each, or
 * holds the pointer with Input.pointer as if a key were held, and checks the same state the key
 * tests do. Rectangles from MenuScreen.buttonRects and Game's keyRects, subRects and skillRects
 * hold x, y, width and height.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Taps on the drawn buttons, the on-screen keys and the skill icons. */
public class TouchTest extends Play {
    /**
     * Taps the middle of the rectangle.
     */
    private static void touchCentre(final short[] r) throws Exception {
        touch(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    @Test
    public void menuButtonsPickerCardsAndDialogButtons() throws Exception {
        saveFile().delete();
        toMenu();
        touchCentre(MenuScreen.buttonRects[4]);
        assertTrue(MenuScreen.helpShown);
        touchCentre(MenuScreen.buttonRects[5]);
        assertFalse("buttons under a dialog stay inert", MenuScreen.aboutShown);
        // 440, 300, near the bottom-right corner, closes the open dialog; 30, 300 on the left does
        // nothing on the no-save dialog.
        touch(440, 300);
        assertFalse(MenuScreen.helpShown);
        touchCentre(MenuScreen.buttonRects[1]);
        assertTrue(MenuScreen.noSaveShown);
        touch(30, 300);
        assertTrue("no OK button on this dialog", MenuScreen.noSaveShown);
        touch(440, 300);
        assertFalse(MenuScreen.noSaveShown);
        // With no save, new game opens the picker at once; one tap on the second card picks slot 1
        // and a second tap confirms.
        touchCentre(MenuScreen.buttonRects[0]);
        assertEquals(5, Game.screen);
        touch(340, 160);
        frames(10);
        assertEquals(1, MenuScreen.selectedSlot);
        touch(340, 160);
        assertEquals(1, Game.musicChoice);
        assertEquals(3, Game.screen);
    }

    @Test
    public void onScreenKeysHoldTheirMaskWhilePressed() throws Exception {
        toStage(0);
        final BattleUnit p = player();
        final short[] right = Game.keyRects[3];
        // Held on key 3, the pointer holds mask 8 every frame, so the player walks and row 3 shows
        // selected until release.
        Input.pointer(right[0] + 10, right[1] + 10, true);
        frames(5);
        assertTrue(Input.isHeld(8));
        assertEquals(3, MenuScreen.selectedRow);
        assertEquals(1, p.attrs[3]);
        Input.pointer(right[0] + 10, right[1] + 10, false);
        frames(2);
        assertFalse(Input.isHeld(8));
        assertEquals(-1, MenuScreen.selectedRow);
        alone().attrs[8] = 900;
        touchCentre(Game.keyRects[4]);
        assertEquals("the attack key", 5, p.attrs[3]);
    }

    @Test
    public void menuIconPausesAndPauseButtonsAnswerTaps() throws Exception {
        toStage(0);
        // A tap near the top-right corner, at 460, 10, pauses the game.
        touch(460, 10);
        assertEquals(2, Game.screen);
        touchCentre(Game.subRects[3]);
        assertTrue(MenuScreen.backConfirmShown);
        touch(440, 300);
        assertFalse(MenuScreen.backConfirmShown);
        touchCentre(Game.subRects[0]);
        assertEquals(4, Game.screen);
    }

    @Test
    public void skillIconsStartTheirSkillWhenAllowed() throws Exception {
        toStage(0);
        final BattleUnit p = player();
        alone().attrs[8] = 900;
        touchCentre(Game.skillRects[1]);
        assertEquals(44, p.attrs[3]);
        // touch runs two frames, hence the tolerance of 2 on the cooldown.
        assertEquals(Game.cooldownMax[1], Game.cooldowns[1], 2);
        until(0, 30);
        touchCentre(Game.skillRects[1]);
        assertEquals("still cooling down", 0, p.attrs[3]);
        p.stats[6] = 200;
        touchCentre(Game.skillRects[2]);
        assertEquals("stamina must exceed the cost", 0, p.attrs[3]);
        p.stats[6] = 1000;
        p.setAction((short) 14);
        touchCentre(Game.skillRects[3]);
        assertEquals("not while holding", 14, p.attrs[3]);
        p.setAction((short) 0);
        touchCentre(Game.skillRects[0]);
        assertEquals("icon 1 is key 0", 11, p.attrs[3]);
    }

    @Test
    public void autoRepeatOfAHeldKeyIsNoTap() throws Exception {
        toStage(0);
        down(8);
        // A release and a press stamped at the same time, as auto-repeat gives them, keep the key
        // held and raise no tap.
        Input.key(8, false, time);
        Input.key(8, true, time);
        Input.poll();
        assertFalse(Input.wasPressed(8));
        assertTrue(Input.isHeld(8));
        Input.endFrame();
        // A release 70 ms later counts as a tap in the next poll, and endFrame clears it.
        Input.key(8, false, time += 70);
        Input.poll();
        assertTrue(Input.wasPressed(8));
        Input.endFrame();
        assertFalse(Input.wasPressed(8));
    }
}
