/*
 * Jackson deserializer that rebuilds a StorageRequest from JSON. The local folder comes from
 * configuration for the empresaId given at construction, not from the JSON, whose localFolder is
 * only tested for emptiness.
 */
package com.obvivia.facturable.toolkit.remote;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.IOException;

public class StorageRequestDeserializer extends JsonDeserializer<StorageRequest> {

  private final int empresaId;

  public StorageRequestDeserializer(int empresaId) {
    this.empresaId = empresaId;
  }

  @Override
  public StorageRequest deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

    // localFolder, remoteFolder and repository must be present: node.get returns null for a
    // missing field, and asText on it fails.
    JsonNode node = (JsonNode) p.getCodec().readTree(p);

    String lf = node.get("localFolder").asText();
    String rf = node.get("remoteFolder").asText();

    StorageRequest sr;

    // An empty localFolder gives StorageRequest(""), and remoteFolder is then ignored. For
    // localFolder "x" and remoteFolder "r", the session gets remote folder "r" and the configured
    // client folder.
    if (lf.length() == 0) {
      sr = new StorageRequest("");
    } else {
      DBSessionTO to = new DBSessionTO();
      to.setFolderRemoto(rf);
      to.setFolderLocal(LocationUtils.get("params.conexion.folderCliente", this.empresaId));
      sr = new StorageRequest(to);
    }

    // valueOf needs the exact constant name; any other text throws IllegalArgumentException.
    sr.setRepository(Repository.valueOf(node.get("repository").asText()));

    // Optional fields are set only when present, so absent ones keep StorageRequest's defaults.
    if (node.has("subFolder"))
      sr.setSubFolder(node.get("subFolder").asText());

    if (node.has("fileName"))
      sr.setFileName(node.get("fileName").asText());

    if (node.has("storeByYear"))
      sr.setStoreByYear(node.get("storeByYear").asBoolean());

    if (node.has("remoteOnly"))
      sr.setRemoteOnly(node.get("remoteOnly").asBoolean());

    if (node.has("legacyMode"))
      sr.setLegacyMode(node.get("legacyMode").asBoolean());

    return sr;
  }

}
