/*
 * Scheduled job that, for the company of the job's DB session, loads that company's configured
 * email inboxes and asks ComprobantesInboxBLImp to process the comprobantes of each inbox in turn,
 * passing the same session to every call.
 */
package com.obvivia.facturable.local.processes;

import com.obvivia.facturable.empresa.blimp.EmailInboxBLImp;
import com.obvivia.facturable.empresa.to.EmailInboxTO;
import com.obvivia.facturable.scheduler.jobs.LocalProcessJob;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.validaciones.cfdi.v33.inboxes.ComprobantesInboxBLImp;

import java.util.List;

import org.knowm.sundial.exceptions.JobInterruptException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailInboxProcess extends LocalProcessJob {

    public static final String NAME = "EmailInboxProcess";
    private static final Logger logger = LoggerFactory.getLogger(EmailInboxProcess.class);

    public EmailInboxProcess() {

    }


    @Override
    public void doRun() throws JobInterruptException {
        // Without a session in the job context there is no company to query, so the run logs an
        // error and ends without touching any inbox.
        if (!this.getJobContext().map.containsKey("session")) {

            logger.error("La tarea no pudo obtener DBSession");
            return;

        }

        final DBSessionTO session = (DBSessionTO) this.getJobContext().map.get("session");

        final EmailInboxBLImp bl = new EmailInboxBLImp();
        final ComprobantesInboxBLImp compBl = new ComprobantesInboxBLImp();
        final List<EmailInboxTO> inboxes = bl.getByIdEmpresa(session.getIdEmpresa());
        for (final EmailInboxTO inbox : inboxes) {
            // Exceptions are caught per inbox and only logged, so one failing inbox does not stop
            // the remaining inboxes from being processed.
            try {

                logger.debug("emailInboxTO: " + inbox.toString());
                // Passes the inbox's email, clave and sucursal id, the fixed value 100 and the
                // session.
                compBl.procesaComprobantesBySucursal(inbox.getEmail(), inbox.getClave(), inbox.getIdSucursal(), 100, session);

            } catch (final Exception re) {
                logger.error(re.getMessage(), re);
            }
        }
    }


}
