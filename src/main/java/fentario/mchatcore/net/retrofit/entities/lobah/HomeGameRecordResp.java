/*
 * Holds a list of LobahGameInfo records; it is null until set, so callers must check it before
 * iterating.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class HomeGameRecordResp {
    private List<LobahGameInfo> records;

    public List<LobahGameInfo> getRecords() {
        return records;
    }

    public void setRecords(List<LobahGameInfo> records) {
        this.records = records;
    }
}
