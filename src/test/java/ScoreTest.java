/*
 * Covers the local high-score store and the name form. It saves a score after a game and shows it
 * under Top Score, checks the country list for an initial and the values Submit takes, and keeps
 * the five best scores across a new ScoreStore. It also checks that the Exit entry ends the
 * MIDlet. emptyStore deletes the record store named BaseJumping so that saved scores start from
 * nothing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Each test starts from an empty store; exiting needs none of the players that it closes.
public class ScoreTest extends GameTest {
    static void emptyStore() throws Exception {
        try {
            RecordStore.deleteRecordStore("BaseJumping");
        } catch (RecordStoreNotFoundException e) {
        }
    }

    @Test
    public void submitAfterGameSavesScoreAndTopScoreShowsIt() throws Exception {
        emptyStore();
        race.score = 175;
        menu.state = 21;
        // Star on the game-over state 21 moves to state 44 and sets the store's text to a
        // score::nick::area:: record.
        menu.keyPressed(Canvas.KEY_STAR);
        assertEquals(44, menu.state);
        assertEquals("175::" + game.nameForm.nick + "::" + game.nameForm.area + "::", game.scoreStore.text);
        MenuTest.openMenuItem(3);
        assertEquals(13, menu.state);
        paint();
        assertEquals(175, game.scoreStore.scores[0]);
        menu.keyPressed(Canvas.KEY_STAR);
        assertEquals(2, menu.state);
    }

    @Test
    public void nameFormListsTheCountriesOfAnInitialAndSubmitTakesThem() {
        ChoiceGroup initial = (ChoiceGroup) game.nameForm.get(1);
        ChoiceGroup country = (ChoiceGroup) game.nameForm.get(2);
        ((TextField) game.nameForm.get(0)).setString("ana");
        // Initial 25 lists three countries, and choosing the second one gives Zimbabwe.
        initial.setSelectedIndex(25, true);
        game.nameForm.itemStateChanged(initial);
        assertEquals(3, country.size());
        country.setSelectedIndex(1, true);
        race.score = 50;
        game.nameForm.submit();
        assertEquals("50 ana Zimbabwe", game.nameForm.score + " " + game.nameForm.nick + " " + game.nameForm.area);
    }

    @Test
    public void storeKeepsFiveBestHighestFirstAcrossRestarts() throws Exception {
        emptyStore();
        // Six saves go into five slots: 10, the lowest, drops out, and the rest come back sorted
        // highest first, also from a fresh ScoreStore reading the same store.
        int[] saved = {10, 500, 30, 700, 20, 600};
        for (int i = 0; i < saved.length; i++) {
            game.scoreStore.text = saved[i] + "::nick::area::";
            game.scoreStore.save();
        }
        int[] best = {700, 600, 500, 30, 20};
        assertArrayEquals(best, game.scoreStore.scores);
        assertArrayEquals(best, new ScoreStore().scores);
    }

    @Test
    public void exitEndsTheMidlet() {
        MenuTest.openMenuItem(6);
        paint();
        // Exit clears running, and the emulator no longer reports this MIDlet as the current one.
        assertFalse(game.flow.running);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
