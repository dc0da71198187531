package com.mimedex.yst.fragment;

import android.support.v4.app.Fragment;

/**
 * 患者电话
 */

public class PatientTelephoneFragment extends Fragment {
}
