package com.obvivia.facturable.inventarios.to;

import java.math.BigDecimal;

/**
 * <p>Interfaz para homologar el formato de las partidas de los movimientos.
 * No todos los movimientos ocupan todos los atributos, 
 * por ello la interfaz hace que todos los usuarios de la misma estén 
 * indicando si se requieren o no</p>
 */
public interface IPartida {
    
    /**
     * Movement type codes returned by getTipoMovimiento.
     */
    public final static Integer ENTRADA = 1;
    public final static Integer SALIDA = 2;
    public final static Integer TRASPASO = 3;
    
    Integer getIdCuentaContable();
    
    Integer getTipoMovimiento();
    
    int getIdProducto();
    
    Integer getIdAlmacenEntrada();
    
    Integer getIdAlmacenSalida();
    
    BigDecimal getCantidad();
    
    /**
     * Entry and exit prices and costs are separate because a transfer involves both warehouses;
     * movement types that do not use one may leave it unset.
     */
    BigDecimal getPrecioEntrada();
    
    BigDecimal getPrecioSalida();
    
    BigDecimal getCostoEntrada();
    
    BigDecimal getCostoSalida();
    
    String getCodigo();
    
    String getDescripcion();
    
    Integer getIdUnidadMedida();
}
