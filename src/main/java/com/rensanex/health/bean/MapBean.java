package com.rensanex.health.bean;

/**
 * One map app of the route picker (SelectMapDialog).
 */
public class MapBean {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
