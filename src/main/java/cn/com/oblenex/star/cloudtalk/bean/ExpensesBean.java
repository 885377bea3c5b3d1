/*
 * Holds one community's payment record: the community ID, the property material text, the payment
 * info ID and a state.
 */
package cn.com.oblenex.star.cloudtalk.bean;

/**
 * 描述:社区的类表
 */

public class ExpensesBean {
    private String communityId;//	社区ID

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityId() {
        return communityId;
    }

    private String expensesText;//	物业材料

    public void setExpensesText(String expensesText) {
        this.expensesText = expensesText;
    }

    public String getExpensesText() {
        return expensesText;
    }

    private String paymentInfoId;//	缴费信息ID

    public void setPaymentInfoId(String paymentInfoId) {
        this.paymentInfoId = paymentInfoId;
    }

    public String getPaymentInfoId() {
        return paymentInfoId;
    }

    /**
     * The state is a free-form string, and no set of values is checked.
     */
    private String state;//	状态

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

}
