package com.ixnovio.platform.login;

/**
 * The logged-in user's state as the platform's pages read it. The user stat holds flags: 2 for a
 * bound phone, 4 for a bound email.
 */
public class VariableManager {
    private static VariableManager instance;

    private String userId;
    private String nickname;
    private int userStat;
    private boolean weakAccount;
    private boolean connectFacebook, connectTwitter, connectGooglePlus;

    public static synchronized VariableManager getInstance() {
        if (instance == null) {
            instance = new VariableManager();
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = new VariableManager();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserStat() {
        return userStat;
    }

    public void setUserStat(int userStat) {
        this.userStat = userStat;
    }

    public boolean isWeakAccount() {
        return weakAccount;
    }

    public void setWeakAccount(boolean weakAccount) {
        this.weakAccount = weakAccount;
    }

    public boolean isConnectFacebook() {
        return connectFacebook;
    }

    public void setConnectFacebook(boolean connectFacebook) {
        this.connectFacebook = connectFacebook;
    }

    public boolean isConnectTwitter() {
        return connectTwitter;
    }

    public void setConnectTwitter(boolean connectTwitter) {
        this.connectTwitter = connectTwitter;
    }

    public boolean isConnectGooglePlus() {
        return connectGooglePlus;
    }

    public void setConnectGooglePlus(boolean connectGooglePlus) {
        this.connectGooglePlus = connectGooglePlus;
    }
}
