package com.wh.us.model.object;

/**
 * One promotion, filled by Gson. WHPromotions turns each into a WHCompetition.
 */
public class WHPromotion {
    private int promotionId;
    private String promotionName;
    private int order;

    public int getPromotionId() {
        return promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public int getOrder() {
        return order;
    }
}
