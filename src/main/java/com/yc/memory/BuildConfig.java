package com.yc.memory;

public final class BuildConfig {
    //  华为、vivo 审核期截止日期 yyyyMMdd
    public static final int time = 20240101;
}
