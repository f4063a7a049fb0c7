/*
 * Runs the main game loop of a full-screen canvas and routes drawing, keys and touches to
 * whichever one of nine screens is shown. A show* call clears every screen object and sets one
 * visibility flag; on the next frame, drawScreens builds that screen lazily and paints it, with
 * the message overlay on top. keyPressed stores the latest key code, and run hands it with the
 * polled key states to handleKeys once per frame, while pointerPressed dispatches touches on the
 * event thread. handleKeys, drawScreens, pointerPressed and the show* methods all lock this
 * object, so a screen switch cannot land in the middle of drawing or key handling. Replies reach a
 * screen through the set* and refresh* methods, which do nothing until that screen exists.
 */
package unnamed;

import Main.MAIN;

import javax.microedition.lcdui.game.GameCanvas;

public final class GameCanvasScreen extends GameCanvas implements Runnable
{
    /**
     * Shared game object handed to every screen built here; ShopItemScreen, for one, reaches the
     * player, the network client, the food bar and this canvas through it.
     */
    MAIN main;
    /**
     * Loop flag for run: start sets it before the thread begins, and stop clears it, after which
     * the loop ends at its next check.
     */
    private boolean running;
    /**
     * At most one of these nine flags is true at a time, because each show* method calls
     * resetScreens before setting its own. drawScreens and the input handlers act only on the
     * screen whose flag is set.
     */
    private boolean menuVisible;
    private boolean shopVisible;
    private boolean fishSaleVisible;
    private boolean rentVisible;
    private boolean backpackVisible;
    private boolean newspaperVisible;
    private boolean exclusiveVisible;
    private boolean locationsVisible;
    private boolean marketVisible;
    /**
     * Each screen object stays null until drawScreens first draws its screen after the matching
     * show* call. resetScreens sets them all back to null, so every visit to a screen rebuilds it
     * from scratch.
     */
    private ItemGrid mainMenu;
    private ShopScreen shopButtons;
    private FishSaleScreen fishSaleScreen;
    private RentScreen rentScreen;
    private BackpackScreen backpackScreen;
    private TournamentScreen newspaperScreen;
    private MapScreen locationsScreen;
    private ExclusiveShopScreen exclusiveScreen;
    private ShopItemScreen marketScreen;
    /**
     * Last key code from keyPressed, waiting for the next frame; 0 means none. A second press that
     * arrives before that frame overwrites the first.
     */
    private int pendingKeys;
    /**
     * True from the frame where a key is first seen down until a frame where getKeyStates reports
     * no key at all; handleKeys uses it to block repeats.
     */
    private boolean keyHeld;
    
    public GameCanvasScreen(final MAIN main) {
        // Passing false leaves key events unsuppressed, so keyPressed still receives the
        // game-action keys as well as the digits.
        super(false);
        this.running = false;
        this.keyHeld = false;
        this.setFullScreenMode(true);
        this.main = main;
    }
    
    /**
     * Clears every flag and every screen object. From here until the new screen's first draw
     * creates it, replies routed through setSaleReport, setTournaments and the other setters are
     * dropped.
     */
    private synchronized void resetScreens() {
        this.menuVisible = false;
        this.shopVisible = false;
        this.fishSaleVisible = false;
        this.rentVisible = false;
        this.backpackVisible = false;
        this.newspaperVisible = false;
        this.exclusiveVisible = false;
        this.locationsVisible = false;
        this.marketVisible = false;
        this.mainMenu = null;
        this.shopButtons = null;
        this.fishSaleScreen = null;
        this.rentScreen = null;
        this.backpackScreen = null;
        this.newspaperScreen = null;
        this.exclusiveScreen = null;
        this.locationsScreen = null;
        this.marketScreen = null;
    }
    
    public final synchronized void showMarket() {
        this.resetScreens();
        this.marketVisible = true;
    }
    
    /**
     * ShopItemScreen returns here through its back action, landing on the main menu grid.
     */
    public final synchronized void showBaseMenu() {
        this.resetScreens();
        this.menuVisible = true;
    }
    
