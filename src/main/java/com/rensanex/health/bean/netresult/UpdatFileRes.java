package com.rensanex.health.bean.netresult;

/**
 * Answer of the file upload (icloud/files/upload).
 * JSON: {"resultCode":"10000","message":"...","object":{"filePath":"http://...","halfPath":"...","fileId":"..."}}
 */
public class UpdatFileRes {

    private String resultCode;
    private String message;
    private ObjectBean object;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        /**
         * filePath is the full address of the stored file, halfPath the same without the host.
         */
        private String filePath;
        private String halfPath;
        private String fileId;

        public String getFilePath() {
            return filePath;
        }

        public String getHalfPath() {
            return halfPath;
        }

        public String getFileId() {
            return fileId;
        }
    }
}
