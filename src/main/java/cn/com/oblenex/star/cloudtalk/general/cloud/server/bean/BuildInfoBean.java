/*
 * Pairs a building's id with its display name; both are unchecked strings that stay null until
 * their setters run, and nothing keeps one consistent with the other.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * A building of a community.
 */
public class BuildInfoBean {
    private String buildId;
    private String buildName;

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }
}
