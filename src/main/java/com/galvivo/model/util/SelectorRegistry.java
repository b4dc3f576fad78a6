/*
 * Hands out Selector instances by integer code and keeps each one in a static map, so repeat
 * requests for a code get the same object. forCode maps the four public codes 1 to 4 onto 3000 to
 * 3003 and passes them to getOrCreate. getOrCreate checks the map first and only builds on a miss,
 * by running a chain of equality tests that picks a subclass and its constructor arguments.
 */
package com.galvivo.model.util;

import java.util.HashMap;

public final class SelectorRegistry {
    /**
     * Shared by all callers for the life of the class, and entries are never removed; 60 is only
     * the initial capacity.
     */
    private static HashMap<Integer, Selector> cache= new HashMap<>(60);
    /**
     * Any code outside 1 to 4 returns null without touching the cache; e.g. forCode(2) returns
     * getOrCreate(3001).
     */
    public static Selector forCode(int code) {
        if (code==1) return getOrCreate(3000); // Compact
        if (code==2) return getOrCreate(3001); // Fixed
        if (code==3) return getOrCreate(3002); // Full
        if (code==4) return getOrCreate(3003); // FixedSourceOrder
        return null;
    }

    public static Selector getOrCreate(int code) {
        Selector sel = cache.get(code);
        if (sel != null) return sel;

        // Each test is an equality check, so the order of the chain does not matter: 46 before 45
        // is harmless, and code 9 has no branch. Codes 1 and 29 each build their own
        // EveningSourceOrder, and 3 and 27 each build a WorkHoursSelector(84, 1), cached
        // separately.
        if (code==1) sel= new EveningSourceOrder();
            else if (code==2) sel= new WorkHoursSelector(76);
            else if (code==3) sel= new WorkHoursSelector(84,1);
            else if (code==4) sel= new ShiftSelector();
            else if (code==5) sel= new WorkHoursSelector(32);
            else if (code==6) sel= new ScaledSelector();
            else if (code==7) sel= new Selector(92, 0);
            else if (code==8) sel= new WorkHoursSelector(73, 0);
            else if (code==10) sel= new WorkHoursSelector(29, 0);
            else if (code==11) sel=new DayPeriodWeights();
            else if (code==12) sel=new WorkHoursSelector(62);
            else if (code==13) sel= new Selector(13, 0);
            else if (code==14) sel= new Selector(61);
            else if (code==15) sel= new WorkHoursGroupSelector(100);
            else if (code==16) sel= new Selector(60, 2);
            else if (code==17) sel= new Selector(38, 2);
            else if (code==18) sel= new WorkHoursSelector(21);
            else if (code==19) sel= new WorkHoursSelector(34, 1);
            else if (code==20) sel= new Selector(90, 1);
            else if (code==21) sel= new Selector(51, 1);
            else if (code==22) sel= new WorkHoursSelector(94, 1);
            else if (code==23) sel= new WorkHoursSelector(89, 1);
            else if (code==24) sel= new Selector(16);
            else if (code==25) sel= new WorkHoursGroupSelector(49);
            else if (code==26) sel= new WorkHoursSelector(3);
            else if (code==27) sel= new WorkHoursSelector(84, 1);
            else if (code==28) sel= new Selector(72);
            else if (code==29) sel= new EveningSourceOrder();
            else if (code==30) sel= new WorkHoursSelector(79, 2);
            else if (code==31) sel= new Selector(97);
            else if (code==32) sel= new WorkHoursSelector(44);
            else if (code==33) sel=new Selector(30);
            else if (code==34) sel= new Selector(78);
            else if (code==35) sel= new WorkHoursSelector(83);
            else if (code==36) sel= new Selector(10);
            else if (code==37) sel= new Selector(52, 1);
            else if (code==38) sel= new Selector(53, 1);
            else if (code==39) sel= new WorkHoursSelector(47);
            else if (code==40) sel= new Selector(71);
            else if (code==41) sel= new WorkHoursSelector(35);
            else if (code==42) sel= new Selector(37, 1);
            else if (code==43) sel= new Selector(43);
            else if (code==44) sel= new Selector(30);
            else if (code==46) sel= new Selector(104);
            else if (code==45) sel= new AssistantListAdapter();

            else if (code==1000) sel= new TimeBandSelector();
            else if (code==1001) sel= new CommuteSourceOrder();
            else if (code==1002) sel= new MorningSourceOrder();
            else if (code==1003) sel= new WorkdaySelector();
            else if (code==1004) sel=new Selector(31);

            else if (code==2000) sel= new NightSourceOrder();
            else if (code==2001) sel= new DailySelector();

            else if (code==3000) sel= new CompactSourceOrder();
            else if (code==3001) sel= new FixedSelector();
            else if (code==3002) sel= new FullSourceOrder();
            else if (code==3003) sel= new FixedSourceOrder();

            else sel=null;

        // Null is stored too, and since get then returns null again, a later request for that code
        // reruns the chain.
        cache.put(code, sel);
        // Every later caller with this code gets this same instance, so a change to its public
        // kind or key is seen by all of them.
        return sel;
    }
}
