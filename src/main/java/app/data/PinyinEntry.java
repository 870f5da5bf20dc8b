/*
 * Holds a name, its pinyin and an extra string, plus initial, the upper-cased first letter of
 * pinyin; "zhang" gives "Z".
 */
package app.data;

public class PinyinEntry {
    public String initial = "";
    public String name = "";
    public String pinyin = "";
    public String extra = "";

    public PinyinEntry(final String name, final String pinyin, final String extra) {
        this.name = name.toString();
        this.pinyin = pinyin.toString();
        this.extra = extra.toString();
        // An empty pinyin throws StringIndexOutOfBoundsException, and any null argument throws
        // NullPointerException earlier.
        this.initial = pinyin.substring(0, 1).toUpperCase().toString();
    }
}
