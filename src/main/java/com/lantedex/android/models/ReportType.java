package com.lantedex.android.models;

/**
 * One kind of report the server can make.
 */
public class ReportType {
    public int id;
    public String title;
}
