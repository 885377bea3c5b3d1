/*
 * Holds one community notice: its ID, title, body text, type, attachment, community and the ID of
 * the user who sent it. Every field is a String with a plain getter and setter.
 */
package cn.com.oblenex.star.cloudtalk.bean;

public class NotificationBean {
    private String attachment; //	文件附件
    private String communityId; //	社区
    private String noticeId; //	通知Id
    private String noticeText; //	通知内容
    private String noticeTitle; //	通知标题
    private String noticeType; //	通知类型
    private String noticeUserId; //	发通知用户id

    /**
     * No setter validates its input, so any field may be null or empty. Readers of a notice should
     * check before use.
     */
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeUserId(String noticeUserId) {
        this.noticeUserId = noticeUserId;
    }

    public String getNoticeUserId() {
        return noticeUserId;
    }

    /**
     * Fields print in declaration order, each quoted in single quotes, and a missing field prints
     * as 'null'. The label is "Value{", not the class name, so log lines will not show
     * NotificationBean.
     */
    @Override
    public String toString() {
        return "Value{" +
                "attachment='" + attachment + '\'' +
                ", communityId='" + communityId + '\'' +
                ", noticeId='" + noticeId + '\'' +
                ", noticeText='" + noticeText + '\'' +
                ", noticeTitle='" + noticeTitle + '\'' +
                ", noticeType='" + noticeType + '\'' +
                ", noticeUserId='" + noticeUserId + '\'' +
                '}';
    }
}
