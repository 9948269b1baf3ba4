import static org.junit.Assert.*;
import org.junit.Test;

public class ScratchTest extends Play {
    @Test
    public void explore() throws Exception {
        long t = System.currentTimeMillis();
        deleteSave();
        toMenu();
        System.out.println("menu after ms " + (System.currentTimeMillis() - t));
        newGame();
        System.out.println("screen " + Game.screen + " stage " + Game.currentStage);
        BattleUnit p = player();
        System.out.println("player " + p.attrs[8] + "," + p.attrs[9] + " action " + p.attrs[3] + " anim " + p.attrs[7]);
        down(8); frames(10); 
        System.out.println("walk: " + p.attrs[8] + "," + p.attrs[9] + " action " + p.attrs[3]);
        up(8);
        press(8); down(8); frames(3);
        System.out.println("run: " + p.attrs[8] + " action " + p.attrs[3]);
        up(8); frames(5);
        System.out.println("after: " + p.attrs[8] + " action " + p.attrs[3]);
        Actor e = enemy();
        for (int i = 0; i < 200; i++) { frame(); }
        System.out.println("enemy " + e.attrs[8] + "," + e.attrs[9] + " a" + e.attrs[3] + " player hp " + p.stats[4] + " a" + p.attrs[3] + " x" + p.attrs[8]);
        for (int i = 0; i < 30; i++) { press(512); }
        System.out.println("enemy hp " + e.stats[4] + " a" + e.attrs[3] + " score " + BattleUnit.score + " hits " + p.hitCount + " best " + Game.bestTime);
    }
}
