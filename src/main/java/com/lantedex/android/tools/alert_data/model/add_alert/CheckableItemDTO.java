package com.lantedex.android.tools.alert_data.model.add_alert;

/**
 * One row of a checkbox list: the id of the thing it stands for, its text and whether it is
 * ticked.
 */
public class CheckableItemDTO {

    private int id;
    private String itemText;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
