/*
 * Polls one user's SQS queue as a JavaFX ScheduledService, draining it in batches of up to ten
 * until a receive returns no messages. Each message body is an SNS envelope whose Message field
 * holds a TSyncRequest. The request's syncer supplies a TransactionalSyncer class and a value
 * class, and its raw payload is read into that value class and then inserted or updated. A message
 * is deleted only when processing returns without throwing. Failures the syncer reports show an
 * error notification on the FX thread instead.
 */
package com.obvivia.facturable.fx.database.syncronization;

import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utils.AwsUtils;
import com.obvivia.facturable.toolkit.exceptions.bl.OperationException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.LinkedHashMap;

import javafx.application.Platform;
import javafx.concurrent.ScheduledService;
import javafx.concurrent.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncPoller extends ScheduledService<Void> {

  private static final Logger logger = LoggerFactory.getLogger(SyncPoller.class);
  /**
   * Selects the queue URL that every receive and delete uses.
   */
  private final int usuarioId;

  public SyncPoller(int usuarioId) {
    this.usuarioId = usuarioId;
  }

  @Override
  protected Task<Void> createTask() {
    return new Task<Void>() {
      @Override
      protected Void call() throws Exception {
        ReceiveMessageRequest request = new ReceiveMessageRequest()
            .withQueueUrl(AwsSyncHelper.getSqsUrl(usuarioId))
            .withMaxNumberOfMessages(10);

        ReceiveMessageResult result = null;

        // Keeps receiving while batches come back non-empty, so one run can empty a backlog larger
        // than ten.
        do {
          result = AwsUtils.getSqsClient().receiveMessage(request);
          if(result != null) {
            logger.info("Queue Messages: {}", result.getMessages().size());
            for (Message message : result.getMessages()) {
              leeRequest(message);
            }
          }
        } while (result != null && result.getMessages().size() > 0);

        return null;
      }

      private void leeRequest(Message message) throws IOException, InstantiationException, IllegalAccessException {

        ObjectMapper mapper = new ObjectMapper();
        @SuppressWarnings("unchecked")
        LinkedHashMap<String, String> data = mapper.readValue(message.getBody(), LinkedHashMap.class);
        TSyncRequest oRequest = mapper.readValue(data.get("Message"), TSyncRequest.class);

        if(oRequest!=null) {
          procesaSyncRequest(oRequest);

          // Deletion runs only after processing, so a message whose processing throws stays in the
          // queue and SQS delivers it again later.
          AwsUtils.getSqsClient()
              .deleteMessage(AwsSyncHelper.getSqsUrl(usuarioId), message.getReceiptHandle());
        } else {
          logger.error("No se obtuvo correctamente el objeto request");
        }
      }

      private void procesaSyncRequest(TSyncRequest request) throws IllegalAccessException, InstantiationException, IOException {

        // Needs a public no-argument constructor in the syncer's transactional class. The cast is
        // raw, so the value class is not checked against the syncer's type.
        TransactionalSyncer instance = (TransactionalSyncer) request.getSyncer().getTclazz().newInstance();
        ObjectMapper mapper = new ObjectMapper();

        // Any operation other than INSERT is handled as an update.
        if ( request.getOperation().equals(TSyncOperation.INSERT) ) {
          try {
            instance.insert(mapper.readValue(request.getTo(), request.getSyncer().getTvoClas()));
          } catch (OperationException e) {
            // The task runs off the FX thread, so the notification is posted back with runLater.
            // The message is still deleted afterwards.
            Platform.runLater( () -> NotificationHelper.showErrorNotif("Error de sincronizacion", "Hubo un error al procesar la informacion recibida", null) );
          }
        } else {
          ResultadoWS ws = instance.update(mapper.readValue(request.getTo(), request.getSyncer().getTvoClas()));
          // A result code of 0 is taken as a failed update.
          if ( ws.getResultado() == 0 ){
            Platform.runLater( () -> NotificationHelper.showErrorNotif("Error de sincronizacion", "Hubo un error al procesar la informacion recibida", null) );
          }
        }

      }
    };
  }
}
