package com.ixnovio.platform.dashboard.profile.secondary;

import com.ixnovio.platform.helper.http.RequestModel;

/**
 * Binds the guest account to an email and a password.
 */
public class AccountBindEditModel extends RequestModel {
    public AccountBindEditModel() {
        super("user/bind_account");
    }
}
