/*
 * Wraps a DatabaseQueries helper over the local TisaMST.db3 file and turns the cursors it returns
 * into model objects such as Item, Warehouse, Provider, Movement, Invoice and Stock. Each public
 * method asks the helper for one query, reads the columns by fixed position, and builds models
 * from the first row or from every row. When nothing matches, most lookups return a model named
 * DESCONOCIDO or an empty list instead of null. Item lookup has the most logic: long codes may be
 * scale labels, whose prefix selects a PosParameter that decides how the item is found and how
 * weight or amount is read from the digits. One shared instance is handed out through getInstance.
 */
package es.quanerix.ter.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.Company
import es.quanerix.ter.core.models.db.Barcode
import es.quanerix.ter.core.models.db.Customer
import es.quanerix.ter.core.models.db.Invoice
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Line
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Measure
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.db.Parameter
import es.quanerix.ter.core.models.db.Pin
import es.quanerix.ter.core.models.db.PosParameter
import es.quanerix.ter.core.models.db.Provider
import es.quanerix.ter.core.models.db.Stock
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.models.device.DvMovement
import es.quanerix.ter.core.utils.EAN
import es.quanerix.ter.core.utils.ERepositionType
import java.io.File
import java.text.SimpleDateFormat

/**
 * A nullable Context is accepted, but the init block dereferences filesDir with !!, so a null
 * context throws while the object is being built.
 */
class DatabaseAccess (context: Context?){
    /**
     * Every query method below goes through this helper, which is built once in init and never
     * reassigned.
     */
    private val openHelper: DatabaseQueries?
    private var database : SQLiteDatabase? = null

    init {
        // The database file always sits directly in the app's private files directory, for example
        // <filesDir>/TisaMST.db3.
        val path = StringBuilder().append(context?.filesDir!!.absolutePath).append(File.separator).append("TisaMST.db3").toString()
        openHelper = DatabaseQueries(context, path)
    }

    /**
     * Holds a lazily created singleton, so every caller shares one helper and one database file.
     */
    companion object{
        private var instance: DatabaseAccess? = null
        /**
         * Only the context passed on the first call is used; on later calls the argument is
         * ignored and the stored instance comes back.
         */
        fun getInstance(context: Context?): DatabaseAccess {
            if (instance == null) {
                instance = DatabaseAccess(context)
            }
            return instance!!
        }
    }

    /**
     * Opens, or creates through the helper, a writable connection and keeps it so close() can
     * release it later.
     */
    fun open(){
        this.database = openHelper?.writableDatabase
    }

    fun close() {
        database?.close()
    }

