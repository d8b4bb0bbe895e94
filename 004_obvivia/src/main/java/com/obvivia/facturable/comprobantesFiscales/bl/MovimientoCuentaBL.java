package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

public interface MovimientoCuentaBL {
	
	
	/**
	 * Obtiene un movimiento a partir de su id.
	 * 
     * @param idMovimiento Identificador del movimiento a obtener.
     * @param dbSession Objeto que contiene la información con la cual
     * se conectó la base de datos.
     * @return {@link MovimientoCuentaTO} con información del movimiento solicitado.
	 */
    public MovimientoCuentaTO getById(
            Integer idMovimiento,
            DBSessionTO dbSession);

    /**
     * Obtiene los movimientos existentes, de acuerdo con los filtros de búsqueda
     * que se reciban.
     *
     * @param esCliente Indica si el movimiento es de un cliente.
     * @param idEntidad Entidad a buscar.
     * @param fechaInicio Fecha inicial de la búsqueda
     * @param fechaFin Fecha final de la búsqueda
     * @param dbSession Objeto que contiene la información con la cual
     * se conectó la base de datos.
     * @return ArrayList con los movimientos encontrados.
     */
    public ArrayList<MovimientoCuentaTO> getMovimientos(
            Boolean esCliente,
            Integer idEntidad,
            LocalDate fechaInicio,
            LocalDate fechaFin,
            DBSessionTO dbSession
    );
    
    /**
     * Inserta un movimiento de tipo LA2 PAGO INDIVIDUAL CLIENTE en la BD.
     *
     * @param movimiento : información del movimiento
     * @param considerarCuentasNoIdentificadas: indica si el pago debe de aplicarse a una cuenta
     *                                          no identificada
     * @param dbSession información de la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMovimientoCuentaPagoIndividualCliente(
            MovimientoCuentaTO movimiento,
            Boolean considerarCuentasNoIdentificadas,
            DBSessionTO dbSession
    );

    /**
     * Inserta un movimiento LA2: Pago múltiples cliente: consiste en
     * el registro de un pago que se aplica a varias cuentas del cliente.
     *
     * @param pagosMultiplesVO información con las cuentas y su efecto
     * en movimientos por cuenta.
     * @param aplicarCuentasNoIdentificadas {@code true} - aplicar saldo sobre cuenta no identificada. {@code false} -no aplicar sobre cuenta no identificada.
     * @param dbSession Objeto que contiene la información con la cual
     * se conectó la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMovimientoCuentaPagosMultiplesCliente(
            PagoMultipleVO pagosMultiplesVO,
            boolean aplicarCuentasNoIdentificadas,
            DBSessionTO dbSession
    );
    
    /**
     * Inserta un movimiento LC2 de tipo PAGO INDIVIDUAL PROVEEDOR.
     *
     * @param pagoProveedorVO Objeto que contiene la información a insertar del
     * pago individual al proveedor.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la BD.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMovimientoCuentaPagoIndividualProveedor(
            PagoProveedorVO pagoProveedorVO,
            DBSessionTO dbSession
    );

    /**
     * Inserta un movimiento LC3: Pago múltiples proveedor: consiste en
     * el registro de un pago que se aplica a varias cuentas del proveedor.
     *
     * @param pagoMultiplesVO información con las cuentas y su efecto
     * en movimientos por cuenta.
     * @param considerarCuentasNoIdentificadas {@code true} - aplicar saldo sobre cuenta no identificada. {@code false} -no aplicar sobre cuenta no identificada.
     * @param dbSession Objeto que contiene la información con la cual
     * se conectó la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMovimientoCuentaPagosMultiplesProveedor(
            PagoMultipleVO pagoMultiplesVO,
            Boolean considerarCuentasNoIdentificadas,
            DBSessionTO dbSession
    );

    /**
     * Inserta un movimiento LA4: Movimiento de anticipo.
     *
     * @param movimiento Objeto que contiene la información del movimiento a
     * insertar.
     * @param idFacturaRelacionada identificador de la factura relacionada.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la BD.
     * @return resultado del anticipo.
     */
    public ResultadoWS insertMovimientoCuentaAnticipoCliente(
            MovimientoCuentaTO movimiento,
            Integer idFacturaRelacionada,
            DBSessionTO dbSession
    );

