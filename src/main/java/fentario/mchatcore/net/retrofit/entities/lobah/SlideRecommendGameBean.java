/*
 * Pairs one game's details with a needDelete flag.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

public class SlideRecommendGameBean {
    private GameInfosBean gameDetail;
    private boolean needDelete;

    public GameInfosBean getGameDetail() {
        return this.gameDetail;
    }

    /**
     * Boxes the primitive field, so callers get Boolean.FALSE and never null when the flag was
     * never set.
     */
    public Boolean getNeedDelete() {
        return Boolean.valueOf(this.needDelete);
    }

    public void setGameDetail(GameInfosBean gameDetail) {
        this.gameDetail = gameDetail;
    }

    public void setNeedDelete(boolean needDelete) {
        this.needDelete = needDelete;
    }
}
