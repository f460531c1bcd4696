/*
 * Decides membership from the install channel, a build-time cutoff and stored state. isVip grants
 * access to Huawei-channel installs until the cutoff and otherwise defers to SPUtils.
 */
package com.yc.memory.utils;

import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yunchuan.mylibrary.channel.WalleChannelReader;
import com.yc.memory.BuildConfig;
import com.yc.memory.MyApp;

public class BuildConfigUtils {
    //    判断是不是华为渠道并且仍在会员期限内
    public static boolean isHuaWei() {
        if ("huawei".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context)))
            return isTime();
        else
            return false;
    }


    //    判断是不是vivo渠道并且仍在会员期限内
    public static boolean isVivo() {
        if ("vivo".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context)))
            return isTime();
        else
            return false;
    }


    //    判断当前日期是否早于 BuildConfig.time
    public static boolean isTime() {
        // Today's date as yyyyMMdd parsed to an integer sorts in calendar order, so a plain <
        // against BuildConfig.time means strictly before the cutoff day.
        int nowTime = DataUtils.StrToInt(DataUtils.timeToData(System.currentTimeMillis(), "yyyyMMdd"));
        return nowTime < BuildConfig.time;
    }

    //    判断是否是会员
    public static boolean isVip() {
        if (isHuaWei()) {
            return true;
        }

        return SPUtils.isVip();
    }
}
