/*
 * Holds abuse report reasons in two ordered lists, a general one and one for the ladies room, plus
 * a key-to-text map. The boolean overloads pick the list: getReasons sorts the chosen list by
 * order and returns its texts, and getReasonIdByReason maps a text back to its id by scanning that
 * same list. Because the sort changes the stored list, a lookup made after it meets the entries in
 * sorted order.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SettingsAbuseBean {
    public static final String ABUSE_KEY_SUFFIX = "_";
    /**
     * The reason and id methods read only the two lists; this map is only stored and returned
     * through its accessors.
     */
    private Map<String, String> abuseReportReason;
    private List<AbuseReportReasonV2Entity> abuseReportReasonV2;
    private List<AbuseReportReasonV2Entity> abuseReportInLadiesRoom;

    public List<AbuseReportReasonV2Entity> getAbuseReportInLadiesRoom() {
        return abuseReportInLadiesRoom;
    }

    public Map<String, String> getAbuseReportReason() {
        return abuseReportReason;
    }

    public List<AbuseReportReasonV2Entity> getAbuseReportReasonV2() {
        return abuseReportReasonV2;
    }

    /**
     * Compares the text by value, so any string with equal text matches. No match or a null list
     * gives -1.
     */
    public int getLadiesReasonIdByReason(String reason) {
        if (abuseReportInLadiesRoom != null) {
            for (AbuseReportReasonV2Entity data : abuseReportInLadiesRoom) {
                // If two entries share a text, the first in current list order wins, which after a
                // getLadiesReasons call is the one with the lowest order.
                if (Objects.equals(reason, data.getText())) {
                    return data.getReasonId();
                }
            }
        }
        return -1;
    }

    public String[] getLadiesReasons() {
        // Returns null when the list is absent. The list is sorted in place before copying, so
        // index i holds the text of the entry with the i-th smallest order, e.g. orders 2, 0, 1
        // give the texts of 0, 1, 2 in that sequence. The array is sized before sorting, which
        // does not change the length.
        if (abuseReportInLadiesRoom == null) return null;
        String[] strings = new String[abuseReportInLadiesRoom.size()];
        Collections.sort(abuseReportInLadiesRoom, (o1, o2) -> o1.getOrder() - o2.getOrder());
        for (int i = 0; i < abuseReportInLadiesRoom.size(); i++) {
            strings[i] = abuseReportInLadiesRoom.get(i).getText();
        }
        return strings;
    }

    public int getReasonIdByReason(String reason, boolean canBeLady) {
        // true selects the ladies list and false the general list, the same choice
        // getReasons(boolean) makes for the same flag, so a text taken from one finds its id in
        // the matching list.
        if (canBeLady) return getLadiesReasonIdByReason(reason);
        else return getReasonIdByReason(reason);
    }

    public String[] getReasons(boolean canBeLady) {
        if (canBeLady) return getLadiesReasons();
        else return getReasons();
    }

    public void setAbuseReportInLadiesRoom(List<AbuseReportReasonV2Entity> abuseReportInLadiesRoom) {
        this.abuseReportInLadiesRoom = abuseReportInLadiesRoom;
    }

    public void setAbuseReportReason(Map<String, String> abuseReportReason) {
        this.abuseReportReason = abuseReportReason;
    }

    public void setAbuseReportReasonV2(List<AbuseReportReasonV2Entity> abuseReportReasonV2) {
        this.abuseReportReasonV2 = abuseReportReasonV2;
    }

    /**
     * Same value check on text as the ladies lookup.
     * Returns -1 when there is no list or no match.
     */
    public int getReasonIdByReason(String reason) {
        if (abuseReportReasonV2 != null) {
            for (AbuseReportReasonV2Entity data : abuseReportReasonV2) {
                if (Objects.equals(reason, data.getText())) {
                    return data.getReasonId();
                }
            }
        }
        return -1;
    }

    public String[] getReasons() {
        if (abuseReportReasonV2 == null) return null;
        String[] strings = new String[abuseReportReasonV2.size()];
        // Same in-place sort as for the ladies list, so both the returned texts and later general
        // lookups follow the new order.
        Collections.sort(abuseReportReasonV2, (o1, o2) -> o1.getOrder() - o2.getOrder());
        for (int i = 0; i < abuseReportReasonV2.size(); i++) {
            strings[i] = abuseReportReasonV2.get(i).getText();
        }
        return strings;
    }

    /**
     * One reason entry: the text that is listed and matched, the id returned for it, and order,
     * the key both lists are sorted by.
     */
    public static class AbuseReportReasonV2Entity {
        private String text;
        private int reasonId;
        private int order;

        public int getOrder() {
            return order;
        }

        public int getReasonId() {
            return reasonId;
        }

        public String getText() {
            return text;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setReasonId(int reasonId) {
            this.reasonId = reasonId;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
