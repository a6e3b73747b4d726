/*
 * Drives the main canvas by setting its state and menuIndex directly, pressing keys and painting
 * by hand, then checks the resulting state, sound fields and player state. The tests cover the
 * loading bar, the sound prompt, the intro screens, menu wrap-around, Instructions and About, the
 * sound entry with its volume keys, and the start of a game. openMenuItem is the shared helper
 * that opens one menu entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest extends GameTest {
    @Test
    public void loadingBarLeadsToSoundPrompt() {
        menu.state = 0;
        // Up to 20 paints give the loading bar room to finish, and the loop stops as soon as state
        // leaves 0.
        for (int i = 0; i < 20 && menu.state == 0; i++) {
            paint();
        }
        assertEquals(110, menu.state);
        // The screen size comes from the device file chosen in GameTest.
        assertEquals(240, game.width);
        assertEquals(320, game.height);
    }

    @Test
    public void soundPromptYesStartsMusicAndNoKeepsItOff() {
        menu.state = 110;
        // Pound answers the prompt with No, leaving isSndOff at 1 and the music stopped; Star
        // answers Yes.
        menu.keyPressed(Canvas.KEY_POUND);
        assertEquals(1, menu.state);
        assertEquals(1, menu.isSndOff);
        assertTrue(game.music.getState() != Player.STARTED);
        menu.state = 110;
        menu.keyPressed(Canvas.KEY_STAR);
        assertEquals(1, menu.state);
        assertEquals(0, menu.isSndOff);
        assertEquals(Player.STARTED, game.music.getState());
    }

    @Test
    public void introPictureAndTextLeadToMenu() {
        menu.state = 1;
        menu.keyPressed(Canvas.KEY_NUM5);
        assertEquals(111, menu.state);
        paint();
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        assertEquals(2, menu.state);
        assertEquals(0, menu.menuIndex);
    }

    @Test
    public void menuMovesUpAndDownAndWraps() {
        menu.state = 2;
        menu.menuIndex = 0;
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        // Pressing Up on entry 0 wraps round to 6, the last entry.
        assertEquals(6, menu.menuIndex);
        menu.keyPressed(Canvas.KEY_NUM8);
        // Both 8 and Down move down one entry, so from 6 the cursor wraps to 0 and then goes to 1.
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        assertEquals(1, menu.menuIndex);
    }

    @Test
    public void instructionsAndAboutGoBackWithStar() {
        openMenuItem(1);
        assertEquals(11, menu.state);
        paint();
        menu.keyPressed(Canvas.KEY_STAR);
        assertEquals(2, menu.state);
        openMenuItem(5);
        assertEquals(15, menu.state);
        paint();
        menu.keyPressed(Canvas.KEY_STAR);
        assertEquals(2, menu.state);
    }

    @Test
    public void soundTogglesMusicAndArrowsSetVolume() throws Exception {
        menu.isSndOff = 0;
        game.music.start();
        openMenuItem(2);
        paint();
        assertEquals(2, menu.state);
        assertEquals(1, menu.isSndOff);
        assertTrue(game.music.getState() != Player.STARTED);
        menu.keyPressed(Canvas.KEY_NUM5);
        paint();
        assertEquals(0, menu.isSndOff);
        assertEquals(Player.STARTED, game.music.getState());
        game.soundLevel = 5;
        menu.keyPressed(menu.getKeyCode(Canvas.RIGHT));
        // Right at level 5 leaves it at 5, so 5 is the top. Left and 4 each lower the level by
        // one, to 3, and 6 raises it by one.
        assertEquals(5, game.soundLevel);
        menu.keyPressed(menu.getKeyCode(Canvas.LEFT));
        menu.keyPressed(Canvas.KEY_NUM4);
        assertEquals(3, game.soundLevel);
        menu.keyPressed(Canvas.KEY_NUM6);
        assertEquals(4, game.soundLevel);
    }

    @Test
    public void startGameChoosesPlayerThenShowsLevelIntro() {
        // The pause menu in RaceTest shows "Continue Game" in this slot, so the text is set back
        // first.
        menu.s_menu[0] = "Start Game";
        openMenuItem(0);
        paint();
        assertEquals(20, menu.state);
        menu.keyPressed(menu.getKeyCode(Canvas.RIGHT));
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        paint();
        menu.keyPressed(Canvas.KEY_NUM5);
        // Right and Down pick a player and 5 confirms. That reaches state 25 at level 0, with the
        // race canvas's sprites loaded and activeIndex 3.
        assertEquals(25, menu.state);
        assertEquals(0, menu.level);
        assertEquals(3, race.activeIndex);
        assertNotNull(race.lane3Canopy);
        assertNotNull(race.cloud1);
        paint();
    }

    /**
     * Always starts from state 2 and paints once before FIRE, so FIRE opens the entry that was
     * just set.
     */
    static void openMenuItem(int index) {
        menu.state = 2;
        menu.menuIndex = index;
        paint();
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
    }
}
