package com.cydalin.common.base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the full-screen edit dialogs (the clip crop): a DialogFragment, the dialog sibling of
 * MVPFragment.
 */
public class MVPDialogFragment extends DialogFragment {
}
