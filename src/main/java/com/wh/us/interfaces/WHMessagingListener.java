/*
 * Receives one message for a topic; the handler may throw.
 */
package com.wh.us.interfaces;

public interface WHMessagingListener {
    void messageArrived(String topic, String message) throws Exception;
}
