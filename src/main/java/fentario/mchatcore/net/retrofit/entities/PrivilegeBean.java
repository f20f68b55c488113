/*
 * Holds three boolean permission flags and converts them to and from a tag-length-value encoding.
 * Decoding arrives one field at a time through parseTLVField, which maps each known tag to its
 * flag. serialize writes all three flags back as one group in tag order 1, 2, 3. The nested
 * Builder, or newBuilder copying an existing bean, lets callers set the flags in a chain before
 * build creates a new bean.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.tlv.BytesWriter;
import fentario.mchatcore.util.tlv.ITLVEntry;
import fentario.mchatcore.util.tlv.SimpleTLVEntry;

public class PrivilegeBean implements IBlobAreaItem, Serializable {

    /**
     * These tag bytes are the wire keys for the flags, and parseTLVField and serialize must use
     * the same ones. Changing a value would stop data written with the old tag from being read
     * back into that flag.
     */
    private static final byte TAG_DB_REPLAY_RECORDABLE = 0x03;
    private static final byte TAG_DB_SHARE_MSG_EDITABLE = 0x02;
    private static final byte TAG_DB_SUID_SELECTABLE = 0x01;
    private boolean replay_recordable;
    private boolean share_msg_editable;
    private boolean suid_selectable;

    public PrivilegeBean() {
    }

    //region Builder.
    @SuppressWarnings({"CyclicClassDependency"})
    public static PrivilegeBean.Builder newBuilder(PrivilegeBean copy) {
        // Copies all three flags from copy into a fresh Builder, so the result can be changed and
        // built without touching copy; a null copy throws NullPointerException on the first field
        // read.
        PrivilegeBean.Builder builder = new PrivilegeBean.Builder();
        builder.suid_selectable(copy.suid_selectable);
        builder.share_msg_editable(copy.share_msg_editable);
        builder.replay_recordable(copy.replay_recordable);
        return builder;
    }

    public boolean isReplay_recordable() {
        return replay_recordable;
    }

    public boolean isShare_msg_editable() {
        return share_msg_editable;
    }

    public boolean isSuid_selectable() {
        return suid_selectable;
    }

    /**
     * Sets at most one flag per call, so a flag whose tag never arrives keeps its current value,
     * which is false on a new bean.
     */
    @Override
    public void parseTLVField(byte type, byte[] data) {
        switch (type) {
            case TAG_DB_SUID_SELECTABLE:
                // The flag becomes true only when the decoded value equals 1; a decoded 0 or 2
                // both give false.
                this.suid_selectable = Util.toInt(data) == 1;
                return;
            case TAG_DB_SHARE_MSG_EDITABLE:
                this.share_msg_editable = Util.toInt(data) == 1;
                return;
            case TAG_DB_REPLAY_RECORDABLE:
                this.replay_recordable = Util.toInt(data) == 1;
                return;
            // An unknown tag leaves the bean unchanged and raises no error.
            default:
                return;
        }
    }

    @Override
    public byte[] serialize() {
        BytesWriter writer = new BytesWriter();
        // Every flag is written whether set or not, encoded as 1 for true and 0 for false, so the
        // output always carries three entries.
        ArrayList<ITLVEntry> arrayList = new ArrayList();
        arrayList.add(new SimpleTLVEntry(TAG_DB_SUID_SELECTABLE, this.suid_selectable ? Util
                .toBytes(1) : Util.toBytes(0)));
        arrayList.add(new SimpleTLVEntry(TAG_DB_SHARE_MSG_EDITABLE, this.share_msg_editable ? Util
                .toBytes(1) : Util.toBytes(0)));
        arrayList.add(new SimpleTLVEntry(TAG_DB_REPLAY_RECORDABLE, this.replay_recordable ? Util
                .toBytes(1) : Util.toBytes(0)));
        // If the group write fails, the stack trace is printed and null is returned instead of
        // bytes, so callers must check for null.
        try {
            Util.writeTLVShortGroup(writer, arrayList);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytedump = writer.toByteArray();
        writer.finish();
        return bytedump;
    }

    public void setReplay_recordable(boolean z) {
        this.replay_recordable = z;
    }

    public void setShare_msg_editable(boolean z) {
        this.share_msg_editable = z;
    }

    public void setSuid_selectable(boolean z) {
        this.suid_selectable = z;
    }

    /**
     * Copies the builder's three flags through the setters; later changes to the builder do not
     * affect this bean.
     */
    public PrivilegeBean(PrivilegeBean.Builder builder) {
        setSuid_selectable(builder.suid_selectable);
        setShare_msg_editable(builder.share_msg_editable);
        setReplay_recordable(builder.replay_recordable);
    }

    /**
     * Collects the three flags, each false until set. Every setter returns this for chaining, and
     * each build call creates a separate bean from the current values.
     */
    public static final class Builder {
        private boolean replay_recordable;
        private boolean share_msg_editable;
        private boolean suid_selectable;

        public Builder() {
        }

        public PrivilegeBean build() {
            return new PrivilegeBean(this);
        }

        public PrivilegeBean.Builder replay_recordable(boolean z) {
            this.replay_recordable = z;
            return this;
        }

        public PrivilegeBean.Builder share_msg_editable(boolean z) {
            this.share_msg_editable = z;
            return this;
        }

        public PrivilegeBean.Builder suid_selectable(boolean z) {
            this.suid_selectable = z;
            return this;
        }
    }
}
