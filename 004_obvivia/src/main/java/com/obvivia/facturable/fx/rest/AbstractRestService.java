/*
 * Base for REST clients. The constructor builds one RestTemplate per instance with buffered
 * HttpComponents requests, a logging interceptor and a Jackson mapper with custom serializers and
 * deserializers, then reads baseUrl from the environment selector bean. Subclasses call the
 * protected HTTP helpers, which attach a bearer token, return the response body, and map 404 to
 * null and 401 to null plus an expired-session dialog. Some helpers first check NetworkMonitor and
 * skip the call when offline. Other client and server errors propagate as RestTemplate exceptions.
 */
package com.obvivia.facturable.fx.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.fservices.domain.compras.utilities.ApprovalSchemaDeserializer;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.config.EnviromentSelector;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.utils.NetworkMonitor;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractRestService {

	protected String baseUrl;

	protected RestTemplate template;

	protected AbstractRestService() {


		// Buffering lets the response body be read more than once, so the logging interceptor can
		// read an error body and RestTemplate can still parse it afterwards.
		ClientHttpRequestFactory factory = new BufferingClientHttpRequestFactory(new HttpComponentsClientHttpRequestFactory());

		this.template = new RestTemplate(factory);
		// Replaces any existing interceptors with the single logging interceptor, so every request
		// from this template passes through it.
		this.template.setInterceptors(Collections.singletonList(new RequestResponseLoggingInterceptor()));

		var mapper = new ObjectMapper().registerModule(new JavaTimeModule());
		// Unknown enum names from the server become null instead of failing the whole response.
		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
		mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
		// Extra JSON fields without a matching Java property are ignored, so new server fields do
		// not break parsing.
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		// With JavaTimeModule registered, java.time values are written as ISO-8601 strings instead
		// of numeric timestamps.
		mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		// Null fields are left out of request bodies altogether.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

		var srModule = new SimpleModule();

		srModule.addDeserializer(StorageRequest.class, new StorageRequestDeserializer());

		// An array of GenericRestObject becomes one flat JSON object, e.g. [("a",1),("b",2)] is
		// sent as {"a":1,"b":2}; a single GenericRestObject becomes a one-field object.
		srModule.addSerializer(GenericRestObject[].class, new ObjectArraySerializer());
		srModule.addSerializer(GenericRestObject.class, new ObjectSerializer());
		
		srModule.addDeserializer(ApprovalSchema.class, new ApprovalSchemaDeserializer());

		mapper.registerModule(srModule);

		var messageConverter = new MappingJackson2HttpMessageConverter();
		messageConverter.setPrettyPrint(false);
		messageConverter.setObjectMapper(mapper);

		// The default Jackson converter is removed before the configured one is added, because
		// RestTemplate uses the first converter that accepts a type, and leaving the default in
		// place would bypass this mapper.
		template.getMessageConverters().removeIf(m -> m.getClass().getName().equals(MappingJackson2HttpMessageConverter.class.getName()) );;
		template.getMessageConverters().add(messageConverter);

		// The EnviromentSelector bean must be obtainable whenever a subclass is constructed. The
		// helpers below do not prepend baseUrl; the path they receive goes to RestTemplate
		// unchanged.
		var enviromentSelector = BeanUtil.getBean(EnviromentSelector.class);
		baseUrl = enviromentSelector.getEnviroment().getUrl();
	}

	/*
	 * 	HELPERS
	 * */

	protected HttpHeaders getHeaders() {
		// Reads the JWT from SessionHelper on every call, so each request carries the current
		// session token.
		var headers = new HttpHeaders();
		headers.set("Content-Type", "application/json");
		headers.set("Authorization", String.format("Bearer %s", SessionHelper.getJWT()));

		return headers;
	}

	protected HttpHeaders getHeaders(String jwt) {
		// Same headers as getHeaders(), but with a caller-supplied token instead of the session
		// one.
		var headers = new HttpHeaders();
		headers.set("Content-Type", "application/json");
		headers.set("Authorization", String.format("Bearer %s", jwt));

		return headers;
	}

	protected HttpHeaders getUploadHeaders() {
		var headers = new HttpHeaders();
		headers.set("Content-Type", "multipart/form-data");
		headers.set("Authorization", String.format("Bearer %s", SessionHelper.getJWT()));

		return headers;
	}

	/*
	 * 	HTTP METHODS
	 * */

	protected <T, P> T get(String path, Class<T> returnClass) {
		// When NetworkMonitor reports no connection, no request is sent and null is returned.
		if (NetworkMonitor.getInstance().isConnected()) {
			try {
				var response = template.exchange(path, HttpMethod.GET, new HttpEntity<>(getHeaders()), returnClass);
				return response.getBody();
			} catch (HttpClientErrorException.NotFound ex) {
				return null;
			} catch (HttpClientErrorException.Unauthorized ex) {
				// runLater queues the dialog on the JavaFX application thread, whatever thread
				// made the call, and the caller gets null without waiting for the dialog.
				Platform.runLater(
						() -> DialogHelper.showErrorDialog("La sessión ha expirado",
								"Cierre el sistema y vuelta a entrar",
								"El tiempo de uso por sessión ha terminado")
				);
				return null;
			}
		}

		return null;
	}

	protected <T> List<T> getList(String path, ParameterizedTypeReference<List<T>> responseType) {
		// Offline yields an empty list, but 404 or 401 yields null, so callers must handle both
		// results.
		if (NetworkMonitor.getInstance().isConnected()) {
			try {
				var response = template.exchange(path, HttpMethod.GET, new HttpEntity<>(getHeaders()), responseType);
				return response.getBody();
			} catch (HttpClientErrorException.NotFound ex) {
				return null;
			} catch (HttpClientErrorException.Unauthorized ex) {
				Platform.runLater(
						() -> DialogHelper.showErrorDialog("La sessión ha expirado",
								"Cierre el sistema y vuelta a entrar",
								"El tiempo de uso por sessión ha terminado")
				);
				return null;
			}
		}

		return new ArrayList<>();
	}

	protected <K, V> Map<K, V> getMap(String path, ParameterizedTypeReference<Map<K, V>> responseType) {
		// Unlike get and getList, this sends the request without checking NetworkMonitor.
		try {
			var response = template.exchange(path, HttpMethod.GET, new HttpEntity<>(getHeaders()), responseType);
			return response.getBody();
		} catch (HttpClientErrorException.NotFound ex) {
			return null;
		} catch (HttpClientErrorException.Unauthorized ex) {
			Platform.runLater(
					() -> DialogHelper.showErrorDialog("La sessión ha expirado",
							"Cierre el sistema y vuelta a entrar",
							"El tiempo de uso por sessión ha terminado")
			);
			return null;
		}
	}

	protected <P, K, V> Map<K, V> postMap(String path, P param, ParameterizedTypeReference<Map<K, V>> responseType) {
		// Posts param as the JSON body without a connectivity check; 404 and 401 map to null as in
		// the other helpers.
		try {
			var response = template.exchange(path, HttpMethod.POST, new HttpEntity<>(param, getHeaders()), responseType);
			return response.getBody();
		} catch (HttpClientErrorException.NotFound ex) {
			return null;
		} catch (HttpClientErrorException.Unauthorized ex) {
			Platform.runLater(
					() -> DialogHelper.showErrorDialog("La sessión ha expirado",
							"Cierre el sistema y vuelta a entrar",
							"El tiempo de uso por sessión ha terminado")
			);
			return null;
		}
	}

	protected <T, P> List<T> postList(String path, P param, ParameterizedTypeReference<List<T>> responseType) {
		// Follows the same result rules as getList: an empty list when offline, and null on 404 or
		// 401.
		if (NetworkMonitor.getInstance().isConnected()) {
			try {
				var response = template.exchange(path, HttpMethod.POST, new HttpEntity<>(param, getHeaders()), responseType);
				return response.getBody();
			} catch (HttpClientErrorException.NotFound ex) {
				return null;
			} catch (HttpClientErrorException.Unauthorized ex) {
				Platform.runLater(
						() -> DialogHelper.showErrorDialog("La sessión ha expirado",
								"Cierre el sistema y vuelta a entrar",
								"El tiempo de uso por sessión ha terminado")
				);
				return null;
			}
		}

		return new ArrayList<>();
	}

	protected <T, P> T post(String path, P param, Class<T> returnClass) {
		// Delegates to exchange only when connected; when offline it returns null.
		if (NetworkMonitor.getInstance().isConnected()) {
			return exchange(path, param, HttpMethod.POST, returnClass);
		}

		return null;
	}
	
	protected <T, P> T post(String path, P param, String jwt, Class<T> returnClass) {
		// Uses the given jwt instead of the session token and does not check connectivity.
		try {
			var response = template.exchange(path, HttpMethod.POST, new HttpEntity<>(param, getHeaders(jwt)), returnClass);
			return response.getBody();
		} catch (HttpClientErrorException.NotFound ex) {
			return null;
		} catch (HttpClientErrorException.Unauthorized ex) {
			Platform.runLater(
					() -> DialogHelper.showErrorDialog("La sessión ha expirado",
							"Cierre el sistema y vuelta a entrar",
							"El tiempo de uso por sessión ha terminado")
			);
			return null;
		}
	}

	protected <T, P> T put(String path, P param, Class<T> returnClass) {
		// put and delete go straight to exchange without the connectivity check that post applies;
		// delete also sends param as a request body.
		return exchange(path, param, HttpMethod.PUT, returnClass);
	}

	protected <T, P> T delete(String path, P param, Class<T> returnClass) {
		return exchange(path, param, HttpMethod.DELETE, returnClass);
	}

	protected <T, P> T upload(String path, String name, File file, Class<T> returnClass) {
		// Sends the file as one multipart part named by name. There is no connectivity check and
		// no catch here, so a 404 or 401 reaches the caller as an HttpClientErrorException.
		var body = new LinkedMultiValueMap<String, Object>();
		body.add(name, new FileSystemResource(file));
		var response = template.postForEntity(path, new HttpEntity<>(body, getUploadHeaders()), returnClass);
		return response.getBody();
	}

	/*
	 * 		UTILITIES
	 * */

	private <T, P> T exchange(String path, P param, HttpMethod method, Class<T> returnClass) {
		// This is the shared body for post, put and delete: param becomes the JSON body with
		// session headers, 404 yields null, and 401 yields null plus the expired-session dialog.
		try {
			var response = template.exchange(path, method, new HttpEntity<>(param, getHeaders()), returnClass);

			return response.getBody();
		} catch (HttpClientErrorException.NotFound ex) {
			return null;
		} catch (HttpClientErrorException.Unauthorized ex) {
			Platform.runLater(
					() -> DialogHelper.showErrorDialog("La sessión ha expirado",
							"Cierre el sistema y vuelta a entrar",
							"El tiempo de uso por sessión ha terminado")
			);
			return null;
		}
	}
}
