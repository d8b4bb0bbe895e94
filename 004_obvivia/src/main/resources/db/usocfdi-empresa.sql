-- Company database: SAT catalogue of CFDI uses (c_UsoCFDI), read by empresa.daoimp.UsoCfdDAOImp.
-- fisica/moral: the use is allowed to individuals / companies; regimenesReceptor: receiver tax
-- regimes (c_RegimenFiscal codes) the use applies to. Load after core-empresa.sql.

CREATE TABLE IF NOT EXISTS tblUsoCfdi (
  usoCFDI VARCHAR(5) NOT NULL PRIMARY KEY,
  descripcion VARCHAR(255) NOT NULL,
  fisica TINYINT(1) NOT NULL,
  moral TINYINT(1) NOT NULL,
  regimenesReceptor VARCHAR(255) NOT NULL
);

INSERT IGNORE INTO tblUsoCfdi (usoCFDI, descripcion, fisica, moral, regimenesReceptor) VALUES
('G01', 'Adquisición de mercancías', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('G02', 'Devoluciones, descuentos o bonificaciones', 1, 1, '601,603,606,612,616,620,621,622,623,624,625,626'),
('G03', 'Gastos en general', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('I01', 'Construcciones', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('I02', 'Mobiliario y equipo de oficina por inversiones', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('I03', 'Equipo de transporte', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('I04', 'Equipo de cómputo y accesorios', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('I05', 'Dados, troqueles, moldes, matrices y herramental', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('I06', 'Comunicaciones telefónicas', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('I07', 'Comunicaciones satelitales', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('I08', 'Otra maquinaria y equipo', 1, 1, '601,603,606,612,620,621,622,623,624,625,626'),
('D01', 'Honorarios médicos, dentales y gastos hospitalarios', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D02', 'Gastos médicos por incapacidad o discapacidad', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D03', 'Gastos funerales', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D04', 'Donativos', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D05', 'Intereses reales efectivamente pagados por créditos hipotecarios (casa habitación)', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D06', 'Aportaciones voluntarias al SAR', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D07', 'Primas por seguros de gastos médicos', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D08', 'Gastos de transportación escolar obligatoria', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D09', 'Depósitos en cuentas para el ahorro, primas que tengan como base planes de pensiones', 1, 0, '605,606,608,611,612,614,607,615,625'),
('D10', 'Pagos por servicios educativos (colegiaturas)', 1, 0, '605,606,608,611,612,614,607,615,625'),
('S01', 'Sin efectos fiscales', 1, 1, '601,603,605,606,608,610,611,612,614,616,620,621,622,623,624,607,615,625,626'),
('CP01', 'Pagos', 1, 1, '601,603,605,606,608,610,611,612,614,616,620,621,622,623,624,607,615,625,626'),
('CN01', 'Nómina', 1, 0, '605');
