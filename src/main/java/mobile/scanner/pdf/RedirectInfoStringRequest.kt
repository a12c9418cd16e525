/*
 * Posts to the given URL through Volley and hands the response to the listener as a String, adding
 * a secret-key header and a JSON content type to each request.
 */
package mobile.scanner.pdf

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class RedirectInfoStringRequest(url: String?, listener: Response.Listener<String>, errorListener: Response.ErrorListener?) : StringRequest(Request.Method.POST, url, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // Building a fresh map on each call means the header uses the current PLAYFAB_SECRET_KEY.
        val headers = HashMap<String, String>()
        headers["X-SecretKey"] = Constants.PLAYFAB_SECRET_KEY
        headers["Content-Type"] = "application/json"
        return headers
    }
}
