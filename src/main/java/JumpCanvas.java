/*
 * Runs a four-lane descent race on a MIDP canvas. The game thread calls step once per tick: step
 * advances the countdown and lets computer lanes jump at random, and updateLane then moves each
 * lane through its state machine, while paint draws the scrolled scene from the same shared
 * fields. Each lane falls, opens a chute, brakes and then either lands in one of four finishing
 * slots or, for the player's lane only, crashes. The player's lane also drives the camera
 * (scrollY) and loses energy on a short braking run. When the slots fill or the player crashes,
 * slot points go to each lane and a ranking view appears, where the fire key starts the next of
 * three jumps, wins the level or restarts it. startLevel must run before step or paint, since it
 * creates the lane arrays they index.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class JumpCanvas extends Canvas
{
    /**
     * Owner of display, sounds, font, screen size and mainCanvas, whose level, state and menu
     * fields this canvas reads and writes.
     */
    BaseJumping app;

    /**
     * Camera offset in pixels, subtracted from every world y when drawing; during a jump it is
     * capped by being pinned at 310+horizonBase.
     */
    private int scrollY;

    /**
     * Player energy as a percentage, 0 to 100 in the shown code; the meter width follows it, and
     * landing with 0 crashes the player.
     */
    int energy;
    /**
     * Index (0 to 3) of the lane the player controls; step starts the other three at random.
     */
    int activeIndex;
    /**
     * Pixels the player's lane has fallen since opening its chute this jump; landing with less
     * than 140 costs energy.
     */
    private int distance;

    /**
     * Tick counter that times the readyMessage, setMessage and goMessage popups in step and paint.
     */
    int popupPhase;
    /**
     * World y at which computer lanes open their chutes, set per level by startLevel.
     */
    private int finishY;  
    /**
     * Horizontal speed of the bird in pixels per tick during a false start.
     */
    int speed;
    /**
     * Divisor for the per-tick chance that a standing computer lane jumps; a smaller value makes
     * lanes jump sooner.
     */
    int interval;
    /**
     * 20 shows the ranking view and stops step; reset sets it back to 0.
     */
    int screen;
    /**
     * Which of a level's three jumps is running, 0 to 2.
     */
    private int jumpIndex;
    /**
     * First computer lane to jump this jump, or -1; the camera follows it after a false start.
     */
    int target;
    /**
     * Bird position in world pixels; spriteFrame is its animation frame, 0 to 19.
     */
    int spriteX;
    int spriteY;
    int spriteFrame;
    /**
     * Set by startLevel from the player's lane, from 14 for lane 0 up to 25 for lane 3.
     */
    int laneGap;
    /**
     * Runs 0 to 7 from baseTick and moves level 3 scenery.
     */
    int swayOffset;
    /**
     * Player's points over all landings, 100, 50 or 25 for slots 0 to 2; neither reset nor
     * startLevel clears it.
     */
    int score; 
    
    /**
     * Per-lane position, indexed by lane 0 to 3; laneY grows toward the ground at 590.
     */
    int[] laneX;
    int[] laneY;
    /**
     * Per-lane state: 0 standing, 1 free fall, 2 opening chute, 3 under canopy, 4 crashed, 5
     * landed, 6 false start.
     */
    int[] laneState;
    /**
     * Per-lane fall speed in pixels per tick: 10 until braking lowers it, never below 5.
     */
    int[] laneSpeed;
    /**
     * Per-lane tick counter whose meaning depends on the lane's state.
     */
    private int[] laneTimer; 
    /**
     * Finishing slots 0 to 3 in landing order, each holding a lane index, or -1 when free.
     */
    int[] slotOwner;
    /**
     * Points per lane for the current level, summed over its jumps.
     */
    int[] lapScores;
    /**
     * Lane indices sorted by lapScores, best first; rebuilt each jump.
     */
    int[] rankOrder;
  
    /**
     * True from a false start until the bird passes the right edge; while set the camera does not
     * move.
     */
    boolean scrollLocked; 
    /**
     * False during the countdown and true once the race has started.
     */
    boolean autoMode;
    /**
     * Set when the last free slot is filled; step then ends the jump.
     */
    boolean allPlaced;
    /**
     * Set from the ranking view when the player wins the level; step acts on it on its next tick.
     */
    boolean levelWon;
    /**
     * Set when the player's crash animation ends; step then ends the jump.
     */
    boolean raceOver;
    /**
     * Set when a lost level is restarted from the ranking view.
     */
    boolean restarting;
    /**
     * Toggled by pound or -7; it freezes step and replaces the scene with a pause band.
     */
    boolean paused;
    /**
     * Set when the player leaves for the menu with star or -6.
     */
    boolean resumeRequested;
    
    /**
     * Countdown popups drawn centred at y 130.
     */
    Image readyMessage;
    Image setMessage;
    Image goMessage;
    /**
     * Six images per lane, passed to drawLane as stand, run, hit, fall, chute and canopy; hit
     * shows a landed lane and fall a crashed one.
     */
    Image lane0Stand;
    Image lane0Run;
    Image lane0Hit;
    Image lane0Fall;
    Image lane0Chute;
    Image lane0Canopy;
    Image lane1Stand;
    Image lane1Run;
    Image lane1Hit;
    Image lane1Fall;
    Image lane1Chute;
    Image lane1Canopy;
    Image lane2Stand;
    Image lane2Run;
    Image lane2Hit;
    Image lane2Fall;
    Image lane2Chute;
    Image lane2Canopy;
    Image lane3Stand;
    Image lane3Run;
    Image lane3Hit;
    Image lane3Fall;
    Image lane3Chute;
    Image lane3Canopy;
    
    /**
     * Scenery fields shared by the four levels; loadImages fills the ones a level needs and paint
     * draws that subset.
     */
    Image bgGamg1;
    Image bgTerra2;
    Image bgTerra3;
    Image cloud1;
    Image cloud2;
    Image cloud3;
    Image cloud4;
    Image bgLevel3;
    Image bgLevel3Base;
	Image bgLevel3Bottom;
	Image bgLevel3Top;
	Image bgFool1;
    Image bgFool2;
    Image bird1;
    Image bird2;
    Image bird3;
    Image bgGamg2;
    Image bgGamg3;
    Image rock1;
    Image rock2;
    Image wall;
    Image bgGamg4;
    Image tree;
    Image spray1;
    Image spray2;
    Image build3;
    Image build4;
    Image build5;    
    Image background;
    /**
     * Energy meter parts; only the fill is clipped to the energy value.
     */
    Image meterFrame;  
    Image meterIcon;
    Image meterFill;
    
    /**
     * Markers for finishing slots 0 to 3, drawn above a landed lane.
     */
    Image slotMarker0;
    Image slotMarker1;
    Image slotMarker2;
    Image slotMarker3;
    /**
     * Per-lane icons, plus the marker for the player's row in the ranking view.
     */
    Image rankIcon0;
    Image rankIcon1;
    Image rankIcon2;
    Image rankIcon3;
    Image currentMarker;    
    Image bgGamg5;
  
    /**
     * Images for digits 0 to 9, indexed by value, used to draw ranking scores.
     */
    Image[] digits;
    Random random;
    
    /**
     * Tick count advanced by step while neither paused nor on the ranking view.
     */
    private int baseTick;
    /**
     * 320 minus the screen height; it shifts where the camera stops following.
     */
    private int horizonBase;

    /**
     * Sets up only the digit array, the random source and the camera shift; lane arrays come from
     * startLevel.
     */
    JumpCanvas(BaseJumping game)
    {
        CanvasSetup.apply(this);
    	digits = new Image[10];
        baseTick = 0;
        app = game;
        // With a screen height of 288 this is 32, so the camera stops following once the player
        // reaches y 412 and then stays at 342.
        horizonBase = 320 - game.height;
        random = new Random();
    }

    /**
     * Loads only the scenery that the given level's paint branch draws, reusing the same fields
     * across levels; a level outside 0 to 3 loads nothing. On an IOException, loading stops at the
     * failing file and that level's later fields keep their earlier values, which may be null.
     */
    public final void loadImages(int level)
    {
        try
        {
            switch (level)
            {
            case 0: 
                cloud1 = Image.createImage("/cloud1.png");
                cloud2 = Image.createImage("/cloud2.png");
                cloud3 = Image.createImage("/cloud3.png");
                cloud4 = Image.createImage("/cloud4.png");
                bgFool1 = Image.createImage("/bgFool1.png");
                bgFool2 = Image.createImage("/bgFool2.png");
                bgGamg1 = Image.createImage("/gamgBg1.png");
                bgTerra2 = Image.createImage("/bgTerra2.png");
                break;

            case 1:
                cloud1 = Image.createImage("/cloud1.png");
                cloud2 = Image.createImage("/cloud2.png");
                cloud3 = Image.createImage("/cloud3.png");
                cloud4 = Image.createImage("/cloud4.png");
                bgFool1 = Image.createImage("/bgFool1.png");
                bgFool2 = Image.createImage("/bgFool2.png");
                bgGamg2 = Image.createImage("/gamgBg2.png");
                bgTerra2 = Image.createImage("/bgTerra2.png");
                build3 = Image.createImage("/build3.png");
                build4 = Image.createImage("/build4.png");
                build5 = Image.createImage("/build5.png");
                break;

            case 2:
                cloud1 = Image.createImage("/cloud1.png");
                cloud2 = Image.createImage("/cloud2.png");
                bgTerra3 = Image.createImage("/bgTerra3.png");
                bgLevel3 = Image.createImage("/bg_L3.png");
                bgLevel3Base = Image.createImage("/bg_L3base.png");
                bgLevel3Bottom = Image.createImage("/bg_L3btm.png");
                bgLevel3Top = Image.createImage("/bg_L3top.png");
                bgGamg3 = Image.createImage("/gamgBg3.png");
                break;

            case 3:
                bgGamg4 = Image.createImage("/gamgBg4.png");
                bgGamg5 = Image.createImage("/gamgBg5.png");
                tree = Image.createImage("/tree.png");
                wall = Image.createImage("/wall4.png");
                spray1 = Image.createImage("/spray1.png");
                spray2 = Image.createImage("/spray2.png");
                cloud1 = Image.createImage("/cloud1.png");
                cloud2 = Image.createImage("/cloud2.png");
                cloud3 = Image.createImage("/cloud3.png");
                rock1 = Image.createImage("/rock1.png");
                rock2 = Image.createImage("/rock2.png");
                bgTerra3 = Image.createImage("/bgTerra3.png");
                break;
            }
        }
        catch(IOException _ex)
        {
            _ex.printStackTrace();
        }
    }

    /**
     * Puts every lane back on its platform for a new jump: fixed start spots, standing, speed 10,
     * all slots free, ranking in lane order and the bird off screen. lapScores, jumpIndex, energy
     * and score are left alone, so points add up over a level's jumps.
     */
    private void reset()
    {
        laneY = (new int[] {
            54, 52, 52, 56
        });
        laneX = (new int[] {
            57, 92, 131, 173
        });
        laneState = new int[4];
        laneTimer = new int[4];
        laneSpeed = (new int[] {
            10, 10, 10, 10
        });
        // -1 marks a free slot.
        slotOwner = (new int[] {
            -1, -1, -1, -1
        });
        // The ranking sort in step starts from lane order, so ties stay in lane order.
        rankOrder = (new int[] {
            0, 1, 2, 3
        });
        scrollY = 0;
        distance = 0;
        popupPhase = 0;
        scrollLocked = false;
        autoMode = false;
        allPlaced = false;
        levelWon = false;
        raceOver = false;
        screen = 0;
        target = -1;
        // The bird starts 80 pixels left of the screen and flies right at speed.
        spriteX = -80;
        spriteY = 140;
        spriteFrame = 0;
    }

    /**
     * Starts a level at its first jump with fresh scores. Higher levels raise finishY and the
     * bird's speed and lower interval, so computer lanes jump sooner: roughly one chance in 12 per
     * tick on level 0, against one in 6 on level 3.
     */
    public final void startLevel()
    {
        reset();
        lapScores = new int[4];
        switch (app.mainCanvas.level)
        {
        case 0: 
            finishY = 420;
            speed = 6;
            interval = 12;
            break;

        case 1:
            finishY = 440;
            speed = 7;
            interval = 10;
            break;

        case 2:
            finishY = 460;
            speed = 8;
            interval = 8;
            break;

        case 3:
            finishY = 480;
            speed = 9;
            interval = 6;
            break;
        }
        jumpIndex = 0;
        // laneGap depends only on which lane the player controls.
        switch (activeIndex)
        {
        case 0: 
            laneGap = 14;
            break;

        case 1:
            laneGap = 17;
            break;

        case 2:
            laneGap = 21;
            break;

        case 3:
            laneGap = 25;
            break;
        }
    }

    /**
     * Draws one of three views: a pause band, the ranking table, or the race scene. The scene is
     * layered back to front: background, the level's scrolled scenery, the four lanes, the energy
     * meter and the countdown popups. Anchor 20 is TOP|LEFT, 17 is HCENTER|TOP and 6 is
     * VCENTER|LEFT.
     */
    public final void paint(Graphics g)
    {
        // While paused only a grey band with the word pause is drawn, and step does no updates.
        if (paused)
        {
            g.setColor(158, 158, 158);
            g.fillRect(0, app.height / 2, app.width, 20);
            app.font.drawText(g, "pause", app.width / 2, app.height / 2 - 2, 17);
            return;
        }
        // Ranking view: row k1 shows the lane rankOrder[k1], 65 pixels per row, with currentMarker
        // beside the player's lane.
        if (screen == 20)
        {
            g.drawImage(app.mainCanvas.img_ranking_bg, 0, 0, 20);
            g.drawImage(app.mainCanvas.img_btn, app.width / 2, 10, 17);
            app.font.drawText(g, "Ranking", app.width / 2, 15, 17);

            for (int k1 = 0; k1 < 4; k1++)
            {
                switch (rankOrder[k1])
                {
                case 0: 
                    if (activeIndex == 0)
                        g.drawImage(currentMarker, 0, 54 + k1 * 65, 20);
                    g.drawImage(rankIcon0, 30, 48 + k1 * 65, 20);
                    // Scores are drawn digit by digit, 34 pixels apart and centred on x 170: 7
                    // goes at 170, 75 at 153 and 187, and 125 at 136, 170 and 204. A score of 1000
                    // or more draws no digits.
                    if (lapScores[0] < 10)
                    {
                        g.drawImage(digits[lapScores[0]], 170, 60 + k1 * 65, 17);
                    }
                    else if (lapScores[0] >= 10 && lapScores[0] < 100)
                    {
                        // The decimal string yields each digit: for 75, substring(0, 1) gives 7
                        // and substring(1) gives 5.
                        String s3 = (new StringBuffer()).append(lapScores[0]).toString();
                        g.drawImage(digits[Integer.parseInt(s3.substring(0, 1))], 153, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s3.substring(1))], 187, 60 + k1 * 65, 17);
                    }
                    else if (lapScores[0] >= 100 && lapScores[0] < 1000)
                    {
                        String s4 = (new StringBuffer()).append(lapScores[0]).toString();
                        g.drawImage(digits[Integer.parseInt(s4.substring(0, 1))], 136, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s4.substring(1, 2))], 170, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s4.substring(2))], 204, 60 + k1 * 65, 17);
                    }
                    break;

                // Cases 1 to 3 repeat case 0 with each lane's own icon and score.
                case 1: 
                    if (activeIndex == 1)
                        g.drawImage(currentMarker, 0, 54 + k1 * 65, 20);
                    g.drawImage(rankIcon1, 30, 48 + k1 * 65, 20);
                    if (lapScores[1] < 10)
                    {
                        g.drawImage(digits[lapScores[1]], 170, 60 + k1 * 65, 17);
                    }
                    else if (lapScores[1] >= 10 && lapScores[1] < 100)
                    {
                        String s5 = (new StringBuffer()).append(lapScores[1]).toString();
                        g.drawImage(digits[Integer.parseInt(s5.substring(0, 1))], 153, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s5.substring(1))], 187, 60 + k1 * 65, 17);
                    }
                    else if (lapScores[1] >= 100 && lapScores[1] < 1000)
                    {
                        String s6 = (new StringBuffer()).append(lapScores[1]).toString();
                        g.drawImage(digits[Integer.parseInt(s6.substring(0, 1))], 136, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s6.substring(1, 2))], 170, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s6.substring(2))], 204, 60 + k1 * 65, 17);
                    }
                    break;

                case 2: 
                    if (activeIndex == 2)
                        g.drawImage(currentMarker, 0, 54 + k1 * 65, 20);
                    g.drawImage(rankIcon2, 30, 48 + k1 * 65, 20);
                    if (lapScores[2] < 10)
                    {
                        g.drawImage(digits[lapScores[2]], 170, 60 + k1 * 65, 17);
                    }
                    else if (lapScores[2] >= 10 && lapScores[2] < 100)
                    {
                        String s7 = (new StringBuffer()).append(lapScores[2]).toString();
                        g.drawImage(digits[Integer.parseInt(s7.substring(0, 1))], 153, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s7.substring(1))], 187, 60 + k1 * 65, 17);
                    }
                    else if (lapScores[2] >= 100 && lapScores[2] < 1000)
                    {
                        String s8 = (new StringBuffer()).append(lapScores[2]).toString();
                        g.drawImage(digits[Integer.parseInt(s8.substring(0, 1))], 136, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s8.substring(1, 2))], 170, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s8.substring(2))], 204, 60 + k1 * 65, 17);
                    }
                    break;

                case 3: 
                    if (activeIndex == 3)
                        g.drawImage(currentMarker, 0, 54 + k1 * 65, 20);
                    g.drawImage(rankIcon3, 30, 48 + k1 * 65, 20);
                    if (lapScores[3] < 10)
                    {
                        g.drawImage(digits[lapScores[3]], 170, 60 + k1 * 65, 17);
                    }
                    else if (lapScores[3] >= 10 && lapScores[3] < 100)
                    {
                        String s9 = (new StringBuffer()).append(lapScores[3]).toString();
                        g.drawImage(digits[Integer.parseInt(s9.substring(0, 1))], 153, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s9.substring(1))], 187, 60 + k1 * 65, 17);
                    }
                    else if (lapScores[3] >= 100 && lapScores[3] < 1000)
                    {
                        String s10 = (new StringBuffer()).append(lapScores[3]).toString();
                        g.drawImage(digits[Integer.parseInt(s10.substring(0, 1))], 136, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s10.substring(1, 2))], 170, 60 + k1 * 65, 17);
                        g.drawImage(digits[Integer.parseInt(s10.substring(2))], 204, 60 + k1 * 65, 17);
                    }
                    break;
                }
            }

            return;
        }
        // Every scenery y subtracts scrollY, so as the camera moves down, ground images placed
        // near y 607 rise into view; at scrollY 310 they sit at y 297.
        g.drawImage(background, 0, 0, 20);
        // loadImages must have run for the same level, because each branch draws only the fields
        // that level loads.
        switch (app.mainCanvas.level)
        {
        case 0: 
            g.drawImage(cloud3, 66, 22 - scrollY, 20);
            g.drawImage(cloud2, 134, 44 - scrollY, 20);
            g.drawImage(cloud4, 143, 167 - scrollY, 20);
            g.drawImage(cloud2, 56, 189 - scrollY, 20);
            g.drawImage(cloud3, 125, 214 - scrollY, 20);
            g.drawImage(cloud1, 74, 259 - scrollY, 20);
            g.drawImage(cloud4, 37, 310 - scrollY, 20);
            g.drawImage(cloud3, 123, 336 - scrollY, 20);
            g.drawImage(cloud2, 63, 370 - scrollY, 20);
            g.drawImage(cloud2, 136, 393 - scrollY, 20);
            g.drawImage(bgFool1, 0, 545 - scrollY, 20);
            g.drawImage(bgFool2, 0, 520 - scrollY, 20);
            g.drawImage(bgGamg1, 0, 0 - scrollY, 20);
            g.drawImage(bgTerra2, app.width / 2, 607 - scrollY, 17);
            break;

        case 1: 
            g.drawImage(cloud3, 66, 22 - scrollY, 20);
            g.drawImage(cloud2, 134, 44 - scrollY, 20);
            g.drawImage(cloud4, 143, 167 - scrollY, 20);
            g.drawImage(cloud2, 56, 189 - scrollY, 20);
            g.drawImage(cloud3, 125, 214 - scrollY, 20);
            g.drawImage(cloud1, 74, 259 - scrollY, 20);
            g.drawImage(cloud4, 37, 310 - scrollY, 20);
            g.drawImage(cloud3, 123, 336 - scrollY, 20);
            g.drawImage(cloud2, 63, 370 - scrollY, 20);
            g.drawImage(cloud2, 136, 393 - scrollY, 20);

            g.drawImage(bgFool1, 0, 565 - scrollY, 20);
            g.drawImage(bgFool2, 0, 540 - scrollY, 20);

            g.drawImage(build3, app.width / 2 + 62, 546 - scrollY, 20);
            g.drawImage(build3, app.width / 2 + 62, 561 - scrollY, 20);
            g.drawImage(build3, app.width / 2 + 62, 576 - scrollY, 20);
            g.drawImage(build3, app.width / 2 + 62, 591 - scrollY, 20);

            g.drawImage(build5, -12, 516 - scrollY, 20);
            g.drawImage(build4, -11, 531 - scrollY, 20);
            g.drawImage(build4, -11, 546 - scrollY, 20);
            g.drawImage(build4, -11, 561 - scrollY, 20);
            g.drawImage(build4, -11, 576 - scrollY, 20);
            g.drawImage(build4, -11, 591 - scrollY, 20);

            g.drawImage(bgGamg2, 0, 0 - scrollY, 20);
            g.drawImage(bgTerra2, app.width / 2, 607 - scrollY, 17);
            break;

        case 2: 
            g.drawImage(bgLevel3, app.width / 2, 238 - scrollY, 17);
            g.drawImage(bgLevel3Top, app.width / 2, 259 - scrollY, 17);
            g.drawImage(bgLevel3Bottom, app.width / 2, 503 - scrollY, 17);
            g.drawImage(bgLevel3Bottom, app.width / 2, 370 - scrollY, 17);
            g.drawImage(bgLevel3Base, app.width / 2, 515 - scrollY, 17);
            g.drawImage(bgGamg3, 0, 0 - scrollY, 20);
            g.drawImage(bgTerra3, app.width / 2, 607 - scrollY, 17);
            break;

        case 3: 
            g.drawImage(cloud3, 66, 22 - scrollY, 20);
            g.drawImage(cloud2, 132, 44 - scrollY, 20);
            g.drawImage(bgGamg4, 0, 0 - scrollY, 20);
            // Three copies of wall are stacked 255 pixels apart, at world y 137, 392 and 647.
            for (int l1 = 0; l1 < 3; l1++)
                g.drawImage(wall, 0, 137 + l1 * 255 - scrollY, 20);

            // swayOffset (0 to 7) shifts bgGamg5 down by up to 7 pixels and picks the spray frame,
            // spray2 for 0 to 3 and spray1 for 4 to 7, so each frame shows for four ticks.
            g.drawImage(bgGamg5, app.width / 2, 122 - scrollY + swayOffset, 17);
            if (swayOffset < 4)
            {
                g.drawImage(spray2, 13, 137 - scrollY, 20);
                g.drawImage(spray2, app.width - 11 - 13, 137 - scrollY, 20);
            }
            else
            {
                g.drawImage(spray1, 13, 137 - scrollY, 20);
                g.drawImage(spray1, app.width - 11 - 13, 137 - scrollY, 20);
            }
            g.drawImage(rock2, 67, 220 - scrollY, 20);
            g.drawImage(rock1, 22, 296 - scrollY, 20);
            g.drawImage(rock2, 106, 347 - scrollY, 20);
            g.drawImage(tree, 15, 351 - scrollY, 20);
            g.drawImage(bgTerra3, app.width / 2, 606 - scrollY, 17);
            break;
        }
      
        // Lanes are drawn in index order, so a higher lane is drawn over a lower one where they
        // overlap.
        drawLane(g, laneX[0], laneY[0], laneState[0], laneTimer[0], lane0Stand, lane0Run, lane0Hit, lane0Fall, lane0Chute, lane0Canopy, 0);
        drawLane(g, laneX[1], laneY[1], laneState[1], laneTimer[1], lane1Stand, lane1Run, lane1Hit, lane1Fall, lane1Chute, lane1Canopy, 1);
        drawLane(g, laneX[2], laneY[2], laneState[2], laneTimer[2], lane2Stand, lane2Run, lane2Hit, lane2Fall, lane2Chute, lane2Canopy, 2);
        drawLane(g, laneX[3], laneY[3], laneState[3], laneTimer[3], lane3Stand, lane3Run, lane3Hit, lane3Fall, lane3Chute, lane3Canopy, 3);

        // Energy meter: the fill is clipped to the current energy percentage
        g.drawImage(meterIcon, 73, 18, 6);
        // With a fill 100 pixels wide and energy 60 the clip is 60 pixels wide; at energy 0 the
        // width is 0 and no fill shows.
        g.setClip(82, 18 - meterFill.getHeight() / 2, meterFill.getWidth() * energy / 100, meterFill.getHeight());
        g.drawImage(meterFill, 82, 18, 6);
        // Restoring the full clip keeps the frame and popups, drawn next, from being cut to the
        // fill width.
        g.setClip(0, 0, app.width, app.height);
        g.drawImage(meterFrame, 64, 18, 6);

        // Before the start, readyMessage shows during phases 10 to 19 and setMessage during 30 to
        // 39, with blank gaps between them. Once autoMode is on, goMessage shows while popupPhase
        // is below 10.
        if (autoMode)
        {
            if (popupPhase < 10)
                g.drawImage(goMessage, app.width / 2, 130, 17);
        }
        else
        if (popupPhase >= 10 && popupPhase < 20)
            g.drawImage(readyMessage, app.width / 2, 130, 17);
        else
        if (popupPhase >= 30 && popupPhase < 40)
            g.drawImage(setMessage, app.width / 2, 130, 17);
    }

    /**
     * Draws one lane at its world position minus scrollY, choosing images by state: standing,
     * running, running with the chute 4 pixels up, running under chute or canopy 28 pixels up,
     * crashed, landed with its slot marker, or running with the bird. Unknown states draw nothing.
     * The timer argument is read only in state 3; state 5 reads the laneTimer field directly.
     */
    private void drawLane(Graphics g, int laneX, int laneY, int laneState, int timer, Image stand, Image run, Image hit, Image fall, Image chute, Image canopy, int index)
    {
        switch (laneState)
        {
        default:
            break;

        case 0: 
            g.drawImage(stand, laneX, laneY - scrollY, 17);
            break;

        case 1: 
            g.drawImage(run, laneX, laneY - scrollY, 17);
            break;

        case 2: 
            switch(index)
            {
	            case 0:
		            g.drawImage(chute, laneX, laneY - 4 - scrollY, 17);
		            break;
		                
	            case 1:
		            g.drawImage(chute, laneX, laneY - 4 - scrollY, 17);
		            break;
		                
	            case 2:
		            g.drawImage(chute, laneX, laneY - 4 - scrollY, 17);
		            break;

	            case 3:
		            g.drawImage(chute, laneX, laneY - 4 - scrollY, 17);
		            break;
            }

            g.drawImage(run, laneX, laneY - scrollY, 17);
            break;

        case 3: 
            // On the first tick of state 3 the timer is still 0 and the chute shows; from the next
            // tick the canopy replaces it.
            if (timer < 1)
            {
	            switch(index)
	            {
		            case 0:
			            g.drawImage(chute, laneX, laneY - 28 - scrollY, 17);
			            break;
		
		            case 1:
			            g.drawImage(chute, laneX, laneY - 28 - scrollY, 17);
			            break;
		                
		            case 2:
			            g.drawImage(chute, laneX, laneY - 28 - scrollY, 17);
			            break;
		
		            case 3:
			            g.drawImage(chute, laneX, laneY - 28 - scrollY, 17);
			            break;
	            }
            }
            else
            {
	            g.drawImage(canopy, laneX, laneY - 28 - scrollY, 17);
            }

            g.drawImage(run, laneX, laneY - scrollY, 17);
            break;

        case 4: 
	        // The crash image is nudged per lane: 4 pixels left for lane 0 and 2 pixels lower for
	        // lane 2.
	        switch(index)
	        {
		        case 0:
		        	g.drawImage(fall, laneX - 4, laneY + 15 - scrollY, 17);
		        	break;
		
		        case 1:
		        	g.drawImage(fall, laneX, laneY + 15 - scrollY, 17);
		        	break;
		    				        
		        case 2:
			        g.drawImage(fall, laneX, laneY + 17 - scrollY, 17);
			        break;
			                
		        case 3:
			        g.drawImage(fall, laneX, laneY + 15 - scrollY, 17);
			        break;
	        }
	        break;

        case 5: 
            g.drawImage(hit, laneX, laneY - scrollY, 17);
            
            // The marker of the slot this lane took rises 2 pixels per timer tick and stops 32
            // pixels above the lane once updateLane holds the timer at 16.
            for (int i = 0; i < 4; i++)
            {
                if (slotOwner[i] == index)
                {
                	switch(i)
                	{               	
                		case 0:
                			g.drawImage(slotMarker0, laneX, laneY - scrollY - (laneTimer[index] << 1), 17);
                			break;
                		                		
                		case 1:
                			g.drawImage(slotMarker1, laneX, laneY - scrollY - (laneTimer[index] << 1), 17);
                			break;
                		                		
                		case 2:
                			g.drawImage(slotMarker2, laneX, laneY - scrollY - (laneTimer[index] << 1), 17);
                			break;
                		                		
                		case 3:
                			g.drawImage(slotMarker3, laneX, laneY - scrollY - (laneTimer[index] << 1), 17);
                			break;
                	}
                }
            }
            break;

        case 6: 
            g.drawImage(run, laneX, laneY - scrollY, 17);
            // spriteFrame cycles 0 to 19 in four five-tick frames: bird1, bird2 raised 6, bird3
            // raised 27, then bird2 again.
            if (spriteFrame < 5)
                g.drawImage(bird1, spriteX, spriteY - scrollY, 17);
            else
            if (spriteFrame >= 5 && spriteFrame < 10)
                g.drawImage(bird2, spriteX, spriteY - 6 - scrollY, 17);
            else
            if (spriteFrame >= 10 && spriteFrame < 15)
                g.drawImage(bird3, spriteX, spriteY - 27 - scrollY, 17);
            else
            if (spriteFrame >= 15 && spriteFrame < 20)
                g.drawImage(bird2, spriteX, spriteY - 6 - scrollY, 17);
            break;
        }
    }

    /**
     * Advances one lane by one tick. laneY grows toward the ground at 590; the player's lane also
     * moves scrollY and, from state 2 on, adds to distance. State 0 and unknown states change
     * nothing here: step starts computer lanes and keyPressed starts the player's.
     */
    public final void updateLane(int index)
    {
        switch (laneState[index])
        {
        default:
            break;

        case 1: 
            // In free fall the lane drops laneSpeed pixels per tick. The player's lane crashes
            // with energy 0 if it reaches the ground without opening the chute.
            if (laneY[index] < 590)
            {
                laneY[index] += laneSpeed[index];
            }
            else
            if (activeIndex == index)
            {
                laneY[index] = 590;
                laneState[index] = 4;
                if (app.mainCanvas.isSndOff == 0)
                    try
                    {
                        app.crashSound.start();
                    }
                    catch(Exception _ex) { }
                laneTimer[index] = 0;
                energy = 0;
            }
            // Computer lanes open their chutes when laneY lies strictly between finishY and
            // finishY+10, which at 10 pixels per tick can happen at most once. With finishY 420, a
            // lane starting at y 54 opens at 424.
            if (activeIndex != index && laneY[index] > finishY && laneY[index] < finishY + 10)
            {
                laneState[index] = 2;
                laneTimer[index] = 0;
            }
            // Camera follow: while the player's lane is between y 80 and 380+horizonBase the
            // camera moves by the same step; past that it is pinned at 310+horizonBase, and above
            // 80 it stays still. scrollLocked suspends all of this.
            if (activeIndex == index && !scrollLocked)
                if (laneY[index] >= 80 && laneY[index] < 380 + horizonBase)
                {
                    scrollY += laneSpeed[index];
                }
                else
                if (laneY[index] >= 380 + horizonBase)
                    scrollY = 310 + horizonBase;
            break;

        // Opening chute: the lane keeps its speed for two ticks, then enters state 3 with its
        // timer reset.
        case 2: 
            if (laneY[index] < 590)
            {
                laneY[index] += laneSpeed[index];
                if (activeIndex == index)
                    distance += laneSpeed[index];
            }
            if (activeIndex == index && !scrollLocked)
                if (laneY[index] >= 80 && laneY[index] < 380 + horizonBase)
                    scrollY += laneSpeed[index];
                else
                if (laneY[index] >= 380 + horizonBase)
                    scrollY = 310 + horizonBase;
            laneTimer[index]++;
            if (laneTimer[index] == 2)
            {
                laneState[index] = 3;
                laneTimer[index] = 0;
            }
            break;

        // Under the canopy the lane brakes until it reaches the ground, where it either lands in a
        // slot or, if it is the player's lane and energy has run out, crashes.
        case 3: 
            if (laneY[index] < 590)
            {
                laneY[index] += laneSpeed[index];
                if (activeIndex == index)
                    distance += laneSpeed[index];
            }
            else
            {
                laneY[index] = 590;
                if (activeIndex == index)
                {
                    // Too short a braking distance costs energy
                    if (distance < 140)
                    {
                        // With distance 100 the loss is 40. Energy is floored at 0, and a player
                        // already at 0 energy crashes even after a long braking run.
                        energy -= 140 - distance;
                        if (energy < 0)
                            energy = 0;
                    }
                    if (energy == 0)
                    {
                        laneState[index] = 4;
                        if (app.mainCanvas.isSndOff == 0)
                            try
                            {
                                app.crashSound.start();
                            }
                            catch(Exception _ex) { }
                        laneTimer[index] = 0;
                    }
                    else
                    {
                        // Take the first free finishing slot; the first three award points
                        laneState[index] = 5;
                        laneTimer[index] = 0;
                        // Taking slot 3 means the other three are already taken, so allPlaced ends
                        // the jump.
                        if (slotOwner[0] != index && slotOwner[0] == -1)
                        {
                            slotOwner[0] = index;
                            score += 100;
                        }
                        else
                        if (slotOwner[1] != index && slotOwner[1] == -1)
                        {
                            slotOwner[1] = index;
                            score += 50;
                        }
                        else
                        if (slotOwner[2] != index && slotOwner[2] == -1)
                        {
                            slotOwner[2] = index;
                            score += 25;
                        }
                        else
                        if (slotOwner[3] != index && slotOwner[3] == -1)
                        {
                            slotOwner[3] = index;
                            allPlaced = true;
                        }
                    }
                }
                else
                {
                    // Computer lanes take slots the same way without adding to score. If a false
                    // start already put the player in slot 3, slot 2 is the last free one, so
                    // filling it ends the jump.
                    laneState[index] = 5;
                    laneTimer[index] = 0;
                    if (slotOwner[0] != index && slotOwner[0] == -1)
                        slotOwner[0] = index;
                    else
                    if (slotOwner[1] != index && slotOwner[1] == -1)
                        slotOwner[1] = index;
                    else
                    if (slotOwner[2] != index && slotOwner[2] == -1)
                    {
                        if (slotOwner[3] == activeIndex)
                        {
                            slotOwner[2] = index;
                            allPlaced = true;
                        }
                        else
                        {
                            slotOwner[2] = index;
                        }
                    }
                    else
                    if (slotOwner[3] != index && slotOwner[3] == -1)
                    {
                        slotOwner[3] = index;
                        allPlaced = true;
                    }
                }
            }
            if (activeIndex == index && !scrollLocked)
                if (laneY[index] >= 80 && laneY[index] < 380 + horizonBase)
                    scrollY += laneSpeed[index];
                else
                if (laneY[index] >= 380 + horizonBase)
                    scrollY = 310 + horizonBase;
            // The timer counts up to 10 while braking, and on each even count the speed drops by
            // 2, floored at 5: 10, then 8 at count 2, 6 at count 4 and 5 from count 6. At count 9
            // the lane moves up 2 pixels. A lane that lands on this tick goes into state 5 with
            // its timer already at 1.
            if (laneTimer[index] < 10)
                laneTimer[index]++;
            if (laneTimer[index] == 0)
                laneY[index] += 2;
            if (laneTimer[index] == 9)
                laneY[index] -= 2;
            if (laneTimer[index] % 2 == 0)
            {
                laneSpeed[index] -= 2;
                if (laneSpeed[index] < 5)
                    laneSpeed[index] = 5;
            }
            break;

        // Crash: after 8 more ticks raceOver ends the jump for every lane.
        case 4: 
            if (laneTimer[index] < 8)
                laneTimer[index]++;
            else
                raceOver = true;
            break;

        // Landed: the timer runs up to 16, which drives the rising slot marker in drawLane.
        case 5: 
            if (laneTimer[index] < 16)
            {
                laneTimer[index]++;
            }
            break;

        // False start: the player's lane stays put, and once the bird has gone and scrollLocked is
        // clear the camera follows target.
        case 6: 
            if (target != -1)
            {
                if (laneY[target] >= 80 && laneY[target] < 380 + horizonBase && !scrollLocked)
                    scrollY += laneSpeed[target];
                if (laneY[target] >= 380 + horizonBase && !scrollLocked)
                    scrollY = 310 + horizonBase;
            }
            break;
        }
    }

    // One tick of the race, called by the game thread.
    public final void step()
    {
        // A pending level win is handled before anything else and hands the display back to
        // mainCanvas; the race is not advanced on that tick.
        if (levelWon)
        {
            // Level won: the next level's intro, or the championship after the fourth
            levelWon = false;
            app.mainCanvas.level++;
            if (app.mainCanvas.level < 4)
            {
                app.mainCanvas.state = 22;
            }
            else
            {
                app.mainCanvas.state = 23;
                app.mainCanvas.resultPanel = app.mainCanvas.img_over;
                app.mainCanvas.s_menu[0] = "Start Game";
                if (app.mainCanvas.isSndOff == 0)
                    try
                    {
                        app.music.start();
                    }
                    catch(Exception _ex) { }
            }
            // flow.mode is set to 0 together with the switch back to mainCanvas.
            app.flow.mode = 0;
            app.display.setCurrent(app.mainCanvas);
            return;
        }
        // The paused and ranking views freeze everything below, including baseTick and the
        // countdown.
        if (paused || screen == 20)
            return;
        baseTick++;
        // swayOffset repeats 0 to 7 every eight ticks for the sway and spray frames in level 3's
        // paint branch.
        swayOffset = baseTick % 8;
        // Countdown: popupPhase runs 1 to 40 before the start, then autoMode turns on and the
        // counter runs from 0 up to 10 again to time goMessage.
        if (!autoMode)
        {
            popupPhase++;
            if (popupPhase == 40)
            {
                autoMode = true;
                popupPhase = 0;
            }
        }
        else if (popupPhase < 10)
            popupPhase++;
        // After a false start the bird crosses the screen, then the camera follows the first jumper
        if (laneState[activeIndex] == 6)
        {
            // The bird moves speed pixels per tick from x -80, and the camera is released once it
            // passes the right edge; at level 0's speed of 6 on a screen 240 wide this takes 54
            // ticks.
            spriteX += speed;
            spriteFrame = (spriteFrame + 1) % 20;
            if (spriteX > app.width)
                scrollLocked = false;
        }
        // Computer lanes leave their platforms only after the start and only while standing, and
        // the first to go becomes target. Every lane, the player's included, then gets its
        // updateLane tick in index order.
        for (int i = 0; i < 4; i++)
        {
            if (autoMode && i != activeIndex && laneState[i] == 0 && random.nextInt() % interval == 0)
            {
                laneState[i] = 1;
                if (target == -1)
                    target = i;
            }
            updateLane(i);
        }
        // The jump ends when the last slot fills or the player's crash finishes. Scoring runs only
        // once per jump, because screen 20 stops step before it can reach here again.
        if (allPlaced || raceOver)
        {
            // The first three slots score 100, 50 and 25; the ranking is by the level's total
            for (int i = 0; i < 3; i++)
                if (slotOwner[i] != -1)
                    lapScores[slotOwner[i]] += 100 >> i;
            // Insertion sort of rankOrder by lapScores, highest first; only a strictly higher
            // score moves a lane up. With scores 25, 100, 50 and 0 for lanes 0 to 3, the order
            // becomes 1, 2, 0, 3.
            for (int i = 1; i < 4; i++)
                for (int j = i; j > 0 && lapScores[rankOrder[j]] > lapScores[rankOrder[j - 1]]; j--)
                {
                    int k = rankOrder[j];
                    rankOrder[j] = rankOrder[j - 1];
                    rankOrder[j - 1] = k;
                }
            screen = 20;
        }
    }

    /**
     * Numeric key codes (KEY_NUM0 and up) are matched directly and all others through
     * getGameAction; up, left, right and down are accepted but do nothing. Keys whose game action
     * matches no case fall to default, where the raw code is checked for star, pound and the soft
     * keys.
     */
    public final void keyPressed(int keyCode)
    {
        switch (keyCode >= Canvas.KEY_NUM0 ? keyCode : getGameAction(keyCode))
        {
        case Canvas.UP:
        case Canvas.KEY_NUM2:
            break;

        case Canvas.LEFT:
        case Canvas.KEY_NUM4:
            break;

        case Canvas.RIGHT:
        case Canvas.KEY_NUM6:
            break;

        case Canvas.DOWN:
        case Canvas.KEY_NUM8:
            break;

        case Canvas.FIRE:
        case Canvas.KEY_NUM5:
            // On the ranking view, fire moves on to the next jump. After the third jump (jumpIndex
            // 2) it decides the level: first place for the player wins it, anything else restarts
            // the level from its first jump.
            if (screen == 20)
            {
                if (jumpIndex == 2)
                {
                    // rankOrder[0] is the top lane; because ties keep lane order, a tie for first
                    // goes to the lower-numbered lane.
                    if (rankOrder[0] == activeIndex)
                    {
                        levelWon = true;
                        energy = 100;
                    }
                    else
                    {
                        jumpIndex = 0;
                        startLevel();
                        energy = 100;
                        restarting = true;
                        if (app.mainCanvas.isSndOff == 0)
                            try
                            {
                                app.music.start();
                            }
                            catch(Exception _ex) { }
                        // mainCanvas shows state 21 with resultPanel, which is loaded here from
                        // /gameover.png.
                        app.mainCanvas.state = 21;
                        app.mainCanvas.resultPanel = null;
                        if (app.mainCanvas.resultPanel == null)
                        {
                            int k = Math.abs(random.nextInt() % 2);
                            try
                            {
                                if (k == 0)
                                    app.mainCanvas.resultPanel = Image.createImage("/gameover.png");
                                else
                                    app.mainCanvas.resultPanel = Image.createImage("/gameover.png");
                            }
                            catch(IOException ioexception)
                            {
                                ioexception.printStackTrace();
                            }
                        }
                        app.flow.mode = 0;
                        app.mainCanvas.menuIndex = 0;
                        app.mainCanvas.s_menu[0] = "Start Game";
                        app.display.setCurrent(app.mainCanvas);
                    }
                }
                else
                {
                    // Next jump: reset keeps lapScores, so this jump's points carry into the next
                    // ranking.
                    jumpIndex++;
                    reset();
                }
                break;
            }
            // Fire on a standing player before the start is a false start: the player takes the
            // last slot, the camera freezes and the bird sequence (state 6) plays. After the start
            // the same key jumps, and a second press in free fall opens the chute; in any other
            // state the key does nothing.
            if (laneState[activeIndex] == 0)
            {
                if (!autoMode)
                {
                    scrollLocked = true;
                    slotOwner[3] = activeIndex;
                    laneState[activeIndex] = 6;
                }
                else
                {
                    laneState[activeIndex] = 1;
                }
            }
            else
            if (laneState[activeIndex] == 1)
                laneState[activeIndex] = 2;
            break;

        default:
            // Star or -6, unless paused, leaves for mainCanvas's menu in state 3 with Continue
            // Game as its first entry and resumeRequested set; the race fields are left as they
            // are.
            if (keyCode == Canvas.KEY_STAR || keyCode == -6)
            {
                if (paused)
                    break;
                if (app.mainCanvas.isSndOff == 0)
                    try
                    {
                        app.music.start();
                    }
                    catch(Exception _ex) { }
                resumeRequested = true;
                app.mainCanvas.menuIndex = 0;
                app.mainCanvas.s_menu[0] = "Continue Game";
                app.mainCanvas.state = 3;
                app.flow.mode = 0;
                app.display.setCurrent(app.mainCanvas);
                break;
            }
            // Pound or -7 toggles pause and repaints so the change shows without waiting for a
            // tick.
            if (keyCode == Canvas.KEY_POUND || keyCode == -7)
            {
                paused = !paused;
                repaint();
            }
            break;
        }
    }
}
