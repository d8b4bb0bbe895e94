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

-- SAT catalogues of payment forms (c_FormaPago, tblmetododepago) and payment methods (c_MetodoPago,
-- tblFormaDePago), and the company's 16 % VAT (transferred, SAT tax 002, rate factor), which the
-- invoicing, advance and collection screens offer. Load after sales-empresa.sql and inventory-empresa.sql.
INSERT IGNORE INTO tblmetododepago (idMetodoDePago, clave, MetodoDePago, Activo, version) VALUES
(1, '01', 'Efectivo', 1, 2), (2, '02', 'Cheque nominativo', 1, 2), (3, '03', 'Transferencia electrónica de fondos', 1, 2),
(4, '04', 'Tarjeta de crédito', 1, 2), (5, '05', 'Monedero electrónico', 1, 2), (6, '06', 'Dinero electrónico', 1, 2),
(7, '08', 'Vales de despensa', 1, 2), (8, '12', 'Dación en pago', 1, 2), (9, '13', 'Pago por subrogación', 1, 2),
(10, '14', 'Pago por consignación', 1, 2), (11, '15', 'Condonación', 1, 2), (12, '17', 'Compensación', 1, 2),
(13, '23', 'Novación', 1, 2), (14, '24', 'Confusión', 1, 2), (15, '25', 'Remisión de deuda', 1, 2),
(16, '26', 'Prescripción o caducidad', 1, 2), (17, '27', 'A satisfacción del acreedor', 1, 2), (18, '28', 'Tarjeta de débito', 1, 2),
(19, '29', 'Tarjeta de servicios', 1, 2), (20, '30', 'Aplicación de anticipos', 1, 2), (21, '31', 'Intermediario pagos', 1, 2),
(22, '99', 'Por definir', 1, 2);
INSERT IGNORE INTO tblFormaDePago (idFormaDePago, FormaDePago, clave, activo, version) VALUES
(1, 'Pago en una sola exhibición', 'PUE', 1, 2), (2, 'Pago en parcialidades o diferido', 'PPD', 1, 2);
INSERT IGNORE INTO tblimpuesto (IdImpuesto, idTipoImpuesto, idEmpresa, descripcion, impuesto, tasa, idTipoImpuestoSAT, idTipoFactor, tasaSAT, afectaBase, version, Activo)
VALUES (1, 2, 1, 'IVA 16%', 'IVA', 16, 2, 1, 0.16, 0, 2, 1);

-- The seeded company takes cash at the point of sale (the POS payment buttons and the cash count of the cut).
UPDATE tblmetododepago SET aplicaPos = 1, ordenPos = 1, iconoPOS = 'FontAwesome|MONEY', labelPos = 'Efectivo' WHERE clave = '01' AND version = 2 AND aplicaPos = 0;