    /**
     * Each show* method sets the flag of the screen it names, here fishSaleVisible, after
     * resetScreens has cleared the others.
     */
    public final synchronized void showFishSale() {
        this.resetScreens();
        this.fishSaleVisible = true;
    }
    
    public final synchronized void showShop() {
        this.resetScreens();
        this.shopVisible = true;
    }
    
    public final synchronized void showRent() {
        this.resetScreens();
        this.rentVisible = true;
    }
    
    public final synchronized void showBackpack() {
        this.resetScreens();
        this.backpackVisible = true;
    }
    
    public final synchronized void showNewspaper() {
        this.resetScreens();
        this.newspaperVisible = true;
    }
    
    public final synchronized void showExclusiveShop() {
        this.resetScreens();
        this.exclusiveVisible = true;
    }
    
    public final synchronized void showLocations() {
        this.resetScreens();
        this.locationsVisible = true;
    }
    
    /**
     * running is set before thread.start(), so run's first test of it cannot see false and exit at
     * once.
     */
    public final void start() {
        final Thread thread = new Thread(this);
        this.running = true;
        thread.start();
    }
    
    /**
     * The loop exits at its next check of running, which comes after it finishes the current frame
     * and its 100 ms sleep.
     */
    public final synchronized void stop() {
        this.running = false;
    }
    
    /**
     * Fills the grid with ten buttons, each with two images and a label, and hands every action
     * this canvas. The grid draws on the canvas's off-screen Graphics, which flushGraphics in run
     * then puts on the display.
     */
    private synchronized void buildMainMenu() {
        this.mainMenu = new ItemGrid(this.getGraphics(), "БАЗА");
        final LocationButton shopItem = new LocationButton("/images/button/but_shop.png", "/images/button/but_shop_wb.png", "Рыболовный магазин");
        shopItem.setAction(new OpenShopAction(this));
        this.mainMenu.addItem(shopItem);
        final LocationButton eShopItem = new LocationButton("/images/button/but_eshop.png", "/images/button/but_eshop_wb.png", "Продуктовый магазин");
        eShopItem.setAction(new OpenEShopAction(this));
        this.mainMenu.addItem(eShopItem);
        final LocationButton saleItem = new LocationButton("/images/button/but_sale.png", "/images/button/but_sale_wb.png", "Продажа рыбы");
        saleItem.setAction(new SellAction(this));
        this.mainMenu.addItem(saleItem);
        final LocationButton tripItem = new LocationButton("/images/button/but_put.png", "/images/button/but_put_wb.png", "Путевки");
        tripItem.setAction(new PutAction(this));
        this.mainMenu.addItem(tripItem);
        final LocationButton locationsItem = new LocationButton("/images/button/but_locate.png", "/images/button/but_locate_wb.png", "Локации");
        locationsItem.setAction(new LocateAction(this));
        this.mainMenu.addItem(locationsItem);
        final LocationButton bagItem = new LocationButton("/images/button/but_bag.png", "/images/button/but_bag_wb.png", "Рюкзак");
        bagItem.setAction(new BagAction(this));
        this.mainMenu.addItem(bagItem);
        final LocationButton exclusiveItem = new LocationButton("/images/button/but_rshop.png", "/images/button/but_rshop_wb.png", "Эксклюзивные товары");
        exclusiveItem.setAction(new ExclusiveAction(this));
        this.mainMenu.addItem(exclusiveItem);
        final LocationButton newsItem = new LocationButton("/images/button/but_news.png", "/images/button/but_news_wb.png", "Газета 'Пузатый поплавок'");
        newsItem.setAction(new NewsAction(this));
        this.mainMenu.addItem(newsItem);
        final LocationButton settingsItem = new LocationButton("/images/button/but_setting.png", "/images/button/but_setting_wb.png", "Настройки");
        settingsItem.setAction(new SettingsAction(this));
        this.mainMenu.addItem(settingsItem);
        final LocationButton exitItem = new LocationButton("/images/button/but_exit.png", "/images/button/but_exit_wb.png", "Выход");
        exitItem.setAction(new ExitAction(this));
        this.mainMenu.addItem(exitItem);
    }
    
