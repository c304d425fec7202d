/*
 * Runs a fixed-rate game loop on its own thread: while a round is being played it spawns sprites
 * into nine holes, updates those sprites and the nine hole buttons, and on every frame draws the
 * current screen into the GameCanvas off-screen buffer and flushes it. Key presses go to the menu,
 * the mission screen, help paging or the hole buttons depending on state, and then to the soft
 * keys, whose numbered actions are set through setLeftSoft and setRightSoft. Score raises a
 * difficulty stage that shortens the spawn interval and speeds up the sprites, and hammers
 * reaching zero ends the game. enterLevel shows the mission screen, and startLevel then copies
 * missionScreen.page into levelIndex and empties the holes. Images are loaded once in the
 * constructor into public static fields.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that owns the frame loop, key dispatch and all drawing. The state field selects the
 * screen: 1 menu, 2 playing, 3 paused, 4 mission, 5 help.
 */
final class FatMouseCanvas extends GameCanvas implements Runnable {

    
    /**
     * The loop in run keeps going only while this field still refers to the thread running it;
     * volatile makes the change from stop or start visible to that thread.
     */
    private volatile Thread thread = null;
    public int width;
    public int height;
    public int levelCount;
    private final Graphics backBuffer;
    public static Image hammerImage;
    public static Image holeImage;
    public static Image gameOverImage;
    public static Image mouseSheet;
    public static Image fatMouseSheet;
    public static Image backgroundImage; 
    public static Image pauseImage;
    public static Image levelImage;
    public static Image holeSmallImage;
    public static Image holeCutSmallImage;
    public static Image cheeseImage;
    public static Image pearlImage;
    public static Image puzzleImage;
    public static Image numSmallImage;
    public static Image hammerSmallImage;
    public static Image pearlSmallImage;
    public static Image cheeseSmallImage;
    public static Image puzzleSmallImage;
    public static Image mouseSmallImage;    
    public static Image mouseKingSmallImage; 
    public static Image numMediumImage;   
    public static Image numImage;
    public static Image congratulationImage;
    public static Image instructionsImage;  
    public static Image levelSmallImage;
    public static Image mkDanceImage;
    public static Image upDownImage;      
    public static Image holeCutBigImage;  
    public static Image mouseFrame0;
    public static Image mouseFrame1;
    public static Image hammerFrame0;
    public static Image hammerFrame1;
    public static Image fatMouseFrame0;
    public static Image fatMouseFrame1;
    public FatMouseMIDlet midlet;
    public MenuScreen menu;
    public MissionScreen missionScreen;
    /**
     * Shared generator; every roll in this class clears the sign bit with & 0x7fffffff before
     * taking a modulus, so the result is never negative.
     */
    public static Random random = new Random(System.currentTimeMillis());
    /**
     * The sprite now occupying each hole, indexes 0..8 matching keys 1..9; a free hole holds the
     * shared emptyHole.
     */
    public Sprite[] holes;
    /**
     * One reusable sprite per hole, put into holes[index] when an ordinary mouse spawns there.
     */
    public MouseSprite[] mice;
    public Button[] buttons;
    public Sprite emptyHole;
    public int state;
    /**
     * Zero means "spawn on the next frame", which is how startLevel and resetGame get an immediate
     * first mouse.
     */
    public long lastSpawnTime;
    public long spawnInterval;
    public int score;
    public int hammers;
    public int levelIndex;
    public int difficultyStage;
    /**
     * Score must exceed the entry at the current stage for the stage to advance; twelve entries,
     * so the stage stops at 12.
     */
    public int[] scoreThresholds = {20, 40, 80, 120, 180, 240, 320, 450, 650, 1000, 1500, 2000};
    /**
     * Both tables are indexed by levelIndex. A chance of 30 means a hat mouse spawns when a roll
     * modulo 30 is zero, 1 time in 30.
     */
    public int[] spawnIntervals = {1120, 1020, 920, 920, 820, 720, 520};
    public int[] spawnChances = {30, 30, 30, 30, 40, 40, 160};
    /**
     * Per hole, 1 draws the big hole image and 0 the small one; the constructor re-rolls all nine.
     */
    public int[] bigHoles = {1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * One flag per collectable item, 1 once collected; the HUD draws only set items and level
     * index 1 is won when all three treasure flags are 1.
     */
    public int[] treasureFlags = {0, 0, 0};
    public int[] pearlFlags = {0, 0, 0, 0, 0};
    public int[] puzzleFlags = {0, 0, 0, 0, 0, 0, 0};
    public int streak;
    public int mouseKingCount;
    public int mouseCount;
    private boolean gameOver = false;
    private boolean levelWon = false;
    private boolean danceShown = false;
    private int danceFrame = 0;
    private int danceTick = 0;
    public int helpPage;
    /**
     * Soft-key action codes are the case numbers in handleSoftKey; 0 matches no case, and an empty
     * label is not drawn.
     */
    public int leftSoftAction;
    public String leftSoftLabel;
    public int rightSoftAction;
    public String rightSoftLabel;

    /**
     * Begins on the menu screen with 10 hammers at level index 0, loads the images, and builds one
     * mouse, one button and a shared empty sprite for the nine holes.
     */
    FatMouseCanvas(FatMouseMIDlet midlet) {
        super(false);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        width = 240;
        height = 320;
        levelCount = 2;
        this.midlet = midlet;
        state = 1;
        lastSpawnTime = 0;

        width = getWidth();
        height = getHeight();
        setFullScreenMode(true);
        backBuffer = getGraphics();
        menu = new MenuScreen(this, this.midlet);
        missionScreen = new MissionScreen(this, this.midlet);
        missionScreen.page = 0;
        score = 0;
        hammers = 10;
        helpPage = 1;
        levelIndex = 0;
        difficultyStage = 0;
        streak = 1;
        mouseKingCount = 0;
        mouseCount = 0;
        leftSoftAction = 0;
        leftSoftLabel = "";
        rightSoftAction = 0;
        rightSoftLabel = "";
        levelWon = false;
        danceShown = false;
        danceFrame = 0;
        danceTick = 0;
        int i;
        for (i = 0; i < 3; i++)
        {
            treasureFlags[i] = 0;
        }
        for (i = 0; i < 5; i++)
        {
            pearlFlags[i] = 0;
        }
        for (i = 0; i < 7; i++)
        {
            puzzleFlags[i] = 0;
        }
        mouseSmallImage = FatMouseMIDlet.loadImage("/mouse_s.png");
        mouseKingSmallImage = FatMouseMIDlet.loadImage("/mouseking_s.png");
        numMediumImage = FatMouseMIDlet.loadImage("/num_m.png");
        numImage = FatMouseMIDlet.loadImage("/num.png");
        congratulationImage = FatMouseMIDlet.loadImage("/congratulation.png");
        instructionsImage = FatMouseMIDlet.loadImage("/instructions1.png");
        levelSmallImage = FatMouseMIDlet.loadImage("/level_s.png");
        mkDanceImage = FatMouseMIDlet.loadImage("/mkdance.png");
        spawnInterval = spawnIntervals[levelIndex];
        hammerImage = FatMouseMIDlet.loadImage("/Hammer.png");
        holeImage = FatMouseMIDlet.loadImage("/Icon_hole_b.png");
        gameOverImage = FatMouseMIDlet.loadImage("/gameover.png");
        mouseSheet = FatMouseMIDlet.loadImage("/Mouse.png");
        fatMouseSheet = FatMouseMIDlet.loadImage("/FatMouse.png");
        holeCutBigImage = FatMouseMIDlet.loadImage("/Icon_hole_cut_b.png");
        pauseImage = FatMouseMIDlet.loadImage("/pause.png");
        levelImage = FatMouseMIDlet.loadImage("/level.png");
        holeSmallImage = FatMouseMIDlet.loadImage("/Icon_hole_s.png");
        holeCutSmallImage = FatMouseMIDlet.loadImage("/Icon_hole_cut_s.png");
        cheeseImage = FatMouseMIDlet.loadImage("/cheece.png");
        pearlImage = FatMouseMIDlet.loadImage("/pearl.png");
        puzzleImage = FatMouseMIDlet.loadImage("/puzzlus.png");
        FatMouseMIDlet.loadImage("/mouse_1.png");
        numSmallImage = FatMouseMIDlet.loadImage("/num_s.png");
        hammerSmallImage = FatMouseMIDlet.loadImage("/Hammer_s.png");
        pearlSmallImage = FatMouseMIDlet.loadImage("/pearl_s.png");
        cheeseSmallImage = FatMouseMIDlet.loadImage("/cheece_s.png");
        puzzleSmallImage = FatMouseMIDlet.loadImage("/puzzlus_s.png");
        upDownImage = FatMouseMIDlet.loadImage("/up_down.png");
        // Each sheet holds two frames side by side: 32-pixel mouse cells, 48-pixel fat mouse cells
        // and 40-pixel hammer cells, cut at x = 0 and x = one cell width.
        mouseFrame0 = FatMouseMIDlet.cropImage(mouseSheet, 0, 0, 32, 32);
        mouseFrame1 = FatMouseMIDlet.cropImage(mouseSheet, 32, 0, 32, 32);
        fatMouseFrame0 = FatMouseMIDlet.cropImage(fatMouseSheet, 0, 0, 48, 48);
        fatMouseFrame1 = FatMouseMIDlet.cropImage(fatMouseSheet, 48, 0, 48, 48);
        hammerFrame0 = FatMouseMIDlet.cropImage(hammerImage, 0, 0, 40, 40);
        hammerFrame1 = FatMouseMIDlet.cropImage(hammerImage, 40, 0, 40, 40);
        backgroundImage = FatMouseMIDlet.loadImage("/gameBak.png");
        holes = new Sprite[9];
        mice = new MouseSprite[9];
        emptyHole = new Sprite();
        // A single empty sprite fills every free hole; spawnMice treats a hole as free when its
        // sprite's type is 0.
        emptyHole.setup(this, 0);
        for (i = mice.length - 1; i >= 0; i--) {
            mice[i] = new MouseSprite();
            mice[i].setup(this, i);
            holes[i] = emptyHole;
        }

        buttons = new Button[9];
        for (i = buttons.length - 1; i >= 0; i--) {
            buttons[i] = new Button(this, i);
        }

        for (i = 8; i >= 0; i--) {
            // Each hole gets 0 or 1; a masked value of 7 gives 7 % 2 = 1, the big hole.
            bigHoles[i] = (random.nextInt() & 0x7fffffff) % 2;
        }
    }

    /**
     * Each call makes a new thread; a loop still running from an earlier call exits because it no
     * longer matches the thread field.
     */
    public final void start() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Clearing the field lets the running loop finish its current frame and exit; a game in
     * progress is switched to paused so the player has to resume it.
     */
    public final void stop() {
        thread = null;
        if (state == 2) {
            state = 3;
        }
    }

    protected final void showNotify() {
    }

    /**
     * Pausing here also sets the soft keys to Menu and Resume, so the paused screen offers a way
     * back when the canvas is shown again.
     */
    protected final void hideNotify() {
        if (state == 2) {
            state = 3;
            midlet.clearMessages();
            setLeftSoft(4, "Menu");
            setRightSoft(5, "Resume");
        }
    }

    public final void run() {
        try {
            Thread current = Thread.currentThread();
            while (current == thread) {
                long now = System.currentTimeMillis();
                // Sprites and buttons advance only during live play, but the screen is redrawn
                // every frame in every state, so menus and overlays still appear.
                if (state == 2 && !gameOver && !levelWon) {
                    spawnMice(now);
                    for (int i = 0; i < 9; i++) {
                        holes[i].update(now);
                        buttons[i].update(now);
                    }
                }
                render(backBuffer);
                long after = System.currentTimeMillis();
                // Frames are paced to 80 ms: if updating and drawing took 30 ms the thread sleeps
                // 50; a frame that took 80 ms or more is followed at once by the next.
                if (after - now < 80) {
                    Thread.sleep(80 - (after - now));
                }
            }
        } catch (InterruptedException e) {
            System.out.println(e.toString());
        }
    }

    protected final void keyPressed(int keyCode) {
        switch (state) {
            case 1:
                menu.handleKey(keyCode);
                break;

            case 4:
                missionScreen.handleKey(keyCode);
                break;

            case 5:
                handleHelpKey(keyCode);
                break;

            case 3:
            default:
                break;

            case 2:
                handleDigitKey(keyCode);
                break;
        }
        // Soft keys are checked after the state handler in every state, including paused, and the
        // screen is redrawn right away instead of waiting for the next frame.
        handleSoftKey(keyCode);
        render(backBuffer);
    }

    /**
     * Places at most one new sprite per call, and only when the spawn interval has passed or
     * lastSpawnTime is 0.
     */
    private void spawnMice(long now) {
        if (lastSpawnTime == 0 || now - lastSpawnTime > spawnInterval) {
            lastSpawnTime = now;
            int free[] = new int[9];
            int count = 0;
            // Gathers the indexes of free holes into the front of free; count ends as the number
            // found, so a full board spawns nothing.
            for (int i = 0; i < 9; i++) {
                if (holes[i].type == 0) {
                    free[count] = i;
                    count++;
                }
            }

            if (count > 0) {
                // Picks uniformly among free holes: with free = {2, 5, 7} and a roll of 10, 10 % 3
                // = 1 selects hole 5.
                int index = free[(random.nextInt() & 0x7fffffff) % count];
                int type = (random.nextInt() & 0x7fffffff) % spawnChances[levelIndex];
                int bonusRoll = (random.nextInt() & 0x7fffffff) % 1000;
                // On level index 1 a collectable appears when the 0..999 roll is at most 52, 53
                // chances in 1000, before the hat-mouse roll is considered; its item is 0, 1 or 2.
                if (levelIndex == 1 && bonusRoll <= 52) {
                    holes[index] = new CollectSprite();
                    holes[index].setup(this, index);
                    int item = (random.nextInt() & 0x7fffffff) % 3;
                    holes[index].setItem(2, item, 3);
                    holes[index].show(now);
                } else if (type == 0) {
                    holes[index] = new HatMouseSprite();
                    holes[index].setup(this, index);
                    if (levelIndex == 6) {
                        holes[index].setSpeed(160);
                    }
                    holes[index].show(now);
                } else {
                    // Otherwise the hole's own reusable mouse is shown again, so no new object is
                    // made for ordinary mice.
                    holes[index] = mice[index];
                    holes[index].show(now);
                }
            }
        }
    }

    private void render(Graphics g) {
        switch (state) {
            case 1:
                menu.paint(g);
                break;

            case 5:
                drawHelp(g);
                break;

            case 2:
                drawPlayfield(g);
                break;

            case 3:
                drawPaused(g);
                break;

            case 4:
                missionScreen.draw(g);
                break;
        }
        // Soft-key labels are drawn over every screen, and flushGraphics copies the finished
        // off-screen buffer to the display.
        drawSoftKeys(g);
        flushGraphics();
    }

    private void handleHelpKey(int keyCode) {
        int action = getGameAction(keyCode);
        // Key 2 and key 8 do the same as UP and DOWN on keypads. Pages are clamped to the range
        // 1..3.
        if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            if (helpPage > 1) {
                helpPage--;
            }
        } else if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            if (helpPage < 3) {
                helpPage++;
            }
        }
    }

    /**
     * Ignored once the game is over or the level is won. Keys 1..9 map to buttons 0..8: KEY_NUM5
     * minus KEY_NUM0 is 5, pressing buttons[4]; key 0 is excluded by the strict lower bound.
     */
    private void handleDigitKey(int keyCode) {
        if (!gameOver && !levelWon) {
            if (keyCode > Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                int hole = keyCode - Canvas.KEY_NUM0;
                long now = System.currentTimeMillis();
                buttons[hole - 1].press(now);
            }
            return;
        }
    }

    /**
     * Both soft keys share one action table: 1 sends the menu its select key, 2 starts the level,
     * 3 saves the best score and sends select, 4 saves it and returns to the menu, 5 resumes, 6
     * pauses, 7 quits, 8 opens the next mission.
     */
    private void handleSoftKey(int keyCode) {
        // -6 is the left soft key, -7 the right one
        if (keyCode == -6) {
            switch (leftSoftAction) {
                case 1:
                    menu.handleKey(Canvas.KEY_NUM5);
                    break;

                case 2:
                    startLevel();
                    break;

                case 3:
                    midlet.updateBestScore(score);
                    menu.handleKey(Canvas.KEY_NUM5);
                    break;
                   
                // Returning to the menu resets the whole game, so score and hammers restart at 0
                // and 10.
                case 4:
                    midlet.updateBestScore(score);
                    resetGame();
                    state = 1;
                    midlet.clearMessages();
                    setRightSoft(1, "Select");
                    break;

                // Resume applies only when paused; in any other state control runs on into the
                // pause case, which acts only while playing.
                case 5:
                    if (state == 3) {
                        state = 2;
                        midlet.clearMessages();
                        setLeftSoft(4, "Menu");
                        setRightSoft(6, "Pause");
                        break;
                    }
                    // falls through when not paused

                case 6:
                    if (state == 2) {
                        state = 3;
                        midlet.clearMessages();
                        setLeftSoft(4, "Menu");
                        setRightSoft(5, "Resume");
                    }
                    break;

                case 7:
                    midlet.quit();
                    break;

                // Moving past the last level makes enterLevel offer RePlay instead of Go.
                case 8:
                    enterLevel(levelIndex + 1);
                    break;
            }
        } else if (keyCode == -7) {
            // Same actions as the left key, selected by the right key's own code.
            switch (rightSoftAction) {
                case 1:
                    menu.handleKey(Canvas.KEY_NUM5);
                    break;

                case 2:
                    startLevel();
                    break;

                
                case 3:
                    midlet.updateBestScore(score);
                    menu.handleKey(Canvas.KEY_NUM5);
                    break;

                case 4:
                    midlet.updateBestScore(score);
                    resetGame();
                    state = 1;
                    midlet.clearMessages();
                    setRightSoft(1, "Select");
                    break;

                case 5:
                    if (state == 3) {
                        state = 2;
                        midlet.clearMessages();
                        setLeftSoft(4, "Menu");
                        setRightSoft(6, "Pause");
                        break;
                    }
                    // falls through when not paused

                case 6:
                    if (state == 2) {
                        state = 3;
                        midlet.clearMessages();
                        setLeftSoft(4, "Menu");
                        setRightSoft(5, "Resume");
                    }
                    break;

                case 7:
                    midlet.quit();
                    break;

                case 8:
                    enterLevel(levelIndex + 1);
                    break;
            }
        }
    }

    /**
     * Only records the action and label; they appear on the next render and take effect on the
     * next soft-key press.
     */
    public final void setLeftSoft(int action, String label) {
        leftSoftAction = action;
        leftSoftLabel = label;
    }

    public final void setRightSoft(int action, String label) {
        rightSoftAction = action;
        rightSoftLabel = label;
    }

    /**
     * Anchor 20 is TOP|LEFT, the anchor used for every drawString and drawImage in this class.
     */
    private void drawSoftKeys(Graphics g) {
        g.setColor(255, 255, 255);
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(font);
        int lineHeight = font.getHeight();
        if (leftSoftLabel.length() > 0) {
            // The left label is always drawn left-aligned at x = 2.
            g.drawString(leftSoftLabel, 2, getHeight() - lineHeight - 2, 20);
        }
        if (rightSoftLabel.length() > 0) {
            // Right-aligns by measuring the label: on a 240-pixel screen a 60-pixel label starts
            // at 240 - 2 - 60 = 178.
            int w = font.substringWidth(rightSoftLabel, 0, rightSoftLabel.length());
            g.drawString(rightSoftLabel, width - 2 - w, getHeight() - lineHeight - 2, 20);
        }
    }

    /**
     * Clears the screen, draws the instruction image, then wraps one of three texts into a box
     * starting at (20, 40) that is 50 pixels narrower than the screen.
     */
    private void drawHelp(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(instructionsImage, 0, 0, 20);
        g.setColor(255, 255, 255);
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(font);
        String help1 = "Mice like golf holes. They hide there most of the time and pop up once a while looking around what's happening. They collect treasures and keep them under the holes.\n\n";
        String help2 = "Press key 1-9 to softly hammer the corresponding mouse popping up from any one of the 9 holes.Hitting a mouse scores 1. Missing a mouse loses a hammer. Catch a Mouse King will gain you some hammers.\n\n";
        String help3 = "Follow the mission statement at each level. See you in the final.";
        // Any page number other than 1 or 2 shows the third text.
        if (helpPage == 1) {
            drawWrappedText(g, help1, 20, 40, getWidth() - 50, font);
        } else if (helpPage == 2) {
            drawWrappedText(g, help2, 20, 40, getWidth() - 50, font);
        } else {
            drawWrappedText(g, help3, 20, 40, getWidth() - 50, font);
        }
        // The 14 in the x offset centres an image of that width horizontally, 30 pixels above the
        // bottom edge.
        g.drawImage(upDownImage, (getWidth() - 14) / 2, getHeight() - 30, 20);
    }

    /**
     * Draws the background and counters at fixed positions, then a level-specific counter, the 3x3
     * hole grid and the level number.
     */
    private void drawHud(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, 20);
        g.setColor(255, 0, 0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

        g.drawString("" + score, 56, 5, 20);
        g.drawImage(hammerSmallImage, 155, 2, 20);
        g.drawString("" + hammers, 178, 4, 20);
        g.drawString("" + midlet.getBestScore(), 83, 32, 20);

        // Mouse count on level indexes 0 and 4, mouse-king count on 6, collected items on 1 to 3,
        // and the streak on 5.
        if (levelIndex == 0 || levelIndex == 4) {
            g.drawImage(mouseSmallImage, 155, 37, 20);
            g.drawString("" + mouseCount, 178, 32, 20);
        } else if (levelIndex == 6) {
            g.drawImage(mouseKingSmallImage, 155, 37, 20);
            g.drawString("" + mouseKingCount, 178, 32, 20);
        } else if (levelIndex == 1) {
            int shown = 0;
            // Collected items pack to the left in 10-pixel steps: flags {1, 0, 1} draw item cell 0
            // at x 155 and item cell 2 at x 165.
            for (int i = 0; i < 3; i++) {
                if (treasureFlags[i] == 1) {
                    drawSpriteFrame(g, cheeseSmallImage, 155 + 10 * shown, 37, 10, 10, i);
                    shown++;
                }
            }
        } else if (levelIndex == 2) {
            int shown = 0;
            for (int i = 0; i < 5; i++) {
                if (pearlFlags[i] == 1) {
                    drawSpriteFrame(g, pearlSmallImage, 155 + 10 * shown, 37, 10, 10, i);
                    shown++;
                }
            }
        } else if (levelIndex == 3) {
            int shown = 0;
            for (int i = 0; i < 7; i++) {
                if (puzzleFlags[i] == 1) {
                    drawSpriteFrame(g, puzzleSmallImage, 155 + 10 * shown, 37, 10, 10, i);
                    shown++;
                }
            }
        } else if (levelIndex == 5) {

            int number = streak;
            // Only one character fits here, so streaks above 9 are shown as 9.
            if (number > 9) number = 9;
            g.drawString("" + number, 157, 32, 20);
        }

        // target hole image = 51x51
        int holeScale[] = {64, 74, 84};
        int rowY[] = {150, 189, 237};
        int cellIndex = 0;
        // Rows get wider towards the bottom and each row is centred: row 0 has 64-pixel cells,
        // startX = (240 - 192) / 2 = 24, and a 51-pixel hole is inset (64 - 51) / 2 = 6, giving x
        // 30, 94 and 158.
        for (int row = 0; row < 3; row++) {
            int cellSize = holeScale[row];
            int startX = (240 - cellSize * 3) / 2;
            for (int col = 0; col < 3; col++) {
                if (bigHoles[col + row * 3] == 1) {
                    g.drawImage(holeImage,  startX + col * cellSize + (cellSize - 51) / 2, rowY[row], 20);
                } else {
                    // The small hole is shifted 5 pixels right and 2 down within the same cell.
                    g.drawImage(holeSmallImage,   5+startX + col * cellSize + (cellSize - 51) / 2, rowY[row]+2, 20);
                }
            }
        }
        g.drawImage(levelSmallImage, 93, getHeight() - 27, 20);
        // The level digit comes from missionScreen.page, which startLevel keeps equal to levelIndex.
        drawSpriteFrame(g,numMediumImage,140, getHeight() - 25, 10, 15,missionScreen.page); 
    }

    /**
     * Resets the clip, clears to black, draws the HUD, then the sprites from hole 8 down to 0
     * followed by the buttons, so lower indexes paint over higher ones.
     */
    private void drawPlayfield(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 320);
        drawHud(g);

        for (int i = holes.length - 1; i >= 0; i--) {
            holes[i].draw(g);
        }
        for (int i = buttons.length - 1; i >= 0; i--) {
            buttons[i].draw(g);
        }

        // The game-over and congratulation overlays are left out while paused, so drawPaused's
        // pause image stands alone.
        if (gameOver && state != 3) {
            g.drawImage(gameOverImage, 47, 146, 20);
        } else if (levelWon && state != 3) {
            g.drawImage(congratulationImage, 24, 148, 20);
        }
        if (danceShown) {
            // The dance frame advances once every four draws and cycles through frames 0..6; draws
            // also happen on key presses, so the pace is not tied to time alone.
            if (danceTick >= 4) {
                danceFrame++;
                danceTick = 0;
            }
            danceTick++;

            if (danceFrame >= 7) {
                danceFrame = 0;
            }
            drawSpriteFrame(g,mkDanceImage,72,169,90,100,danceFrame);
        }
    }

    /**
     * Adds points, raises the difficulty stage by at most one per call, then recomputes the spawn
     * interval and sprite speed from the stage.
     */
    public final void addScore(int points) {
        score += points;
        // A jump across several thresholds still advances only one stage: from stage 0, a score
        // going from 15 to 45 reaches stage 1, not 2.
        if (difficultyStage < 12 && score > scoreThresholds[difficultyStage]) {
            difficultyStage++;
        }
        // The spawn interval is the level's own interval minus 80 ms per stage, with a floor of
        // 160 ms. Stage 1 gives 1040 on the first level.
        spawnInterval = spawnIntervals[levelIndex] - difficultyStage * 80;
        if (spawnInterval < 160) {
            spawnInterval = 160;
        }       
        // Speed falls by 20 per stage from 400 and reaches its floor of 160 at stage 12.
        int mouseSpeed = 400 - difficultyStage * 20;
        if (mouseSpeed < 160) {
            mouseSpeed = 160;
        }
        // Applied to the sprite now in every hole, including the shared empty sprite.
        for (int i = holes.length - 1; i >= 0; i--) {
            holes[i].setSpeed(mouseSpeed);
        }
    }

    /**
     * At zero or fewer hammers the game ends, the best score is saved and the soft keys become
     * Menu and RePlay.
     */
    public final void changeHammers(int delta) {
        hammers += delta;
        if (hammers <= 0) {
            gameOver = true;
            midlet.updateBestScore(score);
            midlet.clearMessages();
            setLeftSoft(4, "Menu");
            setRightSoft(3, "RePlay");
        }
    }

    /**
     * Only level indexes 0 and 1 have a win test here: 77 mice for the first, all three treasures
     * for the second.
     */
    public final void checkLevelComplete(int index, long now) {
        // The hole's own hit handling runs before the win check, so the counters it updates are
        // already current.
        holes[index].onHit(now);

        int count = 0;
        switch (levelIndex) {
            case 0:
                if (mouseCount >= 77) {
                    levelWon = true;
                    midlet.clearMessages();
                    setLeftSoft(4, "Menu");
                    setRightSoft(8, "Next");
                }
                break;

            case 1:
                // Starts by assuming every treasure is held and clears count as soon as one flag
                // is 0.
                count = 1;
                for (int i = 0; i < 3; i++) {
                    if (treasureFlags[i] == 0) {
                        count = 0;
                    }
                }
                if (count == 1) {
                    levelWon = true;
                    midlet.clearMessages();
                    setLeftSoft(4, "Menu");
                    setRightSoft(8, "Next");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Frees the hole by pointing it back at the shared empty sprite.
     */
    public final void resetHole(int index) {
        holes[index] = emptyHole;
    }

    /**
     * Restores the whole game to level 0 with score 0 and 10 hammers, clears all per-level
     * counters and flags, and stops the sprites and buttons.
     */
    private void resetGame() {
        lastSpawnTime = 0L;
        score = 0;
        hammers = 10;
        gameOver = false;
        levelWon =false;
        danceShown =false;
        missionScreen.page = 0;
        levelIndex = 0;
        difficultyStage = 0;
        spawnInterval = spawnIntervals[levelIndex];
        streak = 1;
        mouseKingCount = 0;
        mouseCount = 0;
        danceFrame =0;
        danceTick =0;
        int i;
        for (i = 0; i < 3; i++)
            treasureFlags[i] = 0;

        for (i = 0; i < 5; i++)
            pearlFlags[i] = 0;

        for (i = 0; i < 7; i++)
            puzzleFlags[i] = 0;

        // Stops whatever sprite each hole now holds; the holes are pointed back at the empty
        // sprite only by startLevel or resetHole.
        for (i = mice.length - 1; i >= 0; i--)
            holes[i].stop();

        for (i = buttons.length - 1; i >= 0; i--)
            buttons[i].reset();

    }

    /**
     * Enters play for the level chosen on the mission screen. Score and hammers carry over from
     * the last level unless the page is past the last level.
     */
    public final void startLevel() {
        lastSpawnTime = 0L;
        gameOver = false;
        levelWon =false;
        danceShown =false; 
        state = 2;
        difficultyStage = 0;
        streak = 1;
        mouseKingCount = 0;
        mouseCount = 0;
        midlet.clearMessages();
        setLeftSoft(4, "Menu");
        setRightSoft(6, "Pause");
        danceFrame =0;
        danceTick =0;
        int i;
        for (i = 0; i < 3; i++) {
            treasureFlags[i] = 0;
        }

        for (i = 0; i < 5; i++) {
            pearlFlags[i] = 0;
        }

        for (i = 0; i < 7; i++) {
            puzzleFlags[i] = 0;
        }

        // With two levels, a page of 2 after the final level wraps to level 0 with score 0 and 10
        // hammers.
        if (missionScreen.page >= levelCount) {
            missionScreen.page = 0;
            score = 0;
            hammers = 10;
        }  
        levelIndex = missionScreen.page;
        
        spawnInterval = spawnIntervals[levelIndex];
        // Only the reusable mice are stopped; every hole, whatever it held, is then pointed back
        // at the empty sprite.
        for (i = mice.length - 1; i >= 0; i--) {
            mice[i].stop();
            holes[i] = emptyHole;
        }
        for (i = buttons.length - 1; i >= 0; i--) {
            buttons[i].reset();
        }
    }

    /**
     * Paused play shows the frozen playfield with the pause image on top.
     */
    private void drawPaused(Graphics g) {
        drawPlayfield(g);
        g.drawImage(pauseImage, 86, 146, 20);
    }

    protected final void keyReleased(int i) {
    }

    /**
     * Shows the mission screen for the given level, with Go while that level exists and RePlay
     * once the index reaches levelCount.
     */
    private void enterLevel(int index) {
        state = 4;
        missionScreen.page = index;
        if (missionScreen.page < levelCount) {
            midlet.clearMessages();
            setRightSoft(2, "Go");
        } else {
            midlet.clearMessages();
            setRightSoft(3, "RePlay");
        }
    }

    /**
     * Fresh score and hammers, then the mission screen for level 0.
     */
    public final void restart() {
        score = 0;
        hammers = 10;
        enterLevel(0);
    }
    /**
     * Shows one cell of a horizontal strip by clipping to the cell and shifting the strip left:
     * index 2 with 10-pixel cells draws the strip at x - 20, showing strip columns 20..29. Nothing
     * is drawn for a missing image or a cell past the strip's end.
     */
    private static void drawSpriteFrame(Graphics g, Image img, int x, int y, int cellW, int cellH, int index) {
        if (img == null) return;
        if ((index + 1) *cellW > img.getWidth()) return;

        g.setClip(x, y, cellW, cellH);
        g.drawImage(img, x - index  *cellW, y, 20);
        // Restores the full 240x320 clip so later drawing is not cut to the cell.
        g.setClip(0, 0, 240, 320);
    }

    public static void drawDigits(Graphics g, int digit, int x, int y, int cellW, int cellH) {

        g.setClip(x, y, cellW, cellH);

        // Digit 1 shows cell 0 and digit 9 shows cell 8; 0, negatives and values above 9 all show
        // cell 9.
        int drawX = x - (digit-1) * cellW;
        if (digit <=0 || digit >9)
            drawX = x - 9 * cellW;

        g.drawImage(numImage, drawX, y, 20);

        g.setClip(0, 0, 240, 320);
    }

    /**
     * Wraps text by character width within maxWidth, drawing each line at x and moving down one
     * font height per line; the last, possibly empty, line is always drawn.
     */
    public static void drawWrappedText(Graphics g,
                                       String text,
                                       int x,
                                       int y,
                                       int maxWidth,
                                       Font font) {
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();
        int lineWidth = 0;
        int currentY = y;
        int wordWidth = 0;
        int i = 0;
        
        while (i < text.length()) {
            char ch = text.charAt(i++);
            // At a space, measures the next word, up to the following space or the end of the
            // text; two spaces in a row leave wordWidth at the previous word's width.
            if (ch == ' ') {
                    int j = i;
                    while (j < text.length() && text.charAt(j) != ' ') {
                        j++;
                    }
                    
                    if (j > i) {
                        word.delete(0, word.length());
                        word.append(text.substring(i, j));
                        wordWidth = font.stringWidth(word.toString());
                    }
            }
            // A newline ends the current line without being drawn, so "\n\n" leaves one blank
            // line.
            if (ch == '\n') {
                g.drawString(line.toString(), x, currentY, 20);
                line.delete(0, line.length());
                lineWidth = 0;
                currentY += font.getHeight();
                continue;
            }
            // Breaks before a word that would not fit: with maxWidth 190, a line at 170, a 7-pixel
            // space and a 20-pixel word give 197, so the line ends here with the space kept at its
            // end.
            if (ch == ' ' && lineWidth + wordWidth + font.charWidth(ch) > maxWidth) {
                line.append(ch);
                g.drawString(line.toString(), x, currentY, 20);
                line.delete(0, line.length());
                lineWidth = 0;
                currentY += font.getHeight();
                continue;
            }   
            lineWidth += font.charWidth(ch);

            // A single word wider than maxWidth is split mid-word, the overflowing character
            // starting the next line.
            if (lineWidth <= maxWidth) {
                line.append(ch);
            } else {
                g.drawString(line.toString(), x, currentY, 20);
                line.delete(0, line.length());
                line.append(ch);
                lineWidth = font.charWidth(ch);
                currentY += font.getHeight();
            }
        }
        g.drawString(line.toString(), x, currentY, 20);
        line.delete(0, line.length());
    }
}
