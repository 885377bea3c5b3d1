package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * One person of a house.
 */
public class ContactsInfoBean extends BaseRet {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Person details: a house person's fields and a telephone.
     */
    public static class ObjectBean extends ContactsListBean.ObjectBean {
        private String telephone;

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }
}
