/*
 * Builds a StorageRequest from JSON by hand. localFolder and repository are required, while the
 * optional names and flags are copied only when present, so absent ones keep the StorageRequest
 * defaults.
 */
package com.obvivia.facturable.fx.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.IOException;

public class StorageRequestDeserializer extends JsonDeserializer<StorageRequest> {

	@Override
	public StorageRequest deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		var node = (JsonNode) p.getCodec().readTree(p);
		
		StorageRequest sr;
		
		// Only whether localFolder is empty matters, and its text is not stored; a non-empty value
		// makes the request use the current database session from SessionHelper.
		var lf = node.get("localFolder").asText();
		
		if(lf.length() == 0) {
			sr = new StorageRequest("");
		} else {
			sr = new StorageRequest(SessionHelper.getDbSession());
		}
		
		// The repository text must equal a Repository constant name exactly, otherwise valueOf
		// throws IllegalArgumentException.
		sr.setRepository(Repository.valueOf(node.get("repository").asText()));
		
		if(node.has("subFolder")) {
			sr.setSubFolder(node.get("subFolder").asText());
		}
		
		if(node.has("fileName")) {
			sr.setFileName(node.get("fileName").asText());
		}
		
		if(node.has("storeByYear")) {
			sr.setStoreByYear(node.get("storeByYear").asBoolean());
		}
		
		if(node.has("remoteOnly")) {
			sr.setRemoteOnly(node.get("remoteOnly").asBoolean());
		}
		
		if(node.has("legacyMode")) {
			sr.setLegacyMode(node.get("legacyMode").asBoolean());
		}
		
		return sr;
	}

}
