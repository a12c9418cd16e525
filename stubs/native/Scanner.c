/*
 * Replacement for ScanLibrary's native library "Scanner" (libScanner.so, built on OpenCV; neither is to be
 * had here): the five native methods of com.scanlibrary.ScanActivity, in plain C. It reads and writes the
 * Bitmap's ARGB pixels through JNI calls into android.graphics.Bitmap (getWidth, getHeight, getPixels,
 * createBitmap, setPixels), so it needs only the JDK's jni.h.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int w, h;
    jint *px; /* ARGB, row by row */
} Image;

static int read_bitmap(JNIEnv *env, jobject bmp, Image *img) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    jmethodID gw = (*env)->GetMethodID(env, c, "getWidth", "()I");
    jmethodID gh = (*env)->GetMethodID(env, c, "getHeight", "()I");
    jmethodID gp = (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V");
    if (!gw || !gh || !gp) return 0;
    img->w = (*env)->CallIntMethod(env, bmp, gw);
    img->h = (*env)->CallIntMethod(env, bmp, gh);
    jsize n = img->w * img->h;
    jintArray arr = (*env)->NewIntArray(env, n);
    if (!arr) return 0;
    (*env)->CallVoidMethod(env, bmp, gp, arr, 0, img->w, 0, 0, img->w, img->h);
    if ((*env)->ExceptionCheck(env)) return 0;
    img->px = malloc(sizeof(jint) * (n > 0 ? n : 1));
    if (!img->px) return 0;
    (*env)->GetIntArrayRegion(env, arr, 0, n, img->px);
    (*env)->DeleteLocalRef(env, arr);
    return 1;
}

/* A new mutable ARGB_8888 Bitmap holding img's pixels; frees them. */
static jobject new_bitmap(JNIEnv *env, Image *img) {
    jobject out = NULL;
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    if (bc && cc) {
        jfieldID f = (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
        jmethodID create = (*env)->GetStaticMethodID(env, bc, "createBitmap",
                "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
        jmethodID sp = (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V");
        if (f && create && sp) {
            jobject cfg = (*env)->GetStaticObjectField(env, cc, f);
            out = (*env)->CallStaticObjectMethod(env, bc, create, img->w, img->h, cfg);
            jintArray arr = out ? (*env)->NewIntArray(env, img->w * img->h) : NULL;
            if (arr) {
                (*env)->SetIntArrayRegion(env, arr, 0, img->w * img->h, img->px);
                (*env)->CallVoidMethod(env, out, sp, arr, 0, img->w, 0, 0, img->w, img->h);
            }
        }
    }
    free(img->px);
    img->px = NULL;
    return (*env)->ExceptionCheck(env) ? NULL : out;
}

static inline int R(jint p) { return (p >> 16) & 0xff; }
static inline int G(jint p) { return (p >> 8) & 0xff; }
static inline int B(jint p) { return p & 0xff; }
static inline int luma(jint p) { return (77 * R(p) + 150 * G(p) + 29 * B(p)) >> 8; }
static inline int clamp255(float v) { return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f); }
static inline jint argb(jint p, int r, int g, int b) {
    return (jint) (((unsigned) p & 0xff000000u) | (unsigned) r << 16 | (unsigned) g << 8 | (unsigned) b);
}

/* Otsu's threshold over a 256-bin histogram of n values. */
static int otsu(const long *hist, long n) {
    double sum = 0, sumB = 0, best = -1;
    long wB = 0;
    int t = 127;
    for (int i = 0; i < 256; i++) sum += (double) i * hist[i];
    for (int i = 0; i < 256; i++) {
        wB += hist[i];
        if (wB == 0) continue;
        long wF = n - wB;
        if (wF == 0) break;
        sumB += (double) i * hist[i];
        double mB = sumB / wB, mF = (sum - sumB) / wF;
        double between = (double) wB * wF * (mB - mF) * (mB - mF);
        if (between > best) { best = between; t = i; }
    }
    return t;
}

/*
 * The document's corners, for a bright page on a darker background: the pixels above Otsu's threshold,
 * their largest 4-connected region, and that region's extreme points (top-left has the least x + y,
 * bottom-right the most, top-right the most x - y, bottom-left the least). Returns x of top-left,
 * top-right, bottom-left, bottom-right, then their y; the whole image when nothing is bright.
 */
JNIEXPORT jfloatArray JNICALL Java_com_scanlibrary_ScanActivity_getPoints(JNIEnv *env, jobject thiz, jobject bitmap) {
    Image img;
    if (!read_bitmap(env, bitmap, &img)) return NULL;
    int w = img.w, h = img.h;
    long n = (long) w * h, hist[256] = {0};
    unsigned char *mask = malloc(n > 0 ? n : 1);
    int *stack = malloc(sizeof(int) * (n > 0 ? n : 1));
    for (long i = 0; i < n; i++) hist[luma(img.px[i])]++;
    int t = otsu(hist, n);
    for (long i = 0; i < n; i++) mask[i] = luma(img.px[i]) > t; /* 1 = bright, not yet visited */
    float pts[8] = {0, (float) w, 0, (float) w, 0, 0, (float) h, (float) h};
    long bestSize = 0;
    for (long start = 0; start < n; start++) {
        if (mask[start] != 1) continue;
        long size = 0, top = 0;
        int tl = (int) start, tr = tl, bl = tl, br = tl;
        mask[start] = 2;
        stack[top++] = (int) start;
        while (top > 0) {
            int p = stack[--top], x = p % w, y = p / w;
            size++;
            if (x + y < tl % w + tl / w) tl = p;
            if (x + y > br % w + br / w) br = p;
            if (x - y > tr % w - tr / w) tr = p;
            if (x - y < bl % w - bl / w) bl = p;
            int nb[4] = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
            for (int k = 0; k < 4; k++) {
                if (nb[k] >= 0 && mask[nb[k]] == 1) { mask[nb[k]] = 2; stack[top++] = nb[k]; }
            }
        }
        if (size > bestSize) {
            bestSize = size;
            int c[4] = {tl, tr, bl, br};
            for (int k = 0; k < 4; k++) { pts[k] = (float) (c[k] % w); pts[k + 4] = (float) (c[k] / w); }
        }
    }
    free(stack);
    free(mask);
    free(img.px);
    jfloatArray out = (*env)->NewFloatArray(env, 8);
    if (out) (*env)->SetFloatArrayRegion(env, out, 0, 8, pts);
    return out;
}

/* Bilinear sample of channel shift (16 r, 8 g, 0 b, 24 a) at (x, y), clamped to the image. */
static float sample(const Image *img, float x, float y, int shift) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > img->w - 1) x = (float) (img->w - 1);
    if (y > img->h - 1) y = (float) (img->h - 1);
    int x0 = (int) x, y0 = (int) y;
    int x1 = x0 + 1 < img->w ? x0 + 1 : x0, y1 = y0 + 1 < img->h ? y0 + 1 : y0;
    float fx = x - x0, fy = y - y0;
#define CH(xx, yy) ((float) ((img->px[(yy) * img->w + (xx)] >> shift) & 0xff))
    float top = CH(x0, y0) * (1 - fx) + CH(x1, y0) * fx;
    float bottom = CH(x0, y1) * (1 - fx) + CH(x1, y1) * fx;
#undef CH
    return top * (1 - fy) + bottom * fy;
}

