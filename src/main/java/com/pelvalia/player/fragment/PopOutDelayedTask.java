/*
 * Runnable that shows a long toast explaining the 3D detach gestures, but only if detach is still
 * active and the fragment still has an activity when it runs.
 */
package com.pelvalia.player.fragment;

import android.widget.Toast;

import com.pelvalia.player.R;

/**
 * Once the pop-out has settled, tells how to turn and zoom it.
 */
class PopOutDelayedTask implements Runnable {
    final ScanFragment fragment;

    PopOutDelayedTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Checked at run time because the pop-out may have closed or the fragment detached before
        // the task runs.
        if (fragment.controller != null && fragment.controller.isDetachActive() && fragment.getActivity() != null) {
            fragment.toast = Toast.makeText(fragment.getActivity(), R.string.tip_detach_gestures_3d, Toast.LENGTH_LONG);
            fragment.toast.show();
        }
    }
}
