package com.bea.netuix.nf;

/**
 * Tells whether an operation is allowed in a lifecycle stage.
 */
public interface LifecycleStageFilter
{
    boolean accept(LifecycleStage stage);

    /**
     * Accepts the stages that run before the given one.
     */
    public static class IsBeforeLifecycleStageFilter implements LifecycleStageFilter
    {
        private final LifecycleStage stage;

        public IsBeforeLifecycleStageFilter(LifecycleStage stage)
        {
            this.stage = stage;
        }

        public boolean accept(LifecycleStage current)
        {
            return current.isBefore(stage);
        }

        public String toString()
        {
            return "before " + stage;
        }
    }
}
