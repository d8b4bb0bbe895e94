/*
 * Declares read access to supplier CFDs plus one write, updatePoliza, without extending
 * GenericDAO. Lookups return a CFD id from folio, serie, issuer RFC and company id or from a UUID,
 * and getCfdProveedorByIdCfd returns a CfdProveedorResultadoVO for an id; searches take a
 * FiltroImportacionVO, a FiltroCfdProveedorPorPagar or a CfdProveedorFiltroVO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public interface CfdProveedorDAO {
    
    Integer count(DBSessionTO oper);

    CfdProveedorResultadoVO getCfdProveedorByIdCfd(Integer idCfd, DBSessionTO oper);

    /**
     * Overload that also takes a UUID alongside the CFD id.
     */
    CfdProveedorResultadoVO getCfdProveedorByIdCfd(Integer idCfd, String uuid, DBSessionTO oper);
    
    Integer getIdCfdProveedorByFolio(String folio, String serie, String rfcEmisor, Integer idEmpresa, DBSessionTO oper);

    ResultadoWS updatePoliza(CfdProveedorTO clase, DBSessionTO oper);

    ArrayList<CfdProveedorResultadoVO> getByFiltro(FiltroImportacionVO filtro, DBSessionTO oper);

    ArrayList<CfdProveedorResultadoVO> getCfdsParaPagos(FiltroCfdProveedorPorPagar filtro, DBSessionTO oper);

    /**
     * Returns a List, where the other searches here return ArrayList.
     */
    List<CfdProveedorResultadoVO> getCfdsProveedorByFiltro(CfdProveedorFiltroVO entity, DBSessionTO oper);

    ArrayList<CfdProveedorResultadoVO> getCfdsProveedorManualByFiltro(CfdProveedorFiltroVO entity, DBSessionTO oper);

    Integer getIdCfdProveedorByUUID(String uuid, DBSessionTO oper);

    /**
     * Returns a LocalDateTime for a single supplier id.
     */
    LocalDateTime getFechaCfdMasNuevaByIdProveedor(Integer idProveedor, DBSessionTO oper);

}
