package com.belsario.minuts.bussiness.minuts.view.custom;

/**
 * Starts the LoadingDialog's frame animation. startAnimation posts it to the image view, so
 * start() runs on the UI thread in a later pass rather than inside onCreate.
 */
class AnimationStarter implements Runnable {
    final LoadingDialog dialog;

    AnimationStarter(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.animation.start();
    }
}
