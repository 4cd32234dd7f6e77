package com.hello.octopus.utils.pinyin;

import com.hello.octopus.bean.Friend;
import com.hello.octopus.bean.Location;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sorts the city and friend lists by the pinyin of their names into letter sections.
 * <p>
 * The index methods answer two arrays: [0] the rows in order, where a one-character entry is a
 * section header and every other entry stands for one item; [1] the section headers, for the side
 * ruler. City names starting with the markers '#' (located city), '*' (recent cities) and '&'
 * (opened cities) form their own sections, in that order, before A-Z; friends whose name does not
 * start with a letter go to a last section '#'.
 */
public class SortUtil {

    private static final String CITY_MARKERS = "#*&";

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Upper-case pinyin of the text; characters without a reading are kept as they are. */
    public static String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /** The section letter of a sort key: its first letter, or "#". */
    private static String letter(String key) {
        char c = key.length() > 0 ? key.charAt(0) : '#';
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static String cityHeader(String name, String key) {
        if (name.length() > 0 && CITY_MARKERS.indexOf(name.charAt(0)) >= 0) {
            return name.substring(0, 1);
        }
        return letter(key);
    }

    private static int cityRank(String header) {
        int marker = CITY_MARKERS.indexOf(header);
        return marker >= 0 ? marker : 10 + header.charAt(0);
    }

    private static int friendRank(String header) {
        return "#".equals(header) ? 1000 : header.charAt(0);
    }

    /** Groups items by header, sections by rank and items by pinyin, then name. */
    private static <T> LinkedHashMap<String, List<T>> sections(List<T> items, final Namer<T> namer, final boolean city) {
        List<T> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String ha = header(a, namer, city);
                String hb = header(b, namer, city);
                int ra = city ? cityRank(ha) : friendRank(ha);
                int rb = city ? cityRank(hb) : friendRank(hb);
                if (ra != rb) {
                    return ra < rb ? -1 : 1;
                }
                int byPinyin = namer.key(a).compareTo(namer.key(b));
                return byPinyin != 0 ? byPinyin : namer.name(a).compareTo(namer.name(b));
            }
        });
        LinkedHashMap<String, List<T>> sections = new LinkedHashMap<>();
        for (T item : sorted) {
            String header = header(item, namer, city);
            if (!sections.containsKey(header)) {
                sections.put(header, new ArrayList<T>());
            }
            sections.get(header).add(item);
        }
        return sections;
    }

    private static <T> String header(T item, Namer<T> namer, boolean city) {
        return city ? cityHeader(namer.name(item), namer.key(item)) : letter(namer.key(item));
    }

    /** An item's shown name and its upper-case pinyin sort key. */
    private interface Namer<T> {
        String name(T item);

        String key(T item);
    }

    /** A city's key is its pinyinName column when it has one (right for polyphonic names). */
    private static final Namer<Location> LOCATION_NAME = new Namer<Location>() {
        @Override
        public String name(Location item) {
            return item.getName() == null ? "" : item.getName();
        }

        @Override
        public String key(Location item) {
            String pinyin = item.getPinyinName();
            return pinyin == null || pinyin.length() == 0 ? getPinyin(name(item)) : pinyin.toUpperCase(Locale.US);
        }
    };

    private static final Namer<Friend> FRIEND_NAME = new Namer<Friend>() {
        @Override
        public String name(Friend item) {
            return item.getNickName() == null ? "" : item.getNickName();
        }

        @Override
        public String key(Friend item) {
            return getPinyin(name(item));
        }
    };

    private static <T> ArrayList<String[]> index(LinkedHashMap<String, List<T>> sections, Namer<T> namer, boolean withHeaders) {
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, List<T>> section : sections.entrySet()) {
            if (withHeaders) {
                rows.add(section.getKey());
            }
            for (T item : section.getValue()) {
                rows.add(namer.name(item));
            }
        }
        ArrayList<String[]> result = new ArrayList<>();
        result.add(rows.toArray(new String[rows.size()]));
        result.add(sections.keySet().toArray(new String[sections.size()]));
        return result;
    }

    /** Takes out of rest the first item with that name (each item is used once). */
    private static <T> T take(List<T> rest, Namer<T> namer, String name) {
        for (int i = 0; i < rest.size(); i++) {
            if (namer.name(rest.get(i)).equals(name)) {
                return rest.remove(i);
            }
        }
        return null;
    }

    // ---- cities ----

    /** [0] the city names in order with the section headers; [1] the headers. */
    public static ArrayList<String[]> sortIndex(List<Location> list) {
        return index(sections(list, LOCATION_NAME, true), LOCATION_NAME, true);
    }

    /** The rows of sortIndex's [0]: a header becomes a Location named by it, a name its Location. */
    public static List<Location> sortList(String[] sorted, List<Location> list) {
        List<Location> rest = new ArrayList<>(list);
        List<Location> rows = new ArrayList<>();
        for (String name : sorted) {
            if (name.length() == 1) {
                Location header = new Location();
                header.setName(name);
                rows.add(header);
            } else {
                Location location = take(rest, LOCATION_NAME, name);
                if (location != null) {
                    rows.add(location);
                }
            }
        }
        return rows;
    }

    // ---- friends ----

    /**
     * Sorts list in place; [0] the rows with the section letters (a friend's entry is its letter,
     * ':' and its nickname, so never one character); [1] the letters.
     */
    public static ArrayList<String[]> sortFriendIndex(List<Friend> list) {
        LinkedHashMap<String, List<Friend>> sections = sections(list, FRIEND_NAME, false);
        List<String> rows = new ArrayList<>();
        list.clear();
        for (Map.Entry<String, List<Friend>> section : sections.entrySet()) {
            rows.add(section.getKey());
            for (Friend friend : section.getValue()) {
                rows.add(section.getKey() + ":" + FRIEND_NAME.name(friend));
                list.add(friend);
            }
        }
        ArrayList<String[]> result = new ArrayList<>();
        result.add(rows.toArray(new String[rows.size()]));
        result.add(sections.keySet().toArray(new String[sections.size()]));
        return result;
    }

    /** The rows of sortFriendIndex: a header Friend (isIndex "1", name = letter) before each section. */
    public static List<Friend> sortFriendIndex2(List<Friend> list) {
        List<Friend> rows = new ArrayList<>();
        for (Map.Entry<String, List<Friend>> section : sections(list, FRIEND_NAME, false).entrySet()) {
            Friend header = new Friend();
            header.setIsIndex("1");
            header.setName(section.getKey());
            rows.add(header);
            rows.addAll(section.getValue());
        }
        return rows;
    }

    /** [0] the nicknames in pinyin order, without headers; [1] their section letters. */
    public static ArrayList<String[]> sortNameIndex(List<Friend> list) {
        return index(sections(list, FRIEND_NAME, false), FRIEND_NAME, false);
    }

    /** The friends in the order of sortNameIndex's [0]. */
    public static List<Friend> sortNameList(String[] sorted, List<Friend> list) {
        List<Friend> rest = new ArrayList<>(list);
        List<Friend> rows = new ArrayList<>();
        for (String name : sorted) {
            Friend friend = take(rest, FRIEND_NAME, name);
            if (friend != null) {
                rows.add(friend);
            }
        }
        return rows;
    }
}
