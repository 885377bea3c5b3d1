/*
 * Holds one server configuration as mutable fields, each read and written through its own getter
 * and setter, with no logic of its own. ConfigManage keeps a list of these, marks one as current
 * and persists that one with fastjson: JSON.toJSONString reads it through the getters, and
 * JSON.parseObject rebuilds it through the implicit no-argument constructor and the setters, so
 * each saved key is the property name taken from an accessor. Renaming an accessor pair therefore
 * drops that value from configs saved before the rename. A field never set stays null, or 0 for
 * prority.
 */
package cn.com.oblenex.star.cloudtalk.general.configuration.bean;

/**
 * One server configuration: its name and the full URL of every cloud server request, the file URL
 * prefix and the MQ broker. Filled by ServerConfigParser, one setter per XML tag.
 */
public class ServerConfigBean {
    /**
     * ConfigManage matches a saved config to the built-in list by this name with equals and takes
     * the first match, so names should be distinct; renaming a list entry stops a config saved
     * under the old name from being swapped for it.
     */
    private String configName;
    private String configType;
    /**
     * An int, so it reads 0 when never set; getPrority and setPrority keep this spelling, which
     * fastjson also uses as the saved key.
     */
    private int prority;
    /**
     * From here through addRepairInfoUrl are request URL strings; this class stores each as given,
     * never joins, trims or checks it, and an entry never set reads back as null.
     */
    private String logInUrl;
    private String authorizeUrl;
    private String registUrl;
    private String sendRegisterSMSUrl;
    private String houseListForPwdUrl;
    /**
     * Separate from allHouseListNewUrl further down; the two have different accessors and neither
     * falls back to the other.
     */
    private String allHouseListUrl;
    /**
     * Not the same field as houseBind below, despite the similar name.
     */
    private String bindHouseUrl;
    /**
     * Separate from the deleteHouse field near the end; each has its own accessors.
     */
    private String deleteHouseUrl;
    private String saveRandomPwdUrl;
    private String groupHouseListUrl;
    private String saveHouseUrl;
    private String deviceListUrl;
    private String deleteDeviceUrl;
    private String bindDeviceUrl;
    private String talkLogListUrl;
    private String unlockLogListUrl;
    private String warnLogListUrl;
    private String loginOutUrl;
    private String clockUrl;
    private String deviceInfoByIdUrl;
    private String deviceInfoByUserIdUrl;
    private String buildInfoUrl;
    private String unitInfoUrl;
    private String houseInfoUrl;
    /**
     * Its getter is getGetFileUrl; getFileUrl() returns fileUrl instead, so the two are easy to
     * swap by mistake.
     */
    private String getFileUrl;
    private String functionUrl;
    private String fileUrl;
    private String emailRegistUrl;
    private String verifyCodeUrl;
    private String appNoticeListUrl;
    private String paymentInfoUrl;
    private String addSuggestionInfoUrl;
    private String suggestionListUrl;
    private String submitSuggestionReplyUrl;
    private String suggestionReplyInfoUrl;
    private String repairListUrl;
    private String submitRepairProcessUrl;
    private String repairReplyInfoUrl;
    private String submitRepairFinishUrl;
    private String addRepairInfoUrl;
    /**
     * Host of the MQ broker as text, paired with mqPort; nothing here checks that both are set.
     */
    private String mqHost;
    /**
     * A String, not an int, so whoever opens the connection must convert it, and a non-numeric
     * value fails only there.
     */
    private String mqPort;
    /**
     * From here on the names drop the Url suffix but are stored, read and saved exactly like the
     * fields above.
     */
    private String registerAppUser;
    private String loginByAppId;
    private String contactsList;
    private String addContacts;
    private String contactsInfo;
    private String deleteCommonPeople;
    private String deleteFace;
    private String beforeDelete;
    private String updateFace;
    private String houseBind;
    private String housePersonList;
    private String housePersonInfo;
    private String housePersonDelete;
    private String updateCommonPeople;
    private String allHouseListNewUrl;
    private String housePersonUpdate;
    private String deleteHouse;
    /**
     * The accessors keep the same lower-case p, getFindpersonInfo and setFindpersonInfo, and
     * fastjson saves the value under findpersonInfo.
     */
    private String findpersonInfo;

    public String getConfigName() {
        return configName;
    }

    /**
     * Edits to the config in use are not saved until ConfigManage.setCurrentServerConfig is called
     * with it again, and even then, if its name is in the built-in list, the next start uses the
     * list's entry instead.
     */
    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public int getPrority() {
        return prority;
    }

