/*
 * Tests the quiz under Robolectric: the category list, play by levels with score and timer rules,
 * and the quiz server's token check. A ReplacementServer is started once per class, and its base
 * URL is published in a system property that the screens reach it through. Each test builds
 * activities and polls with waitFor, idling the main looper until the background fetches land.
 * Answers are given by clicking option layouts and checked on screen and in the "quiz_score"
 * preference. @After stops the last play screen's timer so its countdown does not run on into the
 * next test; the last test posts straight to the server over HTTP.
 */
package mobile.scanner.pdf

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import mobile.scanner.pdf.activity.QuizCategoryActivity
import mobile.scanner.pdf.activity.QuizPlayActivity
import mobile.scanner.pdf.model.QuizCategory
import mobile.scanner.pdf.server.ReplacementServer
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Quiz (issue 6): categories (Z1), play (Z2), score rules, time-out, the quiz server's token check. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuizTest {
    companion object {
        lateinit var base: String

        @JvmStatic @BeforeClass
        fun startServer() {
            // The returned base URL is kept for the direct requests in the last test.
            base = ReplacementServer.start(0)
            // One test points this property at an unserved path to force a failed fetch, then
            // restores it.
            System.setProperty("mobile.scanner.pdf.server", base)
        }

        @JvmStatic @AfterClass
        fun stopServer() {
            ReplacementServer.stop()
            // Cleared so that later test classes do not see the server address.
            System.clearProperty("mobile.scanner.pdf.server")
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same preferences file the app uses; mode 0 is MODE_PRIVATE.
     */
    private val sp = app.getSharedPreferences(Utils.PREFS_FILE_NAME, 0)
    private var play: QuizPlayActivity? = null

    @After
    fun stopTimer() {
        // Tests that never start play leave this null, and the call is skipped.
        play?.stopQuizTimer()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls until the condition holds, failing with "timed out" after 60 s. It sleeps 20 ms
     * between checks and idles the main looper each time, so callbacks posted from background
     * threads get to run. A condition that is already true returns at once.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    private fun errorDialog(a: BaseActivity): BaseActivity.ErrorDialog {
        // Idling first commits pending fragment transactions. The last ErrorDialog in the list is
        // the one added most recently, and last() throws if none was added.
        idle()
        return a.supportFragmentManager.fragments.filterIsInstance<BaseActivity.ErrorDialog>().last()
    }

    private fun press(d: BaseActivity.ErrorDialog, which: Int) {
        (d.dialog as AlertDialog).getButton(which).performClick()
        // Runs whatever the button's click posted to the main looper.
        idle()
    }

    /** Shows the latest dialog's message, then presses its OK. */
    private fun okLatestDialog(): String {
        // Reads the newest dialog Robolectric recorded; the !! fails if it has no standard message
        // view.
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val msg = d.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return msg
    }

    /** Play as the category list starts it: the category as JSON under "qc". */
    private fun playIntent(id: Int, count: Int): Intent {
        // Only id, no_of and subcategory_name are set. The first test checks that the category
        // list sends the same Gson form.
        val qc = QuizCategory().apply { this.id = id; no_of = count; subcategory_name = "Quiz $id" }
        return Intent(app, QuizPlayActivity::class.java).putExtra("qc", Gson().toJson(qc))
    }

    /** Starts play and waits for the first question. */
    private fun startPlay(id: Int, count: Int): ActivityController<QuizPlayActivity> {
        val controller = Robolectric.buildActivity(QuizPlayActivity::class.java, playIntent(id, count)).setup()
        play = controller.get()
        // The question list fills only when the fetch from the server has completed.
        waitFor { controller.get().mCurrentLevelQuestions.isNotEmpty() }
        return controller
    }

    private fun answer(a: QuizPlayActivity, option: String) {
        val b = a.mBinding.quizbuttons
        // Maps option letters a to e onto the five option layouts; an unknown letter fails on the
        // !!.
        mapOf("a" to b.aLayout, "b" to b.bLayout, "c" to b.cLayout, "d" to b.dLayout, "e" to b.eLayout)[option]!!.performClick()
    }

    /**
     * Advances the main looper clock by 2 s, running the delayed step that moves play on after an
     * answer.
     */
    private fun next() = ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)

    // Z1
    @Test
    fun categoriesShowTrendingCoinsAndComingSoonAndOpenPlay() {
        val a = Robolectric.buildActivity(QuizCategoryActivity::class.java).setup().get()
        // The adapter is set only once the categories have arrived from the server.
        waitFor { a.mBinding.filterRecycler.adapter != null }
        assertEquals(listOf("General Knowledge", "Science", "Geography", "Sports", "History", "Music"),
            a.mQuizCategories.map { it.subcategory_name })
        val rv = a.mBinding.filterRecycler
        // A RecyclerView outside a window has no size, so it is measured and laid out by hand. The
        // 10000 px height lets all six rows bind; unbound rows would make
        // findViewHolderForAdapterPosition return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 10000)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i) as QuizCategoryActivity.CatViewHolder
        assertEquals("Trending #1", row(0).mTrending.text.toString())
        assertEquals("Win 600 coins", row(0).mCoinCount.text.toString())
        assertEquals(View.VISIBLE, row(0).mLiveText.visibility)
        // Row 4 still shows the trending icon but is marked coming soon, and its live icon is
        // hidden while keeping its space.
        assertEquals(View.VISIBLE, row(4).mTrendingIcon.visibility)
        assertEquals(app.getString(R.string.coming_soon), row(4).mCoinCount.text.toString())
        assertEquals(View.INVISIBLE, row(4).mLiveIcon.visibility)
        assertEquals(View.GONE, row(5).mTrendingIcon.visibility)

        // A coming-soon row starts nothing and shows a toast instead.
        row(4).mPlay.performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(app.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())
        row(1).mPlay.performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(QuizPlayActivity::class.java.name, started.component!!.className)
        // The started play screen gets its category as Gson JSON under "qc".
        val qc = Gson().fromJson(started.getStringExtra("qc"), QuizCategory::class.java)
        assertEquals(2, qc.id)
        assertEquals(4, qc.no_of)
    }

    // Z1, offline
    @Test
    fun offlineCategoriesShowTheErrorAndClose() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // With no active network the screen counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val a = Robolectric.buildActivity(QuizCategoryActivity::class.java).setup().get()
        val d = errorDialog(a)
        assertEquals(app.getString(R.string.offline_message), d.mMessage)
        press(d, DialogInterface.BUTTON_POSITIVE)
        assertTrue(a.isFinishing)
    }

    // Z2
    @Test
    fun playByLevelsWithTickSoundDialogsAndLeaveConfirmation() {
        // Gives the tick sound a 200 ms duration so the shadow player can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(200, 0) }
        // Category 2 with four questions plays as two levels of two questions, so the subtitle
        // reads 1/2.
        val a = startPlay(2, 4).get()
        val b = a.mBinding.quizbuttons
        assertEquals("Level 1", a.mBinding.levelNumber.text.toString())
        assertEquals("What is the chemical symbol of water?", a.mBinding.txtQuestion.text.toString())
        assertEquals("1/2", a.supportActionBar!!.subtitle)
        assertEquals(View.VISIBLE, b.dLayout.visibility)
        assertEquals(View.GONE, b.eLayout.visibility)

        // the tick plays each second until it is turned off in the menu
        waitFor { a.mMediaPlayer?.isPlaying == true && a.mBinding.timeLeft.text.isNotEmpty() }
        // A reference is kept because leaving releases the player and may clear the field.
        val player = a.mMediaPlayer!!
        shadowOf(a).clickMenuItem(R.id.menu_tictic)
        // The tick toggle is saved as "quiz_tictic".
        assertFalse(sp.getBoolean("quiz_tictic", true))

        // leaving asks first and stops the tick, releasing its player; cancel goes on
        a.onBackPressed()
        // END is the shadow state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        val leave = errorDialog(a)
        assertEquals("Leave the quiz?", leave.mTitle)
        press(leave, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(a.isFinishing)

        // A right answer adds 100 to the session at once.
        answer(a, "c")
        assertEquals("Score: 100", a.mBinding.currentScore.text.toString())
        next()
        // The second question is a two-option one, so options c and d are hidden.
        assertEquals(View.GONE, b.cLayout.visibility)
        assertEquals(View.GONE, b.dLayout.visibility)
        assertEquals("False", b.btnOpt2.text.toString())
        answer(a, "b")
        next()
        // At level end the session's 200 is added to the saved total, which started at 0.
        assertEquals(200, sp.getInt("quiz_score", 0))
        assertEquals("Level 1 complete!", okLatestDialog())
        assertEquals("Level 2", a.mBinding.levelNumber.text.toString())
        answer(a, "b")
        next()
        // This level-2 question uses the fifth option.
        assertEquals(View.VISIBLE, b.eLayout.visibility)
        assertEquals("Helium", b.btnOpt5.text.toString())
        answer(a, "d")
        next()
        // At game end the tick player is released and cleared, the saved total reaches 400, and
        // the game-complete dialog closes the screen once it is confirmed.
        assertNull(a.mMediaPlayer)
        assertEquals(400, sp.getInt("quiz_score", 0))
        assertEquals(app.getString(R.string.game_complete), okLatestDialog())
        assertTrue(a.isFinishing)
    }

    // +100 right, −100 wrong: first from the session, else from the saved total, never below 0
    @Test
    fun wrongAnswersTakeFromTheSessionThenFromTheSavedTotal() {
        // Seeds a saved total of 100 so that a wrong answer with a session score of 0 has
        // something to take from.
        sp.edit().putInt("quiz_score", 100).commit()
        val a = startPlay(1, 6).get()
        // The session is at 0, so the wrong answer takes 100 from the saved total: 100 - 100 = 0.
        answer(a, "a")
        assertEquals(0, sp.getInt("quiz_score", -1))
        answer(a, "c") // a second tap on the same question counts for nothing
        assertEquals("Score: 0", a.mBinding.currentScore.text.toString())
        next()
        answer(a, "b")
        // Another wrong answer with both totals at 0 stays at 0 rather than going below.
        assertEquals(0, sp.getInt("quiz_score", -1))
        next()
        answer(a, "e")
        assertEquals("Score: 100", a.mBinding.currentScore.text.toString())
        next()
        // The level's session 100 is added to the saved 0, giving 100.
        assertEquals(100, sp.getInt("quiz_score", 0))
        okLatestDialog()
        answer(a, "a")
        answer(a, "a")
        next()
        answer(a, "a")
        assertEquals("Score: 0", a.mBinding.currentScore.text.toString())
        assertEquals("Total: 100", a.mBinding.totalScore.text.toString())
    }

    // the 30 s timer running out moves on without scoring; leaving then closes the quiz
    @Test
    fun timeOutMovesToTheNextQuestionWithoutScore() {
        val controller = startPlay(4, 3)
        val a = controller.get()
        // The countdown is paused while the field is changed, so the new value takes effect when
        // the countdown resumes.
        controller.pause()
        val q = a.mQuestionNumber
        a.mTimeLeft = 1
        controller.resume() // the countdown goes on with 1 s left
        // Waits in real time for the 1 s left to run out.
        waitFor { a.mQuestionNumber == q + 1 }
        assertEquals(a.mCurrentLevelQuestions[q + 1].question, a.mBinding.txtQuestion.text.toString())
        // The new question restarts the countdown from 30, and a few seconds may pass while
        // polling.
        assertTrue(a.mTimeLeft in 25..30)
        assertEquals("Score: 0", a.mBinding.currentScore.text.toString())
        answer(a, "a")
        a.onBackPressed()
        press(errorDialog(a), DialogInterface.BUTTON_POSITIVE)
        assertTrue(a.isFinishing)
        // left within the 2 s after an answer: the next question is not loaded afterwards
        controller.pause().stop().destroy()
        // Runs the 2 s delay after the destroy; the question number staying the same shows the
        // pending move to the next question never ran.
        next()
        assertEquals(q + 1, a.mQuestionNumber)
    }

    // Z2, the questions can't be fetched: the spinner goes, the message shows and the quiz closes
    @Test
    fun questionsThatCannotBeFetchedShowTheMessageAndClose() {
        // The finally block restores the working address for the tests that follow.
        System.setProperty("mobile.scanner.pdf.server", "$base/unreachable")
        try {
            val a = Robolectric.buildActivity(QuizPlayActivity::class.java, playIntent(2, 4)).setup().get()
            waitFor { a.isFinishing }
            assertEquals(app.getString(R.string.try_later), ShadowToast.getTextOfLatestToast())
            idle()
            // The progress spinner must be hidden once the failure has been handled.
            assertFalse(a.isProgressVisible())
        } finally {
            System.setProperty("mobile.scanner.pdf.server", base)
        }
    }

    private fun post(path: String, token: String?, form: String): Pair<Int, JSONObject> {
        // Sends a raw form POST to the quiz server, with a Bearer token header only when a token
        // is given.
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        c.outputStream.use { it.write(form.toByteArray()) }
        // HttpURLConnection throws on inputStream for error codes, so bodies of 400 and above are
        // read from errorStream.
        val body = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        return c.responseCode to JSONObject(body)
    }

    // the server: a token not signed with the app's key is refused; questions by category and limit
    @Test
    fun quizServerRefusesABadTokenAndLimitsQuestions() {
        // Built but not set up, since it is only needed for createJWT.
        val a = Robolectric.buildActivity(QuizCategoryActivity::class.java).get()
        // Has the same issuer and subject as the app's token but is signed with a different HS256
        // key, so only the signature differs.
        val forged = Jwts.builder().setIssuer("quiz").setSubject("quiz Authentication")
            .signWith(SignatureAlgorithm.HS256, "ANOTHER_SECRET".toByteArray()).compact()
        val form = "subcategory=1&limit=4&get_questions_for_self_challenge=1"
        // A forged token, no header at all, and a malformed token must each be refused with 401
        // and error true.
        for (token in listOf(forged, null, "garbage")) {
            val (code, json) = post("/Quiz_7_0_3/api-v2.php", token, form)
            assertEquals(401, code)
            assertTrue(json.getBoolean("error"))
        }
        val (code, json) = post("/Quiz_7_0_3/api-v2.php", a.createJWT("quiz", "quiz Authentication"), form)
        assertEquals(200, code)
        assertFalse(json.getBoolean("error"))
        val data = json.getJSONArray("data")
        assertEquals(4, data.length())
        // The limit of 4 is honoured, and every question comes from subcategory 1.
        for (i in 0 until 4) assertEquals(1, data.getJSONObject(i).getInt("subcategory"))
        val (_, level2) = post("/Quiz_7_0_3/api-v2.php", a.createJWT("quiz", "quiz Authentication"),
            "get_questions_by_level=1&level=2&subcategory=1")
        // Asked by level rather than by limit, level 2 of subcategory 1 returns three questions.
        assertEquals(3, level2.getJSONArray("data").length())
        assertNotNull(level2.getJSONArray("data").getJSONObject(0).getString("question"))
    }
}
