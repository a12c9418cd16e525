/*
 * Shows a list of quiz categories fetched from a server and opens a quiz for the one the user
 * picks. On start the activity posts a form request carrying a freshly signed JWT bearer header.
 * It parses the JSON reply into QuizCategory objects, playable ones first, and fills a
 * RecyclerView whose rows read from the shared mQuizCategories list. A progress overlay stays up
 * until the reply or an error arrives, and with no network an error dialog closes the screen.
 * Tapping Play hands the chosen category to QuizPlayActivity as JSON, while categories whose no_of
 * is not positive only show a toast.
 */
package mobile.scanner.pdf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.github.ybq.android.spinkit.Style
import com.google.gson.Gson

import io.jsonwebtoken.JwtBuilder
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.security.Key
import java.util.Date

import javax.crypto.spec.SecretKeySpec

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityQuizCategoryBinding
import mobile.scanner.pdf.extensions.log
import mobile.scanner.pdf.model.QuizCategory

import org.json.JSONArray
import org.json.JSONObject

class QuizCategoryActivity : BaseActivity() {

    lateinit var mBinding: ActivityQuizCategoryBinding
    /**
     * Backing list for the adapter, replaced in place on each successful response so the adapter
     * keeps reading the same instance.
     */
    var mQuizCategories: ArrayList<QuizCategory> = ArrayList()
    /**
     * Assigned at the end of init, after getData has queued its request; the response listener
     * uses it, which works because Volley delivers results on the main thread only after init has
     * returned.
     */
    lateinit var mCatAdapter: CatAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityQuizCategoryBinding.inflate(getLayoutInflater())

        setContentView(mBinding.getRoot())

