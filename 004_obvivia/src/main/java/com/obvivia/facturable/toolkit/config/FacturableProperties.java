package com.obvivia.facturable.toolkit.config;

import com.obvivia.facturable.toolkit.database.ConnectionMode;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eager singleton; the constructor loads configuration when the class initializes, so a load
 * failure leaves the empty defaults.
 */
public class FacturableProperties {

    private static final Logger log = LoggerFactory.getLogger(FacturableProperties.class);

    public static final FacturableProperties INSTANCE = new FacturableProperties();

    /**
     * Set to true only at the end of leerPropiedades; it gates repeat loads and toJson.
     */
    private boolean LOADED = false;

    /**
     * Bandera que indica si el modo DEBUG esta activo
     */
    public boolean DEBUG = false;

    /**
     * Access Key del almacenamiento
     */
    public String STORAGE_ACCESS_KEY = "";

    /**
     * Secret Key del almacenamiento
     */
    public String STORAGE_SECRET_KEY = "";

    /**
     * Bucket del almacenamiento
     */
    public String STORAGE_BUCKET = "";

    /**
     * Access Key del repositorio
     */
    public String REPOSITORY_ACCESS_KEY = "";

    /**
     * Secret Key del repositorio
     */
    public String REPOSITORY_SECRET_KEY = "";

    /**
     * Bucket del repositorio
     */
    public String REPOSITORY_BUCKET = "";

    /**
     * Endpoint de un servidor compatible con S3 para el almacenamiento y el repositorio; sin valor
     * se usa Amazon S3
     */
    public String STORAGE_ENDPOINT = "";

    /**
     * Endpoint de un servidor compatible con SNS para las notificaciones; sin valor se usa Amazon SNS
     */
    public String SNS_ENDPOINT = "";

    /**
     * Endpoint de un servidor compatible con Step Functions para los flujos asíncronos; sin valor se
     * usa AWS Step Functions
     */
    public String STEPFUNCTIONS_ENDPOINT = "";

    /**
     * URL base del geocodificador (GeoApiContext.Builder.baseUrlOverride); sin valor se usa Google
     */
    public String MAPS_ENDPOINT = "";

    /**
     * API key del geocodificador; sin valor se usa CommonsHelper.GAPIK
     */
    public String MAPS_KEY = "";

    /**
     * PAC habilitado para el respaldo de los servicios de facturación<br></br>
     */
    public String PAC_RESPALDO_FACTURACION = "";

    /**
     * PAC habilitado para el respaldo de los servicios de cancelación<br></br>
     */
    public String PAC_RESPALDO_CANCELACION = "";

    /* *************************************************************************************************
     * Propiedades para la conexion con el PAC FEL
     * *************************************************************************************************/
    /**
     * Endpoint del servicio web del PAC FEL
     */
    public String PAC_FEL_URL = "";

    /**
     * Second FEL endpoint, read from pac.fel2.timbrado_url.
     */
    public String PAC_FEL2_URL = "";

    /**
     * Ambiente del pac
     */
    public String PAC_FEL_AMBIENTE = "";

    /* *************************************************************************************************
     * Propiedades para la conexion con el PAC FACTUREHOY
     * *************************************************************************************************/
    /**
     * Endpoint del servicio web del PAC FACTUREHOY
     */
    public String PAC_FACTUREHOY_URL = "";

    /**
     * Endpoint del servicio web para la cancelación del PAC FACTUREHOY
     */
    public String PAC_FACTUREHOY_URL_CANCELACION = "";

    /**
     * Endpoint del servicio web para servicios del PAC FACTUREHOY
     */
    public String PAC_FACTUREHOY_URL_SERVICIOS = "";

    /**
     * WSDL del servicio web de fecha y hora de emisión por código postal del PAC FACTUREHOY
     */
    public String PAC_FACTUREHOY_URL_FECHA = "https://www.facturehoy.com/HusosHorarios/WsFechaHoraEmision?wsdl";

    /**
     * Tipo de servicio para la generación de CFDIs del PAC FACTUREHOY
     */
    public int PAC_FACTUREHOY_SERVICIO = 0;

    /**
     * Cancellation service type, parsed as an integer like PAC_FACTUREHOY_SERVICIO.
     */
    public int PAC_FACTUREHOY_SERVICIO_CANCELACION = 0;

    /* *************************************************************************************************
     * Propiedades para los diferentes origenes de conexion a BD
     * *************************************************************************************************/
    /**
     * <p>Modo de conexion a usar, el default es <code>ConnectionMode.STAND_ALONE_CONNECTION</code></p>
     */
    public ConnectionMode CONNECTION_MODE = ConnectionMode.STAND_ALONE_CONNECTION;

    /**
     * A missing key sets this to null, not "", because getProperty returns null.
     */
    public String CONNECTION_CUSTOM_HANDLER = "";

    public String DB_SERVER_ADMIN = "";
    public String DB_NAME_ADMIN = "";
    public String DB_USER_ADMIN = "";
    public String DB_PASSWORD_ADMIN = "";
    /** db.ssl=false drops TLS from the database URLs (a local server without TLS). */
    public boolean DB_SSL = true;

    private FacturableProperties() {
        cargar();
    }

    /* *************************************************************************************************
     * Se inicia el proceso de lectura de archivo de configuración
     * *************************************************************************************************/
    private void cargar() {
        // FacturableConfigException and NumberFormatException from parsing are caught and logged,
        // so class initialization does not fail.
        if (!LOADED) {
            try {
                Properties properties = cargarArchivoConfiguracion();
                leerPropiedades(properties);
                log.info("Lectura de Facturable config correcta");
            } catch (FacturableConfigException | NumberFormatException e) {
                log.error("No se pudo cargar la configuracion: " + e.getMessage());
            }
        }
    }

