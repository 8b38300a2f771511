/*
 * Base of the presenters. request posts through HttpHelper and keeps the running task under its
 * number until the answer comes. It then hides the loading view and passes the result to the
 * attached layout. attachView must be called before any request, because request uses the layout
 * at once.
 */
package com.obmetro.sdk.present;

import android.content.Context;
import android.util.SparseArray;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.utils.helper.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a layout's requests, each under its task number: the loading view shows while it runs, a
 * good answer reaches onPresentSuccess, a refused one or none onPresentError.
 */
public class BasePresent {
    protected final Context mContext;
    private BaseLayout mView;
    private final SparseArray<HttpHelper.Task> mTasks = new SparseArray<>();

    public BasePresent(Context context) {
        this.mContext = context;
    }

    public void attachView(BaseLayout view) {
        this.mView = view;
    }

    protected <T extends BaseResponse> void request(final int task, String url, Map<String, String> fields,
                                                    Class<T> type) {
        // Only one request per number runs: a repeated tap cancels the earlier request, while
        // requests under other numbers go on.
        cancelTask(task);
        mView.showLoading();
        mTasks.put(task, HttpHelper.post(url, fields, type, new OkCallBackEcho<T>() {
            @Override
            public void onSuccess(T response) {
                mTasks.remove(task);
                mView.hideLoading();
                if (response.isSuccess()) {
                    mView.onPresentSuccess(task, response);
                } else {
                    // A non-zero server code becomes an OkError with the server's code and
                    // message.
                    mView.onPresentError(task, new OkError(response.getCode(), response.getMsg()));
                }
            }

            @Override
            public void onFail() {
                mTasks.remove(task);
                mView.hideLoading();
                // No answer at all becomes a network-error message under the NULL failure code.
                mView.onPresentError(task, new OkError(OkConstants.RESPONSE_FAIL_CODE.NULL, "网络异常，请稍后重试"));
            }
        }));
    }

    public static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> fields = new HashMap<>();
        // Reads pairs: fields("a", "1", "b", "2") gives {a=1, b=2}. No arguments give an empty
        // map, a repeated key keeps the later value, and an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    public void cancelTask(int task) {
        HttpHelper.Task running = mTasks.get(task);
        if (running != null) {
            running.cancel();
            mTasks.remove(task);
        }
    }
}
