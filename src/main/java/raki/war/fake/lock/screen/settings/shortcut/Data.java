/*
 * Keeps speed-dial shortcuts in two forms, a JSON array and a ShortCut list, and keeps them in
 * step. The constructor parses the array into the list. Each mutator edits the list and then
 * rebuilds the array with listToArray, so getData reflects the change. Shortcuts are keyed by
 * their numeric shortcut value, which addShortCut keeps unique.
 */
package raki.war.fake.lock.screen.settings.shortcut;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {
    private JSONArray data;
    private ArrayList<ShortCut> shortCuts;

    public Data(JSONArray data) {
        this.data = data;
        shortCuts = new ArrayList<>();
        arrayToList();
    }

    /**
     * The outer catch skips entries that lack a numeric "shortcut". A missing "type" leaves both
     * type and value null, because value is never read. A missing "value" leaves only value null.
     * A null type marks an unassigned shortcut.
     */
    private void arrayToList() {
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject jsonObject = data.getJSONObject(i);
                long shortcut = jsonObject.getLong("shortcut");
                String type = null;
                String value = null;
                try {
                    type = jsonObject.getString("type");
                    value = jsonObject.getString("value");
                } catch (Exception ignored) {
                }
                ShortCut shortCut = new ShortCut(shortcut, type, value);
                shortCuts.add(shortCut);

            } catch (JSONException ignored) {

            }
        }
    }

    /**
     * Replaces data with a new array built in list order. JSONObject.put with a null value removes
     * the key, so an unassigned shortcut is written with only "shortcut".
     */
    private void listToArray() {
        JSONArray array = new JSONArray();
        for (ShortCut shortCut:shortCuts){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("shortcut",shortCut.getShortcut());
                jsonObject.put("type",shortCut.getType());
                jsonObject.put("value",shortCut.getValue());
                array.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        data = array;
    }
    /**
     * Rejects a shortcut whose number already exists and returns false without changing anything.
     */
    public boolean addShortCut(ShortCut shortCut){
        for (ShortCut existing : shortCuts){
            if (shortCut.getShortcut() == existing.getShortcut()){
                return false;
            }
        }
        shortCuts.add(shortCut);
        listToArray();
        return true;
    }
    /**
     * Removes every entry with the number, not just the first, and rebuilds the array even when
     * nothing matched.
     */
    public boolean deleteShortCut(long shortcut){
        boolean deleted = false;
        Iterator<ShortCut> shortCutIterator = shortCuts.iterator();
        while(shortCutIterator.hasNext()){
            ShortCut existing = shortCutIterator.next();
            if(existing.getShortcut() == shortcut) {
                shortCutIterator.remove();
                deleted = true;

            }
        }
        listToArray();


        return deleted;
    }
    /**
     * Copies type and value onto each matching entry. If none matches, nothing is added, but the
     * array is still rebuilt.
     */
    public void editShortCut(ShortCut shortCut){
        Iterator<ShortCut> shortCutIterator = shortCuts.iterator();
        while(shortCutIterator.hasNext()){
            ShortCut existing = shortCutIterator.next();
            if(existing.getShortcut() == shortCut.getShortcut()) {
                existing.setType(shortCut.getType());
                existing.setValue(shortCut.getValue());
            }
        }
        listToArray();
    }
    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public ArrayList<ShortCut> getShortCuts() {
        return shortCuts;
    }

    public void setShortCuts(ArrayList<ShortCut> shortCuts) {
        this.shortCuts = shortCuts;
    }

    /**
     * Parses the entered PIN as a long and returns the matching shortcut. A non-numeric or
     * overflowing string, or no match, gives null. For example, "0042" parses to 42 and matches
     * shortcut 42.
     */
    public ShortCut getShortCut(String pin){
        try {
            long shortcut = Long.parseLong(pin);
            for (ShortCut shortCut:shortCuts){
                if(shortCut.getShortcut()==shortcut){
                    return shortCut;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
