/*
 * Pairs a LobahGameInfo with extra detail: company name, introduction, cover image and a uv count.
 * LobahGameInfo has its own companyName and uv fields, and this class does not keep the two copies
 * in step.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class LobahGameFullInfo {
    private LobahGameInfo gameInfo;
    private String companyName;
    private String introduction;
    private String coverImage;
    private int uv;

    public String getCompanyName() {
        return companyName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public LobahGameInfo getGameInfo() {
        return gameInfo;
    }

    public String getIntroduction() {
        return introduction;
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

    public void setGameInfo(LobahGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }
}
