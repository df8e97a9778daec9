/*
 * Holds a DashBoard reference and implements the Tapstream SDK callback interface with a method
 * that ignores the message it receives.
 */
package com.zenlenix.streetracing.activities;

class DashBoardTapstreamListener
    implements com.tapstream.sdk.e
{

    DashBoardTapstreamListener(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void a(String errorMessage)
    {

    }

    final DashBoard board;
}
