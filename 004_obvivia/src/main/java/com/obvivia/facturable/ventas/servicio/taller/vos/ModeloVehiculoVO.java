/*
 * Holds one vehicle model together with its brand's id and name, flattened for lists. Both
 * factories walk the given brands in order and emit one object per model, taking the brand fields
 * from the enclosing brand. For example, brand A with two models and brand B with one give three
 * objects, A's first. A brand with no models adds nothing.
 */
package com.obvivia.facturable.ventas.servicio.taller.vos;

import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ModeloVehiculoVO {
    private int id;
    private String nombre;
    private int marcaId;
    private String marca;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getMarcaId() {
        return marcaId;
    }

    public void setMarcaId(int marcaId) {
        this.marcaId = marcaId;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }
    /**
     * This is the varargs form. Calling it with no arguments gives an empty list, while a null
     * array makes Arrays.stream throw NullPointerException.
     */
    public static List<ModeloVehiculoVO> fromMarcas(MarcaVehiculo... marcas) {
        return Arrays.stream(marcas)
                .flatMap(ma ->
                        ma.getModelos()
                                .stream()
                                .map(mo -> {
                                    ModeloVehiculoVO vo = new ModeloVehiculoVO();
                                    vo.setMarca(ma.getNombre());
                                    // The casts narrow both ids to int, so the ids must fit in int
                                    // range to come through unchanged.
                                    vo.setMarcaId((int) ma.getId());
                                    vo.setNombre(mo.getNombre());
                                    vo.setId((int) mo.getId());
                                    return vo;
                                })
                )
                .collect(Collectors.toList());
    }
    /**
     * This is the list form, with the same mapping and order as fromMarcas. A null list throws
     * NullPointerException at stream().
     */
    public static List<ModeloVehiculoVO> fromMarcasList(List<MarcaVehiculo> marcas) {
        return marcas.stream()
                .flatMap(ma ->
                        ma.getModelos()
                                .stream()
                                .map(mo -> {
                                    ModeloVehiculoVO vo = new ModeloVehiculoVO();
                                    vo.setMarca(ma.getNombre());
                                    vo.setMarcaId((int) ma.getId());
                                    vo.setNombre(mo.getNombre());
                                    vo.setId((int) mo.getId());
                                    return vo;
                                })
                )
                .collect(Collectors.toList());
    }
}
