/*
 * Receives server push messages over MQTT and shows them inside the game. subscribe asks the SDK
 * server for broker details; on an "ok" answer, connect replaces any earlier client, connects, and
 * once connected subscribes to the stored topic. Each message arrives on a Paho thread, is parsed
 * into an MqttMessageBody and handed to the main thread, where its type selects a popup, a marquee
 * or a float ball notice. The client and topic fields are shared by connect, resubscribe, unsub
 * and disconnect through the single instance.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.bean.result.ResultSubscribeBody;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.subscribe.MqttMessage.MqttMessageBody;
import com.lorlenix.wygamesdk.subscribe.MqttMessage.MqttMessageStyle;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DensityUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBuilder;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Push messages: the server's subscribe answer names the broker and the user's topic; each
 * message is shown on the main thread by its type.
 */
public class WyMqttService {
    private static final WyMqttService INSTANCE = new WyMqttService();
    private MqttAsyncClient client;
    private String topic;

    public static WyMqttService getInstance() {
        return INSTANCE;
    }

    /**
     * Parse failures, a non-ok status and exceptions thrown while connecting are all logged and
     * dropped; nothing is reported back to the caller.
     */
    public static void subscribe(String uid, String token) {
        RetrofitUtils.getInstance().subscribe(RequestBuilder.getInstance().buildSubscribe(uid, token), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ResultContent<ResultSubscribeBody> result = JsonUtils.fromJson(ResponseUtils.readBody(responseBody),
                            new TypeToken<ResultContent<ResultSubscribeBody>>() { }.getType());
                    if ("ok".equals(result.getStatus())) {
                        INSTANCE.connect(result.getData());
                    } else {
                        LogUtils.e("subscribe: " + result.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.e("subscribe: " + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("subscribe: " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Disconnecting first, and blocking until that is done, means the instance holds at most one
     * client at a time.
     */
    private void connect(ResultSubscribeBody broker) throws MqttException {
        disconnect();
        topic = broker.getTopic();
        // Uses a fresh random client id and memory-only persistence, so no session state outlives
        // the process.
        client = new MqttAsyncClient("tcp://" + broker.getHost() + ":" + broker.getPort(),
                MqttAsyncClient.generateClientId(), new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                LogUtils.e("mqtt connection lost");
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // The payload bytes are decoded with the platform default charset, which is UTF-8
                // on Android.
                final MqttMessageBody body = JsonUtils.fromJson(new String(message.getPayload()), MqttMessageBody.class);
                // Parsing happens on Paho's thread, while display is posted to the main looper
                // because it builds views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(body);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect(new MqttConnectOptions(), null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // The topic is subscribed only after the connection is up; an earlier call would
                // find isConnected false and do nothing.
                resubscribe();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                LogUtils.e("mqtt connect failed: " + exception);
            }
        });
    }

    private void showMessage(MqttMessageBody body) {
        // Message types other than popup, marquee and notice are ignored.
        if ("popup".equals(body.getType())) {
            MqttMessageStyle style = body.getStyle();
            // Sizes arrive in dp and are turned into pixels; for example, 300 dp at density 2.0
            // becomes 300 * 2.0 + 0.5 = 600.5, which truncates to 600 px. A missing style gives 0
            // for both sizes.
            int width = style == null ? 0 : DensityUtils.dp2px(style.getWidth());
            int height = style == null ? 0 : DensityUtils.dp2px(style.getHeight());
            // Only a shade_close of exactly "1" makes the last argument true.
            SdkCore.showPopup(AppUtils.getContext(), width, height, body.getUrl(), "1".equals(body.getShade_close()));
        } else if ("marquee".equals(body.getType())) {
            // The marquee is tappable only when the message carries a non-empty url.
            SdkCore.showMarquee(AppUtils.getContext(), body.getMessage(), body.getUrl(), "", "", "", "", "", "",
                    body.getUrl() != null && !body.getUrl().isEmpty(), "", "");
        } else if ("notice".equals(body.getType())) {
            WyGame.floatBallNotification(body.getTitle());
        }
    }

    /**
     * Subscribes to the user's topic again, as after the game comes back to the foreground. It
     * does not wait: it also runs on Paho's callback thread, where a wait never ends.
     */
    public void resubscribe() {
        try {
            if (client != null && client.isConnected()) {
                // QoS 1 means the broker delivers at least once, so the same message can be shown
                // twice.
                client.subscribe(topic, 1);
            }
        } catch (MqttException e) {
            LogUtils.e("mqtt subscribe failed: " + e.getMessage());
        }
    }

    /**
     * Waits for the broker's reply, so it must not run on Paho's callback thread.
     */
    public void unsub() {
        try {
            if (client != null && client.isConnected()) {
                client.unsubscribe(topic).waitForCompletion();
            }
        } catch (MqttException e) {
            LogUtils.e("mqtt unsubscribe failed: " + e.getMessage());
        }
    }

    /**
     * Drops the client even when disconnecting fails or the client was never connected; topic
     * keeps its last value.
     */
    public void disconnect() {
        try {
            if (client != null && client.isConnected()) {
                client.disconnect().waitForCompletion();
            }
        } catch (MqttException e) {
            LogUtils.e("mqtt disconnect failed: " + e.getMessage());
        }
        client = null;
    }
}
