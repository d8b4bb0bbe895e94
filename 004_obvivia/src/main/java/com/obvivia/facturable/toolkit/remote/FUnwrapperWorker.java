package com.obvivia.facturable.toolkit.remote;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.storage.AmazonS3Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a request that may or may not be wrapped in an FWrapper, fetching the body from S3 when
 * the wrapper is remote.
 */
public class FUnwrapperWorker {

  private final static Logger log = LoggerFactory.getLogger(FUnwrapperWorker.class);
  private final static String REQUEST_BUCKET = "facturable.requests";

  private final ObjectMapper mapper;

  public FUnwrapperWorker() {
    this.mapper = new ObjectMapper();
    this.mapper.registerModule(new JavaTimeModule());
  }
  
  public FUnwrapperWorker(ObjectMapper mapper) {
    this.mapper = mapper;
  }

  /**
   * Reads the whole stream as UTF-8; an IOException is rethrown unchecked.
   */
  public <I> I obtenRequestOriginal(InputStream input, Class<I> tipo) {

    String sdata;

    try {

      sdata = IOUtils.toString(input, StandardCharsets.UTF_8);

    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }

    // Logs the full raw payload at debug level.
    log.debug("input: " + sdata);

    return this.parseaInput(sdata, tipo);
  }

  public <I> List<I> obtenRequestOriginal(InputStream input, TypeReference<List<I>> tipo) {

    String sdata;

    try {

      sdata = IOUtils.toString(input, StandardCharsets.UTF_8);

    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }

    log.debug("input: " + sdata);

    return this.parseaInput(sdata, tipo);
  }

  /*
   * Variante que recibe el json ya leido como String
   */
  public <I> I obtenRequestOriginal(String sinput, Class<I> tipo) {

    return this.parseaInput(sinput, tipo);
  }

  /*
   * Variante que recibe el json ya leido como String
   */
  public <I> List<I> obtenRequestOriginal(String sinput, TypeReference<List<I>> tipo) {

    return this.parseaInput(sinput, tipo);
  }

  /**
   * Parse failures are rethrown as RuntimeException; a JSON null result would then fail at
   * cdata.toString().
   */
  private <I> I parseaInput(String sdata, Class<I> tipo) {

    String unWrapped = this.unWrapRequest(sdata);

    I cdata;

    try {
      log.debug("Unwrapped json: " + unWrapped);
      cdata = this.mapper.readValue(unWrapped, tipo);

    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }

    log.debug("input Object: " + cdata.toString());

    return cdata;
  }

  /**
   * Same as the Class variant, but keeps generic list element types through the TypeReference.
   */
  private <I> List<I> parseaInput(String sdata, TypeReference<List<I>> tipo) {

    String unWrapped = this.unWrapRequest(sdata);

    List<I> cdata;

    try {
      log.debug("Unwrapped json: " + unWrapped);
      cdata = this.mapper.readValue(unWrapped, tipo);

    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }

    log.debug("input Object: " + cdata.toString());

    return cdata;
  }

  /**
   * Este método evalua si el json seria un function wrapper, en caso de no ser asi considera que
   * no venía envuelto
   * 
   * @param input json recibido
   * @return json desenvuelto, o el input original si no venia envuelto
   */
  private String unWrapRequest(String input) {

    FWrapper wrapper;

    try {
      wrapper = this.mapper.readValue(input, FWrapper.class);
    } catch (IOException e) {
      return input;
    }

    // A local wrapper carries its body inline in json.
    if (!wrapper.isRemote())
      return wrapper.getJson();

    // A new S3 client is built on every remote unwrap.
    AmazonS3Storage s3 = new AmazonS3Storage(FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY,
        FacturableProperties.INSTANCE.STORAGE_SECRET_KEY, REQUEST_BUCKET);

    try {
      return IOUtils.toString(s3.getFile(wrapper.getUri()), StandardCharsets.UTF_8);
    } catch (StorageException | IOException e) {
      // On a fetch failure the wrapper JSON itself is returned, so the later parse into the target
      // type will usually fail.
      log.error(e.getMessage(), e);
      return input;
    }
  }

  /**
   * Lee un FWrapper y devuelve el objeto que contiene especificado por inputType. EL inputType debe
   * corresponder con el objeto que se envio al FWrapperBuilder
   * 
   * @throws StorageException 
   */
  public <T> T getRequest(FWrapper wrapper, Class<T> inputType) throws StorageException, IOException {

    if (!wrapper.isRemote())
      return this.mapper.readValue(wrapper.getJson(), inputType);
    
    AmazonS3Storage s3 = new AmazonS3Storage(FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY,
        FacturableProperties.INSTANCE.STORAGE_SECRET_KEY, REQUEST_BUCKET);
    
    String json = IOUtils.toString(s3.getFile(wrapper.getUri()), StandardCharsets.UTF_8);
    return this.mapper.readValue(json, inputType);
  }
  
  /**
   * Lee un FWrapper y devuelve el objeto que contiene especificado por inputType convertido a una lista. EL inputType debe
   * corresponder con el objeto que se envio al FWrapperBuilder
   * 
   * @throws StorageException 
   */
  public <T> List<T> getRequestList(FWrapper wrapper, Class<T[]> inputType) throws StorageException, IOException {

    if (!wrapper.isRemote())
      return Arrays.asList(this.mapper.readValue(wrapper.getJson(), inputType));
    
    AmazonS3Storage s3 = new AmazonS3Storage(FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY,
        FacturableProperties.INSTANCE.STORAGE_SECRET_KEY, REQUEST_BUCKET);
    
    String json = IOUtils.toString(s3.getFile(wrapper.getUri()), StandardCharsets.UTF_8);
    return Arrays.asList(this.mapper.readValue(json, inputType));
  }

  public ObjectMapper getMapper() {
    return mapper;
  }
  
}
