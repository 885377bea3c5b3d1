package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * A house picked on the house screens.
 */
public class HouseModel {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
