/*
 * Activity based on ACT_AnalysisBase that only declares two public view fields and adds no
 * behavior.
 */
package by.pribevia.maxiphone.android.activity;

import android.widget.ImageButton;
import android.widget.LinearLayout;

public class ACT_MyInfoFaceViewInitial extends ACT_AnalysisBase {

    public LinearLayout contentLayout;
    public ImageButton actionButton;
}
