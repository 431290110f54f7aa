/**
 * Holds layout values, most of them fixed numbers less 32, and initSprites derives the rest.
 * initSprites stores, per sprite index in two 90-entry tables, a size of 80, 100, 120 or 180 and a
 * second small value, then copies widths and heights of sub-images, so SpriteSheet must be loaded
 * first. From Hud.height it sets softkeyTop by the soft key sprite's height and controlsY twice
 * the fire sprite's height plus pad above that; listWidth, also from Hud.height, is kept at least
 * panelY. totalH ends as 88 minus arrowPad, and frameBounds becomes a left, top, right, bottom
 * clip of the whole screen.
 */
public final class SpriteLayout
{

    static void initSprites()
    {
        spriteX = new int[90];
        spriteY = new int[90];
        setSprite(0, sizeX1, 0);
        setSprite(1, sizeX1, 0);
        setSprite(2, sizeX2, 0);
        setSprite(51, sizeX3, flagB);
        setSprite(52, sizeX3, flagB);
        setSprite(53, sizeX3, flagB);
        setSprite(47, sizeX3, flagB);
        setSprite(49, sizeX3, flagB);
        setSprite(55, sizeX4, 4);
        setSprite(56, sizeX4, 4);
        setSprite(57, sizeX4, 4);
        setSprite(58, sizeX4, 4);
        setSprite(54, sizeX4, 4);
        setSprite(3, sizeX5, 0);
        setSprite(4, sizeX6, 0);
        setSprite(5, sizeX6, 0);
        setSprite(6, sizeX6, 0);
        setSprite(85, sizeX6, 0);
        setSprite(7, sizeX6, 0);
        setSprite(8, sizeX6, 0);
        setSprite(9, sizeX6, 0);
        setSprite(86, sizeX6, 0);
        setSprite(10, sizeX6, 0);
        setSprite(11, sizeX6, 0);
        setSprite(12, sizeX6, 0);
        setSprite(87, sizeX6, 0);
        setSprite(13, sizeX7, 0);
        setSprite(14, sizeX8, 0);
        setSprite(15, sizeX9, 0);
        setSprite(16, sizeX9, 0);
        setSprite(17, sizeX9, 0);
        setSprite(45, sizeX9, 0);
        setSprite(46, sizeX9, 0);
        setSprite(19, sizeX10, 0);
        setSprite(88, sizeX10, 0);
        setSprite(20, sizeX11, flagC);
        setSprite(22, sizeX11, flagC);
        setSprite(21, sizeX11, flagC);
        setSprite(23, sizeX12, 1);
        setSprite(24, sizeX12, 1);
        setSprite(25, sizeX12, 1);
        setSprite(34, sizeX13, 0);
        setSprite(35, sizeX14, flagD);
        setSprite(36, sizeX15, 0);
        setSprite(37, sizeX16, flagJ);
        setSprite(50, sizeX3, flagB);
        setSprite(69, sizeX17, 0);
        setSprite(68, sizeX17, 0);
        setSprite(70, sizeX18, 0);
        setSprite(26, sizeX19, 0);
        setSprite(27, sizeX19, 0);
        setSprite(28, sizeX19, 0);
        setSprite(29, sizeX19, 0);
        setSprite(30, sizeX19, 0);
        setSprite(44, sizeX19, 0);
        setSprite(31, sizeX19, 0);
        setSprite(2, sizeX2, 0);
        setSprite(43, sizeX20, 0);
        setSprite(42, sizeX21, flagI);
        setSprite(74, sizeX22, 0);
        setSprite(75, sizeX23, flagH);
        setSprite(76, sizeX24, 0);
        setSprite(77, sizeX25, flagG);
        setSprite(59, sizeX26, flagF);
        setSprite(60, sizeX26, flagF);
        setSprite(61, sizeX26, flagF);
        setSprite(62, sizeX26, flagF);
        setSprite(63, sizeX26, flagF);
        setSprite(64, sizeX26, flagF);
        setSprite(71, sizeX27, flagE);
        setSprite(72, sizeX28, 0);
        setSprite(73, sizeX29, 0);
        setSprite(78, sizeX27, 8);
        setSprite(79, sizeX28, 0);
        setSprite(80, sizeX29, 0);
        totalH = 88;
        GameState.sheetW = SpriteSheet.getWidth(spriteS);
        sprWidth = SpriteSheet.getWidth(spriteV);
        sprHeight = SpriteSheet.getHeight(spriteV);
        wHeight = SpriteSheet.getHeight(spriteW);
        xHeight = SpriteSheet.getHeight(iconSheet);
        fireHeight = SpriteSheet.getHeight(fireSprite);
        fireWidth = SpriteSheet.getWidth(fireSprite);
        arrowH = SpriteSheet.getHeight(arrowId);
        arrowW = SpriteSheet.getWidth(arrowId);
        boxH = SpriteSheet.getHeight(boxId);
        boxW = SpriteSheet.getWidth(boxId);
        listH = SpriteSheet.getHeight(listId);
        listW = SpriteSheet.getWidth(listId);
        arrowPad = SpriteSheet.getWidth(arrowOffset) + 2;
        arrowLineH = SpriteSheet.getHeight(arrowOffset);
        arrowFoot = SpriteSheet.getHeight(arrowCap);
        totalH -= arrowPad;
        spriteAA = SpriteSheet.getWidth(spriteAX);
        anchorY = SpriteSheet.getHeight(spriteAX);
        spriteAM = SpriteSheet.getHeight(spriteAL);
        spriteAP = SpriteSheet.getHeight(spriteAJ);
        spriteAN = SpriteSheet.getHeight(spriteAC);
        spriteAO = SpriteSheet.getWidth(spriteAC);
        spriteG = SpriteSheet.getHeight(spriteF);
        barHeight = SpriteSheet.getHeight(barSprite);
        itemWidth = SpriteSheet.getWidth(evenItemSprite);
        itemHeight = SpriteSheet.getHeight(evenItemSprite);
        menuTop = SpriteSheet.getHeight(topSprite);
        // The game's soft keys sit on the bottom edge, the touch controls above them, and the
        // placing box in the middle of the screen.
        softkeyTop = Hud.height - SpriteSheet.getHeight(softkeySprite);
        fireOffset = 2 * fireHeight;
        controlsY = softkeyTop - fireOffset - pad;
        settingsCenterY = Hud.height / 2;
        listWidth = Hud.height - anchorY - borderW;
        if(listWidth < panelY)
            listWidth = panelY;
        frameBounds = (new int[] {
            0, 0, Hud.width, Hud.height
        });
    }

