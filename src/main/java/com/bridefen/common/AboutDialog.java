/*
 * A dialog with no title bar that shows the about layout. The caller's drawable goes into its
 * image view, and the caller's text becomes that image's accessibility description. The
 * constructor only stores both values; they are applied when onCreate runs.
 */
package com.bridefen.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bridefen.cuteflashlight_.R;

public final class AboutDialog
        extends Dialog {
    private String description;
    private Drawable icon;

    public AboutDialog(Context context, Drawable icon, String description) {
        super(context);
        this.icon = icon;
        this.description = description;
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);

        ImageView imageView = findViewById(R.id.about_img);
        imageView.setImageDrawable(this.icon);
        // The text is not shown on screen; accessibility services read it as the image's
        // description.
        imageView.setContentDescription(this.description);
    }
}
