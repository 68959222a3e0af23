-- Stands for the master database that the back office publishes as TisaMST.zip on the FTP server
-- (AsyncTaskRepository.downloadDB/extractDB unzip it to filesDir/TisaMST.db3; db/DatabaseQueries.kt opens it with
-- SQLiteOpenHelper version 1, so user_version stays 1). Build it with stubs/backoffice/build-tisamst.sh.
-- Schema derived from db/DatabaseQueries.kt (SQL) and db/DatabaseAccess.kt (cursor index reads); sample rows below.
-- Column ORDER matters where DatabaseAccess reads SELECT * / x.* by index (trailing comment = cursor index).
-- "exact N" = the table must have exactly N columns because a column selected after its star is read by index.
-- Names marked (inv) are not named anywhere in the code (only their index and meaning are).
PRAGMA page_size = 1024;
PRAGMA user_version = 1;

-- exact 20: SQL_GetItemStocks reads almart.Stock_Actual at 20 after a.*
CREATE TABLE Almacenes (
  Codigo           INTEGER PRIMARY KEY,        -- 0  Warehouse.id
  Nombre           TEXT NOT NULL DEFAULT '',   -- 1  Warehouse.name
  Tipo_Reposicion  INTEGER NOT NULL DEFAULT 1, -- 2  (inv) ERepositionType ordinal 0..2
  ControlUbicacion INTEGER NOT NULL DEFAULT 0, -- 3  locationControl
  Comp_Ubic1       TEXT NOT NULL DEFAULT '',   -- 4  (inv) compLocation: name of each location level
  Comp_Ubic2       TEXT NOT NULL DEFAULT '',   -- 5  (inv)
  Comp_Ubic3       TEXT NOT NULL DEFAULT '',   -- 6  (inv)
  Comp_Ubic4       TEXT NOT NULL DEFAULT '',   -- 7  (inv)
  Comp_Ubic5       TEXT NOT NULL DEFAULT '',   -- 8  (inv)
  Ubic_Ini1        TEXT NOT NULL DEFAULT '',   -- 9  (inv) iniLocation
  Ubic_Ini2        TEXT NOT NULL DEFAULT '',   -- 10 (inv)
  Ubic_Ini3        TEXT NOT NULL DEFAULT '',   -- 11 (inv)
  Ubic_Ini4        TEXT NOT NULL DEFAULT '',   -- 12 (inv)
  Ubic_Ini5        TEXT NOT NULL DEFAULT '',   -- 13 (inv)
  Ubic_Trasp1      TEXT NOT NULL DEFAULT '',   -- 14 (inv) transferLocation
  Ubic_Trasp2      TEXT NOT NULL DEFAULT '',   -- 15 (inv)
  Ubic_Trasp3      TEXT NOT NULL DEFAULT '',   -- 16 (inv)
  Ubic_Trasp4      TEXT NOT NULL DEFAULT '',   -- 17 (inv)
  Ubic_Trasp5      TEXT NOT NULL DEFAULT '',   -- 18 (inv)
  Prohibir_Compra  INTEGER NOT NULL DEFAULT 0  -- 19 (inv) forbiddenPurchase
);

-- exact 6: SQL_CompanyData appends the computed ControlUbicacion, read at 6
CREATE TABLE Empresas (
  Codigo               INTEGER PRIMARY KEY,        -- 0 Company.id
  Almacen_PD           INTEGER,                    -- 1 Company.warehouseId
  Control_Art_Prov     INTEGER NOT NULL DEFAULT 0, -- 2 (inv) itemControl / isControlProviderProduct
  Inventario_Plantilla TEXT NOT NULL DEFAULT '',   -- 3 (inv) inventoryName
  Inventario_Codigo    INTEGER NOT NULL DEFAULT 0, -- 4 (inv) inventoryCode (JSON "Code")
  Almacen_Inventario   INTEGER                     -- 5 Company.warehouseInventory
);

-- SQL_FindParameterByName prepends Valor: cursor index = column index + 1
CREATE TABLE Empresas_Parametros (
  Id            INTEGER PRIMARY KEY,          -- 1 Parameter.id
  Prm_Nombre    TEXT NOT NULL,                -- 2 Parameter.name
  Id_Grupo      INTEGER DEFAULT 0,            -- 3 (inv) not read
  Tipo          INTEGER DEFAULT 0,            -- 4 (inv) not read
  Visible       INTEGER DEFAULT 1,            -- 5 (inv) not read
  Solo_Lectura  INTEGER DEFAULT 0,            -- 6 (inv) not read
  Valor_Defecto TEXT NOT NULL DEFAULT ''      -- 7 (inv) value used when no Empresas_Parametros_valores row
);

