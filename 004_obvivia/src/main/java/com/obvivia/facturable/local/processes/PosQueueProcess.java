/*
 * Scheduled job that totals today's POS_DESKTOP sales through VentaPosBlImp and publishes today's
 * date and the money-formatted total as a priority notification to one fixed SNS topic.
 */
package com.obvivia.facturable.local.processes;

import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.scheduler.jobs.LocalProcessJob;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.knowm.sundial.exceptions.JobInterruptException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosQueueProcess  extends LocalProcessJob {

    public static final String NAME = "PosQueueProcess";
    private static final Logger logger = LoggerFactory.getLogger(PosQueueProcess.class);

    /**
     * Every run publishes to this single topic; changing the destination requires changing this
     * constant.
     */
    private static final String SNS_TOPIC = "arn:aws:sns:us-east-1:000000000000:ExamplePosSales";

    public PosQueueProcess() {

    }


    @Override
    public void doRun() throws JobInterruptException {
        // The run proceeds only when the job context holds a session key, although the total below
        // is computed with the session returned by SessionHelper rather than the one in the
        // context.
        if (!this.getJobContext().map.containsKey("session")) {

            logger.error("La tarea no pudo obtener DBSession");
            return;

        }

        final VentaPosBlImp bl = new VentaPosBlImp();
        final BigDecimal venta = bl.getTotalVenta(LocalDate.now(), TipoVentaPos.POS_DESKTOP, SessionHelper.getDbSession());
        final Notifier notifier = new Notifier();
        // Sends the topic, today's date formatted with DATETIME_FORMAT and the total formatted
        // with MONEY_FORMAT.
        notifier.sendPriorityNotification(SNS_TOPIC,  Formatter.DATETIME_FORMAT.format(LocalDate.now()),  Formatter.MONEY_FORMAT.format(venta));
    }


}
