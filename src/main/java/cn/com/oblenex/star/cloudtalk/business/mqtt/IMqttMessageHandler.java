/*
 * Callback through which a raw message string is handed to a registered listener.
 */
package cn.com.oblenex.star.cloudtalk.business.mqtt;

public interface IMqttMessageHandler
{
    public void hadleMqttMessage(String  message);
}
