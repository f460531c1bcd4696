/*
 * Turns an RxJava observer into success and failure callbacks for API calls. Each emitted value
 * goes to onSuccess. Any error becomes one message string, which is shown as a toast unless a
 * subclass overrides silentToast, and is then passed to onFail. Subscription and completion events
 * are ignored.
 */
package com.yunchuan.mylibrary.net.observer;

import com.yc.basis.utils.Toaster;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(String msg);

    protected boolean silentToast() {
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String msg;
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            msg = http.message();
            // An HTTP error whose JSON body has a non-empty "message" field uses that text in
            // place of the status text; a body that is not JSON or cannot be read keeps the status
            // text.
            try {
                ResponseBody body = http.response() == null ? null : http.response().errorBody();
                if (body != null) {
                    String text = new JSONObject(body.string()).optString("message");
                    if (!text.isEmpty()) msg = text;
                }
            } catch (Exception ignored) {
                // not JSON: keep the HTTP message
            }
        } else if (e instanceof IOException) {
            // Other I/O failures, such as no connection or a timeout, get one fixed user-facing
            // text.
            msg = "网络连接失败";
        } else {
            // getMessage can return null, so in this branch a null message can reach both the
            // toast and onFail.
            msg = e.getMessage();
        }
        if (!silentToast()) {
            Toaster.toast(msg);
        }
        onFail(msg);
    }

    @Override
    public void onComplete() {
    }
}
