/*
 * Detail view of one game: company name, cover image, nested game info, introduction text, a
 * public room, a room count and uv, each with a getter and setter.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import com.google.gson.annotations.SerializedName;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.PublicGameRoom;

public class GameDetailBean {
    private String companyName;
    private String coverImage;
    @SerializedName("gameInfo")
    private GameInfosBean gameInfosBean;
    private String introduction;
    /**
     * Here the annotation value matches the field name; it keeps the JSON key publicGameRoom fixed
     * if the field is ever renamed.
     */
    @SerializedName("publicGameRoom")
    private PublicGameRoom publicGameRoom;
    private int roomCount;
    private int uv;


    public String getCompanyName() {
        return companyName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public GameInfosBean getGameInfosBean() {
        return gameInfosBean;
    }

    public String getIntroduction() {
        return introduction;
    }

    public PublicGameRoom getPublicGameRoom() {
        return publicGameRoom;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public int getUv() {
        return uv;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setGameInfosBean(GameInfosBean gameInfosBean) {
        this.gameInfosBean = gameInfosBean;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPublicGameRoom(PublicGameRoom publicGameRoom) {
        this.publicGameRoom = publicGameRoom;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }
}
