package com.lantedex.android.api.responses;

import com.lantedex.android.models.UserSmsTemplate;

/**
 * Answer to adding an SMS template: the template as saved.
 */
public class AddUserSmsTemplateResult {
    public UserSmsTemplate item;
}
