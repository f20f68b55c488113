package fentario.mchatcore.task;

/**
 * Runs a task delivered by MyHandler (through KTask / KWeakTask).
 */
public interface ITaskHandler {
    void handlerTask(int msg, int arg1, int arg2, Object obj);
}
