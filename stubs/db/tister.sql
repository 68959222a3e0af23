-- Stands for the capture database that the app ships: src/main/assets/databases/TisaTER.db3, copied as-is by
-- SQLiteAssetHelper(context, "TisaTER.db3", null, 1) in db/DatabaseAux.kt. Build it with stubs/db/build-tister.sh.
-- Schema derived from the code (DatabaseAux.kt, core/services/AsyncTaskRepository.kt); every table starts empty.
-- Column ORDER matters: DatabaseAux reads SELECT * cursors by index and AsyncTaskRepository builds the upload JSON
-- by index from getAllElementsByAction() (SELECT * ... ORDER BY Orden). Index 0 (Terminal) is never read from
-- SELECT *. Orden is the AUTOINCREMENT row id, never inserted, placed where the upload readers expect it.
-- Ubic*/OrUbic*/DstUbic* default to '' because readers call .uppercase()/Location(...) on them and several inserts
-- leave them out. Cod_Articulo is TEXT: every writer puts a Kotlin String and every JSON template quotes it.
PRAGMA page_size = 1024;
PRAGMA user_version = 1;

-- action 0  (PedProveedores)
CREATE TABLE Cap_PedProveedores (
  Terminal      TEXT,                                  -- 0
  Cod_Proveedor INTEGER,                               -- 1
  Cod_Articulo  TEXT,                                  -- 2
  Unidades      REAL,                                  -- 3
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT,     -- 4
  Bultos        REAL                                   -- 5
);

-- action 1  (Entradas)
CREATE TABLE Cap_Entradas (
  Terminal      TEXT,                                  -- 0
  Cod_Proveedor INTEGER,                               -- 1
  Documento     TEXT,                                  -- 2  never inserted
  Cod_Articulo  TEXT,                                  -- 3
  Unidades      REAL,                                  -- 4
  Lote          TEXT,                                  -- 5
  Caducidad     TEXT,                                  -- 6
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT,     -- 7
  SinCargo      INTEGER,                               -- 8
  DocumentoSTR  TEXT,                                  -- 9
  Bultos        REAL,                                  -- 10
  Ubic1         TEXT DEFAULT '',                       -- 11
  Ubic2         TEXT DEFAULT '',                       -- 12
  Ubic3         TEXT DEFAULT '',                       -- 13
  Ubic4         TEXT DEFAULT '',                       -- 14
  Ubic5         TEXT DEFAULT '',                       -- 15
  EsRef         INTEGER,                               -- 16
  Cod_Interno   INTEGER                                -- 17 never inserted
);

-- action 2  (Inventarios)
CREATE TABLE Cap_Inventarios (
  Terminal      TEXT,                                  -- 0
  Cod_Articulo  TEXT,                                  -- 1
  Unidades      REAL,                                  -- 2
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT,     -- 3
  Cod_Interno   INTEGER,                               -- 4
  Bultos        REAL,                                  -- 5
  Ubic1         TEXT DEFAULT '',                       -- 6
  Ubic2         TEXT DEFAULT '',                       -- 7
  Ubic3         TEXT DEFAULT '',                       -- 8
  Ubic4         TEXT DEFAULT '',                       -- 9
  Ubic5         TEXT DEFAULT ''                        -- 10
);

-- action 3  (PedAlmacen)
CREATE TABLE Cap_PedAlmacen (
  Terminal      TEXT,                                  -- 0
  Cod_Almacen   INTEGER,                               -- 1
  Cod_Articulo  TEXT,                                  -- 2
  Unidades      REAL,                                  -- 3
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT,     -- 4
  Bultos        REAL                                   -- 5
);

-- action 5  (PedProveedores_Chk)
CREATE TABLE Cap_PedProveedores_Chk (
  Terminal      TEXT,                                  -- 0
  Cod_Pedido    INTEGER,                               -- 1
  Cod_Articulo  TEXT,                                  -- 2
  Unidades      REAL,                                  -- 3
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 4
);

-- actions 6, 10, 11  (MovUbicaciones)
CREATE TABLE Cap_MovUbicaciones (
  Terminal               TEXT,                         -- 0
  Cod_Almacen            INTEGER,                      -- 1
  OrUbic1                TEXT DEFAULT '',              -- 2
  OrUbic2                TEXT DEFAULT '',              -- 3
  OrUbic3                TEXT DEFAULT '',              -- 4
  OrUbic4                TEXT DEFAULT '',              -- 5
  OrUbic5                TEXT DEFAULT '',              -- 6
  DstUbic1               TEXT DEFAULT '',              -- 7
  DstUbic2               TEXT DEFAULT '',              -- 8
  DstUbic3               TEXT DEFAULT '',              -- 9
  DstUbic4               TEXT DEFAULT '',              -- 10
  DstUbic5               TEXT DEFAULT '',              -- 11
  Cod_Articulo           TEXT,                         -- 12
  Unidades               REAL,                         -- 13
  Ubicar                 INTEGER,                      -- 14
  Codigo_Interno         INTEGER,                      -- 15
  Orden                  INTEGER PRIMARY KEY AUTOINCREMENT, -- 16
  Bultos                 REAL,                         -- 17
  Compra_Cod_Ejercicio   INTEGER,                      -- 18
  Compra_Cod_Almacen     INTEGER,                      -- 19
  Compra_Codigo          INTEGER,                      -- 20
  Traspaso_Cod_Ejercicio INTEGER,                      -- 21
  Traspaso_Alm_Origen    INTEGER,                      -- 22
  Traspaso_Codigo        INTEGER,                      -- 23
  Proceso                INTEGER                       -- 24  (EProcessTypes ordinal: 0 BUY, 1 TRANSFER, 2 OTHER)
);

