/*
 * Builds a Picasso transformation that crops images to an oval, creating a fresh instance on each
 * call.
 */
package com.cyvidex.messenger.utils;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

public class ImageOptions {
    public static Transformation buildDisplayOptions() {
        return new RoundedTransformationBuilder().oval(true).build();
    }
}
