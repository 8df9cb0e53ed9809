package com.ixnovio.platform.dashboard.profile.secondary;

import com.ixnovio.platform.helper.http.RequestModel;

/**
 * Changes the email of a bound account; the password confirms it.
 */
public class AccountEditModel extends RequestModel {
    public AccountEditModel() {
        super("user/change_email");
    }
}
