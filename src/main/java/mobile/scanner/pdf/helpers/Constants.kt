/*
 * Holds the keys under which Config stores settings, plus file-type, calculator-key and sort-flag
 * values. The preference keys are persisted data: renaming one leaves earlier stored values
 * unread, so the matching getter returns its default.
 */
package mobile.scanner.pdf.helpers

const val PREFS_KEY = "Prefs"
const val SHOW_BRUSH_SIZE = "show_brush_size"
const val BRUSH_COLOR = "brush_color"
/**
 * The key differs from the constant name; Config.brushSize reads and writes under this exact
 * string.
 */
const val BRUSH_SIZE = "brush_size_2"
const val CANVAS_BACKGROUND_COLOR = "canvas_background_color"
const val LAST_SAVE_FOLDER = "last_save_folder"
const val LAST_SAVE_EXTENSION = "last_save_extension"
const val ALLOW_ZOOMING_CANVAS = "allow_zooming_canvas"
const val FORCE_PORTRAIT_MODE = "force_portrait_mode"
const val SAVE_DISCARD_PROMPT_INTERVAL = 1000L
const val PNG = "png"
const val JPG = "jpg"
const val SVG = "svg"
const val TEXT_COLOR = "text_color"
const val PREVENT_PHONE_FROM_SLEEPING = "prevent_phone_from_sleeping"
val DARK_GREY = -0xcccccd
const val ACTIVE_SUBSCRIPTION = "active_subscription"
const val REWARDED_VIDEO_WATCH = "rewarded_video_WATCH"
const val ADMOB_DAILY_LIMIT = 100
const val USER_COUNTRY = "user_country"
const val SHUTTER_SOUND = "shutter_sound"
const val TITLE = "pdf_title"
const val AUTHOR = "pdf_author"
const val SUBJECT = "pdf_subject"
const val KEYWORDS = "pdf_keywords"
const val PDF_PASSWORD = "pdf_password"
const val ENABLE_PDF_PASSWORD = "enable_pdf_password"
const val ENABLE_PDF_MARGIN = "page_margin"
const val ENABLE_PAGE_NUMBER = "page_numbers"
const val ENABLE_PIN = "enable_pin"
const val APP_RECOMMENDATION = "app_recommendation"
const val PIN = "pin"
const val PIN_EMAIL = "pin_email"
const val SERVER_URL = "https://mailer.example/webserver/email_generic.php?email=%s&subject=%s&body=%s&from=%s"
const val MD5 = "MD5"


/**
 * Plain string identifiers; every value in this group is distinct, so they can be compared
 * directly.
 */
const val ZERO: String = "zero"
const val ONE: String = "one"
const val TWO: String = "two"
const val THREE: String = "three"
const val FOUR: String = "four"
const val FIVE: String = "five"
const val SIX: String = "six"
const val SEVEN: String = "seven"
const val EIGHT: String = "eight"
const val NINE: String = "nine"
const val DIVIDE: String = "divide"
const val MULTIPLY: String = "multiply"
const val MINUS: String = "minus"
const val PLUS: String = "plus"
const val PERCENT: String = "percent"
const val DECIMAL: String = "decimal"
const val POWER: String = "power"
const val ROOT: String = "root"
const val CLEAR: String = "clear"
const val RESET: String = "reset"
const val DIGIT: String = "digit"
const val EQUALS: String = "equals"
/**
 * Equals the text Kotlin produces for Double.NaN.toString().
 */
const val NAN: String = "NaN"

/**
 * Matches runs of Unicode combining diacritical marks; in an NFD string where "é" is "e" plus
 * U+0301, replacing matches with empty text leaves "e".
 */
val normalizeRegex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
/**
 * Returns a new array on each call; entries are lowercase and include the leading dot.
 */
fun getPhotoExtensions() = arrayOf(".jpg", ".png", ".jpeg", ".bmp", ".webp", ".heic", ".heif")


// sorting

const val SORT_FOLDER_PREFIX = "sort_folder_"
const val SORT_ORDER = "sort_order"

/**
 * Each flag occupies its own bit from 0 to 17, so flags combine with or and are tested with and;
 * SORT_BY_NAME or SORT_DESCENDING gives 1 + 1024 = 1025.
 */
const val SORT_BY_NAME = 1
const val SORT_BY_DATE_MODIFIED = 1 shl 1
const val SORT_BY_SIZE = 1 shl 2
const val SORT_BY_DATE_TAKEN = 1 shl 3
const val SORT_BY_EXTENSION = 1 shl 4
const val SORT_BY_PATH = 1 shl 5
const val SORT_BY_NUMBER = 1 shl 6
const val SORT_BY_FIRST_NAME = 1 shl 7
const val SORT_BY_MIDDLE_NAME = 1 shl 8
const val SORT_BY_SURNAME = 1 shl 9
const val SORT_DESCENDING = 1 shl 10
const val SORT_BY_ARTIST = 1 shl 12
const val SORT_BY_TITLE = 1 shl 11
const val SORT_BY_DURATION = 1 shl 13
const val SORT_BY_RANDOM = 1 shl 14
const val SORT_USE_NUMERIC_VALUE = 1 shl 15
const val SORT_BY_FULL_NAME = 1 shl 16
const val SORT_BY_CUSTOM = 1 shl 17

/**
 * The Android file name that asks the media scanner to skip the folder containing it.
 */
const val NOMEDIA = ".nomedia"
