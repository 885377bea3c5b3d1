/*
 * Keeps the id and display name of one community as two plain strings, each null until set and
 * never checked.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * A community picked on the house screens.
 */
public class CommunityModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
