package com.rensanex.health.bean;

/**
 * One row of a simple choice list (the reminder sounds, ChoicePopupWindow).
 */
public class SimpleBean {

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
