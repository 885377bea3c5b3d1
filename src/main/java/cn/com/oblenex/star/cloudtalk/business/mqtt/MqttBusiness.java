/*
 * Routes messages from the RabbitMqConnect subscription to listeners by function code. The
 * instance subscribes its base-class handler when it is created. messageDeal parses each Message's
 * obj as JSON, reads "code" and passes the original string to every registered handler whose
 * functionCode matches. registerHandler and unregisterHandler edit the mqttHandlers list that the
 * dispatch loop reads. close only clears the static reference, so the next getInstance call builds
 * and subscribes a new instance.
 */
package cn.com.oblenex.star.cloudtalk.business.mqtt;

import android.os.Message;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.business.BaseBusiness;
import cn.com.oblenex.star.cloudtalk.mqtt.RabbitMqConnect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MqttBusiness extends BaseBusiness
{
    private RabbitMqConnect mRabbitMqConnect;
    private static MqttBusiness mMqttBusiness;
    /**
     * Several entries may share one code, and a matching message reaches each of them in insertion
     * order.
     */
    private List<HandlerBean> mqttHandlers = new ArrayList<HandlerBean>();
    private MqttBusiness()
    {
        mRabbitMqConnect = RabbitMqConnect.getInstance();
        mRabbitMqConnect.subscribe(MqttBusiness.this.getHandler());
    }

    public static MqttBusiness getInstance()
    {
        synchronized (MqttBusiness.class)
        {
            if(null==mMqttBusiness)
            {
                mMqttBusiness = new MqttBusiness();
            }
        }
        return mMqttBusiness;
    }

    @Override
    protected void messageDeal(Message msg) {
        String message = (String)msg.obj;
        Log.v("MqttBusiness","收到消息"+message);

        try {
            // Malformed JSON, a missing "code" field or an exception from a handler all end in the
            // catch below, which skips the remaining handlers for that message.
            JSONObject jsonObject = new JSONObject(message);
            String code = jsonObject.getString("code");
        for(int i=0;i<mqttHandlers.size();i++)
        {
            HandlerBean mqttHandler = mqttHandlers.get(i);

            if(null!=mqttHandler)
            {
                if(code.equals(mqttHandler.functionCode))
                {
                    mqttHandler.mIHanldeMqttMessage.hadleMqttMessage(message);
                }

            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean registerHandler(String functionCode,IMqttMessageHandler iHanldeMqttMessage)
    {
        if(!mqttHandlers.contains(iHanldeMqttMessage))
        {
            HandlerBean handlerBean = new HandlerBean(functionCode,iHanldeMqttMessage);
            mqttHandlers.add(handlerBean);
        }
        return true;
    }

    public boolean unregisterHandler(IMqttMessageHandler iHanldeMqttMessage)
    {
        // the list holds HandlerBean wrappers, so match on the wrapped handler
        for(int i=mqttHandlers.size()-1;i>=0;i--)
        {
            HandlerBean mqttHandler = mqttHandlers.get(i);
            // Entries are compared by identity, so every wrapper of this exact instance is
            // removed. Walking backward keeps later indexes valid after remove(i), and true is
            // returned either way.
            if(null!=mqttHandler && mqttHandler.mIHanldeMqttMessage==iHanldeMqttMessage)
            {
                mqttHandlers.remove(i);
            }
        }
        return true;
    }

    public void close()
    {
        mMqttBusiness = null;
    }

    private class HandlerBean
    {
        private IMqttMessageHandler mIHanldeMqttMessage;
        private String functionCode;
        public HandlerBean(String functionCode,IMqttMessageHandler  iHanldeMqttMessage)
        {
            this.functionCode = functionCode;
            this.mIHanldeMqttMessage = iHanldeMqttMessage;
        }
    }
}
