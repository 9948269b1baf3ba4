/*
 * Runs the game's screen flow and, while a stage plays, its world. The host calls start once, then
 * update each tick, paint each frame, and pointer and keyPressed on input. update dispatches on
 * screen: menus go through MenuScreen.handleInput, the loading screen runs one loadStage step per
 * tick, and play ticks every actor. Stage state lives in shared statics that readStage fills and
 * sortActors indexes: actors holds the BattleUnit at index 0, the enemies, the mobs and the units.
 * A cleared stage writes the next stage number to a one-line save file, which refreshProgress
 * reads back.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import platform.ui.Canvas;
import platform.ui.Font;
import platform.ui.Image;

/**
 * The screen flow, the stage world, resources, sound and the save. Screens use MenuScreen's
 * state numbers: 0 intro, 1 main menu, 2 pause menu, 3 loading, 5 picker; 4 is a stage in play.
 */
public final class Game {
    /**
     * Order matters: players is indexed by position in this list, setIndex looks names up here,
     * and loading step n (1..7) loads SETS[n-1].
     */
    private static final String[] SETS = { "player", "enemy", "mob", "ride", "cart", "fx", "glider" };
    /**
     * Stages are 0..3 in code and read from stage/1.txt to stage/4.txt; endStage returns to the
     * menu once lastStage reaches this count.
     */
    private static final int STAGES = 4;
    /** Skill slots 0..3 and the stamina that BattleUnit.setAction asks of each. */
    private static final short[] SKILLS = { 11, 44, 43, 42 };
    /**
     * updateStage marks slot i ready only when stamina is strictly above this cost, so stamina of
     * exactly 150 leaves slot 0 not ready.
     */
    private static final int[] SKILL_COST = { 150, 180, 200, 220 };
    /**
     * Rects are {x, y, w, h} in screen pixels, tested by inside on the 480x320 screen.
     */
    private static final short[] OK_RECT = { 0, 292, 64, 28 };
    private static final short[] BACK_RECT = { 416, 292, 64, 28 };
    private static final short[] PAUSE_RECT = { 440, 0, 40, 24 };
    /**
     * Stays -1 until start shows the intro; then a MenuScreen state number, or 4 while a stage
     * plays.
     */
    public static int screen = -1;
    private static Canvas g;
    public static Font font;
    public static boolean cursorVisible;
    /**
     * Counts update calls; its bit of value 4 turns the cursor on and off every 4 ticks, and its
     * parity picks the shake's sign in drawStage.
     */
    private static int frames;
    public static Image bgImage, menuBg, cursorImage, dialogBg, buttonBg, loadingFrame, statBarBg, digits, okButton, backButton, pauseIcon;
    public static Image[] toggleIcons, menuIcons, subIcons, statBars, skillIcons, barImages, keyIcons;
    public static final short[][] subRects = { { 212, 36, 56, 56 }, { 212, 100, 56, 56 }, { 212, 164, 56, 56 }, { 212, 228, 56, 56 } };
    /**
     * Same order as FrameData.keyMasks: up, down, left, right, attack, skill; playTap also stores
     * the index in MenuScreen.selectedRow.
     */
    public static final short[][] keyRects = { { 52, 176, 48, 48 }, { 52, 272, 48, 48 }, { 4, 224, 48, 48 }, { 100, 224, 48, 48 }, { 412, 252, 64, 64 }, { 348, 264, 56, 56 } };
    public static final short[][] skillRects = { { 170, 280, 36, 36 }, { 210, 280, 36, 36 }, { 250, 280, 36, 36 }, { 290, 280, 36, 36 } };
    /** Whether each skill slot has the stamina to start now. */
    public static final boolean[] skillReady = new boolean[4];
    /**
     * Reset at the start of each paint and set by drawButtons, so pointer answers only buttons
     * drawn in the latest frame.
     */
    private static boolean okShown;
    private static boolean backShown;
    public static Sound sound = new Sound(true);
    public static Sound soundFx = new Sound(false);
    public static byte musicChoice;
    public static boolean isNewGame;
    public static int lastStage;
    public static int startIndex;
    public static int currentStage;
    public static int loadPercent;
    public static int loadTicks;
    /**
     * 0 loads pictures, 1..SETS.length load one set each, the next step reads the stage.
     */
    private static int loadStep;
    // the stage world
    public static EffectPlayer[] players = new EffectPlayer[SETS.length];
    public static EffectPlayer effects;
    public static Actor[] actors = new Actor[0];
    /**
     * The three index lists hold positions in actors, sized to actors.length; the counts give how
     * much of each is in use.
     */
    public static int[] actorOrder = new int[0];
    public static int actorCount;
    public static int[] mobOrder = new int[0];
    public static int mobCount;
    public static int[] unitIds = new int[0];
    public static int unitCount;
    /**
     * readStage adds the player to the list first, so this is 0.
     */
    public static int playerIndex;
    public static BattleUnit player;
    public static StageMap stageMap;
    private static String overrideSet;
    public static int viewX;
    public static int portraitSet = -1;
    public static int alertKind;
    public static int bestCombo;
    public static boolean actionAllowed;
    public static final int[] cooldowns = new int[4];
    public static final int[] cooldownMax = { 60, 80, 100, 120 };
    private static String text;
    private static int textTimer;
    private static int flashTimer;
    private static int alertTimer;
    private static int endTimer;
    private static int heldKey;

