package com.obvivia.facturable.movil.models;

public class Producto {
}
