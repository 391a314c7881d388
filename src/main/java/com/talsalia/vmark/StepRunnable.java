/*
 * Runnable that also accepts a numbered step to run individually.
 */
package com.talsalia.vmark;

public interface StepRunnable extends Runnable{
  void runStep(int step);
}
