/*
 * Stores, accumulates, lists and deletes captured records in the local SQLite database
 * TisaTER.db3, which SQLiteAssetHelper opens from the app's bundled assets at schema version 1.
 * Each capture kind has its own Cap_ table, usually with a get method that looks up rows by key
 * columns and a save method. The save method inserts a new row or, when the get method finds one,
 * updates it with the new Unidades added to the stored count. The getAll methods read tables back
 * grouped and summed per header or per article, and getAllElementsByAction hands out a raw cursor
 * for an action code. The clean methods delete rows, mostly through cleanTable, which clears the
 * table's AUTOINCREMENT counter once it is empty. Every row written carries TisaTERApp.DEVICE_UUID
 * in Terminal, and cursor columns are read by position, so the code depends on each table's column
 * order.
 */
package es.quanerix.ter.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.device.BaseModel
import es.quanerix.ter.core.models.device.Buy
import es.quanerix.ter.core.models.device.DvInvoice
import es.quanerix.ter.core.models.device.DvLocation
import es.quanerix.ter.core.models.device.DvMovement
import es.quanerix.ter.core.models.device.Inventory
import es.quanerix.ter.core.models.device.InvoiceCustomer
import es.quanerix.ter.core.models.device.Order
import es.quanerix.ter.core.models.device.OrderOnline
import es.quanerix.ter.core.models.device.Regularization
import es.quanerix.ter.core.models.device.Settle
import es.quanerix.ter.core.models.device.Transfer
import es.quanerix.ter.core.models.device.TransferCheck
import es.quanerix.ter.core.utils.ECodeTypes
import es.quanerix.ter.core.utils.EProcessTypes

/**
 * The name and version 1 go to SQLiteAssetHelper. Each method fetches the connection again from
 * readableDatabase or writableDatabase, so a connection closed by a save method's db.close() is
 * reopened on the next call.
 */
class DatabaseAux(val context: Context) : SQLiteAssetHelper(context, "TisaTER.db3", null, 1) {

    fun runQueries() {
    }

    /**
     * Returns one Buy per Cap_Entradas row matching provider, document string and article, filling
     * only units from column 4 and boxes from column 10. Positions follow the table's column
     * order, so adding or moving a column changes what is read. No match gives an empty list.
     */
    fun getBuys(providerId: Int, documentCode: String, itemId: Long): ArrayList<Buy> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        // Bound values follow the order of the ? marks in the selection (provider, document,
        // article), and the numbers are passed as text.
        val arrayParameters = arrayOf(providerId.toString(), documentCode, itemId.toString())

