/*
 * Adapts version-2 payment calls to the app's own listener types. createOrder turns a text package
 * id into a number and forwards the order request with the channel as market. payConfig converts
 * the package list into VipEntity items, and payType turns the pay_methods setting into a PayType
 * pair of flags. Every listener is null-checked and gets either a success call or an error call.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.PayType;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseHttpListener;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;
import com.yunchuan.mylibrary.bean.v2.PackageItem;
import com.yunchuan.mylibrary.bean.v2.PackageListResponse;
import com.yunchuan.mylibrary.bean.v2.SettingsResponse;
import com.yunchuan.mylibrary.channel.WalleChannelReader;
import com.yunchuan.mylibrary.net.observer.BaseObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员等一些信息
 */

public class HttpVip {
    /**
     * packageIdText is the id that payConfig stored with String.valueOf. Text that does not parse,
     * such as "vip1", leads to listener.error() and no request is sent.
     */
    public static void createOrder(String packageIdText, String payType, final OrderListener listener) {
        long packageId;
        try {
            packageId = Long.parseLong(packageIdText);
        } catch (NumberFormatException e) {
            if (listener != null) listener.error();
            return;
        }
        HttpEngineV2.createOrder(packageId, payType,
                WalleChannelReader.getChannel(MyApplication.context),
                new BaseObserver<OrderCreateResponse>() {
            @Override
            public void onSuccess(OrderCreateResponse data) {
                if (listener != null) listener.onOrder(data);
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) listener.error();
            }
        });
    }

    public static void payConfig(final BaseHttpListener listener) {
        HttpEngineV2.getPackages(new BaseObserver<PackageListResponse>() {
            @Override
            public void onSuccess(PackageListResponse data) {
                // If the server returns no package list, the listener still gets success with an
                // empty list, not an error.
                List<VipEntity> vips = new ArrayList<>();
                List<PackageItem> packages = data.getData();
                if (packages != null) {
                    for (PackageItem item : packages) {
                        VipEntity entity = new VipEntity();
                        entity.name = item.getName();
                        entity.wxMoney = item.getPrice_wechat();
                        entity.zfbMoney = item.getPrice_alipay();
                        // The id is stored as text, and createOrder parses it back to a long, so
                        // 42 becomes "42" here and 42 again there.
                        entity.id = String.valueOf(item.getId());
                        vips.add(entity);
                    }
                }
                if (listener != null) listener.success(vips);
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) listener.error(msg);
            }
        });
    }

    public static void payType(final BaseHttpListener listener) {
        HttpEngineV2.getSettings(new BaseObserver<SettingsResponse>() {
            @Override
            public void onSuccess(SettingsResponse data) {
                // pay_methods is matched by substring: "wechat,alipay" enables both flags,
                // "alipay" enables only Alipay, and an empty value enables both.
                String payMethods = data.get("pay_methods");
                PayType type = new PayType();
                type.isWxPay = payMethods.isEmpty() || payMethods.contains("wechat");
                type.isZfbPay = payMethods.isEmpty() || payMethods.contains("alipay");
                if (listener != null) listener.success(type);
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) listener.error(msg);
            }
        });
    }

    /**
     * Callback for createOrder. error() carries no message, whether the id failed to parse or the
     * request failed.
     */
    public interface OrderListener {
        void onOrder(OrderCreateResponse data);

        void error();
    }
}
