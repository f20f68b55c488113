/*
 * Groups three search result sets, a games response, a list of rooms and a list of users, behind
 * plain getters and setters. Each field stays null until it is set, so callers may receive null
 * rather than an empty list.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.Serializable;
import java.util.List;

import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.net.retrofit.entities.lobah.SearchGamesResp;

public class SearchTopInfo implements Serializable{
    private SearchGamesResp games;
    private List<LobahLiveBean> rooms;
    private List<UserBean> users;

    public SearchGamesResp getGames() {
        return games;
    }

    public List<LobahLiveBean> getRooms() {
        return rooms;
    }

    public List<UserBean> getUsers() {
        return users;
    }

    public void setGames(SearchGamesResp games) {
        this.games = games;
    }

    public void setRooms(List<LobahLiveBean> rooms) {
        this.rooms = rooms;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }
}
