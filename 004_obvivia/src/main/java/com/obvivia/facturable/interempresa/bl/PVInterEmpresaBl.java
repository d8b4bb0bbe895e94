/*
 * Moves point-of-sale sales between companies. Each public method looks up the caller's configured
 * relation for one TipoOperacion and opens a destination-company session with getSession. It then
 * passes both sessions to TraspasoVentaService or FacturacionService. Scheduled operations are
 * stored as RT table rows: insertOperacionTrasferenciaPosRT inserts them and transferirPosVentasRT
 * replays the pending ones. No state is kept between calls.
 */
package com.obvivia.facturable.interempresa.bl;

import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.blimp.UsuarioEmpresaBlImp;
import com.obvivia.facturable.interempresa.dao.OperacionesInterEmpresaDao;
import com.obvivia.facturable.interempresa.dao.OperacionesInterEmpresaRTDao;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresa;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresaRT;
import com.obvivia.facturable.interempresa.domain.TipoOperacion;
import com.obvivia.facturable.interempresa.services.FacturacionService;
import com.obvivia.facturable.interempresa.services.TraspasoVentaService;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class PVInterEmpresaBl {

    /**
     * Resolves the origin company's session from its id, so both overloads share one path.
     */
    public ResultadoWS transferirPosVentas(RangoFechasVO rango, int empresaOrigenId){
        DBSessionTO origenSession=getSession(empresaOrigenId);
        return this.transferirPosVentas(rango,origenSession);
    }
    public ResultadoWS transferirPosVentas(RangoFechasVO rango,DBSessionTO origenSession){
        OperacionInterEmpresa operacionInterEmpresa=this.getRelacion(TipoOperacion.TRASPASO_POS,origenSession);

        // Missing configuration comes back as a result, and this happens before any destination
        // session is opened.
        if(operacionInterEmpresa==null)
            return new ResultadoWS(1,0,"Sin Configuracion");

        TraspasoVentaService service=new TraspasoVentaService();
        return service.transferir(rango,operacionInterEmpresa,origenSession,getSession(operacionInterEmpresa.getEmpresaDestinoId()));
    }

    public ResultadoWS transferirPosVentasRT(DBSessionTO origenSession){
        ResultadoWS resultado= new ResultadoWS(1,0,"Operacion exitosa");
        TraspasoVentaService service=new TraspasoVentaService();
        OperacionesInterEmpresaRTDao dao=new OperacionesInterEmpresaRTDao();
        // Only rows with ejecutado = 0 for the session's company are returned, so rows already
        // marked done are skipped.
        List<OperacionInterEmpresaRT> operaciones=dao.getOperacionesByTipo(TipoOperacion.TRASPASO_POS,origenSession);
        if (operaciones!=null && operaciones.size()>0){
            for(OperacionInterEmpresaRT operacionInterEmpresaRT:operaciones){
                // Copies the RT row into the plain relation type that transferir takes; the row's
                // own date range is passed separately.
                OperacionInterEmpresa operacionInterEmpresa=new OperacionInterEmpresa();
                operacionInterEmpresa.setEmpresaDestinoId(operacionInterEmpresaRT.getEmpresaDestinoId());
                operacionInterEmpresa.setEmpresaOrigenId(operacionInterEmpresaRT.getEmpresaOrigenId());
                operacionInterEmpresa.setLimite(operacionInterEmpresaRT.getLimite());
                operacionInterEmpresa.setTipoLimite(operacionInterEmpresaRT.getTipoLimite());

                ResultadoWS rw= service.transferir(operacionInterEmpresaRT.getRango(),operacionInterEmpresa,origenSession,getSession(operacionInterEmpresa.getEmpresaDestinoId()));
                // Stops at the first failure and returns its result. Earlier rows stay marked
                // done, while the failing row and later ones keep ejecutado = 0 for the next call.
                if(!rw.isSuccess())
                    return rw;
                // The row is marked only after its transfer succeeds, so a failed transfer is not
                // recorded as done.
                dao.actualizaProcesado(operacionInterEmpresaRT,origenSession);
            }
        }
        else {
            // Null and empty lists both end here.
            return new ResultadoWS(1, 0, "Sin Configuraciones");
        }

        return resultado;
    }

    public ResultadoWS facturarGlobalPosVentas(boolean procesada, DBSessionTO session){
        FacturacionService service=new FacturacionService();
        return service.generaFacturaGlobal(procesada,session);
    }

   private OperacionInterEmpresa getRelacion(TipoOperacion tipo, DBSessionTO session){
        OperacionesInterEmpresaDao dao=new OperacionesInterEmpresaDao();
        return dao.getOperacionByTipo(tipo,session);
   }

    private DBSessionTO getSession(int empresaId){
        ParametrosConexionBLImp bl=new ParametrosConexionBLImp();
        DBSessionTO session=bl.getSessionByEmpresa(empresaId);
        // The local folder comes from the params.conexion.folderCliente setting for this company
        // id.
        session.setFolderLocal(LocationUtils.get("params.conexion.folderCliente",empresaId));
        UsuarioEmpresaBlImp usuarioBl=new UsuarioEmpresaBlImp();
        // Reads the company id from the loaded session rather than the argument, so
        // getSessionByEmpresa must have set it.
        session.setIdUsuario(usuarioBl.getUsuarioPrincipalByIdEmpresa(session.getIdEmpresa()));
        return session;
    }

    public ResultadoWS insertOperacionTrasferenciaPosRT(RangoFechasVO rango, BigDecimal limite, DBSessionTO session){
        OperacionInterEmpresa modelo=this.getRelacion(TipoOperacion.PROGRAMACION_TRASPASO_POS,session);
        if(modelo== null)
            return new ResultadoWS(0,-100,"Operaci\u00c3\u00b3n no configurada");
        // For example, a null limite with a configured limit of 500 stores 500.
        if(limite==null)
            limite=modelo.getLimite();
        // A null range means today only.
        if (rango==null)
            rango=new RangoFechasVO(LocalDate.now(),LocalDate.now());
        OperacionesInterEmpresaRTDao dao=new OperacionesInterEmpresaRTDao();
        OperacionInterEmpresaRT op=new OperacionInterEmpresaRT();
        op.setEmpresaOrigenId(modelo.getEmpresaOrigenId());
        op.setEmpresaDestinoId(modelo.getEmpresaDestinoId());
        op.setLimite(limite);
        op.setTipoLimite(modelo.getTipoLimite());
        // The row is stamped with the session's user and the current time.
        op.setUsuarioId(session.getIdUsuario());
        op.setFecha(LocalDateTime.now());
        op.setRango(rango);
        return dao.insert(op,session);
    }

    public ResultadoWS facturaVenta(long ventaId, DBSessionTO session){
        OperacionInterEmpresa modelo=this.getRelacion(TipoOperacion.FACTURA_POS_RT,session);
        if(modelo== null)
            return new ResultadoWS(0,-100,"Operaci\u00c3\u00b3n no configurada");
        TraspasoVentaService service=new TraspasoVentaService();
        // Passes a single sale id and true to trasferir; the FACTURA_POS_RT relation is used only
        // to find the destination company.
        return service.trasferir(ventaId,true,session,getSession(modelo.getEmpresaDestinoId()));
    }

}
