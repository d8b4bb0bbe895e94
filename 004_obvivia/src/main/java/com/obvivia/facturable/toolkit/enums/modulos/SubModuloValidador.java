/*
 * Deprecated list of submodules, each with a number and a display name. Numbers run from 1 to 18
 * in declaration order. getNombre returns the accented display text as written. Both fields have
 * setters that act on the single shared instance of each constant.
 */
package com.obvivia.facturable.toolkit.enums.modulos;

@Deprecated
public enum SubModuloValidador {
     IMPORTACION_PROVEEDORES (1, "Importación Proveedores"),
     VALIDADOR_PROVEEDORES (2, "Validador Proveedores"),
     PROVEEDORES(3, "Proveedores"),
     CAPTURA_REGISTRO_MANUAL (4, "Captura registro manual"),
     CATALOGO_PROVEEDORES (5, "Catálogo proveedores"),
     CATALOGO_TIPOS_PROVEEDOR (6, "Catálogo tipos proveedor"),
     CATALOGO_CUENTAS_CONTABLES (7, "Catálogo cuentas contables"),
     CATALOGO_TIPO_CUENTAS_CONTABLES (8, "Catálogo tipo cuentas contables"),
     IMPORTACION_AVANZADA (9, "Importación avanzada"),
     ACLARACIONES_PORTAL (10, "Aclaraciones portal"),
     ACLARACIONES_PROVEEDOR (11, "Aclaraciones proveedor"),
     REPORTES (12, "Reportes"),
     POLIZAS (13, "Pólizas"),
     REPORTE_PAGOS (14, "Reportes pagos"),
     REPORTE_ESTADO_DE_CUENTA (15, "Reporte estado de cuenta"),
     REPORTE_ANTIGUEDAD_SALDOS(16, "Reporte antiguedad saldos"),
     REPORTE_VALIDACIONES(17, "Reporte validaciones"),
     PAGO_MULTIPLE_PROVEEDOR(18, "Pago múltiple proveedor");

     /**
      * Set in the constructor and afterwards changed only through setSubmodulo.
      */
     private int submodulo;

     private String nombre;

     private SubModuloValidador(int submodulo, String nombre) {
          this.submodulo = submodulo;
          this.nombre = nombre;
     }

     public int getSubmodulo() {
          return submodulo;
     }
     /**
      * Enum constants are single instances, so this changes the number that every holder of the
      * constant sees for the rest of the run.
      */
     public void setSubmodulo(int submodulo) {
          this.submodulo = submodulo;
     }
     public String getNombre() {
          return nombre;
     }
     /**
      * Likewise replaces the display name for every user of this constant.
      */
     public void setNombre(String nombre) {
         this.nombre = nombre;
     }
 }
