package com.obvivia.facturable.toolkit.notifications;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSAsync;
import com.amazonaws.services.sns.AmazonSNSAsyncClientBuilder;
import com.amazonaws.services.sns.model.PublishRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.remote.FWrapperBuilder;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes messages to SNS topics through one shared asynchronous client.
 */
public class Notifier {
  private final static Logger logger = LoggerFactory.getLogger(Notifier.class);

  /**
   * Volatile is required by the double-checked locking in getSnsClient, so other threads never see
   * a half-built client.
   */
  private static volatile AmazonSNSAsync client = null;

  private static AmazonSNSAsync createSnsClient() {
    AmazonSNSAsyncClientBuilder builder = AmazonSNSAsyncClientBuilder.standard()
        .withCredentials(new AWSStaticCredentialsProvider(
            new BasicAWSCredentials(FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY, FacturableProperties.INSTANCE.STORAGE_SECRET_KEY)));
    // sns.endpoint names an SNS-compatible server; unset, Amazon SNS.
    String endpoint = FacturableProperties.INSTANCE.SNS_ENDPOINT;
    return (endpoint == null || endpoint.isEmpty() ? builder.withRegion(Regions.US_EAST_1)
        : builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, Regions.US_EAST_1.getName()))).build();
  }

  /**
   * Lazily builds the shared client; the second null check inside the lock stops two threads from
   * each building one.
   */
  public static AmazonSNSAsync getSnsClient() {
    if (client == null) {
      synchronized (Notifier.class) {
        if (client == null) {
          client = createSnsClient();
        }
      }
    }

    return client;
  }

  /**
   * Does nothing when DEBUG is on, so debug runs do not publish.
   */
  public void sendNotification(SNSTopics topic, String subject, String message) {
    if (!FacturableProperties.INSTANCE.DEBUG)
      this.send(topic, subject, message);
  }

  /**
   * Publishes even in DEBUG mode, unlike sendNotification.
   */
  public void sendPriorityNotification(SNSTopics topic, String subject, String message) {
    this.send(topic, subject, message);
  }

  private void send(SNSTopics topic, String subject, String message) {
     // The subject comes from the caller, not from topic.getSubject().
     PublishRequest publishRequest = new PublishRequest(topic.getTopic(), message, subject);
     // publish is asynchronous and its result is not awaited, so delivery failures never reach the
     // caller.
     getSnsClient().publish(publishRequest);
  }

  /**
   * A null or empty topic or message is silently dropped; the subject may be null.
   */
  public void sendPriorityNotification(String topic, String subject, String message) {
    if (topic != null && !topic.isEmpty() && message != null && !message.isEmpty()) {
      PublishRequest publishRequest = new PublishRequest(topic, message, subject);
      getSnsClient().publish(publishRequest);
    }
  }

  /**
   * Published with no subject; a null or empty topic or message is dropped.
   */
  public void send(String topic, String message) {
    if (topic != null && !topic.isEmpty() && message != null && !message.isEmpty()) {
      PublishRequest publishRequest = new PublishRequest(topic, message);
      getSnsClient().publish(publishRequest);
    }
  }

  /**
   * Serializa el object y lo envia al topic especificado. Ocupa el ObjectMapper por default
   * 
   * @param topic ARN del topic
   * @param message Objeto a serializar
   */
  public <T> void send(String topic, T message) {
    // A null topic or object is dropped; empty objects are still sent.
    if (topic != null && !topic.isEmpty() && message != null ) {
      PublishRequest publishRequest = new PublishRequest(topic, SerializerHelper.serializeSimple(message));
      getSnsClient().publish(publishRequest);
    }
  }

  /**
   * Serializa el object y lo envia al topic especificado ocupando el function wrapper. Ocupa el ObjectMapper por default
   * @param topic ARN del topic
   * @param message Objeto a serializar
   * @param session Sesion de la que se toman la empresa y el usuario
   */
  public <T> void sendFWrapper(String topic, T message, DBSessionTO session) {
    // session must be non-null, because its ids are read without a check.
    if (topic != null && !topic.isEmpty() && message != null) {
      try {
        String wrapper = new FWrapperBuilder().build(message, session.getIdEmpresa(), session.getIdUsuario()).toJson();
        PublishRequest publishRequest = new PublishRequest(topic, wrapper);
        getSnsClient().publish(publishRequest);
      } catch (IOException | StorageException e) {
        Notifier.logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Serializa el object y lo envia al topic especificado ocupando el function
   * wrapper. Ocupa el ObjectMapper proporcionado
   * @param topic ARN del topic
   * @param message Objeto a serializar
   * @param mapper Especifico para serializar
   * @param session Sesion de la que se toman la empresa y el usuario
   */
  public <T> void sendFWrapper(String topic, T message, ObjectMapper mapper, DBSessionTO session) {
    if (topic != null && !topic.isEmpty() && message != null) {
      try {
        String wrapper = new FWrapperBuilder(mapper).build(message, session.getIdEmpresa(), session.getIdUsuario()).toJson();
        PublishRequest publishRequest = new PublishRequest(topic, wrapper);
        getSnsClient().publish(publishRequest);
      } catch (IOException | StorageException e) {
        Notifier.logger.error(e.getMessage(), e);
      }
    }
  }

}
