/*
 * Reads an XML stream of server settings into a list of ServerConfigBean objects, one bean per
 * ServerConfig element. One method walks the document with Android's pull parser. It opens a bean
 * at each ServerConfig start tag, copies the text of each recognized child element into the
 * matching setter, and appends the bean to the list at the ServerConfig end tag. The list and the
 * current bean are locals of the call, so separate calls share no state.
 */
package cn.com.oblenex.star.cloudtalk.general.configuration.parser;

import android.util.Xml;

import cn.com.oblenex.star.cloudtalk.general.configuration.bean.ServerConfigBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds no fields, so one instance can be reused for any number of parse calls.
 */
public class ServerConfigParser {
    /**
     * Returns the beans in document order. For example,
     * <ServerConfig><configName>A</configName><prority>2</prority></ServerConfig> gives a list of
     * one bean with name "A" and prority 2. The caller owns the stream, and it is not closed here.
     * Parser errors, a non-numeric prority and a child tag outside a ServerConfig element all
     * leave this method as exceptions through the throws clause.
     */
    public List<ServerConfigBean> parse(InputStream is) throws Exception {
        // Stays null until the START_DOCUMENT event is seen; if that event never comes, null is
        // returned instead of an empty list.
        List<ServerConfigBean> list = null;
        // Holds the bean being filled between a ServerConfig start tag and its end tag, and is
        // null at all other times.
        ServerConfigBean serverConfig = null;
        // The encoding passed to setInput below is fixed to UTF-8 instead of being detected from
        // the stream.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // 解析内容
        xmlPullParser.setInput(is, "UTF-8");
        // Right after setInput the current event is the document start, so the first loop pass
        // reaches the START_DOCUMENT case and creates the list.
        int eventType = xmlPullParser.getEventType();

        // Each pass handles one event and then advances at the bottom of the loop. A child-tag
        // branch also advances once inside the switch, so such a pass consumes two events.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Created here rather than at declaration, which is why the list is only ever
                    // non-null once the document start has been handled.
                    list = new ArrayList<ServerConfigBean>();
                    break;
                case XmlPullParser.START_TAG:
                    // Tag names are matched exactly and case-sensitively. Tags not listed are
                    // ignored, and their text events fall through the switch untouched.
                    if (xmlPullParser.getName().equals("ServerConfig")) {
                        // A second ServerConfig start tag before the first one closes replaces the
                        // current bean, and the earlier bean is never added to the list.
                        serverConfig = new ServerConfigBean();
                    } else if (xmlPullParser.getName().equals("configName")) {
                        // Advances from the start tag to its text content so getText can read the
                        // value. The loop's own next() then moves past that text to the child's
                        // end tag, which no case acts on.
                        eventType = xmlPullParser.next();
                        // The text is stored as the parser reports it, with no trimming. If this
                        // tag appears before any ServerConfig start tag or after one has closed,
                        // serverConfig is null and this call throws NullPointerException; the same
                        // holds for every child branch below.
                        serverConfig.setConfigName(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("configType")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setConfigType(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("prority")) {
                        // The tag name is spelled "prority", and XML using any other spelling is
                        // ignored.
                        eventType = xmlPullParser.next();
                        // This is the only value converted from text. Surrounding whitespace or
                        // non-digit text makes Integer.parseInt throw NumberFormatException, which
                        // ends the whole parse.
                        serverConfig.setPrority(Integer.parseInt(xmlPullParser
                                .getText()));
                    } else if (xmlPullParser.getName().equals("logInUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setLogInUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("authorizeUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setAuthorizeUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("registUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setRegistUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("sendRegisterSMSUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setSendRegisterSMSUrl(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("getHouseListForPwdUrl")) {
                        eventType = xmlPullParser.next();
                        // The XML tag carries the "get" prefix but the setter does not. Several
                        // branches below map names the same way, so the tag name, not the setter
                        // name, is what the XML must contain.
                        serverConfig.setHouseListForPwdUrl(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("getAllHouseListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setAllHouseListUrl(xmlPullParser.getText());
                    }  else if (xmlPullParser.getName().equals("bindHouseUrl")) {
                        eventType = xmlPullParser.next();
                        // If a tag occurs twice inside one ServerConfig, the later value
                        // overwrites the earlier one because each branch simply calls the setter
                        // again.
                        serverConfig.setBindHouseUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("deleteHouseUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setDeleteHouseUrl(xmlPullParser.getText());
                    }  else if (xmlPullParser.getName().equals("saveRandomPwdUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setSaveRandomPwdUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getGroupHouseListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setGroupHouseListUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("saveHouseUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setSaveHouseUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getDeviceListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setDeviceListUrl(xmlPullParser.getText());
                    }  else if (xmlPullParser.getName().equals("deleteDeviceUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setDeleteDeviceUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("bindDeviceUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setBindDeviceUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getTalkLogListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setTalkLogListUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getUnlockLogListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setUnlockLogListUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getWarnLogListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setWarnLogListUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("loginOut")) {
                        // The tag is "loginOut" while the value goes to setLoginOutUrl, so
                        // renaming the setter does not change the expected XML.
                        eventType = xmlPullParser.next();
                        serverConfig.setLoginOutUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("clockUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setClockUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getDeviceInfoByIdUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setDeviceInfoByIdUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getDeviceInfoByUserIdUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setDeviceInfoByUserIdUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getBuildInfoUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setBuildInfoUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getUnitInfoUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setUnitInfoUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getHouseInfoUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setHouseInfoUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getFileUrl")) {
                        eventType = xmlPullParser.next();
                        // The tag "getFileUrl" feeds setGetFileUrl, while the separate "fileUrl"
                        // tag below feeds setFileUrl. The two are distinct values.
                        serverConfig.setGetFileUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("functionUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setFunctionUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("fileUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setFileUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("emailRegistUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setEmailRegistUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("verifyCodeUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setVerifyCodeUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getAppNoticeListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setAppNoticeListUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getPaymentInfoUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setPaymentInfoUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("addSuggestionInfoUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setAddSuggestionInfoUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getSuggestionListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setSuggestionListUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("submitSuggestionReplyUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setSubmitSuggestionReplyUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getSuggestionReplyInfoUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setSuggestionReplyInfoUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getRepairListUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setRepairListUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("submitRepairProcessUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setSubmitRepairProcessUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getRepairReplyInfoUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setRepairReplyInfoUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("submitRepairFinishUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setSubmitRepairFinishUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("addRepairInfoUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setAddRepairInfoUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("mqHost")) {
                        eventType = xmlPullParser.next();
                        // Host and port are both kept as the raw element text. mqPort is not
                        // parsed to a number here, so a bad port value is not caught by this
                        // method.
                        serverConfig.setMqHost(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("mqPort")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setMqPort(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("registerAppUser")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setRegisterAppUser(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("loginByAppId")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setLoginByAppId(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("contactsList")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setContactsList(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("addContacts")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setAddContacts(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("contactsInfo")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setContactsInfo(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("deleteCommonPeople")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setDeleteCommonPeople(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("deleteFace")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setDeleteFace(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("beforeDelete")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setBeforeDelete(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("updateFace")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setUpdateFace(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("houseBind")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setHouseBind(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("housePersonList")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setHousePersonList(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("housePersonInfo")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setHousePersonInfo(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("housePersonDelete")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setHousePersonDelete(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("updateCommonPeople")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setUpdateCommonPeople(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("getAllHouseListNewUrl")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setAllHouseListNewUrl(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("housePersonUpdate")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setHousePersonUpdate(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("deleteHouse")) {
                        eventType = xmlPullParser.next();
                        serverConfig.setDeleteHouse(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("findpersonInfo")) {
                        // The last recognized tag. Adding a field means a new branch of the same
                        // shape: advance once, then pass getText to the setter.
                        eventType = xmlPullParser.next();
                        serverConfig.setFindpersonInfo(xmlPullParser.getText());
                    }
                    // The eventType assigned inside a branch is not read again before the loop's
                    // next() replaces it.
                    break;
                case XmlPullParser.END_TAG:
                    // Only the ServerConfig end tag matters. Child end tags are stepped over by
                    // the advance at the bottom of the loop.
                    if (xmlPullParser.getName().equals("ServerConfig")) {
                        // Adding to list assumes START_DOCUMENT was handled first. The bean is
                        // added even when some of its fields were never set, so missing child tags
                        // leave those fields at the bean's defaults.
                        list.add(serverConfig);
                        // Clearing the reference means a child tag appearing after this close and
                        // before the next ServerConfig open finds no bean.
                        serverConfig = null;
                    }
                    break;
            }
            // When the document end is reached, this call makes the loop condition false and the
            // loop exits.
            eventType = xmlPullParser.next();
        }
        // Returns the list built from all ServerConfig elements closed before the document ended;
        // an element still open at that point is not included.
        return list;
    }
}
