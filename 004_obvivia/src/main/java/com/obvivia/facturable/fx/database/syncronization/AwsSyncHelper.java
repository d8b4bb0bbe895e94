/*
 * Builds the names, ARNs and queue URL for per-company SNS topics and per-user SQS queues from
 * zero-padded ids, and creates those resources through the clients AwsUtils supplies.
 * createSqsUsuario creates a user's queue, with an access policy that admits SendMessage only from
 * the company's topic, and then subscribes that queue to the topic. The subscribe call names the
 * topic by ARN, so createSnsEmpresa must already have run for that company.
 */
package com.obvivia.facturable.fx.database.syncronization;

import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sqs.model.CreateQueueRequest;
import com.obvivia.facturable.fx.utils.AwsUtils;

import java.util.HashMap;
import java.util.Map;

public class AwsSyncHelper {

	/**
	 * Each template pads the id to five digits, so empresaId 42 gives sync_empresa00042; an id
	 * above 99999 just yields a longer name.
	 */
	private static final String SNS_NAME_TEMPLATE = "sync_empresa%05d";
	private static final String SQS_NAME_TEMPLATE = "sync_usuario%05d";
	private static final String SNS_ARN_TEMPLATE = "arn:aws:sns:us-east-1:123456789012:sync_empresa%05d";
	private static final String SQS_ARN_TEMPLATE = "arn:aws:sqs:us-east-1:123456789012:sync_usuario%05d";
	private static final String SQS_URL_TEMPLATE = "https://sqs.us-east-1.amazonaws.com/123456789012/sync_usuario%05d";
	/**
	 * Its three placeholders take the user id for the Sid, the queue ARN as Resource and the
	 * company topic ARN as the required aws:SourceArn.
	 */
	private static final String SQS_POLICY_TEMPLATE = "{\n" +
			"  \"Version\":\"2012-10-17\",\n" +
			"  \"Statement\":[\n" +
			"    {\n" +
			"      \"Sid\":\"sendSync%05d\",\n" +
			"      \"Effect\":\"Allow\",\n" +
			"      \"Principal\":\"*\",\n" +
			"      \"Action\":\"sqs:SendMessage\",\n" +
			"      \"Resource\":\"%s\",\n" +
			"      \"Condition\":{\n" +
			"        \"ArnEquals\":{\n" +
			"          \"aws:SourceArn\":\"%s\"\n" +
			"        }\n" +
			"      }\n" +
			"    }\n" +
			"  ]\n" +
			"}";

	public static String getSnsArn(int empresaId) {
		return String.format(SNS_ARN_TEMPLATE, empresaId);
	}

	public static String getSqsArn(int usuarioId) {
		return String.format(SQS_ARN_TEMPLATE, usuarioId);
	}

	public static String getSqsUrl(int usuarioId) {
		return String.format(SQS_URL_TEMPLATE, usuarioId);
	}

	public static void createSnsEmpresa(int empresaId) {
		AwsUtils.getSnsClient().createTopic(String.format(SNS_NAME_TEMPLATE, empresaId));
	}

	public static void createSqsUsuario(int empresaId, int usuarioId) {
		Map<String, String> attrs = new HashMap<>();
		// SQS reads this value in seconds: 8 × 86400 = 691200.
		attrs.put("MessageRetentionPeriod","691200"); //límite de 8 días
		// Arguments must follow the template's placeholder order: user id, queue ARN, topic ARN.
		attrs.put("Policy", String.format(SQS_POLICY_TEMPLATE, usuarioId, getSqsArn(usuarioId), getSnsArn(empresaId)));

		CreateQueueRequest request = new CreateQueueRequest();
		request.withQueueName(String.format(SQS_NAME_TEMPLATE, usuarioId)).withAttributes(attrs);

		// The queue is created before the subscription so that the subscription's endpoint already
		// exists.
		AwsUtils.getSqsClient().createQueue(request);

		SubscribeRequest subsReq = new SubscribeRequest();
		subsReq.setTopicArn(String.format(SNS_ARN_TEMPLATE, empresaId));
		subsReq.setProtocol("sqs");
		subsReq.setEndpoint(String.format(SQS_ARN_TEMPLATE, usuarioId));

		AwsUtils.getSnsClient().subscribe(subsReq);
	}



}
