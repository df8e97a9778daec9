package com.zenlenix.streetracing.support;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;

/**
 * Observer of Amazon in-app purchases, registered by DashBoard when an Amazon purchase is pending.
 * It overrides no callback.
 */
public class BillingObserver extends BasePurchasingObserver {

	public BillingObserver(Context context) {
		super(context);
	}
}
