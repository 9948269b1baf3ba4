/*
 * Opens an AWT window standing in for the phone screen, turns its key and mouse events into
 * Input's queue, and runs a separate "game" thread that updates and paints a frame every FRAME_MS
 * milliseconds. Each frame is drawn into the shared screen image and then copied onto the window.
 * Drawing and every copy lock screen, so a repaint from the AWT thread never shows a half-drawn
 * frame. main must open the window before starting the loop, because the loop draws through
 * surface.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import platform.ui.Canvas;

/** Starts the game in a java.awt window that stands in for the phone's 480x320 screen. */
public final class Main {
    public static Main instance;

    static final int WIDTH = 480, HEIGHT = 320, FRAME_MS = 70;
    static Frame frame;
    static java.awt.Canvas surface;
    /**
     * The one frame buffer both threads use; its monitor serializes drawing and copying.
     */
    static final BufferedImage screen = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
    static final Canvas canvas = new Canvas(screen);

    public static void main(String[] args) throws Exception {
        instance = new Main();
        openWindow();
        Game.start();
        Thread loop = new Thread(Main::run, "game");
        loop.start();
    }

    /** Closes the window and ends the program. */
    public void exitApp() {
        if (frame != null) {
            frame.dispose();
        }
        System.exit(0);
    }

    static void openWindow() {
        surface = new java.awt.Canvas() {
            // Skipping AWT's default update, which clears the background first, avoids a flash
            // between frames.
            public void update(Graphics g) {
                paint(g);
            }

            public void paint(Graphics g) {
                blit(g);
            }
        };
        surface.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        surface.setFocusable(true);
        surface.setFocusTraversalKeysEnabled(false);
        surface.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                key(e, true);
            }

            public void keyReleased(KeyEvent e) {
                key(e, false);
            }
        });
        surface.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                Input.pointer(e.getX(), e.getY(), true);
            }

            public void mouseReleased(MouseEvent e) {
                Input.pointer(e.getX(), e.getY(), false);
            }
        });
        frame = new Frame("Battle");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // System.exit also ends the game thread, which otherwise loops forever.
                instance.exitApp();
            }
        });
        frame.setResizable(false);
        frame.add(surface);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        surface.requestFocus();
    }

    /** Maps an AWT key to the game's key bit, or 0. */
    static int bit(KeyEvent e) {
        int k = e.getKeyCode();
        switch (k) {
            case KeyEvent.VK_UP: return 1;
            case KeyEvent.VK_DOWN: return 2;
            case KeyEvent.VK_LEFT: return 4;
            case KeyEvent.VK_RIGHT: return 8;
            case KeyEvent.VK_ENTER: return 65536;
            case KeyEvent.VK_ESCAPE: return 131072;
            case KeyEvent.VK_F1: return 262144;
        }
        int n = k >= KeyEvent.VK_0 && k <= KeyEvent.VK_9 ? k - KeyEvent.VK_0
                : k >= KeyEvent.VK_NUMPAD0 && k <= KeyEvent.VK_NUMPAD9 ? k - KeyEvent.VK_NUMPAD0 : -1;
        // For example, VK_3 gives n = 3 and bit 32 << 2 = 128, VK_0 gives 16, and unmapped keys
        // give 0, which key() drops.
        return n < 0 ? 0 : n == 0 ? 16 : 32 << (n - 1);
    }

    static void key(KeyEvent e, boolean down) {
        int b = bit(e);
        if (b != 0) {
            Input.key(b, down, e.getWhen());
        }
    }

    /** The frame loop: one update and paint every FRAME_MS milliseconds. */
    static void run() {
        while (true) {
            long start = System.currentTimeMillis();
            // Polling, updating, painting and clearing taps share one lock, and taps are cleared
            // only after painting, so update and paint both see the same frame's taps.
            synchronized (screen) {
                try {
                    Input.poll();
                    Game.update();
                    Game.paint(canvas);
                    Input.endFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                    instance.exitApp();
                }
            }
            // This is null until the surface is displayable, so that frame is not copied.
            Graphics g = surface.getGraphics();
            if (g != null) {
                blit(g);
                g.dispose();
            }
            Toolkit.getDefaultToolkit().sync();
            // A 50 ms frame leaves 20 ms of sleep; a 90 ms frame gives -20, and the sleep is held
            // to at least 1 ms.
            long left = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(Math.max(1, left));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void blit(Graphics g) {
        synchronized (screen) {
            g.drawImage(screen, 0, 0, null);
        }
    }
}
