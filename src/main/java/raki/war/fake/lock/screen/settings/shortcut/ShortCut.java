package raki.war.fake.lock.screen.settings.shortcut;

/**
 * A shortcut number with what it opens: type is "call" or "app" and value is its JSON, both null
 * until assigned.
 */
public class ShortCut {
    private long shortcut;
    private String type;
    private String value;

    public ShortCut(long shortcut, String type, String value) {
        this.shortcut = shortcut;
        this.type = type;
        this.value = value;
    }

    public long getShortcut() {
        return shortcut;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