-- action 8  (Etiquetas)
CREATE TABLE Cap_Etiquetas (
  Terminal      TEXT,                                  -- 0
  Cod_Articulo  TEXT,                                  -- 1
  Unidades      REAL,                                  -- 2
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 3
);

-- action 16  (Traspasos)
CREATE TABLE Cap_Traspasos (
  Terminal      TEXT,                                  -- 0
  Cod_Almacen   INTEGER,                               -- 1
  Cod_Articulo  TEXT,                                  -- 2
  Unidades      REAL,                                  -- 3
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT,     -- 4
  Bultos        REAL,                                  -- 5
  Ubic1         TEXT DEFAULT '',                       -- 6
  Ubic2         TEXT DEFAULT '',                       -- 7
  Ubic3         TEXT DEFAULT '',                       -- 8
  Ubic4         TEXT DEFAULT '',                       -- 9
  Ubic5         TEXT DEFAULT '',                       -- 10
  Cod_Pedido    INTEGER,                               -- 11
  Cod_Interno   INTEGER                                -- 12 only referenced by getTransfersBy() WHERE; never written
);

-- action 128  (Facturacion)   CONFLICT on indices 3/4 (see notes/db-notes.md): this follows the upload JSON
CREATE TABLE Cap_Facturacion (
  Terminal      TEXT,                                  -- 0
  Cod_Cliente   INTEGER,                               -- 1
  Cod_Articulo  TEXT,                                  -- 2
  Bultos        REAL,                                  -- 3
  Unidades      REAL,                                  -- 4
  Cod_Pedido    INTEGER,                               -- 5
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT,     -- 6
  Ubic1         TEXT DEFAULT '',                       -- 7  never inserted
  Ubic2         TEXT DEFAULT '',                       -- 8
  Ubic3         TEXT DEFAULT '',                       -- 9
  Ubic4         TEXT DEFAULT '',                       -- 10
  Ubic5         TEXT DEFAULT ''                        -- 11
);

-- action 256  (Regularizaciones)
CREATE TABLE Cap_Regularizaciones (
  Terminal      TEXT,                                  -- 0
  Cod_Clave     INTEGER,                               -- 1
  Cod_Articulo  TEXT,                                  -- 2
  Unidades      REAL,                                  -- 3
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 4
);

-- action 512  (Devoluciones)
CREATE TABLE Cap_Devoluciones (
  Terminal      TEXT,                                  -- 0
  Cod_Articulo  TEXT,                                  -- 1
  Unidades      REAL,                                  -- 2
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 3
);

-- action 1024  (Gestiones)
CREATE TABLE Cap_Gestiones (
  Terminal      TEXT,                                  -- 0
  Cod_Articulo  TEXT,                                  -- 1
  Unidades      REAL,                                  -- 2
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 3
);

-- action 2048  (Liquidaciones)
CREATE TABLE Cap_Liquidaciones (
  Terminal      TEXT,                                  -- 0
  Cod_Articulo  TEXT,                                  -- 1
  Anio          INTEGER,                               -- 2
  Mes           INTEGER,                               -- 3
  Dia           INTEGER,                               -- 4
  Unidades      REAL,                                  -- 5
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT,     -- 6
  ImporteBal    REAL,                                  -- 7
  PesoBal       REAL,                                  -- 8
  EsBal         INTEGER,                               -- 9
  EANBalanza    TEXT                                   -- 10
);

-- action 8192  (Prefacturas)
CREATE TABLE Cap_Prefacturas (
  Terminal      TEXT,                                  -- 0
  Cod_Articulo  TEXT,                                  -- 1
  Unidades      REAL,                                  -- 2
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 3
);

-- action 131072  (Prefacturas_Clientes)
CREATE TABLE Cap_Prefacturas_Clientes (
  Terminal      TEXT,                                  -- 0
  Codigo        INTEGER,                               -- 1
  Num_Linea     INTEGER,                               -- 2
  Cod_Articulo  TEXT,                                  -- 3
  Pedido        REAL,                                  -- 4
  Ubic1         TEXT DEFAULT '',                       -- 5
  Ubic2         TEXT DEFAULT '',                       -- 6
  Ubic3         TEXT DEFAULT '',                       -- 7
  Ubic4         TEXT DEFAULT '',                       -- 8
  Ubic5         TEXT DEFAULT '',                       -- 9
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 10
);

-- action 262144  (PrepararPedido)
CREATE TABLE Cap_PrepararPedido (
  Terminal      TEXT,                                  -- 0
  Cod_Pedido    TEXT,                                  -- 1
  Cod_Articulo  TEXT,                                  -- 2
  Unidades      REAL,                                  -- 3
  Importe       REAL,                                  -- 4
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 5
);

-- action 524288  (Traspasos_Revisar)
CREATE TABLE Cap_Traspasos_Revisar (
  Terminal      TEXT,                                  -- 0
  Cod_Ejercicio INTEGER,                               -- 1
  Cod_Almacen   INTEGER,                               -- 2
  Codigo        INTEGER,                               -- 3
  Cod_Articulo  TEXT,                                  -- 4
  Unidades      REAL,                                  -- 5
  Cod_Interno   INTEGER,                               -- 6
  Orden         INTEGER PRIMARY KEY AUTOINCREMENT      -- 7
);
-- sqlite_sequence is created by the AUTOINCREMENT tables above (cleanTable() deletes from it).
-- android_metadata is created by Android on first open.
