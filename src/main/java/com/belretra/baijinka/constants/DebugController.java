/*
 * Switches between formal and test endpoints with one static flag: when it is true,
 * getServerAddress and getShareAddress return the formal addresses and getLogSwitch returns false;
 * when it is false, they return the test addresses and true.
 */
package com.belretra.baijinka.constants;

public class DebugController {
    // true selects the formal addresses and turns logging off
    private static boolean ControllerOpen = true;

    private static void setControllerOpen(boolean isOpen){
        ControllerOpen = isOpen;
    }

    public static boolean getControllerOpen(){
        return ControllerOpen;
    }

    private static String serverAddressFormal = "http://www.portal.example";
    private static String serverAddressTest = "http://test.portal.example";

    public static String getServerAddress(){
        if (ControllerOpen)
            return serverAddressFormal;
        else
            return serverAddressTest;
    }

    private static String shareAddressFormal = "http://www.portal.example/test";
    private static String ShareAddressTest = "http://test.portal.example/bcard";

    public static String getShareAddress(){
        if (ControllerOpen)
            return shareAddressFormal;
        else
            return ShareAddressTest;
    }

    // Log Switch
    private static boolean isDebugOpen = true;
    private static boolean isDebugClose = false;

    /**
     * Returns the inverse of the flag through two constant fields, so logging is on exactly when
     * the test addresses are in use.
     */
    public static boolean getLogSwitch(){
        if (ControllerOpen)
            return isDebugClose;
        else
            return isDebugOpen;
    }
}