/*
 * Perspective crop: the quadrilateral top-left (x1, y1), top-right (x2, y2), bottom-left (x3, y3),
 * bottom-right (x4, y4) is mapped onto an upright rectangle as wide as its longer horizontal side and as
 * high as its longer vertical side (projective mapping of the unit square onto the quad, bilinear sampling).
 */
JNIEXPORT jobject JNICALL Java_com_scanlibrary_ScanActivity_getScannedBitmap(JNIEnv *env, jobject thiz, jobject bitmap,
        jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3, jfloat x4, jfloat y4) {
    Image src;
    if (!read_bitmap(env, bitmap, &src)) return NULL;
    float W = fmaxf(hypotf(x2 - x1, y2 - y1), hypotf(x4 - x3, y4 - y3));
    float H = fmaxf(hypotf(x3 - x1, y3 - y1), hypotf(x4 - x2, y4 - y2));
    Image dst = {(int) (W + 0.5f) > 0 ? (int) (W + 0.5f) : 1, (int) (H + 0.5f) > 0 ? (int) (H + 0.5f) : 1, NULL};
    dst.px = malloc(sizeof(jint) * dst.w * dst.h);
    if (!dst.px) { free(src.px); return NULL; }
    /* unit square corners (0,0) (1,0) (1,1) (0,1) -> top-left, top-right, bottom-right, bottom-left */
    double X0 = x1, Y0 = y1, X1 = x2, Y1 = y2, X2 = x4, Y2 = y4, X3 = x3, Y3 = y3;
    double sx = X0 - X1 + X2 - X3, sy = Y0 - Y1 + Y2 - Y3, a, b, c = X0, d, e, f = Y0, g = 0, hh = 0;
    double dx1 = X1 - X2, dx2 = X3 - X2, dy1 = Y1 - Y2, dy2 = Y3 - Y2, den = dx1 * dy2 - dx2 * dy1;
    if ((fabs(sx) > 1e-9 || fabs(sy) > 1e-9) && fabs(den) > 1e-12) {
        g = (sx * dy2 - dx2 * sy) / den;
        hh = (dx1 * sy - sx * dy1) / den;
    }
    a = X1 - X0 + g * X1;
    b = X3 - X0 + hh * X3;
    d = Y1 - Y0 + g * Y1;
    e = Y3 - Y0 + hh * Y3;
    for (int y = 0; y < dst.h; y++) {
        double v = (y + 0.5) / dst.h;
        for (int x = 0; x < dst.w; x++) {
            double u = (x + 0.5) / dst.w, q = g * u + hh * v + 1;
            float px = (float) ((a * u + b * v + c) / q - 0.5), py = (float) ((d * u + e * v + f) / q - 0.5);
            dst.px[y * dst.w + x] = (jint) ((unsigned) clamp255(sample(&src, px, py, 24)) << 24
                    | (unsigned) clamp255(sample(&src, px, py, 16)) << 16
                    | (unsigned) clamp255(sample(&src, px, py, 8)) << 8
                    | (unsigned) clamp255(sample(&src, px, py, 0)));
        }
    }
    free(src.px);
    return new_bitmap(env, &dst);
}

