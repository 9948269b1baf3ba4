// Stands in for the phone platform's drawing layer, which cannot be had: a small working
// replacement over java.awt with only the members the game calls.
package platform.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** An immutable picture decoded from PNG bytes. */
public final class Image {
    final BufferedImage img;

    private Image(BufferedImage img) {
        this.img = img;
    }

    /** Decodes PNG bytes; throws IllegalArgumentException when they are not a picture. */
    public static Image create(byte[] data, int length) {
        BufferedImage src;
        try {
            src = ImageIO.read(new ByteArrayInputStream(data, 0, length));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        if (src == null) {
            throw new IllegalArgumentException("not a picture");
        }
        BufferedImage argb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = argb.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return new Image(argb);
    }

    public int getWidth() {
        return img.getWidth();
    }

    public int getHeight() {
        return img.getHeight();
    }
}
