package com.obvato.contour4k;

/**
 * Waits until the controller reports that all pending work is done,
 * then clears the frame queue and stops the live view.
 */
class LiveViewStopTask implements Runnable {
  LiveViewStopTask(UI_LiveViewController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    while (controller.stopWaitRunning) {
      try {
        // The loop exits only once autoConnectState reads 36864; until then it polls every 10 ms, and
        // an interrupt is logged without ending the wait.
        if (controller.autoConnectState == 36864) {
          controller.log ("0000000 all job done 0000000 ",3);
          controller.isAutoConnecting = false;
          controller.stopWaitRunning = false;
        }
        else Thread.sleep(10);

      } catch (InterruptedException ie) {
        ie.printStackTrace();
        controller.log ("WaitStopAutoConnectMotion InterruptedException",3);
      }
    }



    if (controller.frameQueue != null)
		 controller.frameQueue.clear();

    // The live view is stopped last, after the queue is emptied.
    controller.stopLiveview();

  }

  final UI_LiveViewController controller;
}
