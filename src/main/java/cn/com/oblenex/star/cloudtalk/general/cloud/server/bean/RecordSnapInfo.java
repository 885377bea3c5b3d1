package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * Full URL of one picture or video.
 */
public class RecordSnapInfo {
    private String file_path;

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
