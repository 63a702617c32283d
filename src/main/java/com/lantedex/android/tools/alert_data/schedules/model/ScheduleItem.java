package com.lantedex.android.tools.alert_data.schedules.model;

/**
 * Tag of a cell of the schedule grid: the kind of cell (see ScheduleType) and its row and column.
 */
public class ScheduleItem {

    private int type;
    private int row;
    private int column;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
