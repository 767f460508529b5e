package task;

/**
 * A piece of work that can be started again and again: each start() runs execute() once on a new
 * background thread of the given priority (Thread.MIN_PRIORITY..Thread.MAX_PRIORITY).
 */
public abstract class BaseTask {
    private final int priority;

    public BaseTask(int priority) {
        this.priority = priority;
    }

    public abstract void execute();

    public void start() {
        Thread thread = new Thread(this::execute, getClass().getSimpleName());
        thread.setPriority(priority);
        thread.start();
    }
}
