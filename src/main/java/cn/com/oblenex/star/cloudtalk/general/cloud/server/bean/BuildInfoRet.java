/*
 * Adds a community name and the list of its buildings to the result-code envelope inherited from
 * BaseRet.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The buildings of a community.
 */
public class BuildInfoRet extends BaseRet {
    private String communitieName;
    /**
     * Starts as an empty list, so an answer without buildings gives zero entries rather than null
     * unless setBuilds stores null; the getter returns this same list.
     */
    private List<BuildInfoBean> builds = new ArrayList<>();

    public String getCommunitieName() {
        return communitieName;
    }

    public void setCommunitieName(String communitieName) {
        this.communitieName = communitieName;
    }

    public List<BuildInfoBean> getBuilds() {
        return builds;
    }

    public void setBuilds(List<BuildInfoBean> builds) {
        this.builds = builds;
    }
}
