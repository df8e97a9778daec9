// Stand-in for Amazon in-app purchasing v1 (com.amazon.inapp.purchasing): base class of a purchase observer.
// The app overrides no callback, so none is declared.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
    private final Context context;

    public BasePurchasingObserver(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