CREATE TABLE Empresas_Parametros_valores (
  Id     INTEGER PRIMARY KEY,                 -- (inv) not read
  IdPrm  INTEGER NOT NULL,                    -- Empresas_Parametros.Id
  Valor  TEXT                                 -- 0 (IFNULL(Valor, ''))
);

-- exact 2: item selects read u.Nombre at 22 and acb.* from 23
CREATE TABLE Unidades_Medida (
  Codigo INTEGER PRIMARY KEY,                 -- 21
  Nombre TEXT NOT NULL                        -- 22 Measure.name
);

-- exact 21 (u.* starts at 21)
CREATE TABLE Articulos (
  Codigo                INTEGER PRIMARY KEY,  -- 0  Item.id (internal code)
  Nombre                TEXT NOT NULL,        -- 1  Item.name
  UMedida               INTEGER NOT NULL,     -- 2  Measure.id
  Volumen               REAL DEFAULT 0,       -- 3  (inv) volume
  Peso                  REAL DEFAULT 0,       -- 4  (inv) weight
  Control_Caducidad     INTEGER DEFAULT 0,    -- 5  (inv) expirationControl
  Baja                  INTEGER DEFAULT 0,    -- 6  (inv) leave (> 0)
  PVP                   REAL DEFAULT 0,       -- 7  (inv) normalPrice
  PVP_Oferta            REAL DEFAULT 0,       -- 8  (inv) promotionalPrice
  Bloqueado             INTEGER DEFAULT 0,    -- 9  (inv) locked
  Familia               INTEGER,              -- 10 (inv) not read
  Unidades_Caja         INTEGER DEFAULT 1,    -- 11 (inv) units, used when the barcode's units <= 1
  Stock                 REAL DEFAULT 0,       -- 12 (inv) stock
  Subfamilia            INTEGER,              -- 13 (inv) not read
  Coste                 REAL,                 -- 14 (inv) not read
  IVA                   REAL,                 -- 15 (inv) not read
  Dias_Caducidad_Compra INTEGER DEFAULT 0,    -- 16 (inv) purchaseExpireDays
  Inventariable         INTEGER DEFAULT 1,    -- 17 (inv) inventory
  Tipo_Reposicion       INTEGER DEFAULT 1,    -- 18 (inv) repositionType 0..2
  Control_Lote          INTEGER DEFAULT 0,    -- 19 (inv) lotControl
  Decimales             INTEGER DEFAULT 0     -- 20 (inv) allowDecimals
);

-- exact 4 (p.* starts at 27)
CREATE TABLE Articulos_CBarras (
  Cod_Articulo INTEGER NOT NULL,              -- 23 Barcode.id
  Cod_Barras   TEXT PRIMARY KEY,              -- 24 Barcode.barcode
  Unidades     INTEGER DEFAULT 1,             -- 25 (inv) Barcode.units
  Principal    INTEGER DEFAULT 0              -- 26
);

CREATE TABLE Proveedores (
  Codigo           INTEGER PRIMARY KEY,       -- 0 / 27 Provider.id
  Nombre           TEXT NOT NULL DEFAULT '',  -- 1 / 28 Provider.name
  Nombre_Comercial TEXT NOT NULL DEFAULT '',  -- 2 / 29 Provider.tradeName
  Padre            INTEGER DEFAULT 0          -- 3 / 30 Provider.parent
);

CREATE TABLE Articulos_Ref (                  -- read by name only
  Cod_Articulo INTEGER NOT NULL,
  Cod_Prov     INTEGER NOT NULL,
  Ref          TEXT NOT NULL,
  Principal    INTEGER DEFAULT 0,
  PRIMARY KEY (Cod_Articulo, Cod_Prov, Ref)
);

CREATE TABLE Balanzas_Articulos (             -- read by name only (ItemScale order)
  Dpto         INTEGER,                       -- (inv)
  Cod_Articulo INTEGER NOT NULL,
  PLU          INTEGER NOT NULL               -- INTEGER so '00123' cut from an EAN matches 123
);

