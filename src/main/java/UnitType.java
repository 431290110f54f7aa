/**
 * Static definitions of buildable types plus the rules in canUse for how many of each kind the
 * buildings may hold.
 */
public final class UnitType {
    /**
     * One flag per ItemType, indexed by ItemType.indexOf; read by hasFlag and written by setFlag.
     */
    private boolean[] flags;
    /**
     * One number per ItemType, indexed the same way and filled by setValue; entries not set stay
     * 0.
     */
    int[] values;
    public short spriteId;
    int level = 0;
    static UnitType[] TYPES;
    static UnitType allSkills;
    static UnitType emptyType;
    /**
     * Static fields initialize in textual order, so this copies emptyType while it is still null.
     * initTypes later points both at the same new instance.
     */
    static UnitType defaultType = emptyType;
    static UnitType lockedType;
    static UnitType baseType;
    static UnitType rootType;
    static UnitType defaultStore;
    /**
     * When true, canUse refuses this type unless Settings2.cheats is on.
     */
    boolean requiresFlag = false;
    boolean hidden = false;
    /**
     * Read by canUse: for kind-6 types it is the tier, and for kinds 1, 2 and 5 it must not exceed
     * the current active kind-6 tier.
     */
    int maxLevel = 1;
    ItemType category = ItemType.emptyType;
    static int baseTime = 30;
    /**
     * Selects the canUse branch. Kinds 6, 8 and 10 get their own checks and every other kind goes
     * through the tier table, where types left at 0 never pass.
     */
    byte kind = (byte) 0;
    boolean visible = true;
    int textId;
    int descId;
    boolean lockedOnly = false;
    /**
     * Scratch fields for canUse, shared by every instance.
     */
    private static int scanIndex;
    private static Building building;
    private static UnitType current;
    private static int bestLevel;
    private static boolean result;
    private static int countA;
    private static int countB;
    int iconId;

    /**
     * Indexes flags by ItemType.indexOf; the array length is Constants.ITEM_TYPE_COUNT.
     */
    final boolean hasFlag(ItemType itemType) {
        return this.flags[ItemType.indexOf(itemType)];
    }

