package unnamed;

import Main.MAIN;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas that runs a loop of about 10 frames a second. It shows one screen at a time,
 * picked by a visibility flag. Each screen is built lazily on its first draw and thrown away when
 * another screen is shown.
 */
public final class GameCanvasScreen extends GameCanvas implements Runnable
{
    MAIN main;
    private boolean running;
    private boolean menuVisible;
    private boolean shopVisible;
    private boolean sellVisible;
    private boolean eShopVisible;
    private boolean panelVisible;
    private boolean statsVisible;
    private boolean chatVisible;
    private boolean listVisible;
    private boolean marketVisible;
    private ItemGrid mainMenu;
    private ShopScreen shopButtons;
    private FishSaleScreen dialogScreen;
    private RentScreen inventoryScreen;
    private BackpackScreen mapScreen;
    private TournamentScreen textScreen;
    private MapScreen selectableList;
    private ShopScreen2 listScreen;
    private ShopItemScreen marketScreen;
    /**
     * Holds the last key code from keyPressed until the next frame. Only the latest press is kept,
     * so two presses within one frame count as one.
     */
    private int pendingKeys;
    /**
     * Set while game keys are held, so that a held key acts only once per press and not once every
     * frame.
     */
    private boolean pointerActive;
    
    public GameCanvasScreen(final MAIN main) {
        super(false);
        this.running = false;
        this.pointerActive = false;
        this.setFullScreenMode(true);
        this.main = main;
    }
    
    /**
     * Every show* method calls this first, so exactly one flag is set afterwards. Nulling the
     * screens also makes the next visit build fresh ones.
     */
    private synchronized void resetScreens() {
        this.menuVisible = false;
        this.shopVisible = false;
        this.sellVisible = false;
        this.eShopVisible = false;
        this.panelVisible = false;
        this.statsVisible = false;
        this.chatVisible = false;
        this.listVisible = false;
        this.marketVisible = false;
        this.mainMenu = null;
        this.shopButtons = null;
        this.dialogScreen = null;
        this.inventoryScreen = null;
        this.mapScreen = null;
        this.textScreen = null;
        this.listScreen = null;
        this.selectableList = null;
        this.marketScreen = null;
    }
    
    public final synchronized void showMarket() {
        this.resetScreens();
        this.marketVisible = true;
    }
    
    public final synchronized void showInventory() {
        this.resetScreens();
        this.menuVisible = true;
    }
    
    /**
     * The flag names do not match the method names. This sets sellVisible, and the other show*
     * methods likewise each set the flag their own body names.
     */
    public final synchronized void showMainMenu() {
        this.resetScreens();
        this.sellVisible = true;
    }
    
    public final synchronized void showShop() {
        this.resetScreens();
        this.shopVisible = true;
    }
    
    public final synchronized void showSellScreen() {
        this.resetScreens();
        this.eShopVisible = true;
    }
    
    public final synchronized void showMap() {
        this.resetScreens();
        this.panelVisible = true;
    }
    
    public final synchronized void showTextScreen() {
        this.resetScreens();
        this.statsVisible = true;
    }
    
    public final synchronized void showList() {
        this.resetScreens();
        this.chatVisible = true;
    }
    
    public final synchronized void showEShop() {
        this.resetScreens();
        this.listVisible = true;
    }
    
    /**
     * running is set before the thread starts so that the loop does not exit at once. Calling
     * start twice runs two loops.
     */
    public final void start() {
        final Thread thread = new Thread(this);
        this.running = true;
        thread.start();
    }
    
    public final synchronized void stop() {
        this.running = false;
    }
    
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
    
    private synchronized void createDialogScreen() {
        this.dialogScreen = new FishSaleScreen(this.main);
    }
    
    private synchronized void createInventoryScreen() {
        this.inventoryScreen = new RentScreen(this.main);
    }
    
    private synchronized void createMapScreen() {
        this.mapScreen = new BackpackScreen(this.main);
    }
    
    private synchronized void createTextScreen() {
        this.textScreen = new TournamentScreen(this.main);
    }
    
    private synchronized void createListScreen() {
        this.listScreen = new ShopScreen2(this.main);
    }
    
    private synchronized void createSelectableList() {
        this.selectableList = new MapScreen(this.main);
    }
    
    private synchronized void createMarketScreen() {
        this.marketScreen = new ShopItemScreen(this.main);
    }
    
    public final synchronized void setDialogLines(final String[] array) {
        if (this.dialogScreen != null) {
            this.dialogScreen.showReport(array);
        }
    }
    