/* Grey: each pixel's luma in r, g and b. */
JNIEXPORT jobject JNICALL Java_com_scanlibrary_ScanActivity_getGrayBitmap(JNIEnv *env, jobject thiz, jobject bitmap) {
    Image img;
    if (!read_bitmap(env, bitmap, &img)) return NULL;
    for (long i = 0, n = (long) img.w * img.h; i < n; i++) {
        int l = luma(img.px[i]);
        img.px[i] = argb(img.px[i], l, l, l);
    }
    return new_bitmap(env, &img);
}

/*
 * Magic colour: the luma range between the 2nd and 98th percentile is stretched to 0..255 on every
 * channel (paper goes white, ink dark), then colours are made 40% more saturated.
 */
JNIEXPORT jobject JNICALL Java_com_scanlibrary_ScanActivity_getMagicColorBitmap(JNIEnv *env, jobject thiz, jobject bitmap) {
    Image img;
    if (!read_bitmap(env, bitmap, &img)) return NULL;
    long n = (long) img.w * img.h, hist[256] = {0}, acc = 0;
    for (long i = 0; i < n; i++) hist[luma(img.px[i])]++;
    int lo = 0, hi = 255;
    for (int i = 0; i < 256; i++) { acc += hist[i]; if (acc * 50 <= n) lo = i; }
    acc = 0;
    for (int i = 255; i >= 0; i--) { acc += hist[i]; if (acc * 50 <= n) hi = i; }
    if (hi <= lo) { lo = 0; hi = 255; }
    float scale = 255.0f / (hi - lo);
    for (long i = 0; i < n; i++) {
        jint p = img.px[i];
        float r = (R(p) - lo) * scale, g = (G(p) - lo) * scale, b = (B(p) - lo) * scale;
        float grey = 0.299f * r + 0.587f * g + 0.114f * b;
        img.px[i] = argb(p, clamp255(grey + (r - grey) * 1.4f), clamp255(grey + (g - grey) * 1.4f),
                clamp255(grey + (b - grey) * 1.4f));
    }
    return new_bitmap(env, &img);
}

/*
 * Black and white: adaptive threshold (each pixel against the mean luma of the square around it, of side
 * about 1/8 of the image), so shadows across the page do not turn black; black below 90% of that mean.
 */
JNIEXPORT jobject JNICALL Java_com_scanlibrary_ScanActivity_getBWBitmap(JNIEnv *env, jobject thiz, jobject bitmap) {
    Image img;
    if (!read_bitmap(env, bitmap, &img)) return NULL;
    int w = img.w, h = img.h, r = (w > h ? w : h) / 16;
    if (r < 1) r = 1;
    long long *sum = calloc((size_t) (w + 1) * (h + 1), sizeof(long long)); /* integral image of luma */
    if (!sum) { free(img.px); return NULL; }
    for (int y = 0; y < h; y++) {
        long long row = 0;
        for (int x = 0; x < w; x++) {
            row += luma(img.px[y * w + x]);
            sum[(long) (y + 1) * (w + 1) + x + 1] = sum[(long) y * (w + 1) + x + 1] + row;
        }
    }
    for (int y = 0; y < h; y++) {
        int ya = y - r < 0 ? 0 : y - r, yb = y + r + 1 > h ? h : y + r + 1;
        for (int x = 0; x < w; x++) {
            int xa = x - r < 0 ? 0 : x - r, xb = x + r + 1 > w ? w : x + r + 1;
            long long area = (long long) (xb - xa) * (yb - ya);
            long long s = sum[(long) yb * (w + 1) + xb] - sum[(long) ya * (w + 1) + xb]
                    - sum[(long) yb * (w + 1) + xa] + sum[(long) ya * (w + 1) + xa];
            jint p = img.px[y * w + x];
            int v = (long long) luma(p) * area * 10 < s * 9 ? 0 : 255;
            img.px[y * w + x] = argb(p, v, v, v);
        }
    }
    free(sum);
    return new_bitmap(env, &img);
}
