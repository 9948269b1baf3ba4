import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import platform.ui.Canvas;

/** Drives the game frame by frame as Main's loop does, with keys and touches as the window gives them. */
public abstract class Play {
    static final BufferedImage screen = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
    static final Canvas canvas = new Canvas(screen);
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

    static File saveFile() {
        return new File(System.getProperty("save.dir"), "progress");
    }

    static void writeSave(final String text) throws Exception {
        saveFile().getParentFile().mkdirs();
        final FileWriter out = new FileWriter(saveFile());
        out.write(text);
        out.close();
    }

    /** Lets go of every key a test left down. */
    static void releaseAll() {
        for (int bit = 1; bit <= 262144; bit <<= 1) {
            Input.apply(bit, false);
        }
        Input.clear();
    }

    /** Starts the program and plays the intro to the main menu. */
    static void toMenu() throws Exception {
        releaseAll();
        Game.start();
        for (int i = 0; i < 1000 && Game.screen != 1; ++i) {
            frame();
        }
    }

    /** Starts the program straight into stage n (0 is the first), as menu entry 2 does. */
    static void toStage(final int n) throws Exception {
        releaseAll();
        Game.start();
        BattleUnit.clearOverride();
        BattleUnit.lives = 1;
        Game.startStage(null, n);
        while (Game.screen != 4) {
            frame();
        }
    }

    /** Puts the first enemy right in front of the player, idle, facing it, never dodging. */
    static Actor enemyInFront() {
        final Actor e = enemy();
        e.attrs[8] = (short) (Game.player.attrs[8] + 30);
        e.attrs[9] = Game.player.attrs[9];
        e.facing = 1;
        e.stats[18] = 0;
        e.setAction((short) 0);
        return e;
    }

    /** Leaves the player alone with the first enemy, which never dodges. */
    static Actor alone() {
        final Actor e = enemy();
        for (int i = 0; i < Game.actors.length; ++i) {
            if (Game.actors[i] != null && Game.actors[i] != e && Game.actors[i] != Game.player) {
                Game.actors[i] = null;
            }
        }
        e.stats[18] = 0;
        return e;
    }

    /** Fells every enemy of the stage and waits for the stage to end. */
    static void killAll() throws Exception {
        for (Actor e; (e = enemy()) != null;) {
            e.takeHit(Game.player, 10000);
            frames(30);
        }
        frames(30);
    }

    /** Frames until the player is in action a; fails after n frames. */
    static void until(final int a, final int n) throws Exception {
        for (int i = 0; i < n && Game.player.attrs[3] != a; ++i) {
            frame();
        }
        org.junit.Assert.assertEquals(a, Game.player.attrs[3]);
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
