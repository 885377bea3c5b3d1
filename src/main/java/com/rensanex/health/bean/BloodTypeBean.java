package com.rensanex.health.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the blood type list: a label row or a choice (ABO or Rh).
 */
public class BloodTypeBean implements MultiItemEntity {

    /**
     * 1 is a label row, 2 an ABO choice and 3 an Rh choice.
     */
    private int itemType;
    private String name;
    private boolean selected;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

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
