package com.melviren.roleplayinggame.utils;

import android.app.Service;

public abstract class UpdateTimerService extends Service {

}
