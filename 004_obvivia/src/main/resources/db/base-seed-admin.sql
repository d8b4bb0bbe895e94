-- Administration database: the SAT units of measure (c_ClaveUnidad) that the units screen offers
-- when the company adds its own (UnidadesModel, UnidadSatDAOImp). Load after base-admin.sql.
INSERT INTO tblUnidadSAT (codigo, unidad)
SELECT s.codigo, s.unidad FROM (SELECT 'H87' AS codigo, 'Pieza' AS unidad UNION ALL SELECT 'E48', 'Unidad de servicio'
  UNION ALL SELECT 'ACT', 'Actividad' UNION ALL SELECT 'KGM', 'Kilogramo' UNION ALL SELECT 'LTR', 'Litro'
  UNION ALL SELECT 'MTR', 'Metro' UNION ALL SELECT 'XBX', 'Caja') s
WHERE NOT EXISTS (SELECT 1 FROM tblUnidadSAT u WHERE u.codigo = s.codigo);