CREATE TABLE TPV_Parametros (                 -- read by explicit column list; codes 300..320 = scale prefixes
  Codigo INTEGER PRIMARY KEY,
  Valor  TEXT NOT NULL DEFAULT '',            -- 2-digit EAN prefix
  Valor2 TEXT NOT NULL DEFAULT ''             -- scale type: 1,6,8 weight; 2,7,9 amount
);

CREATE TABLE Almacenes_Ubicaciones_Valores (
  Cod_Almacen   INTEGER NOT NULL,             -- 0 Warehouse.id
  Compo1        TEXT NOT NULL DEFAULT '',     -- 1 compLocation
  Compo2        TEXT NOT NULL DEFAULT '',     -- 2
  Compo3        TEXT NOT NULL DEFAULT '',     -- 3
  Compo4        TEXT NOT NULL DEFAULT '',     -- 4
  Compo5        TEXT NOT NULL DEFAULT '',     -- 5
  Control_Stock INTEGER DEFAULT 0,            -- 6 (inv) stockControl
  PRIMARY KEY (Cod_Almacen, Compo1, Compo2, Compo3, Compo4, Compo5)
);

CREATE TABLE Clientes (
  Codigo INTEGER PRIMARY KEY,                 -- 0 Customer.id
  Nombre TEXT NOT NULL DEFAULT ''             -- 1 Customer.name
);

CREATE TABLE Claves (
  Codigo         INTEGER PRIMARY KEY,         -- 0 Pin.id
  Descripcion    TEXT NOT NULL DEFAULT '',    -- 1 (inv) Pin.description
  Tipo_Operacion INTEGER DEFAULT 0            -- 2 (inv) not read
);

-- exact 6: SQL_GetBuys appends p.Nombre 6, p.Nombre_Comercial 7, p.Padre 8, ANombre 9
CREATE TABLE Entradas (
  Cod_Ejercicio INTEGER NOT NULL,             -- 0 (inv) Movement.exercise
  Cod_Almacen   INTEGER NOT NULL,             -- 1 Movement.warehouse.id
  Codigo        INTEGER NOT NULL,             -- 2 (inv) Movement.id
  Proveedor     INTEGER NOT NULL,             -- 3 Movement.provider.id (must exist in Proveedores)
  Documento     TEXT NOT NULL DEFAULT '',     -- 4 Movement.doc
  Fecha         TEXT NOT NULL,                -- 5 (inv) dd/MM/yyyy
  PRIMARY KEY (Cod_Ejercicio, Cod_Almacen, Codigo)
);

-- exact 4: SQL_GetTransfers appends a.Nombre at 4
CREATE TABLE Traspasos (
  Cod_Ejercicio INTEGER NOT NULL,             -- 0 (inv) Movement.exercise
  Alm_Origen    INTEGER NOT NULL,             -- 1 Movement.warehouse.id
  Codigo        INTEGER NOT NULL,             -- 2 Movement.id
  Fecha         TEXT NOT NULL,                -- 3 (inv) dd/MM/yyyy
  PRIMARY KEY (Cod_Ejercicio, Alm_Origen, Codigo)
);

CREATE TABLE Almacen_Articulos (              -- read by name only
  Cod_Almacen  INTEGER NOT NULL,
  Cod_Articulo INTEGER NOT NULL,
  Stock_Actual REAL DEFAULT 0,
  PRIMARY KEY (Cod_Almacen, Cod_Articulo)
);

CREATE TABLE Almacen_Articulos_Ubic (
  Cod_Almacen  INTEGER NOT NULL,              -- 0
  Cod_Articulo INTEGER NOT NULL,              -- 1
  Ubic1        TEXT NOT NULL DEFAULT '',      -- 2
  Ubic2        TEXT NOT NULL DEFAULT '',      -- 3
  Ubic3        TEXT NOT NULL DEFAULT '',      -- 4
  Ubic4        TEXT NOT NULL DEFAULT '',      -- 5
  Ubic5        TEXT NOT NULL DEFAULT '',      -- 6
  Stock_Actual REAL DEFAULT 0,                -- 7 DvMovement.units
  PRIMARY KEY (Cod_Almacen, Cod_Articulo, Ubic1, Ubic2, Ubic3, Ubic4, Ubic5)
);

