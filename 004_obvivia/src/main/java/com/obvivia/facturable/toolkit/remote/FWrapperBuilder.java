package com.obvivia.facturable.toolkit.remote;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.storage.AmazonS3Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

/**
 * Builder para contruir un objeto que encapsula el json de una operacion; si el json
 * es muy grande se guarda en S3 y el wrapper solo lleva su referencia
 * 
 */
public class FWrapperBuilder {

  /**
   * Per-builder limit; the limit-taking constructors set it only for the new builder.
   */
  private int JSON_LIMIT = 200 * 1000;
  private static final String REQUEST_BUCKET = "facturable.requests";

  private final ObjectMapper mapper;

  /**
   * Sets the JSON_LIMIT of this builder only.
   */
  public FWrapperBuilder(int json_limit) {
    this();
    JSON_LIMIT = json_limit;
  }

  public FWrapperBuilder() {
    this.mapper = new ObjectMapper();
    this.mapper.registerModule(new JavaTimeModule());
  }
  
  public FWrapperBuilder(ObjectMapper mapper) {
    this.mapper = mapper;
  }
  
  /**
   * Sets the JSON_LIMIT of this builder only.
   */
  public FWrapperBuilder(ObjectMapper mapper, int json_limit) {
    this.mapper = mapper;
    JSON_LIMIT = json_limit;
  }
  
  /**
   * Construye un FWrapper que envuelve un objeto para ser enviado por SNS, SQS o Lambda. 
   * Si el JSON alcanza JSON_LIMIT caracteres se guarda en S3. 
   * Lee el empresaID y usuarioID de la sesion 
   * 
   * @param vo Objeto a envolver 
   * @param session Usuario
   * @return FWrapper
   * @throws IOException
   * @throws StorageException
   */
  public <T> FWrapper build(T vo, DBSessionTO session) throws IOException, StorageException {
    return this.build(vo, session.getIdEmpresa(), session.getIdUsuario());
  }
  
  /**
   * Construye un FWrapper que envuelve un objeto para ser enviado por SNS, SQS o Lambda. 
   * Si el JSON alcanza JSON_LIMIT caracteres se guarda en S3. IdUsuario se setea en 0
   * 
   * @param vo Objeto a envolver 
   * @param idEmpresa Identificador de la empresa
   * @return FWrapper
   * @throws IOException
   * @throws StorageException
   * @deprecated FWrapper se deberia formar considerando la empresa y el usuario
   */
  @Deprecated
  public <T> FWrapper build(T vo, int idEmpresa) throws IOException, StorageException {
    return this.build(vo, idEmpresa, 0);
  }

  /**
   * Construye un FWrapper que envuelve un objeto para ser enviado por SNS, SQS o Lambda. 
   * Si el JSON alcanza JSON_LIMIT caracteres se guarda en S3
   * 
   * @param vo Objeto a envolver 
   * @param idEmpresa Identificador de la empresa
   * @param idUsuario Identificador del usuario
   * @return FWrapper
   * @throws IOException
   * @throws StorageException
   */
  public <T> FWrapper build(T vo, int idEmpresa, int idUsuario) throws IOException, StorageException {
    return this.build(vo, UUID.randomUUID().toString(), idEmpresa, idUsuario);
  }
  
  /**
   * uuid is used only as the S3 key when the JSON goes remote.
   */
  public <T> FWrapper build(T vo, String uuid, int idEmpresa, int idUsuario) throws IOException, StorageException {

    FWrapper wrapper = new FWrapper();

    String json = this.mapper.writeValueAsString(vo);

    wrapper.setIdEmpresa(idEmpresa);
    wrapper.setIdUsr(idUsuario);

    // The limit counts UTF-16 chars, not bytes. With the default of 200000, a 199999-char body
    // stays inline and a 200000-char body goes to S3.
    if (json.length() < JSON_LIMIT) {

      wrapper.setJson(json);
      wrapper.setRemote(false);

    } else {

      wrapper.setRemote(true);
      // The stored object is not deleted here, so every remote build leaves a file in the bucket.
      wrapper.setUri(this.putInS3(json, uuid));

    }

    return wrapper;
  }

  private String putInS3(String json) throws StorageException {
    return putInS3(json, UUID.randomUUID().toString());
  }
  
  /**
   * An existing object with the same key will be overwritten.
   */
  private String putInS3(String json, String s3Key) throws StorageException {
    AmazonS3Storage s3 = new AmazonS3Storage(FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY,
        FacturableProperties.INSTANCE.STORAGE_SECRET_KEY, REQUEST_BUCKET);
    s3.putFile(IOUtils.toInputStream(json, "UTF-8"), s3Key);
    return s3Key;
  }

}
