/*
 * Replacement for PhotoFilters' Filter (com.zomato.photofilters.imageprocessors), which no registry
 * serves (the original works in the native "NativeImageProcessor"; this one in Java): a named list of
 * sub-filters, applied in the order they were added. A Filter without sub-filters leaves the image as it is.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's Filter can also look up or remove sub-filters by tag and copy another Filter,
 * which this stub does not allow.
 */
public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();
    private String name;

    public Filter() {
    }

    public Filter(String name) {
        this.name = name;
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Applies the sub-filters to the image (in place when it is mutable, else to a copy) and returns it. */
    public Bitmap processFilter(Bitmap inputImage) {
        if (inputImage == null || subFilters.isEmpty()) return inputImage;
        Bitmap out = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        for (SubFilter f : subFilters) out = f.process(out);
        return out;
    }
}
