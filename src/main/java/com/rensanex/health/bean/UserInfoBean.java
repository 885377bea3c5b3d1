/*
 * Maps the user profile answer. Only the nested object with the user's name and photo path is
 * kept. The JSON's resultCode and message have no field here and are dropped when parsed.
 */
package com.rensanex.health.bean;

/**
 * Answer of user/getAppUser: the logged-in user's profile.
 * JSON: {"resultCode":10000,"message":"...","object":{"userName":"...","imgPath":"..."}}
 */
public class UserInfoBean {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private String userName;
        private String imgPath;

        public String getUserName() {
            return userName;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