    public final synchronized void setDialogText(final String s) {
        if (this.dialogScreen != null) {
            this.dialogScreen.showAttemptsLeft(s);
        }
    }
    
    /**
     * These setters only forward data to a screen that exists. If it has not been built yet, the
     * data is dropped.
     */
    public final void setTextLines(final String[] array) {
        if (this.textScreen != null) {
            this.textScreen.setTournaments(array);
        }
    }
    
    public final void setTextLinesDirect(final String[] message) {
        if (this.textScreen != null) {
            final TournamentScreen textScreen = this.textScreen;
            final String[] array = message;
            textScreen.message = array;
        }
    }
    
    public final void setListItems(final String[] array) {
        if (this.listScreen != null) {
            this.listScreen.setItems(array);
        }
    }
    
    public final void setListIndex(final int realBalance) {
        if (this.listScreen != null) {
            this.listScreen.setRealBalance(realBalance);
        }
    }
    
    public final void setSelectableText(final String s) {
        if (this.selectableList != null) {
            this.selectableList.handleCommand(s);
        }
    }
    
    public final void refreshMarket() {
        if (this.marketScreen != null) {
            this.marketScreen.completePurchase();
        }
    }
    
    public final void refreshMapScreen() {
        if (this.mapScreen != null) {
            final BackpackScreen mapScreen = this.mapScreen;
            mapScreen.reloadItems();
        }
    }
    
