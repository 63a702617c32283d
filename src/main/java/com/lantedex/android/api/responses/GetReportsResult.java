package com.lantedex.android.api.responses;

import com.lantedex.android.models.Report;
import com.lantedex.android.models.ReportType;

import java.util.ArrayList;

/**
 * Gson model of the account's reports and the report types: {"items":{"reports":{"data":[...]},
 * "types":[...]}}.
 */
public class GetReportsResult {
    public Items items;

    public static class Items {
        public Reports reports;
        public ArrayList<ReportType> types;
    }

    public static class Reports {
        public ArrayList<Report> data;
    }
}
