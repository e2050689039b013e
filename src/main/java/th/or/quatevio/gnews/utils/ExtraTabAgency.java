/*
 * Translates a tab id string into an index into two parallel drawable tables, one holding each
 * extra tab's normal icon and one its active icon. The lookup map is refilled on every call before
 * it is queried, so a result never depends on earlier calls.
 */
package th.or.quatevio.gnews.utils;

import java.util.HashMap;

import th.or.quatevio.gnews.R;

public final class ExtraTabAgency {

    /**
     * Static and shared by all callers; it is filled only inside getMapExTabValue, so it stays
     * empty until the first call.
     */
    private static HashMap<String, Integer> mapExTab = new HashMap<String, Integer>();

    /**
     * Twenty entries at indices 0 to 19, the same range as the map's values; the order must stay
     * in step with tabIconsActive.
     */
    public static final int[] tabIcons = {
            R.drawable.tab_agency_01,
            R.drawable.tab_agency_02,
            R.drawable.tab_agency_03,
            R.drawable.tab_agency_04,
            R.drawable.tab_agency_05,
            R.drawable.tab_agency_06,
            R.drawable.tab_agency_07,
            R.drawable.tab_agency_09,
            R.drawable.tab_agency_10,
            R.drawable.tab_agency_11,
            R.drawable.tab_agency_12,
            R.drawable.tab_agency_13,
            R.drawable.tab_agency_14,
            R.drawable.tab_agency_15,
            R.drawable.tab_agency_16,
            R.drawable.tab_agency_17,
            R.drawable.tab_agency_18,
            R.drawable.tab_agency_19,
            R.drawable.tab_agency_20,
            R.drawable.tab_agency_21
    };

    /**
     * Index-aligned with tabIcons, so one looked-up index picks a tab's icon in both states.
     */
    public static final int[] tabIconsActive = {
            R.drawable.tab_agency_01_active,
            R.drawable.tab_agency_02_active,
            R.drawable.tab_agency_03_active,
            R.drawable.tab_agency_04_active,
            R.drawable.tab_agency_05_active,
            R.drawable.tab_agency_06_active,
            R.drawable.tab_agency_07_active,
            R.drawable.tab_agency_09_active,
            R.drawable.tab_agency_10_active,
            R.drawable.tab_agency_11_active,
            R.drawable.tab_agency_12_active,
            R.drawable.tab_agency_13_active,
            R.drawable.tab_agency_14_active,
            R.drawable.tab_agency_15_active,
            R.drawable.tab_agency_16_active,
            R.drawable.tab_agency_17_active,
            R.drawable.tab_agency_18_active,
            R.drawable.tab_agency_19_active,
            R.drawable.tab_agency_20_active,
            R.drawable.tab_agency_21_active
    };

    public static Integer getMapExTabValue(String key) {
        // Keys "3" to "19" map to 0 to 16, then "1" to 17, "2" to 18 and "20" to 19; for example
        // "10" gives 7, the eighth entry of each array. Repeated calls overwrite the entries with
        // the same values.
        mapExTab.put("3", 0);
        mapExTab.put("4", 1);
        mapExTab.put("5", 2);
        mapExTab.put("6", 3);
        mapExTab.put("7", 4);
        mapExTab.put("8", 5);
        mapExTab.put("9", 6);
        mapExTab.put("10", 7);
        mapExTab.put("11", 8);
        mapExTab.put("12", 9);
        mapExTab.put("13", 10);
        mapExTab.put("14", 11);
        mapExTab.put("15", 12);
        mapExTab.put("16", 13);
        mapExTab.put("17", 14);
        mapExTab.put("18", 15);
        mapExTab.put("19", 16);
        mapExTab.put("1", 17);
        mapExTab.put("2", 18);
        mapExTab.put("20", 19);

        // An id not in the map yields null, and unboxing that into an int array index throws
        // NullPointerException, so callers must check before indexing.
        return mapExTab.get(key);
    }
}
