/*
 * Starts AWS Step Functions executions whose input is the caller's value, wrapped with the
 * session's idEmpresa and idUsuario by FWrapperBuilder and serialized to JSON. A constructor
 * copies both ids from the session and calls initClient. initClient builds the client from a
 * classpath credentials file, pointing it at a configured endpoint or at the public service. Each
 * startWorkFlow call then goes through invoke, which uses a uuid as the execution name and hands
 * it back so the caller can find the run later.
 */
package com.obvivia.facturable.toolkit.remote;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.AWSStepFunctionsClientBuilder;
import com.amazonaws.services.stepfunctions.model.StartExecutionRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowClient<I> {
    private static final Logger logger = LoggerFactory.getLogger(WorkflowClient.class);
    private static final String awsCredentials = "AwsCredentials.properties";
    /**
     * The default mapper takes this as its date format, so java.util.Date values are written as
     * text in this pattern, with no zone.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Assigned only by initClient, which each constructor calls last, and read by invoke.
     */
    private AWSStepFunctions client;
    private final ObjectMapper mapper;
    private final int idEmpresa;
    private final int idUsuario;

    /**
     * The ids are read once here, so later changes to the session never reach the wrapped input.
     */
    public WorkflowClient(DBSessionTO session) throws InitException {
        mapper = new ObjectMapper();
        mapper.registerModule(new JavaTimeModule());
        mapper.setDateFormat(df);
        idEmpresa = session.getIdEmpresa();
        idUsuario = session.getIdUsuario();
        initClient();
    }

    /**
     * A supplied mapper is used exactly as given. A null one gets the same JavaTimeModule and date
     * format as the other constructor.
     */
    public WorkflowClient(ObjectMapper mapper, DBSessionTO session) {
        if (mapper != null) {
            this.mapper = mapper;
        } else {
            this.mapper = new ObjectMapper();
            this.mapper.registerModule(new JavaTimeModule());
            this.mapper.setDateFormat(df);

        }
        idEmpresa = session.getIdEmpresa();
        idUsuario = session.getIdUsuario();
        initClient();
    }

    private void initClient() throws InitException {
        try {
            // If the credentials file cannot be read, the resulting IOException is logged and
            // rethrown as InitException, and no client is built.
            PropertiesCredentials creds = new PropertiesCredentials(getClass().getClassLoader().getResourceAsStream(awsCredentials));
            AWSStepFunctionsClientBuilder builder = AWSStepFunctionsClientBuilder.standard()
                    .withCredentials(new AWSStaticCredentialsProvider(creds));
            // stepfunctions.endpoint names a Step Functions-compatible server; unset, AWS Step Functions.
            String endpoint = FacturableProperties.INSTANCE.STEPFUNCTIONS_ENDPOINT;
            // The region is always US_EAST_1. With a custom endpoint, that region's name is still
            // passed so requests can be signed.
            client = (endpoint == null || endpoint.isEmpty() ? builder.withRegion(Regions.US_EAST_1)
                    : builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, Regions.US_EAST_1.getName()))).build();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw new InitException("No se pudo inicializar el WF Client", e);
        }
    }

    /**
     * A fresh random UUID serves as the execution name, so repeated calls never share a name.
     */
    public String startWorkFlow(String workflowARN, I input) {
        String uuid = UUID.randomUUID().toString();

        return invoke(workflowARN, uuid, input);
    }

    public String startWorkFlow(String workflowARN, String uuid, I input) {

        // The caller's uuid becomes the execution name unchanged and is returned as given.
        return invoke(workflowARN, uuid, input);
    }
    /**
     * Returns the uuid passed in once the execution has been started; a failure to wrap the input
     * is logged and rethrown as an unchecked exception.
     */
    private String invoke(String workFlowArn, String uuid, I input) {
        try {
            // The input is wrapped before any request is built, so a wrapping failure starts
            // nothing.
            String wrapper = new FWrapperBuilder(mapper).build(input, idEmpresa, idUsuario).toJson();
            StartExecutionRequest request = new StartExecutionRequest();
            request.withStateMachineArn(workFlowArn).withName(uuid).withInput(wrapper);
            // The response from startExecution is not kept. Callers get only the uuid back.
            client.startExecution(request);
        } catch (IOException e) {
            logger.error("Error en llamada a lambda", e);
            logger.error(e.getMessage());
            // The checked cause is wrapped in an unchecked exception, so callers of startWorkFlow
            // need no throws clause.
            throw new IllegalStateException("No se pudo iniciar el workflow", e);
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            throw new IllegalStateException("No se pudo iniciar el workflow", e);
        }
        return uuid;
    }
}
