/*
 * Stand-in for Google Play services' PlusShare (com.google.android.gms.plus), which no public
 * package registry serves. Builder makes a real share Intent: ACTION_SEND with the given type and
 * the text followed by the content URL as EXTRA_TEXT.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare
{
    public static class Builder
    {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Activity activity)
        {
        }

        public Builder setType(String type)
        {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text)
        {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl)
        {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent()
        {
            String value = text == null ? "" : text.toString();
            if (contentUrl != null)
                value = value.isEmpty() ? contentUrl.toString() : value + " " + contentUrl;
            intent.putExtra(Intent.EXTRA_TEXT, value);
            return intent;
        }
    }
}
