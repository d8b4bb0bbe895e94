/*
 * Lazily creates one shared asynchronous client each for Lambda, SNS and SQS, all in the US East 1
 * region with credentials from AWSConfig.createCredentials(). Each getter uses double-checked
 * locking on the class monitor with a volatile field, so concurrent first calls build a single
 * client and later calls skip the lock. publishToSns goes through the shared SNS client.
 */
package com.obvivia.facturable.fx.utils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lambda.AWSLambdaAsync;
import com.amazonaws.services.lambda.AWSLambdaAsyncClientBuilder;
import com.amazonaws.services.sns.AmazonSNSAsync;
import com.amazonaws.services.sns.AmazonSNSAsyncClientBuilder;
import com.amazonaws.services.sqs.AmazonSQSAsync;
import com.amazonaws.services.sqs.AmazonSQSAsyncClientBuilder;
import com.obvivia.facturable.fx.config.AWSConfig;

public class AwsUtils {
	
	private static volatile AWSLambdaAsync lambdaClient;
	private static volatile AmazonSNSAsync snsClient;
	private static volatile AmazonSQSAsync sqsClient;
	
	/**
	 * The outer check skips the lock once the client exists; the inner one is needed because
	 * another thread may have built it while this one waited for the lock.
	 */
	public static AWSLambdaAsync getLambdaClient() {
		if(lambdaClient == null) {
			synchronized(AwsUtils.class) {
				if(lambdaClient == null)
					lambdaClient = createLambdaClient();
			}
		}
		
		return lambdaClient;
	}
	
	public static AmazonSNSAsync getSnsClient() {
		if(snsClient == null) {
			synchronized(AwsUtils.class) {
				if(snsClient == null)
					snsClient = createSnsClient();
			}
		}
		
		return snsClient;
	}
	
	public static AmazonSQSAsync getSqsClient() {
		if(sqsClient == null) {
			synchronized(AwsUtils.class) {
				if(sqsClient == null)
					sqsClient = createSqsClient();
			}
		}
		
		return sqsClient;
	}
	
	private static AmazonSQSAsync createSqsClient() {
		return AmazonSQSAsyncClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(AWSConfig.createCredentials()))
		.withRegion(Regions.US_EAST_1)
		.build();
	}
	
	private static AmazonSNSAsync createSnsClient() {
		return AmazonSNSAsyncClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(AWSConfig.createCredentials()))
		.withRegion(Regions.US_EAST_1)
		.build();
	}
	
	/**
	 * SDK retries are off, with max error retry 0, and request, socket and total execution times
	 * are each capped at 180000 ms, which is three minutes, so a failed invocation surfaces after
	 * a single attempt.
	 */
	private static AWSLambdaAsync createLambdaClient() {
		return AWSLambdaAsyncClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(AWSConfig.createCredentials()))
		.withRegion(Regions.US_EAST_1)
		.withClientConfiguration(new ClientConfiguration().withMaxErrorRetry(0).withClientExecutionTimeout(180000)
				.withRequestTimeout(180000).withSocketTimeout(180000))
		.build();
	}
	
	/**
	 * The async publish returns a Future that is discarded here, so the call does not wait for
	 * delivery and any error is not seen by the caller.
	 */
	public static void publishToSns(String arn, String message) {
		getSnsClient().publish(arn, message);
	}
	
}