    /**
     * Reuses static scratch fields, so calls must not overlap across threads. bestLevel is the
     * highest maxLevel among kind-6 buildings and gates which other kinds are allowed.
     */
    final boolean canUse() {
        bestLevel = 0;
        // This check runs before any kind rule, so a flagged type is refused even where its kind
        // would allow it.
        if (this.requiresFlag && !Settings2.cheats) {
            return false;
        }
        // A kind-6 type is allowed only above the highest kind-6 tier already built, and inactive
        // buildings count here. With TYPES[1] (tier 1) built, TYPES[2] and TYPES[3] pass and
        // TYPES[1] does not. With none built, all three pass.
        if (this.kind == (byte) 6) {
            scanIndex = 0;
            while (scanIndex < GameState.buildingCount) {
                building = GameState.buildings[scanIndex];
                current = building.type;
                if (current.kind == (byte) 6 && bestLevel < current.maxLevel) {
                    bestLevel = current.maxLevel;
                }
                scanIndex++;
            }
            if (bestLevel < this.maxLevel) {
                return true;
            }
            return false;
        } else if (this.kind == (byte) 8) {
            scanIndex = 0;
            while (scanIndex < GameState.buildingCount) {
                building = GameState.buildings[scanIndex];
                current = building.type;
                if (current.kind == (byte) 8) {
                    return false;
                }
                scanIndex++;
            }
            return true;
        } else if (this.kind == (byte) 10) {
            scanIndex = 0;
            while (scanIndex < GameState.buildingCount) {
                building = GameState.buildings[scanIndex];
                current = building.type;
                if (current.kind == (byte) 10) {
                    return false;
                }
                scanIndex++;
            }
            return true;
        } else {
            // For all other kinds, countA counts kind-4 buildings and countB kind-8 buildings,
            // both including inactive ones, while bestLevel takes the highest kind-6 tier among
            // active buildings only.
            result = false;
            bestLevel = 0;
            countA = 0;
            countB = 0;
            scanIndex = 0;
            while (scanIndex < GameState.buildingCount) {
                building = GameState.buildings[scanIndex];
                current = building.type;
                if (current.kind == (byte) 4) {
                    countA++;
                }
                if (current.kind == (byte) 8) {
                    countB++;
                }
                // In this branch only active buildings count toward bestLevel, while countA and
                // countB count every building.
                if (!building.inactive) {
                    current = building.type;
                    if (current.kind == (byte) 6 && bestLevel < current.maxLevel) {
                        bestLevel = current.maxLevel;
                    }
                }
                scanIndex++;
            }
            if (this.kind == (byte) 8) {
                if (countB == 0) {
                    return true;
                }
                return false;
            }
            // The active kind-6 tier picks which kinds are allowed. A kind without a case here, or
            // any tier above 3, leaves result false.
            switch (bestLevel) {
                case 0:
                    switch (this.kind) {
                        // With no active kind-6 building only kind 4 is allowed: fewer than 2
                        // existing while GameState.level is 2 or less, else fewer than 3. Example:
                        // level 2 and countA 2 gives false.
                        case 4:
                            if (GameState.level <= 2) {
                                if (countA < 2) {
                                    result = true;
                                    break;
                                }
                            } else if (countA < 3) {
                                result = true;
                                break;
                            }
                            break;
                    }
                    break;
                // Tier 1 allows kinds 1, 2 and 5 only at maxLevel 1, kind 4 up to 3 existing, and
                // kind 7 at any count; kind 3 is not yet allowed.
                case 1:
                    switch (this.kind) {
                        // For example, TYPES[4] (maxLevel 1) passes at tier 1 while TYPES[5]
                        // (maxLevel 2) waits for tier 2.
                        case 1:
                            if (this.maxLevel <= 1) {
                                result = true;
                                break;
                            }
                            break;
                        case 2:
                            if (this.maxLevel <= 1) {
                                result = true;
                                break;
                            }
                            break;
                        case 4:
                            if (countA < 4) {
                                result = true;
                                break;
                            }
                            break;
                        case 5:
                            if (this.maxLevel <= 1) {
                                result = true;
                                break;
                            }
                            break;
                        case 7:
                            result = true;
                            break;
                    }
                    break;
                // Tier 2 raises kinds 1, 2 and 5 to maxLevel 2, allows kind 4 up to 4 existing,
                // and adds kind 3, which covers both TYPES[11] and TYPES[12].
                case 2:
                    switch (this.kind) {
                        case 1:
                            if (this.maxLevel <= 2) {
                                result = true;
                                break;
                            }
                            break;
                        case 2:
                            if (this.maxLevel <= 2) {
                                result = true;
                                break;
                            }
                            break;
                        case 4:
                            if (countA < 5) {
                                result = true;
                                break;
                            }
                            break;
                        case 5:
                            if (this.maxLevel <= 2) {
                                result = true;
                                break;
                            }
                            break;
                        case 3:
                        case 7:
                            result = true;
                            break;
                    }
                    break;
                // Tier 3 matches tier 2 except that kind 4 is allowed up to 6 existing.
                case 3:
                    switch (this.kind) {
                        case 1:
                            if (this.maxLevel <= 2) {
                                result = true;
                                break;
                            }
                            break;
                        case 2:
                            if (this.maxLevel <= 2) {
                                result = true;
                                break;
                            }
                            break;
                        case 4:
                            if (countA < 7) {
                                result = true;
                                break;
                            }
                            break;
                        case 5:
                            if (this.maxLevel <= 2) {
                                result = true;
                                break;
                            }
                            break;
                        case 3:
                        case 7:
                            result = true;
                            break;
                    }
            }
            return result;
        }
    }

