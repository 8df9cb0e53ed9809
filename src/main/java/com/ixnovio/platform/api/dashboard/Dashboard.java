package com.ixnovio.platform.api.dashboard;

import android.app.Activity;
import android.content.Intent;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.dashboard.activity.KNPlatformDashboardActivity;

/**
 * The platform's public calls that open its dashboard.
 */
public class Dashboard {
    /**
     * Opens the dashboard at the user's profile, from the game's root activity.
     */
    public static void launchUserProfile() {
        Activity root = KNPlatform.getInstance().getRootActivity();
        root.startActivity(new Intent(root, KNPlatformDashboardActivity.class));
    }
}