    /**
     * Inserta un movimiento LC4: Movimiento de anticipo.
     *
     * @param movimiento Objeto que contiene la información del movimiento a
     * insertar.
     * @param guid GUID relacionado al movimiento anticipo.
     * @param uuid UUID anticipado.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la BD.
     * @return resultado del anticipo.
     */
    public ResultadoWS insertMovimientoCuentaAnticipoProveedor(
            MovimientoCuentaTO movimiento,
            String guid,
            String uuid,
            DBSessionTO dbSession
    );

    /**
     * Inserta movimientos intercuenta.
     *
     * @param movimiento Objeto que contiene la información a insertar del
     * movimiento intercuenta.
     * @param dbSession información de la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMovimientoIntercuenta(
            MovimientoCuentaTO movimiento,
            DBSessionTO dbSession
    );

    /**
     * Inserta un movimiento con referencias y colecciones de referencias.
     *
     * @param movimiento información a insertar del movimiento.
     * @param considerarCuentasNoIdentificadas descartar cuentas NO IND.
     * @param dbSession información de la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMovimientoGeneralConReferencias(MovimientoCuentaTO movimiento,
            Boolean considerarCuentasNoIdentificadas,
            DBSessionTO dbSession);
    
    /**
     * Inserta movimientos de la cuenta de cliente - por eliminación de pago.
     *
     * @param pagoTO Datos del pago origen del movimiento.
     * @param moneda Moneda en que se hizo el pago.
     * @param guid GUID de la factura relacionada con el pago eliminado.
     * @param uuid UUID de la factura relacionada con el pago eliminado.
     * @param idCliente Identificador del cliente asociado al pago.
     * @param aplicarCuentaNoIdentificada si el pago aplicó a una cuenta NO IND.
     * @param revertirPago {@code true} - pago revertido. {@code false} - pago
     * asistido.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMovimientoCuentaEliminacionPagoCliente(
            PagoTO pagoTO,
            Moneda moneda,
            String guid,
            String uuid,
            Integer idCliente,
            Boolean aplicarCuentaNoIdentificada,
            boolean revertirPago,
            DBSessionTO dbSession
    );

    /**
     * Inserta en la BD un registro en la tabla de movimientos relacionado con
     * el pago de una factura asociada a un proveedor.
     *
     * @param pagoProveedorTO: Información del pago eliminado.
     * @param guid: GUID relacionado al pago.
     * @param uuid: UUID relacionado al pago.
     * @param idProveedor: Proveedor relacionado al pago eliminado.
     * @param moneda enviada a la petición.
     * @param aplicarCuentaNoIdentificada si el pago aplicó a una cuenta NO IND.
     * @param objInfoBD: información de la base de datos.
     * @return resultado de la operación.
     */
    public ResultadoWS insertMovimientoCuentaEliminacionPagoProveedor(
            PagoProveedorTO pagoProveedorTO,
            String guid,
            String uuid,
            Integer idProveedor,
            Moneda moneda,
            Boolean aplicarCuentaNoIdentificada,
            DBSessionTO objInfoBD
    );
    
    /**
     * Inserta en la BD un registro en la tabla de movimiento_detalle relacionado con
     * un movimiento en una cuenta No identificada
     * cuando el pago de una factura es cancelado.
     *
     * @param pagoTO: Información del pago eliminado.
     * @param guid: GUID relacionado al pago.
     * @param uuid: UUID relacionado al pago.
     * @param idCliente: Identificador del cliente asociado al pago.
     * @param esPagoMultiple indica si es un pago multiple.
     * @param objInfoBD información de la base de datos.
     * @return resultado de la operación.
     */
    public ResultadoWS insertMovimientoCancelacionCobroClienteCuentaNoIdentificada(PagoTO pagoTO,
            String guid, String uuid, Integer idCliente, Boolean esPagoMultiple,
            DBSessionTO objInfoBD);