    /**
     * Loads the font and every UI picture before any screen shows; a missing resource throws and
     * the intro never starts.
     */
    public static void start() throws Exception {
        font = Font.getFont(Config.fontSize);
        bgImage = loadImage("img/bg.png");
        menuBg = loadImage("img/menuBg.png");
        cursorImage = loadImage("img/cursor.png");
        dialogBg = loadImage("img/dialog.png");
        buttonBg = loadImage("img/buttonBg.png");
        loadingFrame = loadImage("img/loading.png");
        statBarBg = loadImage("img/statBar.png");
        digits = loadImage("img/digits.png");
        okButton = loadImage("img/ok.png");
        backButton = loadImage("img/back.png");
        pauseIcon = loadImage("img/pause.png");
        toggleIcons = loadImages("img/toggle", 4);
        menuIcons = loadImages("img/menuIcon", 7);
        subIcons = loadImages("img/subIcon", 4);
        statBars = loadImages("img/bar", 3);
        skillIcons = loadImages("img/skill", 5);
        barImages = loadImages("img/hpBar", 4);
        keyIcons = loadImages("img/key", 6);
        MenuScreen.loadTables();
        MenuScreen.loadIntroGroups();
        MenuScreen.pushState(0);
        screen = 0;
        sound.play(sound.track);
    }

    /**
     * Resources come from the classpath root; a missing one raises IOException naming it instead
     * of handing back null.
     */
    public static DataInputStream openStream(final String name) throws IOException {
        final InputStream in = Game.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        return new DataInputStream(in);
    }

    /**
     * Reads the whole stream into memory in 4096-byte chunks; the loop stops once read returns 0
     * or -1.
     */
    public static Image loadImage(final String name) throws IOException {
        final InputStream in = openStream(name);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return Image.create(bytes.toByteArray(), bytes.size());
    }

    private static Image[] loadImages(final String prefix, final int count) throws IOException {
        final Image[] images = new Image[count];
        for (int i = 0; i < count; ++i) {
            images[i] = loadImage(prefix + i + ".png");
        }
        return images;
    }

    public static void update() throws Exception {
        // Visible for 4 ticks, hidden for the next 4.
        cursorVisible = (++frames & 4) == 0;
        if (screen == 4) {
            updateStage();
        } else if (screen == 3) {
            loadStage();
        } else {
            menuInput();
        }
    }

