-- Administration database: the SAT units of measure (c_ClaveUnidad) that the units screen offers
-- when the company adds its own (UnidadesModel, UnidadSatDAOImp), the SAT product key that the
-- product screen's Clave SAT > Agregar offers (CSClaveProdServAdminDAOImp) and the one credit notes,
-- payments and advances give their concepts (84111506, checked by ValidacionClaveProducto), and the postal code of the
-- seeded company, its invoices' place of issue (CodigoPostalDAOImp). Load after base-admin.sql.
INSERT INTO tblUnidadSAT (codigo, unidad)
SELECT s.codigo, s.unidad FROM (SELECT 'H87' AS codigo, 'Pieza' AS unidad UNION ALL SELECT 'E48', 'Unidad de servicio'
  UNION ALL SELECT 'ACT', 'Actividad' UNION ALL SELECT 'KGM', 'Kilogramo' UNION ALL SELECT 'LTR', 'Litro'
  UNION ALL SELECT 'MTR', 'Metro' UNION ALL SELECT 'XBX', 'Caja') s
WHERE NOT EXISTS (SELECT 1 FROM tblUnidadSAT u WHERE u.codigo = s.codigo);
INSERT INTO tblcsclaveprodserv (clave, descripcion, activo)
SELECT '01010101', 'No existe en el catálogo', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcsclaveprodserv WHERE clave = '01010101');
INSERT INTO tblcsclaveprodserv (clave, descripcion, activo)
SELECT '84111506', 'Servicios de facturación', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcsclaveprodserv WHERE clave = '84111506');
INSERT INTO tblcodigopostal (codigoPostal, estado, municipio, Activo)
SELECT '64000', 'NLE', '039', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcodigopostal WHERE codigoPostal = '64000');
