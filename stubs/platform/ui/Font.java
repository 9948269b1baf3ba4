// Stands in for the phone platform's drawing layer, which cannot be had: a small working
// replacement over java.awt with only the members the game calls.
package platform.ui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** A font of a given pixel height: the java.awt logical "Dialog" font, so CJK text falls back where a CJK font is installed. */
public final class Font {
    final java.awt.Font awt;
    final FontMetrics metrics;

    private Font(int size) {
        awt = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, size);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        metrics = g.getFontMetrics(awt);
        g.dispose();
    }

    public static Font getFont(int pixelSize) {
        return new Font(pixelSize);
    }

    public int getHeight() {
        return metrics.getHeight();
    }

    public int charWidth(String s) {
        return metrics.stringWidth(s);
    }
}