    public void setPrority(int prority) {
        this.prority = prority;
    }

    public String getLogInUrl() {
        return logInUrl;
    }

    /**
     * Like every setter here, stores the value as given, null included, with no copy or check.
     */
    public void setLogInUrl(String logInUrl) {
        this.logInUrl = logInUrl;
    }

    public String getAuthorizeUrl() {
        return authorizeUrl;
    }

    public void setAuthorizeUrl(String authorizeUrl) {
        this.authorizeUrl = authorizeUrl;
    }

    public String getRegistUrl() {
        return registUrl;
    }

    public void setRegistUrl(String registUrl) {
        this.registUrl = registUrl;
    }

    public String getSendRegisterSMSUrl() {
        return sendRegisterSMSUrl;
    }

    public void setSendRegisterSMSUrl(String sendRegisterSMSUrl) {
        this.sendRegisterSMSUrl = sendRegisterSMSUrl;
    }

    public String getHouseListForPwdUrl() {
        return houseListForPwdUrl;
    }

    public void setHouseListForPwdUrl(String houseListForPwdUrl) {
        this.houseListForPwdUrl = houseListForPwdUrl;
    }

    /**
     * Reads allHouseListUrl; getAllHouseListNewUrl reads a separate field.
     */
    public String getAllHouseListUrl() {
        return allHouseListUrl;
    }

    public void setAllHouseListUrl(String allHouseListUrl) {
        this.allHouseListUrl = allHouseListUrl;
    }

    public String getBindHouseUrl() {
        return bindHouseUrl;
    }

    public void setBindHouseUrl(String bindHouseUrl) {
        this.bindHouseUrl = bindHouseUrl;
    }

    /**
     * Reads deleteHouseUrl; getDeleteHouse reads a separate field.
     */
    public String getDeleteHouseUrl() {
        return deleteHouseUrl;
    }

    public void setDeleteHouseUrl(String deleteHouseUrl) {
        this.deleteHouseUrl = deleteHouseUrl;
    }

    public String getSaveRandomPwdUrl() {
        return saveRandomPwdUrl;
    }

    public void setSaveRandomPwdUrl(String saveRandomPwdUrl) {
        this.saveRandomPwdUrl = saveRandomPwdUrl;
    }

    public String getGroupHouseListUrl() {
        return groupHouseListUrl;
    }

    public void setGroupHouseListUrl(String groupHouseListUrl) {
        this.groupHouseListUrl = groupHouseListUrl;
    }

    public String getSaveHouseUrl() {
        return saveHouseUrl;
    }

    public void setSaveHouseUrl(String saveHouseUrl) {
        this.saveHouseUrl = saveHouseUrl;
    }

    public String getDeviceListUrl() {
        return deviceListUrl;
    }

    public void setDeviceListUrl(String deviceListUrl) {
        this.deviceListUrl = deviceListUrl;
    }

    public String getDeleteDeviceUrl() {
        return deleteDeviceUrl;
    }

    public void setDeleteDeviceUrl(String deleteDeviceUrl) {
        this.deleteDeviceUrl = deleteDeviceUrl;
    }

    public String getBindDeviceUrl() {
        return bindDeviceUrl;
    }

    public void setBindDeviceUrl(String bindDeviceUrl) {
        this.bindDeviceUrl = bindDeviceUrl;
    }

    public String getTalkLogListUrl() {
        return talkLogListUrl;
    }

    public void setTalkLogListUrl(String talkLogListUrl) {
        this.talkLogListUrl = talkLogListUrl;
    }

    public String getUnlockLogListUrl() {
        return unlockLogListUrl;
    }

    public void setUnlockLogListUrl(String unlockLogListUrl) {
        this.unlockLogListUrl = unlockLogListUrl;
    }

    public String getWarnLogListUrl() {
        return warnLogListUrl;
    }

    public void setWarnLogListUrl(String warnLogListUrl) {
        this.warnLogListUrl = warnLogListUrl;
    }

    public String getLoginOutUrl() {
        return loginOutUrl;
    }

    public void setLoginOutUrl(String loginOutUrl) {
        this.loginOutUrl = loginOutUrl;
    }

    public String getClockUrl() {
        return clockUrl;
    }

    public void setClockUrl(String clockUrl) {
        this.clockUrl = clockUrl;
    }

    public String getDeviceInfoByIdUrl() {
        return deviceInfoByIdUrl;
    }

