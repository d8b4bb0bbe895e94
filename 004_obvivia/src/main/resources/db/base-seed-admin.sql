-- Administration database: the SAT units of measure (c_ClaveUnidad) that the units screen offers
-- when the company adds its own (UnidadesModel, UnidadSatDAOImp), the SAT product key that the
-- product screen's Clave SAT > Agregar offers (CSClaveProdServAdminDAOImp) and the one credit notes,
-- payments and advances give their concepts (84111506, checked by ValidacionClaveProducto), a few keys of the
-- carta porte's goods (c_ClaveProdServCP; materialPeligroso 0 no, 1 yes, 2 either) that Ventas > Claves SAT offers
-- (CSClaveProdServCPAdminDAOImp), each also a product key, which the transfer's concepts carry and stamping checks, and the postal code of the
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
INSERT INTO tblcsclaveprodserv (clave, descripcion, activo)
SELECT s.clave, s.descripcion, 1 FROM (SELECT '31161500' AS clave, 'Tornillos' AS descripcion UNION ALL SELECT '31161700', 'Tuercas'
  UNION ALL SELECT '50202306', 'Refrescos') s
WHERE NOT EXISTS (SELECT 1 FROM tblcsclaveprodserv c WHERE c.clave = s.clave);
INSERT INTO tblcsclaveprodservCP (clave, descripcion, materialPeligroso, activo)
SELECT s.clave, s.descripcion, s.materialPeligroso, 1 FROM (SELECT '01010101' AS clave, 'No existe en el catálogo' AS descripcion, 2 AS materialPeligroso
  UNION ALL SELECT '31161500', 'Tornillos', 0 UNION ALL SELECT '31161700', 'Tuercas', 0 UNION ALL SELECT '50202306', 'Refrescos', 0) s
WHERE NOT EXISTS (SELECT 1 FROM tblcsclaveprodservCP c WHERE c.clave = s.clave);
INSERT INTO tblcodigopostal (codigoPostal, estado, municipio, Activo)
SELECT '64000', 'NLE', '039', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcodigopostal WHERE codigoPostal = '64000');
