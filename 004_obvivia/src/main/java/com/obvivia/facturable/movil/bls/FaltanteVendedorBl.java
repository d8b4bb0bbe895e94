/*
 * Keeps a running saldo per vendedor in faltantes_vendedor rows. insert reads the latest stored
 * saldo through FaltanteVendedorDao, applies the new movement to it and stores the movement
 * carrying the new balance, while getSaldo and search only read.
 */
package com.obvivia.facturable.movil.bls;

import com.obvivia.facturable.movil.daos.FaltanteVendedorDao;
import com.obvivia.facturable.movil.tos.FaltanteVendedor;
import com.obvivia.facturable.movil.tos.TipoMovimientoFaltante;
import com.obvivia.facturable.movil.vos.FiltroFaltante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;

public class FaltanteVendedorBl {
    private final FaltanteVendedorDao dao = new FaltanteVendedorDao();
    /**
     * Static, so every instance in this JVM shares one lock around the read-then-insert step.
     */
    private static final Object LOCK = new Object();

    public ResultadoWS insert(FaltanteVendedor to, DBSessionTO session) {
        if (to != null && to.getVendedorId() != 0) {
            // Without the lock, two concurrent inserts could read the same previous saldo and each
            // store a balance that misses the other's movement; it covers only callers in this
            // process.
            synchronized (LOCK) {
                BigDecimal saldoAnt = dao.getSaldo(to.getVendedorId(), session);

                // No earlier row for the vendedor gives null, so the first movement starts from
                // zero.
                if (saldoAnt == null) {
                    to.setSaldo(BigDecimal.ZERO);
                } else {
                    to.setSaldo(saldoAnt);
                }

                // CARGO adds the monto and any other tipo subtracts it: a previous saldo of 100
                // with a CARGO of 30 stores 130, and with another tipo stores 70.
                if (to.getTipo().equals(TipoMovimientoFaltante.CARGO)) {
                    to.setSaldo(to.getSaldo().add(to.getMonto()));
                } else {
                    to.setSaldo(to.getSaldo().subtract(to.getMonto()));
                }
                return dao.insert(to, session);
            }
        }
        // Reached when to is null or vendedorId is 0; nothing is written.
        return new ResultadoWS(0, 0, "Datos inválidos");
    }

    public BigDecimal getSaldo(int vendedorId, DBSessionTO session) {
        BigDecimal saldo = dao.getSaldo(vendedorId, session);
        // A vendedor with no rows reports zero rather than null.
        if (saldo == null) return BigDecimal.ZERO;
        return saldo;
    }

    public List<FaltanteVendedor> search(FiltroFaltante filtro, DBSessionTO session) {
        return dao.search(filtro, session);
    }
}
