/*
 * A TextView subclass that adds no behaviour; it only takes the XML inflation constructor.
 */
package com.elsarix.fullhdvideoplayer.RopundedViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
