/*
 * Builds one non-cancelable Dialog from the wy_dialog_login layout and uses the same fields in
 * every mode, changing only titles, hints, input types and visibility for each type. A single
 * listener, this, receives all five buttons. onClick reads the trimmed fields and chooses the
 * request first by button and then by mode, giving each request an Answer or LoginAnswer observer.
 * Answer shows failures as toasts and leaves the view open, while LoginAnswer stores the token and
 * username, closes the view through SdkCore and reports to SdkCore.loginCallback.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.RequestBuilder;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.ClearableEditText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * The login view. Types: "0" login and "1" switch account (account and password, with login,
 * register and guest), "2" change password (old and new), "3" bind phone (phone and SMS code).
 */
public class LoginViewDialogFrame implements View.OnClickListener {
    /**
     * Set by SdkCore before the view is created and cleared by SdkCore.closeLoginDialog.
     */
    public static boolean isShowing;

    /**
     * Set by show, which must run before dismiss or any click; a null type would throw at the
     * first equals.
     */
    private Dialog dialog;
    private String type;
    private ClearableEditText firstEt, secondEt, codeEt;

    public static LoginViewDialogFrame create() {
        return new LoginViewDialogFrame();
    }

    public void show(Activity activity, String type) {
        this.type = type;
        View root = activity.getLayoutInflater().inflate(AppUtils.getResId("wy_dialog_login", "layout"), null);
        dialog = new Dialog(activity, AppUtils.getResId("my_dialog", "style"));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        TextView titleTv = root.findViewById(AppUtils.getResId("wy_login_title", "id"));
        firstEt = root.findViewById(AppUtils.getResId("wy_login_first_et", "id"));
        secondEt = root.findViewById(AppUtils.getResId("wy_login_second_et", "id"));
        codeEt = root.findViewById(AppUtils.getResId("wy_login_code_et", "id"));
        View codeLy = root.findViewById(AppUtils.getResId("wy_login_code_ly", "id"));
        View registerTv = root.findViewById(AppUtils.getResId("wy_login_register", "id"));
        View guestTv = root.findViewById(AppUtils.getResId("wy_login_guest", "id"));
        // The five buttons share this listener and onClick tells them apart by view id; each id
        // must exist in the layout, because the lookup result is used without a null check.
        for (String id : new String[]{"wy_login_submit", "wy_login_register", "wy_login_guest", "wy_login_send_code", "wy_login_close"}) {
            root.findViewById(AppUtils.getResId(id, "id")).setOnClickListener(this);
        }
        // Types "0" and "1" keep the layout's defaults; type "2" uses the first field, masked, for
        // the old password and the second field for the new one.
        if (type.equals("2")) {
            titleTv.setText(AppUtils.getString(AppUtils.getResId("wy_change_password", "string")));
            firstEt.setHint(AppUtils.getString(AppUtils.getResId("wy_old_password", "string")));
            firstEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            secondEt.setHint(AppUtils.getString(AppUtils.getResId("wy_new_password", "string")));
        } else if (type.equals("3")) {
            titleTv.setText(AppUtils.getString(AppUtils.getResId("wy_bind_phone", "string")));
            firstEt.setHint(AppUtils.getString(AppUtils.getResId("wy_phone", "string")));
            // Bind phone hides the second field and shows the code row, so its branch reads first
            // and code and never second.
            firstEt.setInputType(InputType.TYPE_CLASS_PHONE);
            secondEt.setVisibility(View.GONE);
            codeLy.setVisibility(View.VISIBLE);
        }
        if (type.equals("2") || type.equals("3")) {
            registerTv.setVisibility(View.GONE);
            guestTv.setVisibility(View.GONE);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, close included; a mode's branch ignores the
        // fields it hides.
        String first = firstEt.getText().toString().trim();
        String second = secondEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        int id = v.getId();
        // Close, guest and send-code are checked before the mode, so they act the same in every
        // type; only cancelling a login or an account switch reports a failure to the game.
        if (id == AppUtils.getResId("wy_login_close", "id")) {
            SdkCore.closeLoginDialog();
            if (type.equals("0") || type.equals("1")) {
                SdkCore.loginCallback.onFail(AppUtils.getString(AppUtils.getResId("wy_login_cancel", "string")));
            }
        } else if (id == AppUtils.getResId("wy_login_guest", "id")) {
            // Guest login sends no field values and passes "0" where account login passes "1";
            // both use LoginAnswer.
            RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildGuest(), "0", new LoginAnswer());
        } else if (id == AppUtils.getResId("wy_login_send_code", "id")) {
            if (isFilled(first)) {
                RetrofitUtils.getInstance().getVerificationCode(RequestBuilder.getInstance().buildSmsCode(first), new Answer());
            }
        } else if (type.equals("3")) {
            if (isFilled(first) && isFilled(code)) {
                RetrofitUtils.getInstance().bindPhone(RequestBuilder.getInstance().buildBindPhone(first, code), new Answer() {
                    @Override
                    void onOk(ResultContent<LoginInfo> result) {
                        FloatBallSidebarFrameLayout.pendingReload = true;
                        SdkCore.closeLoginDialog();
                        super.onOk(result);
                    }
                });
            }
        } else if (isFilled(first) && isFilled(second)) {
            if (type.equals("2")) {
                RetrofitUtils.getInstance().changePwd(RequestBuilder.getInstance().buildChangePassword(first, second), new Answer() {
                    @Override
                    void onOk(ResultContent<LoginInfo> result) {
                        SdkCore.closeLoginDialog();
                        super.onOk(result);
                    }
                });
            } else if (id == AppUtils.getResId("wy_login_register", "id")) {
                // Registration also uses LoginAnswer, so a successful register logs the player in
                // at once, which ExampleWalk relies on.
                RetrofitUtils.getInstance().register(RequestBuilder.getInstance().buildAccount(first, second), new LoginAnswer());
            } else {
                RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildAccount(first, second), "1", new LoginAnswer());
            }
        }
    }

    /**
     * An empty field is refused with a toast before any request.
     */
    private boolean isFilled(String text) {
        // The input is trimmed before this check, so a field with only spaces counts as empty.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(AppUtils.getString(AppUtils.getResId("wy_input_empty", "string")));
            return false;
        }
        return true;
    }

    /**
     * A server error is shown and keeps the view open; "ok" goes to onOk, which shows the message.
     */
    private static class Answer implements Observer<ResponseBody> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            try {
                // Every answer is parsed with LoginInfo as its data, even SMS, bind and password
                // answers whose data Answer's onOk ignores.
                ResultContent<LoginInfo> result = JsonUtils.fromJson(ResponseUtils.readBody(responseBody),
                        new TypeToken<ResultContent<LoginInfo>>() { }.getType());
                if ("ok".equals(result.getStatus())) {
                    onOk(result);
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            } catch (Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        }

        /**
         * A hook for subclasses: the bind and change-password answers close the view first and
         * then call this to show the toast.
         */
        void onOk(ResultContent<LoginInfo> result) {
            ToastUtils.showToast(result.getMsg());
        }

        @Override
        public void onError(Throwable e) {
            ToastUtils.showToast(e.getMessage());
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Overrides onOk without calling super, so a successful login shows no toast; if data is
     * missing, the resulting exception goes to onNext's catch and is shown as a toast.
     */
    private static class LoginAnswer extends Answer {
        @Override
        void onOk(ResultContent<LoginInfo> result) {
            LoginInfo loginInfo = result.getData();
            GameConfig.token = loginInfo.getToken();
            GameConfig.username = loginInfo.getUsername();
            // The view closes before the game hears of the login, so a game that reacts in
            // onSuccess finds no login view open.
            SdkCore.closeLoginDialog();
            SdkCore.loginCallback.onSuccess(loginInfo);
        }
    }
}
