/*
 * Wraps every request made through the template: logRequest runs before execution, then
 * logResponse inspects the response, which is passed back to RestTemplate unchanged. Request
 * logging covers only the URI and method, never the body bytes.
 */
package com.obvivia.facturable.fx.rest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StreamUtils;

/**
 * Logs requests and responses at debug level.
 * Error responses are always logged, including their body.
 * */
public class RequestResponseLoggingInterceptor implements ClientHttpRequestInterceptor {

	/**
	 * The logger is named after the runtime class.
	 */
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		logRequest(request, body);
		ClientHttpResponse response = execution.execute(request, body);
		logResponse(response);
		return response;
	}

	private void logRequest(HttpRequest request, byte[] body) throws IOException {
		if (log.isDebugEnabled()) {
			String txt =  "===========================request begin================================================"
					+"\nURI         : " + request.getURI()
					+"\nMethod      : " + request.getMethod()
					+"\n==========================request end================================================";
			log.debug(txt);
		}
	}

	private void logResponse(ClientHttpResponse response) throws IOException {

		// Reading the body here consumes the stream; RestTemplate can still parse it only because
		// AbstractRestService wraps its factory in BufferingClientHttpRequestFactory.
		if (response.getStatusCode().isError()) {
			String txt =  "============================response begin==========================================\n"
					+"Status code  : "+ response.getStatusCode()
					+"\nStatus text  : "+ response.getStatusText()
					+"\nResponse body: " + StreamUtils.copyToString(response.getBody(), StandardCharsets.UTF_8)
					+"\n=======================response end=================================================";
			log.error(txt);
		}

		// At debug level an error response is logged a second time, this time without its body.
		if (log.isDebugEnabled()) {
			String txt =  "============================response begin==========================================\n"
					+"Status code  : "+ response.getStatusCode()
					+"\nStatus text  : "+ response.getStatusText()
					+"\n=======================response end=================================================";
			log.debug(txt);
		}
	}

}
