package com.rensanex.health.bean.netresult;

/**
 * Answer type of NetCall.getMessage, which nothing calls; no field of it is read.
 */
public class MessaegBean {
}
