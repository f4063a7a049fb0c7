/*
 * Runs the fishing screen on a GameCanvas. run() is a single loop that, every sleepMs
 * milliseconds, reads keys and the touch stored by pointerPressed, then advances the cast, bite
 * and fight states, paints the scene and bottom panel, and flushes the frame. Key and pointer
 * callbacks only record input in lastKey, lastKeyCode and pendingAction, and the loop consumes it
 * in a fixed order. Outside code steers the screen through requestReload, which re-reads the
 * player's gear at the next frame, and onCatch, which acts only while mode is 3 after a bite
 * request has been sent. It also uses the popup and backpack helpers, and stopLoop, which ends the
 * loop after the current frame. The water is a grid of 10-pixel cells read from the location's
 * data file, and getCell maps screen points onto it.
 */
package unnamed;

import Main.MAIN;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;

public final class FishingCanvas extends GameCanvas implements Runnable
{

    /**
     * The open popup, or null. While it is non-null, keys and touches go to it instead of the
     * water, casting is skipped, and it is painted on top of the frame. Closing paths set it back
     * to null through popup.canvas.
     */
    public Popup dialog = null;
    private BackpackScreen backpack;
    /**
     * While true, the frame loop sends keys to handleKeys instead of the water controls and paints
     * the backpack over the frame, and pointerPressed forwards touches to handlePointer.
     */
    private boolean backpackOpen;
    private FishIcons fishIcons;
    /**
     * Set by keyPressed and cleared after each frame's input step, so the number-key panel actions
     * fire once per press. lastKeyCode, by contrast, stays set until the key is released.
     */
    private int lastKey = 0;

    /**
     * Only raises the flag; the BackpackScreen itself is built by the frame loop on its next pass.
     */
    private synchronized void openBackpack()
    {
        this.backpackOpen = true;
    }

    private synchronized void createBackpack()
    {
        this.backpack = new BackpackScreen(midlet);
    }

    /**
     * Dropping the screen means the next open builds a fresh BackpackScreen.
     */
    public final void closeBackpack()
    {
        this.backpackOpen = false;
        this.backpack = null;
    }
    private String locationName;
    /**
     * Line strength taken from the equipped line's weight, and zero with no rod. While reeling, a
     * fish whose weight reaches catchLimit * 1000 breaks the line, e.g. catchLimit 3 against
     * fishWeight 3000.
     */
    private int catchLimit = 0;
    /**
     * Set by requestReload on any thread and consumed at the start of the next frame by
     * reloadFromPlayer; both methods are synchronized on this canvas.
     */
    private boolean reloadPending = false;
    /**
     * Hour seen at the previous frame; updateBackground compares it with the current hour to catch
     * the moment hour 22 or hour 5 begins.
     */
    private int timeOfDay = 0;
    /**
     * Indexed [column][row]. Column is x / 10, giving 24 columns over the 240-pixel width, and row
     * counts 10-pixel bands down from minY. A value above zero marks water of that depth.
     */
    private int[][] depthMap;
    /**
     * Depth the rodType 2 rig is set to, edited through the depth popup. Over deeper water, bite
     * requests and the graph marker use this value instead of the cell's depth.
     */
    public int maxDepth = 30;
    private int maxX = 240;
    private int maxY = 240;
    /**
     * Top edge of the water. The constructor replaces this default with 240 - columnCount * 10, so
     * 12 rows give 120; taps, the cursor and the hooked fish are kept below it.
     */
    private int minY = 90;
    /**
     * hooked means a fish is on and the fight runs, biting means onCatch accepted a bite and its
     * timers are counting, and splashing means a ring is growing around the hook.
     */
    private boolean hooked = false;
    private boolean biting = false;
    private boolean splashing = false;
    /**
     * Width of the splash ellipse. It starts at 4 and grows by 2 after each drawn frame, ending
     * once it passes 25, so one ring is drawn at sizes 4 through 24 over 11 frames.
     */
    private int ringSize = 4;
    /**
     * Per-frame step of the hooked fish, set randomly here. dirX is -1 or 1; dirY is -1 or 1, and
     * -2 for a sudden pull by a fish over 500.
     */
    private int dirX = 0;
    private int dirY = 0;
    /**
     * Reel tension from 0 upward. Reeling adds progressStep and idling subtracts a reel-weighted
     * amount; going past 100 ends the fight with a breakage popup.
     */
    private int progress = 0;
    /**
     * Tension added per reeling frame, computed by onCatch from the fish weight and clamped to
     * 1..70.
     */
    private int progressStep = 1;
    /**
     * Pause after each frame, which gives at most about 20 frames a second before drawing time.
     */
    private int sleepMs = 50;
    /**
     * Frames a rodType 2 bite keeps pulling after biteTimer runs out; a strike must come before it
     * drops below zero.
     */
    private int escapeTimer = 0;
    /**
     * Frames the hooked fish stays on without reeling; each reeling frame resets it to 270.
     */
    private int waitTimer = 0;
    /**
     * Counts 0..100 and wraps, and bite requests are tried only when it is 25 or 75.
     */
    private int frameCounter = 0;
    /**
     * Aim point for the next cast, moved 2 pixels per frame by keys or set directly by a water
     * tap.
     */
    private int cursorX;
    private int cursorY;
    private int fishX;
    private int fishY;
    /**
     * Where the last cast landed. Bites, the float drawing, the depth graph and the bite request
     * all read the cell under this point.
     */
    private int hookX;
    private int hookY;
    /**
     * Float bob offset in mode 2. It counts down from a random 1..7, or is pinned at 9 while the
     * fish pulls after biteTimer expires.
     */
    private int ringOffset = 0;
    /**
     * Bob offset of the rodType 1 float, set to 2 and counted down to 0.
     */
    private int splashOffset = 0;
    /**
     * Frames before a bite becomes a strike. Reeling while it is above zero loses the bite.
     */
    private int biteTimer = 0;
    /**
     * Last touch or panel key, acted on and reset by the frame loop; the kinds "no" and "" match
     * no branch, so they mean nothing to do.
     */
    private PointerAction pendingAction = new PointerAction(0, 0, "no");
    /** Set once a frame has acted on pendingAction. */
    private boolean tapSeen;
    /** Set when the touch that set pendingAction is released. */
    private boolean tapReleased;
    /**
     * Weight reported by onCatch. It sets progressStep and is compared with catchLimit * 1000.
     */
    private int fishWeight;
    private String caughtFish;
    /**
     * Rod strength from the equipped rod's weight. It divides the fish weight in onCatch and
     * decides which popup shows when tension passes 100.
     */
    private int strengthLimit = 0;
    /**
     * Held key code; set by keyPressed and cleared by keyReleased, so movement and key 5 keep
     * acting while a key stays down.
     */
    private int lastKeyCode = 0;
    /**
     * Set for one frame by the on-screen fish button and used only to paint that button pressed.
     */
    private boolean fishButtonPressed = false;
    /**
     * Whether any game key was down at the previous check. It lets the loop ignore fire while it
     * stays held with no fish on.
     */
    private boolean keyHeld = false;
    private Image background;
    private Image reelImage;
    private Image buttonDown;
    private Image buttonUp;
    /**
     * 0 is idle, 1 or 2 means a cast is out with that rodType, and 3 means a bite request is
     * waiting for its reply. onCatch acts only in 3.
     */
    private int mode = 0;
    /**
     * 0 with no assembled rod, otherwise the player's rod type. 1 and 2 select the two rigs in
     * bite handling, float drawing and the depth marker.
     */
    private int rodType = 0;
    private boolean running = true;
    /**
     * True for one frame when fire, key 5, a water tap or the fish button asks to cast, strike or
     * reel. It is cleared at the start of each frame.
     */
    private boolean reelInput = false;
    /**
     * Set when the chat screen opens and cleared by unpause. While set, frame input and touches on
     * this canvas are ignored.
     */
    private boolean inChat = false;
    /**
     * Shows the red marker over the mail icon until a chat action opens the chat.
     */
    private boolean chatPending = false;
    private MAIN midlet;
    /**
     * Largest value in depthMap, filled while the constructor parses the map.
     */
    private int maxFishValue;
    /**
     * Horizontal pixels per row in the 110-pixel depth graph, which is 110 / columnCount, e.g. 11
     * for 10 rows.
     */
    private float columnWidth;
    private StringBuffer messageBuffer;
    /**
     * Single-cell layer holding the bait picture shown in the panel; it is rebuilt by
     * loadProfileTile on every gear reload.
     */
    private TiledLayer profileTile;
    private Image panelImage;
    /**
     * Bait names in tile order: the name at position i shows tile i + 1 of the profile sheet.
     */
    private String[] baitNames = new String[]
    {
        "\u0411\u043e\u0438\u043b",
        "\u0413\u0435\u0440\u043a\u0443\u043b\u0435\u0441",
        "\u0413\u043e\u0440\u043e\u0448\u0435\u043a",
        "\u0416\u0443\u043a",
        "\u0417\u0435\u043b\u0435\u043d\u044c",
        "\u0418\u043a\u0440\u0430",
        "\u041a\u0430\u043f\u0443\u0441\u0442\u0430",
        "\u041a\u0430\u0440\u0442\u043e\u0444\u0435\u043b\u044c",
        "\u041a\u0440\u0430\u0431\u043e\u0432\u043e\u0435 \u043c\u044f\u0441\u043e",
        "\u041a\u0443\u0437\u043d\u0435\u0447\u0438\u043a",
        "\u041a\u0443\u043a\u0443\u0440\u0443\u0437\u0430",
        "\u041a\u0443\u0441\u043e\u0447\u043a\u0438 \u043c\u044f\u0441\u0430",
        "\u041b\u0438\u0447\u0438\u043d\u043a\u0430 \u043a\u043e\u0440\u043e\u0435\u0434\u0430",
        "\u041b\u044f\u0433\u0443\u0448\u043a\u0430",
        "\u041c\u0430\u043a\u0430\u0440\u043e\u043d\u044b",
        "\u041c\u0430\u043a\u0443\u0445\u0430",
        "\u041c\u0430\u043d\u043a\u0430",
        "\u041c\u043e\u043b\u044e\u0441\u043a",
        "\u041c\u043e\u0442\u044b\u043b\u044c",
        "\u041c\u0443\u0445\u0430",
        "\u041e\u043f\u0430\u0440\u044b\u0448",
        "\u041f\u0435\u0440\u043b\u043e\u0432\u043a\u0430",
        "\u041f\u043e\u0434\u0435\u043d\u043a\u0430",
        "\u041f\u043e\u043c\u0438\u0434\u043e\u0440\u044b",
        "\u0420\u0430\u043a\u043e\u0432\u0430\u044f \u0448\u0435\u0439\u043a\u0430",
        "\u0420\u0443\u0447\u0435\u0439\u043d\u0438\u043a",
        "\u0421\u044b\u0440\u043d\u044b\u0439 \u043a\u0443\u0431\u0438\u043a",
        "\u0422\u0435\u0441\u0442\u043e",
        "\u0425\u0438\u0440\u043e\u043d\u043e\u043c\u0438\u0434\u0430",
        "\u0425\u043b\u0435\u0431",
        "\u0427\u0435\u0440\u0432\u044c",
        "\u041a\u0443\u0441\u043e\u0447\u043a\u0438 \u0440\u044b\u0431\u044b",
        "\u0416\u0438\u0432\u0435\u0446"
    };

