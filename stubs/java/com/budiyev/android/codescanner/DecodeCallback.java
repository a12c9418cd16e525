/* Replacement for Code Scanner's DecodeCallback (com.budiyev.android.codescanner, not served by any registry): told of each decoded code. */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;
import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
