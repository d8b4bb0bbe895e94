/*
 * Manages transport loads (cargas) and their line items (partidas). Reads fetch the header from
 * one DAO and attach partidas from a second. insert writes the header, then each partida under the
 * new header id, then registers transport stock through TrasporteExistenciaBlImp. All of it runs
 * in one transaction that commits only if every step succeeds. Product lookups go to the
 * goods-entry or transport-stock DAOs.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.inventarios.daoimp.CargaPartidaDaoImp;
import com.obvivia.facturable.inventarios.daoimp.CargaTrasporteDaoImp;
import com.obvivia.facturable.inventarios.daoimp.EntradaMercanciasDAOImp;
import com.obvivia.facturable.inventarios.daoimp.TrasporteExistenciaDaoImp;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.CargaTrasportePartida;
import com.obvivia.facturable.inventarios.vo.CargaTrasportePartidaVO;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.enums.TipoCarga;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CargaTrasporteBlImp {
    private static final Logger logger = LoggerFactory.getLogger(CargaTrasporteBlImp.class);
    private final CargaTrasporteDaoImp dao;
    private final CargaPartidaDaoImp partidaDao;

    public CargaTrasporteBlImp() {
        dao = new CargaTrasporteDaoImp();
        partidaDao = new CargaPartidaDaoImp();
    }

    public CargaTrasporte getById(int id, DBSessionTO session) {
        CargaTrasporte carga = dao.getById(id, session);
        // A missing load returns null with no partidas lookup.
        if (carga != null) {
            carga.setPartidas(partidaDao.getByCarga(carga.getId(), session));
        }
        return carga;
    }

    public List<CargaTrasporte> getBySearch(FiltroCargaTrasporteVO to, boolean incluyePartidas, DBSessionTO session) {
        List<CargaTrasporte> cargas = dao.getByFiltro(to, session);
        // Partidas are loaded with one query per load, and only when incluyePartidas is true.
        if (cargas != null && cargas.size() > 0 && incluyePartidas) {
            for (CargaTrasporte carga : cargas) {
                carga.setPartidas(partidaDao.getByCarga(carga.getId(), session));
            }
        }
        return cargas;
    }

    public ResultadoWS insert(CargaTrasporte entity,  DBSessionTO session) {
        FacturableConnection conn = dao.beginTransaction(session);
        try {
            ResultadoWS ws = dao.insert(entity, session);
            if (!ws.isSuccess()) {
                throw new Exception(ws.getMensaje());
            }
            int id = ws.getValor();
            // Each partida is given the new header id in place before it is inserted.
            for (CargaTrasportePartida partida : entity.getPartidas()) {
                partida.setCargaId(id);
                ResultadoWS prw = partidaDao.insert(partida, session);
                if (!prw.isSuccess()) {
                    throw new Exception(prw.getMensaje());
                }
            }
            TrasporteExistenciaBlImp existenciaBl = new TrasporteExistenciaBlImp();
            // Stock is registered from the whole entity after its partidas are saved. An exception
            // here rolls back the header and the partidas.
            existenciaBl.registraExistencia(entity, session);

            conn.commit();
            // The success message depends on tipo: DEVOLUCION gets the return message, and every
            // other type gets the load message.
            if (entity.getTipo().equals(TipoCarga.DEVOLUCION)) {
                return new ResultadoWS(1,id,"Devoluci\u00f3n registrada exitosamente");
            }
            return new ResultadoWS(1,id,"Carga registrada exitosamente");
        }
        catch (Exception e) {
            // On any failure the transaction is rolled back. A rollback error is only logged, and
            // result 0 is returned with the message.
            logger.error(e.getMessage(), e);
            try {
                conn.rollback();
            }
            catch (SQLException ex) {
                logger.error(ex.getMessage(), ex);
            }
            return new ResultadoWS(0,0,e.getMessage());
        }
    }

    public List<ProductoInventarioVO> getProductosCarga(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
        // Products available to load come from the goods-entry DAO.
        EntradaMercanciasDAOImp dao = new EntradaMercanciasDAOImp();
        return dao.getProductos(filtro, session);
    }

    public List<ProductoInventarioVO> getProductosTrasporte(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
        // Products already on the transport come from its stock DAO.
        TrasporteExistenciaDaoImp dao = new TrasporteExistenciaDaoImp();
        return dao.getProductos(filtro, session);
    }

    public List<CargaTrasportePartidaVO> getPartidasEntrega(int trasporteId, DBSessionTO session) {
        return dao.getPartidasEntrega(trasporteId, session);
    }
}
