/*
 * Tracks a byte state that moves from initial to running to finished. execute() calls the
 * subclass's run() only from the initial state and ignores calls while running. Once finished, it
 * runs the stored task directly, and reset() lets the next execute() call run() again.
 */
package pullrefresh;

/**
 * Task 状态.
 * <p/>
 * （由 初始状态 --》执行中 -->执行完毕）
 */
public abstract class OneShotTask implements Runnable {

    /**
     * 各状态常量. (初始、执行中、执行完毕).
     */
    private final static byte INIT = 0;
    private final static byte RUNNING = 1;
    private final static byte FINISHED = 2;

    /**
     * 执行 Task.
     */
    public Runnable mTask;

    /**
     * Task 状态.
     */
    public byte mFlag = INIT;

    public void execute(Runnable task) {
        // A null argument keeps the task stored earlier.
        if (task != null) {
            mTask = task;
        }

        switch (mFlag) {
            case INIT:
                mFlag = RUNNING;
                run();
                break;
            case RUNNING:
                break;
            case FINISHED:
                runAndFinish();
                break;
        }
    }

    public void reset() {
        mFlag = INIT;
    }

    public void runAndFinish() {
        if (mTask != null) {
            mTask.run();
        }
        mFlag = FINISHED;
    }

    public void setTask(Runnable task) {
        mTask = task;
    }

    public void execute() {
        execute(null);
    }


}
