/*
 * When call() runs, it stamps the image with the given config through RubberStamp and returns an
 * Observable that emits that single bitmap. Each call stamps again.
 */
package mobile.scanner.pdf.activity

import android.graphics.Bitmap
import com.vinaygaba.rubberstamp.RubberStamp
import com.vinaygaba.rubberstamp.RubberStampConfig
import rx.Observable
import rx.functions.Func0

class PrintScreenBitmapCall(
    private val rubberStamp: RubberStamp,
    private val config: RubberStampConfig
) : Func0<Observable<Bitmap>> {
    override fun call(): Observable<Bitmap> {
        return Observable.just(rubberStamp.addStamp(config))
    }
}