    /** Follows the codes that MenuScreen.handleInput returns. */
    private static void menuInput() {
        // 1 leaves the intro; 6 on the main menu opens the picker and elsewhere starts stage
        // startIndex with the chosen music and one life; 7 continues from lastStage; 5 leaves the
        // picker or the stage; 3 resumes play. Other codes are ignored.
        switch (MenuScreen.handleInput()) {
            case 1: {
                MenuScreen.releaseIntroGroups();
                openMenu();
                break;
            }
            case 6: {
                if (screen == 1) {
                    MenuScreen.pushState(5);
                    screen = 5;
                } else {
                    sound.track = musicChoice;
                    BattleUnit.lives = 1;
                    startStage(Main.instance, startIndex);
                }
                break;
            }
            case 7: {
                BattleUnit.lives = 1;
                startStage(Main.instance, lastStage);
                break;
            }
            case 5: {
                if (screen == 5) {
                    MenuScreen.popState();
                    screen = 1;
                } else {
                    leaveStage();
                    openMenu();
                }
                break;
            }
            case 3: {
                MenuScreen.popState();
                screen = 4;
                break;
            }
        }
    }

    private static void clearStates() {
        // Fifteen pops empty the state stack as long as it holds no more than that.
        for (int i = 0; i < 15; ++i) {
            MenuScreen.popState();
        }
    }

    private static void openMenu() {
        clearStates();
        MenuScreen.loadMenuGroups();
        MenuScreen.pushState(1);
        screen = 1;
    }

    /** Begins stage n (0 is the first) through the loading screen. */
    public static void startStage(final Main main, final int n) {
        // Loading itself happens over the next ticks, one loadStage step each, while state 3
        // shows.
        clearStates();
        MenuScreen.releaseMenuGroups();
        currentStage = n;
        loadStep = 0;
        loadPercent = 0;
        loadTicks = 0;
        MenuScreen.pushState(3);
        screen = 3;
    }

    /** One step of loading a frame: the pictures, each animation set, then the stage. */
    private static void loadStage() throws Exception {
        // With 7 sets the divisor is 9: after the first step loadStep is 1 and loadPercent 11;
        // after the last it is 9 and loadPercent 100.
        if (loadStep == 0) {
            MenuScreen.loadStageGroups();
        } else if (loadStep <= SETS.length) {
            // A set loaded for an earlier stage is reused.
            if (players[loadStep - 1] == null) {
                players[loadStep - 1] = EffectPlayer.load(SETS[loadStep - 1]);
            }
        } else {
            // The last step reads the stage, drops the loading state, switches to play and
            // restarts the music.
            readStage(currentStage);
            MenuScreen.popState();
            screen = 4;
            sound.play(sound.track);
        }
        ++loadStep;
        loadPercent = loadStep * 100 / (SETS.length + 2);
    }

    private static int setIndex(final String name) {
        for (int i = 0; i < SETS.length; ++i) {
            if (SETS[i].equals(name)) {
                return i;
            }
        }
        // Names not in SETS give -1.
        return -1;
    }

