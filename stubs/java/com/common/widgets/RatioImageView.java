/*
 * Stand-in for the outside widget library's image view: a plain ImageView.
 */
package com.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
