/*
 * Reports a paid price to ad statistics. The price is wrapped as a JSON object with one "price"
 * key and sent through CommonOkAdSdk, using the wrapped CommonPayCallBack's activity, only when
 * MetadataHelper.isAdUpPay accepts the price.
 */
package com.obmetro.common;

import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.MetadataHelper;

import org.json.JSONException;
import org.json.JSONObject;

class PayReportCallBack implements OkCallBackEcho<Integer> {

    final OkCommonSdk.CommonPayCallBack back;

    PayReportCallBack(OkCommonSdk.CommonPayCallBack back) {
        this.back = back;
    }

    @Override
    public void onSuccess(Integer price) {
        OkLogger.d("支付上报成功");
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            // Example: price 600 gives {"price":600}. A null price throws here, because the catch
            // handles only JSONException.
            jsonObject.put("price", price.intValue());
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //价格多少需要上报
        if (MetadataHelper.isAdUpPay(back.activity, price.intValue())) {
            CommonOkAdSdk.getInstance().payEvent(back.activity, result);
        }
    }

    @Override
    public void onFail() {
        OkLogger.d(" 查询订单支付失败==》不上报");
    }
}