    /**
     * A stage file holds lines "set NAME" (the stage runs with that animation set), "row CELLS"
     * (the map, top to bottom), "player X Y", "enemy X Y HEALTH ATTACK", "mob X Y HEALTH" and
     * "unit SET X Y RESISTANCE".
     */
    private static void readStage(final int n) throws Exception {
        // Stage n reads file n+1, so stage 0 is stage/1.txt.
        final BufferedReader in = new BufferedReader(new InputStreamReader(openStream("stage/" + (n + 1) + ".txt"), "UTF-8"));
        final Vector rows = new Vector();
        final Vector list = new Vector();
        // Cleared so a set line from the previous stage does not carry over.
        overrideSet = null;
        effects = players[setIndex("fx")];
        // A fresh BattleUnit each stage, added first so it is actors[0].
        player = new BattleUnit();
        list.addElement(player);
        String line;
        while ((line = in.readLine()) != null) {
            // Unknown first words are skipped; a malformed number throws out of loadStage.
            final String[] w = line.trim().split("\\s+");
            if (w[0].equals("set")) {
                overrideSet = w[1];
            } else if (w[0].equals("row")) {
                rows.addElement(w[1]);
            } else if (w[0].equals("player")) {
                player.attrs[8] = Short.parseShort(w[1]);
                player.attrs[9] = Short.parseShort(w[2]);
            } else if (w[0].equals("enemy")) {
                list.addElement(new Actor(1, setIndex("enemy"), Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
            } else if (w[0].equals("mob")) {
                // Mobs get kind 2 and attack 0; enemies kind 1 with the file's attack.
                list.addElement(new Actor(2, setIndex("mob"), Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), 0));
            } else if (w[0].equals("unit")) {
                list.addElement(new Unit(setIndex(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
            }
        }
        in.close();
        stageMap = new StageMap((String[]) rows.toArray(new String[0]));
        actors = (Actor[]) list.toArray(new Actor[0]);
        // Sized to every actor so any split between fighters, mobs and units fits.
        actorOrder = new int[actors.length];
        mobOrder = new int[actors.length];
        unitIds = new int[actors.length];
        playerIndex = 0;
        // Set after parsing: kind 0, the player set, facing right with direction 1, attack base
        // 40, and flags 8 and 16, which canAct requires.
        player.attrs[1] = 0;
        player.attrs[6] = (short) setIndex("player");
        player.attrs[15] = 0;
        player.attrs[16] = 1;
        player.attrs[22] = 40;
        player.setFlag(8 | 16);
        // With a set line the override goes in before reset; only without one is the idle action
        // set here.
        if (overrideSet != null) {
            BattleUnit.setOverride(players[setIndex(overrideSet)]);
        }
        player.reset();
        if (overrideSet == null) {
            player.setAction((short) 0);
        }
        // Cooldowns, alerts, text and the end countdown start from zero so nothing from the last
        // stage shows.
        for (int i = 0; i < cooldowns.length; ++i) {
            cooldowns[i] = 0;
        }
        alertKind = 0;
        alertTimer = 0;
        textTimer = 0;
        endTimer = 0;
        portraitSet = -1;
        MenuScreen.selectedRow = -1;
        // Sorting now makes the lists valid before the first tick.
        sortActors();
    }

    public static Actor getEntity(final int id) {
        // Out-of-range ids give null, as do slots of actors that have left the stage.
        return id >= 0 && id < actors.length ? actors[id] : null;
    }

    /** Lists fighters, mobs and units; fighters in drawing order, nearer (lower) ones last. */
    private static void sortActors() {
        // Kinds 2 and 3 go to their own lists; every other kind is insertion-sorted by y, so y
        // values 100, 80, 120 give the order 80, 100, 120. The strict comparison keeps array order
        // for equal y.
        actorCount = mobCount = unitCount = 0;
        for (int i = 0; i < actors.length; ++i) {
            final Actor a = actors[i];
            if (a == null) {
                continue;
            }
            if (a.attrs[1] == 2) {
                mobOrder[mobCount++] = i;
            } else if (a.attrs[1] == 3) {
                unitIds[unitCount++] = i;
            } else {
                int j = actorCount++;
                for (; j > 0 && actors[actorOrder[j - 1]].attrs[9] > a.attrs[9]; --j) {
                    actorOrder[j] = actorOrder[j - 1];
                }
                actorOrder[j] = i;
            }
        }
    }

    public static void keyPressed() {
        if (screen == 4) {
            // Presses only reach the player during play.
            player.advanceSequences();
        }
    }

    private static void updateStage() {
        // Back, which pointer sends from BACK_RECT, pauses; the tick ends without moving anyone.
        if (Input.wasPressed(131072)) {
            Input.clear();
            pause();
            return;
        }
        int enemies = 0;
        for (int i = 0; i < actors.length; ++i) {
            // update returning true means the actor has left: its slot is nulled and it is neither
            // animated nor counted.
            if (actors[i] != null && actors[i].update()) {
                actors[i] = null;
            } else if (actors[i] != null) {
                actors[i].animate();
                enemies += actors[i].attrs[1] == 1 ? 1 : 0;
            }
        }
        // The player's effect overlays are not in actors, so their clock runs here.
        for (int i = 0; i < player.overlays.length; ++i) {
            player.overlays[i].animate();
        }
        sortActors();
        // Keeps the player 240 pixels from the view's left edge within the map: with a 960-wide
        // map, x 700 gives 460, clamped to 480; x 100 gives 0.
        viewX = Math.max(0, Math.min(stageMap.width() - 480, player.attrs[8] - 240));
        for (int i = 0; i < skillReady.length; ++i) {
            skillReady[i] = player.stats[6] > SKILL_COST[i];
        }
        // These timers run below zero; readers only test for a positive value.
        --textTimer;
        --flashTimer;
        --alertTimer;
        // Game over or no enemies left starts a 30-tick countdown once; while it runs this branch
        // is skipped, and at zero endStage runs. The clear text shows only when the stage was won.
        if (endTimer == 0 && (alertKind == 2 || enemies == 0)) {
            endTimer = 30;
            if (alertKind != 2) {
                showText(0, "过关");
            }
        } else if (endTimer > 0 && --endTimer == 0) {
            endStage();
        }
    }

    /** Game over returns to the main menu; a cleared stage is saved and the next one loads. */
    private static void endStage() {
        // Game over goes back to the menu without saving; a win saves the next stage number, then
        // loads it, or opens the menu after the last stage.
        leaveStage();
        if (alertKind == 2) {
            openMenu();
            return;
        }
        lastStage = currentStage + 1;
        save();
        if (lastStage >= STAGES) {
            openMenu();
        } else {
            startStage(Main.instance, lastStage);
        }
    }

    private static void pause() {
        MenuScreen.pushState(2);
        screen = 2;
    }

    private static void leaveStage() {
        BattleUnit.clearOverride();
        clearStates();
        MenuScreen.releaseStageGroups();
        // Releases the key a tap held so it is not left pressed on the next screen.
        if (heldKey != 0) {
            Input.apply(heldKey, false);
            heldKey = 0;
        }
    }

    /** A press or release of the finger (the mouse) at x, y. */
    public static void pointer(final int x, final int y, final boolean down) {
        // A release lets go of the key that playTap held and clears its highlight.
        if (!down) {
            if (heldKey != 0) {
                Input.apply(heldKey, false);
                heldKey = 0;
                MenuScreen.selectedRow = -1;
            }
            return;
        }
        // The OK and back buttons come first on every screen, once drawn.
        if (okShown && inside(OK_RECT, x, y)) {
            Input.tap(65536);
        } else if (backShown && inside(BACK_RECT, x, y)) {
            Input.tap(131072);
        } else if (screen == 1 && !(MenuScreen.deleteConfirmShown || MenuScreen.noSaveShown || MenuScreen.exitConfirmShown || MenuScreen.aboutShown || MenuScreen.helpShown)) {
            for (int j = 0; j < MenuScreen.buttonRects.length; ++j) {
                if (j != 2 && inside(MenuScreen.buttonRects[j], x, y)) {
                    MenuScreen.menuIndex = j;
                    Input.tap(65536);
                }
            }
        } else if (screen == 2 && !(MenuScreen.backConfirmShown || MenuScreen.helpShown)) {
            for (int k = 0; k < subRects.length; ++k) {
                if (inside(subRects[k], x, y)) {
                    MenuScreen.subMenuIndex = k;
                    Input.tap(65536);
                }
            }
        } else if (screen == 5) {
            // the two cards are the frame rects of the picker's still frame
            int k = 0;
            // Finds the picker's current sprite key in frameKeys, so frameRects[k] gives the two
            // card rects.
            while (FrameData.frameKeys[k] != MenuScreen.spriteAnim0) {
                ++k;
            }
            for (int s = 0; s < 2; ++s) {
                final int[] r = FrameData.frameRects[k][s];
                if (x >= r[1] && x < r[1] + r[3] && y >= r[2] && y < r[2] + r[4]) {
                    // Tapping the selected card confirms; tapping the other one sends 260.
                    Input.tap(s == MenuScreen.selectedSlot ? 65536 : 260);
                }
            }
        } else if (screen == 4) {
            playTap(x, y);
        }
    }

    private static void playTap(final int x, final int y) {
        // The pause icon wins over everything under it.
        if (inside(PAUSE_RECT, x, y)) {
            pause();
            return;
        }
        for (int i = 0; i < keyRects.length; ++i) {
            if (inside(keyRects[i], x, y)) {
                holdKey(FrameData.keyMasks[i]);
                MenuScreen.selectedRow = i;
            }
        }
        // Skill slot 0 works like the skill key, held until release.
        if (inside(skillRects[0], x, y)) {
            holdKey(16);
        }
        final short action = player.attrs[3];
        // Slots 1..3 start their action directly, only without an override and only from actions
        // 0, 1, 2, 5, 6, 7, 12 or 13, and only when the slot's cooldown is 0.
        final boolean mapsSkills = BattleUnit.overrideFlag() == 0 && (action <= 2 || action == 5 || action == 6 || action == 7 || action == 12 || action == 13);
        for (int s = 1; s < SKILLS.length; ++s) {
            if (inside(skillRects[s], x, y) && mapsSkills && cooldowns[s] == 0) {
                player.setAction(SKILLS[s]);
            }
        }
    }

    private static void holdKey(final int bit) {
        heldKey = bit;
        Input.apply(bit, true);
    }

    private static boolean inside(final short[] r, final int x, final int y) {
        // Half-open: PAUSE_RECT covers x 440..479 and y 0..23.
        return x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
    }

    public static void paint(final Canvas canvas) throws Exception {
        // setColor and drawString draw through g, so they work only after paint has run once.
        g = canvas;
        canvas.setFont(font);
        canvas.setClip(0, 0, 480, 320);
        drawBackground(canvas);
        okShown = backShown = false;
        // The stage also draws under the pause menu (screen 2).
        if (screen == 4 || screen == 2) {
            drawStage(canvas);
        }
        MenuScreen.render(canvas);
    }

    private static void drawStage(final Canvas canvas) throws Exception {
        // The shake's sign flips each frame; zeroing it after reading limits a pulse to one frame.
        final int view = viewX + (frames % 2 == 0 ? DrawUtil.shake : -DrawUtil.shake);
        DrawUtil.shake = 0;
        stageMap.draw(canvas, view);
        // everyone but the units that a rider draws, nearer ones last
        final Actor[] list = new Actor[actors.length];
        int n = 0;
        for (int i = 0; i < actors.length; ++i) {
            final Actor a = actors[i];
            // Ridden units are left out; the rest are insertion-sorted by y as in sortActors,
            // nearer ones drawn last.
            if (a != null && !(a instanceof Unit && ((Unit) a).isRidden())) {
                int j = n++;
                for (; j > 0 && list[j - 1].attrs[9] > a.attrs[9]; --j) {
                    list[j] = list[j - 1];
                }
                list[j] = a;
            }
        }
        for (int i = 0; i < n; ++i) {
            // Only x is shifted by the view; world y is screen y.
            list[i].draw(canvas, list[i].attrs[8] - view, list[i].attrs[9]);
        }
        MenuScreen.drawStatsPanel(canvas);
        MenuScreen.drawNavIcons(canvas);
        canvas.drawImage(pauseIcon, PAUSE_RECT[0], PAUSE_RECT[1], 20);
        setColor(0xffff00);
        drawString(String.valueOf(BattleUnit.score), 156, 4, 20);
        if (textTimer > 0) {
            drawString(text, 240, 110, 17);
        }
        if (alertTimer > 0) {
            drawString(alertKind == 2 ? "游戏结束" : "生命危险", 240, 140, 17);
        }
        if (flashTimer > 0) {
            Util.fillRect(canvas, 0, 0, 480, 320, 0x80ffffff);
        }
    }

    public static void drawBackground(final Canvas canvas) {
        setColor(0);
        canvas.fillRect(0, 0, 480, 320);
    }

    public static void setColor(final int rgb) {
        g.setColor(rgb);
    }

    public static void drawString(final String s, final int x, final int y, final int anchor) {
        g.drawString(s, x, y, anchor);
    }

    public static void drawRegion(final Canvas canvas, final Image image, final int sx, final int sy, final int w, final int h, final int x, final int y, final int transform) {
        if (image != null) {
            canvas.drawRegion(image, sx, sy, w, h, transform, x, y, 20);
        }
    }

    /** Draws glyph of the digit strip at x, y; false when the strip has no such glyph. */
    public static boolean drawDigit(final Canvas canvas, final byte set, final int glyph, final int x, final int y) {
        // The strip holds 34 glyphs side by side: a 340-pixel strip gives w 10, and glyph 3 draws
        // the image at x - 30 clipped to the 10-pixel cell; the full-screen clip is restored
        // after.
        final int w = digits.getWidth() / 34;
        if (glyph < 0 || glyph >= 34) {
            return false;
        }
        canvas.setClip(x, y, w, digits.getHeight());
        canvas.drawImage(digits, x - glyph * w, y, 20);
        canvas.setClip(0, 0, 480, 320);
        return true;
    }

    public static void drawButtons(final Canvas canvas, final boolean ok, final boolean back, final boolean third) {
        if (ok) {
            canvas.drawImage(okButton, OK_RECT[0], OK_RECT[1], 20);
        }
        if (back) {
            canvas.drawImage(backButton, BACK_RECT[0], BACK_RECT[1], 20);
        }
        // OR-ed so several calls in one paint add up.
        okShown |= ok;
        backShown |= back;
    }

    public static void showText(final int kind, final String s) {
        text = s;
        // The text shows for 20 ticks.
        textTimer = 20;
    }

    public static void flash(final int kind, final int ms) {
        // Divides by 70: 700 ms gives 10 ticks, and anything under 70 gives none.
        flashTimer = ms / 70;
    }

    /** Plays sound id and shows the alert that alertKind names. */
    public static void playCue(final byte id) {
        soundFx.play(id);
        // drawStage shows the alert for 30 ticks, worded by alertKind.
        alertTimer = 30;
    }

    public static void addScore(final int n) {
        BattleUnit.score += n;
    }

    private static File saveFile() {
        // The save.dir property picks the folder, else .battle-save in the user's home; the file
        // is named progress.
        return new File(System.getProperty("save.dir", System.getProperty("user.home") + "/.battle-save"), "progress");
    }

    public static boolean hasSave() {
        return saveFile().exists();
    }

    public static void deleteSave() {
        saveFile().delete();
        lastStage = 0;
    }

    public static void refreshProgress() {
        try {
            final BufferedReader in = new BufferedReader(new FileReader(saveFile()));
            // Any failure, such as a missing file, an empty file or a bad number, falls back to
            // stage 0.
            lastStage = Integer.parseInt(in.readLine().trim());
            in.close();
        } catch (Exception ex) {
            lastStage = 0;
        }
    }

    /**
     * Writes lastStage on one line; a failed write is printed, not thrown, so the stage flow goes
     * on.
     */
    private static void save() {
        try {
            saveFile().getParentFile().mkdirs();
            final FileWriter out = new FileWriter(saveFile());
            out.write(lastStage + "\n");
            out.close();
        } catch (IOException ex) {
            System.out.println("save failed: " + ex);
        }
    }
}
