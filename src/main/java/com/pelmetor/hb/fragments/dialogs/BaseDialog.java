package com.pelmetor.hb.fragments.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs.
 */
public class BaseDialog extends DialogFragment {
}
