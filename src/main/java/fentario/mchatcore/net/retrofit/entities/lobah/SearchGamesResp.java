/*
 * Lombok data bean that wraps a list of LobahGameFullInfo results.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

import lombok.Data;

@Data
public class SearchGamesResp {
    private List<LobahGameFullInfo> games;
}
