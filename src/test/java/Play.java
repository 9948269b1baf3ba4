import java.awt.image.BufferedImage;
import java.io.File;
import platform.ui.Canvas;

/** Drives the game frame by frame as Main's loop does, with keys and touches as the window gives them. */
public abstract class Play {
    static final Canvas canvas = new Canvas(new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB));
    static long time;

    static void frame() throws Exception {
        Input.poll();
        Game.update();
        Game.paint(canvas);
        Input.endFrame();
    }

    static void frames(final int n) throws Exception {
        for (int i = 0; i < n; ++i) {
            frame();
        }
    }

    static void down(final int bit) throws Exception {
        Input.key(bit, true, time += 70);
        frame();
    }

    static void up(final int bit) throws Exception {
        Input.key(bit, false, time += 70);
        frames(2);
    }

    /** A key pressed and let go. */
    static void press(final int bit) throws Exception {
        down(bit);
        up(bit);
    }

    static void touch(final int x, final int y) throws Exception {
        Input.pointer(x, y, true);
        frame();
        Input.pointer(x, y, false);
        frame();
    }

    static void deleteSave() {
        new File(System.getProperty("save.dir"), "progress").delete();
    }

    /** Starts the program and plays the intro to the main menu. */
    static void toMenu() throws Exception {
        Game.start();
        for (int i = 0; i < 1000 && Game.screen != 1; ++i) {
            frame();
        }
    }

    /** From the main menu: new game, the picker's first slot, then the loading of stage 1. */
    static void newGame() throws Exception {
        press(1032);
        press(65536);
        press(65536);
        while (Game.screen == 3) {
            frame();
        }
    }

    static BattleUnit player() {
        return Game.player;
    }

    /** The first enemy still in the stage, or null. */
    static Actor enemy() {
        for (int i = 0; i < Game.actors.length; ++i) {
            if (Game.actors[i] != null && Game.actors[i].attrs[1] == 1) {
                return Game.actors[i];
            }
        }
        return null;
    }
}
