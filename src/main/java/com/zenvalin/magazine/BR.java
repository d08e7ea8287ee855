/*
 * Integer ids that data binding uses to say which property of an observable changed. A notice with
 * id 0 (_all) stands for every property at once, so a listener that checks for it refreshes
 * everything it binds.
 */
package com.zenvalin.magazine;

/**
 * The bindable property ids, as the data binding compiler generates them; Bundle notifies them.
 */
public class BR {
    public static final int _all = 0;
    public static final int appNavButtonColor = 1;
    public static final int appSubscriptions = 2;
    public static final int appSideBarBackgroundColor = 3;
    public static final int accessToken = 4;
    public static final int appBanners = 5;
    public static final int appNavTitleColor = 6;
    public static final int appSideBarIconColor = 7;
    public static final int appIcon = 8;
    public static final int appId = 9;
    public static final int appNavBackgroundColor = 10;
    public static final int emailReplyTo = 11;
    public static final int appSideBarTextColor = 13;
    public static final int hash = 14;
    public static final int emailSenderName = 15;
}
