/*
 * Event carrying a flag string meant to match closeCode or continueCode.
 */
package com.yc.memory.event;

public class CloseActivityEvent {
    public static final String closeCode = "关闭";
    public static final String continueCode = "继续";

    public String flag;

    public CloseActivityEvent(String flag) {
        this.flag = flag;
    }
}
