/*
 * Holds the inbox folder list and a type-to-item index that setFolder rebuilds each time the
 * folder is assigned. getInboxItemByType consults that index first and falls back to scanning the
 * list.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class InboxBean {

    public static final int  SIMPLE_LAYOUT_TYPE   = 0;
    public static final int  MUTIPLE_LAYOUT_TYPE  = 1;

    @Getter
    private List<InboxItem>         folder;
    @Getter
    private List<Object>            quick_reply_message;
    /**
     * Built only by setFolder. When several items share a type, the last one in the list wins
     * here, while the fallback scan returns the first.
     */
    private HashMap<Integer, InboxItem>      typeItemMap;

    /**
     * The scan runs only when the index is null or lacks the type. It returns null when neither
     * source has a match.
     */
    public InboxItem getInboxItemByType(int type) {
        if (typeItemMap != null && typeItemMap.containsKey(type)) {
            return typeItemMap.get(type);
        } else if (folder != null && folder.size() > 0) {
            for (InboxItem inbox : folder) {
                if (inbox.getType() == type) {
                    return inbox;
                }
            }
        }
        return null;
    }

    /**
     * Reuses the existing map by clearing it rather than replacing it. A null folder leaves an
     * empty index, and every item in a non-null folder must itself be non-null.
     */
    public void setFolder(List<InboxItem> folder) {
        this.folder = folder;
        if (this.typeItemMap == null) {
            this.typeItemMap = new HashMap<>();
        } else {
            this.typeItemMap.clear();
        }
        if (folder != null) {
            for (InboxItem inboxItem : folder) {
                this.typeItemMap.put(inboxItem.getType(), inboxItem);
            }
        }
    }

    public void setQuick_reply_message(List<Object> quick_reply_message) {
        this.quick_reply_message = quick_reply_message;
    }

    @Setter
    public static class InboxItem {
        public static final int PERSONAL_TYPE = 1;
        public static final int LOOPS_OFFICIAL_TYPE = 2;
        public static final int LOOPS_ASSISTANT_TYPE = 3;

        @Getter
        private String     icon;
        @Getter
        private String     name;
        @Getter
        private int        type;
        /**
         * Compared against SIMPLE_LAYOUT_TYPE and MUTIPLE_LAYOUT_TYPE in the outer class.
         */
        @Getter
        private int   display_type;  // 0, simple layout, 1 mutiple layout
        private boolean clearable;

        public boolean getClearable() {
            return clearable;
        }
    }
}
