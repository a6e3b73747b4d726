/*
 * Plays the race canvas step by step without the game thread. Each test starts as player 1 from
 * the choose-player screen, then calls step and keyPressed directly and checks lane state, energy,
 * slots, score and rankings. Helpers wait for the start, jump and open the parachute at a chosen
 * laneY, find the player's landing slot, and run until the ranking screen. The later tests force
 * round and level results by writing rankOrder and lapScores, then walk through the level flow and
 * the pause menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class RaceTest extends GameTest {
    /**
     * Points for landing slots 0 to 3, so after one landed jump the player's score is
     * POINTS[slot].
     */
    static final int[] POINTS = {100, 50, 25, 0};

    // Player 1 from "choose your player", through the level intro, into the race.
    @Before
    public void startRace() {
        menu.state = 20;
        // The first 5 picks player 1 and the second leaves the level intro, which sets flow mode
        // 1.
        menu.keyPressed(Canvas.KEY_NUM5);
        menu.keyPressed(Canvas.KEY_NUM5);
        assertEquals(1, game.flow.mode);
    }

    static void stepUntilStart() {
        while (!race.autoMode) {
            race.step();
        }
    }

    static void jumpAndOpenAt(int height) {
        stepUntilStart();
        race.keyPressed(Canvas.KEY_NUM5);
        // The player falls while laneY is below height and lane state stays 1, so the FIRE press
        // that follows opens the parachute at about that height.
        while (race.laneY[0] < height && race.laneState[0] == 1) {
            race.step();
        }
        race.keyPressed(race.getKeyCode(Canvas.FIRE));
        // Lane state 5 is a landing and 4 a crash, and either one ends the wait.
        while (race.laneState[0] != 5 && race.laneState[0] != 4) {
            race.step();
        }
    }

    static int slotOfPlayer() {
        for (int i = 0; i < 4; i++) {
            // slotOwner holds lane numbers, and lane 0 is the player; -1 means the player holds no
            // slot.
            if (race.slotOwner[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    static void stepUntilRanking() {
        // At most 500 steps are spent waiting for screen 20, the ranking screen, so the assert
        // fails instead of looping forever.
        for (int i = 0; i < 500 && race.screen != 20; i++) {
            race.step();
        }
        assertEquals(20, race.screen);
        race.paint(screen);
    }

    @Test
    public void jumpAndParachuteLandInASlotAndScore() {
        jumpAndOpenAt(300);
        assertEquals(5, race.laneState[0]);
        assertEquals(100, race.energy);
        assertEquals(POINTS[slotOfPlayer()], race.score);
        stepUntilRanking();
    }

    @Test
    public void openingLateCostsEnergy() {
        // Opening at 500 still lands, but with energy between 0 and 100; opening at 600 is too
        // late and crashes.
        jumpAndOpenAt(500);
        assertEquals(5, race.laneState[0]);
        assertTrue(race.energy > 0 && race.energy < 100);
    }

    @Test
    public void neverOpeningCrashes() {
        jumpAndOpenAt(600);
        assertEquals(4, race.laneState[0]);
        assertEquals(0, race.energy);
        assertEquals(-1, slotOfPlayer());
        stepUntilRanking();
    }

    @Test
    public void jumpingBeforeTheStartIsAFalseStartWithTheBird() {
        // A jump after one step, before autoMode, is a false start: lane state 6, slot 3, no score
        // and last in rankOrder.
        race.step();
        race.keyPressed(Canvas.KEY_NUM5);
        assertEquals(6, race.laneState[0]);
        assertEquals(3, slotOfPlayer());
        stepUntilRanking();
        assertTrue(race.spriteX > game.width);
        assertFalse(race.scrollLocked);
        assertTrue(race.target > 0);
        assertEquals(0, race.score);
        assertEquals(0, race.rankOrder[3]);
    }

    @Test
    public void roundEndScoresTheFirstThreeSlotsAndRanksByLevelTotal() {
        // Worked case: slots owned by lanes 2, 0, 3 and 1 add 100, 50, 25 and 0 to the lap scores
        // {0, 100, 0, 60}, which gives {50, 100, 100, 85}. Ranking by those totals puts lanes 1
        // and 2 first with 100 each, then lane 3, then lane 0.
        race.lapScores = new int[] {0, 100, 0, 60};
        race.slotOwner = new int[] {2, 0, 3, 1};
        race.allPlaced = true;
        race.step();
        assertEquals(20, race.screen);
        assertEquals("50 100 100 85", race.lapScores[0] + " " + race.lapScores[1] + " " + race.lapScores[2] + " " + race.lapScores[3]);
        assertEquals("1 2 3 0", race.rankOrder[0] + " " + race.rankOrder[1] + " " + race.rankOrder[2] + " " + race.rankOrder[3]);
        int laneY = race.laneY[0];
        // Once the ranking screen is up, a step no longer moves the lanes.
        race.step();
        assertEquals(laneY, race.laneY[0]);
    }

    // Goes on from the rankings of the first two jumps, then ranks `leader` first after the third.
    static void finishLevel(int leader) {
        for (int jump = 0; jump < 3; jump++) {
            race.screen = 20;
            // For leader 0 this gives {0, 3, 1, 2} and for leader 3 it gives {3, 0, 1, 2}, so
            // every lane appears once.
            race.rankOrder = new int[] {leader, 3 - leader, 1, 2};
            race.keyPressed(Canvas.KEY_NUM5);
        }
    }

    @Test
    public void winningEachLevelLeadsToTheNextAndTheFourthEndsTheChampionship() {
        for (int level = 1; level < 4; level++) {
            finishLevel(0);
            // After a won level, one step hands control to the menu: the level goes up, state
            // becomes 22 and flow mode 0. Two presses of 5 then start the next level's race.
            race.step();
            assertEquals(level, menu.level);
            assertEquals(22, menu.state);
            assertEquals(0, game.flow.mode);
            paint();
            menu.keyPressed(Canvas.KEY_NUM5);
            paint();
            menu.keyPressed(Canvas.KEY_NUM5);
                race.step();
            race.paint(screen);
        }
        finishLevel(0);
        race.step();
        // After the fourth level, state 23 shows img_over as the result panel, and pound returns
        // to the menu.
        assertEquals(23, menu.state);
        assertSame(menu.img_over, menu.resultPanel);
        paint();
        menu.keyPressed(Canvas.KEY_POUND);
        assertEquals(2, menu.state);
    }

    @Test
    public void notFirstAfterThreeJumpsIsGameOverWithPlayAgain() {
        finishLevel(3);
        // With lane 3 ranked first the player has lost, and state 21 is reached without a step.
        // Pound there restarts at level 0 in state 25.
        assertEquals(21, menu.state);
        assertEquals(0, game.flow.mode);
        paint();
        menu.keyPressed(Canvas.KEY_POUND);
        assertEquals(25, menu.state);
        assertEquals(0, menu.level);
    }

    @Test
    public void poundPausesTheRaceAndStarOpensThePauseMenu() {
        stepUntilStart();
        race.keyPressed(Canvas.KEY_NUM5);
        // Pound pauses the race, so a step leaves laneY unchanged; a second pound resumes it and
        // the player falls further.
        race.keyPressed(Canvas.KEY_POUND);
        int laneY = race.laneY[0];
        race.step();
        race.paint(screen);
        assertEquals(laneY, race.laneY[0]);
        race.keyPressed(Canvas.KEY_POUND);
        race.step();
        assertTrue(race.laneY[0] > laneY);
        int[] pauseMenu = {30, 31, 32, 33};
        // Pause menu entries 0 to 3 lead to states 30 to 33. Entry 0, Continue, returns the flow
        // to mode 1 after two paints, and the other three end in states 20, 2 and 16.
        int[] next = {1, 20, 2, 16};
        for (int i = 0; i < 4; i++) {
            race.keyPressed(Canvas.KEY_STAR);
            assertEquals(3, menu.state);
            assertEquals("Continue Game", menu.s_menu[0]);
            menu.menuIndex = i;
            paint();
            menu.keyPressed(Canvas.KEY_NUM5);
            assertEquals(pauseMenu[i], menu.state);
            paint();
            if (i == 0) {
                paint();
            }
            assertEquals(next[i], i == 0 ? game.flow.mode : menu.state);
        }
    }
}