    private static void setSprite(int i, int j, int k)
    {
        spriteX[i] = j;
        spriteY[i] = k;
    }

    private static int offset = 32;
    static int baseSprite = 43;
    static int panelX = 109 - offset;
    static int cursorX = 0;
    static int panelY = 131 - offset;
    static int midX = 128;
    static int labelX = 42 - offset;
    static int labelY = 29 - offset;
    static int buttonX = 44 - offset;
    static int buttonY = 37 - offset;
    static int iconX = 33 - offset;
    static int iconY = 82 - offset;
    static int barX = 104 - offset;
    static int barY = 68 - offset;
    static int textX = 116 - offset;
    static int textY = 112 - offset;
    static int hudY = 84 - offset;
    static int gapSmall = 3;
    static int gapTiny = 2;
    static int rowH = 11;
    static int rowGap = 15;
    static int footerY = 123 - offset;
    static int cellW = 55;
    static int cellH = 30;
    static int pad = 10;
    static int borderW = 2;
    static int borderH = 3;
    static int marginX = 15;
    static int marginY = 15;
    static int totalH;
    // The ground row of buildings and lanes, and the rows of WorkGroup slots around it.
    static int rowY = 92 - offset;
    static int baseY = gapSmall;
    // Menu sprites, on images 0 and 23.
    static int topSprite = 400;
    static int bottomSprite = 401;
    static int barSprite = 402;
    static int leftSoftkeySprite = 403;
    static int rightSoftkeySprite = 404;
    static int evenItemSprite = 405;
    static int evenItemSelectedSprite = 406;
    static int oddItemSprite = 407;
    static int oddItemSelectedSprite = 408;
    static int fireSprite = 317;
    static int barHeight;
    static int itemWidth;
    static int itemHeight;
    static int menuTop;
    static int softkeyTop;
    static int fireOffset;
    static int controlsY;
    static int settingsCenterY;
    static int frameBounds[] = {
        0, 0, 0, 0
    };
    static int sepX = gapSmall;
    static int sepY = gapTiny;
    static int spriteF = 97;
    static int spriteG;
    static int spriteH = 93;
    static int spriteI = 94;
    static int spriteJ = 95;
    static int spriteK = 96;
    static int spriteL = 101;
    static int spriteM = 102;
    static int spriteN = 103;
    static int spriteO = 104;
    static int spriteP = 105;
    static int spriteQ = 113;
    static int spriteR = 114;
    static int spriteS = 98;
    static int spriteT = 99;
    static int spriteU = 100;
    static int spriteV = 315;
    static int spriteW = 316;
    static int sprWidth;
    static int sprHeight;
    static int wHeight;
    static int xHeight;
    static int iconSheet = 320;
    static int fireHeight;
    static int fireWidth;
    static int arrowId = 330;
    static int arrowH;
    static int arrowW;
    static int boxId = 318;
    static int boxId2 = 319;
    static int boxH;
    static int boxW;
    static int listId = 321;
    static int listH;
    static int listW;
    static int arrowOffset = 335;
    static int arrowBase = 334;
    static int arrowCap = 336;
    static int arrowEnd = 337;
    static int arrowPad;
    static int arrowLineH;
    static int arrowFoot;
    static int spriteAV = 333;
    static int spriteAW = 332;
    static int spriteAX = 331;
    static int softkeySprite = 382;
    static int spriteAZ = 381;
    static int spriteAA;
    private static int anchorY;
    static int listWidth;
    static int spriteAC = 342;
    static int spriteAD = 340;
    static int spriteAE = 343;
    static int spriteAF = 341;
    static int spriteAG = 385;
    static int spriteAH = 384;
    static int zeroId = 0;
    static int spriteAJ = 383;
    static int spriteAK = 344;
    static int spriteAL = 338;
    static int spriteAM;
    static int spriteAN;
    static int spriteAO;
    static int spriteAP;
    private static int unitSmall = 80;
    private static int unitMedium = 120;
    private static int unitLarge = 180;
    private static int screenH = 120;
    private static int sizeX1 = unitSmall;
    private static int sizeX2 = unitSmall;
    private static int sizeX3 = unitSmall;
    private static int sizeX4 = unitSmall;
    private static int sizeX5 = unitSmall;
    private static int sizeX6 = unitSmall;
    private static int sizeX7 = unitSmall;
    private static int sizeX8 = unitSmall;
    private static int sizeX9 = unitSmall;
    private static int sizeX10 = unitSmall;
    private static int sizeX11 = unitSmall;
    private static int sizeX12 = unitSmall;
    private static int sizeX13 = unitMedium;
    private static int sizeX14 = unitSmall;
    private static int sizeX15 = unitLarge;
    private static int sizeX16 = unitSmall;
    private static int sizeX17 = unitSmall + 20;
    private static int sizeX18 = unitSmall;
    static final int screenHeight = screenH;
    private static int sizeX19 = unitSmall;
    private static int sizeX20 = unitMedium;
    private static int sizeX21 = unitSmall;
    private static int sizeX22 = unitMedium;
    private static int sizeX23 = unitSmall;
    private static int sizeX24 = unitMedium;
    private static int sizeX25 = unitSmall;
    private static int sizeX26 = unitSmall;
    private static int sizeX27 = unitSmall;
    private static int sizeX28 = unitSmall;
    private static int sizeX29 = unitSmall;
    private static int flagA = 2;
    private static int flagB = 2;
    private static int flagC = flagA;
    private static int flagD = flagA;
    private static int flagE = flagA;
    private static int flagF = flagA;
    private static int flagG = flagA;
    private static int flagH = flagA;
    private static int flagI = flagA;
    private static int flagJ = flagA;
    static int spriteX[];
    static int spriteY[];

}
