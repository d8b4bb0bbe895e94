/*
 * Portal entity kinds (client, supplier, employee) with ids 1 to 3 and a lookup from an id.
 */
package com.obvivia.facturable.admin.enums;

public enum TipoEntidadPortal 
{
    CLIENTE(1),
    PROVEEDOR(2),
    EMPLEADO(3);

    private final int id;

    TipoEntidadPortal(int id) 
    {
        this.id = id;
    }

    public int getId() 
    {
        return id;
    }

    /**
     * Scans values() and returns the first constant whose id matches, or null if none does. New
     * constants are picked up with no change here.
     */
    public static TipoEntidadPortal fromId(int id) 
    {
        for (TipoEntidadPortal tipo : TipoEntidadPortal.values()) 
        {
            if (tipo.getId() == id) 
            {
                return tipo;
            }
        }
        return null;
    }
}
