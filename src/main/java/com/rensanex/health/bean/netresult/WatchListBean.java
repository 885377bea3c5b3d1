/*
 * Maps the watch list answer: families, each holding only the members that wear a watch, with the
 * watch's ids and a small health profile for each member. The resultCode is a string with a
 * setter, so a caller can mark a failed request on the same type the success path returns and
 * handle both alike. A member's familyId is settable too, so it can be filled from the enclosing
 * family.
 */
package com.rensanex.health.bean.netresult;

import java.util.List;

/**
 * Answer of pension/getBraceletList: the user's families with the members that wear a watch.
 * JSON: {"resultCode":"10000","message":"...","object":[{"familyId":"1","familyName":"...",
 * "members":[{"memberId":"1","familyId":"1","memberName":"...","imgPath":"...",
 * "health":{"name":"...","imgPath":"..."},
 * "wristDevice":{"deviceId":"...","deviceVersion":"...","deviceModel":"...","imei":"...","sim":"..."}}]}]}
 * The presenter sets resultCode "-10010" itself when the request fails.
 */
public class WatchListBean {

    /**
     * This is text, not a number. Compare with equals, as in "10000".equals(getResultCode()),
     * because == on strings tests identity.
     */
    private String resultCode;
    /**
     * This stays null when the answer has no object key. A result made only through setResultCode
     * therefore has no list.
     */
    private List<ObjectBean> object;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {
        private String familyId;
        private String familyName;
        private List<MembersBean> members;

        public String getFamilyId() {
            return familyId;
        }

        public String getFamilyName() {
            return familyName;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public static class MembersBean {
            private String memberId;
            /**
             * The adapters copy the family id of the enclosing family into each member.
             */
            private String familyId;
            /**
             * The member's name and health.name are separate JSON fields and are read apart.
             */
            private String memberName;
            private String imgPath;
            /**
             * This HealthBean is the nested class below, which here hides
             * bean.netresult.HealthBean of the same simple name.
             */
            private HealthBean health;
            /**
             * This is null if the member's JSON has no wristDevice.
             */
            private WristDeviceBean wristDevice;

            public String getMemberId() {
                return memberId;
            }

            public String getFamilyId() {
                return familyId;
            }

            public void setFamilyId(String familyId) {
                this.familyId = familyId;
            }

            public String getMemberName() {
                return memberName;
            }

            public String getImgPath() {
                return imgPath;
            }

            public HealthBean getHealth() {
                return health;
            }

            public WristDeviceBean getWristDevice() {
                return wristDevice;
            }

            /**
             * The wearer's health profile: name and photo.
             */
            public static class HealthBean {
                private String name;
                private String imgPath;

                public String getName() {
                    return name;
                }

                public String getImgPath() {
                    return imgPath;
                }
            }

            public static class WristDeviceBean {
                private String deviceId;
                private String deviceVersion;
                private String deviceModel;
                /**
                 * These are the same two values that the bind request body in Health carries at
                 * its top level.
                 */
                private String imei;
                private String sim;

                public String getDeviceId() {
                    return deviceId;
                }

                public String getDeviceVersion() {
                    return deviceVersion;
                }

                public String getDeviceModel() {
                    return deviceModel;
                }

                public String getImei() {
                    return imei;
                }

                public String getSim() {
                    return sim;
                }
            }
        }
    }
}
