/** MenuScreen's sprite tables and a few front-end lists, as plain arrays (pictures: resource "ur"). */
public final class FrameData {
    private FrameData() {
    }

    // [group][state][frame] = parts, each part a (sub-image id, x offset, y offset) triple, offsets to the part's centre
    public static final short[][][][] tileMap = {
        { // 0: intro pictures
            {{0, -200, 0, 1, 200, 0}},          // overlaySprite: wide scene, two halves
            {{3, 0, -120, 4, 0, 120}},          // speechSprite: tall scene, two halves
            {{8, 0, 0}, {7, 0, 0}},             // sceneSpriteA, sceneSpriteB (name label)
            {{6, 0, 0}, {5, 0, 0}},             // sceneSpriteC, sceneSpriteD (figure)
            {{10, 0, 0}, {9, 0, 0}},            // mapSpriteA, mapSpriteB
            {{11, 0, 0}},                       // reserveSprite
            {{11, 0, 0}, {12, 0, 0}, {13, 0, 0}} // fadeSprite: logo in three steps
        },
        { // 1: intro frames (drawn over the screen centre)
            {{2, 0, 120}}, {{2, 0, 120}}, {{}}, {{}}, {{}}
        },
        { // 2: dialog
            {{14, 0, 0}}, {{16, 0, 0}}, {{15, 0, 0}}
        },
        { // 3: spriteMenu0..19
            {{17, 0, 0}, {18, 0, 0}, {17, 0, 0}, {18, 0, 0}, {17, 0, 0}, {18, 0, 0}, {17, 0, 0}, {18, 0, 0},
             {17, 0, 0}, {18, 0, 0}, {17, 0, 0}, {18, 0, 0}, {17, 0, 0}, {18, 0, 0}, {17, 0, 0}, {18, 0, 0},
             {17, 0, 0}, {18, 0, 0}, {17, 0, 0}, {18, 0, 0}}
        },
        { // 4: talk layouts of getLayout, speaker left / right
            {{19, -189, 4, 20, -122, 111}, {19, 188, 4, 20, 124, 111}}
        },
        { // 5: spriteSub0..7, 9, 10 and spriteSub8; 2..7 are the on-screen keys (up, skill, attack, right, left, down)
            {{24, 0, 0}, {24, 0, 0}, {21, 0, 0}, {23, 0, 0}, {22, 0, 0}, {21, 0, 0}, {21, 0, 0}, {21, 0, 0},
             {24, 0, 0}, {24, 0, 0}},
            {{24, 0, 0}}
        },
        { // 6: spriteHelpA, spriteHelpB, spriteHelpC
            {{25, 0, 0}, {26, 0, 0}}, {{27, 0, 0}}
        },
        { // 7: picker: still, idle slot 0, flip right, idle slot 1, flip left
            {{28, 0, 0, 29, -100, 0, 29, 100, 0}},
            {{28, 0, 0, 30, -100, 0, 29, 100, 0, 34, -100, 112}, {28, 0, 0, 31, -100, 0, 29, 100, 0, 34, -100, 112}},
            {{28, 0, 0, 29, -100, 0, 29, 100, 0, 34, -50, 112}, {28, 0, 0, 29, -100, 0, 29, 100, 0, 34, 0, 112},
             {28, 0, 0, 29, -100, 0, 29, 100, 0, 34, 50, 112}, {28, 0, 0, 29, -100, 0, 32, 100, 0, 34, 100, 112}},
            {{28, 0, 0, 29, -100, 0, 32, 100, 0, 34, 100, 112}, {28, 0, 0, 29, -100, 0, 33, 100, 0, 34, 100, 112}},
            {{28, 0, 0, 29, -100, 0, 29, 100, 0, 34, 50, 112}, {28, 0, 0, 29, -100, 0, 29, 100, 0, 34, 0, 112},
             {28, 0, 0, 29, -100, 0, 29, 100, 0, 34, -50, 112}, {28, 0, 0, 30, -100, 0, 29, 100, 0, 34, -100, 112}}
        }
    };

    // per sub-image id: {picture id, source x, source y, width, height}
    public static final short[][] spriteFrames = {
        {0, 0, 0, 400, 240}, {1, 0, 0, 400, 240}, {2, 0, 0, 480, 80}, {3, 0, 0, 480, 240},
        {4, 0, 0, 480, 240}, {5, 0, 0, 160, 200}, {6, 0, 0, 160, 200}, {7, 0, 0, 200, 50},
        {8, 0, 0, 200, 50}, {9, 0, 0, 480, 240}, {10, 0, 0, 480, 240}, {11, 0, 0, 300, 120},
        {12, 0, 0, 300, 120}, {13, 0, 0, 300, 120}, {14, 0, 0, 240, 120}, {15, 0, 0, 240, 8},
        {14, 0, 0, 240, 60}, {16, 0, 0, 40, 40}, {17, 0, 0, 40, 40}, {18, 0, 0, 103, 115},
        {19, 0, 0, 216, 67}, {20, 0, 0, 40, 40}, {21, 0, 0, 40, 40}, {22, 0, 0, 40, 40},
        {23, 0, 0, 40, 40}, {24, 0, 0, 120, 40}, {24, 0, 0, 60, 40}, {25, 0, 0, 120, 40},
        {26, 0, 0, 480, 320}, {27, 0, 0, 160, 200}, {28, 0, 0, 160, 200}, {29, 0, 0, 160, 200},
        {30, 0, 0, 160, 200}, {31, 0, 0, 160, 200}, {32, 0, 0, 160, 12}
    };

    // size of MenuScreen's picture cache (pictures 0..32 in "ur")
    public static final int pictureCount = 33;

    // sprite keys (group << 16 | state << 8 | frame) of the frame-rect sets below
    public static final int[] frameKeys = {65536, 65792, 66048, 66304, 66560, 458752};

    // rect sets, each rect {unused, x, y, w, h}
    public static final int[][][] frameRects = {
        {{0, 0, 0, 480, 320}, {0, 16, 250, 448, 66}, {0, 100, 0, 600, 240}},                         // intro: caption, scene
        {{0, 0, 0, 480, 320}, {0, 16, 250, 448, 66}, {0, 0, 0, 480, 560}, {0, 0, 240, 480, 80}},     // speech: caption, scene
        {{0, 0, 0, 480, 320}, {0, 250, 180, 200, 50}, {0, 60, 30, 160, 200}},                         // scene: label, figure
        {{0, 0, 0, 480, 320}, {0, 0, 40, 480, 240}, {0, 0, 280, 480, 40}, {0, 0, 0, 480, 40}},       // map: map, bands
        {{0, 90, 100, 300, 120}, {0, 0, 0, 480, 40}, {0, 0, 280, 480, 40}},                           // menu: logo, bands
        {{0, 60, 60, 160, 200}, {0, 260, 60, 160, 200}}                                               // picker: slot 0, slot 1
    };

    // loading-screen hints
    public static final String[] loadingTexts = {
        "点击屏幕上的方向键可以移动人物。",
        "快速连点两次方向键，人物就会跑动。",
        "点击攻击图标进行普通攻击，跑动中点击攻击可发动跑动攻击。",
        "点击技能图标可以施放技能。",
        "点击屏幕右上方的菜单图标可以调出游戏菜单。"
    };

    // pause-menu entries (only the count is read)
    public static final String[] subEntries = {"继续游戏", "声音", "帮助", "返回主菜单"};

    // key mask held by each on-screen key: up, down, left, right, attack (key 5), skill (key 0)
    public static final int[] keyMasks = {1, 2, 4, 8, 512, 16};
}