-- exact 13: SQL_FindInvoiceByCode appends Nombre 13, Cod_Barras 14, Referencia 15, CNombre 16
CREATE TABLE Prefacturas_Clientes (
  Codigo       INTEGER NOT NULL,              -- 0  Invoice.code
  Num_Linea    INTEGER NOT NULL,              -- 1  Line.number
  Cod_Articulo INTEGER NOT NULL,              -- 2  Item.id
  Atributo_X   TEXT NOT NULL DEFAULT '',      -- 3  (inv) Line.attrX
  Atributo_Y   TEXT NOT NULL DEFAULT '',      -- 4  (inv) Line.attrY
  Pedido       INTEGER NOT NULL DEFAULT 0,    -- 5  Line.units
  Ubic1        TEXT NOT NULL DEFAULT '',      -- 6  Line.location
  Ubic2        TEXT NOT NULL DEFAULT '',      -- 7
  Ubic3        TEXT NOT NULL DEFAULT '',      -- 8
  Ubic4        TEXT NOT NULL DEFAULT '',      -- 9
  Ubic5        TEXT NOT NULL DEFAULT '',      -- 10
  Cliente      INTEGER,                       -- 11 Customer.id
  Preparado    INTEGER NOT NULL DEFAULT 0,    -- 12 Line.ready (putInvoiceToReady sets 1)
  PRIMARY KEY (Codigo, Num_Linea)
);

-- ------------------------------------------------------------------ sample data
INSERT INTO Unidades_Medida VALUES (1,'UNIDAD'),(2,'KILOGRAMO'),(3,'LITRO');

-- 1: location control, 3 levels; 2: no location control, forbids buying CENTRAL items
INSERT INTO Almacenes VALUES
 (1,'ALMACEN CENTRAL',1,1,'PASILLO','ESTANTE','ALTURA','','', 'REC','01','01','','', 'EXP','01','01','','', 0),
 (2,'TIENDA CENTRO',  0,0,'','','','','',                    '','','','','',          '','','','','',         1);

INSERT INTO Empresas VALUES (1,1,1,'INVENTARIO ANUAL 2024',7,1);

INSERT INTO Proveedores VALUES
 (10,'DISTRIBUCIONES NORTE S.L.','DISNORTE',0),
 (20,'ALIMENTACION DEL SUR S.A.','ALSUR',0);

INSERT INTO Clientes VALUES (500,'BAR LA PLAZA'),(501,'RESTAURANTE EL PUERTO');

INSERT INTO Claves VALUES (1,'ROTURA',0),(2,'CADUCADO',0);

--                           Cod  Nombre                         UM Vol  Peso  Cad Baja PVP   Oferta Bloq Fam Uds Stock Sub Coste IVA Dias Inv Rep Lote Dec
INSERT INTO Articulos VALUES (1001,'AGUA MINERAL 1,5L',            1, 1.5, 1.55, 0,  0,  0.45, 0,     0,   1,  6,  120,  1,  0.20, 10, 0,   1,  1,  0,   0);
INSERT INTO Articulos VALUES (1002,'LECHE ENTERA 1L',              1, 1.0, 1.03, 1,  0,  0.99, 0.89,  0,   2,  6,  48,   1,  0.60, 4,  5,   1,  1,  1,   0);
INSERT INTO Articulos VALUES (1003,'ACEITE OLIVA VIRGEN EXTRA 1L', 1, 1.0, 0.92, 1,  0,  8.95, 0,     0,   3,  12, 30,   2,  6.10, 10, 90,  1,  0,  1,   0);
INSERT INTO Articulos VALUES (1004,'PAN DE MOLDE 450G',            1, 0.5, 0.45, 1,  0,  1.65, 0,     1,   5,  10, 10,   1,  0.90, 4,  3,   1,  1,  0,   0);
INSERT INTO Articulos VALUES (123, 'QUESO MANCHEGO AL CORTE',      2, 0,   0,    1,  0,  18.50,0,     0,   4,  1,  12.5, 1,  11.0, 10, 15,  1,  1,  1,   1);

