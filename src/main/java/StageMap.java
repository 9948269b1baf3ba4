import platform.ui.Canvas;
import platform.ui.Image;

/**
 * A stage's ground: rows of cells 32 pixels square. '.' is floor, '#' blocks (attribute 1) and
 * 'z' is the zone that starts overlay 8 (attribute 3).
 */
public final class StageMap {
    public static final int CELL = 32;
    private static Image[] tiles;
    private final String[] rows;

    public StageMap(final String[] rows) {
        this.rows = rows;
    }

    public int width() {
        return this.rows[0].length() * CELL;
    }

    public int height() {
        return this.rows.length * CELL;
    }

    /**
     * Layer 0 is the picture of the cell (0 floor, 1 wall, 2 zone) and layer 2 its attribute.
     * Outside the map every layer reads as blocking.
     */
    public int getLayerCell(final byte layer, final int x, final int y) {
        if (x < 0 || y < 0 || x >= this.width() || y >= this.height()) {
            return 1;
        }
        final int c = "#z".indexOf(this.rows[y / CELL].charAt(x / CELL)) + 1;
        if (layer == 2) {
            return c == 2 ? 3 : c;
        }
        return layer == 0 ? c : 0;
    }

    /** Draws the cells in view, viewX being the world x of the screen's left edge. */
    public void draw(final Canvas canvas, final int viewX) throws Exception {
        if (tiles == null) {
            tiles = new Image[] { Game.loadImage("map/floor.png"), Game.loadImage("map/wall.png"), Game.loadImage("map/zone.png") };
        }
        for (int y = 0; y < this.height(); y += CELL) {
            for (int x = viewX / CELL * CELL; x < viewX + 480 && x < this.width(); x += CELL) {
                canvas.drawImage(tiles[this.getLayerCell((byte) 0, x, y)], x - viewX, y, 20);
            }
        }
    }
}
