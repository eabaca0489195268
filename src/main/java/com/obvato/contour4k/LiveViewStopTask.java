package com.obvato.contour4k;

/**
 * Waits until the controller reports that all pending work is done,
 * then releases the live session, clears the queues and stops the preview.
 */
class LiveViewStopTask implements Runnable {
  LiveViewStopTask(UI_LiveViewController conla) {
    controller = conla;
  }

  @Override
  public void run() {
    while (controller.stopWaitRunning) {
      try {
        // The loop exits only once commandStatus reads 36864; until then it polls every 10 ms, and
        // an interrupt is logged without ending the wait.
        if (controller.commandStatus == 36864) {
          controller.log ("0000000 all job done 0000000 ",3);
          controller.motionActive = false;
          controller.stopWaitRunning = false;
        }
        else Thread.sleep(10);

      } catch (InterruptedException ie) {
        ie.printStackTrace();
        controller.log ("WaitStopAutoConnectMotion InterruptedException",3);
      }
    }



    // Releasing the session happens only after the wait, so nothing pending still sees a running
    // session.
    if (controller.owner.liveSession != null)
    {
      controller.owner.liveSession.setRunning(false);
      controller.owner.liveSession.setState(0);
      controller.owner.liveSession = null;
    }


    if (controller.frameQueue != null)
		 controller.frameQueue.clear();
    if (controller.dataQueue != null)
		 controller.dataQueue.clear();

    // The preview is stopped last, after the queues are emptied.
    controller.stopPreview();

  }

  final UI_LiveViewController controller;
}
