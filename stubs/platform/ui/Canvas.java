// Stands in for the phone platform's drawing layer, which cannot be had: a small working
// replacement over java.awt (BufferedImage + Graphics2D) with only the members the game calls.
package platform.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Draws on a BufferedImage. Anchors as on the phone: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8,
 * TOP 16, BOTTOM 32, BASELINE 64 (text only); 0 means TOP|LEFT.
 */
public final class Canvas {
    private static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32, BASELINE = 64;

    private final Graphics2D g;
    private int color;
    private Font font = Font.getFont(16);

    public Canvas(BufferedImage target) {
        g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setClip(0, 0, target.getWidth(), target.getHeight());
        setColor(0);
    }

    /** Replaces the clip (does not intersect with the old one). */
    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, Math.max(0, w), Math.max(0, h));
    }

    public void setColor(int rgb) {
        color = rgb & 0xFFFFFF;
        g.setColor(new Color(color));
    }

    public int getColor() {
        return color;
    }

    public void setFont(Font f) {
        font = f;
    }

    public Font getFont() {
        return font;
    }

    public void fillRect(int x, int y, int w, int h) {
        if (w > 0 && h > 0) {
            g.fillRect(x, y, w, h);
        }
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        int w = img.getWidth(), h = img.getHeight();
        g.drawImage(img.img, x - dx(anchor, w), y - dy(anchor, h), null);
    }

    /**
     * Draws the w x h region at (sx, sy) of src under one of the eight sprite transforms
     * (0 none, 1 mirror+rot180, 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270,
     * 7 mirror+rot90; rotations clockwise). The anchor applies to the transformed box.
     */
    public void drawRegion(Image src, int sx, int sy, int w, int h, int transform, int dx, int dy, int anchor) {
        if (w <= 0 || h <= 0) {
            return;
        }
        double[] m; // m00, m10, m01, m11, m02, m12: source region (u, v) -> box (X, Y)
        switch (transform) {
            case 1: m = new double[] {1, 0, 0, -1, 0, h}; break;
            case 2: m = new double[] {-1, 0, 0, 1, w, 0}; break;
            case 3: m = new double[] {-1, 0, 0, -1, w, h}; break;
            case 4: m = new double[] {0, 1, 1, 0, 0, 0}; break;
            case 5: m = new double[] {0, 1, -1, 0, h, 0}; break;
            case 6: m = new double[] {0, -1, 1, 0, 0, w}; break;
            case 7: m = new double[] {0, -1, -1, 0, h, w}; break;
            default: m = new double[] {1, 0, 0, 1, 0, 0}; break;
        }
        boolean swap = transform >= 4;
        int bw = swap ? h : w, bh = swap ? w : h;
        AffineTransform old = g.getTransform();
        g.translate(dx - dx(anchor, bw), dy - dy(anchor, bh));
        g.transform(new AffineTransform(m));
        g.drawImage(src.img, 0, 0, w, h, sx, sy, sx + w, sy + h, null);
        g.setTransform(old);
    }

    /**
     * Draws w x h pixels from argb (row r starts at offset + r * scanlength, so scanlength 0
     * repeats the first row). With processAlpha the top byte blends; without it pixels are opaque.
     */
    public void drawRGB(int[] argb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
        if (w <= 0 || h <= 0) {
            return;
        }
        BufferedImage tmp = new BufferedImage(w, h, processAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        int[] px = ((DataBufferInt) tmp.getRaster().getDataBuffer()).getData();
        for (int r = 0; r < h; r++) {
            System.arraycopy(argb, offset + r * scanlength, px, r * w, w);
        }
        g.drawImage(tmp, x, y, null);
    }

    /** Anchor TOP: y is the top of the text; BOTTOM: its bottom; BASELINE: its baseline. */
    public void drawString(String s, int x, int y, int anchor) {
        java.awt.FontMetrics fm = font.metrics;
        int base;
        if ((anchor & BASELINE) != 0) {
            base = y;
        } else if ((anchor & BOTTOM) != 0) {
            base = y - fm.getDescent();
        } else if ((anchor & VCENTER) != 0) {
            base = y - fm.getHeight() / 2 + fm.getAscent();
        } else {
            base = y + fm.getAscent();
        }
        g.setFont(font.awt);
        g.drawString(s, x - dx(anchor, fm.stringWidth(s)), base);
    }

    private static int dx(int anchor, int w) {
        return (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
    }

    private static int dy(int anchor, int h) {
        return (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
    }
}
