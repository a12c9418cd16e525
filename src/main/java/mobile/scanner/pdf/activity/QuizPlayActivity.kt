/*
 * Runs a timed, level-by-level quiz for one category: it fetches the category's questions in a
 * single signed POST, keeps them all in memory and plays one level at a time from that list. Each
 * question starts a one-second Timer countdown and flip animations, and either an answer tap or
 * the countdown reaching zero moves on. After a tap, a two-second Handler delay keeps the right
 * and wrong highlights visible. The session score in mCurrentScore is added to the total stored in
 * preferences under quiz_score at the end of each level, and wrong answers can also take points
 * from that stored total directly. The timer and its tick sound stop on pause, back press and
 * answer, and restart from the remaining seconds where that is allowed.
 */
package mobile.scanner.pdf.activity

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.github.ybq.android.spinkit.Style
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import io.jsonwebtoken.JwtBuilder
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.security.Key
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import javax.crypto.spec.SecretKeySpec
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityQuizPlayBinding
import mobile.scanner.pdf.extensions.log
import mobile.scanner.pdf.model.QuizCategory
import mobile.scanner.pdf.model.QuizQuestion
import org.json.JSONArray
import org.json.JSONObject

class QuizPlayActivity : BaseActivity() {

    lateinit var mBinding: ActivityQuizPlayBinding

    /**
     * Raw data array from the server response; its length is also used as the size of
     * mAllQuestionArray when filtering levels, since parseQuestions fills both together.
     */
    lateinit var mQuestionArray: JSONArray
    lateinit var mCurrentQuestion: QuizQuestion
    /**
     * Index into mCurrentLevelQuestions of the question on screen, counted within the current
     * level only.
     */
    var mQuestionNumber = 0
    /**
     * Set on the first tap of a question and cleared only by the delayed runnable, so taps during
     * the two-second result display are ignored.
     */
    var mIgnoreTap = false
    /**
     * Points earned in the current level that are not yet in the stored total; saveCurrentScore
     * moves them there and resets this to 0.
     */
    var mCurrentScore = 0
    lateinit var mHandler: Handler
    val SCORE_UNIT = 100
    /**
     * Seconds per question; the countdown ticks every 1000 ms, so a question times out about 30
     * seconds after it is loaded.
     */
    val TIME_PER_QUESTION = 30

    lateinit var mQuizcategory: QuizCategory

    var mTimer: Timer? = null
    val QUIZ_TICTIC = "quiz_tictic"
    /**
     * Whether the tick sound plays each second; read from preferences in init with default true
     * and toggled from the menu.
     */
    var mPlayTicTic = false
    /**
     * Questions of mCurrentLevel in server order, rebuilt at the start of each level, while
     * mAllQuestionArray keeps every level.
     */
    var mCurrentLevelQuestions: ArrayList<QuizQuestion> = ArrayList()
    var mAllQuestionArray: ArrayList<QuizQuestion> = ArrayList()
    var mCurrentLevel = 1
    /**
     * Seconds still to count for the question on screen; kept across pause and the back-press
     * dialog so the countdown can resume where it stopped.
     */
    var mTimeLeft = TIME_PER_QUESTION

    /**
     * One animator per answer layout, each loaded separately so all five flips can run at once on
     * their own targets.
     */
    lateinit var mAnimatorA: ObjectAnimator
    lateinit var mAnimatorB: ObjectAnimator
    lateinit var mAnimatorC: ObjectAnimator
    lateinit var mAnimatorD: ObjectAnimator
    lateinit var mAnimatorE: ObjectAnimator

