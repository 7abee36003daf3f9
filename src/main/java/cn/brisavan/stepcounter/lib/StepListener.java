package cn.brisavan.stepcounter.lib;

/**
 * Step count changes of a StepDetector or StepCounter.
 */
public interface StepListener {

    void onStepCountChanged(int stepCount);

    /**
     * Called when a new day starts; the count is then 0.
     */
    void onStepCountReset();
}