    /**
     * Adds six category slots, all with the same images and a RoadAction, then points the shop at
     * /data/shop.rr. If any step throws, the exception is dropped and shopButtons stays as built
     * up to that point, and drawScreens still renders it.
     */
    private synchronized void buildShopButtons() {
        this.shopButtons = new ShopScreen(this.getGraphics(), this.main);
        try {
            final LocationButton rodsItem = new LocationButton("/images/button/b_ud.png", "/images/button/b_ud_wb.png", "УДОЧКИ");
            rodsItem.setAction(new RoadAction(this));
            this.shopButtons.addSlot(rodsItem);
            final LocationButton reelsItem = new LocationButton("/images/button/b_ud.png", "/images/button/b_ud_wb.png", "КАТУШКИ");
            reelsItem.setAction(new RoadAction(this));
            this.shopButtons.addSlot(reelsItem);
            final LocationButton linesItem = new LocationButton("/images/button/b_ud.png", "/images/button/b_ud_wb.png", "ЛЕСКИ");
            linesItem.setAction(new RoadAction(this));
            this.shopButtons.addSlot(linesItem);
            final LocationButton hooksItem = new LocationButton("/images/button/b_ud.png", "/images/button/b_ud_wb.png", "КРЮЧКИ");
            hooksItem.setAction(new RoadAction(this));
            this.shopButtons.addSlot(hooksItem);
            final LocationButton baitsItem = new LocationButton("/images/button/b_ud.png", "/images/button/b_ud_wb.png", "НАЖИВКИ");
            baitsItem.setAction(new RoadAction(this));
            this.shopButtons.addSlot(baitsItem);
            final LocationButton miscItem = new LocationButton("/images/button/b_ud.png", "/images/button/b_ud_wb.png", "РАЗНОЕ");
            miscItem.setAction(new RoadAction(this));
            this.shopButtons.addSlot(miscItem);
            this.shopButtons.setCategory("/data/shop.rr");
        }
        catch (Exception ex) {
            ex.toString();
        }
    }
    
    /**
     * Like the other create methods, this runs only from drawScreens, when the matching flag is
     * set and the field is still null.
     */
    private synchronized void createFishSaleScreen() {
        this.fishSaleScreen = new FishSaleScreen(this.main);
    }
    
    private synchronized void createRentScreen() {
        this.rentScreen = new RentScreen(this.main);
    }
    
    private synchronized void createBackpackScreen() {
        this.backpackScreen = new BackpackScreen(this.main);
    }
    
    private synchronized void createNewspaperScreen() {
        this.newspaperScreen = new TournamentScreen(this.main);
    }
    
    private synchronized void createExclusiveScreen() {
        this.exclusiveScreen = new ExclusiveShopScreen(this.main);
    }
    
    private synchronized void createLocationsScreen() {
        this.locationsScreen = new MapScreen(this.main);
    }
    
    private synchronized void createMarketScreen() {
        this.marketScreen = new ShopItemScreen(this.main);
    }
    
    /**
     * Sale results go to the fish-sale screen only if it has been built. A reply that arrives
     * after leaving that screen, or before its first frame, is dropped.
     */
    public final synchronized void setSaleReport(final String[] array) {
        if (this.fishSaleScreen != null) {
            this.fishSaleScreen.showReport(array);
        }
    }
    
    public final synchronized void setExperienceLeft(final String s) {
        if (this.fishSaleScreen != null) {
            this.fishSaleScreen.showExperienceLeft(s);
        }
    }
    
    public final void setTournaments(final String[] array) {
        if (this.newspaperScreen != null) {
            this.newspaperScreen.setTournaments(array);
        }
    }
    
    public final void setAutoTour(final String[] message) {
        if (this.newspaperScreen != null) {
            this.newspaperScreen.message = message;
        }
    }
    
    public final void setExclusiveItems(final String[] array) {
        if (this.exclusiveScreen != null) {
            this.exclusiveScreen.setItems(array);
        }
    }
    
