/*
 * Draws the menu-side screens and moves between them: loading bar, sound prompt, intro, main and
 * pause menus, instructions, score tables, player choice, result and level-up panels, the
 * pre-level scene and the submit prompt. One int field, state, chooses what paint draws, and
 * keyPressed and handleSelect change it. Some states draw nothing and only switch to another state
 * when painted. The constructor loads the menu images and builds the name-entry form. Choosing a
 * player loads the race sprites into the shared JumpCanvas, and selecting from the pre-level scene
 * hands the display to it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

// イントロ／メニュー共通の Canvas。
public final class MainCanvas extends Canvas {
   /**
    * Owner object that supplies screen size, fonts, music, volume, the score store, the jump
    * canvas and the display; every paint and key path reads it, so it must be set before either
    * runs.
    */
   private BaseJumping game;
    private Image img_loadingGIF;
    private Image img_bg;
    private Image img_menu_bg;
    private Image level1BG;
    private Image level2BG;
    private Image level3BG;
    private Image level4BG;
    Image img_ranking_bg;
    /**
     * Button image drawn under each menu row; drawMenu anchors it at x 120 with HCENTER|TOP.
     */
    Image img_btn;
    private Image img_player1_big;
    private Image img_player2_big;
    private Image img_player3_big;
    private Image img_player4_big;
    private Image img_player1;
    private Image img_player2;
    private Image img_player3;
    private Image img_player4;
    /**
     * Panel drawn in states 21 and 23; the constructor does not load it, so it must be assigned
     * before either state is painted.
     */
    Image resultPanel;
    private Image img_levelup;
    Image img_over;
    private Image img_sound;
    private Image img_volume0;
    private Image img_volume1;
    /**
     * Screen code read by paint: 0 loading, 110 sound prompt, 1 intro picture, 111 intro text, 2
     * main menu, 3 pause menu, 11 instructions, 13 top scores, 14 global table, 15 about, 20
     * player choice, 21 and 23 results, 22 level up, 25 pre-level scene, 44 submit prompt. Codes
     * 10, 12, 16 and 30 to 33 are actions that paint carries out, most by switching to another
     * code.
     */
    int state;
    /**
     * Width of the loading bar in pixels; it grows by 5 per paint of state 0 and must land exactly
     * on 100, which it does from 0 after 20 paints.
     */
    private int introCount;
    /**
     * Cursor shared by the main and pause menus; handleSelect turns it into a state (10 + index or
     * 30 + index), and several transitions reset it to 0 so a menu opens on its first item.
     */
    int menuIndex;
    /**
     * 0 means sound on and 1 means off; set by the sound prompt, toggled by state 12, and it gates
     * the volume slider and the music stop on replay.
     */
    int isSndOff;
    /**
     * Race level 0 to 3; picks the background in state 25 and is passed to jumpCanvas.loadImages.
     * A new game resets it to 0.
     */
    int level;
    /**
     * Selected runner in a 2x2 grid: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; arrow
     * keys move inside the grid and do not wrap.
     */
    private int playerIndex;
    /**
     * Reset to 0 on a new game and incremented on each paint of state 25 at levels 2 and 3.
     */
    int stage;
    /**
     * Order matters: item i becomes state 10 + i on select, so Start 10, Instructions 11, Sound
     * 12, Top Score 13, About 15, Exit 16; item 4 instead sets game.flow.mode to 4.
     */
    String[] s_menu;
    private String[] s_pause;
    /**
     * Global table rows with the header first; drawRanking indexes s_globalNames by the length of
     * this array, so both must stay the same length.
     */
    String[] s_globalScores;
    String[] s_globalNames;
    private String[] s_submit;
    private String[] s_intro;
    private String[] s_instructions;
    private String[] s_about;
   /**
    * Builds the text tables, creates the name form and loads the menu images. If an image fails to
    * load, the exception is caught and the images after it in the list stay null.
    */
   MainCanvas(BaseJumping g) {
    	CanvasSetup.apply(this);
      
        //ゲームメニューと一時停止メニュー
        s_menu = new String[]{"Start Game", "Instructions", "Sound", "Top Score", "Global Scorecard", "About Northwind Games", "Exit"};
        // Pause items map to 30 + index: Continue 30 goes to state 10, New Game 31 to player
        // choice, Main menu 32 to state 2, Exit 33 to state 16.
        s_pause = new String[]{"Continue Game", "New Game", "Main menu", "Exit"};
      
       //ユーザー入力スコア表記名 
      s_globalScores = new String[]{"Score", " ", " ", " ", " ", " "};
      // Both tables hold a header and five blank rows, six entries each.
      s_globalNames = new String[]{"Name", " ", " ", " ", " ", ""};
      
       //スコア送信画面のメッセージ
      s_submit=new String[]{"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"};
              
              
      //イントロメニュー表記部分
      s_intro = new String[]{"Does the thought of", "jumping off a bridge", "make you wet your pants?", "Welcome then to the world", 
              "of BASE Jumping, a", "dangerous sport banned in", 
              "most places where only", "the brave or the foolish", 
              "participate. Join the", "league and experience", 
              "BASE jumping from the", "safety of your mobile phone."};
       //インストラクション画面の文字表示
         s_instructions = new String[]{"Press 5 to jump and press",  "5 again to open your", "parachute on time. Beat", "your opponents to win", "the chamionship. you move","to the next level only","after finishing first","in the previous level.","Earn money from successful", "jumps and build up a", 
              "fortune on the chamionship", "circuit."};
     
       //About 画面での文字表記
        s_about = new String[]{"Did you know that Fugu ", "is a fatal delicacy?", "Now experience the same", "heart pounding but yet", "deliciously prepared", "menu of games ", "@www.northwindgames.example. ", "What r u waiting for? ", "Get Hooked!"};
        // letters[i] and countries[i] line up by index, 26 each, so countries[i] lists the
        // countries starting with that letter; every group ends with "other", and w and x hold
        // only "other".
        String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
                "t", "u", "v", "w", "x", "y", "z"};
        //頭文字別の国名一覧
        String[][] countries = new String[][]{
        	  {"Algeria","Argentina","Armenia","Australia","Austria","Azerbaijan","other"},
            {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana","Brazil","Brunei","Bulgaria", "other"},
              {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia","Cuba","Cyprus","Czech Republic", "other"},
              {"Denmark", "other"},
              {"Ecuador", "Egypt","Estonia","Ethiopia", "other"},
              {"Finland", "France", "other"},
              {"Germany", "Ghana","Greece", "other"},
              {"Hong Kong", "Hungary", "other"},
              {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
              {"Jamaica", "Japan","Jordan", "other"},
              {"Kazakhstan", "Kenya","Kuwait", "other"},
              {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
              {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico","Morocco", "other"},
              {"Namibia", "Nepal", "Netherlands","New Zealand", "Nigeria","Norway", "other"},
              {"Oman", "other"},
              {"Pakistan","Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
              {"Qatar", "other"},
              {"Romania", "Russia",  "other"},
              {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa","Spain", "Sri Lanka","Sweden","Switzerland","Syria", "other"},
              {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
              {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom","United States", "Uruguay", "other"},
              {"Venezuela", "Vietnam", "other"},
              {"other"},
              {"other"},
              {"Yemen","other"},
              {"Zambia","Zimbabwe" ,"other"},
          };
        
        // game is assigned before the form is built, because the next line writes through it.
        game = g;
        // The form gets the owner and both tables; its submit, score, nick and area are used when
        // a result is submitted in states 21 and 23.
        game.nameForm = new NameForm(game, letters, countries);
        // Loads run in order; the first failure skips every load after it.
        try {
        	
            img_sound = Image.createImage("/sound.png");
            img_ranking_bg = Image.createImage("/ranking_bg.png");
            img_volume0 = Image.createImage("/vol0.png");
            img_volume1 = Image.createImage("/vol1.png");
            img_levelup = Image.createImage("/levelup.png");
            img_over = Image.createImage("/over.png");
            img_loadingGIF = Image.createImage("/loading.gif");
            img_bg = Image.createImage("/intro.png");
            img_menu_bg = Image.createImage("/menubg.png");
            Image.createImage("/title.png");
            Image.createImage("/panel/panel_logo.png");
            Image.createImage("/score/bar.png");
            level1BG = Image.createImage("/level1BG.png");
            level2BG = Image.createImage("/level2BG.png");
            level3BG = Image.createImage("/level3BG.png");
            level4BG = Image.createImage("/level4BG.png");
            Image.createImage("/btn.png");
            img_btn = Image.createImage("/btn1.png");
            img_player1_big = Image.createImage("/player1b.png");
            img_player2_big = Image.createImage("/player2b.png");
            img_player3_big = Image.createImage("/player3b.png");
            img_player4_big = Image.createImage("/player4b.png");
            img_player1 = Image.createImage("/player1.png");
            img_player2 = Image.createImage("/player2.png");
            img_player3 = Image.createImage("/player3.png");
            img_player4 = Image.createImage("/player4.png");
            
        } catch (Exception e) { 
        }
    }
    // 文字列配列を縦に並べて描画。
    private void drawSpacedLines(Graphics g, String[] lines, int centerX, int startY, int spacing) {
        // Anchor 17 is HCENTER|TOP, so each line is centred on centerX; line i sits at startY +
        // i*spacing, e.g. the instructions use 110 and 14, putting the twelfth line at y 264.
        for (int i = 0; i < lines.length; i++) {
            game.font.drawText(g, lines[i], centerX, startY + i * spacing, 17);
        }
     }
    // 選択付きメニュー描画。
    private void drawMenu(Graphics g, String[] items, int selected, int startY) {
        // Rows are 30 pixels apart from startY and centred on a fixed x of 120, with the label 4
        // pixels below the button top; only the row equal to selected uses selectedFont. With
        // startY 100, row 2 (Sound) starts at y 160.
        for (int i = 0; i < items.length; i++) {
            g.drawImage(img_btn, 120, startY + i * 30, 17);
            if (i == selected) {
                game.selectedFont.drawText(g, items[i], 120, startY + i * 30 + 4, Graphics.HCENTER | Graphics.TOP);
            } else {
                game.font.drawText(g, items[i], 120, startY + i * 30 + 4, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
    //オーバーライドしているpaintメソッド
 public final void paint(Graphics g) {
        // Logs the current state on every paint.
        System.out.println(new StringBuffer("introState=").append(state).toString());
        // Cases 10, 12 and 30 to 33 only change fields and draw nothing; their new state shows on
        // a later paint, and case 12 asks for one itself.
        switch (state) {
            case 0:
                g.setColor(0xffffff);
                g.fillRect(0, 0, game.width, game.height);
                // The bar grows 5 pixels per frame inside a 100-pixel black track centred
                // horizontally, 80 pixels above the bottom.
                introCount += 5;
                g.drawImage(img_loadingGIF, game.width / 2, game.height / 2, Graphics.HCENTER | Graphics.VCENTER);
               g.setColor(0);
                g.fillRect(game.width / 2 - 50, game.height - 80, 100, 8);
              g.setColor(0xff0000);
                g.fillRect(game.width / 2 - 50, game.height - 80, introCount, 8);
                // Exact comparison holds because the count starts at 0 and steps by 5; at 100 the
                // sound prompt (110) follows and the counter is reset.
                if (introCount == 100) {
                    state = 110;
                    introCount = 0;
                }
                break;
            case 1:
                g.drawImage(img_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                g.drawImage(img_menu_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawMenu(g, s_menu, menuIndex, 100);
                // The volume slider appears only while sound is on and the cursor is on Sound
                // (index 2); its y of 103 + 2*30 = 163 sits 3 pixels inside that row's button.
                if (isSndOff == 0 && menuIndex == 2) {
                    g.drawImage(img_volume0, game.width / 2 + 40, 103 + menuIndex * 30, Graphics.TOP | Graphics.LEFT);
                    // The clip reveals 5 pixels of the full slider per volume step, so soundLevel
                    // 3 shows 15 pixels; the clip is reset to the whole screen afterwards so later
                    // drawing is not cut off.
                    g.setClip(game.width / 2 + 40 + 9, 103 + menuIndex * 30 + 1, 5 * game.soundLevel, 15);
                    g.drawImage(img_volume1, game.width / 2 + 40 + 9, 103 + menuIndex * 30 + 1, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, game.width, game.height);
                }
                break;
            case 3:
                g.drawImage(img_menu_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawMenu(g, s_pause, menuIndex, 130);
                break;
            case 10:
                // Start Game and Continue both arrive here: a pending resume returns straight to
                // the race with flow mode 1, otherwise player choice opens with the cursor reset.
                if (game.jumpCanvas.resumeRequested) {
                    game.flow.mode = 1;
                    game.jumpCanvas.resumeRequested = false;
                    game.display.setCurrent(game.jumpCanvas);
				} else {
					menuIndex = 0;
					state = 20;
                }
                break;
            case 11:
                g.drawImage(img_menu_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                game.font.drawText(g, "Instructions", game.width / 2, 84, Graphics.HCENTER | Graphics.TOP);
                drawSpacedLines(g, s_instructions, game.width / 2, 110, 14);
                game.font.drawText(g, "Back(*)", 10, game.height - 18, Graphics.TOP | Graphics.LEFT);
                break;
            case 12:
                // Toggles sound and returns to the main menu; a failing stop or start is ignored,
                // so the flag still flips.
                if (isSndOff == 0) {
                    isSndOff = 1;
                    try {
                        game.music.stop();
					} catch (Exception e) {
                    }
                    state = 2;
                    repaint();
                } else {
                    isSndOff = 0;
                    try {
                        game.music.start();
                    } catch (Exception e) {
                    }
                    state = 2;
                    repaint();
                }
                break;
            case 13:
                g.drawImage(img_menu_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                game.font.drawText(g, "Top Score", game.width / 2, 84, Graphics.HCENTER | Graphics.TOP);
                // Rank labels and the five stored scores pair by index, with row 0 as the header;
                // scoreStore.scores must hold at least five entries.
                String[] s_status_item = new String[]{"Rank", "1", "2", "3", "4", "5"};
                String[] s_status_point = new String[]{
                    "Score",
                    new StringBuffer().append(game.scoreStore.scores[0]).toString(),
                    new StringBuffer().append(game.scoreStore.scores[1]).toString(),
                    new StringBuffer().append(game.scoreStore.scores[2]).toString(),
                    new StringBuffer().append(game.scoreStore.scores[3]).toString(),
                    new StringBuffer().append(game.scoreStore.scores[4]).toString()
                };
                // The header row is white and later rows alternate between two blues by parity,
                // each band 30 pixels tall starting at y 115.
                for (int i = 0; i < s_status_item.length; i++) {
                    if (i == 0) {
                        g.setColor(255, 255, 255);
                    } else {
                        if (i % 2 == 0) {
                            g.setColor(179, 238, 255);
                        }
                        if (i % 2 == 1) {
                            g.setColor(200, 243, 255);
                        }
                    }
                    g.fillRect(20, 120 + (i * 30) - 5, game.width - 40, 30);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    game.font.drawText(g, s_status_item[i], 55, 120 + (i * 30), Graphics.HCENTER | Graphics.TOP);
                    game.font.drawText(g, s_status_point[i], 160, 120 + (i * 30), Graphics.HCENTER | Graphics.TOP);
                }
                g.setColor(255, 255, 255);
                // Divider between the rank column (x 55) and the score column (x 160); with six
                // rows its end y is 90 + 360 - 5 = 445.
                g.drawLine(94, 115, 94, 90 + 60 * s_status_item.length - 5);
                game.font.drawText(g, "Back(*)", 10, game.height - 18, Graphics.TOP | Graphics.LEFT);
                break;
            case 14:
                drawRanking(g);
                break;
            case 15:
                g.drawImage(img_menu_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                game.font.drawText(g, "About Northwind Games", game.width / 2, 84, Graphics.HCENTER | Graphics.TOP);
                drawSpacedLines(g, s_about, game.width / 2, 130, 16);
                game.font.drawText(g, "Back(*)", 10, game.height - 18, Graphics.TOP | Graphics.LEFT);
                break;
            case 16:
                // Exit: the app is destroyed first, then the platform is told it has finished.
                game.destroyApp(false);
                game.notifyDestroyed();
                break;
            case 20:
                g.drawImage(img_menu_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                game.font.drawText(g, "choose your player", game.width / 2, 80, Graphics.HCENTER | Graphics.TOP);
                // All four runners share one anchor point and differ only by anchor: 40 is
                // BOTTOM|RIGHT (top-left quadrant, runner 1), 36 BOTTOM|LEFT (top-right, runner
                // 2), 24 TOP|RIGHT (bottom-left, runner 3), 20 TOP|LEFT (bottom-right, runner 4).
                // The selected runner is drawn with its big image in its own quadrant, matching
                // the grid used by keyPressed.
                switch (playerIndex) {
                    case 0:
                        g.drawImage(img_player1_big, game.width / 2, game.height / 2 + 50, 40);
                        g.drawImage(img_player4, game.width / 2, game.height / 2 + 50, 20);
                        g.drawImage(img_player3, game.width / 2, game.height / 2 + 50, 24);
                        g.drawImage(img_player2, game.width / 2, game.height / 2 + 50, 36);
                        break;
                    case 1:
                        g.drawImage(img_player2_big, game.width / 2, game.height / 2 + 50, 36);
                        g.drawImage(img_player4, game.width / 2, game.height / 2 + 50, 20);
                        g.drawImage(img_player3, game.width / 2, game.height / 2 + 50, 24);
                        g.drawImage(img_player1, game.width / 2, game.height / 2 + 50, 40);
                        break;
                    case 2:
                        g.drawImage(img_player3_big, game.width / 2, game.height / 2 + 50, 24);
                        g.drawImage(img_player4, game.width / 2, game.height / 2 + 50, 20);
                        g.drawImage(img_player2, game.width / 2, game.height / 2 + 50, 36);
                        g.drawImage(img_player1, game.width / 2, game.height / 2 + 50, 40);
                        break;
                    case 3:
                        g.drawImage(img_player4_big, game.width / 2, game.height / 2 + 50, 20);
                        g.drawImage(img_player3, game.width / 2, game.height / 2 + 50, 24);
                        g.drawImage(img_player2, game.width / 2, game.height / 2 + 50, 36);
                        g.drawImage(img_player1, game.width / 2, game.height / 2 + 50, 40);
                        break;
                }
                break;
            case 21:
                g.drawImage(img_menu_bg, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(resultPanel, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                game.font.drawText(g, "Submit(*)", 10, game.height - 18, Graphics.TOP | Graphics.LEFT);
                // Play again is shown only when jumpCanvas.restarting is set, the same check the
                // pound key makes in state 21.
                if (game.jumpCanvas.restarting) {
                    game.font.drawText(g, "Play again(#)", game.width - 10, game.height - 18, Graphics.TOP | Graphics.RIGHT);
                }
                break;
            case 22:
                g.drawImage(img_menu_bg, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(img_levelup, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 23:
                g.drawImage(img_menu_bg, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(resultPanel, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                game.font.drawText(g, "Submit(*)", 10, game.height - 18, Graphics.TOP | Graphics.LEFT);
                      game.font.drawText(g, "Menu(#)", game.width - 10, game.height - 18, Graphics.TOP | Graphics.RIGHT);
                break;
            case 25:
                // Pre-level scene: a light blue fill of a fixed 176 by 208 area, then the level's
                // background centred at the top, then two clouds from the jump canvas. Selecting
                // from here starts the race.
                g.setColor(135, 238, 255);
                g.fillRect(0, 0, 176, 208);
                switch (level) {
                    case 0:
                        g.drawImage(level1BG, game.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 1:
                        g.drawImage(level2BG, game.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 2:
                        // At levels 2 and 3 each paint of this scene also increments stage.
                        stage++;
                        g.drawImage(level3BG, game.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 3:
                        stage++;
                        g.drawImage(level4BG, game.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
                        break;
                }
                g.drawImage(game.jumpCanvas.cloud1, -72, 22, Graphics.TOP | Graphics.LEFT);
                g.drawImage(game.jumpCanvas.cloud2, 99, 11, Graphics.TOP | Graphics.LEFT);
                break;
            case 30:
                // Continue reuses the Start Game path, which resumes the race only if a resume was
                // requested.
                state = 10;
                break;
            case 31:
                // New Game drops any pending resume before opening player choice.
                game.jumpCanvas.resumeRequested = false;
                state = 20;
                break;
            case 32:
                menuIndex = 0;
                state = 2;
                break;
            case 33:
                state = 16;
                break;
            case 44:
                drawSubmit(g);
                break;
            case 110:
                // Sound prompt: star turns sound on and pound turns it off, and both lead to the
                // intro picture (state 1).
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, game.width, game.height);
                g.drawImage(img_sound, game.width / 2, game.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                game.font.drawText(g, "No(#)", game.width - 10, game.height - 18, Graphics.TOP | Graphics.RIGHT);
                game.font.drawText(g, "Yes(*)", 10, game.height - 18, Graphics.TOP | Graphics.LEFT);
                break;
            case 111:
                g.drawImage(img_menu_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSpacedLines(g, s_intro, game.width / 2, 110, 16);
                break;
        }
    }
     /**
      * Same band layout as the top-score table, but names sit at x 85, scores at x 190 and the
      * divider at x 154. Rows come from s_globalNames and s_globalScores, which start as a header
      * plus blank rows.
      */
     private void drawRanking(Graphics g) {
        g.drawImage(img_menu_bg, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(img_menu_bg, 0, 0, Graphics.TOP | Graphics.LEFT);
        game.font.drawText(g, "Top Score", game.width / 2, 84, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < s_globalScores.length; i++) {
            if (i == 0) {
                g.setColor(255, 255, 255);
            } else {
                if (i % 2 == 0) {
                    g.setColor(179, 238, 255);
                }
                if (i % 2 == 1) {
                    g.setColor(200, 243, 255);
                }
            }
            g.fillRect(20, 120 + (i * 30) - 5, game.width - 40, 30);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            game.font.drawText(g, s_globalNames[i], 85, 120 + (i * 30), Graphics.HCENTER | Graphics.TOP);
            game.font.drawText(g, s_globalScores[i], 190, 120 + (i * 30), Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(255, 255, 255);
        g.drawLine(154, 115, 154, 90 + 60 * s_globalNames.length - 5);
        game.font.drawText(g, "Back(*)", 10, game.height - 18, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSubmit(Graphics g) {
        g.drawImage(img_menu_bg, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
        for (int i = 0; i < s_submit.length; i++) {
            game.font.drawText(g, s_submit[i], game.width / 2, 90 + i * 25, Graphics.HCENTER | Graphics.TOP);
        }
        game.font.drawText(g, "SUBMIT(#)", game.width - 10, game.height - 18, Graphics.TOP | Graphics.RIGHT);
        game.font.drawText(g, "MENU(*)", 10, game.height - 18, Graphics.TOP | Graphics.LEFT);
    }
    // 上位からのキーイベント入力。
    public final void keyPressed(int keyCode) {
        try {
            // Digit keys (KEY_NUM0 and up) keep their raw code so they match the KEY_NUM cases;
            // other codes, including star, pound and negative key codes, are mapped through
            // getGameAction, and the default branch then tests the raw keyCode again. Any
            // exception raised while handling a key, including one from getGameAction, is caught
            // and the key is ignored.
            int action = keyCode >= Canvas.KEY_NUM0 ? keyCode : getGameAction(keyCode);
            switch (action) {
                case Canvas.UP:
                case Canvas.KEY_NUM2:
                    if (state == 2) {
                        // Wraps upward: from 0 the cursor jumps to the last item, 6 in the main
                        // menu and 3 in the pause menu.
                        menuIndex = menuIndex <= 0 ? menuIndex + (s_menu.length - 1) : menuIndex - 1;
                    } else if (state == 3) {
                        menuIndex = menuIndex <= 0 ? menuIndex + (s_pause.length - 1) : menuIndex - 1;
                    } else if (state == 20) {
                        // Up moves from the bottom row (2, 3) to the row above; the top row stays
                        // put.
                        if (playerIndex == 2) {
                            playerIndex = 0;
                        } else if (playerIndex == 3) {
                            playerIndex = 1;
                        }
                    }
                    break;
                case Canvas.LEFT:
                case Canvas.KEY_NUM4:
                    if (state == 2) {
                        // Left and right change volume only on the Sound item with sound on;
                        // soundLevel stays within 0 to 5 and is scaled by 20 to the volume
                        // control's 0 to 100 range, e.g. 3 becomes 60.
                        if (isSndOff == 0 && menuIndex == 2) {
                            if (game.soundLevel > 0) game.soundLevel--;
                            game.volume.setLevel(game.soundLevel * 20);
                    }
                    } else if (state == 20) {
                        if (playerIndex == 1) {
                            playerIndex = 0;
                        } else if (playerIndex == 3) {
                            playerIndex = 2;
                        }
                    }
                    break;
                case Canvas.RIGHT:
                case Canvas.KEY_NUM6:
                    if (state == 2) {
                        if (isSndOff == 0 && menuIndex == 2) {
                            if (game.soundLevel < 5) game.soundLevel++;
                            game.volume.setLevel(game.soundLevel * 20);
                    }
                    } else if (state == 20) {
                        if (playerIndex == 0) {
                        playerIndex = 1;
                        } else if (playerIndex == 2) {
                            playerIndex = 3;
                        }
                    }
                    break;
                case Canvas.DOWN:
                case Canvas.KEY_NUM8:
                    if (state == 2) {
                        // Wraps downward: past the last item the cursor returns to 0.
                        menuIndex = menuIndex >= s_menu.length - 1 ? 0 : menuIndex + 1;
                    } else if (state == 3) {
                        menuIndex = menuIndex >= s_pause.length - 1 ? 0 : menuIndex + 1;
			}
			// Down moves runner 0 to 2 and runner 1 to 3.
			if (state == 20) {
                        if (playerIndex == 0) {
                            playerIndex = 2;
                        } else if (playerIndex == 1) {
                            playerIndex = 3;
                        }
                    }
                    break;
                case Canvas.FIRE:
                case Canvas.KEY_NUM5:
                    // Fire and key 5 go straight to the state-driven select handler.
                    handleSelect();
                    break;
                default:
                    // Star or key code -6: accepts the sound prompt, submits a result or leaves an
                    // info screen; in states not listed it acts as select, e.g. in state 13 it
                    // returns to the menu. A repaint follows every star press.
                    if (keyCode == Canvas.KEY_STAR || keyCode == -6) { 
                        if (state == 110) {
                            isSndOff = 0;
                            state = 1;
                            try {
                                game.music.start();
                            } catch (Exception e) {
                            }
                        } else if (state == 21) {
                            // The form submits first, then its score, nick and area are joined as
                            // score::nick::area:: into the store text and saved, e.g. 1200, abc
                            // and Japan give 1200::abc::Japan::.
                            game.nameForm.submit();
                            game.scoreStore.text = new StringBuffer(String.valueOf(game.nameForm.score)).append("::").append(game.nameForm.nick).append("::").append(game.nameForm.area).append("::").toString();
                            game.scoreStore.save();
                            state = 44;
                        } else if (state == 23) {
                            game.nameForm.submit();
                            game.scoreStore.text = new StringBuffer(String.valueOf(game.nameForm.score)).append("::").append(game.nameForm.nick).append("::").append(game.nameForm.area).append("::").toString();
                            game.scoreStore.save();
                            state = 44;
                        } else if (state == 44 || state == 15 || state == 11 || state == 14) {
                            state = 2;
                        } else if (state == 111 || state == 1 || state == 21 || state == 44 || state == 15 || state == 11 || state == 14 || state == 23) {
                        } else {
                            handleSelect();
                        }
                        repaint();
                    } else if (keyCode == Canvas.KEY_POUND || keyCode == -7) { 
                        if (state == 110) {
                            isSndOff = 1;
                            state = 1;
                            repaint();
                        } else if (state == 21) {
                            if (game.jumpCanvas.restarting) {
                                // Replay goes to the pre-level scene; clearing restarting hides
                                // the Play again label, and music is stopped only if sound is on.
                                state = 25;
                                game.jumpCanvas.restarting = false;
							if (isSndOff == 0) try {
                                game.music.stop();
                            } catch (Exception e) {
                            }
                        }
                        } else if (state == 44) {
                            // The name form becomes the visible screen while this canvas keeps
                            // state 44.
                            game.display.setCurrent(game.nameForm);
                        } else if (state == 23) {
                            menuIndex = 0;
                            state = 2;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }
    // FIREやメニューボタンを一箇所に集約して遷移を管理。
    private void handleSelect() {
        // Shared by fire, key 5 and the star fallback; each case moves state forward or hands
        // control to another screen, and states not listed ignore select.
        switch (state) {
            case 1:
                state = 111;
                break;
            case 2:
                // Global Scorecard does not change state here; it sets game.flow.mode to 4 and
                // leaves the menu on screen.
                if (menuIndex == 4) {
                    game.flow.mode = 4;
                } else {
                    state = 10 + menuIndex;
                }
                break;
            case 3:
                // Pause cursor 0 to 3 becomes states 30 to 33, which paint resolves on its next
                // run.
                state = 30 + menuIndex;
                break;
            case 13:
                state = 2;
                break;
            case 20:
                // New game setup: full energy, zero score, level 0, the chosen runner. state is
                // already 25 before the loads, so a failed load still leaves the pre-level scene.
                game.jumpCanvas.energy = 100;
                game.jumpCanvas.score = 0;
                level = 0;
                game.jumpCanvas.restarting = false;
                game.jumpCanvas.activeIndex = playerIndex;
                state = 25;
                stage = 0;
                // Menu music is stopped before the race; a MediaException is printed and otherwise
                // ignored.
                try {
                    game.music.stop();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
                // ゲーム画面の画像を読み込み、現在のレベルで初期化する
                JumpCanvas jumpCanvas = game.jumpCanvas;
                // Loads the race sprites: score bar, rank icons, digits, four lanes of stand, run,
                // hit, fall and two parachute frames, start messages, background, birds, energy
                // meter and slot markers, then runs loadImages(level) last. The first failure
                // returns at once and skips the rest.
                try {
                    jumpCanvas.currentMarker = Image.createImage("/score/bar.png");
                    jumpCanvas.rankIcon0 = Image.createImage("/man1.png");
                    jumpCanvas.rankIcon1 = Image.createImage("/man2.png");
                    jumpCanvas.rankIcon2 = Image.createImage("/man3.png");
                    jumpCanvas.rankIcon3 = Image.createImage("/man4.png");
                    // digits must already have at least 10 slots; the image for digit d is stored
                    // at index d.
                    jumpCanvas.digits[0] = Image.createImage("/score/0.png");
                    jumpCanvas.digits[1] = Image.createImage("/score/1.png");
                    jumpCanvas.digits[2] = Image.createImage("/score/2.png");
                    jumpCanvas.digits[3] = Image.createImage("/score/3.png");
                    jumpCanvas.digits[4] = Image.createImage("/score/4.png");
                    jumpCanvas.digits[5] = Image.createImage("/score/5.png");
                    jumpCanvas.digits[6] = Image.createImage("/score/6.png");
                    jumpCanvas.digits[7] = Image.createImage("/score/7.png");
                    jumpCanvas.digits[8] = Image.createImage("/score/8.png");
                    jumpCanvas.digits[9] = Image.createImage("/score/9.png");
                    // Lane n takes the files numbered n+1, e.g. lane 0 uses man1_* and Ballute1_*.
                    jumpCanvas.lane0Stand = Image.createImage("/man1_1.png");
                    jumpCanvas.lane0Run = Image.createImage("/man1_2.png");
                    jumpCanvas.lane0Hit = Image.createImage("/man1_3.png");
                    jumpCanvas.lane0Fall = Image.createImage("/man1_4.png");
                    jumpCanvas.lane0Chute = Image.createImage("/Ballute1_1.png");
                    jumpCanvas.lane0Canopy = Image.createImage("/Ballute1_2.png");
                    jumpCanvas.lane1Stand = Image.createImage("/man2_1.png");
                    jumpCanvas.lane1Run = Image.createImage("/man2_2.png");
                    jumpCanvas.lane1Hit = Image.createImage("/man2_3.png");
                    jumpCanvas.lane1Fall = Image.createImage("/man2_4.png");
                    jumpCanvas.lane1Chute = Image.createImage("/Ballute2_1.png");
                    jumpCanvas.lane1Canopy = Image.createImage("/Ballute2_2.png");
                    jumpCanvas.lane2Stand = Image.createImage("/man3_1.png");
                    jumpCanvas.lane2Run = Image.createImage("/man3_2.png");
                    jumpCanvas.lane2Hit = Image.createImage("/man3_3.png");
                    jumpCanvas.lane2Fall = Image.createImage("/man3_4.png");
                    jumpCanvas.lane2Chute = Image.createImage("/Ballute3_1.png");
                    jumpCanvas.lane2Canopy = Image.createImage("/Ballute3_2.png");
                    jumpCanvas.lane3Stand = Image.createImage("/man4_1.png");
                    jumpCanvas.lane3Run = Image.createImage("/man4_2.png");
                    jumpCanvas.lane3Hit = Image.createImage("/man4_3.png");
                    jumpCanvas.lane3Fall = Image.createImage("/man4_4.png");
                    jumpCanvas.lane3Chute = Image.createImage("/Ballute4_1.png");
                    jumpCanvas.lane3Canopy = Image.createImage("/Ballute4_2.png");
                    jumpCanvas.readyMessage = Image.createImage("/start1.png");
                    jumpCanvas.setMessage = Image.createImage("/start2.png");
                    jumpCanvas.goMessage = Image.createImage("/start3.png");
                    jumpCanvas.background = Image.createImage("/bg.png");
                    jumpCanvas.bird1 = Image.createImage("/bird1.png");
                    jumpCanvas.bird2 = Image.createImage("/bird2.png");
                    jumpCanvas.bird3 = Image.createImage("/bird3.png");
                    jumpCanvas.meterIcon = Image.createImage("/panel/life.png");
                    jumpCanvas.meterFrame = Image.createImage("/panel/bar0.png");
                    jumpCanvas.meterFill = Image.createImage("/panel/bar1.png");
                    jumpCanvas.slotMarker0 = Image.createImage("/rank1.png");
                    jumpCanvas.slotMarker1 = Image.createImage("/rank2.png");
                    jumpCanvas.slotMarker2 = Image.createImage("/rank3.png");
                    jumpCanvas.slotMarker3 = Image.createImage("/rank4.png");
                    jumpCanvas.loadImages(level);
                } catch (Exception e) {
                    return;
                }
                break;
            case 22:
                // Level-up continue: logs the level, loads that level's images and shows the
                // pre-level scene; level itself is not changed here.
                System.out.println(new StringBuffer("level=").append(level).toString());
                game.jumpCanvas.loadImages(level);
                state = 25;
                break;
            case 25:
                // Starts the level, drops any pending resume, sets flow mode 1 and shows the race
                // canvas.
                game.jumpCanvas.startLevel();
                game.jumpCanvas.resumeRequested = false;
                game.flow.mode = 1;
                game.display.setCurrent(game.jumpCanvas);
                break;
            case 111:
                // Leaving the intro text opens the main menu on its first item.
                menuIndex = 0;
                state = 2;
                break;
        }
    }
}
