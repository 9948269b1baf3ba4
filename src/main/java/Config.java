/** Settings read when classes initialise. */
public final class Config {
    /** Pixel height of the game's text font (Game.font). */
    public static int fontSize = 16;
}
