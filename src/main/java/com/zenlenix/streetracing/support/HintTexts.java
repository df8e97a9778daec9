package com.zenlenix.streetracing.support;

/** Analytics labels for screen hints (logged with UiUtils.logEvent). */
public class HintTexts {
    public static String HINT_TRAININGS_REFRESH = "Trainings, Refresh";
}