    /**
     * Key handling runs before drawing in each frame, so a screen switched by a key shows on that
     * same frame. pendingKeys is taken and cleared under the lock so that a press acts once, and a
     * press that arrives while the keys are handled waits for the next frame.
     */
    public final void run() {
        while (this.running) {
            final int keyStates = this.getKeyStates();
            final int keyCode;
            synchronized (this) {
                keyCode = this.pendingKeys;
                this.pendingKeys = 0;
            }
            this.handleKeys(keyCode, keyStates);
            this.drawScreens();
            this.flushGraphics();
            try {
                Thread.sleep(100L);
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * The screen is built inside the draw pass if it is missing. Key and pointer handlers skip
     * null screens, so input that arrives before the first draw of a newly shown screen is lost.
     */
    private synchronized void drawScreens() {
        if (this.menuVisible) {
            if (this.mainMenu == null) {
                this.buildMainMenu();
            }
            this.mainMenu.paintGrid();
        }
        if (this.shopVisible) {
            if (this.shopButtons == null) {
                this.buildShopButtons();
            }
            this.shopButtons.render();
        }
        if (this.sellVisible) {
            if (this.dialogScreen == null) {
                this.createDialogScreen();
            }
            this.dialogScreen.render(this.getGraphics());
        }
        if (this.eShopVisible) {
            if (this.inventoryScreen == null) {
                this.createInventoryScreen();
            }
            this.inventoryScreen.render(this.getGraphics());
        }
        if (this.panelVisible) {
            if (this.mapScreen == null) {
                this.createMapScreen();
            }
            this.mapScreen.render(this.getGraphics());
        }
        if (this.statsVisible) {
            if (this.textScreen == null) {
                this.createTextScreen();
            }
            this.textScreen.render(this.getGraphics());
        }
        if (this.chatVisible) {
            if (this.listScreen == null) {
                this.createListScreen();
            }
            this.listScreen.render(this.getGraphics());
        }
        if (this.listVisible) {
            if (this.selectableList == null) {
                this.createSelectableList();
            }
            this.selectableList.drawMap(this.getGraphics());
        }
        if (this.marketVisible) {
            if (this.marketScreen == null) {
                this.createMarketScreen();
            }
            this.marketScreen.render(this.getGraphics());
        }
        // Drawn last so that messages appear on top of any screen.
        MessageOverlay.draw(this.getGraphics());
    }
    
    protected final synchronized void keyPressed(final int pendingKeys) {
        this.pendingKeys = pendingKeys;
    }
    
    /**
     * This only reloads when panelVisible is set and that screen has been built by its first draw.
     */
    public final synchronized void refreshMarketScreen() {
        if (this.panelVisible && this.mapScreen != null) {
            this.mapScreen.reloadItems();
        }
    }
    
    /**
     * keyCode carries the numeric keys. keyStates carries the game-key bits from getKeyStates (0x2
     * up, 0x40 down, 0x4 left, 0x20 right, 0x100 fire).
     */
    private synchronized void handleKeys(final int keyCode, final int keyStates) {
        if (MessageOverlay.isLoading()) {
            return;
        }
        // The guard block below makes a held key act only on the frame it goes down. Later frames
        // return early until every key is released, and then pointerActive clears.
        if (this.pointerActive & (keyStates & 0x100) != 0x0) {
            return;
        }
        // While held-key repeat is on, held keys are not blocked by the test above, except for fire.
        if (!Main.Settings.isKeysLocked() & this.pointerActive & keyStates != 0) {
            return;
        }
        if (keyStates != 0 & !this.pointerActive) {
            this.pointerActive = true;
        }
        if (this.pointerActive & keyStates == 0) {
            this.pointerActive = false;
        }
        // While messages are up, fire or key 5 only dismisses the top one and all other input is
        // swallowed.
        if (MessageOverlay.hasMessages()) {
            if ((keyStates & 0x100) != 0x0 | keyCode == 53) {
                MessageOverlay.dismissTop();
            }
            return;
        }
        // up or key 2
        if ((keyStates & 0x2) != 0x0 | keyCode == 50) {
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.moveUp();
            }
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.onIncrease();
            }
            if (this.sellVisible && this.dialogScreen != null) {
                this.dialogScreen.onIncrease();
            }
            if (this.eShopVisible && this.inventoryScreen != null) {
                this.inventoryScreen.onIncrease();
            }
            if (this.panelVisible && this.mapScreen != null) {
                this.mapScreen.onIncrease();
            }
            if (this.statsVisible && this.textScreen != null) {
                this.textScreen.onIncrease();
            }
            if (this.chatVisible && this.listScreen != null) {
                this.listScreen.onIncrease();
            }
            if (this.listVisible && this.selectableList != null) {
                final MapScreen selectableList = this.selectableList;
                ((LocationButton)selectableList.locations.elementAt(selectableList.currentIndex)).setSelected(false);
                if (selectableList.currentIndex > 0) {
                    --selectableList.currentIndex;
                }
                else if (selectableList.currentIndex <= 0) {
                    selectableList.currentIndex = selectableList.locations.size() - 1;
                }
                ((LocationButton)selectableList.locations.elementAt(selectableList.currentIndex)).setSelected(true);
            }
        }
        // down or key 8
        if ((keyStates & 0x40) != 0x0 | keyCode == 56) {
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.moveDown();
            }
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.scrollDown();
            }
            if (this.sellVisible && this.dialogScreen != null) {
                this.dialogScreen.onDecrease();
            }
            if (this.eShopVisible && this.inventoryScreen != null) {
                this.inventoryScreen.onDecrease();
            }
            if (this.panelVisible && this.mapScreen != null) {
                this.mapScreen.onDecrease();
            }
            if (this.statsVisible && this.textScreen != null) {
                this.textScreen.onDecrease();
            }
            if (this.chatVisible && this.listScreen != null) {
                this.listScreen.onDecrease();
            }
            if (this.listVisible && this.selectableList != null) {
                final MapScreen selectableList2 = this.selectableList;
                ((LocationButton)selectableList2.locations.elementAt(selectableList2.currentIndex)).setSelected(false);
                if (selectableList2.currentIndex < selectableList2.locations.size() - 1) {
                    ++selectableList2.currentIndex;
                }
                else if (selectableList2.currentIndex >= selectableList2.locations.size() - 1) {
                    selectableList2.currentIndex = 0;
                }
                ((LocationButton)selectableList2.locations.elementAt(selectableList2.currentIndex)).setSelected(true);
            }
        }
        // left or key 4
        if ((keyStates & 0x4) != 0x0 | keyCode == 52) {
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.moveLeft();
            }
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.scrollUp();
            }
            if (this.sellVisible && this.dialogScreen != null) {
                this.dialogScreen.onPrevious();
            }
            if (this.eShopVisible && this.inventoryScreen != null) {
                this.inventoryScreen.onPrevious();
            }
            if (this.panelVisible && this.mapScreen != null) {
                this.mapScreen.onPrevious();
            }
            if (this.statsVisible && this.textScreen != null) {
                this.textScreen.onPrevious();
            }
            if (this.chatVisible && this.listScreen != null) {
                this.listScreen.onPrevious();
            }
            // The market screen answers only left/right, keys 1 and 3, and touch. Up, down and
            // fire do nothing there.
            if (this.marketVisible && this.marketScreen != null) {
                this.marketScreen.onPrevious();
            }
        }
        // right or key 6
        if ((keyStates & 0x20) != 0x0 | keyCode == 54) {
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.moveRight();
            }
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.selectNext();
            }
            if (this.sellVisible && this.dialogScreen != null) {
                this.dialogScreen.onNext();
            }
            if (this.eShopVisible && this.inventoryScreen != null) {
                this.inventoryScreen.onNext();
            }
            if (this.panelVisible && this.mapScreen != null) {
                this.mapScreen.onNext();
            }
            if (this.statsVisible && this.textScreen != null) {
                this.textScreen.onNext();
            }
            if (this.chatVisible && this.listScreen != null) {
                this.listScreen.onNext();
            }
            if (this.marketVisible && this.marketScreen != null) {
                this.marketScreen.onNext();
            }
        }
        // fire or key 5
        if ((keyStates & 0x100) != 0x0 | keyCode == 53) {
            if (this.menuVisible && this.mainMenu != null) {
                this.mainMenu.activateSelected();
            }
            if (this.listVisible && this.selectableList != null) {
                final MapScreen selectableList3 = this.selectableList;
                ((LocationButton)selectableList3.locations.elementAt(selectableList3.currentIndex)).activate();
            }
        }
        // Key 1 acts as the left soft key and key 3 as the right soft key.
        if (keyCode == 49) {
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.onLeftSoftKey();
            }
            if (this.sellVisible && this.dialogScreen != null) {
                this.dialogScreen.onLeftSoftKey();
            }
            if (this.eShopVisible && this.inventoryScreen != null) {
                this.inventoryScreen.onLeftSoftKey();
            }
            if (this.panelVisible && this.mapScreen != null) {
                this.mapScreen.useItem();
            }
            if (this.statsVisible && this.textScreen != null) {
                this.textScreen.openSelected();
            }
            if (this.chatVisible && this.listScreen != null) {
                this.listScreen.onLeftSoftKey();
            }
            if (this.marketVisible && this.marketScreen != null) {
                this.marketScreen.buyItem();
            }
        }
        if (keyCode == 51) {
            if (this.shopVisible && this.shopButtons != null) {
                this.shopButtons.onRightSoftKey();
            }
            if (this.sellVisible && this.dialogScreen != null) {
                this.dialogScreen.onRightSoftKey();
            }
            if (this.eShopVisible && this.inventoryScreen != null) {
                this.inventoryScreen.onRightSoftKey();
            }
            if (this.panelVisible && this.mapScreen != null) {
                this.mapScreen.onRightSoftKey();
            }
            if (this.statsVisible && this.textScreen != null) {
                this.textScreen.onRightSoftKey();
            }
            if (this.chatVisible && this.listScreen != null) {
                this.listScreen.onBackKey();
            }
            if (this.marketVisible && this.marketScreen != null) {
                this.marketScreen.goBack();
            }
        }
        // Key 7 triggers the sell action, but only on the screen shown by showMap.
        if (keyCode == 55 && this.panelVisible && this.mapScreen != null) {
            this.mapScreen.sellItem();
        }
    }
    
    /**
     * Pointer input does not go through pendingKeys or the hold guard. It is dispatched at once on
     * the event thread, under the same lock as drawing.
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
        if (this.sellVisible && this.dialogScreen != null) {
            this.dialogScreen.onPointerPressed(x, y);
        }
        if (this.eShopVisible && this.inventoryScreen != null) {
            this.inventoryScreen.onPointerPressed(x, y);
        }
        if (this.panelVisible && this.mapScreen != null) {
            this.mapScreen.onPointerPressed(x, y);
        }
        if (this.statsVisible && this.textScreen != null) {
            this.textScreen.onPointerPressed(x, y);
        }
        if (this.chatVisible && this.listScreen != null) {
            this.listScreen.onPointerPressed(x, y);
        }
        if (this.listVisible && this.selectableList != null) {
            final MapScreen list = this.selectableList;
            final int pointerY = y;
            final int pointerX = x;
            final MapScreen list2 = list;
            ((LocationButton)list.locations.elementAt(list2.currentIndex)).setSelected(false);
            // tapping the selected location activates it, tapping another one selects it
            for (int i = 0; i < list2.locations.size(); ++i) {
                if (((LocationButton)list2.locations.elementAt(i)).contains(pointerX, pointerY)) {
                    if (list2.currentIndex == i) {
                        ((LocationButton)list2.locations.elementAt(list2.currentIndex)).activate();
                    }
                    else {
                        list2.currentIndex = i;
                    }
                }
            }
            ((LocationButton)list2.locations.elementAt(list2.currentIndex)).setSelected(true);
        }
        if (this.marketVisible && this.marketScreen != null) {
            this.marketScreen.onPointerPressed(x, y);
        }
    }
}
