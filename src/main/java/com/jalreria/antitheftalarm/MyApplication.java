/*
 * Application subclass that only inherits MultiDexApplication's multidex support and declares no
 * members.
 */
package com.jalreria.antitheftalarm;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
}