    public final void setRealBalance(final int realBalance) {
        if (this.exclusiveScreen != null) {
            this.exclusiveScreen.setRealBalance(realBalance);
        }
    }
    
    public final void setLocationReply(final String s) {
        if (this.locationsScreen != null) {
            this.locationsScreen.handleCommand(s);
        }
    }
    
    /**
     * completePurchase on the market screen adds its current entry to the food bar and saves it,
     * which finishes a buy started by its buyItem.
     */
    public final void refreshMarket() {
        if (this.marketScreen != null) {
            this.marketScreen.completePurchase();
        }
    }
    
    /**
     * Since resetScreens nulls backpackScreen on every switch, the object exists only while the
     * backpack is the shown screen. This check therefore gives the same result as
     * refreshVisibleBackpack, though unlike that method it takes no lock.
     */
    public final void refreshBackpack() {
        if (this.backpackScreen != null) {
            this.backpackScreen.reloadItems();
        }
    }
    
    /**
     * Key handling runs before drawing in each frame, so a screen switched by a key shows on that
     * same frame. pendingKeys is taken and cleared under the lock so that a press acts once, and a
     * press that arrives while the keys are handled waits for the next frame.
     */
    public final void run() {
        while (this.running) {
            // getKeyStates latches keys pressed since the last call, so a tap that begins and ends
            // between two frames is still seen once.
            final int keyStates = this.getKeyStates();
            final int keyCode;
            synchronized (this) {
                keyCode = this.pendingKeys;
                this.pendingKeys = 0;
            }
            this.handleKeys(keyCode, keyStates);
            this.drawScreens();
            // Copies the off-screen buffer that drawScreens drew into to the display, once per
            // frame.
            this.flushGraphics();
            try {
                // The 100 ms sleep caps the loop at about ten frames a second. An interrupt is
                // ignored and the loop carries on.
                Thread.sleep(100L);
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Each block builds its screen on first need and then draws it; with at most one flag set,
     * only one screen paints per frame. Building happens under the same lock as the show* methods,
     * so a screen is never built for a flag that was just cleared.
     */
    private synchronized void drawScreens() {
        if (this.menuVisible) {
            if (this.mainMenu == null) {
                this.buildMainMenu();
            }
            // paintGrid and the shop's render take no Graphics; these two objects keep the one
            // they were given when they were built.
            this.mainMenu.paintGrid();
        }
        if (this.shopVisible) {
            if (this.shopButtons == null) {
                this.buildShopButtons();
            }
            this.shopButtons.render();
        }
        if (this.fishSaleVisible) {
            if (this.fishSaleScreen == null) {
                this.createFishSaleScreen();
            }
            this.fishSaleScreen.render(this.getGraphics());
        }
        if (this.rentVisible) {
            if (this.rentScreen == null) {
                this.createRentScreen();
            }
            this.rentScreen.render(this.getGraphics());
        }
        if (this.backpackVisible) {
            if (this.backpackScreen == null) {
                this.createBackpackScreen();
            }
            this.backpackScreen.render(this.getGraphics());
        }
        if (this.newspaperVisible) {
            if (this.newspaperScreen == null) {
                this.createNewspaperScreen();
            }
            this.newspaperScreen.render(this.getGraphics());
        }
        if (this.exclusiveVisible) {
            if (this.exclusiveScreen == null) {
                this.createExclusiveScreen();
            }
            this.exclusiveScreen.render(this.getGraphics());
        }
        if (this.locationsVisible) {
            if (this.locationsScreen == null) {
                this.createLocationsScreen();
            }
            this.locationsScreen.drawMap(this.getGraphics());
        }
        if (this.marketVisible) {
            if (this.marketScreen == null) {
                this.createMarketScreen();
            }
            this.marketScreen.render(this.getGraphics());
        }
        // Drawn after the screens, so the overlay sits on top of whichever screen was painted.
        MessageOverlay.draw(this.getGraphics());
    }
    
    /**
     * Runs on the platform event thread. It only records the code, and run acts on it at the next
     * frame.
     */
    protected final synchronized void keyPressed(final int pendingKeys) {
        this.pendingKeys = pendingKeys;
    }
    
    /**
     * This only reloads when backpackVisible is set and that screen has been built by its first draw.
     */
    public final synchronized void refreshVisibleBackpack() {
        if (this.backpackVisible && this.backpackScreen != null) {
            this.backpackScreen.reloadItems();
        }
    }
    
    /**
     * keyCode is the code from keyPressed and keyStates the polled game-action bits. Each
     * direction block fires when either source matches, and because the two tests are ORed, a
     * frame where both match still runs the block only once.
     */
    private synchronized void handleKeys(final int keyCode, final int keyStates) {
        // While loading, all input for the frame is lost, including the pendingKeys code that run
        // has already cleared.
        if (MessageOverlay.isLoading()) {
            return;
        }
        // The guard block below makes a held key act only on the frame it goes down. Later frames
        // return early until every key is released, and then keyHeld clears.
        if (this.keyHeld & (keyStates & FIRE_PRESSED) != 0) {
            return;
        }
        // While held-key repeat is on, held keys are not blocked by the test above, except for fire.
        if (!Main.Settings.isKeyRepeatOn() & this.keyHeld & keyStates != 0) {
            return;
        }
        // Example with key repeat off: frame 1 with up down sets keyHeld and moves once; frames 2
        // and 3, with up still down, return at the test above; frame 4, with nothing down, passes
        // both guards and clears keyHeld below, so the next press acts again.
        if (keyStates != 0 & !this.keyHeld) {
            this.keyHeld = true;
        }
        if (this.keyHeld & keyStates == 0) {
            this.keyHeld = false;
        }
        // A pending message takes every key. Fire or 5 dismisses only the top message, and any
        // other key does nothing to the screen beneath.
        if (MessageOverlay.hasMessages()) {
            if ((keyStates & FIRE_PRESSED) != 0 | keyCode == KEY_NUM5) {
                MessageOverlay.dismissTop();
            }
            return;
        }
        // up or key 2
        if ((keyStates & UP_PRESSED) != 0 | keyCode == KEY_NUM2) {
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.moveUp();
            }
            // On the shop, up calls onIncrease, down calls scrollDown, left calls scrollUp and
            // right calls selectNext. The other list screens use onIncrease, onDecrease,
            // onPrevious and onNext.
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.onIncrease();
            }
            if (this.fishSaleVisible && this.fishSaleScreen != null) {
                this.fishSaleScreen.onIncrease();
            }
            if (this.rentVisible && this.rentScreen != null) {
                this.rentScreen.onIncrease();
            }
            if (this.backpackVisible && this.backpackScreen != null) {
                this.backpackScreen.onIncrease();
            }
            if (this.newspaperVisible && this.newspaperScreen != null) {
                this.newspaperScreen.onIncrease();
            }
            if (this.exclusiveVisible && this.exclusiveScreen != null) {
                this.exclusiveScreen.onIncrease();
            }
            // On the map, up moves the selection by writing MapScreen's fields directly, wrapping
            // from the first location to the last: with 4 locations, index 0 becomes 3. locations
            // must hold at least one button, because elementAt is called before any size check.
            if (this.locationsVisible && this.locationsScreen != null) {
                ((LocationButton)this.locationsScreen.locations.elementAt(this.locationsScreen.currentIndex)).setSelected(false);
                if (this.locationsScreen.currentIndex > 0) {
                    --this.locationsScreen.currentIndex;
                }
                else if (this.locationsScreen.currentIndex <= 0) {
                    this.locationsScreen.currentIndex = this.locationsScreen.locations.size() - 1;
                }
                ((LocationButton)this.locationsScreen.locations.elementAt(this.locationsScreen.currentIndex)).setSelected(true);
            }
        }
        // down or key 8
        if ((keyStates & DOWN_PRESSED) != 0 | keyCode == KEY_NUM8) {
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.moveDown();
            }
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.scrollDown();
            }
            if (this.fishSaleVisible && this.fishSaleScreen != null) {
                this.fishSaleScreen.onDecrease();
            }
            if (this.rentVisible && this.rentScreen != null) {
                this.rentScreen.onDecrease();
            }
            if (this.backpackVisible && this.backpackScreen != null) {
                this.backpackScreen.onDecrease();
            }
            if (this.newspaperVisible && this.newspaperScreen != null) {
                this.newspaperScreen.onDecrease();
            }
            if (this.exclusiveVisible && this.exclusiveScreen != null) {
                this.exclusiveScreen.onDecrease();
            }
            // Down wraps the other way: with 4 locations, index 3 becomes 0.
            if (this.locationsVisible && this.locationsScreen != null) {
                ((LocationButton)this.locationsScreen.locations.elementAt(this.locationsScreen.currentIndex)).setSelected(false);
                if (this.locationsScreen.currentIndex < this.locationsScreen.locations.size() - 1) {
                    ++this.locationsScreen.currentIndex;
                }
                else if (this.locationsScreen.currentIndex >= this.locationsScreen.locations.size() - 1) {
                    this.locationsScreen.currentIndex = 0;
                }
                ((LocationButton)this.locationsScreen.locations.elementAt(this.locationsScreen.currentIndex)).setSelected(true);
            }
        }
        // left or key 4
        if ((keyStates & LEFT_PRESSED) != 0 | keyCode == KEY_NUM4) {
            // Left and right reach the market screen but not the map; up and down reach the map
            // but not the market.
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.moveLeft();
            }
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.scrollUp();
            }
            if (this.fishSaleVisible && this.fishSaleScreen != null) {
                this.fishSaleScreen.onPrevious();
            }
            if (this.rentVisible && this.rentScreen != null) {
                this.rentScreen.onPrevious();
            }
            if (this.backpackVisible && this.backpackScreen != null) {
                this.backpackScreen.onPrevious();
            }
            if (this.newspaperVisible && this.newspaperScreen != null) {
                this.newspaperScreen.onPrevious();
            }
            if (this.exclusiveVisible && this.exclusiveScreen != null) {
                this.exclusiveScreen.onPrevious();
            }
            if (this.marketVisible && this.marketScreen != null) {
                this.marketScreen.onPrevious();
            }
        }
        // right or key 6
        if ((keyStates & RIGHT_PRESSED) != 0 | keyCode == KEY_NUM6) {
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.moveRight();
            }
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.selectNext();
            }
            if (this.fishSaleVisible && this.fishSaleScreen != null) {
                this.fishSaleScreen.onNext();
            }
            if (this.rentVisible && this.rentScreen != null) {
                this.rentScreen.onNext();
            }
            if (this.backpackVisible && this.backpackScreen != null) {
                this.backpackScreen.onNext();
            }
            if (this.newspaperVisible && this.newspaperScreen != null) {
                this.newspaperScreen.onNext();
            }
            if (this.exclusiveVisible && this.exclusiveScreen != null) {
                this.exclusiveScreen.onNext();
            }
            if (this.marketVisible && this.marketScreen != null) {
                this.marketScreen.onNext();
            }
        }
        // fire or key 5
        if ((keyStates & FIRE_PRESSED) != 0 | keyCode == KEY_NUM5) {
            // Fire or 5 acts only on the main grid and the map. The other screens take their
            // actions from key 1 and key 3 below.
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.activateSelected();
            }
            if (this.locationsVisible && this.locationsScreen != null) {
                ((LocationButton)this.locationsScreen.locations.elementAt(this.locationsScreen.currentIndex)).activate();
            }
        }
        // Key 1 goes to each screen's left soft-key handler or to a method in its place, such as
        // useItem on the backpack or buyItem on the market. The main menu and the map take neither
        // key 1 nor key 3.
        if (keyCode == KEY_NUM1) {
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.onLeftSoftKey();
            }
            if (this.fishSaleVisible && this.fishSaleScreen != null) {
                this.fishSaleScreen.onLeftSoftKey();
            }
            if (this.rentVisible && this.rentScreen != null) {
                this.rentScreen.onLeftSoftKey();
            }
            if (this.backpackVisible && this.backpackScreen != null) {
                this.backpackScreen.useItem();
            }
            if (this.newspaperVisible && this.newspaperScreen != null) {
                this.newspaperScreen.openSelected();
            }
            if (this.exclusiveVisible && this.exclusiveScreen != null) {
                this.exclusiveScreen.onLeftSoftKey();
            }
            if (this.marketVisible && this.marketScreen != null) {
                this.marketScreen.buyItem();
            }
        }
        // On the market, key 3 returns to the base menu through goBack.
        if (keyCode == KEY_NUM3) {
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.onRightSoftKey();
            }
            if (this.fishSaleVisible && this.fishSaleScreen != null) {
                this.fishSaleScreen.onRightSoftKey();
            }
            if (this.rentVisible && this.rentScreen != null) {
                this.rentScreen.onRightSoftKey();
            }
            if (this.backpackVisible && this.backpackScreen != null) {
                this.backpackScreen.onRightSoftKey();
            }
            if (this.newspaperVisible && this.newspaperScreen != null) {
                this.newspaperScreen.onRightSoftKey();
            }
            if (this.exclusiveVisible && this.exclusiveScreen != null) {
                this.exclusiveScreen.onBackKey();
            }
            if (this.marketVisible && this.marketScreen != null) {
                this.marketScreen.goBack();
            }
        }
        // Key 7 triggers the sell action, but only on the screen shown by showBackpack.
        if (keyCode == KEY_NUM7 && this.backpackVisible && this.backpackScreen != null) {
            this.backpackScreen.sellItem();
        }
    }
    
    /**
     * Runs on the event thread and holds the same lock as handleKeys and drawScreens, so a tap is
     * never handled partway through a frame's key handling or drawing. Loading swallows taps, and
     * while a message is showing it takes the tap through handleTouch.
     */
    protected final synchronized void pointerPressed(final int x, final int y) {
        if (MessageOverlay.isLoading()) {
            return;
        }
        if (MessageOverlay.hasMessages()) {
            MessageOverlay.handleTouch(x, y);
            return;
        }
        if (this.menuVisible && this.mainMenu != null) {
            this.mainMenu.selectAt(x, y);
        }
        if (this.shopVisible && this.shopButtons != null) {
            this.shopButtons.handleTouch(x, y);
        }
        if (this.fishSaleVisible && this.fishSaleScreen != null) {
            this.fishSaleScreen.onPointerPressed(x, y);
        }
        if (this.rentVisible && this.rentScreen != null) {
            this.rentScreen.onPointerPressed(x, y);
        }
        if (this.backpackVisible && this.backpackScreen != null) {
            this.backpackScreen.onPointerPressed(x, y);
        }
        if (this.newspaperVisible && this.newspaperScreen != null) {
            this.newspaperScreen.onPointerPressed(x, y);
        }
        if (this.exclusiveVisible && this.exclusiveScreen != null) {
            this.exclusiveScreen.onPointerPressed(x, y);
        }
        if (this.locationsVisible && this.locationsScreen != null) {
            ((LocationButton)this.locationsScreen.locations.elementAt(this.locationsScreen.currentIndex)).setSelected(false);
            // tapping the selected location activates it, tapping another one selects it
            for (int i = 0; i < this.locationsScreen.locations.size(); ++i) {
                // A tap that misses every button changes nothing, because the selection cleared
                // above is restored after the loop.
                if (((LocationButton)this.locationsScreen.locations.elementAt(i)).contains(x, y)) {
                    if (this.locationsScreen.currentIndex == i) {
                        ((LocationButton)this.locationsScreen.locations.elementAt(this.locationsScreen.currentIndex)).activate();
                    }
                    else {
                        this.locationsScreen.currentIndex = i;
                    }
                }
            }
            ((LocationButton)this.locationsScreen.locations.elementAt(this.locationsScreen.currentIndex)).setSelected(true);
        }
        // The market gets the tap last. With only one flag set, just one of these screen calls
        // runs.
        if (this.marketVisible && this.marketScreen != null) {
            this.marketScreen.onPointerPressed(x, y);
        }
    }
}
