/*
 * Response to an order creation: an order number plus a nested Params object with the values
 * needed to launch payment. Params has fields for several launch styles side by side: WeChat app
 * pay fields, a mini program id and path, an Alipay order string, scheme and H5 url, and a generic
 * open link. A launch_type string sits alongside them.
 */
package com.yunchuan.mylibrary.bean.v2;

import com.google.gson.annotations.SerializedName;

public class OrderCreateResponse {
    private String order_no;
    private Params params;

    public String getOrder_no() {
        return order_no;
    }

    public Params getParams() {
        return params;
    }

    /**
     * Declared static, so it can be created without an OrderCreateResponse instance.
     */
    public static class Params {
        /**
         * JSON keys map to fields with exactly these snake_case names; only packageValue is
         * renamed.
         */
        private String launch_type;
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is package, which is a Java keyword, so the field is stored under another
         * name and mapped through this annotation.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;
        private String mini_program_id;
        private String mini_program_path;
        private String order_string;
        private String alipay_scheme;
        private String alipay_h5_url;
        private String open_link;

        public String getLaunch_type() {
            return launch_type;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getMini_program_id() {
            return mini_program_id;
        }

        public String getMini_program_path() {
            return mini_program_path;
        }

        public String getOrder_string() {
            return order_string;
        }

        public String getAlipay_scheme() {
            return alipay_scheme;
        }

        public String getAlipay_h5_url() {
            return alipay_h5_url;
        }

        public String getOpen_link() {
            return open_link;
        }
    }
}
