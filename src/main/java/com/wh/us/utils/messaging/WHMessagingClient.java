/*
 * Keeps one shared MQTT connection and a map from each topic to its listeners, and fans each
 * incoming message out to them on the main thread. Callers get the instance from shareManager and
 * call initMessagingClient to connect, then add and remove listeners. A broker subscription is
 * made when a topic gets its first listener and dropped when its last leaves. Because the session
 * is clean, connectComplete subscribes every mapped topic again after each connect or automatic
 * reconnect. The map has its own lock, as Paho callbacks, callers and the main thread all touch
 * it.
 */
package com.wh.us.utils.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wh.us.interfaces.WHMessagingListener;
import com.wh.us.model.manager.WHEnvironmentManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MQTT client of the live market updates. It connects to the configured messaging host, keeps the
 * listeners of each topic and hands each message's text to them on the UI thread.
 */
public class WHMessagingClient implements MqttCallbackExtended {
    public static String TAG = "WHMessagingClient";
    /**
     * QoS 1 (at least once) for every subscription, so a listener can receive the same message
     * twice.
     */
    private static final int QOS = 1;
    private static WHMessagingClient messagingClient;
    /**
     * A topic is a key only while it has at least one listener.
     */
    private final Map<String, List<WHMessagingListener>> topicListeners = new HashMap<String, List<WHMessagingListener>>();
    private MqttAsyncClient mqttClient;

    public static synchronized WHMessagingClient shareManager(Context context) {
        // Created lazily under the class lock, so concurrent first calls share one instance.
        if (messagingClient == null) {
            messagingClient = new WHMessagingClient();
        }
        return messagingClient;
    }

    /**
     * Connects once to the messaging host of the configuration; topics asked for before the
     * connection is made are subscribed when it is made.
     */
    public synchronized void initMessagingClient() {
        // A second call is ignored while a client exists; a client reset after a failed setup lets
        // a later call try again.
        if (mqttClient != null) return;
        WHEnvironmentManager environment = WHEnvironmentManager.shared();
        String serverUri = "tcp://" + environment.getMessagingHost() + ":" + environment.getMessagingPort();
        try {
            mqttClient = new MqttAsyncClient(serverUri, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            mqttClient.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            // With a clean session the broker keeps no subscriptions between connections;
            // connectComplete restores them from the map.
            options.setCleanSession(true);
            options.setUserName(environment.getMessagingUserName());
            options.setPassword(environment.getMessagingPassword().toCharArray());
            Log.d(TAG, "initMessagingClient: connecting to " + serverUri);
            mqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.d(TAG, "initMessagingClient: connection failed: " + exception);
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            Log.d(TAG, "initMessagingClient: " + e);
            // Cleared so isConnected stays false and the next initMessagingClient call can build a
            // client again.
            mqttClient = null;
        }
    }

    public void subscribeToTopics(List<String> topics, WHMessagingListener listener) {
        List<String> newTopics = new ArrayList<String>();
        synchronized (topicListeners) {
            for (String topic : topics) {
                List<WHMessagingListener> listeners = topicListeners.get(topic);
                if (listeners == null) {
                    listeners = new ArrayList<WHMessagingListener>();
                    topicListeners.put(topic, listeners);
                    // Only topics with no listener yet go to the broker; adding a listener to a
                    // topic already mapped needs no new subscription. Example: A on [x], then B on
                    // [x, y], subscribes only y.
                    newTopics.add(topic);
                }
                if (!listeners.contains(listener)) listeners.add(listener);
            }
        }
        // Runs outside the lock; if not connected yet, nothing is sent and connectComplete
        // subscribes these topics later.
        subscribe(newTopics);
    }

    public void unsubscribeFromTopics(List<String> topics, WHMessagingListener listener) {
        List<String> droppedTopics = new ArrayList<String>();
        synchronized (topicListeners) {
            for (String topic : topics) {
                List<WHMessagingListener> listeners = topicListeners.get(topic);
                if (listeners == null) continue;
                listeners.remove(listener);
                if (listeners.isEmpty()) {
                    topicListeners.remove(topic);
                    droppedTopics.add(topic);
                }
            }
        }
        // The broker is asked to unsubscribe only from topics whose last listener left; while
        // disconnected the topic is just dropped from the map, so the next connect does not
        // subscribe it again.
        if (droppedTopics.isEmpty() || !isConnected()) return;
        try {
            mqttClient.unsubscribe(droppedTopics.toArray(new String[droppedTopics.size()]));
        } catch (MqttException e) {
            Log.d(TAG, "unsubscribeFromTopics: " + e);
        }
    }

    private void subscribe(List<String> topics) {
        if (topics.isEmpty() || !isConnected()) return;
        Log.d(TAG, "subscribe: " + topics);
        int[] qos = new int[topics.size()];
        Arrays.fill(qos, QOS);
        try {
            mqttClient.subscribe(topics.toArray(new String[topics.size()]), qos);
        } catch (MqttException e) {
            Log.d(TAG, "subscribe: " + e);
        }
    }

    private boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        Log.d(TAG, "connectComplete: " + serverURI);
        List<String> topics;
        synchronized (topicListeners) {
            // Keys are copied under the lock so the broker call runs without holding it.
            topics = new ArrayList<String>(topicListeners.keySet());
        }
        subscribe(topics);
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.d(TAG, "connectionLost: " + cause);
    }

    @Override
    public void messageArrived(final String topic, MqttMessage message) {
        // The payload is decoded as UTF-8 on the client's thread; listeners run later on the main
        // looper.
        final String text = new String(message.getPayload(), Charset.forName("UTF-8"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<WHMessagingListener> listeners;
                synchronized (topicListeners) {
                    // A topic unsubscribed between arrival and this run has its message dropped;
                    // the listener list is copied so a listener may subscribe or unsubscribe
                    // during its callback.
                    if (!topicListeners.containsKey(topic)) return;
                    listeners = new ArrayList<WHMessagingListener>(topicListeners.get(topic));
                }
                for (WHMessagingListener listener : listeners) {
                    try {
                        listener.messageArrived(topic, text);
                    } catch (Exception e) {
                        Log.d(TAG, "messageArrived: " + listener + " failed: " + e);
                    }
                }
            }
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
