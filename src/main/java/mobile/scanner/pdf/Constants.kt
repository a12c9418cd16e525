/*
 * Holds app-wide settings in one companion object, so callers read them as Constants.NAME without
 * creating an instance. The const val entries are compile-time strings and numbers that Kotlin
 * inlines into each caller, while the plain val and var entries are static fields read at runtime.
 * Any code can reassign a var, and every later read sees the newest value, so the order of writes
 * and reads matters.
 */
package mobile.scanner.pdf

class Constants {

    companion object {

        //prefs values
        const val PREFS_FILE = "pdf_prefs"
        /**
         * These two Ints sit with the prefs values; because they are const, a change here reaches
         * callers only after they are recompiled.
         */
        const val GAP_BETWEEN_REWARDED_ADS = 4
        const val ADMOB_DAILY_LIMIT = 100

        /**
         * AUTHORIZATION matches the standard HTTP header name; the names that follow are plain
         * literals, so their exact text must match whatever reads them.
         */
        const val AUTHORIZATION = "Authorization"
        const val JWT_KEY = "YOUR_JWT_KEY"
        const val accessKey = "access_key"
        const val accessKeyValue = "YOUR_ACCESS_KEY_VALUE"
        const val userId = "user_id"
        const val category = "category"
        const val subCategoryId = "subcategory"
        const val Level = "level"
        const val type = "type"
        const val LANGUAGE_ID = "language_id"
        const val LIMIT = "limit"
        const val GET_CATE_BY_LANG = "get_categories_by_language"
        const val GET_SUB_CAT = "get_subcategory"
        const val GET_LEVEL_DATA = "get_level_data"
        const val getQuestionByLevel = "get_questions_by_level"
        const val getSelfChallengeQuestions = "get_questions_for_self_challenge"

        //analytics events
        const val EVENT_SCAN_CLICK = "SCAN_CLICK"
        const val EVENT_CLICK = "CLICK"
        const val EVENT_NEXT_SCAN = "NEXT_SCAN"
        const val EVENT_QUICK_PDF = "QUICK_PDF"
        const val EVENT_SCAN_GALLERY = "SCAN_GALLERY"
        const val EVENT_IMAGE_FAIL = "IMAGE_FAIL"
        const val EVENT_GALLERY = "GALLERY"
        const val EVENT_GALLERY_FAIL = "GALLERY_FAIL"
        const val EVENT_PDF_SUCCESS = "PDF_SUCCESS"
        const val EVENT_PDF_PASSWORD = "PDF_PASSWORD"
        const val EVENT_PDF_FAIL = "PDF_FAIL"
        const val EVENT_DOC_PDF = "DOC_PDF"
        const val EVENT_SIGNATURE = "SIGNATURE_PDF"
        const val EVENT_AC = "ANTI_COUNTER_IMAGE"
        const val EVENT_AC_PDF = "ANTI_COUNTER_PDF"
        const val EVENT_SETTINGS = "SETTINGS"
        const val EVENT_CALC = "CALC"
        const val EVENT_PIN = "PIN"
        const val EVENT_HELP = "HELP"
        const val EVENT_RATE = "RATE_US"
        const val EVENT_QRCODE = "QR_CODE"
        const val EVENT_SPACE_FULL = "SPACE_FULL"
        const val EVENT_SELECT_FULL = "SELECT_FULL"
        const val EVENT_CREATE_SIGNATURE = "CREATE_SIGNATURE"
        const val EVENT_CANVAS = "CANVAS"
        const val EVENT_ROTATION = "ROTATE"
        const val EVENT_UC = "UNIT_CONVERTER"

        const val EVENT_PROMO_BANNER = "PROMO_BANNER_CLICK"
        const val EVENT_PROMO_RECT = "PROMO_RECT_CLICK"
        const val EVENT_PROMO_QUIZ = "QUIZ_CLICK"

        const val EVENT_REWARD_UNLOCK = "REWARD_UNLOCK"


        /**
         * Both native ad entries hold the same text, and as val rather than const they are read
         * from the companion field at runtime.
         */
        val AD_UNIT_NATIVE = "YOUR_ADMOB_NATIVE_AD_UNIT_ID"
        val AD_UNIT_NATIVE_PROMO = "YOUR_ADMOB_NATIVE_AD_UNIT_ID"

        /**
         * The Unity entries are mutable: UNITY_TEST_MODE starts false, and the placement names
         * keep these values until some code reassigns them.
         */
        var UNITY_TEST_MODE = false
        var UNITY_GAME_ID = ""
        var UNITY_PLACEMENT_BANNER = "Banner"
        var UNITY_PLACEMENT_REWARDED = "rewardedVideo"
        var UNITY_PLACEMENT_INTERSTITIAL = "Interstitial"

        var APPLOVIN_BANNER_ID = "YOUR_APPLOVIN_BANNER_ID"
        var APPLOVIN_INTERSTITIAL = "YOUR_APPLOVIN_INTERSTITIAL_ID"

        var ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID"
        var ADMOB_BANNER_ID_PROMO = ""
        var ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"
        var ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID"

        var PLAYFAB_SERVER_LINK = "https://YOUR_TITLE_ID.playfabapi.com/"
        var PLAYFAB_SECRET_KEY = "YOUR_PLAYFAB_SECRET_KEY"
        /**
         * Copies PLAYFAB_SECRET_KEY once, when the companion object initialises; reassigning
         * PLAYFAB_SECRET_KEY later leaves this field holding the old value.
         */
        var PLAYFAB_X_SECRET_KEY = PLAYFAB_SECRET_KEY
        var PLAYFAB_X_ENTITY_TOKEN = "YOUR_PLAYFAB_ENTITY_TOKEN"
        var PACKAGE_NAME = "mobile.scanner.pdf"

        var MOPUB_BANNER_ID = ""
        var MOPUB_INTERSTITIAL = ""
    }
}
