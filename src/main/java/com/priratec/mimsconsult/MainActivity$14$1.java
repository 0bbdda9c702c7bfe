package com.priratec.mimsconsult;

/**
 * Holds the owning MainActivity$14 and declares no methods of its own.
 */
final class MainActivity$14$1 implements ImageLoadCallback {
    private MainActivity$14 outerTask;

    MainActivity$14$1(MainActivity$14 task) {
        this.outerTask = task;
    }
}