        init()
    }

    fun init() {
        setSupportActionBar(mBinding.toolbar)
        val actionBar: ActionBar? = getSupportActionBar()
        actionBar?.setDisplayHomeAsUpEnabled(true)

        var layoutManager = LinearLayoutManager(this@QuizCategoryActivity)

        mBinding.filterRecycler.layoutManager = layoutManager

        // The request is queued even when the device is offline; in that case its error listener
        // still runs and dismisses the progress overlay.
        getData()

        val networkInfo = Utils.getNetworkInfo(this@QuizCategoryActivity)
        if (networkInfo == null) {
            // Dismissing the offline dialog finishes the activity.
            showError(getString(R.string.offline_message)) { _, _ ->
                finish()
            }
        } else {
            showProgress(Style.DOUBLE_BOUNCE, getString(R.string.loading))
        }

        mCatAdapter = CatAdapter()
    }

    /**
     * Position indexes mQuizCategories directly, so it must come from a row bound against the
     * current list contents.
     */
    fun selectQuizLevel(position: Int) {
        val qc = mQuizCategories[position]
        if (qc.no_of > 0) {
            val intent = Intent(this@QuizCategoryActivity, QuizPlayActivity::class.java)
            // The category travels as a Gson JSON string under the extra key "qc", and the
            // receiving screen has to parse it back with the same model.
            intent.putExtra("qc", Gson().toJson(qc))
            startActivity(intent)
        } else {
            Toast.makeText(this@QuizCategoryActivity, R.string.coming_soon, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Returns categories whose no_of is above zero first, each group in server order, followed by
     * the rest; for no_of values 0, 3, 0, 2 the order becomes the second, fourth, first, third. A
     * reply without "data" yields an empty list.
     */
    fun parseCategoryResponse(response: String): ArrayList<QuizCategory> {
        var list = ArrayList<QuizCategory>()
        var childCountZero = ArrayList<QuizCategory>()

        try {

            var jsObj = JSONObject(response)

            var gson = Gson()
            if (jsObj.has("data")) {
                var jsonarr: JSONArray = jsObj.getJSONArray("data")
                var arrSize: Int = jsonarr.length()

                for (i in 0 until arrSize) {
                    var qc = gson.fromJson(jsonarr.get(i).toString(), QuizCategory::class.java)
                    if (qc.no_of > 0) {
                        list.add(qc)
                    } else {
                        childCountZero.add(qc)
                    }
                }
            }
            // If parsing throws partway, this line is skipped and only the positive entries read
            // so far are returned.
            list.addAll(list.size, childCountZero)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    fun getData() {
        val queue = Volley.newRequestQueue(this@QuizCategoryActivity)
        val url = Utils.serverUrl("https://api.example/Quiz_7_0_3/api-v2-quiz.php")

        // Request a string response from the provided URL.
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            com.android.volley.Response.Listener<String> { response ->
                Utils.log("playfab success response : $response")

                var list = parseCategoryResponse(response)

                // Cleared and refilled instead of reassigned, because the adapter reads
                // mQuizCategories on every bind.
                mQuizCategories.clear()
                mQuizCategories.addAll(list)

                mCatAdapter.notifyDataSetChanged()
                // The adapter is attached only once data has arrived, so the list stays empty
                // until the first successful response.
                mBinding.filterRecycler.adapter = mCatAdapter

                dismissCustomProgress()
            },
            com.android.volley.Response.ErrorListener { error ->
                dismissCustomProgress()
                Toast.makeText(
                    this@QuizCategoryActivity,
                    getString(R.string.unknown_error_occurred), Toast.LENGTH_SHORT
                ).show()
                Utils.log("playfab error response : " + error.networkResponse?.statusCode)
            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // If createJWT returns null, string concatenation sends the literal text "Bearer
                // null".
                val key = "Bearer " + createJWT("quiz", "quiz Authentication")
                params["Authorization"] = key

                return params
            }

            // Volley sends these pairs as a form-encoded POST body.
            override fun getParams(): Map<String, String> {
                Utils.log("getParams get category")
                val params = HashMap<String, String>()
                // Request parameters
                params["get_subcategory"] = "1"
                params["language_id"] = "1"
                params["type"] = "1"
                params["access_key"] = "YOUR_ACCESS_KEY"
                return params
            }
        }
        queue.add(stringRequest);
    }

    class CatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mCatNameText: TextView = itemView.findViewById(R.id.catname)
        var mTrending: TextView = itemView.findViewById(R.id.trending)
        var mCoinCount: TextView = itemView.findViewById(R.id.coins_count)
        var mCatIcon: ImageView = itemView.findViewById(R.id.quiz_icon)
        var mLiveIcon: ImageView = itemView.findViewById(R.id.live_icon)
        var mLiveText: TextView = itemView.findViewById(R.id.live)
        var mTrendingIcon: ImageView = itemView.findViewById(R.id.trending_icon)
        var mPlay: Button = itemView.findViewById(R.id.play)
    }

    /**
     * Inner class so rows can read mQuizCategories and call selectQuizLevel and getString on the
     * activity.
     */
    inner class CatAdapter : RecyclerView.Adapter<CatViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatViewHolder {
            val item =
                layoutInflater.inflate(R.layout.item_quiz_category, null)
            return CatViewHolder(item)
        }

        override fun onBindViewHolder(holder: CatViewHolder, @SuppressLint("RecyclerView") position: Int) {

            var qc = mQuizCategories[position]

            holder.mCatNameText.text = qc.subcategory_name
            holder.mPlay.tag = position
            // The captured position stays valid because the list only changes through
            // notifyDataSetChanged, which rebinds every row.
            holder.mPlay.setOnClickListener { selectQuizLevel(position) }

            // The first five rows get trending ranks 1 to 5; later rows clear the text and hide
            // the icon, which recycled views need.
            if (position < 5)  {
                holder.mTrending.text = String.format(getString(R.string.trending_number), (position+1))
                holder.mTrendingIcon.visibility = View.VISIBLE
            } else {
                holder.mTrending.text = ""
                holder.mTrendingIcon.visibility = View.GONE
            }

            log (this@QuizCategoryActivity, "Image ${qc.image}")

            // Falls back to the bundled quiz icon when the category has no image URL, so a
            // recycled row never keeps another category's picture.
            if (!TextUtils.isEmpty(qc.image)) {
                Glide.with(this@QuizCategoryActivity).load(qc.image).into(holder.mCatIcon)
            } else {
                Glide.with(this@QuizCategoryActivity).load(R.drawable.ic_quiz).into(holder.mCatIcon)
            }

            if (qc.no_of == 0) {
                holder.mLiveIcon.visibility = View.INVISIBLE
                holder.mLiveText.visibility = View.INVISIBLE
                holder.mCoinCount.text = getString(R.string.coming_soon)
            } else {
                holder.mLiveIcon.visibility = View.VISIBLE
                holder.mLiveText.visibility = View.VISIBLE
                // The coin reward is no_of times 100, so a category with no_of 3 shows 300 coins.
                val coins = qc.no_of * 100
                holder.mCoinCount.text = String.format(getString(R.string.win_coin_count), coins)
            }

        }

        override fun getItemCount(): Int {
            return mQuizCategories.size
        }

    }

    /**
     * Posts a questions-by-level request for level 1 of the chosen category's id; the reply and
     * any error are only logged.
     */
    fun getLevelData(position: Int) {
        val qc = mQuizCategories[position]

        val queue = Volley.newRequestQueue(this@QuizCategoryActivity)
        val url = Utils.serverUrl("https://api.example/Quiz_7_0_3/api-v2.php")

        // Request a string response from the provided URL.
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            com.android.volley.Response.Listener<String> { response ->
                Utils.log("playfab success response : $response")
            },
            com.android.volley.Response.ErrorListener { error ->
                Utils.log("playfab error response : " + error.networkResponse?.statusCode)
            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Authorization"] = "Bearer " + createJWT("quiz", "quiz Authentication")
                return params
            }

            override fun getParams(): Map<String, String> {
                Utils.log("getParams get category")
                val params = HashMap<String, String>()
                // Request parameters
                params["get_questions_by_level"] = "1"
                params["level"] = "1"
                params["subcategory"] = qc.id.toString()
                params["access_key"] = "YOUR_ACCESS_KEY"
                return params
            }
        }
        queue.add(stringRequest);
    }

    /**
     * Builds an HS256-signed token whose claims are the issue time, subject and issuer, keyed with
     * the bytes of the key string; returns null if building or signing throws.
     */
    fun createJWT(issuer: String?, subject: String?): String? {

        val key = "YOUR_JWT_SECRET"

        try {
            val signatureAlgorithm: SignatureAlgorithm = SignatureAlgorithm.HS256
            val nowMillis = System.currentTimeMillis()
            val now = Date(nowMillis)
            // We will sign our JWT with our ApiKey secret
            val apiKeySecretBytes: ByteArray = key.toByteArray()
            val signingKey: Key =
                SecretKeySpec(apiKeySecretBytes, signatureAlgorithm.getJcaName())

            // Let's set the JWT Claims
            val builder: JwtBuilder =
                Jwts.builder().setIssuedAt(now).setSubject(subject)
                    .setIssuer(issuer)
                    .signWith(signatureAlgorithm, signingKey)

            // The token carries no expiry claim, and a new one is made for every request header.
            return builder.compact()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return null
    }

}