    static void initTypes() {
        // emptyType and defaultType share one instance with all values 0 and all flags false.
        defaultType = emptyType = new UnitType();
        allSkills = new UnitType();
        // allSkills gets a flag for every ItemType.
        for (int i = 0; i < ItemType.types.length; i++) {
            allSkills.setFlag(ItemType.types[i], true);
        }
        allSkills.iconId = 331;
        // Slots 0 to 20 are filled below, so Constants.UNIT_TYPE_COUNT must be at least 21 or a
        // store throws ArrayIndexOutOfBoundsException.
        TYPES = new UnitType[Constants.UNIT_TYPE_COUNT];
        TYPES[0] = new UnitType();
        TYPES[0].setValue(ItemType.gunType, 30);
        TYPES[0].setFlag(ItemType.barType, true);
        TYPES[0].spriteId = (short) 37;
        TYPES[0].level = 2;
        TYPES[0].iconId = 599;
        TYPES[0].textId = 752;
        TYPES[0].descId = 751;
        // TYPES[0] is the only kind-4 type, the one whose building count canUse caps per tier.
        TYPES[0].kind = (byte) 4;
        TYPES[0].maxLevel = 1;
        TYPES[1] = new UnitType();
        TYPES[1].setValue(ItemType.gunType, 60);
        TYPES[1].spriteId = (short) 46;
        TYPES[1].level = 2;
        TYPES[1].iconId = 590;
        TYPES[1].textId = 746;
        TYPES[1].descId = 745;
        // TYPES[1] to TYPES[3] form the kind-6 chain with maxLevel 1, 2 and 3, the tiers canUse
        // compares against.
        TYPES[1].kind = (byte) 6;
        TYPES[1].maxLevel = 1;
        TYPES[2] = new UnitType();
        TYPES[2].setValue(ItemType.gunType, 120);
        TYPES[2].setValue(ItemType.sunType, 100);
        TYPES[2].spriteId = (short) 47;
        TYPES[2].level = 2;
        TYPES[2].iconId = 591;
        TYPES[2].textId = 748;
        TYPES[2].descId = 747;
        TYPES[2].kind = (byte) 6;
        TYPES[2].maxLevel = 2;
        TYPES[3] = new UnitType();
        TYPES[3].setValue(ItemType.gunType, 280);
        TYPES[3].setValue(ItemType.sunType, 220);
        TYPES[3].spriteId = (short) 48;
        TYPES[3].level = 4;
        TYPES[3].iconId = 592;
        TYPES[3].textId = 750;
        TYPES[3].descId = 749;
        TYPES[3].kind = (byte) 6;
        TYPES[3].maxLevel = 3;
        TYPES[4] = new UnitType();
        TYPES[4].setValue(ItemType.gunType, 20);
        TYPES[4].setValue(ItemType.sunType, 80);
        TYPES[4].setFlag(ItemType.sunType, true);
        TYPES[4].category = ItemType.sunType;
        TYPES[4].spriteId = (short) 41;
        TYPES[4].level = 3;
        TYPES[4].iconId = 597;
        TYPES[4].textId = 758;
        TYPES[4].descId = 757;
        // Kind-1 types TYPES[4] and TYPES[5] differ only in cost, sprite, texts and maxLevel, so
        // canUse offers the second only from active kind-6 tier 2.
        TYPES[4].kind = (byte) 1;
        TYPES[4].maxLevel = 1;
        TYPES[5] = new UnitType();
        TYPES[5].setValue(ItemType.gunType, 60);
        TYPES[5].setValue(ItemType.sunType, 100);
        TYPES[5].setFlag(ItemType.sunType, true);
        TYPES[5].category = ItemType.sunType;
        TYPES[5].spriteId = (short) 42;
        TYPES[5].level = 3;
        TYPES[5].iconId = 596;
        TYPES[5].textId = 760;
        TYPES[5].descId = 759;
        TYPES[5].kind = (byte) 1;
        TYPES[5].maxLevel = 2;
        TYPES[6] = new UnitType();
        TYPES[6].setValue(ItemType.gunType, 80);
        TYPES[6].setValue(ItemType.sunType, 20);
        TYPES[6].setFlag(ItemType.gunType, true);
        TYPES[6].category = ItemType.gunType;
        TYPES[6].spriteId = (short) 39;
        TYPES[6].level = 3;
        TYPES[6].iconId = 604;
        TYPES[6].textId = 754;
        TYPES[6].descId = 753;
        TYPES[6].kind = (byte) 2;
        TYPES[6].maxLevel = 1;
        TYPES[7] = new UnitType();
        TYPES[7].setValue(ItemType.gunType, 100);
        TYPES[7].setValue(ItemType.sunType, 60);
        TYPES[7].setFlag(ItemType.gunType, true);
        TYPES[7].category = ItemType.gunType;
        TYPES[7].spriteId = (short) 40;
        TYPES[7].level = 3;
        TYPES[7].iconId = 594;
        TYPES[7].textId = 756;
        TYPES[7].descId = 755;
        TYPES[7].kind = (byte) 2;
        TYPES[7].maxLevel = 2;
        TYPES[8] = new UnitType();
        TYPES[8].setValue(ItemType.gunType, 60);
        TYPES[8].setValue(ItemType.sunType, 60);
        TYPES[8].spriteId = (short) 44;
        TYPES[8].level = 3;
        TYPES[8].iconId = 593;
        // Kind 5 follows the same pattern: TYPES[8] is allowed from tier 1, and TYPES[9] (maxLevel
        // 2) from tier 2.
        TYPES[8].kind = (byte) 5;
        TYPES[8].textId = 762;
        TYPES[8].descId = 761;
        TYPES[8].maxLevel = 1;
        TYPES[9] = new UnitType();
        TYPES[9].setValue(ItemType.gunType, 100);
        TYPES[9].setValue(ItemType.sunType, 250);
        TYPES[9].spriteId = (short) 45;
        TYPES[9].level = 4;
        TYPES[9].iconId = 602;
        TYPES[9].kind = (byte) 5;
        TYPES[9].textId = 764;
        TYPES[9].descId = 763;
        TYPES[9].maxLevel = 2;
        TYPES[10] = new UnitType();
        TYPES[10].setValue(ItemType.gunType, 90);
        TYPES[10].setValue(ItemType.sunType, 90);
        TYPES[10].spriteId = (short) 43;
        TYPES[10].level = 3;
        TYPES[10].iconId = 0;
        // maxLevel stays at its default 1, but canUse does not check it for kind 7, which passes
        // at any active tier from 1 up.
        TYPES[10].lockedOnly = true;
        TYPES[10].textId = 770;
        TYPES[10].descId = 769;
        TYPES[10].kind = (byte) 7;
        TYPES[11] = new UnitType();
        TYPES[11].setValue(ItemType.gunType, 100);
        TYPES[11].setValue(ItemType.sunType, 100);
        TYPES[11].category = ItemType.barType;
        TYPES[11].spriteId = (short) 38;
        TYPES[11].level = 3;
        TYPES[11].iconId = 603;
        TYPES[11].textId = 768;
        TYPES[11].descId = 767;
        TYPES[11].kind = (byte) 3;
        // TYPES[11] and TYPES[12] share sprite and texts and differ only in maxLevel, which canUse
        // does not check for kind 3. defaultStore points at the second.
        TYPES[11].maxLevel = 0;
        TYPES[12] = new UnitType();
        TYPES[12].setValue(ItemType.gunType, 100);
        TYPES[12].setValue(ItemType.sunType, 100);
        TYPES[12].category = ItemType.barType;
        TYPES[12].spriteId = (short) 38;
        TYPES[12].level = 3;
        TYPES[12].iconId = 603;
        TYPES[12].textId = 768;
        TYPES[12].descId = 767;
        TYPES[12].kind = (byte) 3;
        TYPES[12].maxLevel = 1;
        defaultStore = TYPES[12];
        TYPES[13] = new UnitType();
        TYPES[13].setValue(ItemType.gunType, 0);
        TYPES[13].setValue(ItemType.sunType, 0);
        TYPES[13].spriteId = (short) 50;
        // The boolean is copied when initTypes runs, so a later change to Config.debugMode does
        // not reach this type.
        TYPES[13].requiresFlag = Config.debugMode;
        TYPES[13].level = 3;
        TYPES[13].iconId = 600;
        TYPES[13].textId = 766;
        TYPES[13].descId = 765;
        TYPES[13].kind = (byte) 8;
        baseType = TYPES[13];
        TYPES[14] = new UnitType();
        TYPES[14].setValue(ItemType.gunType, 0);
        TYPES[14].setValue(ItemType.sunType, 0);
        TYPES[14].spriteId = (short) 49;
        TYPES[14].requiresFlag = Config.testMode;
        TYPES[14].level = 3;
        TYPES[14].iconId = 595;
        TYPES[14].textId = 772;
        TYPES[14].descId = 771;
        // Like kind 8 above, kind 10 passes canUse only while no building of its kind exists.
        TYPES[14].kind = (byte) 10;
        rootType = TYPES[14];
        TYPES[15] = new UnitType();
        TYPES[15].setValue(ItemType.barType, 100);
        TYPES[15].level = 4;
        TYPES[15].iconId = -1;
        // Kind 9 has no case in canUse's table, so canUse returns false for it; spriteId stays 0.
        TYPES[15].kind = (byte) 9;
        TYPES[15].visible = false;
        lockedType = TYPES[15];
        TYPES[16] = new UnitType();
        TYPES[16].setValue(ItemType.gunType, 30);
        TYPES[16].setValue(ItemType.sunType, 30);
        TYPES[16].spriteId = (short) 46;
        // TYPES[16] to TYPES[20] are hidden and keep kind 0, which canUse never allows.
        TYPES[16].hidden = true;
        TYPES[16].level = 3;
        TYPES[16].iconId = 607;
        TYPES[17] = new UnitType();
        TYPES[17].setValue(ItemType.gunType, 40);
        TYPES[17].setValue(ItemType.sunType, 100);
        TYPES[17].spriteId = (short) 46;
        TYPES[17].hidden = true;
        TYPES[17].level = 4;
        TYPES[17].iconId = 598;
        TYPES[18] = new UnitType();
        TYPES[18].setValue(ItemType.gunType, 280);
        TYPES[18].setValue(ItemType.sunType, 220);
        TYPES[18].spriteId = (short) 46;
        TYPES[18].hidden = true;
        TYPES[18].level = 6;
        TYPES[18].iconId = 605;
        TYPES[19] = new UnitType();
        TYPES[19].setValue(ItemType.gunType, 150);
        TYPES[19].setValue(ItemType.sunType, 120);
        TYPES[19].spriteId = (short) 46;
        TYPES[19].hidden = true;
        TYPES[19].level = 5;
        TYPES[19].iconId = 332;
        TYPES[20] = new UnitType();
        TYPES[20].setValue(ItemType.gunType, 130);
        TYPES[20].setValue(ItemType.sunType, 90);
        TYPES[20].spriteId = (short) 46;
        TYPES[20].hidden = true;
        TYPES[20].level = 4;
        TYPES[20].iconId = 606;
    }

    UnitType() {
        // Both arrays are sized by Constants.ITEM_TYPE_COUNT. The loops write the same 0 and false
        // that Java already gives new arrays.
        this.values = new int[Constants.ITEM_TYPE_COUNT];
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = 0;
        }
        this.flags = new boolean[Constants.ITEM_TYPE_COUNT];
        for (int i2 = 0; i2 < this.flags.length; i2++) {
            this.flags[i2] = false;
        }
    }

    private void setValue(ItemType itemType, int n) {
        // Stores n under the item type's index; like hasFlag, it relies on ItemType.indexOf for
        // the slot.
        this.values[ItemType.indexOf(itemType)] = n;
    }

    // the flag is always set, whatever value is passed
    private void setFlag(ItemType itemType, boolean enabled) {
        this.flags[ItemType.indexOf(itemType)] = true;
    }
}
