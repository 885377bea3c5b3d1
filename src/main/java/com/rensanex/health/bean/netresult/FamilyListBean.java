/*
 * Maps the family list answer: families, each with its id, name, creator and full member list.
 * Each member may carry a watch and a health profile. The check flag is the one field the app
 * writes itself, so a fresh parse of the list starts every family unchecked again. A member's
 * familyId has a setter, so a caller can stamp the enclosing family's id onto it. A family's
 * manager can be found from the family's createBy or from a member's userType.
 */
package com.rensanex.health.bean.netresult;

import java.util.List;

/**
 * Answer of family/getFamilyList: the user's families with all their members.
 * JSON: {"resultCode":10000,"message":"...","object":[{"familyId":"1","familyName":"...","createBy":"<userId>",
 * "members":[{"memberId":"1","familyId":"1","userId":"...","userName":"...","phoneNo":"...","imgPath":"...",
 * "createBy":"...","userType":2,"wristDevice":{"deviceId":"..."} or null,
 * "health":{"name":"...","age":"...","sex":"0|1","medicalHistory":"...","imgPath":"...","bloodType":"..."}}]}]}
 * userType 2 marks the family's administrator; a member without a watch has no wristDevice.
 */
public class FamilyListBean {

    /**
     * This is null if the answer has no object key. An empty array gives an empty list instead.
     */
    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {
        private String familyId;
        private String familyName;
        /**
         * The user id of the family's creator, its manager.
         */
        private String createBy;
        /**
         * Each member also carries a familyId field of its own.
         */
        private List<MembersBean> members;
        /**
         * Not sent by the server: the family picker marks the chosen family with it.
         */
        private boolean check;

        public String getFamilyId() {
            return familyId;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getCreateBy() {
            return createBy;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public boolean isCheck() {
            return check;
        }

        /**
         * Setting one family's flag does not clear the others. A single-choice picker must unset
         * the rest itself.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }

        public static class MembersBean {
            private String memberId;
            private String familyId;
            private String userId;
            private String userName;
            private String phoneNo;
            private String imgPath;
            private String createBy;
            /**
             * This is a primitive int, so a member whose JSON lacks userType reads as 0, not as
             * the administrator's 2.
             */
            private int userType;
            /**
             * This is null for a member without a watch, so check it before calling getDeviceId().
             */
            private WristDeviceBean wristDevice;
            /**
             * This Health is the nested class below, not com.rensanex.health.bean.Health. It holds
             * profile text only, with sex as "0" or "1".
             */
            private Health health;

            public String getMemberId() {
                return memberId;
            }

            public String getFamilyId() {
                return familyId;
            }

            /**
             * This is the only setter on a member. Every other member field is fixed by the parsed
             * JSON.
             */
            public void setFamilyId(String familyId) {
                this.familyId = familyId;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getPhoneNo() {
                return phoneNo;
            }

            public String getImgPath() {
                return imgPath;
            }

            public String getCreateBy() {
                return createBy;
            }

            public int getUserType() {
                return userType;
            }

            public WristDeviceBean getWristDevice() {
                return wristDevice;
            }

            public Health getHealth() {
                return health;
            }

            public static class WristDeviceBean {
                private String deviceId;

                public String getDeviceId() {
                    return deviceId;
                }
            }

            /**
             * The health profile of a member who wears a watch.
             */
            public static class Health {
                private String name;
                /**
                 * Age is text as sent, so parse it before comparing ages as numbers.
                 */
                private String age;
                private String sex;
                private String medicalHistory;
                private String imgPath;
                private String bloodType;

                public String getName() {
                    return name;
                }

                public String getAge() {
                    return age;
                }

                public String getSex() {
                    return sex;
                }

                public String getMedicalHistory() {
                    return medicalHistory;
                }

                public String getImgPath() {
                    return imgPath;
                }

                public String getBloodType() {
                    return bloodType;
                }
            }
        }
    }
}
