/*
 * Loads the configured mail inboxes, either all of them or one page, and for each builds a
 * database session from the inbox's company and runs the comprobante import on its mailbox. An
 * exception on one inbox is logged and the loop goes on to the next. The aws flag only changes the
 * session's local folder to /tmp before processing. The overloads without aws pass false.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.inboxes;

import com.obvivia.facturable.empresa.blimp.EmailInboxBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.to.EmailInboxTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComprobantesReciver {

    private static final Logger log = LoggerFactory.getLogger(ComprobantesReciver.class);
    private final GeneralUtils generalUtils;

    public ComprobantesReciver() {
        this.generalUtils = new GeneralUtils();
    }

    /**
     * Conectar a todos los email de los inboxes para descargar la información
     */
    public void reciveAll() {
        reciveAll(false);
    }

    /**
     * batchSize and offset are handed to getBatchInboxes to select one page of inboxes.
     */
    public void reciveBatch(boolean aws, int batchSize, int offset) {
        EmailInboxBLImp bl = new EmailInboxBLImp();
        List<EmailInboxTO> inboxes = bl.getBatchInboxes(batchSize, offset);
        this.receive(inboxes, aws);
    }

    public void reciveAll(boolean aws) {
        log.debug("ComprobantesReciver.reciveAll()");
        EmailInboxBLImp bl = new EmailInboxBLImp();
        List<EmailInboxTO> inboxes = bl.getAllInboxes();
        this.receive(inboxes, aws);
    }

    public void receive(List<EmailInboxTO> inboxes, boolean aws) {
        // A null or empty list only logs an error and nothing is read.
        if (!this.generalUtils.listIsEmpty(inboxes)) {
            for (EmailInboxTO inbox : inboxes) {
                try {
                    log.debug("emailInboxTO: " + inbox.toString());
                    recive(inbox.getEmail(), inbox.getClave(), inbox.getIdEmpresa(), inbox.getIdSucursal(), aws);
                } catch (Exception re) {
                    log.error(re.getMessage(), re);
                }
            }
            log.info("Termino de recibir en todas las bandejas");
        } else {
            log.error("No se encontró ningún registro en inboxes para descargar correos!!!");
        }
    }

    public void recive(String email, String clave, Integer idEmpresa, Integer idSucursal) {
        recive(email, clave, idEmpresa, idSucursal, false);
    }

    public void recive(String email, String clave, Integer idEmpresa, Integer idSucursal, boolean aws) {
        ParametrosConexionBLImp pcBl = new ParametrosConexionBLImp();
        // Each mailbox gets a fresh session built from its company id, so its settings come from
        // that company.
        DBSessionTO session = pcBl.getSessionByEmpresa(idEmpresa);

        if (aws) {
            session.setFolderLocal("/tmp");
        }

        ComprobantesInboxBLImp bl = new ComprobantesInboxBLImp();
        // 100 is the message limit passed to the reader for this mailbox.
        bl.procesaComprobantesBySucursal(email, clave, idSucursal, 100, session);
    }

}
