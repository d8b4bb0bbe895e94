/*
 * Renders legal texts from Velocity-named templates held in remote storage under the templates
 * folder. Each getter sets its template name on the shared StorageRequest, reads the file through
 * Storage and renders it with StringTemplate. Only the contract is filled with client data, and
 * only for a client with sales. A StorageException is logged and turns into a null result rather
 * than being thrown.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.ClienteBL;
import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContratoBLImp {
  private static final Logger logger = LoggerFactory.getLogger(ContratoBLImp.class);
  /**
   * One request per instance, reused by every getter; each call passes it through setFileName with
   * its own template name before reading.
   */
  private final StorageRequest request = new StorageRequest("").setSubFolder(
      "templates").setRemoteOnly(true);

  public String getContrato(Integer idCliente) {
    String TEMPLATE = "contrato.vm";
    
    // The default contract template is contrato.vm; the overload below accepts any other storage
    // request.
    return getContrato(idCliente, request.setFileName(TEMPLATE));
  }

  public String getContrato(Integer idCliente, StorageRequest file) {
    Map<String, Object> params = new HashMap<String, Object>();

    StringTemplate template = new StringTemplate();
    ClienteBL bl = new ClienteBLImp();

    VentaBLImp vpBL = new VentaBLImp();

    InputStream templateIS;
    String bodyText = null;

    try {
      // Parameters are filled only when the client has sales and its record exists. Otherwise the
      // template is rendered with an empty map.
      boolean tieneVentas = vpBL.tieneVentasCliente(idCliente);

      ClienteAdminTO empresa = bl.getClienteById(idCliente);

      if (tieneVentas && empresa != null) {

        params.put("CLIENTE", empresa.getrazonSocial());

        // The contract date is the client's registration date, formatted with
        // FORMATTER_EEEE_dd_MMM_yyyy, or today's date when none is stored.
        if (empresa.getFechaAlta() != null) {
          params.put("FECHA_CONTRATO", DateUtils.FORMATTER_EEEE_dd_MMM_yyyy.format(empresa.getFechaAlta()));
        } else {
          params.put("FECHA_CONTRATO", DateUtils.FORMATTER_EEEE_dd_MMM_yyyy.format(LocalDate.now()));
        }
      }

      templateIS = Storage.getInstance().getFile(file);
      bodyText = template.getEmailTemplate(templateIS, params);
    } catch (StorageException e) {
      logger.error(e.getMessage());
    }

    return bodyText;
  }

  /**
   * Renders condiciones.vm with no parameters, returning null if the file cannot be read.
   */
  public String getCondicionesDeUso() {
    String TEMPLATE = "condiciones.vm";

    StringTemplate template = new StringTemplate();
    InputStream templateIS = null;
    String bodyText = null;

    try {
      templateIS = Storage.getInstance().getFile(request.setFileName(TEMPLATE));
      bodyText = template.getEmailTemplate(templateIS);
    } catch (StorageException e) {
      logger.error(e.getMessage());
    }

    return bodyText;
  }

  /**
   * Renders manifiesto.vm with no parameters, returning null if the file cannot be read.
   */
  public String getManifiesto() {
    String TEMPLATE = "manifiesto.vm";

    StringTemplate template = new StringTemplate();
    InputStream templateIS = null;
    String bodyText = null;

    try {
      templateIS = Storage.getInstance().getFile(request.setFileName(TEMPLATE));
      bodyText = template.getEmailTemplate(templateIS);
    } catch (StorageException e) {
      logger.error(e.getMessage());
    }

    return bodyText;
  }

  /**
   * Renders privacidad.vm with no parameters, returning null if the file cannot be read.
   */
  public String getAvisoPrivacidad() {
    String TEMPLATE = "privacidad.vm";

    StringTemplate template = new StringTemplate();
    InputStream templateIS = null;
    String bodyText = null;

    try {
      templateIS = Storage.getInstance().getFile(request.setFileName(TEMPLATE));
      bodyText = template.getEmailTemplate(templateIS);
    } catch (StorageException e) {
      logger.error(e.getMessage());
    }

    return bodyText;
  }

}
