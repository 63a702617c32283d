package com.lantedex.android.tools.alert_data.model.add_alert;

import java.util.Map;

/**
 * The command picked on the alert form: its type and its parameters by key.
 */
public class CommandResponse {

    private String type;
    private Map<String, String> stringParameters;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getStringParameters() {
        return stringParameters;
    }

    public void setStringParameters(Map<String, String> stringParameters) {
        this.stringParameters = stringParameters;
    }
}
