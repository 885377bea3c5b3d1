/*
 * Opens a TLS connection to a RabbitMQ broker and passes each received message body as a String to
 * an Android Handler. The single instance builds its connection factory on construction from a
 * truststore and client keystore in the app's assets, plus host and port from the current server
 * configuration. subscribe starts a background thread that retries every 2 seconds; once
 * connected, createChannel declares a per-user queue, binds it to a direct exchange and begins
 * consuming. close runs on another thread, shuts the channel and connection, and clears the
 * factory and the shared instance. The factory, connection and connectState are shared between
 * these threads.
 */
package cn.com.oblenex.star.cloudtalk.mqtt;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class RabbitMqConnect {
	/**
	 * Built lazily by getInstance and cleared by close, so the next getInstance after a close
	 * makes a fresh instance.
	 */
	private static RabbitMqConnect mRabbitMqConnect;
	private ConnectionFactory factory;
	private Connection connection_car;
	/**
	 * Once true, the retry loop ends, and any later subscribe call starts a thread that exits at
	 * once.
	 */
	private boolean connectState = false;
	private final String QUEUE_NAME_PREFIX = "vdp.app.icloud.";
	/**
	 * Holds only the prefix until createChannel appends the logged-in user's id.
	 */
	private String queueName = QUEUE_NAME_PREFIX;
	private Channel mChannel;
	public RabbitMqConnect() {
		initConnect();
	}

	public static RabbitMqConnect getInstance() {
		if (mRabbitMqConnect == null)
			mRabbitMqConnect = new RabbitMqConnect();
		return mRabbitMqConnect;
	}

	private void initConnect() {
		factory = new ConnectionFactory();
		setUpConnectionFactory();
	}

	/**
	 * If any keystore step fails, factory becomes null and host, port and credentials are never
	 * set, so subscribe then makes no connection attempt.
	 */
	public void setUpConnectionFactory() {
		try {
			/**********************************强制设置了添加支持ssl**************/
			char[] trustPassphrase = "YOUR_TRUSTSTORE_PASSWORD".toCharArray();
			// Certificates in this BKS store are what the client uses to verify the broker's
			// certificate.
			KeyStore tks = KeyStore.getInstance("BKS");
			try (InputStream tin = MainApplication.getContext().getAssets().open("server-1026.bks")) {
				tks.load(tin, trustPassphrase);
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init(tks);
			char[] clientPassphrase = "YOUR_KEYSTORE_PASSWORD".toCharArray();
			// The PKCS12 store supplies the client key and certificate that KeyManagerFactory
			// presents to the broker.
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream kin = MainApplication.getContext().getAssets().open("client-1026.p12")) {
				ks.load(kin, clientPassphrase);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
			kmf.init(ks, clientPassphrase);
			SSLContext c = SSLContext.getInstance("TLS");
			// A null SecureRandom makes the SSLContext use its default randomness source.
			c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			factory.useSslProtocol(c);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("RabbitMqConnect","ssl-fail"+e.getMessage());
			factory = null;
			return;
		}
		// This is outside the try, so a non-numeric port makes Integer.valueOf throw out of the
		// constructor and getInstance.
		factory.setHost(ConfigManage.getInstance().getCurrentServerConfig().getMqHost());
		factory.setPort(Integer.valueOf(ConfigManage.getInstance().getCurrentServerConfig().getMqPort()));
		factory.setVirtualHost("securityprotection");
		factory.setUsername("security-protection");
		factory.setPassword("YOUR_MQ_PASSWORD");
		// Lets the client library reconnect and restore the channel on its own after a dropped
		// connection.
		factory.setAutomaticRecoveryEnabled(true);
	}

	public void subscribe(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Retry every 2 seconds until a connection and channel are set up, or until close
				// has dropped the factory
				while (!connectState && factory != null) {
					try {
						// Closes a connection left open by an earlier attempt, for example when
						// newConnection succeeded but createChannel then threw.
						if (connection_car != null && connection_car.isOpen())
							connection_car.close();

						connection_car = factory.newConnection();
						createChannel(handler);
						// Reached only when createChannel returns normally, so a half-built
						// channel leaves connectState false and the attempt is repeated.
						connectState = true;
						Log.v("RabbitMqConnect","mqtt-success");
					} catch (Exception e) {
						Log.v("RabbitMqConnect","mqtt-fail"+e.getMessage());
						connectState = false;
					}

					try {
						// The sleep also runs after success, so the thread ends about 2 seconds
						// after connecting; an interrupt is only printed and the loop goes on.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private Consumer mConsumer;
	private void createChannel(final Handler handler) throws IOException {
		mChannel = connection_car.createChannel();
		// Limits the broker to one unacknowledged message in flight on this channel.
		mChannel.basicQos(1);
		mConsumer = new DefaultConsumer(mChannel) {
			@Override
			public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
					byte[] body) throws IOException {
				super.handleDelivery(consumerTag, envelope, properties, body);
				// Decodes with the platform default charset, which is UTF-8 on Android.
				String message = new String(body);
				// what stays 0; the receiving handler reads the text from obj.
				Message msg = new Message();
				msg.obj = message;
				handler.sendMessage(msg);
			}
		};
		// Needs login info to be set before subscribing; otherwise the exception is caught by the
		// retry loop and the attempt repeats every 2 seconds.
		queueName = QUEUE_NAME_PREFIX+ CloudServerManage.getInstance().getLoginInfoBean().getUserId();
		// Arguments are durable true, exclusive false, autoDelete true: the queue survives a
		// broker restart but is removed once its last consumer cancels.
		AMQP.Queue.DeclareOk declareOk = mChannel.queueDeclare(queueName, true, false, true, null);
		mChannel.exchangeDeclare("direct_exchange", "direct", false);
		// Only messages published to direct_exchange with exactly this routing key reach the
		// user's queue.
		mChannel.queueBind(declareOk.getQueue(), "direct_exchange", "123456");
		// With autoAck true, the broker treats each message as acknowledged as soon as it is
		// delivered.
		mChannel.basicConsume(declareOk.getQueue(), true, mConsumer);
	}
	
	/**
	 * If closing throws, the fields and the singleton stay as they are.
	 */
	public void close() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The channel is closed before the connection that owns it.
					if (mChannel != null)
						mChannel.close();
					if (connection_car != null)
						connection_car.close();
					// A running subscribe loop sees the null factory at its next check and stops
					// retrying.
					factory = null;
					mConsumer = null;
					mRabbitMqConnect = null;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}


}
