/*
 * Fixed set of SNS destinations, each pairing a topic ARN with a readable subject line. Notifier
 * publishes to getTopic() but takes the subject as a separate argument, so getSubject() is never
 * applied there on its own.
 */
package com.obvivia.facturable.toolkit.notifications;

public enum SNSTopics {
  VENTA("arn:aws:sns:us-east-1:123456789012:ventasFacturable", "Ventas Facturable"),
  ERROR_WS("arn:aws:sns:us-east-1:123456789012:errorsWS", "Errores WS"),
  TIMBRADO_EXCEPTION("arn:aws:sns:us-east-1:123456789012:TimbradoExceptions", "Timbrado Exception"),
  REQUEST_INFO("arn:aws:sns:us-east-1:123456789012:RequestInfo", "Request Info"),
  ROLLBACK("arn:aws:sns:us-east-1:123456789012:Rollbacks", "Rollback"),
  ERROR_UNCATCHED("arn:aws:sns:us-east-1:123456789012:cfdiUncatched", "Error No Cachado");

  private final String topic;
  private final String subject;
  
  private SNSTopics(String topic, String subject){
    this.topic = topic;
    this.subject = subject;
  }
  
  public String getTopic(){
    return this.topic;
  }
  
  public String getSubject(){
    return this.subject;
  }
}
