package com.rensanex.health.bean;

/**
 * One map app of the route picker (SelectMapDialog): a name and whether it is chosen.
 */
public class MapBean extends SimpleBean {
}
