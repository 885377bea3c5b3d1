/*
 * Holds one picture's saved path and a partial path, along with a flag that marks the picture as
 * the user's avatar.
 */
package cn.com.oblenex.star.cloudtalk.bean;

public class EventPicBean {
    private String halfPath; //存放一半的{"residentId": "", "communityId": "", "tokens": ""}
    private String path;//保存的路径
    private boolean isUpdatePerson; // 是否是用户的头像

    /**
     * This is false unless setUpdatePerson(true) is called.
     */
    public boolean isUpdatePerson() {
        return isUpdatePerson;
    }

    public void setUpdatePerson(boolean updatePerson) {
        isUpdatePerson = updatePerson;
    }

    public String getHalfPath() {
        return halfPath;
    }

    public void setHalfPath(String halfPath) {
        this.halfPath = halfPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