        qb.tables = "Cap_Entradas"
        val c = qb.query(db, null, "Cod_Proveedor = ? AND DocumentoSTR = ? AND Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<Buy>()
        if (c.moveToFirst()) {
            do {
                val item = Buy()
                item.units = c.getFloat(4)
                item.boxes = c.getFloat(10)

                result.add(item)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Always inserts a new Cap_Entradas row, even for an article already captured on the same
     * document; getAllBuys sums such rows later. Returns true when insert reports a row id above 0
     * and false when it reports -1.
     */
    fun saveBuy(data: Buy): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        // The !! makes this, and every other save method, throw NullPointerException when
        // DEVICE_UUID is unset, before anything is written.
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Proveedor", data.providerId)
        values.put("DocumentoSTR", data.documentCode)
        values.put("Cod_Articulo", data.itemId)
        values.put("Bultos", data.boxes)
        values.put("Unidades", data.units)
        values.put("Lote", data.lot)
        values.put("Caducidad", data.expiration)
        values.put("SinCargo", data.fee)
        values.put("EsRef", data.isReference)
        // Without a location the five Ubic columns are put as null values rather than left out of
        // the row.
        values.put("Ubic1", data.location?.location1)
        values.put("Ubic2", data.location?.location2)
        values.put("Ubic3", data.location?.location3)
        values.put("Ubic4", data.location?.location4)
        values.put("Ubic5", data.location?.location5)

        val res = db.insert("Cap_Entradas", null, values)
        db.close()

        return res > 0
    }

    /**
     * Looks up Cap_Inventarios by Cod_Interno only, reading units from column 2 and boxes from
     * column 5. Location columns are not read here, unlike in getInventoriesBy.
     */
    fun getInventories(itemId: Long): ArrayList<Inventory> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(itemId.toString())

        qb.tables = "Cap_Inventarios"
        val c = qb.query(db, null, "Cod_Interno = ?", arrayParameters, null, null, null)
        val result = ArrayList<Inventory>()
        if (c.moveToFirst()) {
            do {
                val i = Inventory()
                i.units = c.getFloat(2)
                i.boxes = c.getFloat(5)

                result.add(i)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    fun getInventoriesBy(codeType: ECodeTypes, code: String, location: Location? = null): ArrayList<Inventory> {
        // Number of location levels given, to match that many Ubic columns
        val sublocationSize = location?.let {
            // A null location leaves sublocationSize null, which falls to the else branch below.
            // For example, a location whose toString() is "A.03.2" splits into 3 parts.
            it.toString().split(".").size
        }
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        // Each level count compares the first N Ubic columns, joined with '.', against the whole
        // location string, so that string must use the same '.' layout as the stored columns. More
        // than five parts, or no location, adds no location filter at all.
        val sublocationStr = when(sublocationSize) {
            1 -> "AND Ubic1 = ?"
            2 -> "AND Ubic1 || '.' || Ubic2 = ?"
            3 -> "AND Ubic1 || '.' || Ubic2 || '.' || Ubic3 = ?"
            4 -> "AND Ubic1 || '.' || Ubic2 || '.' || Ubic3 || '.' || Ubic4 = ?"
            5 -> "AND Ubic1 || '.' || Ubic2 || '.' || Ubic3 || '.' || Ubic4 || '.' || Ubic5 = ?"
            else -> ""
        }

        // INTERNAL matches Cod_Interno and every other code type matches Cod_Articulo. The
        // trailing space separates the optional clause, giving for example "Cod_Articulo = ? AND
        // Ubic1 || '.' || Ubic2 = ?".
        val searchStr = "${if (codeType == ECodeTypes.INTERNAL) "Cod_Interno = ? " else "Cod_Articulo = ? "}$sublocationStr"
        // The parameter count must equal the ? marks: one without a location filter and two with
        // it, so location.toString() is bound only when sublocationStr is not empty.
        val arrayParameters = if (sublocationStr.isEmpty()) arrayOf(code) else arrayOf(code, location.toString())

        qb.tables = "Cap_Inventarios"
        val c = qb.query(db, null, searchStr, arrayParameters, null, null, null)
        val result = ArrayList<Inventory>()
        if (c.moveToFirst()) {
            do {
                val i = Inventory()
                i.units = c.getFloat(2)
                i.boxes = c.getFloat(5)

                // Columns 6 to 10 hold the five location levels of each row.
                val locationSrcStr1 = c.getString(6)
                val locationSrcStr2 = c.getString(7)
                val locationSrcStr3 = c.getString(8)
                val locationSrcStr4 = c.getString(9)
                val locationSrcStr5 = c.getString(10)
                i.location = Location(locationSrcStr1, locationSrcStr2, locationSrcStr3, locationSrcStr4, locationSrcStr5)

                result.add(i)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Adds a counted quantity to Cap_Inventarios. The lookup goes through getInventoriesBy with
     * BARCODE, so it matches Cod_Articulo and, when a location is given, the joined location
     * string. Without a match a row is inserted. With a match the first row's units are added, so
     * 4 stored plus 6 counted writes 10. Bultos is written as given, not summed.
     */
    fun saveInventory(data: Inventory, location: Location? = null): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Articulo", data.itemId)
        values.put("Bultos", data.boxes)
        values.put("Unidades", data.units)
        values.put("Cod_Interno", data.internalCode)

        // The Ubic columns are put only when a location is given; otherwise they are left out of
        // the values entirely.
        location?.let {
            values.put("Ubic1", it.location1)
            values.put("Ubic2", it.location2)
            values.put("Ubic3", it.location3)
            values.put("Ubic4", it.location4)
            values.put("Ubic5", it.location5)
        }

        val c = getInventoriesBy(ECodeTypes.BARCODE, data.itemId, location)
        val res = if (c.size == 0) {
            // ContentValues keeps one value per key, so this put, and the one in the else branch,
            // replace the Unidades put earlier.
            values.put("Unidades", data.units)
            db.insert("Cap_Inventarios", null, values)
        } else {
            values.put("Unidades", data.units + c[0].units)
            // The update filter compares each Ubic column with the matching location part one at a
            // time, and with no location it filters on Cod_Articulo alone. The update's Int count
            // becomes a Long so both branches share insert's type and res > 0 applies to either.
            db.update("Cap_Inventarios", values, "Cod_Articulo = ?" + (location?.let { " AND Ubic1 = ? AND Ubic2 = ? AND Ubic3 = ? AND Ubic4 = ? AND Ubic5 = ?" } ?: ""),
                arrayOf(data.itemId) + (location?.run { arrayOf(location1, location2, location3, location4, location5) } ?: arrayOf())).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Reads Cap_PedProveedores rows for one provider and article, with units from column 3 and
     * boxes from column 5. saveOrderProvider uses the result to choose between insert and update.
     */
    fun getOrdersByProvider(providerId: Int, itemId: Long): ArrayList<Order> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(providerId.toString(), itemId.toString())

        qb.tables = "Cap_PedProveedores"
        val c = qb.query(db, null, "Cod_Proveedor = ? AND Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<Order>()
        if (c.moveToFirst()) {
            do {
                val o = Order()
                o.units = c.getFloat(3)
                o.boxes = c.getFloat(5)

                result.add(o)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Keeps one running total of boxes and units per provider and article; baseId is stored as
     * Cod_Proveedor. With 2 boxes and 12 units stored, saving 1 box and 6 units writes 3 and 18.
     * itemId goes through toLong() for the lookup, which throws NumberFormatException for text
     * that is not a whole number.
     */
    fun saveOrderProvider(data: Order): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Proveedor", data.baseId)
        values.put("Cod_Articulo", data.itemId)

        val c = getOrdersByProvider(data.baseId, data.itemId.toLong())
        val res = if (c.size == 0) {
            values.put("Bultos", data.boxes)
            values.put("Unidades", data.units)
            db.insert("Cap_PedProveedores", null, values)
        } else {
            values.put("Bultos", data.boxes + c[0].boxes)
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_PedProveedores", values, "Cod_Proveedor = ? AND Cod_Articulo = ?", arrayOf(data.baseId.toString(), data.itemId)).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Reads Cap_PedAlmacen rows for one warehouse and article, with units from column 3 and boxes
     * from column 5, for saveOrderWarehouse's insert-or-update choice.
     */
    fun getOrdersByWarehouse(warehouseId: Int, itemId: Long): ArrayList<Order> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(warehouseId.toString(), itemId.toString())

        qb.tables = "Cap_PedAlmacen"
        val c = qb.query(db, null, "Cod_Almacen = ? AND Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<Order>()
        if (c.moveToFirst()) {
            do {
                val o = Order()
                o.units = c.getFloat(3)
                o.boxes = c.getFloat(5)

                result.add(o)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Follows the same accumulate-or-insert steps as saveOrderProvider, but baseId is the
     * warehouse stored in Cod_Almacen. Boxes and units are both summed with the first matching
     * row.
     */
    fun saveOrderWarehouse(data: Order): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Almacen", data.baseId)
        values.put("Cod_Articulo", data.itemId)

        val c = getOrdersByWarehouse(data.baseId, data.itemId.toLong())
        val res = if (c.size == 0) {
            values.put("Bultos", data.boxes)
            values.put("Unidades", data.units)
            db.insert("Cap_PedAlmacen", null, values)
        } else {
            values.put("Bultos", data.boxes + c[0].boxes)
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_PedAlmacen", values, "Cod_Almacen = ? AND Cod_Articulo = ?", arrayOf(data.baseId.toString(), data.itemId)).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Each matching Cap_Etiquetas row becomes a BaseModel with an empty terminal, the requested
     * article as text and units from column 2.
     */
    fun getLabels(itemId: Long): ArrayList<BaseModel> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(itemId.toString())

        qb.tables = "Cap_Etiquetas"
        val c = qb.query(db, null, "Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<BaseModel>()
        if (c.moveToFirst()) {
            do {
                result.add(BaseModel("", itemId.toString(), c.getFloat(2)))
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Inserts one row per call without checking for existing labels; repeated saves for an article
     * are combined only when read through getAllLabels.
     */
    fun saveLabel(data: BaseModel): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Articulo", data.itemId)
        values.put("Unidades", data.units)

        val res = db.insert("Cap_Etiquetas", null, values)
        db.close()

        return res > 0
    }

    /**
     * Returns Cap_Devoluciones rows for the article as BaseModel values with an empty terminal and
     * units from column 2, for saveRefund's lookup.
     */
    fun getRefunds(itemId: String): ArrayList<BaseModel> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(itemId)

        qb.tables = "Cap_Devoluciones"
        val c = qb.query(db, null, "Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<BaseModel>()
        if (c.moveToFirst()) {
            do {
                result.add(BaseModel("", itemId, c.getFloat(2)))
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Keeps one running total per article in Cap_Devoluciones. A first save inserts, and later
     * saves add to the first row's units, so saving 2 and then 3 leaves 5.
     */
    fun saveRefund(data: BaseModel): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Articulo", data.itemId)

        val c = getRefunds(data.itemId)
        val res = if (c.size == 0) {
            values.put("Unidades", data.units)
            db.insert("Cap_Devoluciones", null, values)
        } else {
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_Devoluciones", values, "Cod_Articulo = ?", arrayOf(data.itemId)).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Matches the article and the Anio, Mes and Dia columns, with the date numbers bound as text;
     * units are read from column 5.
     */
    fun getSettles(itemId: String, year: Int, month: Int, day: Int): ArrayList<Settle> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(itemId, year.toString(), month.toString(), day.toString())

        qb.tables = "Cap_Liquidaciones"
        val c = qb.query(db, null, "Cod_Articulo = ? AND Anio = ? AND Mes = ? AND Dia = ?", arrayParameters, null, null, null)
        val result = ArrayList<Settle>()
        if (c.moveToFirst()) {
            do {
                val s = Settle()
                s.units = c.getFloat(5)

                result.add(s)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Scale readings and counted units are stored differently. With isScale every call inserts its
     * own row with Unidades 1 plus the amount, weight, scale type and EAN, so two readings of one
     * article on one day stay two rows. Otherwise units accumulate in one row per article and day:
     * saving 3 on a date that already holds 5 leaves 8.
     */
    fun saveSettle(data: Settle, isScale: Boolean): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Articulo", data.itemId)

        val res = if (isScale) {
            values.put("Unidades", 1)
            values.put("Anio", data.year)
            values.put("Mes", data.month)
            values.put("Dia", data.day)
            values.put("ImporteBal", data.amount)
            values.put("PesoBal", data.weight)
            values.put("EsBal", data.scaleType)
            values.put("EANBalanza", data.scaleEan)

            db.insert("Cap_Liquidaciones", null, values)
        } else {
            val c = getSettles(data.itemId, data.year, data.month, data.day)
            if (c.size == 0) {
                values.put("Unidades", data.units)
                values.put("Anio", data.year)
                values.put("Mes", data.month)
                values.put("Dia", data.day)
                db.insert("Cap_Liquidaciones", null, values)
            } else {
                values.put("Unidades", data.units + c[0].units)
                db.update("Cap_Liquidaciones", values, "Cod_Articulo = ? AND Anio = ? AND Mes = ? AND Dia = ?",
                    arrayOf(data.itemId, data.year.toString(), data.month.toString(), data.day.toString())).toLong()
            }
        }
        db.close()

        return res > 0
    }

    /**
     * Returns Cap_Gestiones rows for the article as BaseModel values with an empty terminal and
     * units from column 2.
     */
    fun getManagements(itemId: String): ArrayList<BaseModel> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(itemId)

        qb.tables = "Cap_Gestiones"
        val c = qb.query(db, null, "Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<BaseModel>()
        if (c.moveToFirst()) {
            do {
                result.add(BaseModel("", itemId, c.getFloat(2)))
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Keeps one running unit total per article in Cap_Gestiones, inserting on the first save and
     * adding to the first matching row afterwards.
     */
    fun saveManagement(data: BaseModel): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Articulo", data.itemId)

        val c = getManagements(data.itemId)
        val res = if (c.size == 0) {
            values.put("Unidades", data.units)
            db.insert("Cap_Gestiones", null, values)
        } else {
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_Gestiones", values, "Cod_Articulo = ?", arrayOf(data.itemId)).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Reads Cap_Traspasos rows for a warehouse and article, with units from column 3 and boxes
     * from column 5. saveTransfer relies on this to find the row it accumulates into.
     */
    fun getTransfers(warehouseId: Int, itemId: String): ArrayList<Transfer> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(warehouseId.toString(), itemId)

        qb.tables = "Cap_Traspasos"
        val c = qb.query(db, null, "Cod_Almacen = ? AND Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<Transfer>()
        if (c.moveToFirst()) {
            do {
                val t = Transfer()
                t.units = c.getFloat(3)
                t.boxes = c.getFloat(5)

                result.add(t)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * INTERNAL searches Cod_Interno and any other code type searches Cod_Articulo, always within
     * the given warehouse. Only units are filled in the returned transfers.
     */
    fun getTransfersBy(codeType: ECodeTypes, warehouseId: Int, code: String): ArrayList<Transfer> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val searchStr = if (codeType == ECodeTypes.INTERNAL) {
            "Cod_Almacen = ? AND Cod_Interno = ?"
        } else {
            "Cod_Almacen = ? AND Cod_Articulo = ?"
        }
        val arrayParameters = arrayOf(warehouseId.toString(), code)

        qb.tables = "Cap_Traspasos"
        val c = qb.query(db, null, searchStr, arrayParameters, null, null, null)
        val result = ArrayList<Transfer>()
        if (c.moveToFirst()) {
            do {
                val t = Transfer()
                t.units = c.getFloat(3)

                result.add(t)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Accumulates boxes and units per warehouse and article in Cap_Traspasos. Cod_Pedido, and the
     * location when one is given, come from the new call and are written on update as well,
     * replacing the stored values.
     */
    fun saveTransfer(data: Transfer): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Almacen", data.warehouseId)
        values.put("Cod_Articulo", data.itemId)
        values.put("Cod_Pedido", data.orderId)

        // The Ubic columns join the values only when a location is given, so an update without one
        // keeps the location already stored.
        if (data.location != null) {
            values.put("Ubic1", data.location?.location1)
            values.put("Ubic2", data.location?.location2)
            values.put("Ubic3", data.location?.location3)
            values.put("Ubic4", data.location?.location4)
            values.put("Ubic5", data.location?.location5)
        }

        val c = getTransfers(data.warehouseId, data.itemId)
        val res = if (c.size == 0) {
            values.put("Bultos", data.boxes)
            values.put("Unidades", data.units)
            db.insert("Cap_Traspasos", null, values)
        } else {
            values.put("Bultos", data.boxes + c[0].boxes)
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_Traspasos", values, "Cod_Almacen = ? AND Cod_Articulo = ?", arrayOf(data.warehouseId.toString(), data.itemId)).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Matches warehouse, article, Cod_Ejercicio and Codigo in Cap_Traspasos_Revisar; in this table
     * units sit at column 5.
     */
    fun getTransfersCheck(warehouseId: Int, code: String, exercise: Int, orderCode: Long): ArrayList<Transfer> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(warehouseId.toString(), code, exercise.toString(), orderCode.toString())

        qb.tables = "Cap_Traspasos_Revisar"
        val c = qb.query(db, null, "Cod_Almacen = ? AND Cod_Articulo = ? AND Cod_Ejercicio = ? AND Codigo = ?", arrayParameters, null, null, null)
        val result = ArrayList<Transfer>()
        if (c.moveToFirst()) {
            do {
                val t = Transfer()
                t.units = c.getFloat(5)

                result.add(t)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Keeps one running unit total per warehouse, article, exercise and order code, with orderId
     * stored in Codigo. The lookup key and the update key use the same four columns in the same
     * order.
     */
    fun saveTransferCheck(data: TransferCheck): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Ejercicio", data.exercise)
        values.put("Cod_Almacen", data.warehouseId)
        values.put("Codigo", data.orderId)
        values.put("Cod_Articulo", data.itemId)
        values.put("Cod_Interno", data.internalCode)

        val c = getTransfersCheck(data.warehouseId, data.itemId, data.exercise, data.orderId)
        val res = if (c.size == 0) {
            values.put("Unidades", data.units)
            db.insert("Cap_Traspasos_Revisar", null, values)
        } else {
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_Traspasos_Revisar", values, "Cod_Almacen = ? AND Cod_Articulo = ? AND Cod_Ejercicio = ? AND Codigo = ?",
                arrayOf(data.warehouseId.toString(), data.itemId.toString(), data.exercise.toString(), data.orderId.toString())).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Reads Cap_PedProveedores_Chk rows for an order and article, filling only units from column
     * 3. This table is handled without any Bultos value.
     */
    fun getOrdersProviderCheck(orderId: Int, itemId: Long): ArrayList<Order> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(orderId.toString(), itemId.toString())

        qb.tables = "Cap_PedProveedores_Chk"
        val c = qb.query(db, null, "Cod_Pedido = ? AND Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<Order>()
        if (c.moveToFirst()) {
            do {
                val o = Order()
                o.units = c.getFloat(3)

                result.add(o)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Accumulates units per order (baseId stored as Cod_Pedido) and article. Bultos is neither
     * written nor summed, which matches getAllOrders leaving Bultos out for this table.
     */
    fun saveOrderProviderCheck(data: Order): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Pedido", data.baseId)
        values.put("Cod_Articulo", data.itemId)

        val c = getOrdersProviderCheck(data.baseId, data.itemId.toLong())
        val res = if (c.size == 0) {
            values.put("Unidades", data.units)
            db.insert("Cap_PedProveedores_Chk", null, values)
        } else {
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_PedProveedores_Chk", values, "Cod_Pedido = ? AND Cod_Articulo = ?", arrayOf(data.baseId.toString(), data.itemId)).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * In Cap_Facturacion units are read from column 4 and boxes from column 3, the reverse of
     * their order in getBuys.
     */
    fun getInvoices(customerId: Int, itemId: String): ArrayList<DvInvoice> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(customerId.toString(), itemId)

        qb.tables = "Cap_Facturacion"
        val c = qb.query(db, null, "Cod_Cliente = ? AND Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<DvInvoice>()
        if (c.moveToFirst()) {
            do {
                val i = DvInvoice()
                i.units = c.getFloat(4)
                i.boxes = c.getFloat(3)

                result.add(i)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Always inserts a new Cap_Facturacion row with customer and order; getAllInvoices sums rows
     * per article later.
     */
    fun saveInvoice(data: DvInvoice): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Articulo", data.itemId)
        values.put("Bultos", data.boxes)
        values.put("Unidades", data.units)
        values.put("Cod_Cliente", data.customerId)
        values.put("Cod_Pedido", data.orderId)

        val res = db.insert("Cap_Facturacion", null, values)
        db.close()

        return res > 0
    }

    /**
     * Looks up Cap_Regularizaciones by Cod_Clave and article, filling units from column 3.
     */
    fun getRegularizations(pinId: Int, itemId: Long): ArrayList<Regularization> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(pinId.toString(), itemId.toString())

        qb.tables = "Cap_Regularizaciones"
        val c = qb.query(db, null, "Cod_Clave = ? AND Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = ArrayList<Regularization>()
        if (c.moveToFirst()) {
            do {
                val r = Regularization()
                r.units = c.getFloat(3)

                result.add(r)
            } while (c.moveToNext())
            c.close()
        }

        return result
    }

    /**
     * Keeps one running unit total per pinId (Cod_Clave) and article, inserting first and then
     * adding to the first matching row.
     */
    fun saveRegularization(data: Regularization): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Clave", data.pinId)
        values.put("Cod_Articulo", data.itemId)

        val c = getRegularizations(data.pinId, data.itemId.toLong())
        val res = if (c.size == 0) {
            values.put("Unidades", data.units)
            db.insert("Cap_Regularizaciones", null, values)
        } else {
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_Regularizaciones", values, "Cod_Clave = ? AND Cod_Articulo = ?", arrayOf(data.pinId.toString(), data.itemId)).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Always inserts one Cap_Prefacturas row with the article and units; getAllInvoicesDraft sums
     * them per article.
     */
    fun savePreInvoice(data: BaseModel): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Articulo", data.itemId)
        values.put("Unidades", data.units)

        val res = db.insert("Cap_Prefacturas", null, values)
        db.close()

        return res > 0
    }

    /**
     * Returns the destination locations of stored movements for one warehouse and process. The
     * search column depends on the length of internalCode: up to 8 characters searches
     * Codigo_Interno, and longer values search Cod_Articulo with itemId instead.
     */
    fun getMovLocationsByItem(warehouseId: Int, internalCode: String, itemId: String, process: EProcessTypes): ArrayList<Location> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val strSearch = if (internalCode.length <= 8) {
            "Cod_Almacen = ? AND Codigo_Interno = ? AND Proceso = ?"
        } else {
            "Cod_Almacen = ? AND Cod_Articulo = ? AND Proceso = ?"
        }
        // The bound value follows the same length test, so an internalCode of "1234" binds to
        // Codigo_Interno, while a 13-character one binds itemId to Cod_Articulo. Proceso holds the
        // enum ordinal, so reordering EProcessTypes changes which stored rows match.
        val arrayParameters = arrayOf(warehouseId.toString(), if (internalCode.length <= 8) internalCode else itemId, process.ordinal.toString())

        qb.tables = "Cap_MovUbicaciones"
        val c = qb.query(db, null, strSearch, arrayParameters, null, null, null)
        val result = if (c.moveToFirst()) {
            val cList = ArrayList<Location>()
            do {
                // Columns 7 to 11 are the destination levels; origin columns are not returned
                // here.
                val dstLocation1 = c.getString(7)
                val dstLocation2 = c.getString(8)
                val dstLocation3 = c.getString(9)
                val dstLocation4 = c.getString(10)
                val dstLocation5 = c.getString(11)

                cList.add(Location(dstLocation1, dstLocation2, dstLocation3, dstLocation4, dstLocation5))
            } while (c.moveToNext())
            c.close()

            cList
        } else {
            arrayListOf()
        }

        return result
    }

    /**
     * Returns full movements, with origin and destination, of one item in a warehouse for a
     * process, optionally filtered by the Ubicar flag. saveMovLocation calls it to find the row it
     * accumulates into.
     */
    fun getMovementsByItem(codeType: ECodeTypes, warehouseId: Int, itemId: String, withLocation: Boolean? = null, process: EProcessTypes): ArrayList<DvMovement> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        // Codigo_Interno is used only when itemId has at most 7 characters and codeType is not
        // BARCODE. A null withLocation drops the Ubicar filter, while true or false writes Ubicar
        // = 1 or 0 into the text. For example, BARCODE with true gives "Cod_Almacen = ? AND
        // Cod_Articulo = ? AND Ubicar = 1 AND Proceso = ?".
        var strSearch = "Cod_Almacen = ? AND ${if (itemId.length <= 7 && codeType != ECodeTypes.BARCODE) {
            "Codigo_Interno"
        } else {
            "Cod_Articulo"
        }} = ? ${withLocation?.let { if (it) "AND Ubicar = 1" else "AND Ubicar = 0" } ?: ""} AND Proceso = ?"
        // There are always exactly three bound values, because the Ubicar value, when present, is
        // written into the text rather than bound.
        val arrayParameters = arrayOf(warehouseId.toString(), itemId, process.ordinal.toString())

        qb.tables = "Cap_MovUbicaciones"
        val c = qb.query(db, null, strSearch, arrayParameters, null, null, null)
        val result = if (c.moveToFirst()) {
            val cList = ArrayList<DvMovement>()
            do {
                // These locals shadow the parameters of the same names and hold the row's own
                // warehouse and article.
                val warehouseId = c.getInt(1)
                val itemId = c.getString(12)
                val units = c.getFloat(13)
                val boxes = c.getFloat(17)
                val movement = DvMovement(warehouseId, itemId, units, boxes)
                // process comes from the argument rather than the row; the query has already
                // limited rows to that process.
                movement.locate = c.getInt(14)
                movement.internalCode = c.getInt(15)
                movement.index = c.getInt(16)
                movement.process = process

                // Origin (columns 2 to 6) and destination (columns 7 to 11) levels are
                // upper-cased, so comparisons against these Location values should use upper-case
                // text.
                val orLocation1 = c.getString(2).uppercase()
                val orLocation2 = c.getString(3).uppercase()
                val orLocation3 = c.getString(4).uppercase()
                val orLocation4 = c.getString(5).uppercase()
                val orLocation5 = c.getString(6).uppercase()
                movement.locationOr = Location(orLocation1, orLocation2, orLocation3, orLocation4, orLocation5)

                val dstLocation1 = c.getString(7).uppercase()
                val dstLocation2 = c.getString(8).uppercase()
                val dstLocation3 = c.getString(9).uppercase()
                val dstLocation4 = c.getString(10).uppercase()
                val dstLocation5 = c.getString(11).uppercase()
                movement.locationDst = Location(dstLocation1, dstLocation2, dstLocation3, dstLocation4, dstLocation5)

                cList.add(movement)
            } while (c.moveToNext())
            c.close()

            cList
        } else {
            arrayListOf()
        }

        return result
    }

    /**
     * Returns movements of one article in a warehouse whose joined destination differs from
     * location.toString(), so a row stored at exactly that destination is left out. The purchase
     * and transfer reference columns 18 to 23 are filled as well.
     */
    fun getMovLocationByDst(warehouseId: Int, itemId: String, location: Location, withLocation: Boolean, process: EProcessTypes): ArrayList<DvMovement> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val strSearch = "Cod_Almacen = ? AND Cod_Articulo = ? AND DstUbic1 || \'.\' || DstUbic2 || \'.\' || DstUbic3 || \'.\' || DstUbic4 || \'.\' || DstUbic5 <> ? AND Ubicar = ? AND Proceso = ?"
        // withLocation is bound as "1" or "0" for Ubicar, and the process as its ordinal text.
        val arrayParameters = arrayOf(warehouseId.toString(), itemId, location.toString(), (if(withLocation) 1 else 0).toString(), process.ordinal.toString())

        qb.tables = "Cap_MovUbicaciones"
        val c = qb.query(db, null, strSearch, arrayParameters, null, null, null)
        val result = if (c.moveToFirst()) {
            val cList = ArrayList<DvMovement>()
            do {
                val warehouseId = c.getInt(1)
                val itemId = c.getString(12)
                val units = c.getFloat(13)
                val boxes = c.getFloat(17)
                val movement = DvMovement(warehouseId, itemId, units, boxes)
                movement.locate = c.getInt(14)
                movement.internalCode = c.getInt(15)
                movement.index = c.getInt(16)
                movement.exerciseBuy = c.getInt(18)
                movement.warehouseIdBuy = c.getInt(19)
                movement.buyId = c.getInt(20)
                movement.exerciseTransfer = c.getInt(21)
                movement.warehouseIdTransfer = c.getInt(22)
                movement.transferId = c.getInt(23)
                movement.process = process

                val orLocation1 = c.getString(2).uppercase()
                val orLocation2 = c.getString(3).uppercase()
                val orLocation3 = c.getString(4).uppercase()
                val orLocation4 = c.getString(5).uppercase()
                val orLocation5 = c.getString(6).uppercase()
                movement.locationOr = Location(orLocation1, orLocation2, orLocation3, orLocation4, orLocation5)

                val dstLocation1 = c.getString(7).uppercase()
                val dstLocation2 = c.getString(8).uppercase()
                val dstLocation3 = c.getString(9).uppercase()
                val dstLocation4 = c.getString(10).uppercase()
                val dstLocation5 = c.getString(11).uppercase()
                movement.locationDst = Location(dstLocation1, dstLocation2, dstLocation3, dstLocation4, dstLocation5)

                cList.add(movement)
            } while (c.moveToNext())
            c.close()

            cList
        } else {
            arrayListOf()
        }

        return result
    }

    /**
     * Records a located movement of an item in Cap_MovUbicaciones for a process, tying it to the
     * purchase or transfer in mov and to the warehouse's start and transfer locations. Units
     * accumulate into an existing row for the same warehouse, article, Ubicar flag and process;
     * otherwise a row is inserted.
     */
    fun saveMovLocation(data: DvLocation, isLocate: Boolean, mov: Movement, process: EProcessTypes): Boolean{
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)

        values.put("Cod_Almacen", data.warehouseId)
        values.put("Cod_Articulo", data.itemId)
        values.put("Bultos", data.boxes)
        values.put("Unidades", data.units)
        // A Boolean bound through ContentValues is stored as 1 or 0, which is what the Ubicar = 1
        // and Ubicar = 0 filters elsewhere compare against.
        values.put("Ubicar", isLocate)
        values.put("Codigo_Interno", data.internalCode)

        values.put("Proceso", process.ordinal)
        // Only BUY and TRANSFER record a reference to their source document, in the Compra_ or
        // Traspaso_ columns; any other process writes neither set.
        when(process) {
            EProcessTypes.BUY -> {
                values.put("Compra_Cod_Ejercicio", mov.exercise)
                values.put("Compra_Cod_Almacen", mov.warehouse.id)
                values.put("Compra_Codigo", mov.id)
            }

            EProcessTypes.TRANSFER -> {
                values.put("Traspaso_Cod_Ejercicio", mov.exercise)
                values.put("Traspaso_Alm_Origen", mov.warehouse.id)
                values.put("Traspaso_Codigo", mov.id)
            }

            else -> {
            }
        }

        // The origin comes from the warehouse's iniLocation and the destination from its
        // transferLocation, and each is skipped when null.
        mov.warehouse.iniLocation?.let {
            values.put("OrUbic1", it.location1)
            values.put("OrUbic2", it.location2)
            values.put("OrUbic3", it.location3)
            values.put("OrUbic4", it.location4)
            values.put("OrUbic5", it.location5)
        }

        mov.warehouse.transferLocation?.let {
            values.put("DstUbic1", it.location1)
            values.put("DstUbic2", it.location2)
            values.put("DstUbic3", it.location3)
            values.put("DstUbic4", it.location4)
            values.put("DstUbic5", it.location5)
        }

        // BARCODE makes the lookup search Cod_Articulo, filtered on isLocate and the process. When
        // a row matches, its units are added to data.units, so 7 stored plus 3 new writes 10.
        val c = getMovementsByItem(ECodeTypes.BARCODE, data.warehouseId, data.itemId, isLocate, process)
        val res = if (c.size == 0) {
            values.put("Unidades", data.units)
            db.insert("Cap_MovUbicaciones", null, values)
        } else {
            values.put("Unidades", data.units + c[0].units)
            db.update("Cap_MovUbicaciones", values, "Cod_Almacen = ? AND Cod_Articulo = ? AND Proceso = ?",
                arrayOf(data.warehouseId.toString(), data.itemId, process.ordinal.toString())).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Maps each Cap_PrepararPedido row of an order and article to an OrderOnline built from
     * columns 1 to 4 (order, article, units, amount).
     */
    fun getOrdersOnline(orderId: String, itemId: Long): ArrayList<OrderOnline> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayParameters = arrayOf(orderId, itemId.toString())

        qb.tables = "Cap_PrepararPedido"
        val c = qb.query(db, null, "Cod_Pedido = ? AND Cod_Articulo = ?", arrayParameters, null, null, null)
        val result = if (c.moveToFirst()) {
            val cList = ArrayList<OrderOnline>()
            do {
                val orderCode = c.getString(1)
                val itemId = c.getString(2)
                val units = c.getFloat(3)
                val amount = c.getFloat(4)

                cList.add(OrderOnline(orderCode, itemId, units, amount))
            } while (c.moveToNext())
            c.close()

            cList
        } else {
            arrayListOf()
        }

        return result
    }

    /**
     * Accumulates both Unidades and Importe per order and article. For example, 2 units at 1.5
     * added to a stored 1 unit at 2.25 writes 3 and 3.75. itemId is converted with toLong() for
     * the lookup and throws NumberFormatException if it is not numeric.
     */
    fun saveOrderOnline(data: OrderOnline): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Cod_Pedido", data.orderId)
        values.put("Cod_Articulo", data.itemId)

        val c = getOrdersOnline(data.orderId, data.itemId.toLong())
        val res = if (c.size == 0) {
            values.put("Unidades", data.units)
            values.put("Importe", data.scaleAmount)
            db.insert("Cap_PrepararPedido", null, values)
        } else {
            values.put("Unidades", data.units + c[0].units)
            values.put("Importe", data.scaleAmount + c[0].scaleAmount)
            db.update("Cap_PrepararPedido", values, "Cod_Pedido = ? AND Cod_Articulo = ?", arrayOf(data.orderId, data.itemId)).toLong()
        }
        db.close()

        return res > 0
    }

    /**
     * Always inserts; the ordered quantity goes into Pedido, which getAllInvoicesCustomer reads
     * back as units. Null location parts are stored as null.
     */
    fun saveInvoiceCustomer(data: InvoiceCustomer): Boolean {
        val db = readableDatabase
        val values = ContentValues()
        values.put("Terminal", TisaTERApp.DEVICE_UUID!!)
        values.put("Codigo", data.code)
        values.put("Num_Linea", data.lineNumber)
        values.put("Cod_Articulo", data.itemId)
        values.put("Pedido", data.units)
        values.put("Ubic1", data.location?.location1)
        values.put("Ubic2", data.location?.location2)
        values.put("Ubic3", data.location?.location3)
        values.put("Ubic4", data.location?.location4)
        values.put("Ubic5", data.location?.location5)

        val res = db.insert("Cap_Prefacturas_Clientes", null, values)
        db.close()

        return res > 0
    }

    /**
     * An empty id clears the whole table through cleanTable. Otherwise isHeader decides whether id
     * is a provider (Cod_Proveedor) or an article (Cod_Articulo). The result is true only when at
     * least one row was deleted, so deleting from an already empty table also gives false.
     */
    fun cleanOrdersProvider(isHeader: Boolean = false, id: String = ""): Boolean {
        val db = writableDatabase
        val res = if (id.isEmpty()) {
            cleanTable("Cap_PedProveedores")
        } else {
            db.delete("Cap_PedProveedores", if (isHeader) "Cod_Proveedor = ?" else "Cod_Articulo = ?", arrayOf(id))
        }

        return res > 0
    }

    /**
     * A header delete removes all rows of one provider's document, while a line delete removes a
     * single row whose Orden equals id. providerId is ignored for line deletes.
     */
    fun cleanBuys(isHeader: Boolean, providerId: String, id: String): Boolean {
        val db = writableDatabase
        val res = if (id.isEmpty()) {
            cleanTable("Cap_Entradas")
        } else {
            db.delete("Cap_Entradas", if (isHeader) "Cod_Proveedor = ? AND DocumentoSTR = ?" else "Orden = ?",
                if (isHeader) arrayOf(providerId, id) else arrayOf(id))
        }

        return res > 0
    }

    /**
     * An empty id clears Cap_PedProveedores_Chk through cleanTable; otherwise isHeader picks
     * Cod_Pedido or Cod_Articulo as the column matched by id.
     */
    fun cleanOrdersProviderCheck(isHeader: Boolean = false, id: String = ""): Boolean {
        val db = writableDatabase
        val res = if (id.isEmpty()) {
            cleanTable("Cap_PedProveedores_Chk")
        } else {
            db.delete("Cap_PedProveedores_Chk", if (isHeader) "Cod_Pedido = ?" else "Cod_Articulo = ?", arrayOf(id))
        }

        return res > 0
    }

    /**
     * itemId 0 clears labels of every terminal, while a non-zero id deletes only this device's
     * rows for that article.
     */
    fun cleanLabels(itemId: Int = 0): Boolean {
        val db = writableDatabase
        val res = if (itemId == 0) {
            cleanTable("Cap_Etiquetas")
        } else {
            db.delete("Cap_Etiquetas", "Terminal = ? AND Cod_Articulo = ?", arrayOf(TisaTERApp.DEVICE_UUID, itemId.toString()))
        }

        return res > 0
    }

    /**
     * actionId 10 means BUY and 11 means TRANSFER, both with Ubicar = 1; any other value,
     * including the default 0, means OTHER with Ubicar = 0. This is the same mapping
     * getAllMovements uses to read rows.
     */
    fun cleanInputMovements(actionId: Int = 0, id: String = ""): Boolean {
        val db = writableDatabase
        val isLocate = actionId == 10 || actionId == 11
        val process = when (actionId) {
            10 -> {  EProcessTypes.BUY }
            11 -> {  EProcessTypes.TRANSFER }
            else -> { EProcessTypes.OTHER }
        }
        val res = if (id.isEmpty()) {
            // The values are written into the text, so actionId 10 gives "Ubicar = 1 AND Proceso =
            // " followed by the ordinal of BUY.
            cleanTable("Cap_MovUbicaciones", "Ubicar = ${if (isLocate) 1 else 0 } AND Proceso = ${process.ordinal}")
        } else {
            db.delete("Cap_MovUbicaciones", "Cod_Articulo = ? AND Ubicar = ? AND Proceso = ?", arrayOf(id, (if (isLocate) 1 else 0).toString(), process.ordinal.toString()))
        }

        return res > 0
    }

    /**
     * Deletes located movements (Ubicar = 1) of any process. isTransferCode narrows the delete to
     * rows with a positive Traspaso_Codigo; for example, itemId 0 with true clears with "Ubicar =
     * 1 AND Traspaso_Codigo > 0".
     */
    fun cleanTransferMovements(itemId: Int = 0, isTransferCode: Boolean = false): Boolean {
        val db = writableDatabase
        val where = if (isTransferCode) "AND Traspaso_Codigo > 0" else ""
        val res = if (itemId == 0) {
            cleanTable("Cap_MovUbicaciones", "Ubicar = 1 $where")
        } else {
            db.delete("Cap_MovUbicaciones", "Cod_Articulo = ? AND Ubicar = 1 $where", arrayOf(itemId.toString()))
        }

        return res > 0
    }

    /**
     * A non-empty id deletes every Cap_Inventarios row of that article, whatever its location or
     * Cod_Interno.
     */
    fun cleanInventories(id: String = ""): Boolean {
        val db = writableDatabase
        val res = if (id.isEmpty()) {
            cleanTable("Cap_Inventarios")
        } else {
            db.delete("Cap_Inventarios", "Cod_Articulo = ?", arrayOf(id))
        }

        return res > 0
    }

    /**
     * An empty id clears Cap_PedAlmacen; otherwise isHeader chooses between removing a whole
     * warehouse (Cod_Almacen) and one article.
     */
    fun cleanOrdersWarehouse(isHeader: Boolean = false, id: String = ""): Boolean {
        val db = writableDatabase
        val res = if (id.isEmpty()) {
            cleanTable("Cap_PedAlmacen")
        } else {
            db.delete("Cap_PedAlmacen", if (isHeader) "Cod_Almacen = ?" else "Cod_Articulo = ?", arrayOf(id))
        }

        return res > 0
    }

    /**
     * An empty id clears Cap_Traspasos; otherwise isHeader chooses between a whole warehouse and
     * one article.
     */
    fun cleanTransfers(isHeader: Boolean = false, id: String = ""): Boolean {
        val db = writableDatabase
        val res = if (id.isEmpty()) {
            cleanTable("Cap_Traspasos")
        } else {
            db.delete("Cap_Traspasos", if (isHeader) "Cod_Almacen = ?" else "Cod_Articulo = ?", arrayOf(id))
        }

        return res > 0
    }

    /**
     * id 0L clears the table. A header delete removes every row of order Codigo, and a line delete
     * removes one row by Orden.
     */
    fun cleanTransfersCheck(isHeader: Boolean = false, id: Long = 0L): Boolean {
        val db = writableDatabase
        val res = if (id == 0L) {
            cleanTable("Cap_Traspasos_Revisar")
        } else {
            db.delete("Cap_Traspasos_Revisar", if (isHeader) "Codigo = ?" else "Orden = ?", arrayOf(id.toString()))
        }

        return res > 0
    }

    /**
     * An empty itemId clears the table. In header mode itemId is matched against Cod_Pedido
     * together with customerId, so it carries the order code, not an article.
     */
    fun cleanInvoices(isHeader: Boolean = false, itemId: String = "", customerId: Int = 0): Boolean {
        val db = writableDatabase
        val res = if (itemId.isEmpty()) {
            cleanTable("Cap_Facturacion")
        } else {
            db.delete("Cap_Facturacion", if (isHeader) "Cod_Cliente = ? AND Cod_Pedido = ?" else "Cod_Articulo = ?",
                if (isHeader) arrayOf(customerId.toString(), itemId) else arrayOf(itemId))
        }

        return res > 0
    }

    /**
     * An empty pinId clears the table. A header delete removes the whole Cod_Clave, and a line
     * delete removes one article under it.
     */
    fun cleanRegularizations(isHeader: Boolean = false, pinId: String = "", itemId: String = ""): Boolean {
        val db = writableDatabase
        val res = if (pinId.isEmpty()) {
            cleanTable("Cap_Regularizaciones")
        } else {
            db.delete("Cap_Regularizaciones", if (isHeader) "Cod_Clave = ?" else  "Cod_Clave = ? AND Cod_Articulo = ?",
                if (isHeader) arrayOf(pinId) else arrayOf(pinId, itemId))
        }

        return res > 0
    }

    /**
     * The full clear calls delete directly instead of cleanTable, so the table's sqlite_sequence
     * entry is kept; a non-zero index deletes one row by Orden.
     */
    fun cleanRefunds(index: Int = 0): Boolean {
        val db = writableDatabase
        val res = if (index == 0) {
            db.delete("Cap_Devoluciones", "1", null)
        } else {
            db.delete("Cap_Devoluciones", "Orden = ?", arrayOf(index.toString()))
        }

        return res > 0
    }

    /**
     * itemId 0 clears Cap_Gestiones for all terminals, while a non-zero id deletes only this
     * device's rows of that article.
     */
    fun cleanManagements(itemId: Int = 0): Boolean {
        val db = writableDatabase
        val res = if (itemId == 0) {
            cleanTable("Cap_Gestiones")
        } else {
            db.delete("Cap_Gestiones", "Terminal = ? AND Cod_Articulo = ?", arrayOf(TisaTERApp.DEVICE_UUID, itemId.toString()))
        }

        return res > 0
    }

    /**
     * index 0 clears Cap_Liquidaciones through cleanTable; any other value deletes the single row
     * whose Orden equals it.
     */
    fun cleanSettles(index: Int = 0): Boolean {
        val db = writableDatabase
        val res = if (index == 0) {
            cleanTable("Cap_Liquidaciones")
        } else {
            db.delete("Cap_Liquidaciones", "Orden = ?", arrayOf(index.toString()))
        }

        return res > 0
    }

    /**
     * itemId 0 clears Cap_Prefacturas for all terminals, while a non-zero id deletes only this
     * device's rows of that article.
     */
    fun cleanInvoicesDraft(itemId: Int = 0): Boolean {
        val db = writableDatabase
        val res = if (itemId == 0) {
            cleanTable("Cap_Prefacturas")
        } else {
            db.delete("Cap_Prefacturas", "Terminal = ? AND Cod_Articulo = ?", arrayOf(TisaTERApp.DEVICE_UUID, itemId.toString()))
        }

        return res > 0
    }

    /**
     * Only itemId decides between a full clear and a single-line delete, so with itemId 0 the code
     * and lineNumber arguments are ignored.
     */
    fun cleanInvoicesCustomer(code: Int = 0, lineNumber: Int = 0, itemId: Int = 0): Boolean {
        val db = writableDatabase
        val res = if (itemId == 0) {
            cleanTable("Cap_Prefacturas_Clientes")
        } else {
            db.delete("Cap_Prefacturas_Clientes", "Terminal = ? AND Codigo = ? AND Num_Linea = ? AND Cod_Articulo = ?",
                arrayOf(TisaTERApp.DEVICE_UUID, code.toString(), lineNumber.toString(), itemId.toString()))
        }

        return res > 0
    }

    /**
     * An empty id clears Cap_PrepararPedido; otherwise isHeader chooses between a whole order
     * (Cod_Pedido) and one article.
     */
    fun cleanOrdersOnline(isHeader: Boolean, id: String = ""): Boolean {
        val db = writableDatabase
        val res = if (id.isEmpty()) {
            cleanTable("Cap_PrepararPedido")
        } else {
            db.delete("Cap_PrepararPedido",
                if (isHeader) "Cod_Pedido = ?" else "Cod_Articulo = ?", arrayOf(id))
        }

        return res > 0
    }

    /**
     * Maps an action code to its capture table and returns every row ordered by Orden as an open
     * Cursor that the caller must close. Codes 6, 10 and 11 all read Cap_MovUbicaciones, with no
     * Ubicar or Proceso filter. An unlisted code produces an empty table name and a null result.
     */
    fun getAllElementsByAction(action: Int): Cursor? {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()

        qb.tables = when(action) {
            0 -> {
                "Cap_PedProveedores"
            }

            1 -> {
                "Cap_Entradas"
            }

            2 -> {
                "Cap_Inventarios"
            }

            3 -> {
                "Cap_PedAlmacen"
            }

            524288 -> {
                "Cap_Traspasos_Revisar"
            }

            16 -> {
                "Cap_Traspasos"
            }

            5 -> {
                "Cap_PedProveedores_Chk"
            }

            8 -> {
                "Cap_Etiquetas"
            }

            6, 10, 11 -> {
                "Cap_MovUbicaciones"
            }

            512 -> {
                "Cap_Devoluciones"
            }

            1024 -> {
                "Cap_Gestiones"
            }

            2048 -> {
                "Cap_Liquidaciones"
            }

            128 -> {
                "Cap_Facturacion"
            }

            8192 -> {
                "Cap_Prefacturas"
            }

            131072 -> {
                "Cap_Prefacturas_Clientes"
            }

            256 -> {
                "Cap_Regularizaciones"
            }

            262144 -> {
                "Cap_PrepararPedido"
            }

            else -> {
                ""
            }
        }
        // Every branch above sets a string, empty for unknown codes, and requireNotNull would
        // throw IllegalArgumentException if the getter returned null.
        val tables = requireNotNull(qb.tables)

        val res = if (tables.isNotEmpty()) {
            qb.query(db, null, null, null, null, null,"Orden")
        } else {
            null
        }

        return res
    }

    /**
     * Lists the contents of an order table named by the caller, either one row per header value
     * or, for one header value, one row per article. table and field are written into the SQL text
     * as given. For example, field "Cod_Almacen" with elementId "3" gives the filter "Cod_Almacen
     * = ?" bound to "3", grouped by Cod_Articulo.
     */
    fun getAllOrders(table: String, field: String, isHeader: Boolean, elementId: String): ArrayList<Order> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        // In header mode Unidades is selected without SUM, so in each group SQLite takes it from
        // one of the group's rows; detail mode sums it.
        val arrayFields: MutableList<String> = if (isHeader) {
            mutableListOf("Terminal", field, "Cod_Articulo", "Unidades", "Orden")
        } else {
            mutableListOf("Terminal", field, "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden")
        }

        val groupBy = if (isHeader) field else "Cod_Articulo"
        val where = if (isHeader) "" else "$field = ?"
        val arrayWhereParameters = if (isHeader) null else arrayOf(elementId)

        qb.tables = table
        // The Bultos sum is added last, at column 5, for every table except
        // Cap_PedProveedores_Chk, which the save methods never give a Bultos value.
        if (table != "Cap_PedProveedores_Chk") {
            arrayFields.add("SUM(Bultos) AS Bultos")
        }

        val c = qb.query(db, arrayFields.toTypedArray(), where, arrayWhereParameters, groupBy, null, null)

        val result = ArrayList<Order>()
        if (c.moveToFirst()) {
            do {
                // Column 5 exists only when the Bultos sum was added above, so the check table
                // reads 0 boxes instead of indexing past the projection.
                val boxes = if (table != "Cap_PedProveedores_Chk") c.getFloat(5) else 0F
                // Columns map to the header field value (1), article (2), summed boxes and units
                // (3).
                val o = Order(
                    c.getInt(1),
                    c.getString(2),
                    boxes,
                    c.getFloat(3)
                )
                result.add(o)
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Lists Cap_Entradas either as one row per provider document or, for one document, one row per
     * article, with units and boxes summed.
     */
    fun getAllBuys(isHeader: Boolean, providerId: String, elementId: String): ArrayList<Buy> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Proveedor", "Documento", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Lote",
            "Caducidad", "Orden", "SinCargo", "DocumentoSTR", "SUM(Bultos) AS Bultos", "Ubic1", "Ubic2", "Ubic3", "Ubic4", "Ubic5", "EsRef",
            "Cod_Interno")

        // Detail mode groups by article and SinCargo, so charged and free-of-charge lines of the
        // same article stay separate rows.
        val groupBy = if (isHeader) "Cod_Proveedor, DocumentoSTR" else "Cod_Articulo, SinCargo"
        val where = if (isHeader) "" else "Cod_Proveedor = ? AND DocumentoSTR = ?"
        val arrayWhereParameters = if (isHeader) null else arrayOf(providerId, elementId)

        qb.tables = "Cap_Entradas"
        val c = qb.query(db, arrayFields, where, arrayWhereParameters, groupBy, null, null)
        val result = ArrayList<Buy>()
        if (c.moveToFirst()) {
            do {
                // Positions follow arrayFields: provider 1, DocumentoSTR 9, article 3, boxes 10,
                // units 4, Lote 5, Caducidad 6, SinCargo 8 compared as the integer 1, EsRef 16
                // compared as the text "1", locations 11 to 15 upper-cased and Orden 7.
                result.add(Buy(
                    c.getInt(1),
                    c.getString(9),
                    c.getString(3),
                    c.getFloat(10),
                    c.getFloat(4),
                    c.getString(5),
                    c.getString(6),
                    c.getInt(8) == 1,
                    c.getString(16) == "1",
                    Location(
                        c.getString(11).uppercase(),
                        c.getString(12).uppercase(),
                        c.getString(13).uppercase(),
                        c.getString(14).uppercase(),
                        c.getString(15).uppercase()
                    ),
                    c.getInt(7),
                ))
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Returns one Inventory per article and Cod_Interno pair with units and boxes summed across
     * all rows. The location and Orden come from one row of each group.
     */
    fun getAllInventories(): ArrayList<Inventory> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden", "Cod_Interno", "SUM(Bultos) AS Bultos",
            "Ubic1", "Ubic2", "Ubic3", "Ubic4", "Ubic5")
        val groupBy = "Cod_Articulo, Cod_Interno"

        qb.tables = "Cap_Inventarios"
        val c = qb.query(db, arrayFields, null, null, groupBy, null, null)
        val result = ArrayList<Inventory>()
        if (c.moveToFirst()) {
            do {
                // Arguments come from article (1), boxes (5), units (2) and Cod_Interno (4),
                // following the projection's order.
                val i = Inventory(
                    c.getString(1),
                    c.getFloat(5),
                    c.getFloat(2),
                    c.getInt(4)
                )
                i.location = Location(
                    c.getString(6).uppercase(),
                    c.getString(7).uppercase(),
                    c.getString(8).uppercase(),
                    c.getString(9).uppercase(),
                    c.getString(10).uppercase()
                )
                result.add(i)
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Sums label units per article; Terminal in each result comes from one row of the group, so
     * rows from several terminals collapse into one entry.
     */
    fun getAllLabels(): ArrayList<BaseModel> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden")
        val groupBy = "Cod_Articulo"

        qb.tables = "Cap_Etiquetas"
        val c = qb.query(db, arrayFields, null, null, groupBy, null, null)
        val result = ArrayList<BaseModel>()
        if (c.moveToFirst()) {
            do {
                result.add(BaseModel(c.getString(0), c.getString(1), c.getFloat(2)))
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Reads movements for one action, grouped so that an article moved to different destinations
     * stays in separate entries. Each entry is a DvMovement returned in a BaseModel list.
     */
    fun getAllMovements(actionId: Int): ArrayList<BaseModel> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Almacen", "OrUbic1", "OrUbic2", "OrUbic3", "OrUbic4", "OrUbic5", "DstUbic1",
            "DstUbic2", "DstUbic3", "DstUbic4", "DstUbic5", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden", "Ubicar",
            "Codigo_Interno", "Proceso", "Bultos", "Compra_Cod_Ejercicio", "Compra_Cod_Almacen", "Compra_Codigo", "Traspaso_Cod_Ejercicio",
            "Traspaso_Alm_Origen", "Traspaso_Codigo")
        val isLocate = actionId == 10 || actionId == 11
        val process = when (actionId) {
            10 -> { EProcessTypes.BUY }
            11 -> { EProcessTypes.TRANSFER }
            else -> { EProcessTypes.OTHER }
        }
        // The grouping joins the five destination levels with '.', so two rows merge only when
        // warehouse, article, process and full destination all match.
        val groupBy = "Cod_Almacen, Cod_Articulo, Proceso, DstUbic1 || \'.\' || DstUbic2 || \'.\' || DstUbic3 || \'.\' || DstUbic4 || \'.\' || DstUbic5"
        val where = "Ubicar = ? AND Proceso = ?"

        qb.tables = "Cap_MovUbicaciones"
        // Ubicar and Proceso follow the same actionId mapping as cleanInputMovements, bound as
        // "1"/"0" and the ordinal.
        val c = qb.query(db, arrayFields, where, arrayOf((if (isLocate) 1 else 0).toString(), process.ordinal.toString()), groupBy, null, null)
        val result = ArrayList<BaseModel>()
        if (c.moveToFirst()) {
            do {
                val warehouseId = c.getInt(1)
                val itemId = c.getString(12)
                val units = c.getFloat(13)
                // Unidades is summed across the group, while Bultos at 18 is selected without SUM
                // and comes from one row of it.
                val boxes = c.getFloat(18)
                val movement = DvMovement(warehouseId, itemId, units, boxes)
                movement.index = c.getInt(14)
                movement.locate = c.getInt(15)
                movement.internalCode = c.getInt(16)
                movement.process = process
                // Reference columns are read only for the matching process: 19 to 21 for BUY and
                // 22 to 24 for TRANSFER. Any other process leaves them unset.
                when(process) {
                    EProcessTypes.BUY -> {
                        movement.exerciseBuy = c.getInt(19)
                        movement.warehouseIdBuy = c.getInt(20)
                        movement.buyId = c.getInt(21)
                    }

                    EProcessTypes.TRANSFER -> {
                        movement.exerciseTransfer = c.getInt(22)
                        movement.warehouseIdTransfer = c.getInt(23)
                        movement.transferId = c.getInt(24)
                    }

                    else -> {
                    }
                }

                // Unlike getMovementsByItem, these location parts are not upper-cased.
                movement.locationOr = Location(
                    c.getString(2),
                    c.getString(3),
                    c.getString(4),
                    c.getString(5),
                    c.getString(6)
                )

                movement.locationDst = Location(
                    c.getString(7),
                    c.getString(8),
                    c.getString(9),
                    c.getString(10),
                    c.getString(11)
                )

                result.add(movement)
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Lists Cap_Traspasos either per warehouse or, for one warehouse in elementId, per article,
     * with units and boxes summed. Location and Cod_Pedido come from one row of each group.
     */
    fun getAllTransfers(isHeader: Boolean, elementId: String): ArrayList<Transfer> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Almacen", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden", "SUM(Bultos) AS Bultos",
            "Ubic1", "Ubic2", "Ubic3", "Ubic4", "Ubic5", "Cod_Pedido")

        val groupBy = if (isHeader) "Cod_Almacen" else "Cod_Articulo"
        val where = if (isHeader) "" else "Cod_Almacen = ?"
        val arrayWhereParameters = if (isHeader) null else arrayOf(elementId)

        qb.tables = "Cap_Traspasos"
        val c = qb.query(db, arrayFields, where, arrayWhereParameters, groupBy, null, null)
        val result = ArrayList<Transfer>()
        if (c.moveToFirst()) {
            do {
                val location = Location(
                    c.getString(6),
                    c.getString(7),
                    c.getString(8),
                    c.getString(9),
                    c.getString(10)
                )
                // Arguments come from warehouse (1), article (2), summed boxes (5), summed units
                // (3) and Cod_Pedido (11), followed by the location.
                result.add(Transfer(
                    c.getInt(1),
                    c.getString(2),
                    c.getFloat(5),
                    c.getFloat(3),
                    c.getInt(11),
                    location)
                )
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Header mode gives one entry per customer and order; detail mode gives one per article of the
     * order named by customerId and elementId.
     */
    fun getAllInvoices(isHeader: Boolean, elementId: String, customerId: String): ArrayList<DvInvoice> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Cliente", "Cod_Articulo", "SUM(Bultos) AS Bultos", "SUM(Unidades) AS Unidades",
            "Cod_Pedido", "Orden", "Ubic1", "Ubic2", "Ubic3", "Ubic4", "Ubic5")
        val groupBy = if (isHeader) "Cod_Cliente, Cod_Pedido" else "Cod_Articulo"
        val where = if (isHeader) "" else "Cod_Cliente = ? AND Cod_Pedido = ?"
        val arrayWhereParameters = if (isHeader) null else arrayOf(customerId, elementId)

        qb.tables = "Cap_Facturacion"
        val c = qb.query(db, arrayFields, where, arrayWhereParameters, groupBy, null, null)
        val result = ArrayList<DvInvoice>()
        if (c.moveToFirst()) {
            do {
                // Arguments come from customer (1), article (2), summed boxes (3), summed units
                // (4) and Cod_Pedido (5); the selected location columns are not used.
                result.add(DvInvoice(
                    c.getInt(1),
                    c.getString(2),
                    c.getFloat(3),
                    c.getFloat(4),
                    c.getInt(5)))
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Header mode gives one entry per Cod_Clave, and detail mode one per article under the key in
     * elementId, with units summed in both.
     */
    fun getAllRegularizations(isHeader: Boolean, elementId: String): ArrayList<Regularization> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Clave", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden")
        val groupBy = if (isHeader) "Cod_Clave" else "Cod_Articulo"
        val where = if (isHeader) "" else "Cod_Clave = ?"
        val arrayWhereParameters = if (isHeader) null else arrayOf(elementId)

        qb.tables = "Cap_Regularizaciones"
        val c = qb.query(db, arrayFields, where, arrayWhereParameters, groupBy, null, null)
        val result = ArrayList<Regularization>()
        if (c.moveToFirst()) {
            do {
                result.add(Regularization(
                    c.getInt(1),
                    c.getString(2),
                    c.getFloat(3)))
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Sums refund units per article. index takes the Orden of one row in each group, which is the
     * value cleanRefunds accepts to delete a row.
     */
    fun getAllRefunds(): ArrayList<BaseModel> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden")
        val groupBy = "Cod_Articulo"

        qb.tables = "Cap_Devoluciones"
        val c = qb.query(db, arrayFields, null, null, groupBy, null, null)
        val result = ArrayList<BaseModel>()
        if (c.moveToFirst()) {
            do {
                result.add(BaseModel(
                    c.getString(0),
                    c.getString(1),
                    c.getFloat(2)
                ).also {
                    it.index = c.getInt(3)
                })
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Sums management units per article; the terminal comes from one row of each group.
     */
    fun getAllManagements(): ArrayList<BaseModel> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden")
        val groupBy = "Cod_Articulo"

        qb.tables = "Cap_Gestiones"
        val c = qb.query(db, arrayFields, null, null, groupBy, null, null)
        val result = ArrayList<BaseModel>()
        if (c.moveToFirst()) {
            do {
                result.add(BaseModel(
                    c.getString(0),
                    c.getString(1),
                    c.getFloat(2)
                ))
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Groups by article only, so rows of one article on different dates come back as one Settle.
     * Units are summed and Anio, Mes, Dia and Orden come from one of those rows.
     */
    fun getAllSettles(): ArrayList<Settle> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Articulo", "Anio", "Mes", "Dia", "SUM(Unidades) AS Unidades", "Orden")
        val groupBy = "Cod_Articulo"

        qb.tables = "Cap_Liquidaciones"
        val c = qb.query(db, arrayFields, null, null, groupBy, null, null)
        val result = ArrayList<Settle>()
        if (c.moveToFirst()) {
            do {
                result.add(Settle(
                    c.getString(1),
                    c.getFloat(5),
                    c.getInt(2),
                    c.getInt(3),
                    c.getInt(4)).also {
                    it.index = c.getInt(6)
                }
                )
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Sums draft invoice units per article in Cap_Prefacturas; the terminal comes from one row of
     * each group.
     */
    fun getAllInvoicesDraft(): ArrayList<BaseModel> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Articulo", "SUM(Unidades) AS Unidades", "Orden")
        val groupBy = "Cod_Articulo"

        qb.tables = "Cap_Prefacturas"
        val c = qb.query(db, arrayFields, null, null, groupBy, null, null)
        val result = ArrayList<BaseModel>()
        if (c.moveToFirst()) {
            do {
                result.add(BaseModel(
                    c.getString(0),
                    c.getString(1),
                    c.getFloat(2)
                ))
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * No column is summed, so Codigo, Pedido (returned as units) and the article each come from
     * one row of the group.
     */
    fun getAllInvoicesCustomer(isHeader: Boolean, elementId: String): ArrayList<InvoiceCustomer> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Codigo", "Pedido", "Cod_Articulo")
        val groupBy = if (isHeader) "Codigo" else "Cod_Articulo"
        val where = if (isHeader) "" else "Codigo = ?"
        val arrayWhereParameters = if (isHeader) null else arrayOf(elementId)

        qb.tables = "Cap_Prefacturas_Clientes"
        val c = qb.query(db, arrayFields, where, arrayWhereParameters, groupBy, null, null)
        val result = ArrayList<InvoiceCustomer>()
        if (c.moveToFirst()) {
            do {
                result.add(InvoiceCustomer().also {
                    it.code = c.getInt(1)
                    it.units = c.getFloat(2)
                    it.itemId = c.getString(3)
                })
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Header mode gives one entry per order, and detail mode one per article of the order in
     * elementId, with Unidades and Importe summed.
     */
    fun getAllOrdersOnline(isHeader: Boolean, elementId: String): ArrayList<OrderOnline> {
        val db = readableDatabase
        val qb = SQLiteQueryBuilder()
        val arrayFields = arrayOf("Terminal", "Cod_Pedido", "Cod_Articulo", "SUM(Unidades) AS Unidades", "SUM(Importe) AS Importe",
            "Orden")
        val groupBy = if (isHeader) "Cod_Pedido" else "Cod_Articulo"
        val where = if (isHeader) "" else "Cod_Pedido = ?"
        val arrayWhereParameters = if (isHeader) null else arrayOf(elementId)

        qb.tables = "Cap_PrepararPedido"
        val c = qb.query(db, arrayFields, where, arrayWhereParameters, groupBy, null, null)
        val result = ArrayList<OrderOnline>()
        if (c.moveToFirst()) {
            do {
                result.add(OrderOnline(
                    c.getString(1),
                    c.getString(2),
                    c.getFloat(3),
                    c.getFloat(4))
                )
            } while (c.moveToNext())

            c.close()
        }

        return result
    }

    /**
     * Deletes rows matching where, which defaults to every row, and returns the number deleted.
     * Callers build where with literal values because no arguments are bound here.
     */
    fun cleanTable(table: String, `where`: String = "1"): Int {
        val db = writableDatabase
        val res = db.delete(table, `where`,null)

        // The count runs after the delete, so a partial delete that leaves rows behind keeps the
        // counter. For example, clearing only Ubicar = 1 rows while Ubicar = 0 rows remain does
        // not reset it.
        val c = db.rawQuery("SELECT COUNT(*) FROM $table", null)
        c.moveToFirst()
        val count = c.getInt(0)
        c.close()
        if (count == 0) { // Si la consulta no dio resultados cuando borramos todo, es porque ya no hay ninguno general
            // Removing the table's sqlite_sequence entry restarts its AUTOINCREMENT numbering, so
            // the next insert into the now-empty table gets id 1.
            resetSequencialTable(table)
        }

        return res
    }

    fun resetSequencialTable(table: String) {
        val db = writableDatabase
        // The table name is bound as a parameter here, so only the matching sqlite_sequence row is
        // removed.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = ?", arrayOf<Any>(table))
    }

    private fun updateTable(tableName: String, fields: Array<String>, fieldTypes: Array<String>, defaultValue: Array<String>) {
        try {
            val db = readableDatabase
            var c: Cursor

            for (i in fields.indices) {
                val field = fields[i]

                // The count is 0 when no column of tableName has this name, which triggers the
                // ALTER TABLE below.
                c = db.rawQuery("SELECT COUNT(*) FROM pragma_table_info(\'$tableName\') WHERE name = \'$field\'", null)
                if(c.moveToFirst() && c.getInt(0) == 0) {
                    // The type and default text are appended as given. For example, field "Foo"
                    // with type "INTEGER" and default "DEFAULT 0" runs "ALTER TABLE Cap_X ADD
                    // COLUMN Foo INTEGER DEFAULT 0".
                    db.execSQL("ALTER TABLE $tableName ADD COLUMN $field ${fieldTypes[i]} ${defaultValue[i]}")
                }
                c.close()
            }
        } catch (ex: Exception) {
            // Any exception only prints its stack trace and ends the loop, so fields after the
            // failing one are not checked or added.
            ex.printStackTrace()
        }
    }
}
