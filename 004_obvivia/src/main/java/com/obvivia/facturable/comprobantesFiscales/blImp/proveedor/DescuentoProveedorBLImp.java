/*
 * Manages a supplier's discount tiers, each pairing a day count with a discount, through
 * DescuentoProveedorDAOImp. Writes are all-or-nothing per supplier: on any failed insert every
 * discount of that supplier is deleted and a generic error result is returned.
 * getDescuentoCorrespondiente reads the tiers back to pick the discount for a number of days.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.DescuentoProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescuentoProveedorBLImp {

    private static final Logger logger = LoggerFactory.getLogger(DescuentoProveedorBLImp.class);

    private DescuentoProveedorDAOImp dao = new DescuentoProveedorDAOImp();

    public DescuentoProveedorBLImp() {
    }

    public List<DescuentoProveedorTO> getByIdProveedor(int idProveedor, DBSessionTO session) {
        return dao.getByIdProveedor(idProveedor, session);
    }

    public ResultadoWS insertDescuentoProveedor(DescuentoProveedorTO entidad, DBSessionTO session) {
        ResultadoWS rs;

        rs = dao.insertDescuentoProveedor(entidad, session);

        if (rs.isSuccess()) {
            rs.setValor(entidad.getIdProveedor());
            rs.setMensaje("El descuento se insertó correctamente");
        } else {
            // Deletes all of this supplier's discounts, not just the one that failed.
            dao.deleteDescuentosProveedor(entidad.getIdProveedor(), session);
            rs = new ResultadoWS(0, 0, "Error al agregar el descuento");
        }

        return rs;
    }

    public ResultadoWS insertAllDescuentoProveedor(List<DescuentoProveedorTO> entidades,
                                                    int idProveedor,
                                                    DBSessionTO session) {
        ResultadoWS rs = new ResultadoWS();

        rs.setResultado(1);
        rs.setMensaje("");

        // Existing discounts are replaced rather than merged, and inactive entries are skipped and
        // never stored.
        dao.deleteDescuentosProveedor(idProveedor, session);

        for (DescuentoProveedorTO entidad : entidades) {
            if (!entidad.isActivo()) {
                continue;
            }

            entidad.setIdProveedor(idProveedor);
            rs = dao.insertDescuentoProveedor(entidad, session);

            if (!rs.isSuccess()) {
                break;
            }
        }

        // With an empty list or only inactive entries, rs is still the initial result, with
        // resultado 1 and an empty message, when it is checked here.
        if (rs.isSuccess()) {
            return rs;
        } else {
            dao.deleteDescuentosProveedor(idProveedor, session);
            rs = new ResultadoWS(0, 0, "Error al agregar el descuento");
        }

        return rs;
    }

    public BigDecimal getDescuentoCorrespondiente(int idProveedor, int numDias, DBSessionTO session) {
        BigDecimal desc = new BigDecimal(0);

        // Takes the first tier, in DAO order, whose numDias is at least the given days. With tiers
        // (10 days, 5) then (30 days, 2), 15 days gives 2 and 40 days gives 0.
        for (DescuentoProveedorTO descuento : getByIdProveedor(idProveedor, session)) {
            if (numDias <= descuento.getNumDias()) {
                desc = descuento.getDescuento();
                break;
            }
        }

        return desc;
    }

    public ResultadoWS deleteByIdProveedor(int idProveedor, DBSessionTO session) {
        return dao.deleteDescuentosProveedor(idProveedor, session);
    }
}
