package com.lantedex.android.api.responses;

import com.lantedex.android.models.UserGprsTemplate;

/**
 * Answer to adding a GPRS template: the template as saved.
 */
public class AddUserGprsTemplateResult {
    public UserGprsTemplate item;
}