    public void recargar() {
        // Clearing the flag forces a full reread; fields keep their previous values if loading
        // fails.
        LOADED = false;
        cargar();
    }

    private Properties cargarArchivoConfiguracion() throws FacturableConfigException {
        PropertiesLoader loader = new PropertiesLoader();
        return loader.cargar();
    }

    /**
     * Lee las propiedades del properties cargado
     *
     * @param properties Propiedades de configuracion cargadas
     */
    private void leerPropiedades(Properties properties) {
        log.info("Cargando propiedades de Facturable");
        // A missing or non-"true" value gives false.
        this.DEBUG = Boolean.parseBoolean(properties.getProperty("debug"));
        // The value is read but discarded, so the timbrar key has no effect.
        properties.getProperty("timbrar");
        this.CONNECTION_CUSTOM_HANDLER = properties.getProperty("connection.custom.handler");

        /* *************************************************************************************************
         * Propiedades para la conexion con el PAC FEL
         * *************************************************************************************************/
        this.PAC_FEL_URL = properties.getProperty("pac.fel.timbrado_url");
        // Each getProperty yields null for an absent key, overwriting the empty-string defaults.
        this.PAC_FEL2_URL = properties.getProperty("pac.fel2.timbrado_url");
        this.PAC_FEL_AMBIENTE = properties.getProperty("pac.fel.ambiente");

        /* *************************************************************************************************
         * Propiedades para la conexion con el PAC FACTUREHOY
         * *************************************************************************************************/
        this.PAC_FACTUREHOY_URL = properties.getProperty("pac.facturehoy.timbrado_url");
        this.PAC_FACTUREHOY_URL_CANCELACION = properties.getProperty("pac.facturehoy.cancelacion_url");
        this.PAC_FACTUREHOY_URL_SERVICIOS = properties.getProperty("pac.facturehoy.servicios_url");
        this.PAC_FACTUREHOY_URL_FECHA = properties.getProperty("pac.facturehoy.fecha_url", this.PAC_FACTUREHOY_URL_FECHA);
        // Both integer keys are required: absence throws NumberFormatException because
        // parseInt(null) fails.
        this.PAC_FACTUREHOY_SERVICIO = Integer.parseInt(properties.getProperty("pac.facturehoy.servicio_timbrado"));
        this.PAC_FACTUREHOY_SERVICIO_CANCELACION = Integer.parseInt(properties.getProperty("pac.facturehoy.servicio_cancelacion"));

        this.PAC_RESPALDO_FACTURACION = properties.getProperty("pac.respaldo.facturacion");
        this.PAC_RESPALDO_CANCELACION = properties.getProperty("pac.respaldo.cancelacion");
        this.STORAGE_ACCESS_KEY = properties.getProperty("storage.access_key");
        this.STORAGE_SECRET_KEY = properties.getProperty("storage.secret_key");
        this.STORAGE_BUCKET = properties.getProperty("storage.bucket");
        this.REPOSITORY_ACCESS_KEY = properties.getProperty("repository.access_key");
        this.REPOSITORY_SECRET_KEY = properties.getProperty("repository.secret_key");
        this.REPOSITORY_BUCKET = properties.getProperty("repository.bucket");
        this.STORAGE_ENDPOINT = properties.getProperty("storage.endpoint");
        this.SNS_ENDPOINT = properties.getProperty("sns.endpoint");
        this.STEPFUNCTIONS_ENDPOINT = properties.getProperty("stepfunctions.endpoint");
        this.MAPS_ENDPOINT = properties.getProperty("maps.endpoint");
        this.MAPS_KEY = properties.getProperty("maps.key");

        log.debug("Obteniendo configuración DB default.");

        this.DB_SERVER_ADMIN = properties.getProperty("db.server");
        this.DB_NAME_ADMIN = properties.getProperty("db.name");
        this.DB_USER_ADMIN = properties.getProperty("db.user");
        this.DB_PASSWORD_ADMIN = properties.getProperty("db.password");
        this.DB_SSL = !"false".equalsIgnoreCase(properties.getProperty("db.ssl"));

        // Only the database name gets a fallback; server, user and password stay null when absent.
        if (this.DB_NAME_ADMIN == null || this.DB_NAME_ADMIN.length() <= 0) {
            this.DB_NAME_ADMIN = "facturable_admin";
            log.info("Variable default inválida. Server no tiene DB default. Se asignó [/" + DB_NAME_ADMIN + "].");
        }

        // connection.mode is optional; when present it must be an integer accepted by
        // ConnectionMode.getByInt.
        if (null != properties.getProperty("connection.mode")) {
            this.CONNECTION_MODE = ConnectionMode.getByInt(Integer.parseInt(properties.getProperty("connection.mode")));
        }

        // Marked loaded only after every field is assigned, so a parse failure above leaves LOADED
        // false.
        LOADED = true;

        log.debug("DEBUG? = " + this.DEBUG);
        log.debug("CONNECTION_CUSTOM_HANDLER = " + this.CONNECTION_CUSTOM_HANDLER);
        log.info("DB_SERVER_ADMIN = " + this.DB_SERVER_ADMIN);
        log.info("CONNECTION_MODE = " + this.CONNECTION_MODE.name());
        log.debug("Lectura de las propiedades exitosa");
    }

    public static String toJson() {
        // Returns null until a load has succeeded. The serialized form covers public fields,
        // including secret keys and the DB password.
        if (INSTANCE.LOADED)
            return SerializerHelper.serializeSimple(INSTANCE);

        return null;
    }
}
