/*
 * Runs the game's front-end screens as a stack of numbered states: an intro cutscene (0), the main
 * menu (1), an in-game sub menu (2), a loading screen (3) and a two-slot choice screen (5), plus
 * the in-game stats panel drawn by drawStatsPanel. pushState and popState change the stack,
 * handleInput reads Input for the top state and returns a code the caller acts on, and render
 * draws every stacked state from the bottom up, stepping animation counters as it draws. Sprites
 * are addressed by int keys that pack group, state and frame; drawSpriteSet resolves them through
 * tileMap and spriteFrames into regions of images held in pictureCache. loadTables must run before
 * any drawing, and a tile-map group's pictures must be loaded by the load...Groups methods before
 * that group is drawn.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;
import platform.ui.Canvas;
import platform.ui.Image;

public final class MenuScreen {
    /**
     * Cursor in the sub menu. It is -1 after pushState(2) until a move key is pressed, and it
     * wraps over the subMenuLabels entries.
     */
    public static int subMenuIndex;
    /**
     * 0 picks digit base 12 and 1 picks base 22 in the combo display. showCombo resets it to 0,
     * and drawStatsPanel moves it to 1 once drawDigit returns true.
     */
    public static byte blinkPhase;
    /**
     * The combo digits are drawn only while this is above zero, but the digits themselves come
     * from Game.player.hitCount.
     */
    public static int comboCount;
    /**
     * Indexed by sub-image id: [0] is the picture id into pictureCache (negative means nothing to
     * draw), [1..4] are source x, y, width and height, and an optional [5] is the transform.
     */
    public static short[][] spriteFrames;
    /**
     * Grows by one per intro frame and is not reset between phases, so the vertical scroll of
     * phases 3 to 5 starts where the horizontal slide of phases 0 to 2 stopped.
     */
    private static int scrollX;
    /**
     * Rect table last fetched with getFrames; each rect is read through indices 1 to 4 as x, y,
     * width and height.
     */
    private static int[][] currentFrames;
    /**
     * Offsets for intro phases 6 to 8: leftSlide and rightSlide each grow by one per frame up to
     * 40, pushing one sprite right and the other left.
     */
    private static int leftSlide;
    /**
     * Black-band edges: wipeTop is the bottom of the top band and wipeBottom the top of the lower
     * band. Phase 9 opens them from 160 by 4 pixels per frame.
     */
    private static int wipeTop;
    private static int rightSlide;
    private static int wipeBottom;
    /**
     * Background fill drawn under the intro each frame as (overlayAlpha << 24) + overlayRgb; phase
     * 6 brightens it to white.
     */
    private static int overlayRgb;
    /**
     * Fill drawn over the intro each frame with fadeAlpha; setFadeMode resets it to 0, so every
     * fade here is to or from black.
     */
    private static int fadeRgb;
    private static int overlayAlpha;
    private static int fadeAlpha;
    /**
     * 0 raises and 1 lowers overlayAlpha by overlayStep per frame, clamped to 0..255.
     */
    private static byte overlayMode;
    /**
     * 0 raises fadeAlpha toward 255 (fade out to black) and 1 lowers it toward 0 (fade in);
     * isFadeDone reports when that end is reached.
     */
    private static byte fadeMode;
    /**
     * Choice on state 5, either 0 or 1. It is copied into Game.musicChoice on confirm.
     */
    public static byte selectedSlot;
    /**
     * Set while a one-shot change animation of state 5 plays. handleInput ignores state-5 input
     * until render clears the flag after the animation's last frame.
     */
    public static boolean flipToRight;
    public static boolean flipToLeft;
    /**
     * Index of the key icon drawn with the cursor in drawNavIcons.
     */
    public static int selectedRow;
    private static final int lineHeight = Config.fontSize * 3;
    private static int[] rectScratch = new int[5];
    private static int[] rectScratch2 = new int[5];
    private static final int[] rectScratch3 = new int[5];
    private static final int colorWhite = 16777215;
    private static int colorRed = 16711680;
    private static int[] rectScratch4 = new int[5];
    /**
     * Full-screen rect with index 0 unused; drawScreenSprite centres sprites on it at (240, 160).
     */
    public static final int[] screenRect;
    /**
     * Holds up to 15 state ids. stateStackTop is the index of the top entry and is -1 when the
     * stack is empty.
     */
    private static int[] stateStack;
    private static int stateStackTop;
    /**
     * Copy of the top stack entry, or -1 once the stack is empty; handleInput dispatches on it.
     */
    private static int currentState;
    /**
     * After pushState, the state just below the top; after popState, the state just left.
     */
    private static int prevState;
    /**
     * Step of the intro, from 0 to 15. render advances it, and handleInput returns 1 once it
     * reaches 15.
     */
    private static int menuPhase;
    /**
     * Frame counter inside an intro phase, used as the count of revealed characters and as a
     * delay. It is reset to 0 when phases 1, 4, 7 and 10 end.
     */
    private static int phaseTimer;
    /**
     * Shared scratch rect, read through indices 1 to 4 as x, y, width and height. render,
     * drawMenuDialog and drawStatsPanel replace it, so its value only matters within the call that
     * set it.
     */
    private static int[] currentRect;
    /**
     * Sprite keys built by packKey in the static block. Group 0 holds intro sprites; the group 1
     * keys serve both as frameCache keys for getFrames and as full-screen sprites.
     */
    private static final int overlaySprite;
    private static final int speechSprite;
    private static final int sceneSpriteA;
    private static final int sceneSpriteB;
    private static final int sceneSpriteC;
    private static final int sceneSpriteD;
    private static final int mapSpriteA;
    private static final int mapSpriteB;
    private static final int reserveSprite;
    private static final int fadeSprite;
    private static final int introFrameKey;
    private static final int speechFrameKey;
    private static final int sceneFrameKey;
    private static final int mapFrameKey;
    private static final int menuFrameKey;
    public static final int spriteDialogBg;
    public static final int spriteDialogEdge;
    /**
     * Seven entries matching buttonRects. Its length bounds the main-menu cursor, and entry 2 is
     * never drawn or reached by the move keys.
     */
    public static String[] mainMenuLabels;
    public static boolean deleteConfirmShown;
    public static boolean noSaveShown;
    /**
     * Each row is {x, y, width, height} for one main-menu entry.
     */
    public static final short[][] buttonRects;
    public static int menuItemCount;
    public static int menuIndex;
    public static boolean helpShown;
    public static boolean aboutShown;
    /**
     * Vertical text offset inside the help box. It is set to 20 when help opens and falls by 2
     * pixels per drawn frame.
     */
    public static int helpScrollY;
    public static final int spriteMenu0;
    public static final int spriteMenu1;
    public static final int spriteMenu2;
    public static final int spriteMenu3;
    public static final int spriteMenu4;
    public static final int spriteMenu5;
    public static final int spriteMenu6;
    public static final int spriteMenu7;
    public static final int spriteMenu8;
    public static final int spriteMenu9;
    public static final int spriteMenu10;
    public static final int spriteMenu11;
    public static final int spriteMenu12;
    public static final int spriteMenu13;
    public static final int spriteMenu14;
    public static final int spriteMenu15;
    public static final int spriteMenu16;
    public static final int spriteMenu17;
    public static final int spriteMenu18;
    public static final int spriteMenu19;
    /**
     * Only its length is used here, as the wrap bound for subMenuIndex.
     */
    private static String[] subMenuLabels;
    private static int[] subMenuIds;
    public static boolean backConfirmShown;
    private static final int spriteHelpA;
    private static final int spriteHelpB;
    private static final int spriteHelpC;
    public static final int spriteSub0;
    public static final int spriteSub1;
    public static final int spriteSub2;
    public static final int spriteSub3;
    public static final int spriteSub4;
    public static final int spriteSub5;
    public static final int spriteSub6;
    public static final int spriteSub7;
    public static final int spriteSub8;
    public static final int spriteSub9;
    public static final int spriteSub10;
    public static boolean exitConfirmShown;
    private static final short[] emptyShortBuf;
    public static final int[] navKeyCodes;
    /**
     * Each entry is {animation, current value, total, frames left}. drawStatsPanel draws an entry
     * only while frames left is non-zero and counts it down once per drawn frame.
     */
    public static int[][] targetPanels;
    public static final int spriteAnim0;
    public static final int spriteAnim1;
    public static final int spriteAnim2;
    public static final int spriteAnim3;
    public static final int spriteAnim4;
    /**
     * Images by picture id, sized by FrameData.pictureCount in loadTables. An entry stays null
     * until loadPictures fills it and goes back to null after releasePictures.
     */
    private static Image[] pictureCache;
    /**
     * Rect tables keyed by the decimal string of a sprite key, filled once in loadTables.
     */
    private static Hashtable frameCache;
    /**
     * tileMap[group][state][frame] is a flat list of triples (sub-image id, x offset, y offset);
     * the number of frames in a state is the length of tileMap[group][state].
     */
    public static short[][][][] tileMap;
    private static int overlayStep;
    private static int fadeStep;
    private static boolean upPressed;
    private static boolean downPressed;
    private static int loadTick;
    /**
     * Index into FrameData.loadingTexts, picked at random on each pushState(3).
     */
    private static int loadIndex;
    /**
     * Frame index within the current state-5 animation. It is added to the animation's key.
     */
    private static int animFrame;

    /**
     * Reads Input for the current state and returns a code for the caller. It returns 0 when
     * nothing is chosen, and -1 while the delete, no-save or back dialog is open or for an unknown
     * state. It returns 1, 3, 5, 6 or 7 for a finished intro or a chosen action. Each accepted
     * press is followed by Input.clear.
     */
    public static int handleInput() {
        switch (MenuScreen.currentState) {
            case 0: {
                // The intro is not skipped here; it reports 1 only after render reaches phase 15.
                return (MenuScreen.menuPhase == 15) ? 1 : 0;
            }
            case 1: {
                // An open dialog takes all input and the menu below it does not move. Mask 328192
                // accepts a dialog and 131072 dismisses it; the about, help and exit branches end
                // in break and so return 0 rather than -1.
                if (MenuScreen.deleteConfirmShown) {
                    if (Input.wasPressed(328192)) {
                        Input.clear();
                        MenuScreen.deleteConfirmShown = false;
                        Game.deleteSave();
                        return 6;
                    }
                    if (Input.wasPressed(131072)) {
                        Input.clear();
                        MenuScreen.deleteConfirmShown = false;
                        return -1;
                    }
                    return -1;
                } else if (MenuScreen.noSaveShown) {
                    if (Input.wasPressed(131072)) {
                        Input.clear();
                        MenuScreen.noSaveShown = false;
                        return -1;
                    }
                    return -1;
                } else if (MenuScreen.exitConfirmShown) {
                    if (Input.wasPressed(328192)) {
                        Main.instance.exitApp();
                        break;
                    }
                    if (Input.wasPressed(131072)) {
                        MenuScreen.exitConfirmShown = false;
                        break;
                    }
                    break;
                } else if (MenuScreen.aboutShown) {
                    if (Input.wasPressed(131072)) {
                        Input.clear();
                        MenuScreen.aboutShown = false;
                        break;
                    }
                    break;
                } else if (MenuScreen.helpShown) {
                    if (Input.wasPressed(131072)) {
                        Input.clear();
                        MenuScreen.helpShown = false;
                        break;
                    }
                    break;
                } else {
                    // entry 2 is hidden, so the cursor skips over it
                    if (Input.wasPressed(260)) {
                        Input.clear();
                        MenuScreen.upPressed = true;
                        if (--MenuScreen.menuIndex == 2) {
                            --MenuScreen.menuIndex;
                        }
                        // Wrap example: with menuIndex at -1 after pushState(1), up gives -2,
                        // which wraps to 6.
                        if (MenuScreen.menuIndex < 0) {
                            MenuScreen.menuIndex = MenuScreen.mainMenuLabels.length - 1;
                        }
                    }
                    if (Input.wasPressed(1032)) {
                        Input.clear();
                        MenuScreen.downPressed = true;
                        if (++MenuScreen.menuIndex == 2) {
                            ++MenuScreen.menuIndex;
                        }
                        // Down from 6 gives 7, which wraps to 0; down from -1 gives 0.
                        if (MenuScreen.menuIndex >= MenuScreen.mainMenuLabels.length) {
                            MenuScreen.menuIndex = 0;
                        }
                    }
                    if (Input.wasPressed(328192)) {
                        Input.clear();
                        // menuIndex is -1 until the first move, and no case matches -1, so
                        // accepting before moving does nothing.
                        switch (MenuScreen.menuIndex) {
                            case 0: {
                                // When a save exists and isNewGame is false, the delete
                                // confirmation opens instead; it deletes the save on confirm.
                                if (Game.hasSave()) {
                                    if (!Game.isNewGame) {
                                        MenuScreen.deleteConfirmShown = true;
                                        break;
                                    }
                                    return 6;
                                }
                                return 6;
                            }
                            case 1: {
                                // When lastStage is 4 and isNewGame is false, the save is deleted
                                // and the no-save dialog is shown instead; otherwise 7 is
                                // returned.
                                if (Game.hasSave()) {
                                    Game.refreshProgress();
                                    if (Game.lastStage == 4 && !Game.isNewGame) {
                                        MenuScreen.noSaveShown = true;
                                        Game.deleteSave();
                                        break;
                                    }
                                    return 7;
                                }
                                MenuScreen.noSaveShown = true;
                                break;
                            }
                            case 2: {
                                Game.startStage(Main.instance, Game.startIndex);
                                break;
                            }
                            case 3: {
                                // Turning sound off clears both flags and calls apply. Turning it
                                // on sets both, plays sound 13 and then the current track.
                                if (Game.sound.enabled) {
                                    Game.sound.enabled = false;
                                    Game.sound.musicOn = false;
                                    Game.sound.apply();
                                    break;
                                }
                                Game.sound.enabled = true;
                                Game.sound.musicOn = true;
                                Game.sound.play(13);
                                Game.sound.play(Game.sound.track);
                                break;
                            }
                            case 4: {
                                MenuScreen.helpShown = true;
                                MenuScreen.helpScrollY = 20;
                                break;
                            }
                            case 5: {
                                MenuScreen.aboutShown = true;
                                break;
                            }
                            case 6: {
                                MenuScreen.exitConfirmShown = true;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            case 2: {
                // An accepted back confirmation returns 5; otherwise the open dialogs here take
                // input as in the main menu.
                if (MenuScreen.backConfirmShown) {
                    if (Input.wasPressed(328192)) {
                        Input.clear();
                        MenuScreen.backConfirmShown = false;
                        return 5;
                    }
                    if (Input.wasPressed(131072)) {
                        Input.clear();
                        MenuScreen.backConfirmShown = false;
                        return -1;
                    }
                    return -1;
                } else if (MenuScreen.helpShown) {
                    if (Input.wasPressed(131072)) {
                        Input.clear();
                        MenuScreen.helpShown = false;
                        break;
                    }
                    break;
                } else {
                    if (Input.wasPressed(328192)) {
                        Input.clear();
                        // subMenuIndex is -1 before any move and matches no case; entry 0 returns
                        // 3.
                        switch (MenuScreen.subMenuIndex) {
                            case 0: {
                                return 3;
                            }
                            case 1: {
                                // Same sound toggle as main-menu entry 3.
                                if (Game.sound.enabled) {
                                    Game.sound.enabled = false;
                                    Game.sound.musicOn = false;
                                    Game.sound.apply();
                                    break;
                                }
                                Game.sound.enabled = true;
                                Game.sound.musicOn = true;
                                Game.sound.play(13);
                                Game.sound.play(Game.sound.track);
                                break;
                            }
                            case 2: {
                                MenuScreen.helpShown = true;
                                MenuScreen.helpScrollY = 20;
                                break;
                            }
                            case 3: {
                                MenuScreen.backConfirmShown = true;
                                break;
                            }
                        }
                    }
                    // Mask 65 moves the sub-menu cursor back and 4098 moves it forward, both
                    // wrapping over the four labels. From -1, back wraps to 3 and forward gives 0.
                    if (Input.wasPressed(65)) {
                        Input.clear();
                        if (--MenuScreen.subMenuIndex < 0) {
                            MenuScreen.subMenuIndex = MenuScreen.subMenuLabels.length - 1;
                        }
                    }
                    if (Input.wasPressed(4098)) {
                        Input.clear();
                        if (++MenuScreen.subMenuIndex >= MenuScreen.subMenuLabels.length) {
                            MenuScreen.subMenuIndex = 0;
                        }
                    }
                    break;
                }
            }
            case 3:
            case 4: {
                break;
            }
            case 5: {
                // No input is taken until the running change animation ends.
                if (MenuScreen.flipToRight || MenuScreen.flipToLeft) {
                    break;
                }
                // Either move key toggles between slots 0 and 1 and starts the matching one-shot
                // animation from frame 0.
                if (Input.wasPressed(260) || Input.wasPressed(1032)) {
                    Input.clear();
                    if (MenuScreen.selectedSlot == 1) {
                        MenuScreen.selectedSlot = 0;
                        MenuScreen.flipToLeft = true;
                        MenuScreen.animFrame = 0;
                    } else {
                        MenuScreen.selectedSlot = 1;
                        MenuScreen.flipToRight = true;
                        MenuScreen.animFrame = 0;
                    }
                }
                if (Input.wasPressed(328192)) {
                    Input.clear();
                    // Confirm stores the slot and returns 6. Dismiss returns 5 without storing.
                    Game.musicChoice = MenuScreen.selectedSlot;
                    return 6;
                }
                if (Input.wasPressed(131072)) {
                    Input.clear();
                    return 5;
                }
                break;
            }
            default: {
                return -1;
            }
        }
        // Breaks out of cases 1 to 5 end here, returning 0.
        return 0;
    }

    /**
     * Reads a picture pack opened by Game.openStream: one ignored short, a short count, then that
     * many records of (short picture id, int byte length, bytes). A record is decoded with
     * Image.create only when its id is in array (any id when array is null) and its cache slot is
     * empty. Other records are skipped by their length, so the stream stays aligned on the next
     * record. Any exception ends the read with a printed message; pictures decoded before it stay
     * cached.
     */
    private static void loadPictures(final String s, final int[] array) {
        try (final DataInputStream dataInputStream = Game.openStream(s)) {
            dataInputStream.readShort();
            final short count = dataInputStream.readShort();
            for (int i = 0; i < count; ++i) {
                final short pictureId = dataInputStream.readShort();
                final int size = dataInputStream.readInt();
                boolean b = false;
                search:
                {
                    if (array != null) {
                        for (int j = 0; j < array.length; ++j) {
                            if (array[j] == pictureId) {
                                b = true;
                                break search;
                            }
                        }
                        b = false;
                    } else {
                        b = true;
                    }
                }
                if (!b || MenuScreen.pictureCache[pictureId] != null) {
                    dataInputStream.skipNBytes(size);
                } else {
                    final byte[] array2 = new byte[size];
                    dataInputStream.readFully(array2);
                    MenuScreen.pictureCache[pictureId] = Image.create(array2, array2.length);
                }
            }
        } catch (Exception ex) {
            System.out.println("readPicInfo()");
        }
    }

    /**
     * Starts a black fade. Mode 0 rises from alpha 0 and mode 1 falls from 255, with a step of 17,
     * so either finishes after 15 drawn frames (255 / 17 = 15). Any other mode keeps the current
     * alpha.
     */
    private static void setFadeMode(final byte b) {
        if (b == 0) {
            MenuScreen.fadeAlpha = 0;
        } else if (b == 1) {
            MenuScreen.fadeAlpha = 255;
        }
        MenuScreen.fadeRgb = 0;
        MenuScreen.fadeMode = b;
        MenuScreen.fadeStep = 17;
    }

    /**
     * Pushes state n unless n is already on the stack. In that case every entry above it is
     * dropped and it becomes the top again: with stack [0, 1, 2], pushState(1) leaves [0, 1] with
     * prevState 0. Either way the switch below resets the entered state's fields.
     */
    public static void pushState(final int n) {
        int i = 0;
        boolean b = false;
        while (i <= MenuScreen.stateStackTop) {
            if (MenuScreen.stateStack[i] == n) {
                MenuScreen.stateStackTop = i;
                MenuScreen.currentState = MenuScreen.stateStack[MenuScreen.stateStackTop];
                if (MenuScreen.stateStackTop > 0) {
                    MenuScreen.prevState = MenuScreen.stateStack[MenuScreen.stateStackTop - 1];
                    b = true;
                    break;
                }
                MenuScreen.prevState = -1;
                b = true;
                break;
            } else {
                ++i;
            }
        }
        if (!b) {
            // A new entry goes one past the top; the array has room for 15 entries.
            MenuScreen.prevState = MenuScreen.currentState;
            MenuScreen.currentState = n;
            ++MenuScreen.stateStackTop;
            MenuScreen.stateStack[MenuScreen.stateStackTop] = MenuScreen.currentState;
        }
        switch (MenuScreen.currentState) {
            case 0: {
                // Restarts the intro with a black fade-in from 255 over an opaque black
                // background.
                MenuScreen.menuPhase = 0;
                MenuScreen.phaseTimer = 0;
                setFadeMode((byte) 1);
                MenuScreen.overlayAlpha = 255;
                MenuScreen.overlayRgb = 0;
                break;
            }
            case 1: {
                // menuIndex -1 leaves no entry highlighted until a move key is pressed.
                MenuScreen.menuIndex = -1;
                MenuScreen.upPressed = false;
                MenuScreen.downPressed = false;
                MenuScreen.aboutShown = false;
                MenuScreen.helpShown = false;
                MenuScreen.deleteConfirmShown = false;
                MenuScreen.noSaveShown = false;
                break;
            }
            case 2: {
                MenuScreen.subMenuIndex = -1;
                MenuScreen.backConfirmShown = false;
                break;
            }
            case 3: {
                // Picks which loading text render shows for this visit.
                MenuScreen.loadIndex = Util.random(FrameData.loadingTexts.length);
                MenuScreen.loadTick = 0;
                break;
            }
            case 5: {
                // Entering state 5 selects slot 0 and restarts its idle animation from frame 0.
                MenuScreen.animFrame = (MenuScreen.selectedSlot = 0);
                break;
            }
        }
    }

    /**
     * A negative animation is ignored. Otherwise the single panel shows the portrait animation for
     * 20 drawn frames, with a bar of value out of total.
     */
    public static void showTarget(final int animation, final int value, final int total) {
        if (animation >= 0) {
            final int[] array = MenuScreen.targetPanels[0];
            array[0] = animation;
            array[1] = value;
            array[2] = total;
            array[3] = 20;
        }
    }

    /**
     * Draws every state on the stack from the bottom entry up, so a later state is painted over
     * the ones under it. Drawing also advances the animation: fades, slides, text reveal, intro
     * phases and state-5 frames each step once per call. Their speed is therefore tied to how
     * often render is called.
     */
    public static void render(final Canvas canvas) {
        for (int i = 0; i <= MenuScreen.stateStackTop; ++i) {
            switch (MenuScreen.stateStack[i]) {
                case 0: {
                    // Background layer of the intro, painted before the phase's sprites. The fade
                    // fill at the end of this case covers them.
                    Util.fillRect(canvas, 0, 0, 480, 320, (MenuScreen.overlayAlpha << 24) + MenuScreen.overlayRgb);
                    if (MenuScreen.overlayMode == 0) {
                        MenuScreen.overlayAlpha += MenuScreen.overlayStep;
                        if (MenuScreen.overlayAlpha > 255) {
                            MenuScreen.overlayAlpha = 255;
                        }
                    } else if (MenuScreen.overlayMode == 1) {
                        MenuScreen.overlayAlpha -= MenuScreen.overlayStep;
                        if (MenuScreen.overlayAlpha < 0) {
                            MenuScreen.overlayAlpha = 0;
                        }
                    }
                    // Intro phases: 0 to 2 slide the first scene and type its caption; 3 to 5
                    // scroll the second scene and type its caption; 6 to 8 slide two sprites apart
                    // while the background turns white; 9 and 10 open black bands over a map; 11
                    // to 14 fade in a three-frame sprite and fade out again; 15 ends the intro.
                    // Phases that start or end a fade wait on isFadeDone.
                    switch (MenuScreen.menuPhase) {
                        case 0: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.introFrameKey))[2];
                            // The sprite centre moves left with scrollX until it reaches x = 240,
                            // where the clamp below holds it. For example, with a rect centre of
                            // 300, scrollX stops at 60.
                            drawSpriteSet(canvas, MenuScreen.overlaySprite, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - MenuScreen.scrollX, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            ++MenuScreen.scrollX;
                            if (MenuScreen.scrollX > MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - 240) {
                                MenuScreen.scrollX = MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - 240;
                            }
                            drawScreenSprite(canvas, MenuScreen.introFrameKey);
                            // Phase 0 waits for the fade-in started by pushState to finish.
                            if (isFadeDone()) {
                                MenuScreen.menuPhase = 1;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.introFrameKey))[2];
                            drawSpriteSet(canvas, MenuScreen.overlaySprite, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - MenuScreen.scrollX, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            ++MenuScreen.scrollX;
                            if (MenuScreen.scrollX > MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - 240) {
                                MenuScreen.scrollX = MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - 240;
                            }
                            drawScreenSprite(canvas, MenuScreen.introFrameKey);
                            Game.setColor(MenuScreen.colorWhite);
                            // Passing phaseTimer as maxChars reveals one more character per frame.
                            drawTextAligned(canvas, "张宁受雇枪杀了一香港男子逃往内地，四位名捕在经历了漫长的追踪终于在荒漠发现了逃亡的张宁和孙静……", MenuScreen.currentFrames[1], MenuScreen.phaseTimer);
                            ++MenuScreen.phaseTimer;
                            // Ends once phaseTimer reaches 59 (59 - 48 = 11 > 10), then fades out
                            // to black.
                            if (MenuScreen.phaseTimer - 48 > 10) {
                                MenuScreen.menuPhase = 2;
                                setFadeMode((byte) 0);
                                MenuScreen.phaseTimer = 0;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.introFrameKey))[2];
                            drawSpriteSet(canvas, MenuScreen.overlaySprite, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - MenuScreen.scrollX, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            ++MenuScreen.scrollX;
                            if (MenuScreen.scrollX > MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - 240) {
                                MenuScreen.scrollX = MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - 240;
                            }
                            drawScreenSprite(canvas, MenuScreen.introFrameKey);
                            Game.setColor(MenuScreen.colorWhite);
                            // -1 shows the whole caption while the fade-out runs.
                            drawTextAligned(canvas, "张宁受雇枪杀了一香港男子逃往内地，四位名捕在经历了漫长的追踪终于在荒漠发现了逃亡的张宁和孙静……", MenuScreen.currentFrames[1], -1);
                            if (isFadeDone()) {
                                MenuScreen.menuPhase = 3;
                                // Fades back in for the second scene.
                                setFadeMode((byte) 1);
                            }
                            break;
                        }
                        case 3: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.speechFrameKey))[2];
                            // Here scrollX moves the sprite up instead of left, and there is no
                            // clamp.
                            drawSpriteSet(canvas, MenuScreen.speechSprite, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2 - MenuScreen.scrollX);
                            MenuScreen.currentRect = MenuScreen.currentFrames[3];
                            ++MenuScreen.scrollX;
                            drawScreenSprite(canvas, MenuScreen.speechFrameKey);
                            if (isFadeDone()) {
                                MenuScreen.menuPhase = 4;
                                break;
                            }
                            break;
                        }
                        case 4: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.speechFrameKey))[2];
                            drawSpriteSet(canvas, MenuScreen.speechSprite, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2 - MenuScreen.scrollX);
                            ++MenuScreen.scrollX;
                            drawScreenSprite(canvas, MenuScreen.speechFrameKey);
                            Game.setColor(MenuScreen.colorWhite);
                            drawTextAligned(canvas, "一场三方势力的较量，在西部的荒漠上展开，正义与邪恶，在清冷的月光之下呈现出异样的形态……", MenuScreen.currentFrames[1], MenuScreen.phaseTimer);
                            ++MenuScreen.phaseTimer;
                            if (MenuScreen.phaseTimer - 48 > 10) {
                                MenuScreen.menuPhase = 5;
                                setFadeMode((byte) 0);
                                MenuScreen.phaseTimer = 0;
                                break;
                            }
                            break;
                        }
                        case 5: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.speechFrameKey))[2];
                            drawSpriteSet(canvas, MenuScreen.speechSprite, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2 - MenuScreen.scrollX);
                            ++MenuScreen.scrollX;
                            drawScreenSprite(canvas, MenuScreen.speechFrameKey);
                            Game.setColor(MenuScreen.colorWhite);
                            drawTextAligned(canvas, "一场三方势力的较量，在西部的荒漠上展开，正义与邪恶，在清冷的月光之下呈现出异样的形态……", MenuScreen.currentFrames[1], -1);
                            if (isFadeDone()) {
                                MenuScreen.menuPhase = 6;
                                setFadeMode((byte) 1);
                                // The background restarts at grey 15066597 (0xE5E5E5), which phase
                                // 6 brightens.
                                MenuScreen.overlayRgb = 15066597;
                            }
                            break;
                        }
                        case 6: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.sceneFrameKey))[2];
                            drawSpriteSet(canvas, MenuScreen.sceneSpriteD, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 + MenuScreen.leftSlide, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            MenuScreen.currentRect = MenuScreen.currentFrames[1];
                            drawLabelAt(canvas, MenuScreen.sceneSpriteB, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - MenuScreen.rightSlide, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            ++MenuScreen.leftSlide;
                            ++MenuScreen.rightSlide;
                            if (MenuScreen.leftSlide > 40) {
                                MenuScreen.leftSlide = 40;
                            }
                            if (MenuScreen.rightSlide > 40) {
                                MenuScreen.rightSlide = 40;
                            }
                            // 65793 is 0x010101, so each colour channel rises by one per frame.
                            // From 0xE5E5E5 it takes 26 frames (229 to 255) to reach white:
                            // 15066597 + 26 * 65793 = 16777215.
                            MenuScreen.overlayRgb += 65793;
                            if (MenuScreen.overlayRgb >= MenuScreen.colorWhite) {
                                MenuScreen.overlayRgb = MenuScreen.colorWhite;
                            }
                            if (MenuScreen.overlayRgb == MenuScreen.colorWhite) {
                                MenuScreen.menuPhase = 7;
                                break;
                            }
                            break;
                        }
                        case 7: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.sceneFrameKey))[2];
                            drawSpriteSet(canvas, MenuScreen.sceneSpriteC, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 + MenuScreen.leftSlide, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            MenuScreen.currentRect = MenuScreen.currentFrames[1];
                            drawLabelAt(canvas, MenuScreen.sceneSpriteA, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - MenuScreen.rightSlide, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            drawBand(canvas, MenuScreen.currentRect[2] + MenuScreen.currentRect[4], 320 - (MenuScreen.currentRect[2] + MenuScreen.currentRect[4]));
                            ++MenuScreen.leftSlide;
                            ++MenuScreen.rightSlide;
                            if (MenuScreen.leftSlide > 40) {
                                MenuScreen.leftSlide = 40;
                            }
                            if (MenuScreen.rightSlide > 40) {
                                MenuScreen.rightSlide = 40;
                            }
                            ++MenuScreen.phaseTimer;
                            // phaseTimer counts from 0 (reset when phase 4 ended), so phase 7
                            // lasts at least 21 frames even after both slides reach 40.
                            if (MenuScreen.leftSlide == 40 && MenuScreen.rightSlide == 40 && MenuScreen.phaseTimer > 20) {
                                MenuScreen.menuPhase = 8;
                                setFadeMode((byte) 0);
                                MenuScreen.phaseTimer = 0;
                                break;
                            }
                            break;
                        }
                        case 8: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.sceneFrameKey))[2];
                            drawSpriteSet(canvas, MenuScreen.sceneSpriteC, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 + MenuScreen.leftSlide, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            MenuScreen.currentRect = MenuScreen.currentFrames[1];
                            drawLabelAt(canvas, MenuScreen.sceneSpriteA, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2 - MenuScreen.rightSlide, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2);
                            // wipeTop is still 0 on the first run through here, so this top band has
                            // no height yet.
                            drawBand(canvas, 0, MenuScreen.wipeTop);
                            drawBand(canvas, MenuScreen.currentRect[2] + MenuScreen.currentRect[4], 320 - (MenuScreen.currentRect[2] + MenuScreen.currentRect[4]));
                            if (isFadeDone()) {
                                MenuScreen.menuPhase = 9;
                                // Both band edges start at the screen middle, so the two bands
                                // together cover the full 320-pixel height when phase 9 begins.
                                MenuScreen.wipeBottom = 160;
                                MenuScreen.wipeTop = 160;
                                setFadeMode((byte) 1);
                            }
                            break;
                        }
                        case 9: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.mapFrameKey))[1];
                            drawSpriteInRect(canvas, MenuScreen.mapSpriteB, MenuScreen.currentRect);
                            drawBand(canvas, 0, MenuScreen.wipeTop);
                            drawBand(canvas, MenuScreen.wipeBottom, 320 - MenuScreen.wipeBottom);
                            MenuScreen.wipeTop -= 4;
                            MenuScreen.wipeBottom += 4;
                            // Phase 9 ends only when the fade-in is done and both bands have
                            // cleared the map rects: wipeTop at or above the bottom of rect 3, and
                            // wipeBottom at or below the top of rect 2.
                            if (isFadeDone() && MenuScreen.wipeTop <= MenuScreen.currentFrames[3][2] + MenuScreen.currentFrames[3][4] && MenuScreen.wipeBottom >= MenuScreen.currentFrames[2][2]) {
                                MenuScreen.menuPhase = 10;
                                break;
                            }
                            break;
                        }
                        case 10: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.mapFrameKey))[1];
                            drawSpriteInRect(canvas, MenuScreen.mapSpriteA, MenuScreen.currentRect);
                            drawBand(canvas, 0, MenuScreen.wipeTop);
                            // The top band stays at the last wipeTop. The bottom band is re-anchored
                            // to the map rect.
                            drawBand(canvas, MenuScreen.currentRect[2] + MenuScreen.currentRect[4], 320 - (MenuScreen.currentRect[2] + MenuScreen.currentRect[4]));
                            ++MenuScreen.phaseTimer;
                            // Holds the map for 21 frames before fading out.
                            if (MenuScreen.phaseTimer > 20) {
                                MenuScreen.phaseTimer = 0;
                                setFadeMode((byte) 0);
                                MenuScreen.menuPhase = 11;
                                break;
                            }
                            break;
                        }
                        case 11: {
                            // Phase 11 draws only the two fills while it waits for the fade-out to
                            // finish.
                            if (isFadeDone()) {
                                MenuScreen.menuPhase = 12;
                                setFadeMode((byte) 1);
                            }
                            break;
                        }
                        case 12: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.menuFrameKey))[0];
                            drawBand(canvas, 0, MenuScreen.wipeTop);
                            drawBand(canvas, MenuScreen.currentFrames[2][2], 320 - MenuScreen.currentFrames[2][2]);
                            drawSpriteInRect(canvas, MenuScreen.fadeSprite, MenuScreen.currentRect);
                            if (isFadeDone()) {
                                MenuScreen.menuPhase = 13;
                                break;
                            }
                            break;
                        }
                        case 13: {
                            MenuScreen.currentRect = (MenuScreen.currentFrames = getFrames(MenuScreen.menuFrameKey))[0];
                            // phaseTimer / 5 steps the frame every 5 frames. phaseTimer 0 to 4
                            // shows frame 0, 5 to 9 frame 1 and 10 to 14 frame 2; phase 14 begins
                            // at 15.
                            drawSpriteInRect(canvas, MenuScreen.fadeSprite + MenuScreen.phaseTimer / 5, MenuScreen.currentRect);
                            drawBand(canvas, 0, MenuScreen.wipeTop);
                            drawBand(canvas, MenuScreen.currentFrames[2][2], 320 - MenuScreen.currentFrames[2][2]);
                            ++MenuScreen.phaseTimer;
                            if (MenuScreen.phaseTimer >= 15) {
                                MenuScreen.menuPhase = 14;
                                setFadeMode((byte) 0);
                                break;
                            }
                            break;
                        }
                        case 14: {
                            if (isFadeDone()) {
                                // handleInput turns phase 15 into return value 1. From then on
                                // render draws only the two fills.
                                MenuScreen.menuPhase = 15;
                                break;
                            }
                            break;
                        }
                    }
                    // Top layer of the intro, black at fadeAlpha. Alpha is stepped after this
                    // draw, so isFadeDone sees the new value on the next frame.
                    Util.fillRect(canvas, 0, 0, 480, 320, (MenuScreen.fadeAlpha << 24) + MenuScreen.fadeRgb);
                    if (MenuScreen.fadeMode == 0) {
                        MenuScreen.fadeAlpha += MenuScreen.fadeStep;
                        if (MenuScreen.fadeAlpha > 255) {
                            MenuScreen.fadeAlpha = 255;
                        }
                    } else if (MenuScreen.fadeMode == 1) {
                        MenuScreen.fadeAlpha -= MenuScreen.fadeStep;
                        if (MenuScreen.fadeAlpha < 0) {
                            MenuScreen.fadeAlpha = 0;
                        }
                    }
                    break;
                }
                case 1: {
                    Game.drawBackground(canvas);
                    canvas.drawImage(Game.bgImage, 0, 0, 0);
                    canvas.setClip(0, 0, 480, 320);
                    for (int j = 0; j < MenuScreen.menuItemCount; ++j) {
                        // Entry 2 is not drawn, so its buttonRects row is never read here.
                        if (j != 2) {
                            // n4 and n5 are the button centre; the background is drawn from the
                            // button's left edge at that centre height.
                            final int n4 = MenuScreen.buttonRects[j][0] + (MenuScreen.buttonRects[j][2] >> 1);
                            final int n5 = MenuScreen.buttonRects[j][1] + (MenuScreen.buttonRects[j][3] >> 1);
                            canvas.drawImage(Game.menuBg, MenuScreen.buttonRects[j][0], n5, 6);
                            if (Game.cursorVisible && MenuScreen.menuIndex == j) {
                                canvas.drawImage(Game.cursorImage, n4, n5, 3);
                            }
                            // Entry 3 shows the sound state in place of its menu icon:
                            // toggleIcons[1] when on and [0] when off.
                            if (j == 3) {
                                if (Game.sound.enabled) {
                                    canvas.drawImage(Game.toggleIcons[1], n4, n5, 3);
                                } else {
                                    canvas.drawImage(Game.toggleIcons[0], n4, n5, 3);
                                }
                            } else {
                                canvas.drawImage(Game.menuIcons[j], n4, n5, 3);
                            }
                        }
                    }
                    // Dialogs are drawn after the buttons so they sit on top; help and about share
                    // drawMenuDialog.
                    if (MenuScreen.helpShown || MenuScreen.aboutShown) {
                        drawMenuDialog(canvas, MenuScreen.helpShown);
                    }
                    if (MenuScreen.exitConfirmShown) {
                        canvas.drawImage(Game.dialogBg, 240, 160, 3);
                        Game.setColor(MenuScreen.colorWhite);
                        Game.drawString("确定退出游戏吗？", 240, 160 - canvas.getFont().getHeight() / 2, 17);
                        Game.drawButtons(canvas, true, true, false);
                    }
                    if (MenuScreen.deleteConfirmShown) {
                        canvas.drawImage(Game.dialogBg, 240, 160, 3);
                        Game.setColor(MenuScreen.colorWhite);
                        Game.drawString("新游戏将删除存档？", 240, 160 - canvas.getFont().getHeight() / 2, 17);
                        Game.drawButtons(canvas, true, true, false);
                    }
                    if (MenuScreen.noSaveShown) {
                        canvas.drawImage(Game.dialogBg, 240, 160, 3);
                        Game.setColor(MenuScreen.colorWhite);
                        Game.drawString("无存档", 240, 160 - canvas.getFont().getHeight() / 2, 17);
                        Game.drawButtons(canvas, false, true, false);
                    }
                    break;
                }
                case 2: {
                    // One button per FrameData.subEntries entry at Game.subRects. Entry 1 shows
                    // the sound state with toggleIcons 3 (on) or 2 (off).
                    for (int k = 0; k < FrameData.subEntries.length; ++k) {
                        final int n6 = Game.subRects[k][0] + (Game.subRects[k][2] >> 1);
                        final int n7 = Game.subRects[k][1] + (Game.subRects[k][3] >> 1);
                        canvas.drawImage(Game.buttonBg, n6, n7, 3);
                        if (Game.cursorVisible && MenuScreen.subMenuIndex == k) {
                            canvas.drawImage(Game.cursorImage, n6, n7, 3);
                        }
                        if (k == 1) {
                            if (Game.sound.enabled) {
                                canvas.drawImage(Game.toggleIcons[3], n6, n7, 3);
                            } else {
                                canvas.drawImage(Game.toggleIcons[2], n6, n7, 3);
                            }
                        } else {
                            canvas.drawImage(Game.subIcons[k], n6, n7, 3);
                        }
                    }
                    if (MenuScreen.helpShown) {
                        drawMenuDialog(canvas, true);
                    }
                    if (MenuScreen.backConfirmShown) {
                        canvas.drawImage(Game.dialogBg, 240, 160, 3);
                        Game.setColor(MenuScreen.colorWhite);
                        Game.drawString("返回主菜单？", 240, 160 - canvas.getFont().getHeight() / 2, 17);
                        Game.drawButtons(canvas, true, true, false);
                        break;
                    }
                    break;
                }
                case 3: {
                    canvas.drawImage(Game.loadingFrame, 240, 160, 3);
                    // Text box inset from the loading frame: 12 pixels at each side, 15 at the
                    // top, and height of the frame's height minus 5.
                    final int[] textRect = new int[5];
                    textRect[1] = 240 - Game.loadingFrame.getWidth() / 2 + 12;
                    textRect[2] = 160 - Game.loadingFrame.getHeight() / 2 + 15;
                    textRect[3] = Game.loadingFrame.getWidth() - 24;
                    textRect[4] = Game.loadingFrame.getHeight() - 5;
                    MenuScreen.currentRect = textRect;
                    Game.setColor(MenuScreen.colorWhite);
                    drawTextIn(canvas, FrameData.loadingTexts[MenuScreen.loadIndex], 0, MenuScreen.currentRect, 20);
                    ++MenuScreen.loadTick;
                    // The percentage comes from Game.loadPercent; this state also adds one to
                    // Game.loadTicks per drawn frame.
                    Game.drawString("加载 " + Game.loadPercent + "%", 240, 300, 17);
                    ++Game.loadTicks;
                    break;
                }
                case 5: {
                    // A running change animation is drawn full screen frame by frame. Its flag is
                    // cleared when animFrame reaches the state's frame count from tileMap.
                    if (MenuScreen.flipToRight) {
                        // Adding animFrame to a key packed with frame 0 selects that frame,
                        // because the frame sits in the low 8 bits; spriteAnim2 + 3 equals
                        // packKey(7, 2, 3).
                        drawScreenSprite(canvas, MenuScreen.spriteAnim2 + MenuScreen.animFrame);
                        ++MenuScreen.animFrame;
                        if (MenuScreen.animFrame >= getFrameCount(getGroup(MenuScreen.spriteAnim2), getState(MenuScreen.spriteAnim2))) {
                            MenuScreen.flipToRight = false;
                            MenuScreen.animFrame = 0;
                        }
                        break;
                    }
                    if (MenuScreen.flipToLeft) {
                        drawScreenSprite(canvas, MenuScreen.spriteAnim4 + MenuScreen.animFrame);
                        ++MenuScreen.animFrame;
                        if (MenuScreen.animFrame >= getFrameCount(getGroup(MenuScreen.spriteAnim4), getState(MenuScreen.spriteAnim4))) {
                            MenuScreen.flipToLeft = false;
                            MenuScreen.animFrame = 0;
                        }
                        break;
                    }
                    MenuScreen.currentFrames = getFrames(MenuScreen.spriteAnim0);
                    int n11;
                    // Otherwise the idle animation for the selected slot loops, and animFrame
                    // wraps to 0 after its last frame.
                    if (MenuScreen.selectedSlot == 0) {
                        n11 = MenuScreen.spriteAnim1;
                    } else {
                        n11 = MenuScreen.spriteAnim3;
                    }
                    drawScreenSprite(canvas, MenuScreen.animFrame + n11);
                    ++MenuScreen.animFrame;
                    if (MenuScreen.animFrame >= getFrameCount(getGroup(n11), getState(n11))) {
                        MenuScreen.animFrame = 0;
                    }
                    break;
                }
            }
        }
    }

    // Draws text wrapped to the given width; '&' forces a line break. Returns the height used.
    private static int drawWrappedText(final Canvas canvas, String text, final int offsetY, final int x, final int y, final int width, final int height, final int anchor, final int maxChars) {
        int result = 0;
        // A non-negative maxChars shortens the text first, which is how the intro reveals
        // captions; -1 keeps the text whole.
        if (maxChars >= 0 && maxChars < text.length()) {
            text = text.substring(0, maxChars);
        }
        String line = null;
        int lineWidth = 0;
        int lineStart = 0;
        int drawX = x;
        int drawY = y;
        // Widths are summed per character. A '&' ends a line without being drawn, and the
        // character that pushes the width past the limit is stepped back over (--i) so that it
        // starts the next line.
        for (int i = 0; i < text.length(); ++i) {
            lineWidth += Game.font.charWidth(String.valueOf(text.charAt(i)));
            if (text.charAt(i) == '&') {
                line = text.substring(lineStart, i);
                lineWidth = 0;
                lineStart = i + 1;
            } else if (lineWidth > width) {
                // Example: with width 100 and 20-pixel characters, the sixth character brings the
                // sum to 120 > 100. Characters 0 to 4 are drawn, i returns to 4, and the loop's
                // increment restarts the scan at 5.
                --i;
                line = text.substring(lineStart, i + 1);
                lineWidth = 0;
                lineStart = i + 1;
            } else if (i == text.length() - 1) {
                line = text.substring(lineStart, i + 1);
                lineWidth = 0;
            }
            if (line != null) {
                // Each line is clipped to the box, so lines moved outside it by offsetY are cut
                // off.
                canvas.setClip(x, y, width, height);
                switch (anchor) {
                    // Anchor 17 centres the line in the box and falls through to the draw, while
                    // 20 draws from x. Any other anchor draws nothing but still moves drawY down.
                    case 17: {
                        drawX = width / 2 + x;
                    }
                    case 20: {
                        Game.drawString(line, drawX, drawY + offsetY, anchor);
                        break;
                    }
                }
                // Line pitch is the font height plus one pixel.
                drawY = Game.font.getHeight() + 1 + drawY;
                canvas.setClip(0, 0, 480, 320);
                line = null;
                result = drawY;
            }
        }
        // Returns the distance from y down to below the last line drawn.
        return result - y;
    }

    /**
     * The rect is read through indices 1 to 4 as x, y, width and height, and the whole text is
     * drawn.
     */
    private static int drawTextIn(final Canvas canvas, final String s, final int offsetY, final int[] rect, final int anchor) {
        return drawWrappedText(canvas, s, offsetY, rect[1], rect[2], rect[3], rect[4], anchor, -1);
    }

    /**
     * Always left-aligned (anchor 20); maxChars limits how much is shown.
     */
    private static int drawTextAligned(final Canvas canvas, final String s, final int[] rect, final int maxChars) {
        return drawWrappedText(canvas, s, 0, rect[1], rect[2], rect[3], rect[4], 20, maxChars);
    }

    private static void drawScreenSprite(final Canvas canvas, final int key) {
        drawSpriteInRect(canvas, key, MenuScreen.screenRect);
    }

    /**
     * Fills a full-width black strip and then restores the previous colour, so a text colour set
     * before the call stays in effect.
     */
    private static void drawBand(final Canvas canvas, final int y, final int height) {
        final int color = canvas.getColor();
        Game.setColor(0);
        canvas.fillRect(0, y, 480, height);
        Game.setColor(color);
    }

    private static void drawSpriteSet(final Canvas canvas, final int key, final int x, final int y) {
        // Unpacks a key made by packKey: bits 16 to 23 are the group, 8 to 15 the state and 0 to 7
        // the frame.
        final int group = key >> 16 & 0xFF;
        final int state = key >> 8 & 0xFF;
        final int frame = key & 0xFF;
        final short[] parts = MenuScreen.tileMap[group][state][frame];
        final int length = parts.length;
        int i = 0;
        // each part is (sub-image id, x offset, y offset)
        while (i < length) {
            final short subImageId = parts[i++];
            final short[] subImage = MenuScreen.spriteFrames[subImageId];
            // A negative picture id draws nothing but still skips the part's two offsets to stay
            // on the triple boundary.
            if (subImage[0] < 0) {
                i += 2;
                continue;
            }
            final short transform = subImage.length > 5 ? subImage[5] : (short) 0;
            final short offsetX = parts[i++];
            final short offsetY = parts[i++];
            // A missing picture prints the sub-image id and key parts before the draw call.
            if (MenuScreen.pictureCache[subImage[0]] == null) {
                System.out.println("UI image=null! subImgID=" + subImageId);
                System.out.println("\tid=" + group + "  state=" + state + "  frameID=" + frame);
            }
            // Each region is centred on (x + offset, y + offset) by subtracting half its width and
            // height.
            Game.drawRegion(canvas, MenuScreen.pictureCache[subImage[0]], subImage[1], subImage[2], subImage[3], subImage[4], x + offsetX - (subImage[3] >> 1), y + offsetY - (subImage[4] >> 1), transform);
        }
    }

    /**
     * Centres the sprite set on the rect at x + width / 2, y + height / 2.
     */
    private static void drawSpriteInRect(final Canvas canvas, final int key, final int[] rect) {
        drawSpriteSet(canvas, key, rect[1] + (rect[3] >> 1), rect[2] + (rect[4] >> 1));
    }

    /**
     * help selects the scrolling help text and false the fixed about text. Both are clipped to the
     * box at x 130, y 38, 220 wide and 244 high.
     */
    private static void drawMenuDialog(final Canvas canvas, final boolean help) {
        canvas.drawImage(Game.dialogBg, 240, 160, 3);
        Game.setColor(MenuScreen.colorWhite);
        MenuScreen.currentRect = new int[] { 0, 130, 38, 220, 244 };
        canvas.setClip(MenuScreen.currentRect[1], MenuScreen.currentRect[2], MenuScreen.currentRect[3], MenuScreen.currentRect[4]);
        if (help) {
            final int textHeight = drawTextIn(canvas,
                    "&菜单操作&点击选项:选择相应选项，点击确定：确定,点击返回：返回&游戏操作&点击虚拟按键上下左右：四方向移动,点击虚拟跑动按键人物跑动，跑动中点击攻击图标可发动跑动攻击,&点击攻击图标：普通攻击,点击技能图标:&点击屏幕：对话&游戏中点击屏幕右上方菜单图标调出游戏菜单&游戏只适用于横屏&游戏只适用触摸",
                    MenuScreen.helpScrollY, MenuScreen.currentRect, 17);
            // scroll the help text upwards and wrap around once it has left the box
            MenuScreen.helpScrollY -= 2;
            // Once the text has moved 10 pixels past its own height above the top, it restarts at
            // the box's bottom edge (244). For example, with textHeight 300 it resets when
            // helpScrollY drops below -310.
            if (MenuScreen.helpScrollY < -textHeight - 10) {
                MenuScreen.helpScrollY = MenuScreen.currentRect[4];
            }
        } else {
            drawTextIn(canvas,
                    "&&游戏名称:笑傲轩辕 &游戏类型:动作类 &游戏版本:1.0& 开发商:示例工作室&免责声明:本游戏的版权归示例工作室所有,游戏中的文字.图片等内容均为游戏版权所有者的个人态度或立场.&客服电话:000-00000000&客服邮箱:support@studio.example&",
                    0, MenuScreen.currentRect, 17);
        }
        // The clip is restored before the buttons are drawn, since they sit outside the text box.
        canvas.setClip(0, 0, 480, 320);
        Game.drawButtons(canvas, false, true, false);
    }

    /**
     * Returns one rect, read through indices 1 to 4 as x, y, width and height, from one of three
     * fixed tables chosen by n: 262144, 262145 or any other value. n2 of 0, 1 and 2 picks rows 2,
     * 1 and 3, and any other n2 returns null. New arrays are built on every call.
     */
    public static final int[] getLayout(final int n, final int n2) {
        int[][] array;
        if (n == 262144) {
            array = new int[][]{new int[0], { 0, 15, 258, 211, 46 }, { 0, 10, 238, 216, 21 }, { 0, 0, 107, 103, 115 }};
        } else if (n == 262145) {
            array = new int[][]{new int[0], { 0, 261, 258, 211, 46 }, { 0, 256, 238, 216, 21 }, { 0, 377, 107, 103, 115 }};
        } else {
            array = new int[][]{new int[0], { 0, 136, 135, 220, 60 }, new int[5], new int[5]};
        }
        int[] array2 = null;
        switch (n2) {
            case 0: {
                array2 = array[2];
                break;
            }
            case 1: {
                array2 = array[1];
                break;
            }
            case 2: {
                array2 = array[3];
                break;
            }
        }
        return array2;
    }

    /**
     * Number of frames in a state, used to end or loop the state-5 animations.
     */
    private static int getFrameCount(final int n, final int n2) {
        return MenuScreen.tileMap[n][n2].length;
    }

    // sprite keys pack group, state and frame into one int
    private static int packKey(final int n, final int n2, final int n3) {
        // Example: packKey(7, 2, 0) is 7 << 16 | 2 << 8 = 459264. Each part must fit in 8 bits for
        // getGroup and getState to read it back.
        return n << 16 | n2 << 8 | n3;
    }

    /**
     * Drops the top state. Popping an empty stack leaves stateStackTop at -1 and currentState at
     * -1.
     */
    public static void popState() {
        MenuScreen.prevState = MenuScreen.currentState;
        --MenuScreen.stateStackTop;
        if (MenuScreen.stateStackTop >= 0) {
            MenuScreen.currentState = MenuScreen.stateStack[MenuScreen.stateStackTop];
        } else {
            MenuScreen.currentState = -1;
            if (MenuScreen.stateStackTop < -1) {
                MenuScreen.stateStackTop = -1;
            }
        }
    }

    /**
     * Restarts the combo blink at phase 0. drawStatsPanel draws the digits while comboCount is
     * above zero.
     */
    public static void showCombo(final int comboCount) {
        MenuScreen.blinkPhase = 0;
        MenuScreen.comboCount = comboCount;
    }

    /**
     * Draws the in-game HUD: two stat bars, the skill buttons with cooldown shading, any live
     * target panel and the combo count. Each part sets its own clip and resets it to the full 480
     * x 320 screen. The call also counts down the target panel and may advance blinkPhase, so
     * these change once per call.
     */
    public static void drawStatsPanel(final Canvas canvas) {
        canvas.drawImage(Game.statBarBg, 0, 0, 20);
        // Each bar first draws the empty image statBars[2] across 84 pixels.
        canvas.setClip(59, 15, 84, Game.statBars[2].getWidth());
        canvas.drawImage(Game.statBars[2], 59, 15, 20);
        canvas.setClip(59, 30, 84, Game.statBars[2].getWidth());
        canvas.drawImage(Game.statBars[2], 59, 30, 20);
        // Fill width is stats[4] * 84 / stats[5]; for example, 30 of 120 gives 21 pixels.
        canvas.setClip(59, 15, Game.player.stats[4] * 84 / Game.player.stats[5], Game.statBars[2].getWidth());
        canvas.drawImage(Game.statBars[0], 59, 15, 20);
        canvas.setClip(59, 30, Game.player.stats[6] * 84 / Game.player.stats[7], Game.statBars[2].getWidth());
        canvas.drawImage(Game.statBars[1], 59, 30, 20);
        canvas.setClip(0, 0, 480, 320);
        // skillIcons[0] is the shared fill layer, so image i pairs with the rect, progress and
        // flags at index i - 1.
        for (int i = 1; i < Game.skillIcons.length; ++i) {
            final int n = Game.skillRects[i - 1][0] + (Game.skillRects[i - 1][2] >> 1);
            final int n2 = Game.skillRects[i - 1][1] + (Game.skillRects[i - 1][3] >> 1);
            if (Game.skillReady[i - 1]) {
                canvas.setClip(0, 0, 480, 320);
                canvas.drawImage(Game.skillIcons[i], n, n2, 3);
                if (Game.cooldowns[i - 1] > 0) {
                    // Shade height is cooldowns * 29 / cooldownMax, clipped so it ends 13 pixels
                    // below the centre and grows upward. For example, 50 of 100 gives a 14-pixel
                    // shade (1450 / 100).
                    final int n3 = Game.cooldowns[i - 1] * 29 / Game.cooldownMax[i - 1];
                    canvas.setClip(Game.skillRects[i - 1][0], n2 + 13 - n3, Game.skillRects[i - 1][2], n3);
                    canvas.drawImage(Game.skillIcons[0], n, n2, 3);
                }
            } else {
                // A skill that is not ready shows only the fill layer.
                canvas.setClip(0, 0, 480, 320);
                canvas.drawImage(Game.skillIcons[0], n, n2, 3);
            }
        }
        for (int j = 0; j < MenuScreen.targetPanels.length; ++j) {
            final int[] array = MenuScreen.targetPanels[j];
            // Panels with frames left at 0 are skipped.
            if (array[3] != 0) {
                final int n4 = array[2];
                final int n5 = array[1];
                MenuScreen.currentRect = new int[] { 0, 366, 48, 73, 10 };
                final int n6 = MenuScreen.currentRect[3];
                // The bar is 73 pixels wide. Up to a total of 2500, one layer fills value * 73 /
                // total pixels. Up to 5000 the scale doubles and barImages[2] covers the part past
                // 73. Above that the scale triples and barImages[3] covers the part past 146.
                if (n4 <= 2500) {
                    int n7 = n5 * n6 / n4;
                    // A negative value gives an empty bar.
                    if (n7 < 0) {
                        n7 = 0;
                    }
                    canvas.setClip(0, 0, 480, 320);
                    canvas.drawImage(Game.barImages[1], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                    canvas.setClip(MenuScreen.currentRect[1], MenuScreen.currentRect[2], n7, MenuScreen.currentRect[4]);
                    canvas.drawImage(Game.barImages[0], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                } else if (n4 <= 5000) {
                    // Example: total 4000 and value 3000 give 3000 * 73 * 2 / 4000 = 109, which is
                    // more than 73. barImages[0] is drawn full, with barImages[2] over its first
                    // 36 pixels.
                    int n8 = n5 * n6 * 2 / n4;
                    if (n8 < 0) {
                        n8 = 0;
                    }
                    if (n8 > n6) {
                        canvas.setClip(0, 0, 480, 320);
                        canvas.drawImage(Game.barImages[0], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                        canvas.setClip(MenuScreen.currentRect[1], MenuScreen.currentRect[2], n8 - n6, MenuScreen.currentRect[4]);
                        canvas.drawImage(Game.barImages[2], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                    } else {
                        canvas.setClip(0, 0, 480, 320);
                        canvas.drawImage(Game.barImages[1], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                        canvas.setClip(MenuScreen.currentRect[1], MenuScreen.currentRect[2], n8, MenuScreen.currentRect[4]);
                        canvas.drawImage(Game.barImages[0], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                    }
                } else {
                    int n9 = n5 * n6 * 3 / n4;
                    if (n9 < 0) {
                        n9 = 0;
                    }
                    if (n9 > n6 * 2) {
                        canvas.setClip(0, 0, 480, 320);
                        canvas.drawImage(Game.barImages[2], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                        canvas.setClip(MenuScreen.currentRect[1], MenuScreen.currentRect[2], n9 - n6 * 2, MenuScreen.currentRect[4]);
                        canvas.drawImage(Game.barImages[3], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                    } else if (n9 > n6) {
                        canvas.setClip(0, 0, 480, 320);
                        canvas.drawImage(Game.barImages[0], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                        canvas.setClip(MenuScreen.currentRect[1], MenuScreen.currentRect[2], n9 - n6, MenuScreen.currentRect[4]);
                        canvas.drawImage(Game.barImages[2], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                    } else {
                        canvas.setClip(0, 0, 480, 320);
                        canvas.drawImage(Game.barImages[1], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                        canvas.setClip(MenuScreen.currentRect[1], MenuScreen.currentRect[2], n9, MenuScreen.currentRect[4]);
                        canvas.drawImage(Game.barImages[0], MenuScreen.currentRect[1], MenuScreen.currentRect[2], 20);
                    }
                }
                MenuScreen.currentRect = new int[] { 0, 326, 25, 50, 50 };
                canvas.setClip(MenuScreen.currentRect[1], MenuScreen.currentRect[2], MenuScreen.currentRect[3], MenuScreen.currentRect[4]);
                // Portrait of animation array[0], centred in the 50 x 50 box; nothing is drawn
                // while portraitSet is negative.
                if (Game.portraitSet >= 0) {
                    Game.players[Game.portraitSet].drawSimple(canvas, array[0], 0, MenuScreen.currentRect[1] + MenuScreen.currentRect[3] / 2, MenuScreen.currentRect[2] + MenuScreen.currentRect[4] / 2, false);
                }
                // Counting down makes a panel set by showTarget disappear after 20 drawn frames.
                --array[3];
            }
        }
        canvas.setClip(0, 0, 480, 320);
        if (MenuScreen.comboCount > 0) {
            int n11;
            // blinkPhase picks the digit set: base 12 before drawDigit first returns true, and 22
            // after that.
            if (MenuScreen.blinkPhase == 0) {
                n11 = 12;
            } else {
                n11 = 22;
            }
            MenuScreen.currentRect = new int[] { -1, 380, 100, 20 };
            // Only the tens and ones of the combo count are shown. The tens digit is skipped
            // when it is zero.
            final int n13 = Game.player.hitCount / 10 % 10;
            if (n13 > 0) {
                Game.drawDigit(canvas, (byte)3, n13 + n11, MenuScreen.currentRect[1], MenuScreen.currentRect[2]);
            }
            // Example: with hitCount 47 and base 12, images 16 and 19 are drawn at x 380 and 410,
            // then image 33 at 440.
            final boolean b = Game.drawDigit(canvas, (byte)3, n11 + Game.player.hitCount % 10, MenuScreen.currentRect[1] + 30, MenuScreen.currentRect[2]);
            Game.drawDigit(canvas, (byte)3, 33, MenuScreen.currentRect[1] + 60, MenuScreen.currentRect[2]);
            // Only the ones digit's result moves the blink to phase 1, and it stays there until
            // showCombo runs.
            if (b && MenuScreen.blinkPhase == 0) {
                MenuScreen.blinkPhase = 1;
            }
        }
    }

    /**
     * Uses a zero-size rect in rectScratch4, so the sprite set is centred exactly on (n2, n3).
     */
    private static void drawLabelAt(final Canvas canvas, final int n, final int n2, final int n3) {
        MenuScreen.rectScratch4[1] = n2;
        MenuScreen.rectScratch4[2] = n3;
        MenuScreen.rectScratch4[3] = 0;
        MenuScreen.rectScratch4[4] = 0;
        drawSpriteInRect(canvas, n, MenuScreen.rectScratch4);
    }

    /**
     * Loads the pictures of tile-map groups 0 and 1, the groups the intro keys point into.
     */
    public static void loadIntroGroups() {
        queuePictureLoad(0);
        queuePictureLoad(1);
    }

    /**
     * Collects the picture ids referenced by every frame of group n (every group when n is -1)
     * whose cache slot is still empty, then loads just those from the "ur" pack. An id used by
     * several parts can be listed more than once; loadPictures only checks membership, so repeats
     * do no harm.
     */
    private static void queuePictureLoad(final int n) {
        final Vector<int[]> vector = new Vector<int[]>();
        for (int i = 0; i < MenuScreen.tileMap.length; ++i) {
            if (i == n || n == -1) {
                final short[][][] array = MenuScreen.tileMap[i];
                for (int j = 0; j < array.length; ++j) {
                    final short[][] array2 = array[j];
                    for (int k = 0; k < array2.length; ++k) {
                        final short[] array3 = array2[k];
                        // Parts are triples, and only the first value of each, the sub-image id,
                        // matters here.
                        for (int l = 0; l < array3.length; l += 3) {
                            final short n2 = array3[l];
                            final short n3 = MenuScreen.spriteFrames[n2][0];
                            if (n3 >= 0 && MenuScreen.pictureCache[n3] == null) {
                                vector.addElement(new int[] { n3 });
                            }
                        }
                    }
                }
            }
        }
        final int[] array4 = new int[vector.size()];
        for (int n4 = 0; n4 < array4.length; ++n4) {
            array4[n4] = vector.elementAt(n4)[0];
        }
        loadPictures("ur", array4);
    }

    /**
     * Draws one button per FrameData.keyMasks entry at Game.keyRects, with the cursor over
     * selectedRow while Game.cursorVisible is set.
     */
    public static void drawNavIcons(final Canvas canvas) {
        for (int i = 0; i < FrameData.keyMasks.length; ++i) {
            final int n = Game.keyRects[i][0] + (Game.keyRects[i][2] >> 1);
            final int n2 = Game.keyRects[i][1] + (Game.keyRects[i][3] >> 1);
            canvas.drawImage(Game.buttonBg, n, n2, 3);
            if (Game.cursorVisible && MenuScreen.selectedRow == i) {
                canvas.drawImage(Game.cursorImage, n, n2, 3);
            }
            canvas.drawImage(Game.keyIcons[i], n, n2, 3);
        }
    }

    public static void releaseIntroGroups() {
        releasePictures(0);
        releasePictures(1);
    }

    /**
     * Clears the cache slot of every picture that group n references (every group for -1). A
     * picture shared with another group is cleared as well, so that group needs queuePictureLoad
     * again before it draws.
     */
    private static void releasePictures(final int n) {
        for (int i = 0; i < MenuScreen.tileMap.length; ++i) {
            if (i == n || n == -1) {
                final short[][][] array = MenuScreen.tileMap[i];
                for (int j = 0; j < array.length; ++j) {
                    final short[][] array2 = array[j];
                    for (int k = 0; k < array2.length; ++k) {
                        final short[] array3 = array2[k];
                        for (int l = 0; l < array3.length; l += 3) {
                            final short n2 = array3[l];
                            final short n3 = MenuScreen.spriteFrames[n2][0];
                            if (n3 >= 0 && MenuScreen.pictureCache[n3] != null) {
                                MenuScreen.pictureCache[n3] = null;
                            }
                        }
                    }
                }
            }
        }
    }

    private static int getGroup(final int n) {
        return n >> 16 & 0xFF;
    }

    /**
     * Loads groups 2 and 7; the state-5 animations draw from group 7.
     */
    public static void loadMenuGroups() {
        queuePictureLoad(2);
        queuePictureLoad(7);
    }

    private static int getState(final int n) {
        return n >> 8 & 0xFF;
    }

    public static void releaseMenuGroups() {
        releasePictures(2);
        releasePictures(7);
    }

    /**
     * Loads groups 3 to 6; groups 3, 5 and 6 hold the spriteMenu, spriteSub and spriteHelp keys.
     */
    public static void loadStageGroups() {
        queuePictureLoad(3);
        queuePictureLoad(4);
        queuePictureLoad(5);
        queuePictureLoad(6);
    }

    /**
     * Looks up a rect table by the decimal string of the key. It returns null for a key that
     * loadTables did not store, and fails if loadTables has not run, since frameCache is null
     * until then.
     */
    private static int[][] getFrames(final int i) {
        return (int[][])MenuScreen.frameCache.get(String.valueOf(i));
    }

    public static void releaseStageGroups() {
        releasePictures(3);
        releasePictures(4);
        releasePictures(5);
        releasePictures(6);
    }

    /**
     * True when the current fade has reached its end: 255 for mode 0 or 0 for mode 1. It is false
     * for any other mode.
     */
    private static boolean isFadeDone() {
        return MenuScreen.fadeMode == 0 && MenuScreen.fadeAlpha == 255 || MenuScreen.fadeMode == 1 && MenuScreen.fadeAlpha == 0;
    }

    /**
     * Fills the picture cache, the frame-rect table and the sprite tables from FrameData. Game
     * calls it once at start, before anything loads or draws.
     */
    public static void loadTables() {
        MenuScreen.pictureCache = new Image[FrameData.pictureCount];
        MenuScreen.frameCache = new Hashtable();
        // Keys are stored as decimal strings to match the lookup in getFrames.
        for (int i = 0; i < FrameData.frameKeys.length; ++i) {
            MenuScreen.frameCache.put(String.valueOf(FrameData.frameKeys[i]), FrameData.frameRects[i]);
        }
        MenuScreen.tileMap = FrameData.tileMap;
        MenuScreen.spriteFrames = FrameData.spriteFrames;
    }

    static {
        // Keys below are packKey(group, state, frame). A key plus 1 is the next frame of the same
        // state, as with sceneSpriteB and mapSpriteB.
        screenRect = new int[] { 0, 0, 0, 480, 320 };
        MenuScreen.stateStack = new int[15];
        // -1 marks the stack as empty until the first pushState.
        MenuScreen.stateStackTop = -1;
        MenuScreen.currentRect = new int[5];
        overlaySprite = packKey(0, 0, 0);
        speechSprite = packKey(0, 1, 0);
        sceneSpriteA = packKey(0, 2, 0);
        sceneSpriteB = MenuScreen.sceneSpriteA + 1;
        sceneSpriteC = packKey(0, 3, 0);
        sceneSpriteD = MenuScreen.sceneSpriteC + 1;
        mapSpriteA = packKey(0, 4, 0);
        mapSpriteB = MenuScreen.mapSpriteA + 1;
        reserveSprite = packKey(0, 5, 0);
        fadeSprite = packKey(0, 6, 0);
        introFrameKey = packKey(1, 0, 0);
        speechFrameKey = packKey(1, 1, 0);
        sceneFrameKey = packKey(1, 2, 0);
        mapFrameKey = packKey(1, 3, 0);
        menuFrameKey = packKey(1, 4, 0);
        spriteDialogBg = packKey(2, 0, 0);
        spriteDialogEdge = packKey(2, 2, 0);
        // Index order here is the order handleInput's menuIndex cases act on.
        MenuScreen.mainMenuLabels = new String[] { "新游戏", "继续游戏", "更多游戏", "声音 开", "帮助", "关于", "退出" };
        MenuScreen.deleteConfirmShown = false;
        MenuScreen.noSaveShown = false;
        // Row 2 is a placeholder for the hidden entry.
        buttonRects = new short[][] { { 350, 30, 110, 40 }, { 370, 74, 110, 40 }, { 1, 1, 1, 1 }, { 350, 118, 110, 40 }, { 370, 162, 110, 40 }, { 350, 206, 110, 40 }, { 370, 250, 110, 40 } };
        MenuScreen.menuItemCount = 7;
        // Overwritten with 20 whenever help opens.
        MenuScreen.helpScrollY = 60;
        spriteMenu0 = packKey(3, 0, 0);
        spriteMenu1 = packKey(3, 0, 1);
        spriteMenu2 = packKey(3, 0, 2);
        spriteMenu3 = packKey(3, 0, 3);
        spriteMenu4 = packKey(3, 0, 4);
        spriteMenu5 = packKey(3, 0, 5);
        spriteMenu6 = packKey(3, 0, 6);
        spriteMenu7 = packKey(3, 0, 7);
        spriteMenu8 = packKey(3, 0, 8);
        spriteMenu9 = packKey(3, 0, 9);
        spriteMenu10 = packKey(3, 0, 10);
        spriteMenu11 = packKey(3, 0, 11);
        spriteMenu12 = packKey(3, 0, 12);
        spriteMenu13 = packKey(3, 0, 13);
        spriteMenu14 = packKey(3, 0, 14);
        spriteMenu15 = packKey(3, 0, 15);
        spriteMenu16 = packKey(3, 0, 16);
        spriteMenu17 = packKey(3, 0, 17);
        spriteMenu18 = packKey(3, 0, 18);
        spriteMenu19 = packKey(3, 0, 19);
        MenuScreen.subMenuLabels = new String[] { "继续游戏", "声音 开", "帮助", "返回主菜单？" };
        MenuScreen.subMenuIds = new int[] { 1, 2, 3, 4 };
        MenuScreen.backConfirmShown = false;
        spriteHelpA = packKey(6, 0, 0);
        spriteHelpB = packKey(6, 0, 1);
        spriteHelpC = packKey(6, 1, 0);
        spriteSub0 = packKey(5, 0, 0);
        spriteSub1 = packKey(5, 0, 1);
        spriteSub2 = packKey(5, 0, 2);
        spriteSub3 = packKey(5, 0, 3);
        spriteSub4 = packKey(5, 0, 4);
        spriteSub5 = packKey(5, 0, 5);
        spriteSub6 = packKey(5, 0, 6);
        spriteSub7 = packKey(5, 0, 7);
        spriteSub8 = packKey(5, 1, 0);
        spriteSub9 = packKey(5, 0, 8);
        spriteSub10 = packKey(5, 0, 9);
        emptyShortBuf = new short[2];
        navKeyCodes = new int[] { MenuScreen.spriteSub2, MenuScreen.spriteSub7, MenuScreen.spriteSub6, MenuScreen.spriteSub5, MenuScreen.spriteSub4, MenuScreen.spriteSub3 };
        // One panel. It starts with frames left at 0, so nothing is drawn until
        // showTarget runs.
        MenuScreen.targetPanels = new int[][] { new int[4] };
        spriteAnim0 = packKey(7, 0, 0);
        spriteAnim1 = packKey(7, 1, 0);
        spriteAnim2 = packKey(7, 2, 0);
        spriteAnim3 = packKey(7, 3, 0);
        spriteAnim4 = packKey(7, 4, 0);
        // Both caches stay null until loadTables runs.
        MenuScreen.pictureCache = null;
        MenuScreen.frameCache = null;
    }
}