    private void loadProfileTile(String name)
    {
        // Any name not in baitNames keeps tile 34, and the name used when there is no rod maps to
        // 35; a match in the list maps to its position plus one.
        int index = 34;
        for (int i = 0; i < baitNames.length; ++i)
        {
            if (baitNames[i].equals(name))
            {
                // tile indices start at 1
                index = i + 1;
            }
        }
        if (name.equals("\u043d\u0435\u0442\u0443"))
        {
            index = 35;
        }
        // Blank 110x220 fallback image. A missing sheet still yields a layer with 5 by 10 cells of
        // 22 pixels, which is enough for tile 35.
        Image base = Image.createImage(110, 220);
        try
        {
            base = Image.createImage("/images/proftile.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // One-cell layer of 22x22 tiles. Each reload builds a new layer rather than changing the
        // old one.
        profileTile = new TiledLayer(1, 1, base, 22, 22);
        profileTile.setCell(0, 0, index);
    }


    private int columnCount;
    private Image bagIcon;
    private Image mapIcon;

    private Image mailIcon;
    private Image deepIcon;

    /**
     * Raises the red marker over the mail icon unless the chat screen is already showing.
     */
    public final void enableChat()
    {
        if (!inChat)
        {
            chatPending = true;
        }
    }

    /**
     * Loads the location's images and water map, seeds the drift direction and the cursor, and
     * schedules a gear reload. That reload lets the first frame build profileTile before painting
     * it. The loop starts only when the caller runs this Runnable on a thread.
     */
    public FishingCanvas(String locationName, MAIN midlet)
    {
        super(false);
        fishIcons = new FishIcons();
        this.midlet = midlet;
        this.locationName = locationName;
        timeOfDay = DayClock.hour();

        String backgroundPath;
        // The night image covers hours 22 through 4 and the day image covers the rest;
        // updateBackground keeps this choice current while the screen stays open.
        if (timeOfDay > 21 | timeOfDay < 5)
        {
            backgroundPath = "/locations/" + locationName + "/image_night.png";
        }
        else
        {
            backgroundPath = "/locations/" + locationName + "/image.png";
        }

        // A failed load skips the remaining loads in this block, so every image after it stays
        // null.
        try
        {
            background = Image.createImage(backgroundPath);
            reelImage = Image.createImage("/images/ud.png");
            buttonDown = Image.createImage("/images/button/b_dw.png");
            buttonUp = Image.createImage("/images/button/b_up.png");
            bagIcon = Image.createImage("/images/button/bag.png");
            mapIcon = Image.createImage("/images/button/map.png");
            deepIcon = Image.createImage("/images/button/deep.png");
            mailIcon = Image.createImage("/images/button/mail.png");
            panelImage = Image.createImage("/images/panel.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        setFullScreenMode(true);

        // Random initial drift of -1 or 1 on each axis; it only matters once a fish is hooked.
        if (RandomUtil.nextInt(100) < 50)
        {
            dirX = -1;
        }
        else
        {
            dirX = 1;
        }

        if (RandomUtil.nextInt(100) < 50)
        {
            dirY = -1;
        }
        else
        {
            dirY = 1;
        }

        ResourceLoader loader = new ResourceLoader();
        // The file is split on '/'. Section 1 holds the row count and section 2 the
        // comma-separated depths, listed as 24 values for each row, one row after another.
        String locationFile = loader.readText("/locations/" + locationName + "/data.rr");
        String[] sections = StringUtils.split(locationFile, "/", 0);
        columnCount = Integer.parseInt(sections[1]);
        // Rows fill the water upward from y 240, e.g. 10 rows put the top edge at 140.
        minY = 240 - columnCount * 10;
        String[] rawCells = StringUtils.split(sections[2], ",", 0);
        depthMap = new int[24][columnCount];

        int cellIndex = 0;
        maxFishValue = 0;
        // Reads 24 * columnCount values, e.g. 240 for 10 rows. A shorter list throws here and the
        // canvas is not built.
        for (int x = 0; x < columnCount; x++)
        {
            for (int y = 0; y < 24; y++)
            {
                int value = Integer.parseInt(rawCells[cellIndex]);
                depthMap[y][x] = value;
                if (value > maxFishValue)
                {
                    maxFishValue = value;
                }
                cellIndex++;
            }
        }
        // Example: 10 rows give 11 pixels per row in the graph.
        columnWidth = 110.0F / columnCount;
        // Starts the cursor at a random point 50 or more pixels in from the left and at or below
        // minY.
        cursorX = RandomUtil.nextInt(100) + 50;
        cursorY = RandomUtil.nextInt(100) + minY;
        FishTrail.reset();
        // Needed before the first frame: profileTile is created only by the reload, and the panel
        // paints it on every frame.
        requestReload();

        SoundListener loopListener = new SoundListener();
        SoundPlayer.play(loopListener);
    }

    /**
     * Clears the fight and shows the warning popup, then sends CommandCodes.code(2) through
     * midlet.client with the loading overlay up. Other classes reach this method through
     * triggerLineBroke.
     */
    private synchronized void showLineBrokeDialog()
    {
        hooked = false;
        mode = 0;
        biting = false;
        progress = 0;
        FishTrail.reset();
        dialog = new Popup(0,
                           "\u0412\u041d\u0418\u041c\u0410\u041d\u0418\u0415!",
                           new String[]
        {
            "\u042d\u0445, \u0441\u043e\u0440\u0432\u0430\u043b\u0430\u0441\u044c!"
        },
                           150, 90, 0, this, new InfoListener());
        midlet.client.send(CommandCodes.code(2));
        MessageOverlay.showLoading();
    }

    /**
     * The frame loop. Each pass runs the same fixed order: gear reload, input, panel, touch
     * actions, cast, bite request, bite, fight, overlays, flush and sleep. Later steps therefore
     * see what earlier ones set in the same frame; for example, a water tap sets reelInput before
     * the cast check reads it.
     */
    public final void run()
    {
        while (running)
        {
            reloadFromPlayer();
            Graphics g = getGraphics();
            FishingCanvas self = this;
            updateBackground();
            // reelInput and fishButtonPressed last one frame, so only input seen in this frame can
            // cast, strike or reel.
            self.reelInput = false;
            self.fishButtonPressed = false;
            self.frameCounter++;
            if (self.frameCounter > 100)
            {
                self.frameCounter = 0;
            }
            // With the backpack open, keys go only to handleKeys. Clearing lastKey stops the same
            // press from also firing a panel action below.
            if (self.backpackOpen)
            {
                self.handleKeys(self.lastKey, self.getKeyStates());
                self.lastKey = 0;
            }
            if (!self.backpackOpen)
            {
                FishingCanvas input = self;
                int keyStates = self.getKeyStates();

                // input is ignored while loading, in chat, or while fire stays held with no fish hooked
                if (!MessageOverlay.isLoading() && !input.inChat
                        && (!(!input.hooked & (keyStates & FIRE_PRESSED) != 0) || !(input.keyHeld & keyStates != 0)))
                {
                    // keyHeld follows whether any key is down this frame, and the next frame's
                    // guard uses it to tell a held fire from a new press.
                    if (keyStates != 0 & !input.keyHeld)
                    {
                        input.keyHeld = true;
                    }
                    if (input.keyHeld & (keyStates == 0))
                    {
                        input.keyHeld = false;
                    }
                    // Queued messages take input first: fire or key 5 dismisses the top one, and
                    // nothing else runs this frame.
                    if (MessageOverlay.hasMessages())
                    {
                        if ((keyStates & FIRE_PRESSED) != 0 | input.lastKeyCode == KEY_NUM5)
                        {
                            MessageOverlay.dismissTop();
                        }
                    }
                    else if (input.dialog != null)
                    {
                        // dialog is open — handle input for popup

                        if ((keyStates & FIRE_PRESSED) != 0 | input.lastKeyCode == KEY_NUM5)
                        {
                            Popup popup = input.dialog;
                            // A popup whose timer is still above zero ignores fire. At zero or
                            // below, fire passes the value to the popup's listener and then closes
                            // the popup.
                            if (popup.timer <= 0)
                            {
                                popup.owner.onClose(popup.canvas, popup.value);
                                popup.canvas.dialog = null;
                            }
                        }
                        // Left and right only change the value in popups with a value setter
                        // (buttonMode 1); up and down step the value by 50. None of them act once
                        // fire has closed the popup.
                        if ((keyStates & LEFT_PRESSED) != 0 | input.lastKeyCode == KEY_NUM4 && input.dialog != null && input.dialog.buttonMode == 1)
                        {
                            input.dialog.value--;
                        }
                        if ((keyStates & UP_PRESSED) != 0 | input.lastKeyCode == KEY_NUM2 && input.dialog != null)
                        {
                            input.dialog.value += 50;
                        }
                        if ((keyStates & DOWN_PRESSED) != 0 | input.lastKeyCode == KEY_NUM8 && input.dialog != null)
                        {
                            input.dialog.value -= 50;
                        }
                        if ((keyStates & RIGHT_PRESSED) != 0 | input.lastKeyCode == KEY_NUM6 && input.dialog != null)
                        {
                            if (input.dialog.buttonMode == 1)
                            {
                                input.dialog.value++;
                            }
                        }
                    }
                    else // dialog is closed — move the cursor and handle panel keys
                    {
                        // No popup is open, so keys aim the cursor and fire or key 5 requests a
                        // cast or a reel.
                        if ((keyStates & FIRE_PRESSED) != 0)
                        {
                            input.reelInput = true;
                        }
                        // The cursor moves 2 pixels a frame and cannot reach either edge: with
                        // minY 140 it can go up to 141 or 142 but never to 140.
                        if (((keyStates & LEFT_PRESSED) != 0 | input.lastKeyCode == KEY_NUM4) & input.cursorX - 2 > 0)
                        {
                            input.cursorX -= 2;
                        }
                        if (((keyStates & RIGHT_PRESSED) != 0 | input.lastKeyCode == KEY_NUM6) & input.cursorX + 2 < input.maxX)
                        {
                            input.cursorX += 2;
                        }
                        if (((keyStates & UP_PRESSED) != 0 | input.lastKeyCode == KEY_NUM2) & input.cursorY - 2 > input.minY)
                        {
                            input.cursorY -= 2;
                        }
                        if (((keyStates & DOWN_PRESSED) != 0 | input.lastKeyCode == KEY_NUM8) & input.cursorY + 2 < input.maxY - 4)
                        {
                            input.cursorY += 2;
                        }

                        // map keys '3','1','7' to panel actions
                        if (input.lastKey == KEY_NUM3)
                        {
                            input.pendingAction = new PointerAction(input.cursorX, input.cursorY, "baza");
                        }
                        if (input.lastKey == KEY_NUM1)
                        {
                            input.pendingAction = new PointerAction(input.cursorX, input.cursorY, "bag");
                        }
                        if (input.lastKey == KEY_NUM7)
                        {
                            input.pendingAction = new PointerAction(input.cursorX, input.cursorY, "chat");
                        }

                        if (input.lastKeyCode == KEY_NUM5)
                        {
                            input.reelInput = true;
                        }
                        // '#' cancels the cast or fight locally without sending anything.
                        if (input.lastKeyCode == KEY_POUND)
                        {
                            input.mode = 0;
                            input.biting = false;
                            input.hooked = false;
                            input.progress = 0;
                            input.ringOffset = 0;
                        }
                        // '*' opens the depth popup, starting from the current maxDepth, for any
                        // rod type except 1, and drops the current cast first.
                        if (input.lastKeyCode == KEY_STAR & input.rodType != 1)
                        {
                            input.mode = 0;
                            input.biting = false;
                            input.hooked = false;
                            input.progress = 0;
                            input.ringOffset = 0;
                            input.dialog = new Popup(1,
                                                     "\u0412\u0432\u043e\u0434 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0439",
                                                     new String[]
                            {
                                "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u043d\u0443\u0436\u043d\u0443\u044e",
                                "\u0433\u043b\u0443\u0431\u0438\u043d\u0443"
                            },
                                                     200, 135,
                                                     input.maxDepth, input, new DepthDialogListener());
                        }
                    }
                }
            }
            self.lastKey = 0;
            // Painting starts here and every frame redraws the full screen, so nothing from the
            // previous frame is kept.
            g.drawImage(self.background, 0, 0, Graphics.TOP | Graphics.LEFT);

            // bottom panel
            g.drawImage(self.panelImage, 0, 240, Graphics.TOP | Graphics.LEFT);

            Graphics g1 = g;
            FishingCanvas self1 = self;
            g1.setColor(0xFFFFFF);
            // Text box behind the depth graph, which is drawn below inside x 10..120 and y
            // 256..284.
            g1.fillRect(5, 240 + 13, 165, 35);
            g1.setColor(0x5D5845);
            g1.drawRect(5, 240 + 13, 165, 35);

            // bag button
            g1.drawImage(self1.bagIcon, 5, 240 + 80 - self1.bagIcon.getHeight() - 2, Graphics.TOP | Graphics.LEFT);

            // map button
            g1.drawImage(self1.mapIcon, 5 + self1.bagIcon.getWidth() + 10, 240 + 80 - self1.bagIcon.getHeight() - 2,
                         Graphics.TOP | Graphics.LEFT);

            // profile picture
            self1.profileTile.setPosition(126, 240 + 14 + (17 - self1.profileTile.getHeight() / 2));
            self1.profileTile.paint(g1);

            // food bar
            self1.midlet.getFoodBar().draw(152, 240 + 16, g1);

            Graphics g2 = g;
            FishingCanvas self2 = self;
            // getCell never returns null. With no cast yet, hookX and hookY are 0, the lookup
            // falls outside the grid, and the default cell's column 0 is used.
            FishCell cell = self.getCell(self2.hookX, self2.hookY);
            int column = cell.column;
            FishingCanvas self3 = self2;

            // depth profile of the column under the hook
            int[] depthLine = new int[self2.columnCount];
            // depthLine holds the depth of every row in the hook's column, top row first; the
            // graph plots it left to right.
            for (int y = self3.columnCount - 1; y >= 0; y--)
            {
                depthLine[y] = self3.depthMap[column][y];
            }
            int maxDepthLocal = 0;
            for (int i = 0; i < depthLine.length; i++)
            {
                if (depthLine[i] > maxDepthLocal)
                {
                    maxDepthLocal = depthLine[i];
                }
            }
            // Fits the deepest row into the 27-pixel graph height. For example, a maximum of 300
            // gives a scale of 0.09, so a depth of 150 sits 13 pixels below the top at y 256.
            float scale = 27.0F / maxDepthLocal;
            float prevX = 0.0F;
            float prevY = depthLine[0];
            g2.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g2.setColor(0xD7CC96);
            g2.fillRect(10, 240 + 16, 110, 28);
            g2.setColor(0xCABF8B);
            g2.drawLine(10, 240 + 25, 120, 240 + 25);
            g2.drawLine(10, 240 + 34, 120, 240 + 34);
            g2.drawLine(10 + 27, 240 + 16, 10 + 27, 240 + 44);
            g2.drawLine(10 + 54 + 1, 240 + 16, 10 + 54 + 1, 240 + 44);
            g2.drawLine(10 + 82, 240 + 16, 10 + 82, 240 + 44);
            g2.setColor(0x806F4C);
            g2.drawRect(10, 240 + 16, 110, 28);
            // The profile is drawn only while a cast is out and the player has a sonar; without a
            // sonar a fixed label is shown instead.
            if (self2.mode != 0)
            {
                if (self2.midlet.GetPlayer().hasSonar())
                {
                    // Each pass joins the previous row's point to this row's point, so the first
                    // pass draws from row 0 to itself.
                    for (float currentX = 0.0F; currentX < depthLine.length; currentX += 1.0F)
                    {
                        g2.drawLine(10 + (int) (prevX * self2.columnWidth), 240 + 16 + (int) (prevY * scale),
                                    10 + (int) (currentX * self2.columnWidth),
                                    240 + 16 + (int) (depthLine[(int) currentX] * scale));
                        g2.drawLine(10 + (int) (prevX * self2.columnWidth), 240 + 16 + (int) (prevY * scale) + 1,
                                    10 + (int) (prevX * self2.columnWidth), 240 + 16 + (int) (prevY * scale) + 1);
                        prevX = currentX;
                        prevY = depthLine[(int) currentX];
                    }
                    // Carries the last row's level flat to the graph's right edge at x 120.
                    g2.drawLine(10 + (int)
                                (prevX * self2.columnWidth), 240 + 16
                                + (int)
                                (prevY * scale), 120, 240 + 16
                                + (int)
                                (prevY * scale));

                    // rodType 1 marks the bait at the bottom of the cell. The label shows depth /
                    // 100, e.g. 250 prints 2.5.
                    if (self2.rodType == 1)
                    {
                        g2.setColor(0xFF3E3E);
                        g2.fillArc((int)
                                   (10.0F + self2.columnWidth * cell.row), (int)
                                   (240 + 16.0F + cell.depth * scale) - 3, 4, 4, 90, 360);
                        g2.setColor(0x806F4C);
                        g2.drawString(String.valueOf(cell.depth / 100.0F), 118, 284, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                    // rodType 2 marks the bait at the shallower of maxDepth and the cell depth,
                    // matching the depth sent in the bite request.
                    if (self2.rodType == 2)
                    {
                        g2.setColor(0xFF3E3E);
                        int mark = self2.maxDepth;
                        if (self2.maxDepth > cell.depth)
                        {
                            mark = cell.depth;
                        }
                        g2.fillArc((int)
                                   (10.0F + self2.columnWidth * cell.row), (int)
                                   (240 + 16.0F + mark * scale) - 3, 4, 4, 90, 360);
                        g2.setColor(0x806F4C);
                        g2.drawString(String.valueOf(cell.depth / 100.0F), 120, 284, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                }
                else
                {
                    g2.setColor(0x806F4C);
                    g2.drawString("\u041d\u0415\u0422 \u042d\u0425\u041e\u041b\u041e\u0422\u0410", 65, 270,
                                  Graphics.BASELINE | Graphics.HCENTER);
                }
            }
            FishingCanvas self4 = self;
            // A water tap drops any cast, moves the cursor to the tap and asks for a cast, which
            // the cast check below performs this same frame.
            if (self.pendingAction.kind.equals("water"))
            {
                self4.mode = 0;
                self4.cursorX = self4.pendingAction.x;
                self4.cursorY = self4.pendingAction.y;
                self4.reelInput = true;
            }
            if (self4.pendingAction.kind.equals("fish_button"))
            {
                self4.reelInput = true;
                self4.fishButtonPressed = true;
            }
            // The map action sends CommandCodes.code(31) through midlet.client and shows the
            // loading overlay; the action is cleared first so it runs only once.
            if (self4.pendingAction.kind.equals("baza"))
            {
                self4.pendingAction = new PointerAction(self4.cursorX, self4.cursorY, "");
                self4.midlet.client.send(CommandCodes.code(31));
                MessageOverlay.showLoading();
            }
            if (self4.pendingAction.kind.equals("bag"))
            {
                self4.pendingAction = new PointerAction(self4.cursorX, self4.cursorY, "");
                self4.openBackpack();
                self4.pendingAction = new PointerAction(self4.cursorX, self4.cursorY, "");
            }
            // The deep action opens the depth popup only for rodType 2, but it is cleared for
            // every rod type.
            if (self4.pendingAction.kind.equals("deep"))
            {
                if (self4.rodType == 2)
                {
                    self4.mode = 0;
                    self4.biting = false;
                    self4.hooked = false;
                    self4.progress = 0;
                    self4.ringOffset = 0;
                    self4.dialog = new Popup(1,
                                             "\u0412\u0432\u043e\u0434 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0439",
                                             new String[]
                    {
                        "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u043d\u0443\u0436\u043d\u0443\u044e",
                        "\u0433\u043b\u0443\u0431\u0438\u043d\u0443"
                    },
                                             200, 135, self4.maxDepth, self4, new DepthDialogListener());
                }
                self4.pendingAction = new PointerAction(self4.cursorX, self4.cursorY, "");
            }
            // With chat disabled in settings, the chat action is left to the reset below and
            // dropped there.
            if (self4.pendingAction.kind.equals("chat") & Main.Settings.isChatEnabled())
            {
                self4.inChat = true;
                self4.midlet.ShowChat();
                self4.chatPending = false;
                self4.pendingAction = new PointerAction(self4.cursorX, self4.cursorY, "");
            }

            // The pending action is cleared every frame unless a fish is hooked, so a held
            // fish_button keeps reeling until the touch is released.
            self4.tapSeen = true;
            if (!self4.hooked | self4.tapReleased)
            {
                self4.pendingAction = new PointerAction(self4.cursorX, self4.cursorY, "");
            }

            Graphics gHud = g;
            FishingCanvas sHud = self;
            // The crosshair and casting work only while idle with no popup open.
            if (self.mode == 0 && sHud.dialog == null)
            {
                gHud.setColor(0xFFFF);
                gHud.drawLine(sHud.cursorX - 4, sHud.cursorY, sHud.cursorX + 4, sHud.cursorY);
                gHud.drawLine(sHud.cursorX, sHud.cursorY - 4, sHud.cursorX, sHud.cursorY + 4);

                if (sHud.reelInput)
                {
                    FishingCanvas sCheck = sHud;
                    // Casting needs an assembled rod, and the food bar must be at 1 or more;
                    // otherwise a dialog opens instead.
                    boolean notReady = sHud.rodType == 0 | !sCheck.midlet.GetPlayer().hasRod();
                    if (notReady)
                    {
                        sCheck.dialog = new Popup(0, "\u0412\u041d\u0418\u041c\u0410\u041d\u0418\u0415!",
                                                  new String[]
                        {
                            "\u0423\u0434\u043e\u0447\u043a\u0430 \u043d\u0435 \u0441\u043e\u0431\u0440\u0430\u043d\u0430!"
                        },
                                                  150, 90, 0, sCheck, new InfoListener());
                    }
                    else if (sCheck.midlet.getFoodBar().getValue() < 1.0F & sCheck.mode == 0)
                    {
                        sCheck.dialog = new Popup(0, "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f",
                                                  new String[]
                        {
                            "\u0415\u0441\u0442\u044c \u0445\u043e\u0447\u0443"
                        },
                                                  200, 100, 0, sCheck, new InfoListener());
                        sCheck.pendingAction = new PointerAction(sCheck.cursorX, sCheck.cursorY, "");
                    }
                    else
                    {
                        // A cast lands only on a cell deeper than zero, so taps outside the grid
                        // or on dry cells do nothing.
                        FishCell check = sHud.getCell(sHud.cursorX, sHud.cursorY);
                        if (check.depth > 0)
                        {
                            FishTrail.reset();
                            Vibrator.vibrate(0);
                            // mode takes the rod type, 1 or 2, which chooses the bite and float
                            // handling below, and the fight state starts over.
                            sHud.mode = sHud.rodType;
                            sHud.progress = 0;
                            sHud.hookX = sHud.cursorX;
                            sHud.hookY = sHud.cursorY;
                            sHud.ringOffset = 0;
                            sHud.splashOffset = 0;
                            sHud.biting = false;
                            sHud.splashing = true;
                            sHud.hooked = false;
                        }
                    }
                }
            }

            FishingCanvas fishing = self;
            // Bite requests go out only while a cast is out and idle: not while waiting for a
            // reply (mode 3), not while biting and not while hooked.
            if (self.mode != 0 & (fishing.mode != 3) & !fishing.hooked & !fishing.biting)
            {
                // Only frames 25 and 75 of each 101-frame cycle qualify, and only when the roll
                // passes 50. That gives at most two requests per cycle, about 2.5 seconds apart at
                // 50 ms a frame.
                boolean timeToCheck = fishing.frameCounter == 25 | (fishing.frameCounter == 75);
                if (timeToCheck && RandomUtil.nextInt(100) > 50)
                {
                    FishCell fishCell = fishing.getCell(fishing.hookX, fishing.hookY);
                    // The message is code(29)/depth/column/row. For example, rodType 2 over depth
                    // 420 with maxDepth 300 at column 5, row 3 sends .../300/5/3.
                    fishing.messageBuffer = new StringBuffer(CommandCodes.code(29) + '/');
                    if (fishing.rodType == 1)
                    {
                        fishing.messageBuffer.append(String.valueOf(fishCell.depth));
                    }
                    else if (fishing.rodType == 2)
                    {
                        if (fishCell.depth <= fishing.maxDepth)
                        {
                            fishing.messageBuffer.append(String.valueOf(fishCell.depth));
                        }
                        else
                        {
                            fishing.messageBuffer.append(fishing.maxDepth);
                        }
                    }
                    fishing.messageBuffer.append('/');
                    fishing.messageBuffer.append(String.valueOf(fishCell.column));
                    fishing.messageBuffer.append('/');
                    fishing.messageBuffer.append(String.valueOf(fishCell.row));
                    // Mode 3 blocks further requests until onCatch answers, and the float drawings
                    // below still show in this mode.
                    fishing.mode = 3;
                    fishing.midlet.client.send(fishing.messageBuffer.toString());
                }
            }

            FishingCanvas fc = self;
            // The bite phase runs every frame from onCatch until the fish is hooked, escapes or is
            // lost to an early strike.
            if (self.biting && !fc.hooked)
            {
                if (fc.mode == 2)
                {
                    FishingCanvas fcSpin = fc;
                    // After biteTimer runs out, the mode 2 float is pulled down to offset 9. A
                    // strike hooks the fish at the float and starts the rod sound; doing nothing
                    // for escapeTimer frames loses it.
                    if (fc.biteTimer < 0)
                    {
                        fcSpin.ringOffset = 9;
                        fcSpin.escapeTimer--;
                        if (fcSpin.reelInput)
                        {
                            fcSpin.biting = false;
                            fcSpin.hooked = true;
                            fcSpin.fishX = fcSpin.hookX;
                            fcSpin.fishY = fcSpin.hookY;
                            SoundPlayer.play(fcSpin.midlet.GetPlayer().getEquipped().rod.sound, fcSpin.fishWeight);
                        }
                        if (fcSpin.escapeTimer < 0)
                        {
                            fcSpin.biting = false;
                            fcSpin.ringOffset = 0;
                            fcSpin.mode = 0;
                        }
                    }
                    // Bobbing before and during the pull: the offset counts down, and when it
                    // reaches 0 a roll above 170 starts a new bob of 1..7 and sometimes a splash
                    // ring.
                    if (fcSpin.ringOffset > 0)
                    {
                        fcSpin.ringOffset--;
                    }
                    else if (RandomUtil.nextInt(200) > 170)
                    {
                        fcSpin.ringOffset = RandomUtil.nextInt(7) + 1;
                        if (!fcSpin.splashing & (RandomUtil.nextInt(100) > 70))
                        {
                            fcSpin.splashing = true;
                        }
                    }
                }
                if (fc.mode == 1)
                {
                    FishingCanvas fcBottom = fc;
                    // The mode 1 rig hooks the fish on its own once biteTimer runs out, with no
                    // strike needed.
                    if (fc.biteTimer < 0)
                    {
                        fcBottom.biting = false;
                        fcBottom.hooked = true;
                        fcBottom.fishX = fcBottom.hookX;
                        fcBottom.fishY = fcBottom.hookY;
                        SoundPlayer.play(fcBottom.midlet.GetPlayer().getEquipped().rod.sound, fcBottom.fishWeight);
                    }
                    // Bottom-rig bobbing: a roll above 170 sets a 2-frame dip, with a rarer splash
                    // ring than mode 2.
                    if (fcBottom.splashOffset > 0)
                    {
                        fcBottom.splashOffset--;
                    }
                    else if (RandomUtil.nextInt(200) > 170)
                    {
                        fcBottom.splashOffset = 2;
                        if (!fcBottom.splashing & (RandomUtil.nextInt(100) > 85))
                        {
                            fcBottom.splashing = true;
                        }
                    }
                }
                // Reeling while biteTimer is still above zero is an early strike: the bite is lost
                // and the cast is dropped back to idle.
                fc.biteTimer--;
                if (fc.biteTimer > 0 & fc.reelInput)
                {
                    fc.biting = false;
                    fc.mode = 0;
                    fc.progress = 0;
                }
            }
            FishTrail.draw(g);
            Graphics g3 = g;
            FishingCanvas self5 = self;
            // The ring is drawn centered on the hook and grows until it passes 25.
            if (self.splashing)
            {
                g3.setColor(220, 220, 220);
                g3.drawArc(self5.hookX - self5.ringSize / 2, self5.hookY - 3, self5.ringSize, 4, 90, 360);
                self5.ringSize += 2;
                if (self5.ringSize > 25)
                {
                    self5.splashing = false;
                    self5.ringSize = 4;
                }
            }
            Graphics g4 = g;
            FishingCanvas self6 = self;
            if (self.hooked)
            {
                // At full tension, a fish heavier than catchLimit * 1000 breaks the line. The
                // fight ends, a warning shows, and code(44)/2 and then code(2) are sent.
                if (self6.progress > 99 & (self6.catchLimit * 1000 < self6.fishWeight))
                {
                    self6.biting = false;
                    self6.hooked = false;
                    self6.progress = 0;
                    self6.mode = 0;
                    self6.dialog = new Popup(0, "\u0412\u041d\u0418\u041c\u0410\u041d\u0418\u0415!",
                                             new String[]
                    {
                        "\u041f\u043e\u0440\u0432\u0430\u043b\u0430\u0441\u044c \u043b\u0435\u0441\u043a\u0430!"
                    },
                                             200, 85, 0, self6, new InfoListener());
                    Vibrator.vibrate(4);
                    MessageOverlay.showLoading();
                    self6.midlet.client.send(CommandCodes.code(44) + '/' + 2);
                    self6.midlet.client.send(CommandCodes.code(2));
                    FishTrail.reset();
                }
                else
                {
                    // randomly change direction
                    if (RandomUtil.nextInt(100) > 95)
                    {
                        self6.dirX = -self6.dirX;
                    }
                    // When the roll passes 60, dirY is redrawn: -1 for rolls under 75 and 1
                    // otherwise, so upward moves are more common.
                    if (RandomUtil.nextInt(100) > 60)
                    {
                        if (RandomUtil.nextInt(100) < 75)
                        {
                            self6.dirY = -1;
                        }
                        else
                        {
                            self6.dirY = 1;
                        }
                    }

                    // big fish might pull upward
                    if ((self6.fishWeight > 500) & (RandomUtil.nextInt(100) > 93))
                    {
                        self6.dirY = -2;
                    }

                    // try to move fish
                    if (self6.getCell(self6.fishX + self6.dirX, self6.fishY + self6.dirY).depth > 0)
                    {
                        self6.fishX += self6.dirX;
                        self6.fishY += self6.dirY;
                    }
                    // fish dives when reeling
                    if (self6.reelInput & (self6.getCell(self6.fishX, self6.fishY + 2).depth > 0))
                    {
                        self6.fishY += 2;
                        // Each reeling frame also drifts the fish right, or left once it nears x
                        // 200.
                        if (self6.fishX + 2 < 200)
                        {
                            ++self6.fishX;
                        }
                        else
                        {
                            --self6.fishX;
                        }
                    }
                    // clamp position
                    if (self6.fishX < 0)
                    {
                        self6.fishX = 0;
                    }
                    if (self6.fishX > 240)
                    {
                        self6.fishX = 240;
                    }
                    // Above the water's top edge the fish is put back just under it, at minY + 1.
                    if (self6.fishY < self6.minY)
                    {
                        self6.fishY = self6.minY + 1;
                    }
                    // At the bottom edge the fish turns back. If the player is reeling at that
                    // moment, the fight ends and CommandCodes.code(30) is sent with the loading
                    // overlay up.
                    if (self6.fishY > 240)
                    {
                        self6.fishY = 240;
                        self6.dirY = -self6.dirY;
                        if (self6.reelInput)
                        {
                            self6.biting = false;
                            self6.hooked = false;
                            self6.progress = 0;
                            self6.mode = 0;
                            self6.midlet.client.send(CommandCodes.code(30));
                            MessageOverlay.showLoading();
                            FishTrail.reset();
                        }
                    }

                    // inactivity timer
                    --self6.waitTimer;
                    // Reeling keeps the fish on; after waitTimer frames without reeling it is lost
                    // with no popup and no message sent.
                    if (self6.reelInput)
                    {
                        self6.waitTimer = 270;
                    }
                    if (self6.waitTimer < 0)
                    {
                        self6.hooked = false;
                        self6.mode = 0;
                        self6.biting = false;
                        self6.progress = 0;
                        FishTrail.reset();
                    }
                    // Each frame adds the fish's spot to the trail painted by FishTrail.draw and
                    // marks the fish with a 2-pixel box.
                    FishTrail.addSpot(new Spot(self6.fishX, self6.fishY));
                    g4.setColor(0xFFFFFF);
                    g4.drawRect(self6.fishX, self6.fishY, 1, 1);
                }
            }

            Graphics g5 = g;
            FishingCanvas self7 = self;
            // The rodType 2 float shows while a cast is out or a reply is awaited, and it is
            // hidden once a fish is hooked.
            if ((self.mode == 2 | self7.mode == 3) && self7.rodType == 2)
            {
                if (!self7.hooked)
                {
                    // A set depth within the cell's depth draws the tall red float, sinking with
                    // ringOffset. A set depth deeper than the cell draws a flat float, moved by
                    // ringOffset / 3.
                    if (self7.maxDepth <= self7.getCell(self7.hookX, self7.hookY).depth)
                    {
                        g5.setColor(0xFF0000);
                        g5.fillRect(self7.hookX - 1, self7.hookY - 10 + self7.ringOffset, 2, 10 - self7.ringOffset);
                        g5.setColor(0xFFFFFF);
                        g5.drawLine(self7.hookX - 1, self7.hookY - 8 + self7.ringOffset, self7.hookX,
                                    self7.hookY - 8 + self7.ringOffset);
                    }
                    else
                    {
                        g5.setColor(0xFF0000);
                        g5.fillRect(self7.hookX - 7, self7.hookY - 1 + self7.ringOffset / 3, 14, 2);
                        g5.setColor(0xFFFFFF);
                        g5.drawLine(self7.hookX - 5, self7.hookY - 1 + self7.ringOffset / 3, self7.hookX - 5,
                                    self7.hookY + self7.ringOffset / 3);
                    }
                }
            }

            Graphics g6 = g;
            FishingCanvas self8 = self;
            // The rodType 1 bait is a small dot that dips with splashOffset and is hidden once
            // hooked.
            if (self.mode == 1 | (self8.mode == 3))
            {
                if (self8.rodType == 1)
                {
                    if (!self8.hooked)
                    {
                        g6.setColor(0xFFFFFF);
                        g6.fillArc(self8.hookX - 1, self8.hookY - 2 + self8.splashOffset, 3, 3, 90, 360);
                    }
                }
            }
            FishingCanvas self9 = self;
            if (self.hooked)
            {
                if (self9.reelInput)
                {
                    self9.progress = self9.progress + self9.progressStep;
                    // Past 100 exactly one of the next two branches runs, since they test
                    // catchLimit > strengthLimit and catchLimit <= strengthLimit. The first sends
                    // code(44)/4 with a stronger vibration; the second sends code(44)/2.
                    if (self9.progress > 100)
                    {
                        if (self9.catchLimit > self9.strengthLimit)
                        {
                            self9.progress = 100;
                            self9.progress = 0;
                            self9.hooked = false;
                            self9.mode = 0;
                            self9.biting = false;
                            self9.dialog = new Popup(0, "\u0412\u041d\u0418\u041c\u0410\u041d\u0418\u0415!",
                                                     new String[]
                            {
                                "\u0412\u044b \u0441\u043b\u043e\u043c\u0430\u043b\u0438 \u0443\u0434\u043e\u0447\u043a\u0443!"
                            },
                                                     150, 90, 0, self9, new InfoListener());
                            Vibrator.vibrate(3);
                            MessageOverlay.showLoading();
                            FishTrail.reset();
                            self9.midlet.client.send(CommandCodes.code(44) + '/' + 4);
                            self9.midlet.client.send(CommandCodes.code(2));
                        }
                        if (self9.catchLimit <= self9.strengthLimit)
                        {
                            self9.progress = 100;
                            self9.progress = 0;
                            self9.hooked = false;
                            self9.mode = 0;
                            self9.biting = false;
                            self9.dialog = new Popup(0, "\u0412\u041d\u0418\u041c\u0410\u041d\u0418\u0415!",
                                                     new String[]
                            {
                                "\u0412\u044b \u043f\u043e\u0440\u0432\u0430\u043b\u0438 \u043b\u0435\u0441\u043a\u0443!"
                            },
                                                     150, 90, 0, self9, new InfoListener());
                            Vibrator.vibrate(4);
                            MessageOverlay.showLoading();
                            FishTrail.reset();
                            self9.midlet.client.send(CommandCodes.code(44) + '/' + 2);
                            self9.midlet.client.send(CommandCodes.code(2));
                        }
                    }
                    // A reeling frame with fishWeight at or above catchLimit * 1000 ends the fight
                    // at once, whatever the tension.
                    if (self9.catchLimit * 1000 <= self9.fishWeight)
                    {
                        self9.progress = 100;
                        self9.progress = 0;
                        self9.hooked = false;
                        self9.mode = 0;
                        self9.biting = false;
                        self9.dialog = new Popup(0, "\u0412\u041d\u0418\u041c\u0410\u041d\u0418\u0415!",
                                                 new String[]
                        {
                            "\u0412\u044b \u043f\u043e\u0440\u0432\u0430\u043b\u0438 \u043b\u0435\u0441\u043a\u0443!"
                        },
                                                 150, 90, 0, self9, new InfoListener());
                        Vibrator.vibrate(4);
                        MessageOverlay.showLoading();
                        FishTrail.reset();
                        self9.midlet.client.send(CommandCodes.code(44) + '/' + 2);
                        self9.midlet.client.send(CommandCodes.code(2));
                    }
                }
                else
                {
                    // Slack lowers tension by progressStep * reel weight / 20, truncated. For
                    // example, step 3 with reel weight 10 takes 50 to 48 (from 48.5), and the
                    // result never goes below 0.
                    self9.progress = (int) (self9.progress
                                            - self9.progressStep * (self9.midlet.GetPlayer().getEquipped().reel.weight / 20.0F));
                    if (self9.progress < 0)
                    {
                        self9.progress = 0;
                    }
                }
            }
            Graphics g7 = g;
            FishingCanvas self10 = self;
            // The condition reduces to mode != 0: the reel shows whenever a cast is out or a reply
            // is awaited.
            if (!(self.mode == 0 & self10.mode != 3))
            {
                g7.drawImage(self10.reelImage, 200, 140, Graphics.TOP | Graphics.LEFT);
                g7.setColor(0xFF3E3E);
                int limit = self10.progress;
                if (limit > 70)
                {
                    limit = 70;
                }
                // The arc slides and widens with tension. For example, progress 60 gives y 117,
                // width 20, start angle 385 and a span of 140, with the span capped at 150.
                g7.drawArc(191, 107 + self10.progress / 6, 19 + self10.progress / 35, 80, 365 + self10.progress / 3,
                           limit + 80);
            }
            Graphics g8 = g;
            FishingCanvas self11 = self;
            g8.setColor(0xEEEEEE);
            g8.fillRect(5, 230, 154, 7);
            g8.setColor(0x777777);
            g8.drawRect(5, 230, 154, 7);
            // The bar's color shifts from green to red: setColor takes red first, so progress 40
            // gives red 102 and green 153.
            int r = 255 - (int)
                    (self11.progress * 2.55F);
            int gcomp = (int)
                        (self11.progress * 2.55F);
            if (r < 0)
            {
                r = 0;
            }
            if (gcomp > 255)
            {
                gcomp = 255;
            }
            g8.setColor(gcomp, r, 0);
            int width = self11.progress;
            if (width > 100)
            {
                width = 100;
            }
            // At 1.5 pixels per point, full tension fills 150 of the box's 154 pixels.
            g8.fillRect(7, 232, (int)
                        (width * 1.5), 4);
            Graphics g9 = g;
            FishingCanvas self12 = self;
            // The fish button is drawn pressed whenever this frame had a cast or reel request, not
            // only for taps on it.
            if (self.fishButtonPressed | self12.reelInput)
            {
                g9.drawImage(self12.buttonDown, 240 - self12.buttonDown.getWidth(),
                             320 - self12.buttonDown.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                g9.drawImage(self12.buttonUp, 240 - self12.buttonUp.getWidth(),
                             320 - self12.buttonUp.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            if (self.dialog != null)
            {
                self.dialog.paint(g);
            }

            // time display bottom left
            g.setColor(0xFFFFFF);
            Graphics g10 = g;
            FishingCanvas self13 = self;
            Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g10.setFont(font);
            // The clock sits right of the bag and map buttons, with a dark copy one pixel up and
            // left acting as a shadow.
            int timeY = 320 - self13.bagIcon.getHeight() / 2 + font.getHeight() / 2;
            g10.setColor(0x716542);
            g10.drawString(DayClock.timeText(), 5 + (self13.bagIcon.getWidth() << 1) + 20, timeY - 1,
                           Graphics.BOTTOM | Graphics.LEFT);
            g10.setColor(0xFFFFFF);
            g10.drawString(DayClock.timeText(), 5 + (self13.bagIcon.getWidth() << 1) + 21, timeY,
                           Graphics.BOTTOM | Graphics.LEFT);
            Ticker.render(g);

            // The mail icon's x is derived from deepIcon's width, and the pointerPressed hit box
            // uses the same width.
            g.drawImage(self.mailIcon, 240 - self.deepIcon.getWidth() - 5, 20,
                        Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFF3E3E);
            if (self.chatPending)
            {
                g.fillRect(240 - self.deepIcon.getWidth() - 5, 20, self.deepIcon.getWidth(), 3);
            }
            if (self.rodType == 2)
            {
                g.drawImage(self.deepIcon, 240 - self.deepIcon.getWidth() - 5,
                            25 + self.deepIcon.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
            }

            // The backpack screen paints over the finished frame; it is created lazily on this
            // thread so closeBackpack can drop it at any time.
            if (self.backpackOpen)
            {
                if (self.backpack == null)
                {
                    self.createBackpack();
                }
                // Drawing goes through a fresh getGraphics so the backpack covers everything
                // painted above before the flush.
                self.backpack.render(self.getGraphics());
            }

            // The rod sound runs only during a fight and is stopped on every other frame.
            if (!self.hooked)
            {
                SoundPlayer.stop();
            }

            MessageOverlay.draw(g);
            // Everything above reaches the screen only here, once per frame.
            self.flushGraphics();
            try
            {
                // An interrupt only cuts the pause short; the loop keeps running until stopLoop
                // clears running.
                Thread.sleep(sleepMs);
            }
            catch (InterruptedException ex)
            {
                // ignored
            }
        }
    }

    /**
     * Clears inChat so frame input and touches reach this screen again.
     */
    public final void unpause()
    {
        inChat = false;
    }

    public final synchronized void requestReload()
    {
        // backpack may still be null for one frame after openBackpack, before run() creates it;
        // reloadItems is called only inside the backpackOpen block.
        if (backpackOpen)
        {
            backpack.reloadItems();
        }
        // The flag is read at the start of the next frame; calling requestReload twice before then
        // still reloads once.
        reloadPending = true;
    }

    /**
     * Ends the loop after the current frame and its sleep finish, since running is checked only at
     * the top of each pass.
     */
    public final void stopLoop()
    {
        try
        {
            running = false;
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * Runs at the start of every frame but works only after requestReload. It re-reads rod type,
     * rod strength and line strength, rebuilds the bait tile, and cancels any cast or fight, so a
     * gear change never applies mid-fight.
     */
    private synchronized void reloadFromPlayer()
    {
        if (!reloadPending)
        {
            return;
        }
        // With no rod, both limits and rodType drop to 0, which also blocks casting until a rod is
        // assembled.
        if (!midlet.GetPlayer().hasRod())
        {
            rodType = 0;
            strengthLimit = 0;
            catchLimit = 0;
        }
        else
        {
            rodType = midlet.GetPlayer().getRodType();
            strengthLimit = midlet.GetPlayer().getEquipped().rod.weight;
            catchLimit = midlet.GetPlayer().getEquipped().line.weight;
        }
        if (midlet.GetPlayer().hasRod())
        {
            loadProfileTile(midlet.GetPlayer().getEquipped().bait.name);
        }
        else
        {
            loadProfileTile("\u043d\u0435\u0442\u0443");
        }
        // The cast is dropped because the new gear may have a different rodType from the one the
        // cast started with.
        mode = 0;
        hooked = false;
        biting = false;
        FishTrail.reset();
        reloadPending = false;
    }

    /**
     * Shows the given text in an information popup and sends code(2) with the loading overlay up.
     */
    public final void showInfo(String text)
    {
        Vibrator.vibrate(1);
        MessageOverlay.showLoading();
        midlet.client.send(CommandCodes.code(2));
        dialog = new Popup(0, "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f",
                           new String[]
        {
            text
        },
                           200, 100, 0, this, new InfoListener());
    }

    /**
     * Reply to a bite request. Outside mode 3 it does nothing, so a late or repeated reply cannot
     * start a second bite.
     */
    public final void onCatch(String fishName, int weight)
    {
        if (mode != 3)
        {
            return;
        }
        // A reply equal to code(36) puts mode back to rodType with no bite, letting frames 25 and
        // 75 send another request.
        if (fishName.equals(CommandCodes.code(36)))
        {
            mode = rodType;
            return;
        }
        mode = rodType;
        // The step scales with weight over rod strength. For example, weight 1000, strength 3000
        // and factor 1 give 3. With a strength of 0 the float division gives infinity, which the
        // int cast turns into the largest int and the clamp cuts to 70.
        progressStep = (int)
                       (weight * 9.0F / ((float) strengthLimit * midlet.GetPlayer().getEquipped().rod.factor));
        if (progressStep <= 0)
        {
            progressStep = 1;
        }
        if (progressStep > 70)
        {
            progressStep = 70;
        }
        biting = true;
        // The bite lasts 70 or more frames before the strike, and the pull window is 50 or more
        // frames; both are random.
        biteTimer = RandomUtil.nextInt(150) + 70;
        escapeTimer = RandomUtil.nextInt(77) + 50;
        waitTimer = RandomUtil.nextInt(250) + 100;
        caughtFish = fishName;
        fishWeight = weight;

        Vibrator.vibrate(2);
        midlet.getDisplay().flashBacklight(300);
        if (Main.Settings.isVibrationOn())
        {
            midlet.getDisplay().vibrate(300);
        }
    }

    /**
     * Reports the fish stored by the latest onCatch as an overlay message with its weight and
     * icon. caughtFish is null until onCatch has accepted a bite, and toLowerCase would then
     * throw.
     */
    public final void sendCatchReport()
    {
        Vibrator.vibrate(1);
        if (Main.Settings.isVibrationOn())
        {
            midlet.getDisplay().vibrate(300);
        }
        MessageOverlay.showLoading();
        midlet.client.send(CommandCodes.code(2));
        MessageOverlay.addDetailedMessage(caughtFish.toLowerCase(),
                                          String.valueOf(fishWeight) + " \u0433\u0440",
                                          "\u041f\u043e\u0439\u043c\u0430\u043d\u043d\u0430\u044f \u0440\u044b\u0431\u0430",
                                          fishIcons.getIcon(caughtFish));
    }

    /**
     * Static route to the private line-break popup for other classes in this package.
     */
    static void triggerLineBroke(FishingCanvas canvas)
    {
        canvas.showLineBrokeDialog();
    }

    /**
     * Forwards touches to the backpack screen while it is open
     */
    private synchronized void handlePointer(int x, int y)
    {
        // The loading overlay swallows touches; otherwise messages take them before the backpack
        // does.
        if (MessageOverlay.isLoading())
        {
            return;
        }

        if (MessageOverlay.hasMessages())
        {
            MessageOverlay.handleTouch(x, y);
            return;
        }

        if (backpackOpen && backpack != null)
        {
            backpack.onPointerPressed(x, y);
        }
    }

    /**
     * Only records the touch, and the frame loop acts on it. Regions are tested in order, so where
     * two overlap the later match wins.
     */
    protected final void pointerPressed(int x, int y)
    {
        if (backpackOpen)
        {
            handlePointer(x, y);
            return;
        }
        if (inChat)
        {
            return;
        }
        if (MessageOverlay.hasMessages())
        {
            MessageOverlay.handleTouch(x, y);
            return;
        }

        if (dialog == null)
        {
            // A new touch resets the flags that pointerReleased and the frame loop use to decide
            // when this action ends.
            pendingAction = new PointerAction(0, 0, "no");
            tapSeen = false;
            tapReleased = false;
            // water area
            if (y > minY & y < 240 & x > 0 & x < 240)
            {
                pendingAction = new PointerAction(x, y, "water");
            }
            // fish reaction button
            if ((y > 250) & (y < 310) & (x > 170) & (x < 230))
            {
                pendingAction = new PointerAction(x, y, "fish_button");
            }
            // bag button
            if (x >= 5 & (y >= 320 - bagIcon.getHeight() - 2) & x <= 5 + bagIcon.getWidth()
                    & (y <= 320))
            {
                pendingAction = new PointerAction(x, y, "bag");
            }
            // map button
            if (x >= 5 + bagIcon.getWidth() + 10
                    & (y >= 320 - bagIcon.getHeight() - 2) & x <= 5 + (bagIcon.getWidth() << 1) + 10
                    & (y <= 320))
            {
                pendingAction = new PointerAction(x, y, "baza");
            }
            // mail button
            if (x >= 240 - deepIcon.getWidth() - 5 & (y >= 20) & x <= 235
                    & (y <= 20 + mailIcon.getHeight()))
            {
                pendingAction = new PointerAction(x, y, "chat");
            }
            // deep icon button
            if (x >= 240 - deepIcon.getWidth() - 5 & (y >= 20 + deepIcon.getHeight() + 5) & x <= 235
                    & (y <= 20 + (deepIcon.getHeight() << 1) + 5))
            {
                pendingAction = new PointerAction(x, y, "deep");
            }
        }
        else
        {
            // dialog is open
            Popup popup = dialog;
            // OK button press area
            if (popup.buttonMode == 0 & (x > 90) & x < 150
                    & (y > 90 - popup.height / 2 + popup.height)
                    & (y < 110 - popup.height / 2 + popup.height))
            {
                popup.canvas.dialog = null;
            }
            // The arrow boxes only set valueStep, which stays at +1 or -1 until the touch is
            // released.
            if (popup.buttonMode == 1)
            {
                // increase value
                if ((x > 170) & (x < 190) & (y > 50 - popup.height / 2 + popup.height)
                        & (y < 70 - popup.height / 2 + popup.height))
                {
                    popup.valueStep = 1;
                }
                // decrease value
                if ((x > 50) & (x < 70) & (y > 50 - popup.height / 2 + popup.height)
                        & (y < 70 - popup.height / 2 + popup.height))
                {
                    popup.valueStep = -1;
                }
                // OK press area
                if ((x > 90) & (x < 150) & (y > 90 - popup.height / 2 + popup.height)
                        & (y < 110 - popup.height / 2 + popup.height))
                {
                    // In the touch path, OK writes the value straight into maxDepth and closes the
                    // popup without calling its listener.
                    popup.canvas.maxDepth = popup.value;
                    popup.canvas.dialog = null;
                }
            }
        }
    }

    /**
     * Ends a held popup arrow by zeroing its step.
     */
    protected final void pointerReleased(int x, int y)
    {
        if (dialog != null)
        {
            dialog.valueStep = 0;
        }
        // Releasing clears the action, which ends a held fish_button reel; a tap that no frame has
        // acted on yet is left for the next frame, which clears it after acting.
        if (tapSeen)
        {
            pendingAction.kind = "no";
        }
        tapReleased = true;
    }

    /**
     * Records both fields: lastKey gives a one-shot action per press, while lastKeyCode keeps
     * acting as held input until release.
     */
    protected final void keyPressed(int keyCode)
    {
        lastKeyCode = keyCode;
        lastKey = keyCode;
    }

    /**
     * lastKey is left set, so a quick press still reaches the next frame's one-shot checks.
     */
    protected final void keyReleased(int keyCode)
    {
        lastKeyCode = 0;
    }

    /**
     * Returns cell at world coordinates
     *
     * @param x world x
     * @param y world y
     * @return FishCell as object
     */
    private FishCell getCell(int x, int y)
    {
        // Out-of-range or negative indexes throw inside the try, and the depth-0 default is
        // returned, so every point off the grid counts as dry.
        FishCell cell = new FishCell(0, 0, 0);
        try
        {
            // Works out to minY, the top edge of the water.
            int startY = 240 - 240 + minY; // top of the map
            int col = x / 10;
            int row = (y - startY) / 10;
            // Points at y 240 or below get a very large depth, so they count as water. For
            // example, x 55, y 245 gives column 5.
            if (y > 239)
            {
                return new FishCell(col, row, 777777777);
            }
            cell = new FishCell(col, row, depthMap[col][row]);
        }
        catch (Exception e)
        {
            // Проглатываем исключение, возвращаем cell по умолчанию
            e.toString();
        }
        return cell;
    }

    /**
     * Swaps the background only when the hour changes across a boundary. For example, a previous
     * hour of 21 and a current hour of 22 loads the night image, and 4 then 5 loads the day image.
     */
    private void updateBackground()
    {
        if (DayClock.hour() > 21 & (timeOfDay < 22))
        {
            try
            {
                background = Image.createImage("/locations/" + locationName + "/image_night.png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (DayClock.hour() > 4 & (timeOfDay < 5))
        {
            try
            {
                background = Image.createImage("/locations/" + locationName + "/image.png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        timeOfDay = DayClock.hour();
    }

    /**
     * Backpack key handling, called only while the backpack is open. Arrows and keys 2, 4, 6 and 8
     * browse and adjust items, and keys 1, 3 and 7 act on the selected item.
     */
    private synchronized void handleKeys(int keyCode, int keys)
    {
        if (MessageOverlay.isLoading())
        {
            return;
        }
        // A held fire is ignored, so one press cannot repeat an action.
        if (keyHeld & (keys & FIRE_PRESSED) != 0)
        {
            return;
        }
        // With key repeat off in settings, any held key is ignored after its first frame.
        if (!Main.Settings.isKeyRepeatOn() & keyHeld & (keys != 0))
        {
            return;
        }
        if (keys != 0 & !keyHeld)
        {
            keyHeld = true;
        }
        if (keyHeld & (keys == 0))
        {
            keyHeld = false;
        }

        // an open message closes on fire or key 5; other keys are ignored meanwhile
        if (MessageOverlay.hasMessages())
        {
            if ((keys & FIRE_PRESSED) != 0 | (keyCode == KEY_NUM5))
            {
                MessageOverlay.dismissTop();
                return;
            }
            return;
        }


        // стрелки
        if ((keys & UP_PRESSED) != 0 | keyCode == KEY_NUM2 && backpackOpen && backpack != null)
        {
            backpack.onIncrease();
        }
        if ((keys & DOWN_PRESSED) != 0 | keyCode == KEY_NUM8 && backpackOpen && backpack != null)
        {
            backpack.onDecrease();
        }
        if ((keys & LEFT_PRESSED) != 0 | keyCode == KEY_NUM4 && backpackOpen && backpack != null)
        {
            backpack.onPrevious();
        }
        if ((keys & RIGHT_PRESSED) != 0 | keyCode == KEY_NUM6 && backpackOpen && backpack != null)
        {
            backpack.onNext();
        }

        // цифровые кнопки
        if (keyCode == KEY_NUM1 && backpackOpen && backpack != null)
        {
            backpack.useItem();      // 1
        }
        if (keyCode == KEY_NUM3 && backpackOpen && backpack != null)
        {
            backpack.onRightSoftKey(); // 3
        }
        if (keyCode == KEY_NUM7 && backpackOpen && backpack != null)
        {
            backpack.sellItem();     // 7
        }
    }

    public final void refreshBackpack()
    {
        if (backpack != null)
        {
            backpack.reloadItems();
        }
    }
}
