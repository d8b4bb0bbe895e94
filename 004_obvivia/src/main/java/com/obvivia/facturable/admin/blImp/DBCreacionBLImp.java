/*
 * Records database-creation requests for new clients, dispatch offices and conversions, and
 * exposes the queue of pending creations. All storage is delegated to DBCreacionDAOImp. Each
 * method builds its own DAO, so the class holds no state between calls. The two insert paths add a
 * sales notification on the VENTA topic, but only after the DAO reports a result of 1. The other
 * methods pass straight through, letting callers list pending creations, process each one, link a
 * company to a creation, and check whether a client or company is already created or in progress.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.DBCreacionDAOImp;
import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.DbCreacionTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class DBCreacionBLImp {

    /**
     * Inserts a creation task for the client and entity type. The sales notification uses the
     * client's business name and is sent only when the DAO result equals 1; any other result is
     * returned without notifying.
     */
    public ResultadoWS creaTareaCreacionDb(ClienteAdminTO cliente, TipoEntidad tipoEntidad) {
        DBCreacionDAOImp dao = new DBCreacionDAOImp();
        ResultadoWS resultado = dao.insertTareaCreacionBD(cliente, tipoEntidad);
        if (resultado.getResultado() == 1) {
            Notifier notifier = new Notifier();
            notifier.sendNotification(SNSTopics.VENTA, "Ventas Facturable", "Se dio de alta un nuevo cliente: " + cliente.getrazonSocial());
        }
        return resultado;
    }
    
    /**
     * The business name arrives separately because it is used only in the notification text.
     */
    public ResultadoWS insert(DbCreacionTO dbCreacion, String razonSocial){
        DBCreacionDAOImp dao = new DBCreacionDAOImp();
        ResultadoWS resultado = dao.insert(dbCreacion);
        if (resultado.getResultado() == 1){
            Notifier notifier = new Notifier();
            // Branch order decides the message. "New client" or "new dispatch office" applies only
            // when both ids are null and the type matches. Otherwise a positive company id wins
            // over a positive dispatch id: idEmpresa 5 with idDespacho 3 yields the conversion
            // message. Both ids null with any other type sends nothing.
            if(dbCreacion.getIdEmpresa() == null && dbCreacion.getIdDespacho() == null && TipoEntidad.CLIENTE_FACTURABLE.getTipo() == dbCreacion.getTipo()){
                notifier.sendNotification(SNSTopics.VENTA, "Ventas Facturable", "Se dio de alta un nuevo cliente: " + razonSocial);
            }else if(dbCreacion.getIdEmpresa() == null && dbCreacion.getIdDespacho() == null && TipoEntidad.DESPACHO.getTipo() == dbCreacion.getTipo()){
                notifier.sendNotification(SNSTopics.VENTA, "Ventas Facturable", "Se dio de alta un nuevo despacho: " + razonSocial);
            }else if(dbCreacion.getIdEmpresa() != null && dbCreacion.getIdEmpresa() > 0){
                notifier.sendNotification(SNSTopics.VENTA, "Ventas Facturable", "Se dio de alta una conersión de cliente de despacho a cliente Facturable: " + razonSocial);
            }else if(dbCreacion.getIdDespacho() != null && dbCreacion.getIdDespacho() > 0){
                notifier.sendNotification(SNSTopics.VENTA, "Ventas Facturable", "Se dio de alta una nueva empresa de despacho: " + razonSocial);
            }
        }
        return resultado;
    }

    public ResultadoWS updateEmpresaCreacionBD(Integer idEmpresa, Integer idCreacion) {
        DBCreacionDAOImp dao = new DBCreacionDAOImp();
        return dao.updateEmpresaCreacionBD(idEmpresa, idCreacion);
    }

    public ArrayList<DbCreacionTO> getPendingCreations() {
        DBCreacionDAOImp dao = new DBCreacionDAOImp();
        return dao.getPendingCreations();
    }

    public void procesaCreacionPendiente(DbCreacionTO pendiente) {
        DBCreacionDAOImp dao = new DBCreacionDAOImp();
        dao.procesaCreacionPendiente(pendiente);
    }

    public Boolean clienteCreado(Integer idCliente) {
        DBCreacionDAOImp dao = new DBCreacionDAOImp();
        return dao.clienteCreado(idCliente);
    }

    public DbCreacionTO getDbCreacionByIdCliente(Integer idCliente) {
        DBCreacionDAOImp dao = new DBCreacionDAOImp();
        return dao.getDbCreacionByIdCliente(idCliente);
    }

    public Boolean isEmpresaEnProcesoCreacionOCreada(Integer idEmpresa) {
        DBCreacionDAOImp dao = new DBCreacionDAOImp();
        return dao.isEmpresaEnProcesoCreacionOCreada(idEmpresa);
    }

}