    /**
     * Crea un movimiento de desaplicación de pago multiple cliente en una cuenta
     * no identificada debido a que se cancelo una factura dentro de un pago multiple.
     * @param pagoTO Información del pago multiple.
     * @param uuidFactura UUID de la factura que se cancelo.
     * @param guidFactura GUID de la factura que se cancelo.
     * @param idCliente Identificador del cliente.
     * @param moneda Moneda del pago
     * @param montoTotalPago monto total del pago.
     * @param montoTotalPagoCancelado monto total del pago cancelado.
     * @param aplicarCuentaNoIdentificada si el pago aplicó a una cuenta NO IND.
     * @param objInfoBD información de la base de datos.
     * @return resultado de la operación.
     */
    public ResultadoWS insertMovimientoCancelacionCobroMultipleClienteCuentaNoIdentificada(
            PagoTO pagoTO, String uuidFactura, String guidFactura, Integer idCliente, Moneda moneda,
            BigDecimal montoTotalPago, BigDecimal montoTotalPagoCancelado, Boolean aplicarCuentaNoIdentificada,
            DBSessionTO objInfoBD);
    
        /**
     * Desaplica el movimiento de la cuenta no identificada del peoveedor.
     * 
     * @param pagoAplicado   Información del objeto pagado
     * @param guid           GUID relacionado con el pago/anticipo del moviento
     * @param uuid           UUID de la factura relacionado con el movimiento
     * @param idProveedor    Identificador del proveedor relacionado con el pago
     * @param esPagoMultiple {@link Boolean} Si es un pago multiple
     * @param objInfoBD      Información de la base de datos.
     * @return resultado de la operación.
     */
    public ResultadoWS insertMovimientoCancelacionPagoProveedorCuentaNoIdentificada(PagoProveedorTO pagoAplicado,
            String guid, String uuid, Integer idProveedor, Boolean esPagoMultiple, DBSessionTO objInfoBD);
    
    /**
     * Desaplica el movimiento de un pago multiple de proveedor en una cuenta no
     * identificada.
     *
     * @param pagoAplicado Información del pago multiple.
     * @param uuid UUID de la factura relacionada.
     * @param guid GUID de la factura relacionada.
     * @param idProveedor Identificador del proveedor.
     * @param moneda Moneda del pago.
     * @param montoTotalPago monto total del pago.
     * @param montoTotalPagoCancelado monto total del pago cancelado.
     * @param esCuentaNoIdentificada si el pago aplicó a una cuenta NO IND.
     * @param objInfoBD información de la base de datos.
     * @return resultado de la operación.
     */
    public ResultadoWS insertMovimientoCancelacionPagoMultipleProveedorCuentaNoIdentificada(
            PagoProveedorTO pagoAplicado, String uuid, String guid, Integer idProveedor, Moneda moneda,
            BigDecimal montoTotalPago, BigDecimal montoTotalPagoCancelado, Boolean esCuentaNoIdentificada,
            DBSessionTO objInfoBD);
    
     /**
     * Inserta un regitro de movimiento de ganancia o pérdida por interés, como un intercambio de la cuenta del 
     * cliente a una cuenta no identificada
     * @param esInterres Indica si el movimiento es interes o comisión, 
     * @param movimiento información del movimiento.
     * @param dbSession información de la base de datos.
     * @return  {@link ResultadoWS} Resultado de la inserción
     */
    public ResultadoWS insertMovimientoCuentaInteresComision(Boolean esInterres, 
            MovimientoCuentaTO movimiento,
            DBSessionTO dbSession);

}
