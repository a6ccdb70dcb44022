/*
 * Application subclass holding one static FacebookDp reference shared app-wide.
 */
package com.dalladex.profilepicmaker;

import android.app.Application;

public class My_Application extends Application {
    public static FacebookDp img_effect;
}
