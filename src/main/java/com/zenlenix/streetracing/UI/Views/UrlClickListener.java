package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the row's link in the browser when a shout-out's link button is tapped (ShoutOutView; the
 * screen-link twin is ScreenClickListener).
 */
class UrlClickListener implements View.OnClickListener
{
    final ShoutOutView owner;
    private final String url;
    private final Context context;

    UrlClickListener(ShoutOutView owner, String url, Context c)
    {
        this.owner = owner;
        this.url = url;
        context = c;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e)
        {
        }
    }
}