    var mMediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityQuizPlayBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        init()
    }

    override fun onPause() {
        super.onPause()
        stopQuizTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A next question still waiting after an answer is not loaded once the quiz is left, and
        // no countdown goes on.
        mHandler.removeCallbacksAndMessages(null)
        stopQuizTimer()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the countdown only mid-question: paused with 12 seconds left, it restarts from
        // 12; at 0 the question has already timed out, and with no questions loaded there is
        // nothing to time.
        if (mTimeLeft in 1 until TIME_PER_QUESTION && mCurrentLevelQuestions.size > 0) {
            // restart quiz if time is not 0 or not full, start quiz
            startQuizTimer()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_quiz_play, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Runs again after invalidateOptionsMenu; while the tick sound is on the volume-off icon is
     * shown, and the volume-up icon while it is off.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.findItem(R.id.menu_tictic)
        if (mPlayTicTic) {
            menuItem?.setIcon(R.drawable.round_volume_off_white_24)
        } else {
            menuItem?.setIcon(R.drawable.round_volume_up_white_24)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_tictic) {
            mPlayTicTic = !mPlayTicTic
            // commit writes synchronously, so the choice is stored before the menu is rebuilt.
            mSP.edit().putBoolean(QUIZ_TICTIC, mPlayTicTic).commit()
            invalidateOptionsMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    fun init() {
        mBinding.levelNumber.text = String.format(getString(R.string.level_number), mCurrentLevel)
        mAnimatorA = AnimatorInflater.loadAnimator(this, R.animator.flip) as ObjectAnimator
        mAnimatorB = AnimatorInflater.loadAnimator(this, R.animator.flip) as ObjectAnimator
        mAnimatorC = AnimatorInflater.loadAnimator(this, R.animator.flip) as ObjectAnimator
        mAnimatorD = AnimatorInflater.loadAnimator(this, R.animator.flip) as ObjectAnimator
        mAnimatorE = AnimatorInflater.loadAnimator(this, R.animator.flip) as ObjectAnimator

        mPlayTicTic = mSP.getBoolean(QUIZ_TICTIC, true)

        setAdHolder(mBinding.adHolder)

        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The category arrives as JSON in the qc extra; without it the screen closes. finish()
        // does not return early, so the listeners and mHandler below are still set up, which
        // onDestroy relies on.
        val qcJson = intent.getStringExtra("qc")
        val gson = Gson()
        if (qcJson == null) {
            finish()
        } else {
            mQuizcategory = gson.fromJson(qcJson, QuizCategory::class.java)
            supportActionBar?.title = mQuizcategory.subcategory_name
            getLevelData(mQuizcategory)
        }

        mBinding.quizbuttons.aLayout.setOnClickListener {
            verifyAnswer(mBinding.quizbuttons.aLayout, "a")
        }
        mBinding.quizbuttons.bLayout.setOnClickListener {
            verifyAnswer(mBinding.quizbuttons.bLayout, "b")
        }
        mBinding.quizbuttons.cLayout.setOnClickListener {
            verifyAnswer(mBinding.quizbuttons.cLayout, "c")
        }
        mBinding.quizbuttons.dLayout.setOnClickListener {
            verifyAnswer(mBinding.quizbuttons.dLayout, "d")
        }
        mBinding.quizbuttons.eLayout.setOnClickListener {
            verifyAnswer(mBinding.quizbuttons.eLayout, "e")
        }

        // The no-argument Handler binds to the main thread's looper here, so delayed next-question
        // runnables run on the UI thread.
        mHandler = Handler()

        updateScore()
    }

    /**
     * Called at the start of every level from parseQuestionsforCurrentLevel, before showAd runs at
     * that level's end.
     */
    fun loadInterstitial() {
        mIPApplication.loadInterstitialBase(this, mFeaturesList)
    }

    /**
     * Adds the session score to the stored total like saveCurrentScore, but leaves mCurrentScore
     * unchanged and does not refresh the score views.
     */
    fun addCurrentScore() {
        val sc = mSP.getInt("quiz_score", 0) + mCurrentScore
        mSP.edit().putInt("quiz_score", sc).commit()
    }

    /**
     * Expects a JSON object with a boolean error flag and a data array of questions. Each element
     * is converted to QuizQuestion through Gson and kept in mAllQuestionArray. Play then starts at
     * question 0 of mCurrentLevel, which needs at least one question at that level.
     */
    fun parseQuestions(response: String) {
        val respJson = JSONObject(response)
        val isError = respJson.getBoolean("error")
        if (!isError) {
            mQuestionArray = respJson.getJSONArray("data")
            for (i in 0 until mQuestionArray.length()) {
                val quizQuestion =
                    Gson().fromJson(mQuestionArray.get(i).toString(), QuizQuestion::class.java)
                mAllQuestionArray.add(quizQuestion)
            }
            parseQuestionsforCurrentLevel()

            loadQuestions(0)

            log("arr length : " + mQuestionArray.length())
        } else {
            // An error flag from the server closes the screen with the same message as a failed
            // request.
            Toast.makeText(this, R.string.try_later, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    fun parseQuestionsforCurrentLevel() {
        loadInterstitial()
        mBinding.levelNumber.text = String.format(getString(R.string.level_number), mCurrentLevel)
        mCurrentLevelQuestions.clear()
        // Indexing mAllQuestionArray with the JSON array's length holds because parseQuestions
        // adds exactly one entry per element.
        for (i in 0 until mQuestionArray.length()) {
            val quizQuestion = mAllQuestionArray[i]
            // Keeps server order: for example, levels [1, 2, 1, 2] give the questions at indexes 0
            // and 2 for level 1.
            if (quizQuestion.level == mCurrentLevel) {
                mCurrentLevelQuestions.add(quizQuestion)
            }
        }
    }

    /**
     * Shows the unsaved session score next to the stored total; called after every answer and
     * every save.
     */
    fun updateScore() {
        mBinding.currentScore.text = String.format(getString(R.string.current_score), mCurrentScore)
        mBinding.totalScore.text =
            String.format(getString(R.string.total_score), mSP.getInt("quiz_score", 0))
    }

    fun loadQuestions(quesNo: Int) {
        // Reset before startQuizTimer because the new timer's first tick runs at once with delay 0
        // and reads mTimeLeft; a 0 left over from a timeout would make that tick skip the new
        // question.
        mTimeLeft = TIME_PER_QUESTION
        // for flip, set target and start
        mAnimatorA.setTarget(mBinding.quizbuttons.aLayout)
        mAnimatorA.start()
        mAnimatorB.setTarget(mBinding.quizbuttons.bLayout)
        mAnimatorB.start()
        mAnimatorC.setTarget(mBinding.quizbuttons.cLayout)
        mAnimatorC.start()
        mAnimatorD.setTarget(mBinding.quizbuttons.dLayout)
        mAnimatorD.start()
        mAnimatorE.setTarget(mBinding.quizbuttons.eLayout)
        mAnimatorE.start()

        startQuizTimer()

        // For example, quesNo 2 in a level of 10 questions shows 3/10.
        supportActionBar?.subtitle = "${quesNo + 1}/" + mCurrentLevelQuestions.size
        mCurrentQuestion = mCurrentLevelQuestions[quesNo]
        mQuestionNumber = quesNo
        // Image questions show the picture with the question text in tvImgQues and hide the
        // scrolling text area; text questions do the reverse.
        if (!mCurrentQuestion.image.isNullOrEmpty()) {
            mBinding.imgQuestionNew.visibility = View.VISIBLE
            mBinding.tvImgQues.text = mCurrentQuestion.question
            mBinding.tvImgQues.visibility = View.VISIBLE
            mBinding.txtQuestion.text = ""
            mBinding.queScroll.visibility = View.GONE
            log("loading image " + mCurrentQuestion.image)
            Glide.with(this)
                .load(mCurrentQuestion.image).override(400, 300).centerInside()
                .into(mBinding.imgQuestionNew)
        } else {
            mBinding.imgQuestionNew.visibility = View.INVISIBLE
            mBinding.tvImgQues.text = ""
            mBinding.tvImgQues.visibility = View.GONE
            mBinding.queScroll.visibility = View.VISIBLE
            mBinding.txtQuestion.text = mCurrentQuestion.question
        }
        mBinding.quizbuttons.btnOpt1.text = mCurrentQuestion.optiona
        mBinding.quizbuttons.btnOpt2.text = mCurrentQuestion.optionb
        mBinding.quizbuttons.btnOpt3.text = mCurrentQuestion.optionc
        mBinding.quizbuttons.btnOpt4.text = mCurrentQuestion.optiond
        // Option e is shown only when the question has text for it.
        if (!mCurrentQuestion.optione.isNullOrEmpty()) {
            mBinding.quizbuttons.btnOpt5.text = mCurrentQuestion.optione
            mBinding.quizbuttons.eLayout.visibility = View.VISIBLE
        } else {
            mBinding.quizbuttons.eLayout.visibility = View.GONE
        }

        // Clears the right and wrong highlights left from the previous answer.
        mBinding.quizbuttons.aLayout.setBackgroundResource(R.drawable.answer_bg_trans)
        mBinding.quizbuttons.bLayout.setBackgroundResource(R.drawable.answer_bg_trans)
        mBinding.quizbuttons.cLayout.setBackgroundResource(R.drawable.answer_bg_trans)
        mBinding.quizbuttons.dLayout.setBackgroundResource(R.drawable.answer_bg_trans)
        mBinding.quizbuttons.eLayout.setBackgroundResource(R.drawable.answer_bg_trans)
        // Type 2 questions show only a and b; this runs after the e check, so it also hides e. The
        // else branch leaves e as the check above set it.
        if (mCurrentQuestion.question_type == 2) {
            mBinding.quizbuttons.cLayout.visibility = View.GONE
            mBinding.quizbuttons.dLayout.visibility = View.GONE
            mBinding.quizbuttons.eLayout.visibility = View.GONE
        } else {
            mBinding.quizbuttons.cLayout.visibility = View.VISIBLE
            mBinding.quizbuttons.dLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Stops the countdown before the tap check, so the clock never runs during the result display.
     * The tapped letter is compared with mCurrentQuestion.answer, so answers must be the lowercase
     * letters a to e.
     */
    fun verifyAnswer(view: View, selectedOption: String) {
        stopQuizTimer()
        if (!mIgnoreTap) {
            mIgnoreTap = true
            if (selectedOption.equals(mCurrentQuestion.answer)) {
                view.setBackgroundResource(R.drawable.answer_bg_right_trans)
                mCurrentScore += SCORE_UNIT
            } else {
                view.setBackgroundResource(R.drawable.answer_bg_wrong_trans)
                // For example, with 0 session points and 300 stored, a wrong answer leaves 200
                // stored; with 0 stored, nothing changes.
                if (mCurrentScore > 0) {
                    // was earned
                    mCurrentScore -= SCORE_UNIT
                } else {
                    // deduct from the already saved total
                    var totalSc = mSP.getInt("quiz_score", 0)
                    if (totalSc > 0) {
                        totalSc -= SCORE_UNIT
                        mSP.edit().putInt("quiz_score", totalSc).commit()
                    }
                }
                // Only wrong answers also highlight the correct option, since on a right answer
                // the tapped one is already marked right.
                showRightAnswer(mCurrentQuestion.answer)
            }
            val next = Runnable {
                mIgnoreTap = false
                loadNextQuestion()
            }
            // The runnable re-enables taps and moves on after 2000 ms; onDestroy removes it if the
            // screen closes first.
            val msg: Message = Message.obtain(mHandler, next)
            updateScore()
            mHandler.sendMessageDelayed(msg, 2000)
        }
    }

    /**
     * A letter outside a to e matches no branch, and nothing is highlighted.
     */
    fun showRightAnswer(rightAnswer: String) {
        if ("a" == rightAnswer) {
            mBinding.quizbuttons.aLayout.setBackgroundResource(R.drawable.answer_bg_right_trans)
        } else if ("b" == rightAnswer) {
            mBinding.quizbuttons.bLayout.setBackgroundResource(R.drawable.answer_bg_right_trans)
        } else if ("c" == rightAnswer) {
            mBinding.quizbuttons.cLayout.setBackgroundResource(R.drawable.answer_bg_right_trans)
        } else if ("d" == rightAnswer) {
            mBinding.quizbuttons.dLayout.setBackgroundResource(R.drawable.answer_bg_right_trans)
        } else if ("e" == rightAnswer) {
            mBinding.quizbuttons.eLayout.setBackgroundResource(R.drawable.answer_bg_right_trans)
        }
    }

    fun loadNextQuestion() {
        // For example, in a level of 5 questions, index 4 is the last and ends the level.
        if (mQuestionNumber < mCurrentLevelQuestions.size - 1) {
            mQuestionNumber += 1
            loadQuestions(mQuestionNumber)
        } else {
            // Timer and sound stop before the dialog so that no further tick, still reading 0
            // after a timeout, calls loadNextQuestion again while it is open.
            stopQuizTimer()
            // The level's points go into the stored total before either dialog, so they are kept
            // even if the user leaves afterwards.
            saveCurrentScore()
            if (isNextLevelAvailable()) {
                showLevelComplete()
                showAd()
            } else {
                showQuizComplete()
                showAd()
            }
        }
    }

    /**
     * Not cancelable, so the next level starts only through OK, which increments mCurrentLevel,
     * refilters the questions and loads the first one.
     */
    fun showLevelComplete() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setMessage(String.format(getString(R.string.level_complete_n), mCurrentLevel))
            // Positive button
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface?, which: Int ->
                mCurrentLevel += 1
                parseQuestionsforCurrentLevel()
                //lauch next level
                mQuestionNumber = 0
                loadQuestions(mQuestionNumber)
            }.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    fun saveCurrentScore() {
        val sc = mSP.getInt("quiz_score", 0) + mCurrentScore
        mSP.edit().putInt("quiz_score", sc).commit()
        // The saved points leave the session score, so the next level's save does not add them again.
        mCurrentScore = 0
        updateScore()
    }

    /**
     * Not cancelable; OK closes the screen, since loadNextQuestion has already saved the score.
     */
    fun showQuizComplete() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setMessage(R.string.game_complete).setTitle(R.string.congrats)
            // Positive button
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface?, which: Int ->
                finish()
            }.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * True if any question belongs to the next level number. Levels must be consecutive: with
     * levels 1, 2 and 4, the quiz ends after level 2 and level 4 is never played.
     */
    fun isNextLevelAvailable(): Boolean {
        var ret = false
        for (element in mAllQuestionArray) {
            if (element.level == mCurrentLevel + 1) {
                ret = true
            }
        }
        return ret
    }

    /**
     * Shows progress while one POST fetches the category's questions; on success, the response is
     * parsed before the progress is dismissed.
     */
    fun getLevelData(qc: QuizCategory) {
        showProgress(Style.DOUBLE_BOUNCE, getString(R.string.loading))
        val queue = Volley.newRequestQueue(this)
        val url = Utils.serverUrl("https://api.example/Quiz_7_0_3/api-v2.php")
        val activity = this
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response ->
                Utils.log("playfab success response : $response")
                activity.parseQuestions(response)
                activity.dismissCustomProgress()
            }, Response.ErrorListener { e ->
                Utils.log("playfab error response : " + e.networkResponse?.statusCode)
                // Without questions there is nothing to play: the same message and close as an
                // error answer.
                activity.dismissCustomProgress()
                Toast.makeText(activity, R.string.try_later, Toast.LENGTH_SHORT).show()
                activity.finish()
            }
        ) {
            // Form parameters: limit from the category's no_of, subcategory from its id, the
            // access key, and get_questions_for_self_challenge set to 1.
            override fun getParams(): Map<String, String> {
                Utils.log("getParams get category")
                val params = HashMap<String, String>()
                params["limit"] = "${qc.no_of}"
                params["subcategory"] = "${qc.id}"
                params["access_key"] = "YOUR_ACCESS_KEY"
                params["get_questions_for_self_challenge"] = "1"
                return params
            }

            // A new token is built each time Volley reads the headers, so its issued-at time
            // follows the request rather than the screen's start.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Authorization"] =
                    "Bearer " + createJWT("quiz", "quiz Authentication")
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Builds a compact HS256-signed token with issued-at set to now and the given subject and
     * issuer, using an HMAC key made from the secret's bytes. Any exception is printed, and the
     * method returns null.
     */
    fun createJWT(issuer: String, subject: String): String? {
        try {
            //The JWT signature algorithm we will be using to sign the token
            val signatureAlgorithm: SignatureAlgorithm = SignatureAlgorithm.HS256
            val nowMillis = System.currentTimeMillis()
            val now = Date(nowMillis)
            //We will sign our JWT with our ApiKey secret
            val apiKeySecretBytes = "YOUR_JWT_SECRET".toByteArray()
            val signingKey: Key =
                SecretKeySpec(apiKeySecretBytes, signatureAlgorithm.jcaName)
            //Let's set the JWT Claims
            val builder: JwtBuilder = Jwts.builder().setIssuedAt(now).setSubject(subject)
                .setIssuer(issuer)
                .signWith(signatureAlgorithm, signingKey)
            return builder.compact()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun playTicTic() {
        // One player is kept and restarted each tick. stopQuizTimer releases it, so the next tick
        // creates a new one.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.tictic)
        }
        mMediaPlayer?.start()
    }

    /**
     * Can be called repeatedly: the player is released only if present, and cancel on a cancelled
     * Timer does nothing. mTimer stays non-null, and a cancelled Timer takes no new tasks, so
     * startQuizTimer always makes a new one.
     */
    fun stopQuizTimer() {
        if (mMediaPlayer != null) {
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
        mTimer?.cancel()
    }

    fun updateTimer() {
        // Timer ticks run on the Timer's own thread, so the view is changed on the UI thread.
        runOnUiThread {
            mBinding.timeLeft.text = String.format("%d", mTimeLeft)
        }
    }

    /**
     * Each tick shows mTimeLeft and then lowers it. Starting from 30, the first tick runs at once
     * and shows 30, and the thirtieth shows 1 and leaves 0. The next tick, about 30 seconds in,
     * loads the next question on the UI thread, and a timeout changes no score.
     */
    fun startQuizTimer() {
        val timerTask = object : TimerTask() {
            override fun run() {
                if (mTimeLeft > 0) {
                    if (mPlayTicTic) {
                        playTicTic()
                    }
                    updateTimer()
                    mTimeLeft--
                } else {
                    runOnUiThread {
                        // time over, load next question
                        loadNextQuestion()
                    }
                }
            }
        }
        mTimer?.cancel() //cancel task if already running
        mTimer = Timer()
        mTimer?.schedule(timerTask, 0, 1000)
    }

    fun showAd() {
        mIPApplication?.showInterstitialBase(this)
    }

    /**
     * The countdown pauses while the leave dialog is open. Leaving shows an ad and closes the
     * screen, while cancelling resumes from the kept mTimeLeft.
     */
    override fun onBackPressed() {
        stopQuizTimer()
        showError(
            getString(R.string.confirm_leave_title),
            getString(R.string.confirm_leave_message),
            getString(R.string.quiz_leave),
            { dialog: DialogInterface?, which: Int ->
                showAd()
                finish()
            },
            getString(R.string.cancel),
            { dialog: DialogInterface?, which: Int ->
                // start the quiz again
                startQuizTimer()
            },
            false
        )
    }
}
