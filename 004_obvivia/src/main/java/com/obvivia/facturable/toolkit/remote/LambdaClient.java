/*
 * Invokes an AWS Lambda function synchronously from the caller's point of view: the input is
 * serialized to JSON, sent with invokeAsync, polled until done, and the payload is mapped to
 * typeOutput with the same ObjectMapper. Every constructor builds the Lambda client at once,
 * reading credentials from a classpath properties file. executeFunction never throws: any failure
 * is logged and yields null, so null means either a JSON null result or an error.
 */
package com.obvivia.facturable.toolkit.remote;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lambda.AWSLambdaAsync;
import com.amazonaws.services.lambda.AWSLambdaAsyncClientBuilder;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LambdaClient<I, O> {

  final Class<O> typeOutput;

  private static final Logger logger = LoggerFactory.getLogger(LambdaClient.class);

  private static final String awsCredentials = "AwsCredentials.properties";
  /**
   * Bounds the polling loop: it sleeps at most MAX_TRIES + 1 times, because the check uses <=.
   */
  private static final int MAX_TRIES = 36;

  private ObjectMapper mapper;
  private AWSLambdaAsync client;
  
  public LambdaClient(Class<O> typeOutput) {
    this.typeOutput = typeOutput;
    this.mapper = new ObjectMapper();
    this.initClient();
  }

  public LambdaClient(Class<O> typeOutput, ObjectMapper mapper) {
    this.typeOutput = typeOutput;
    if (mapper != null) {
      this.mapper = mapper;
    } else {
      this.mapper = new ObjectMapper();
    }
    this.initClient();
  }

  private void initClient() {
    try {
      // The credentials file must be on the classpath; any failure here, a missing file included,
      // surfaces as InitException.
      PropertiesCredentials creds = new PropertiesCredentials(this.getClass().getClassLoader().getResourceAsStream(awsCredentials));
      // SDK retries are turned off and all three timeouts are 180000 ms (180 s), so one slow call
      // is never retried by the client.
      this.client = AWSLambdaAsyncClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(creds))
          .withRegion(Regions.US_EAST_1).withClientConfiguration(new ClientConfiguration().withMaxErrorRetry(0).withClientExecutionTimeout(180000)
              .withRequestTimeout(180000).withSocketTimeout(180000))
          .build();
    } catch (Exception e) {
      throw new InitException("No se pudo inicializar el cliente de Lambda",e);
    }
  }

  public O executeFunction(LambdaFunctions function, I input) {
    try {
      String json = this.mapper.writeValueAsString(input);
      Future<InvokeResult> result = this.client
          .invokeAsync(new InvokeRequest().withFunctionName(function.getArn()).withPayload(json));
      int i = 0;
      // Espera en intervalos de 5 segundos a que termine la invocacion
      while (!result.isDone() && i <= MAX_TRIES) {
        i++;
        Thread.sleep(5000);
      }

      // Waits up to 10 more seconds; a TimeoutException or an interrupt during the sleeps ends in
      // the outer catch and null.
      InvokeResult ir = result.get(10000, TimeUnit.MILLISECONDS);

      String output = new String(ir.getPayload().array(), StandardCharsets.UTF_8);
      
      // A function that returns null sends the literal text null, which maps straight to a null
      // result.
      if (output.equals("null"))
        return null;
      try {
        // Malformed JSON throws an IOException that the outer catch logs; an
        // IllegalArgumentException is logged with the raw output.
        return  this.mapper.readValue(output, typeOutput);
      } catch (IllegalArgumentException e) {
        logger.error(output, e);
      }
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    return null;
  }
}
