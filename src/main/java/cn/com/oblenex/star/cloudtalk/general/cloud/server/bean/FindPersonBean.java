/*
 * Wraps one person record under the result code and message inherited from BaseResultRet. Only the
 * nested record implements Serializable; the outer answer does not, so only the record, not the
 * whole answer, can be written through Java serialization.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.io.Serializable;

/**
 * The logged-in user's person record in a community (empty personId when there is none).
 */
public class FindPersonBean extends BaseResultRet {
    /**
     * No default object is created here, so this stays null until set; check it before reading
     * personId or any other field of the record.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Person record.
     */
    public static class ObjectBean implements Serializable {
        /**
         * Check personId for both null and the empty string before treating it as a real id, since
         * either one means there is no usable record.
         */
        private String personId;
        private String name;
        private String idCard;
        private String telephone;
        private String email;
        private String sex;
        private String type;

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
