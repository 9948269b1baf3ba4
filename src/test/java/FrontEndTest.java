/*
 * Drives the front end from the main menu, reached by toMenu after the save is deleted: 1032 and
 * 260 move the cursor, 65536 selects and 131072 goes back. Each test checks Game.screen,
 * MenuScreen flags and the save file; the screens seen are 0 intro, 1 main menu, 3 loading, 4 play
 * and 5 the picker.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Intro, main menu, new game, picker, continue and loading. */
public class FrontEndTest extends Play {
    @Before
    public void menu() throws Exception {
        saveFile().delete();
        toMenu();
    }

    @Test
    public void introPlaysToTheMainMenu() throws Exception {
        // Game.start restarts the intro, which lasts more than 300 frames and at most 400.
        Game.start();
        assertEquals(0, Game.screen);
        frames(300);
        assertEquals("the intro is still playing", 0, Game.screen);
        frames(100);
        assertEquals(1, Game.screen);
        assertEquals(-1, MenuScreen.menuIndex);
    }

    @Test
    public void cursorSkipsTheHiddenEntryAndWraps() throws Exception {
        // From -1, 1032 goes to 0, 1 and 3, skipping hidden entry 2; 260 goes 3, 1, 0 and wraps to
        // 6, and 1032 wraps 6 back to 0.
        press(1032);
        assertEquals(0, MenuScreen.menuIndex);
        press(1032);
        press(1032);
        assertEquals(3, MenuScreen.menuIndex);
        press(260);
        assertEquals(1, MenuScreen.menuIndex);
        press(260);
        press(260);
        assertEquals(6, MenuScreen.menuIndex);
        press(1032);
        assertEquals(0, MenuScreen.menuIndex);
    }

    @Test
    public void newGameAsksThenDeletesTheSaveAndGoesThroughThePickerToStageOne() throws Exception {
        writeSave("2");
        press(1032);
        // With a save present, new game asks before deleting it.
        press(65536);
        assertTrue(MenuScreen.deleteConfirmShown);
        press(131072);
        assertFalse(MenuScreen.deleteConfirmShown);
        assertTrue("back keeps the save", saveFile().exists());
        assertEquals(1, Game.screen);
        // Selecting again and confirming deletes the save and opens the picker.
        press(65536);
        press(65536);
        assertFalse(saveFile().exists());
        assertEquals(5, Game.screen);
        press(8);
        frames(10);
        assertEquals(1, MenuScreen.selectedSlot);
        press(65536);
        assertEquals(1, Game.musicChoice);
        assertEquals(3, Game.screen);
        int last = -1;
        while (Game.screen == 3) {
            // The percentage never falls, passes 50 before the last loading frame and ends at 100.
            assertTrue(Game.loadPercent >= last);
            last = Game.loadPercent;
            frame();
        }
        assertTrue(last > 50);
        assertEquals(100, Game.loadPercent);
        assertEquals(4, Game.screen);
        assertEquals(0, Game.currentStage);
    }

    @Test
    public void pickerBackReturnsToTheMenu() throws Exception {
        press(1032);
        press(65536);
        press(131072);
        assertEquals(1, Game.screen);
    }

    @Test
    public void continueLoadsTheSavedStage() throws Exception {
        // The save holds a stage index, so "2" resumes at stage 2 by way of the loading screen.
        writeSave("2");
        press(1032);
        press(1032);
        press(65536);
        assertEquals(3, Game.screen);
        while (Game.screen == 3) {
            frame();
        }
        assertEquals(2, Game.currentStage);
    }

    @Test
    public void continueWithoutSaveOrAfterTheLastStageShowsNoSave() throws Exception {
        press(1032);
        press(1032);
        press(65536);
        assertTrue(MenuScreen.noSaveShown);
        press(131072);
        assertFalse(MenuScreen.noSaveShown);
        // A save of "4", past the last stage, counts as none and is deleted; the cursor still
        // rests on continue, so one select retries.
        writeSave("4");
        press(65536);
        assertTrue(MenuScreen.noSaveShown);
        assertFalse("a finished game's save is deleted", saveFile().exists());
        assertEquals(1, Game.screen);
    }

    @Test
    public void soundToggleSwitchesAndItsIconFollows() throws Exception {
        // Three presses reach the sound entry at 3; the pixel at 405, 138 samples its icon.
        for (int i = 0; i < 3; ++i) {
            press(1032);
        }
        final int on = screen.getRGB(405, 138);
        press(65536);
        assertFalse(Game.sound.enabled);
        assertFalse(Game.sound.musicOn);
        final int off = screen.getRGB(405, 138);
        assertNotEquals(on, off);
        press(65536);
        assertTrue(Game.sound.enabled);
        assertEquals(on, screen.getRGB(405, 138));
    }

    @Test
    public void helpScrollsAndAboutOpensAndBothClose() throws Exception {
        // Four presses reach help at 4, which scrolls up by itself; one more reaches about at 5
        // and another the exit entry at 6, which asks first.
        for (int i = 0; i < 4; ++i) {
            press(1032);
        }
        press(65536);
        assertTrue(MenuScreen.helpShown);
        final int y = MenuScreen.helpScrollY;
        frames(5);
        assertTrue(MenuScreen.helpScrollY < y);
        press(131072);
        assertFalse(MenuScreen.helpShown);
        press(1032);
        press(65536);
        assertTrue(MenuScreen.aboutShown);
        press(131072);
        assertFalse(MenuScreen.aboutShown);
        press(1032);
        press(65536);
        assertTrue(MenuScreen.exitConfirmShown);
        press(131072);
        assertFalse(MenuScreen.exitConfirmShown);
    }
}
