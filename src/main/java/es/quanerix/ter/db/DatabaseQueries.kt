package es.quanerix.ter.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Class with functions to query on database.
 */
class DatabaseQueries(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Nothing to do
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Nothing to do
    }

    /** Return the default warehouse in the parameters. */
    fun getDefaultWarehouse(id: Int): Cursor {
        return readableDatabase.rawQuery(SQL_DefaultWarehouse, arrayOf(id.toString()))
    }

    /** Returns the company data. */
    fun getCompanyData(): Cursor {
        return readableDatabase.rawQuery(SQL_CompanyData, null)
    }

    /** Returns the parameter value. */
    fun getParameter(name: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindParameterByName, arrayOf("%$name%"))
    }

    /** Returns the measures from database. */
    fun getMeasures(): Cursor {
        return readableDatabase.rawQuery(SQL_GetMeasures, null)
    }

    /** Returns the item information. */
    fun findItemByCode(code: String, isBarcode: Boolean): Cursor {
        return readableDatabase.rawQuery(if (isBarcode) SQL_FindItemByBarcode else SQL_FindItemByCode, arrayOf(code))
    }

    /** Returns the item information. */
    fun findItemByProvider(ref: String, id: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindItemByProvider, arrayOf(ref, id))
    }

    /** Returns the providers by a filter. */
    fun findProviders(text: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindProviders, arrayOf("%$text%"))
    }

    /** Returns the providers joined by item. */
    fun findProvidersByItem(text: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindProvidersByItem, arrayOf(text))
    }

    /** Returns the provider by a code. */
    fun getProviderById(id: Int): Cursor {
        return readableDatabase.rawQuery(SQL_GetProviderById, arrayOf(id.toString()))
    }

    /** Returns the scale code from database. */
    fun getScaleCode(value: String): Cursor {
        return readableDatabase.rawQuery(SQL_ScaleCode, arrayOf(value))
    }

    /** Returns the item information by PLU. */
    fun findItemByPLU(code: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindItemByPLU, arrayOf(code))
    }

    /** Returns the item belongs to the provider. */
    fun isItemBelongsToProvider(id: String, itemId: String): Cursor {
        return readableDatabase.rawQuery(SQL_GetItemBelongsToProvider, arrayOf(id, itemId))
    }

    /** Returns the warehouse in the parameters. */
    fun getWarehouseJoinInventory(): Cursor {
        return readableDatabase.rawQuery(SQL_WarehouseJoinByInventory, null)
    }

    /** Returns the warehouse by a ID. */
    fun getWarehouseById(id: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindWarehouseById, arrayOf(id))
    }

    /** Returns the warehouse location values. */
    fun getWarehouseLocationValues(id: String, loc1: String, loc2: String, loc3: String, loc4: String, loc5: String): Cursor {
        return readableDatabase.rawQuery(SQL_GetWarehouseLocationValues, arrayOf(id, loc1, loc2, loc3, loc4, loc5))
    }

    /** Returns the customer by a code. */
    fun getCustomerById(id: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindCustomerById, arrayOf(id))
    }

    /** Returns the pin by a code. */
    fun getPinById(id: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindPinById, arrayOf(id))
    }

    /** Returns the buys from database. */
    fun getBuys(): Cursor {
        return readableDatabase.rawQuery(SQL_GetBuys, null)
    }

    /** Returns the transfers from database. */
    fun getTransfers(): Cursor {
        return readableDatabase.rawQuery(SQL_GetTransfers, null)
    }

    /** Returns the reference of an item depending on the provider. */
    fun findReferenceProvider(providerId: Int, itemId: Long, main: Boolean): Cursor {
        // The main reference query only filters by item
        val args = if (main) arrayOf(itemId.toString()) else arrayOf(providerId.toString(), itemId.toString())
        return readableDatabase.rawQuery(if (main) SQL_FindMainReferenceProvider else SQL_FindReferenceProvider, args)
    }

    /** Returns the location values of an item. */
    fun getItemLocationInWarehouse(warehouseId: Int, itemId: Long): Cursor {
        return readableDatabase.rawQuery(SQL_GetItemLocationInWarehouse, arrayOf(warehouseId.toString(), itemId.toString()))
    }

    /** Returns the pending invoice by a code. */
    fun findInvoiceByCode(code: String): Cursor {
        return readableDatabase.rawQuery(SQL_FindInvoiceByCode, arrayOf(code))
    }

    /** Returns the stocks of an item. */
    fun getStockByItem(id: Long): Cursor {
        return readableDatabase.rawQuery(SQL_GetItemStocks, arrayOf(id.toString()))
    }

    /** Search if exists stock in a location. */
    fun isExistStockInLocation(warehouseId: Int, id: Long, loc1: String, loc2: String, loc3: String, loc4: String, loc5: String): Cursor {
        return readableDatabase.rawQuery(SQL_ExistStockInLocation, arrayOf(warehouseId.toString(), id.toString(), loc1, loc2, loc3, loc4, loc5))
    }

    /** Returns all the locations stock of an item. */
    fun getLocationStockByItem(warehouseId: Int, id: Long, quantity: Int): Cursor {
        return readableDatabase.rawQuery(SQL_GetLocationStocks, arrayOf(warehouseId.toString(), id.toString(), quantity.toString()))
    }


    /** Put the pending invoice line to ready. */
    fun putInvoiceToReady(code: Int, lineNumber: Int, itemId: Long): Int {
        val db = this.readableDatabase
        val values = ContentValues()
        values.put("Preparado", 1)
        val updated = db.update("Prefacturas_Clientes", values, "Codigo = ? AND Num_Linea = ? AND Cod_Articulo = ?", arrayOf(code.toString(), lineNumber.toString(), itemId.toString()))
        db.close()
        return updated
    }

    /** Queries of the class. */
    /** Return the default warehouse in the parameters. */
    private val SQL_DefaultWarehouse = "SELECT * FROM Almacenes WHERE Almacenes.Codigo = ?"
    /** Returns the company data. */
    private val SQL_CompanyData = "SELECT e.*, IFNULL(a1.ControlUbicacion, IFNULL(a2.ControlUbicacion, 0)) ControlUbicacion FROM Empresas e " +
                "LEFT JOIN Almacenes a1 ON a1.Codigo = e.Almacen_PD " +
                "LEFT JOIN Almacenes a2 ON a2.Codigo = e.Almacen_Inventario"
    /** Returns the parameter value. */
    private val SQL_FindParameterByName = "SELECT IFNULL(epv.Valor, '') AS Valor, ep.* " +
                "FROM Empresas_Parametros ep " +
                "LEFT JOIN Empresas_Parametros_valores epv ON ep.Id = epv.IdPrm " +
                "WHERE ep.Prm_Nombre LIKE ?"
    /** Returns the measures from database. */
    private val SQL_GetMeasures = "SELECT Codigo, Nombre FROM Unidades_Medida"
    /** Returns the item information by article code. */
    private val SQL_FindItemByCode = "SELECT a.*, u.*, acb.*, p.* FROM Articulos a " +
                "     LEFT JOIN Articulos_CBarras acb ON acb.Cod_Articulo = a.Codigo " +
                "     LEFT JOIN Unidades_Medida u ON u.Codigo = a.UMedida " +
                "     LEFT JOIN Articulos_Ref ar ON ar.Cod_articulo = a.Codigo AND ar.Principal = 1 " +
                "     LEFT JOIN Proveedores p ON p.Codigo = ar.Cod_Prov " +
                "WHERE a.Codigo = ? LIMIT 1"
    /** Returns the item information by barcode. */
    private val SQL_FindItemByBarcode = "SELECT a.*, u.*, acb.*, p.* FROM Articulos a " +
                "     LEFT JOIN Articulos_CBarras acb ON acb.Cod_Articulo = a.Codigo " +
                "     LEFT JOIN Unidades_Medida u ON u.Codigo = a.UMedida " +
                "     LEFT JOIN Articulos_Ref ar ON ar.Cod_articulo = a.Codigo AND ar.Principal = 1 " +
                "     LEFT JOIN Proveedores p ON p.Codigo = ar.Cod_Prov " +
                "WHERE acb.Cod_Barras = ? LIMIT 1"
    /** Returns the item information by provider reference and provider code. */
    private val SQL_FindItemByProvider = "SELECT a.*, u.*, acb.* FROM Articulos_Ref ar " +
                "INNER JOIN Articulos a ON a.Codigo = ar.Cod_Articulo " +
                "     LEFT JOIN Articulos_CBarras acb ON acb.Cod_Articulo = a.Codigo AND acb.Principal = 1 " +
                "     LEFT JOIN Unidades_Medida u ON u.Codigo = a.UMedida " +
                "WHERE ar.Ref = ? AND (ar.Cod_Prov = 0 OR ar.Cod_Prov = ?)"
    /** Returns the item information by PLU. */
    private val SQL_FindItemByPLU = "SELECT a.*, u.* FROM Balanzas_Articulos ba " +
                "     INNER JOIN Articulos AS a ON ba.Cod_Articulo = a.Codigo " +
                "     LEFT JOIN Unidades_Medida u ON u.Codigo = a.UMedida " +
                "WHERE PLU = ?"
    /** Returns the providers by a filter. */
    private val SQL_FindProviders = "SELECT * FROM Proveedores " +
                "WHERE Nombre LIKE ?"
    /** Returns the providers joined by item. */
    private val SQL_FindProvidersByItem = "SELECT p.* FROM Proveedores p " +
                "WHERE Codigo IN (SELECT Cod_Prov FROM Articulos_Ref WHERE Cod_Articulo = ?)"
    /** Returns the provider by a code. */
    private val SQL_GetProviderById = "SELECT * FROM Proveedores " +
                "WHERE Codigo = ?"
    /** Returns the scale code from database. */
    private val SQL_ScaleCode = "SELECT Codigo, Valor, Valor2 FROM TPV_Parametros " +
                "WHERE Valor = ? AND (Codigo BETWEEN 300 AND 320)"
    /** Returns the warehouse via join inventory warehouse. */
    private val SQL_WarehouseJoinByInventory = "SELECT Almacenes.* FROM Almacenes " +
                "INNER JOIN Empresas ON Empresas.Almacen_Inventario=Almacenes.Codigo " +
                "WHERE Empresas.Codigo = 1"
    /** Returns the item belongs to the provider. */
    private val SQL_GetItemBelongsToProvider = "SELECT * FROM Articulos_Ref " +
                "WHERE Cod_Prov = ? AND Cod_Articulo = ?"
    /** Returns the warehouse by a ID. */
    private val SQL_FindWarehouseById = "SELECT * FROM Almacenes " +
                "WHERE Codigo = ?"
    /** Returns the warehouse location values. */
    private val SQL_GetWarehouseLocationValues = "SELECT * FROM Almacenes_Ubicaciones_Valores " +
                "WHERE Cod_Almacen=? AND Compo1=? AND Compo2=? AND Compo3=? AND Compo4=? AND Compo5=?"
    /** Returns the customer by a code. */
    private val SQL_FindCustomerById = "SELECT * FROM Clientes " +
                "WHERE Codigo = ?"
    /** Returns the pin by a code. */
    private val SQL_FindPinById = "SELECT * FROM Claves " +
                "WHERE Codigo = ?"
    /** Returns the buys from database. */
    private val SQL_GetBuys = "SELECT e.*, p.Nombre, p.Nombre_Comercial, p.Padre, a.Nombre AS ANombre FROM Entradas e " +
                "LEFT JOIN Proveedores p ON p.Codigo = e.Proveedor" +
                "      INNER JOIN Almacenes a ON a.Codigo = e.Cod_Almacen ORDER BY Proveedor, Documento"
    /** Returns the transfers from database. */
    private val SQL_GetTransfers = "SELECT t.*, a.Nombre FROM Traspasos t " +
                "INNER JOIN Almacenes a ON a.Codigo = t.Alm_Origen " +
                "ORDER BY Alm_Origen, Codigo"
    /** Returns the reference of an item depending on the provider. */
    private val SQL_FindMainReferenceProvider = "SELECT Ref FROM Articulos_Ref " +
                "WHERE Cod_Articulo =? AND Principal = 1 LIMIT 1"
    private val SQL_FindReferenceProvider = "SELECT Ref FROM Articulos_Ref " +
                "WHERE Cod_Prov = ? AND Cod_Articulo = ? LIMIT 1"
    /** Returns the location values of an item. */
    private val SQL_GetItemLocationInWarehouse = "SELECT * FROM Almacen_Articulos_Ubic " +
                "WHERE Cod_Almacen = ? AND Cod_Articulo = ? ORDER BY Ubic1||Ubic2||Ubic3||Ubic4||Ubic5"
    /** Returns the pending invoice by a code. */
    private val SQL_FindInvoiceByCode = "SELECT p.*, IFNULL(a.Nombre, '') AS Nombre, IFNULL(acb.Cod_Barras, '') AS Cod_Barras, " +
                "  IFNULL (ar.Ref, '') AS Referencia, IFNULL(c.Nombre, '') AS CNombre FROM Prefacturas_Clientes p " +
                "LEFT JOIN Articulos a ON p.Cod_Articulo = a.Codigo " +
                "     LEFT JOIN Articulos_CBarras acb ON a.Codigo = acb.Cod_Articulo AND acb.Principal = 1 " +
                "     LEFT JOIN Articulos_Ref ar ON a.Codigo = ar.Cod_Articulo AND ar.Principal = 1 " +
                "     LEFT JOIN Clientes c ON c.Codigo = p.Cliente WHERE p.Codigo = ? ORDER BY Ubic1, Ubic2, Ubic3, Ubic4, Ubic5"
    /** Returns the stocks of an item. */
    private val SQL_GetItemStocks = "SELECT a.*, almart.Stock_Actual FROM Almacen_Articulos almart " +
                "     INNER JOIN Almacenes a ON a.Codigo = almart.Cod_Almacen WHERE almart.Cod_Articulo = ? ORDER BY almart.Cod_Almacen"
    /** Search if exists stock in a location. */
    private val SQL_ExistStockInLocation = "SELECT * FROM Almacen_Articulos_Ubic " +
                "WHERE Cod_Almacen = ? AND Cod_Articulo = ? " +
                "      AND Ubic1 = ? AND Ubic2 = ? AND Ubic3 = ? AND Ubic4 = ? AND Ubic5 = ? AND Stock_Actual > 0"
    /** Returns all the locations stock of an item. */
    private val SQL_GetLocationStocks = "SELECT * FROM Almacen_Articulos_Ubic " +
                "WHERE Cod_Almacen = ? AND Cod_Articulo = ? AND Stock_Actual > ?"
}
