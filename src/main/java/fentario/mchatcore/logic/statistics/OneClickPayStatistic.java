/*
 * Builds the one-click purchase success event with fixed type and from values plus the page, coin
 * count and product id, and hands it to the shared login Statistics instance.
 */
package fentario.mchatcore.logic.statistics;

import fentario.mchatcore.model.statistics.LogObject;

public class OneClickPayStatistic {

    /**
     * 一键支付购买钻石统计
      */
    public static void diForOnclickPaySuccess(String pageIdf, String productId, int coins) {
        // f:页面; coins:钻石；product_id：产品编号
        LogObject logObject = new LogObject(14657)
                //type
                .putParam("type", 1)
                // coins:购买的钻石
                .putParam("coins", coins)
                // f: page id
                .putParam("f", pageIdf)
                // from : 来源
                .putParam("from", 2)
                // 商品ID
                .putParam("product_id", productId);
        // Uses the overload without the instant flag, so no forced upload is requested.
        StatisticsFactory.getLoginStatIns().addLogObject(logObject);

    }

}
