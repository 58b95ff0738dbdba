/*
 * Plans with a level and a symbol limit. Levels 1, 2, 4 and 8 are distinct powers of two. Free
 * allows 3 symbols and VIP allows 8.
 */
package com.Ixmebex.enumIxmebex;

public enum UserPlan {
    Free(1,3), TradingPro(2,5), OptionPro(4,5), VIP(8,8);

    int level;
    int symbolLimit;
    UserPlan(int level,int symbolLimit) {
        this.level = level;
        this.symbolLimit = symbolLimit;
    }

    public int getLevel() {
        return level;
    }

    public int getSymbolLimit() {
        return symbolLimit;
    }
}
