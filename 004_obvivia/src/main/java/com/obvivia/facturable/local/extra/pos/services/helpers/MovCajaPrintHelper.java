/*
 * Fills a cash-movement (MovimientoCaja) print template line by line, replacing tags such as
 * <FECHA>, <TIPO>, <MONTO> or <COMENTARIO> with values from the movement. The filled lines are
 * joined with "\n\r". parseaLinea applies its tag checks in a fixed order to the same string, and
 * armaTicket appends the terminator after every line, including the last.
 */
package com.obvivia.facturable.local.extra.pos.services.helpers;

import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;

public class MovCajaPrintHelper {
    
    public String armaTicket(String[] lineas, MovimientoCaja mov) {
        StringBuilder ticket = new StringBuilder();
        for (String linea : lineas) {
            ticket.append(parseaLinea(linea, mov)).append("\n\r");
        }
        return ticket.toString();
    }
    
    private String parseaLinea(String base, MovimientoCaja mov) {
        
        String parseada = base;
        
        if (parseada.contains("<FECHA>")) {
            parseada = parseada.replace("<FECHA>", Formatter.FULL_DATE_FORMAT.format(mov.getFecha()));
        }
        if (parseada.contains("<HORA>")) {
            parseada = parseada.replace("<HORA>", Formatter.TIME_FORMAT.format(mov.getFecha()));
        }
        if (parseada.contains("<FOLIO>")) {
            parseada = parseada.replace("<FOLIO>", String.valueOf(mov.getId()));
        }
        if (parseada.contains("<CAJERO>")) {
            // The cashier printed is the user of the current session, not a user stored on the
            // movement, so a reprint from another session shows that session's user.
            parseada = parseada.replace("<CAJERO>", SessionHelper.getUsuario());
        }
        // Both <TIPO> and <RAZON> print raw enum constant names taken from the movement's razon.
        if (parseada.contains("<TIPO>")) {
            parseada = parseada.replace("<TIPO>", mov.getRazon().getTipoMovimiento().name());
        }
        if (parseada.contains("<RAZON>")) {
            parseada = parseada.replace("<RAZON>", mov.getRazon().name());
        }
        // The amount is printed unsigned, so movements of -200 and of 200 both show 200 formatted.
        if (parseada.contains("<MONTO>")) {
            parseada = parseada.replace("<MONTO>", Formatter.MONEY_FORMAT.format(mov.getMovimiento().abs()));
        }
        if (parseada.contains("<COMENTARIO>")) {
            parseada = parseada.replace("<COMENTARIO>", mov.getComentario());
        }
        
        return parseada;
    }
}
