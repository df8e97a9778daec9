/*
 * Click listener that keeps a context and a screen name and, when tapped, asks its ShoutOutView to
 * open that screen through openScreen.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.View;

class ScreenClickListener implements View.OnClickListener
{
    final ShoutOutView owner;
    private final Context context;
    private final String screen;

    ScreenClickListener(ShoutOutView owner, Context c, String s)
    {
        this.owner = owner;
        context = c;
        screen = s;
    }


    @Override
    public void onClick(View v)
    {
         owner.openScreen(context, screen);
    }

}
