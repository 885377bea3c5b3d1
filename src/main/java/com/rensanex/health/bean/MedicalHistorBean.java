package com.rensanex.health.bean;

/**
 * One illness of the medical history list; several may be selected.
 */
public class MedicalHistorBean {

    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