    public void setDeviceInfoByIdUrl(String deviceInfoByIdUrl) {
        this.deviceInfoByIdUrl = deviceInfoByIdUrl;
    }

    public String getDeviceInfoByUserIdUrl() {
        return deviceInfoByUserIdUrl;
    }

    public void setDeviceInfoByUserIdUrl(String deviceInfoByUserIdUrl) {
        this.deviceInfoByUserIdUrl = deviceInfoByUserIdUrl;
    }

    public String getBuildInfoUrl() {
        return buildInfoUrl;
    }

    public void setBuildInfoUrl(String buildInfoUrl) {
        this.buildInfoUrl = buildInfoUrl;
    }

    public String getUnitInfoUrl() {
        return unitInfoUrl;
    }

    public void setUnitInfoUrl(String unitInfoUrl) {
        this.unitInfoUrl = unitInfoUrl;
    }

    public String getHouseInfoUrl() {
        return houseInfoUrl;
    }

    public void setHouseInfoUrl(String houseInfoUrl) {
        this.houseInfoUrl = houseInfoUrl;
    }

    /**
     * Returns the getFileUrl field, not fileUrl; fastjson derives the saved key getFileUrl from
     * this name.
     */
    public String getGetFileUrl() {
        return getFileUrl;
    }

    /**
     * Renaming this pair to setFileUrl would clash with the accessors for fileUrl just below.
     */
    public void setGetFileUrl(String getFileUrl) {
        this.getFileUrl = getFileUrl;
    }

    public String getFunctionUrl() {
        return functionUrl;
    }

    public void setFunctionUrl(String functionUrl) {
        this.functionUrl = functionUrl;
    }

    /**
     * Returns fileUrl, a different field from the one getGetFileUrl returns.
     */
    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getEmailRegistUrl() {
        return emailRegistUrl;
    }

    public void setEmailRegistUrl(String emailRegistUrl) {
        this.emailRegistUrl = emailRegistUrl;
    }

    public String getVerifyCodeUrl() {
        return verifyCodeUrl;
    }

    public void setVerifyCodeUrl(String verifyCodeUrl) {
        this.verifyCodeUrl = verifyCodeUrl;
    }

    public String getAppNoticeListUrl() {
        return appNoticeListUrl;
    }

    public void setAppNoticeListUrl(String appNoticeListUrl) {
        this.appNoticeListUrl = appNoticeListUrl;
    }

    public String getPaymentInfoUrl() {
        return paymentInfoUrl;
    }

    public void setPaymentInfoUrl(String paymentInfoUrl) {
        this.paymentInfoUrl = paymentInfoUrl;
    }

    public String getAddSuggestionInfoUrl() {
        return addSuggestionInfoUrl;
    }

    public void setAddSuggestionInfoUrl(String addSuggestionInfoUrl) {
        this.addSuggestionInfoUrl = addSuggestionInfoUrl;
    }

    public String getSuggestionListUrl() {
        return suggestionListUrl;
    }

    public void setSuggestionListUrl(String suggestionListUrl) {
        this.suggestionListUrl = suggestionListUrl;
    }

    public String getSubmitSuggestionReplyUrl() {
        return submitSuggestionReplyUrl;
    }

    public void setSubmitSuggestionReplyUrl(String submitSuggestionReplyUrl) {
        this.submitSuggestionReplyUrl = submitSuggestionReplyUrl;
    }

    public String getSuggestionReplyInfoUrl() {
        return suggestionReplyInfoUrl;
    }

    public void setSuggestionReplyInfoUrl(String suggestionReplyInfoUrl) {
        this.suggestionReplyInfoUrl = suggestionReplyInfoUrl;
    }

    public String getRepairListUrl() {
        return repairListUrl;
    }

    public void setRepairListUrl(String repairListUrl) {
        this.repairListUrl = repairListUrl;
    }

    public String getSubmitRepairProcessUrl() {
        return submitRepairProcessUrl;
    }

    public void setSubmitRepairProcessUrl(String submitRepairProcessUrl) {
        this.submitRepairProcessUrl = submitRepairProcessUrl;
    }

    public String getRepairReplyInfoUrl() {
        return repairReplyInfoUrl;
    }

    public void setRepairReplyInfoUrl(String repairReplyInfoUrl) {
        this.repairReplyInfoUrl = repairReplyInfoUrl;
    }

    public String getSubmitRepairFinishUrl() {
        return submitRepairFinishUrl;
    }

    public void setSubmitRepairFinishUrl(String submitRepairFinishUrl) {
        this.submitRepairFinishUrl = submitRepairFinishUrl;
    }

