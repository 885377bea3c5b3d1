package com.rensanex.health.bean.netresult;

/**
 * Answer type of NetCall.getHeartrateData. The chart screen takes the answer as raw JSON and hands it to the
 * chart page unread, so this class holds no fields.
 */
public class HeartrateBean {
}
