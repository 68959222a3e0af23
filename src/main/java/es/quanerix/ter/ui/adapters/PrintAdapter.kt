/*
 * Prints a one-page PDF that shows the location string as text above its Code 128 barcode. The
 * print framework calls onLayout first. It creates the PrintedPdfDocument and stores the page size
 * in points. onWrite then reuses that document and size, draws the page through drawPage and
 * getBitmap, writes the PDF to the destination and closes the document.
 */
package es.quanerix.ter.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import android.widget.Toast

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.Code128Writer
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.core.utils.Utils

import java.io.FileOutputStream
import java.io.IOException
import java.util.Hashtable

import kotlin.math.ceil

class PrintAdapter(val context: Context, val location: String) : PrintDocumentAdapter() {

    private var pageHeight: Int = 0
    private var pageWidth: Int = 0
    /**
     * A new document is created on each onLayout call and closed at the end of each onWrite, so
     * every write depends on a layout having run before it.
     */
    private lateinit var pdfDocument: PrintedPdfDocument

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback?,
        extras: Bundle?
    ) {
        //CREAR UN DOCUMENTO PDF
        pdfDocument = PrintedPdfDocument(context, newAttributes!!)

        //CALCULAR ANCHO Y ALTO DE LA PÁGINA A PARTIR DE LOS ATRIBUTOS DE IMPRESIÓN
        pageHeight = newAttributes.mediaSize!!.getHeightMils() / 1000 * 72
        // Integer division truncates to whole inches before scaling by 72 points per inch, so a
        // width of 8270 mils gives 8 * 72 = 576 points.
        pageWidth = newAttributes.mediaSize!!.getWidthMils() / 1000 * 72
        if (cancellationSignal?.isCanceled!!) {
            callback?.onLayoutCancelled()
            return
        }

        //CONSTRUIR Y DEVOLVER LA INFORMACIÓN DEL DOCUMENTO
        val pageCount = 1
        // The document name joins the app name, the location and a .pdf suffix, and a single page
        // is declared.
        val info =
            PrintDocumentInfo.Builder(context.getString(R.string.app_name) + " - " + location + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pageCount).build()
        // Passing true reports that the layout changed, so the framework asks for a new write.
        callback?.onLayoutFinished(info, true)
    }

    override fun onWrite(
        pages: Array<PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        //INICIAR LA PÁGINA DEL DOCUMENTO
        val info = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 0).create()
        // The page is started before the cancellation check. On cancel, the document is closed
        // without finishing that page.
        val page = pdfDocument.startPage(info)

        //COMPROBAR SI SE HA CANCELADO LA IMPRESIÓN
        if (cancellationSignal?.isCanceled!!) {
            callback?.onWriteCancelled()
            pdfDocument.close()
            return
        }

        //DIBUJAR EL CONTENIDO DE LA PÁGINA
        drawPage(page)
        pdfDocument.finishPage(page)
        try {
            //ESCRIBIR EL DOCUMENTO PDF EN EL ARCHIVO DE SALIDA
            pdfDocument.writeTo(FileOutputStream(destination?.fileDescriptor))
        } catch (e: IOException) {
            callback?.onWriteFailed(e.toString())
            return
        } finally {
            // This runs after both success and failure, so the document is closed even when the
            // IOException path returns early.
            pdfDocument.close()
        }
        //INFORMAR DE LAS PÁGINAS ESCRITAS
        callback?.onWriteFinished(pages)
    }

    override fun onFinish() {
        super.onFinish()
        Toasty.warning(context, "UBICACIÓN IMPRESA", Toast.LENGTH_LONG).show()
    }

    private fun computePageCount(printAttributes: PrintAttributes): Int {
        //DETERMINAR CUÁNTAS FILAS CABEN EN UNA PÁGINA
        val itemsPerPage = if (printAttributes.mediaSize?.isPortrait!!) 1 else 6
        return ceil(1.0 / itemsPerPage.toDouble()).toInt()
    }

    private fun drawPage(page: PdfDocument.Page) {
        //DIBUJAR LA UBICACIÓN Y SU CÓDIGO DE BARRAS
        val canvas = page.canvas
        val paint = Paint()
        val barcode = getBitmap()
        val textBounds = Utils.textBound(location)
        paint.textSize = 26F
        // The baseline sits at y = 25, and x centres the text on 15 plus half the barcode width.
        // For a 120-pixel barcode and a reported text width of 60, that gives 15 + 60 - 30 = 45.
        page.canvas.drawText(location, 15F + barcode.width / 2 - textBounds.width / 2, 25F, paint)
        // The barcode is drawn unscaled at (25, 30), 5 units below the label's baseline.
        canvas.drawBitmap(barcode, 25 * 1F, 25 * 1F + 5, paint)
    }

    private fun getBitmap(): Bitmap {
        //CALCULAR EL CÓDIGO DE BARRAS PARA LA UBICACIÓN
        val tipo = BarcodeFormat.CODE_128
        val hints: Hashtable<EncodeHintType, ErrorCorrectionLevel> = Hashtable()
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L

        var width = 100
        var height = 35
        val codeWriter = Code128Writer()
        // 100 by 35 is only a requested size. The writer can return a wider matrix when the code
        // needs more modules, so the real size is read back and the bitmap matches it.
        val bitMatrix = codeWriter.encode(location, tipo, width, height, hints)
        width = bitMatrix.width
        height = bitMatrix.height
        val bmp: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Each set module becomes a black pixel and each unset one a white pixel.
        for (x in 0 until width) {
            for (y in 0 until height) {
                bmp.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bmp
    }
}