    public String getAddRepairInfoUrl() {
        return addRepairInfoUrl;
    }

    public void setAddRepairInfoUrl(String addRepairInfoUrl) {
        this.addRepairInfoUrl = addRepairInfoUrl;
    }

    /**
     * Null when the config never set a host; callers get no default from here.
     */
    public String getMqHost() {
        return mqHost;
    }

    public void setMqHost(String mqHost) {
        this.mqHost = mqHost;
    }

    /**
     * Returned as stored text, so a value such as "8080" stays a String; parse it before use.
     */
    public String getMqPort() {
        return mqPort;
    }

    /**
     * Takes text, so a port held elsewhere as a number must be turned into a String first.
     */
    public void setMqPort(String mqPort) {
        this.mqPort = mqPort;
    }

    public String getRegisterAppUser() {
        return registerAppUser;
    }

    public void setRegisterAppUser(String registerAppUser) {
        this.registerAppUser = registerAppUser;
    }

    public String getLoginByAppId() {
        return loginByAppId;
    }

    public void setLoginByAppId(String loginByAppId) {
        this.loginByAppId = loginByAppId;
    }

    public String getContactsList() {
        return contactsList;
    }

    public void setContactsList(String contactsList) {
        this.contactsList = contactsList;
    }

    public String getAddContacts() {
        return addContacts;
    }

    public void setAddContacts(String addContacts) {
        this.addContacts = addContacts;
    }

    public String getContactsInfo() {
        return contactsInfo;
    }

    public void setContactsInfo(String contactsInfo) {
        this.contactsInfo = contactsInfo;
    }

    public String getDeleteCommonPeople() {
        return deleteCommonPeople;
    }

    public void setDeleteCommonPeople(String deleteCommonPeople) {
        this.deleteCommonPeople = deleteCommonPeople;
    }

    public String getDeleteFace() {
        return deleteFace;
    }

    public void setDeleteFace(String deleteFace) {
        this.deleteFace = deleteFace;
    }

    public String getBeforeDelete() {
        return beforeDelete;
    }

    public void setBeforeDelete(String beforeDelete) {
        this.beforeDelete = beforeDelete;
    }

    public String getUpdateFace() {
        return updateFace;
    }

    public void setUpdateFace(String updateFace) {
        this.updateFace = updateFace;
    }

    /**
     * Reads houseBind, which is not bindHouseUrl; the two getters are unrelated.
     */
    public String getHouseBind() {
        return houseBind;
    }

    public void setHouseBind(String houseBind) {
        this.houseBind = houseBind;
    }

    public String getHousePersonList() {
        return housePersonList;
    }

    public void setHousePersonList(String housePersonList) {
        this.housePersonList = housePersonList;
    }

    public String getHousePersonInfo() {
        return housePersonInfo;
    }

    public void setHousePersonInfo(String housePersonInfo) {
        this.housePersonInfo = housePersonInfo;
    }

    public String getHousePersonDelete() {
        return housePersonDelete;
    }

    public void setHousePersonDelete(String housePersonDelete) {
        this.housePersonDelete = housePersonDelete;
    }

    public String getUpdateCommonPeople() {
        return updateCommonPeople;
    }

    public void setUpdateCommonPeople(String updateCommonPeople) {
        this.updateCommonPeople = updateCommonPeople;
    }

    /**
     * Reads allHouseListNewUrl, which is independent of allHouseListUrl.
     */
    public String getAllHouseListNewUrl() {
        return allHouseListNewUrl;
    }

    public void setAllHouseListNewUrl(String allHouseListNewUrl) {
        this.allHouseListNewUrl = allHouseListNewUrl;
    }

    public String getHousePersonUpdate() {
        return housePersonUpdate;
    }

    public void setHousePersonUpdate(String housePersonUpdate) {
        this.housePersonUpdate = housePersonUpdate;
    }

    /**
     * Reads deleteHouse, not deleteHouseUrl.
     */
    public String getDeleteHouse() {
        return deleteHouse;
    }

    public void setDeleteHouse(String deleteHouse) {
        this.deleteHouse = deleteHouse;
    }

    public String getFindpersonInfo() {
        return findpersonInfo;
    }

    /**
     * Last of the accessor pairs; a new field needs its own getter and setter, or fastjson will
     * neither save nor restore it.
     */
    public void setFindpersonInfo(String findpersonInfo) {
        this.findpersonInfo = findpersonInfo;
    }
}
