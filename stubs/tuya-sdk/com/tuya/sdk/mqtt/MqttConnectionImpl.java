package com.tuya.sdk.mqtt;

import com.tuya.sdk.mqttmanager.bean.MqttConfigBean;
import com.tuya.smart.mqttclient.mqttv3.IMqttDeliveryToken;
import com.tuya.smart.mqttclient.mqttv3.IMqttToken;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The Tuya SDK's MQTT connection (missing from the SDK), over the Paho client that Tuya's mqttclient forks:
 * signs in with the user's session id and ecode hash, hands arriving messages to the builder's callback.
 */
public class MqttConnectionImpl implements MqttConnection {
    private static final String TAG = "MqttConnection";
    private final MqttClientBuilder builder;
    private MqttAsyncClient client;

    public MqttConnectionImpl(MqttClientBuilder builder) {
        this.builder = builder;
    }

    @Override
    public synchronized void connect() {
        final MqttConnectListener listener = builder.getConnectListener();
        if (listener != null) {
            listener.onConnectBegin();
        }
        MqttConfigBean config = builder.getConfig();
        MqttUserInfo user = builder.getUserInfo();
        try {
            if (client == null) {
                client = new MqttAsyncClient(config.getUrl(), config.getClientId(), new MemoryPersistence());
                client.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        log("connection lost: " + cause);
                        if (builder.getCallback() != null) {
                            builder.getCallback().connectionLost(cause);
                        }
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        if (builder.getCallback() != null) {
                            builder.getCallback().messageArrived(topic, message.getPayload());
                        }
                    }

                    @Override
                    public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
                        if (builder.getCallback() != null) {
                            builder.getCallback().deliveryComplete(new Token(token));
                        }
                    }
                });
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(user.getSid());
            options.setPassword(user.getEcodeHash().toCharArray());
            options.setCleanSession(MqttConfig.CLEAN_SESSION);
            options.setKeepAliveInterval(MqttConfig.KEEP_ALIVE_INTERVAL);
            options.setConnectionTimeout(MqttConfig.TIMEOUT_MS / 1000);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
                    Token t = new Token(token);
                    if (listener != null) {
                        listener.onConnectSuccess(t);
                    }
                    if (builder.getActionListener() != null) {
                        builder.getActionListener().onSuccess(t);
                    }
                    finish();
                }

                @Override
                public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable exception) {
                    Token t = new Token(token);
                    if (listener != null) {
                        listener.onConnectError(t, codeOf(exception), String.valueOf(exception));
                    }
                    if (builder.getActionListener() != null) {
                        builder.getActionListener().onFailure(t, exception);
                    }
                    finish();
                }
            });
        } catch (MqttException e) {
            if (listener != null) {
                listener.onConnectError(null, codeOf(e), e.getMessage());
            }
            finish();
        }
    }

    @Override
    public boolean isRealConnect() {
        return client != null && client.isConnected();
    }

    @Override
    public synchronized void close() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnectForcibly();
            }
            client.close();
        } catch (MqttException e) {
            log("close: " + e);
        }
        client = null;
    }

    @Override
    public void unSubscribe(String topic, MqttOperationCallback callback) {
        try {
            client().unsubscribe(topic, null, listener(callback));
        } catch (MqttException e) {
            fail(callback, e);
        }
    }

    @Override
    public void subscribe(String topic, int qos, MqttOperationCallback callback) {
        try {
            client().subscribe(topic, qos, null, listener(callback));
        } catch (MqttException e) {
            fail(callback, e);
        }
    }

    @Override
    public void subscribe(String[] topic, int[] qosArray, MqttOperationCallback callback) {
        try {
            client().subscribe(topic, qosArray, null, listener(callback));
        } catch (MqttException e) {
            fail(callback, e);
        }
    }

    @Override
    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean isRetained, MqttOperationCallback callback) {
        try {
            return new Token(client().publish(topic, payload, qos, isRetained, null, listener(callback)));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    private MqttAsyncClient client() throws MqttException {
        if (!isRealConnect()) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return client;
    }

    private void finish() {
        if (builder.getFinishCallback() != null) {
            builder.getFinishCallback().onConnectFinish();
        }
    }

    private void log(String msg) {
        if (builder.getLogger() != null) {
            builder.getLogger().logInfo(TAG, msg);
        }
    }

    private static String codeOf(Throwable e) {
        return e instanceof MqttException ? String.valueOf(((MqttException) e).getReasonCode()) : ErrorCodes.ERROR_CODE_F1;
    }

    private static void fail(MqttOperationCallback callback, MqttException e) {
        if (callback != null) {
            callback.onError(codeOf(e), e.getMessage());
        }
    }

    private static IMqttActionListener listener(final MqttOperationCallback callback) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable exception) {
                if (callback != null) {
                    callback.onError(codeOf(exception), String.valueOf(exception));
                }
            }
        };
    }

    /** A Paho token seen through the fork's token interfaces. */
    private static class Token implements IMqttToken, IMqttDeliveryToken {
        private final org.eclipse.paho.client.mqttv3.IMqttToken token;

        Token(org.eclipse.paho.client.mqttv3.IMqttToken token) {
            this.token = token;
        }

        @Override
        public boolean isComplete() {
            return token.isComplete();
        }

        @Override
        public Throwable getException() {
            return token.getException();
        }

        @Override
        public int getMessageId() {
            return token.getMessageId();
        }
    }
}
