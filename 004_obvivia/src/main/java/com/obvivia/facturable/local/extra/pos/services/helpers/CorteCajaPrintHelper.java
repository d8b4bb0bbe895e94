/*
 * Builds the printable text of a cash-register cut (CorteCaja) from a template given as an array
 * of lines. Each line's tags, such as <FECHA>, <METODOS> or <SALIDAS>, are replaced with values
 * from the cut. armaTicket walks the lines in order and passes each one to parseaLineaCorte, which
 * runs every tag check in a fixed order on the same string. The payment-method catalog loaded in
 * the constructor is shared by all calls and supplies the name of each detail entry. The cashier
 * name is fetched from the catalog service each time a line holds <CAJERO>.
 */
package com.obvivia.facturable.local.extra.pos.services.helpers;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteDetalle;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteMovimiento;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.obvivia.facturable.fx.utilis.Formatter.FULL_DATE_FORMAT;
import static com.obvivia.facturable.fx.utilis.Formatter.MONEY_FORMAT;
import static com.obvivia.facturable.fx.utilis.Formatter.TIME_FORMAT;

public class CorteCajaPrintHelper {
    
    private final ICatalogosService catalogosService;
    /**
     * Payment methods keyed by their id, built once at construction, so methods added to the
     * catalog afterwards are unknown to this instance. Collectors.toMap throws
     * IllegalStateException if two methods share an id.
     */
    private final Map<Integer, MetodoDePagoTO> formas;
    
    public CorteCajaPrintHelper() {
        catalogosService = BeanUtil.getBean(ICatalogosService.class);
        formas = this.catalogosService.getMetodosPago().stream().collect(Collectors.toMap(MetodoDePagoTO::getIdMetodoDePago, Function.identity()));
    }
    
    /**
     * Each template line, including the last, is followed by "\n\r" (line feed then carriage
     * return), so n lines yield n terminators. An empty array gives an empty string.
     */
    public String armaTicket(String[] lineas, CorteCaja corte) {
        
        StringBuilder ticket = new StringBuilder();
        for (String linea : lineas) {
            ticket.append(parseaLineaCorte(linea, corte)).append("\n\r");
        }
        
        return ticket.toString();
    }
    
    /**
     * String.replace swaps every occurrence, so a tag repeated in one line is filled each time.
     * Checks run top to bottom on the already-replaced text, so text inserted for an earlier tag
     * is still scanned by the later checks.
     */
    private String parseaLineaCorte(String base, CorteCaja corte) {
        
        String parseada = base;
        
        if (parseada.contains("<FECHA>")) {
            parseada = parseada.replace("<FECHA>", FULL_DATE_FORMAT.format(corte.getFecha()));
        }
        if (parseada.contains("<HORA>")) {
            parseada = parseada.replace("<HORA>", TIME_FORMAT.format(corte.getFecha()));
        }
        if (parseada.contains("<FOLIO>")) {
            parseada = parseada.replace("<FOLIO>", String.valueOf(corte.getId()));
        }
        if (parseada.contains("<CAJERO>")) {
            // The catalog service is queried for the cut's operator on every line that contains
            // this tag.
            parseada = parseada.replace("<CAJERO>", catalogosService.getUsuarioById(corte.getOperadorId()).getNombre());
        }
        if (parseada.contains("<TICKETS>")) {
            parseada = parseada.replace("<TICKETS>", Integer.toString(corte.getTickets()));
        }
        
        // Expands to one entry per detail of the cut, in the iteration order of its detail map.
        // Each entry ends in "\n\r", so this template line ends with an extra terminator once
        // armaTicket adds its own.
        if (parseada.contains("<METODOS>")) {
        
            StringBuilder sb = new StringBuilder();
            
            for (CorteDetalle det : corte.getDetalle().values()) {
                sb.append(formas.get(det.getFormaPagoId()).getMetodoDePago())
                        .append(": ").append(MONEY_FORMAT.format(det.getCalculado()));
                // A zero or positive difference prints as Faltante and a negative one as Sobrante,
                // and the amount is shown unsigned. For example, a faltante of -12.50 prints "
                // Sobrante: " followed by 12.50 formatted.
                if (det.getFaltante().compareTo(BigDecimal.ZERO) >= 0) {
                    sb.append(" Faltante: ");
                } else {
                    sb.append(" Sobrante: ");
                }
                sb.append(MONEY_FORMAT.format(det.getFaltante().abs())).append("\n\r");
            }
            parseada = parseada.replace("<METODOS>", sb.toString());
        }
        
        if (parseada.contains("<TOTAL_VENTAS>")) {
            parseada = parseada.replace("<TOTAL_VENTAS>", MONEY_FORMAT.format(corte.getVenta()));
        }
        
        if (parseada.contains("<TOTAL_SALIDAS>")) {
            // The salidas total is printed unsigned via abs(), while the entradas total below
            // keeps its own sign.
            parseada = parseada.replace("<TOTAL_SALIDAS>", MONEY_FORMAT.format(corte.getSalidas().abs()));
        }
        
        if (parseada.contains("<TOTAL_ENTRADAS>")) {
            parseada = parseada.replace("<TOTAL_ENTRADAS>", MONEY_FORMAT.format(corte.getEntradas()));
        }
        
        // Lists only ENTRADA_EFECTIVO movements as comment then unsigned amount. Movements of zero
        // are kept here, unlike in the salidas list.
        if (parseada.contains("<ENTRADAS>")) {
        
            StringBuilder sb = new StringBuilder();
            for (CorteMovimiento det : corte.getMovimientosCorte()) {
                if (det.getTipo().equals(TipoMovimientoCaja.ENTRADA_EFECTIVO)) {
                    sb.append(det.getComentario())
                            .append(" ")
                            .append(MONEY_FORMAT.format(det.getMonto().abs()))
                            .append("\n\r");
                }
            }
            // When no movement matched, the tag becomes "Sin Registros" with no trailing
            // terminator.
            if (sb.length() == 0) {
                sb.append("Sin Registros");
            }
            parseada = parseada.replace("<ENTRADAS>", sb.toString());
        }
        
        if (parseada.contains("<SALIDAS>")) {
        
            StringBuilder sb = new StringBuilder();
            for (CorteMovimiento det : corte.getMovimientosCorte()) {
                // Both SALIDA_EFECTIVO and SALIDA_CORTE movements are listed, but any whose amount
                // compares equal to zero, such as 0.00, are skipped.
                if ((det.getTipo().equals(TipoMovimientoCaja.SALIDA_EFECTIVO) || det.getTipo().equals(TipoMovimientoCaja.SALIDA_CORTE)) && det.getMonto().compareTo(BigDecimal.ZERO) != 0) {
                    sb.append(det.getComentario())
                            .append(" ")
                            .append(MONEY_FORMAT.format(det.getMonto().abs()))
                            .append("\n\r");
                }
            }
            if (sb.length() == 0) {
                sb.append("Sin Registros");
            }
            parseada = parseada.replace("<SALIDAS>", sb.toString());
        }
        
        return parseada;
    }
}