    /**
     * Reads the first company row positionally: columns 0, 1, 2, 4 and 5 as ints and column 3 as a
     * string. Returns null when the query yields no rows.
     */
    fun getMainCompany() : Company? {
        val cursor = openHelper!!.getCompanyData()
        var company : Company? = null
        if (cursor.moveToFirst()) {
            company = Company( cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5))
            cursor.close()
        }
        return company
    }

    /**
     * Uses the same column layout as fillWarehouse, except that location parts are kept in their
     * stored case: 0 id, 1 name, 2 reposition type, 3 location control, 4 to 8 the comp location,
     * 9 to 13 the initial location, 14 to 18 the transfer location and 19 forbidden purchase.
     */
    fun getDefaultWarehouse(id : Int) : Warehouse? {
        val cursor = openHelper!!.getDefaultWarehouse(id)
        var warehouseDefault : Warehouse? = null
        if (cursor.moveToFirst()) {
            warehouseDefault = Warehouse(cursor.getInt(0), cursor.getString(1))
            // The !! means a stored reposition value that ERepositionType cannot map throws
            // instead of leaving a default.
            warehouseDefault.repositionType = ERepositionType.getByValue(cursor.getInt(2))!!
            warehouseDefault.locationControl= (cursor.getInt(3) != 0)
            warehouseDefault.forbiddenPurchase = (cursor.getInt(19) != 0)

            val loc1 = cursor.getString(4)
            val loc2 = cursor.getString(5)
            val loc3 = cursor.getString(6)
            val loc4 = cursor.getString(7)
            val loc5 = cursor.getString(8)
            warehouseDefault.compLocation = Location(loc1,loc2,loc3,loc4,loc5)
            val initLoc1 = cursor.getString(9)
            val initLoc2 = cursor.getString(10)
            val initLoc3 = cursor.getString(11)
            val initLoc4 = cursor.getString(12)
            val initLoc5 = cursor.getString(13)
            warehouseDefault.iniLocation = Location(initLoc1,initLoc2,initLoc3,initLoc4,initLoc5)
            val transferLoc1 = cursor.getString(14)
            val transferLoc2 = cursor.getString(15)
            val transferLoc3 = cursor.getString(16)
            val transferLoc4 = cursor.getString(17)
            val transferLoc5 = cursor.getString(18)
            warehouseDefault.transferLocation = Location(transferLoc1,transferLoc2,transferLoc3,transferLoc4,transferLoc5)
            cursor.close()
        }
        return warehouseDefault
    }

    fun getCurrentWarehouseId(): Int {
        // Reads the warehouse held in application state, not the database; throws if no warehouse
        // has been set yet.
        return TisaTERApp.warehouse?.id!!
    }

    /**
     * Column 2 of the company row is stored as an int flag: any non-zero value means true, and a
     * missing row means false.
     */
    fun isControlProviderProduct() : Boolean {
        val cursor = openHelper!!.getCompanyData()
        var controlAllProduct = false
        if (cursor.moveToFirst()) {
            controlAllProduct = (cursor.getInt(2) != 0)
            cursor.close()
        }
        return controlAllProduct
    }

    fun isLocationControlActive() : Boolean {
        val cursor = openHelper!!.getCompanyData()
        var locationControl = false
        if (cursor.moveToFirst()) {
            // Column 6 may be NULL in the company row, so it is checked before getInt, which would
            // otherwise read NULL as 0 or fail depending on the cursor.
            locationControl = !cursor.isNull(6) && (cursor.getInt(6) != 0)
            cursor.close()
        }
        return locationControl
    }

    fun getMeasures() : ArrayList<Measure> {
        val cursor = openHelper!!.getMeasures()
        val measures = ArrayList<Measure>()
        if (cursor.moveToFirst()) {
            do {
                measures.add(Measure(cursor.getInt(0), cursor.getString(1)))
            } while (cursor.moveToNext())
            cursor.close()
        }
        return measures
    }

    /**
     * Codes of 7 characters or fewer go straight to findItemByCode. Longer codes may be scale
     * labels: a leading "-" marks a code to look up without the scale check, and the first two
     * digits select a scale parameter whose value2 decides how the item is searched and how
     * quantities are read. On no match an item named DESCONOCIDO is returned, carrying any scale
     * values, never null.
     */
    fun getItem(code: String, isBarcode: Boolean, withLocation : Boolean = false) : Item {
        var ean = code
        var cursor: Cursor? = null
        var scaleType = PosParameter()
        if (ean.length > 7) {
            var withoutControl = false
            if(ean.startsWith("-")) {
                // This takes away both the leading "-" and the final character; for
                // "-2012345015007" the lookup string becomes "201234501500".
                ean = ean.substring(1, ean.length - 1)
                withoutControl = true
            }
            // Only codes of at least 12 characters have a scale prefix looked up; shorter ones
            // keep the default PosParameter.
            if(ean.length>11) scaleType = this.getScaleType(ean.substring(0,2))
            
            // The length test reads the original code, not the trimmed ean, so a "-" code of 14
            // characters still fails this test and is looked up as plain text.
            if(code.length == 13 && !withoutControl && scaleType.value2.isNotEmpty()) {
                // If EAN.isValid rejects the code, cursor stays null and the method falls through
                // to the DESCONOCIDO item below.
                if (EAN.isValid(ean)) {
                    when {
                        // A positive value2 that is not one of the listed cases also leaves cursor
                        // null. A value2 of zero or less treats the label as an ordinary barcode.
                        scaleType.value2.toInt() > 0 -> {
                            when (scaleType.value2.toInt()) {
                                // For a label "2012345015007", types 1 and 2 search digits 2 to 6
                                // ("12345") as a non-barcode code, types 6 and 7 search the first
                                // seven digits ("2012345") as a barcode, and types 8 and 9 search
                                // "12345" as a PLU.
                                1, 2 -> cursor = openHelper?.findItemByCode(ean.substring(2, 7), false)
                                6, 7 -> cursor = openHelper?.findItemByCode(ean.substring(0, 7), true)
                                8, 9 -> cursor = openHelper?.findItemByPLU(ean.substring(2, 7))
                            }
                        }
                        else -> cursor = openHelper?.findItemByCode(ean, isBarcode)
                    }
                }
            } else {
                cursor = openHelper?.findItemByCode(ean, isBarcode)
            }

            if (cursor != null && cursor.moveToFirst()) {
                // The scale type and full code are passed on so fillItem can decode the weight or
                // amount held in digits 7 to 11.
                val item = fillItem(cursor, scaleType, ean)
                cursor.close()
                return item
            }
            else {
                val barcode = Barcode(0L, ean)
                val barcodes = ArrayList<Barcode>()
                barcodes.add(barcode)
                // The unknown item's id is the numeric value of the code when it parses as a Long
                // and 0 otherwise, and its only barcode holds the code itself.
                val invalidItem = Item(ean.toLongOrNull() ?: 0L, "DESCONOCIDO", barcodes)
                if(scaleType.code > 0 && scaleType.value2.isNotEmpty()) {
                    invalidItem.scaleType = scaleType.value2.toInt()
                    // Digits 7 to 11 are read as a number; in "2012345015007" they are "01500",
                    // giving 1500, so a weight of 1.5 or an amount of 15.0.
                    val importe =ean.substring(7, 12).toFloat()
                    // Scale types 1, 6 and 8 embed a weight; 2, 7 and 9 embed an amount
                    when (scaleType.value2.toInt()) {
                        1, 6, 8 -> {
                            val weight = importe / 1000
                            invalidItem.scaleUnits = weight
                            invalidItem.scaleWeight = weight
                        }
                        2, 7, 9 -> {
                            val amount = importe / 100
                            invalidItem.scaleAmount = amount
                            // Units are amount divided by price, rounded to three decimals through
                            // String.format. The comma is replaced because some locales format
                            // "2,500"; with amount 15.0 and price 6.0 the result is 2.5.
                            invalidItem.scaleUnits = if(invalidItem.normalPrice == 0f) { 1f } else { (String.format("%.3f",(amount / invalidItem.normalPrice)).replace(',','.')).toFloat() }
                        }
                    }
                }
                return invalidItem
            }
        } else {
            cursor = openHelper?.findItemByCode(code, isBarcode)
            if(cursor != null && cursor.moveToFirst()) {
                val item = fillItem(cursor)
                cursor.close()
                return item
            }else{
                // Short codes that find nothing get id 0 and no barcode list argument, unlike the
                // longer-code path.
                return Item(0L, "DESCONOCIDO")
            }
        }
    }

    /**
     * Finds an item through the provider's reference; when nothing matches, the reference becomes
     * the id if it is numeric and 0 otherwise.
     */
    fun getItemByProvider(ref: String, id : Int) : Item {
        val cursor = openHelper!!.findItemByProvider(ref, id.toString())
        if(cursor.moveToFirst()) {
            val item = fillItem(cursor)
            cursor.close()
            return item
        }else {
            return Item(ref.toLongOrNull() ?: 0L, "DESCONOCIDO", ArrayList())
        }
    }

    /**
     * Maps one item row by position. Columns 23 to 25 (barcode) and 27 to 30 (provider) are read
     * only when the cursor is wide enough, so narrower item queries can share this mapper.
     */
    private fun fillItem(cursor: Cursor, scaleType: PosParameter? = null, fullCode: String = "") : Item {
        val measure = Measure(cursor.getInt(2), cursor.getString(22)) //measure
        // Without barcode columns a Barcode built from 0 is used, so the list always holds exactly
        // one entry.
        val barcode = if (cursor.columnCount > 25) Barcode(cursor.getLong(23), cursor.getString(24), cursor.getInt(25)) else Barcode(0L) //barcode
        val barcodes = ArrayList<Barcode>()
        barcodes.add(barcode)
        val item = Item(cursor.getLong(0), cursor.getString(1), measure, cursor.getFloat(3), cursor.getFloat(4), barcodes, cursor.getFloat(7), cursor.getFloat(8), cursor.getFloat(12))
        // A barcode for a pack wins over the item's own unit count; a barcode with units 12 gives
        // 12, while units of 0 or 1 fall back to column 11.
        item.units = if (barcode.units > 1) barcode.units else cursor.getInt(11)
        item.leave = cursor.getInt(6) > 0
        item.expirationControl = cursor.getInt(5) != 0
        item.locked = cursor.getInt(9) != 0
        item.purchaseExpireDays = cursor.getInt(16)
        item.inventory = cursor.getInt(17) != 0
        // As for warehouses, an unmapped reposition value throws because of the !!.
        item.repositionType = ERepositionType.getByValue(cursor.getInt(18))!!
        item.lotControl = cursor.getInt(19) != 0
        item.allowDecimals = cursor.getInt(20) != 0

        if(scaleType != null && scaleType.code > 0 && scaleType.value2.isNotEmpty()) {
            item.scaleType = scaleType.value2.toInt()
            // fullCode must hold at least 12 characters here; getItem passes the trimmed ean,
            // which it only checked for scale use when longer than 11.
            val importe = fullCode.substring(7, 12).toFloat()
            // Scale types 1, 6 and 8 embed a weight; 2, 7 and 9 embed an amount
            when (scaleType.value2.toInt()) {
                1, 6, 8 -> {
                    val weight = importe / 1000
                    item.scaleUnits = weight
                    item.scaleWeight = weight
                }
                2, 7, 9 -> {
                    val amount = importe / 100
                    // The promotional price is the divisor while promotion is active, but the zero
                    // guard below checks only the normal price.
                    val price = if(item.inPromotion) item.promotionalPrice else item.normalPrice
                    item.scaleAmount = amount
                    item.scaleUnits = if(item.normalPrice == 0f) { 1f } else { (String.format("%.3f",(amount/price)).replace(',','.')).toFloat() }
                }
            }
        }

        // Column 30 must exist and column 27 must be non-NULL, so items without a provider join
        // keep their provider unset.
        if(cursor.columnCount > 30 && !cursor.isNull(27)) {
            item.provider = Provider(cursor.getInt(27), cursor.getString(28), cursor.getString(29), cursor.getLong(30))
        }

        return item
    }

    /**
     * Reads every matching provider row into a list; an empty result gives an empty list.
     */
    fun getProviders(text: String): ArrayList<Provider> {
        val cursor = openHelper!!.findProviders(text)
        val providers = ArrayList<Provider>()
        if (cursor.moveToFirst()) {
            do {
                providers.add(Provider(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)))
            }while (cursor.moveToNext())
            cursor.close()
        }
        return providers
    }

    /**
     * Same row layout as getProviders, but the rows are found through an item search text.
     */
    fun getItemProviders(text: String): ArrayList<Provider> {
        val cursor = openHelper!!.findProvidersByItem(text)
        val providers = ArrayList<Provider>()
        if (cursor.moveToFirst()) {
            do {
                providers.add(Provider(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)))
            }while (cursor.moveToNext())
            cursor.close()
        }
        return providers
    }

    /**
     * A missing provider comes back with the requested id and the name DESCONOCIDO, so callers
     * keep the id they asked for.
     */
    fun getProviderById(id: Int) : Provider {
        val cursor = openHelper!!.getProviderById(id)
        var provider : Provider? = null
        if (cursor.moveToFirst()) {
            provider = Provider(cursor.getInt(0),cursor.getString(1),cursor.getString(2), cursor.getLong(3))
            cursor.close()
        }else{
            provider = Provider(id, "DESCONOCIDO")
        }
        return provider
    }

    /**
     * True when at least one scale parameter row matches the given prefix.
     */
    fun isScaleCode(value : String): Boolean {
        val cursor = openHelper!!.getScaleCode(value)
        if(cursor.moveToFirst()){
            cursor.close()
            return true
        }
        return false
     }

    /**
     * Builds the parameter from columns 0 to 2 of the first match; with no match the default
     * PosParameter is returned, and getItem then tests its code and value2 to decide whether scale
     * decoding applies.
     */
    private fun getScaleType(value : String) : PosParameter {
        val cursor = openHelper!!.getScaleCode(value)
        var scale : PosParameter? = null
        if(cursor.moveToFirst()){
            scale = PosParameter(cursor.getInt(0),cursor.getString(1),cursor.getString(2))
            cursor.close()
        }else{
            scale = PosParameter()
        }
        return scale
    }

    /**
     * True when at least one row links the provider and item; both ids go to the helper as
     * strings.
     */
    fun isItemBelongsToProvider(providerId: Int, itemId: Long): Boolean {
        val cursor = openHelper!!.isItemBelongsToProvider(providerId.toString(), itemId.toString())
        if(cursor.moveToFirst()) {
            cursor.close()
            return true
        }
        return false
    }

    /**
     * Gives the company's column 3, or an empty string when no company row exists.
     */
    fun getInventoryName() : String {
        val cursor = openHelper!!.getCompanyData()
        var name = ""
        if (cursor.moveToFirst()) {
            name = cursor.getString(3)
            cursor.close()
        }
        return name
    }

    fun getParameter(param: String) : Parameter {
        val cursor = openHelper!!.getParameter(param)
        var parameter : Parameter? = null

        if(cursor.moveToFirst()){
            parameter = Parameter(cursor.getInt(1), cursor.getString(2))
            // Column 0 holds the value; when it is empty the value from column 7 is used instead.
            parameter.value =  cursor.getString(0).ifEmpty { cursor.getString(7) }
            cursor.close()
        }else{
            parameter = Parameter()
        }

        return parameter
    }

    /**
     * A missing warehouse keeps the requested id with the name DESCONOCIDO, while
     * getWarehouseByInventory returns a default-built Warehouse.
     */
    fun getWarehouseById(id: Int) : Warehouse {
        val cursor = openHelper!!.getWarehouseById(id.toString())
        var warehouse : Warehouse? = null
        if(cursor.moveToFirst()){
            warehouse = fillWarehouse(cursor)
            cursor.close()
        }else{
            warehouse = Warehouse(id, "DESCONOCIDO")
        }
        return warehouse
    }

    fun getWarehouseByInventory() : Warehouse {
        val cursor = openHelper!!.getWarehouseJoinInventory()
        var warehouse : Warehouse? = null
        if(cursor.moveToFirst()){
            warehouse = fillWarehouse(cursor)
            cursor.close()
        }else{
            warehouse = Warehouse()
        }
        return warehouse
    }

    /**
     * Same column layout as getDefaultWarehouse, but every location part is uppercased so later
     * comparisons with uppercased input match; a NULL location column would throw on uppercase().
     */
    private fun fillWarehouse(cursor: Cursor) : Warehouse{
        val warehouse = Warehouse(cursor.getInt(0), cursor.getString(1))
        warehouse.repositionType = ERepositionType.getByValue(cursor.getInt(2))!!
        warehouse.locationControl = (cursor.getInt(3) != 0)
        warehouse.forbiddenPurchase = (cursor.getInt(19) != 0)

        val loc1 = cursor.getString(4).uppercase()
        val loc2 = cursor.getString(5).uppercase()
        val loc3 = cursor.getString(6).uppercase()
        val loc4 = cursor.getString(7).uppercase()
        val loc5 = cursor.getString(8).uppercase()
        warehouse.compLocation = Location(loc1,loc2,loc3,loc4,loc5)
        val initLoc1 = cursor.getString(9).uppercase()
        val initLoc2 = cursor.getString(10).uppercase()
        val initLoc3 = cursor.getString(11).uppercase()
        val initLoc4 = cursor.getString(12).uppercase()
        val initLoc5 = cursor.getString(13).uppercase()
        warehouse.iniLocation = Location(initLoc1,initLoc2,initLoc3,initLoc4,initLoc5)
        val transferLoc1 = cursor.getString(14).uppercase()
        val transferLoc2 = cursor.getString(15).uppercase()
        val transferLoc3 = cursor.getString(16).uppercase()
        val transferLoc4 = cursor.getString(17).uppercase()
        val transferLoc5 = cursor.getString(18).uppercase()
        warehouse.transferLocation = Location(transferLoc1,transferLoc2,transferLoc3,transferLoc4,transferLoc5)

        return warehouse
    }

    /**
     * All five parts are uppercased before the query. On a match the result holds the warehouse
     * id, its stored location and stock control from column 6; otherwise id 0 with DESCONOCIDO, so
     * callers can test the id.
     */
    fun isValidLocationForWarehouse(id: Int, location: Location) : Warehouse {
        val cursor = openHelper!!.getWarehouseLocationValues(id.toString(), location.location1.uppercase(), location.location2.uppercase(),location.location3.uppercase(),location.location4.uppercase(), location.location5.uppercase())
        var warehouse : Warehouse? = null
        if(cursor.moveToFirst()){
            warehouse = Warehouse(cursor.getInt(0))

            val loc1 = cursor.getString(1).uppercase()
            val loc2 = cursor.getString(2).uppercase()
            val loc3 = cursor.getString(3).uppercase()
            val loc4 = cursor.getString(4).uppercase()
            val loc5 = cursor.getString(5).uppercase()
            warehouse.compLocation = Location(loc1,loc2,loc3,loc4,loc5)

            warehouse.stockControl = (cursor.getInt(6) != 0)

            cursor.close()
        }else{
            warehouse = Warehouse(0, "DESCONOCIDO")
        }
        return warehouse
    }

    /**
     * A missing customer keeps the requested id with the name DESCONOCIDO.
     */
    fun getCustomer(id: Int) : Customer {
        val cursor = openHelper!!.getCustomerById(id.toString())
        var customer: Customer?
        if(cursor.moveToFirst()){
            customer = Customer(cursor.getInt(0), cursor.getString(1))
            cursor.close()
        }else{
            customer = Customer(id, "DESCONOCIDO")
        }
        return customer
    }

    /**
     * Unlike getCustomer, a missing pin comes back with id 0 rather than the requested id.
     */
    fun getPin(id: Int) : Pin {
        val cursor = openHelper!!.getPinById(id.toString())
        var pin: Pin?
        if(cursor.moveToFirst()){
            pin = Pin(cursor.getInt(0), cursor.getString(1))
            cursor.close()
        }else{
            pin = Pin(0, "DESCONOCIDO")
        }
        return pin
    }

    /**
     * Each purchase row becomes a Movement with column 2, column 0, the warehouse from columns 1
     * and 9, the date, the provider from columns 3, 6 and 7, and column 4.
     */
    fun getBuys() : ArrayList<Movement> {
        val cursor = openHelper!!.getBuys()
        val buys: ArrayList<Movement>
        if(cursor.moveToFirst()){
            buys = ArrayList<Movement>()
            do {
                val warehouse = Warehouse(cursor.getInt(1), cursor.getString(9))
                val provider = Provider(cursor.getInt(3), cursor.getString(6), cursor.getString(7))
                // Dates must be stored as dd/MM/yyyy, such as "05/03/2024"; another format makes
                // parse throw a ParseException and the whole list is lost.
                val date = SimpleDateFormat("dd/MM/yyyy").parse(cursor.getString(5))!!
                buys.add(Movement(cursor.getInt(2), cursor.getInt(0), warehouse, date, provider, cursor.getString(4)))
            }while (cursor.moveToNext())
            cursor.close()
        }else{
            buys = ArrayList()
        }
        return buys
    }

    /**
     * Transfers use a shorter row: warehouse from columns 1 and 4, date from column 3, with no
     * provider.
     */
    fun getTransfers() : ArrayList<Movement> {
        val cursor = openHelper!!.getTransfers()
        val transfers: ArrayList<Movement>
        if(cursor.moveToFirst()){
            transfers = ArrayList<Movement>()
            do {
                val warehouse = Warehouse(cursor.getInt(1), cursor.getString(4))
                transfers.add(Movement(cursor.getInt(2), cursor.getInt(0), warehouse, SimpleDateFormat("dd/MM/yyyy").parse(cursor.getString(3))!!))
            }while (cursor.moveToNext())
            cursor.close()
        }else{
            transfers = ArrayList()
        }
        return transfers
    }

    /**
     * Returns column 0 of the first matching row, or an empty string when the provider has no
     * reference for the item; main is passed through to the query.
     */
    fun getReferenceProvider(providerId: Int, itemId : Long, main: Boolean = false) : String {
        val cursor = openHelper!!.findReferenceProvider(providerId, itemId, main)
        if(cursor.moveToFirst()) {
            return cursor.getString(0)
        }
        return ""
    }

    /**
     * Each row becomes a DvMovement for the given warehouse and item with the quantity from column
     * 7 and the origin location from columns 2 to 6, uppercased.
     */
    fun getItemLocationsInWarehouse(warehouseId: Int, itemId: Long) : ArrayList<DvMovement> {
        val cursor = openHelper!!.getItemLocationInWarehouse(warehouseId, itemId)
        var locations : ArrayList<DvMovement>? = null
        if(cursor.moveToFirst()){
            locations = ArrayList<DvMovement>()
            do {
                val movement = DvMovement(warehouseId, itemId.toString(), cursor.getFloat(7), 0f)
                val loc1 = cursor.getString(2).uppercase()
                val loc2 = cursor.getString(3).uppercase()
                val loc3 = cursor.getString(4).uppercase()
                val loc4 = cursor.getString(5).uppercase()
                val loc5 = cursor.getString(6).uppercase()
                movement.locationOr = Location(loc1,loc2,loc3,loc4, loc5)
                locations.add(movement)
            }while (cursor.moveToNext())
            cursor.close()
        }else{
            locations = ArrayList()
        }
        return locations
    }

    /**
     * The query returns one row per invoice line; the invoice id and customer come from the first
     * row, and every row, the first included, adds a Line.
     */
    fun findInvoiceByCode(code: String): Invoice {
        val cursor = openHelper!!.findInvoiceByCode(code)
        var invoice: Invoice?
        if(cursor.moveToFirst()){
            val invoiceId = cursor.getInt(0)
            val customer = Customer(cursor.getInt(11), cursor.getString(16))
            val lines = ArrayList<Line>()
            do {
                // The line's barcode reuses the item id from column 2 as its own id, with the code
                // from column 14.
                val item = Item(cursor.getLong(2), cursor.getString(13), arrayListOf(Barcode(cursor.getLong(2), cursor.getString(14))))
                val loc1 = cursor.getString(6).uppercase()
                val loc2 = cursor.getString(7).uppercase()
                val loc3 = cursor.getString(8).uppercase()
                val loc4 = cursor.getString(9).uppercase()
                val loc5 = cursor.getString(10).uppercase()
                val line = Line(cursor.getInt(1),
                                item,
                                cursor.getString(3),
                                cursor.getString(4),
                                cursor.getInt(5),
                                Location(loc1,loc2,loc3,loc4,loc5),
                                (cursor.getInt(12) != 0),
                                cursor.getString(15))
                lines.add(line)
            }while (cursor.moveToNext())
            cursor.close()
            invoice = Invoice(invoiceId, lines, customer)
        }else{
            val lines = ArrayList<Line>()
            val customer = Customer(0,"DESCONOCIDO")
            // With no rows the invoice has id 0, no lines and a DESCONOCIDO customer, so callers
            // can test for id 0.
            invoice = Invoice(0, lines, customer)
        }
        return invoice
    }

    /**
     * The first entry is always the current warehouse with the item's own stock; query rows then
     * add other warehouses with stock from column 20.
     */
    fun getStockByItem(item: Item): ArrayList<Stock> {
        val cursor = openHelper!!.getStockByItem(item.id)
        val stocks = ArrayList<Stock>()

        stocks.add(Stock(item.stock, TisaTERApp.warehouse))

        if (cursor.moveToFirst()) {
            do {
                val warehouseId = cursor.getInt(0)
                // Rows for a warehouse already in the list are skipped; with the current warehouse
                // 3 and rows for 3, 5 and 5 the result holds warehouse 3 with item.stock and
                // warehouse 5 with the first row's value.
                if(stocks.any { it.warehouse?.id == warehouseId }) continue
                val warehouse = Warehouse(warehouseId, cursor.getString(1))
                stocks.add(Stock(cursor.getFloat(20), warehouse))
            } while (cursor.moveToNext())
            cursor.close()
        }

        return stocks
    }

    /**
     * Location parts are uppercased to match stored values; the answer is simply whether any row
     * exists.
     */
    fun isExistStockInLocation(location: Location, warehouseId: Int, item: Item) : Boolean {
        val cursor = openHelper!!.isExistStockInLocation(warehouseId, item.id,
            location.location1.uppercase(),
            location.location2.uppercase(),
            location.location3.uppercase(),
            location.location4.uppercase(),
            location.location5.uppercase()
        )
        return cursor.moveToFirst()
    }

    /**
     * quantity defaults to 0 and goes to the query unchanged. Unlike the other location readers,
     * the parts are returned in their stored case.
     */
    fun getLocationStockByItem(warehouseId: Int, item: Item, quantity: Int = 0): ArrayList<Location> {
        val cursor = openHelper!!.getLocationStockByItem(warehouseId, item.id, quantity)
        val locations = if(cursor.moveToFirst()){
            val items = ArrayList<Location>()
            do {
                items.add(Location(
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6)
                ))
            }while (cursor.moveToNext())
            cursor.close()
            items
        }else{
            ArrayList()
        }
        return locations
    }

    /**
     * The item on the line must be set, or the !! throws; the method reports success when the
     * helper returns a value greater than zero.
     */
    fun putInvoiceToReady(code: Int, line: Line): Boolean {
        return openHelper?.putInvoiceToReady(code, line.number, line.item!!.id)!! > 0
    }
}