INSERT INTO Articulos_CBarras VALUES
 (1001,'8412345000010',1,1),
 (1001,'8412345000102',6,0),
 (1002,'8412345000027',1,1),
 (1003,'8412345000034',1,1),
 (1004,'8412345000058',1,1),
 (123, '8412345000041',1,1),
 (123, '2300123',      1,0),
 (1002,'08412345000027',1,0);                -- GTIN-14 of 1002, as GS1-128 labels carry it

INSERT INTO Articulos_Ref VALUES
 (1001,10,'DN-AG15',1),(1002,10,'DN-LE1',1),(1003,20,'AS-AOVE1',1),(1004,20,'AS-PM450',1),(123,20,'AS-QMC',1);

INSERT INTO Balanzas_Articulos VALUES (1,123,123);
INSERT INTO TPV_Parametros VALUES (300,'21','1'),(301,'22','2'),(302,'23','6'),(303,'24','9');

INSERT INTO Empresas_Parametros (Id,Prm_Nombre,Valor_Defecto) VALUES
 (1,'Cap_HabilitarCajasCompras','0'),(2,'Cap_HabilitarCajasPedProv','1'),(3,'Cap_HabilitarCajasPedAlmacen','1'),
 (4,'Cap_HabilitarCajasInventario','1'),(5,'Cap_HabilitarCajasTraspasos','1'),(6,'Cap_HabilitarCajasMovUbicaciones','1'),
 (7,'Cap_LoteObligatorio','1'),(8,'Cap_CaducidadObligatorio','1'),(9,'Cap_ComprasUbicar','0'),
 (10,'Cap_OpcArticulosBloqCompra','1'),(11,'Compras_DocumentoNumerico','0'),(12,'Reg_LimiteMaxUnd',''),
 (13,'Traspasos_PermitirUnidadesNegativas','0'),(14,'Cap_UbicarEnlazarCompra','1'),(15,'Cap_UbicarEnlazarTraspaso','1'),
 (16,'Cap_MetodoDevoluciones','1'),(17,'Cap_OpcionesOcultar','0'),(18,'Cap_InvUnidadesDF','1'),(19,'Cap_TraspUnidadesDF','1'),
 (20,'Cap_TraspLecturaEANPedidoAlm','0'),(21,'Cap_ModoFocusTraspaso','0'),(22,'Cap_ModoFocusUbicar','0'),
 (23,'Cap_ModoFocusReubicar','0'),(24,'Cap_MovUbicacionImpEtqArticulos','0'),(25,'Cap_UbicarMostrarUbicArt','1'),
 (26,'Cap_UbicarMostrarRefProv','0'),(27,'Cap_ReubicarMostrarUbicArt','1'),(28,'Cap_ReubicarMostrarRefProv','0');
-- values that override Valor_Defecto: boxes in buys 1, buy location 1, regularization limit 500
INSERT INTO Empresas_Parametros_valores VALUES (1,1,'1'),(2,9,'1'),(3,12,'500');

INSERT INTO Almacen_Articulos VALUES
 (1,1001,120),(1,1002,48),(1,1003,30),(1,1004,10),(1,123,12.5),(2,1001,24),(2,1002,12);

INSERT INTO Almacenes_Ubicaciones_Valores VALUES
 (1,'A','01','01','','',1),(1,'A','01','02','','',1),(1,'B','02','01','','',1),(1,'C','01','01','','',1),
 (1,'REC','01','01','','',0),(1,'EXP','01','01','','',0);

INSERT INTO Almacen_Articulos_Ubic VALUES
 (1,1001,'A','01','01','','',80),(1,1001,'B','02','01','','',40),(1,1002,'A','01','02','','',48),
 (1,1003,'B','02','01','','',30),(1,1004,'C','01','01','','',0);

-- 9001: two pending lines and one ready; 9002: one pending line without location
INSERT INTO Prefacturas_Clientes VALUES
 (9001,1,1001,'','',12,'A','01','01','','',500,0),
 (9001,2,1002,'','',6, 'A','01','02','','',500,0),
 (9001,3,1003,'','',2, 'B','02','01','','',500,1),
 (9002,1,1001,'','',24,'', '',  '',  '','',501,0);

INSERT INTO Entradas VALUES
 (2024,1,345,10,'ALB-2024-0345','15/03/2024'),
 (2024,1,346,20,'ALB-2024-0346','16/03/2024');
INSERT INTO Traspasos VALUES (2024,1,77,'18/03/2024'),(2024,2,78,'19/03/2024');
